/*
 * These tests check what a driver's phone does with job pushes. The driver and passengers are
 * created through the base class's server posts. For each type-300 push, a job is posted a short
 * way north of the driver and DriverViewJobNofityActivity is started, then its rows and buttons
 * are checked. The passenger's part, such as accepting a driver or binding another one, is played
 * through post calls between screen steps. Each push-opened screen is preceded by
 * backend.takePushes. The type-600 test goes through the broadcast and GCMIntentService instead
 * and checks the notification it leaves.
 */
package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.driver.DriverGetJobDetailsActivity;
import com.torlazo.activity.dashboard.driver.DriverViewJobNofityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pushes to the driver (GCMIntentService) and DriverViewJobNofityActivity, which they open. */
public class DriverPushTest extends DriverTestBase {

	/**
	 * The screen's main action button. Its label tells the screen's state apart, for example Take
	 * the job before an offer and Job accepted, continue once the passenger accepted.
	 */
	private String button(DriverViewJobNofityActivity view) {
		return ((Button) view.findViewById(R.id.activity_signup_button_register)).getText().toString();
	}

	/** The job the passenger posts now, as push 300 opens it on this driver's phone. */
	private DriverViewJobNofityActivity pushedJob(String userId, String who) throws Exception {
		// This comes before the job is posted, the same order as the accept step below: takePushes
		// first, then the server call the push screen reads.
		backend.takePushes();
		// The job is posted 2 km north, which is LAT + 2 / 111.2, about 0.018 degrees, with a bid
		// of 50. Its id goes into the shared jobId field that bind and jobDoneOpensTheRating read.
		jobId = postJob(userId, 2, who + " " + tag, "50");
		DriverViewJobNofityActivity view = start(DriverViewJobNofityActivity.class, pushed("300"));
		// The take or cancel button row only shows once the job's details have loaded, so it marks
		// the screen as ready.
		waitFor("the job", () -> shown(view, R.id.activity_signup_linlyt_button_cancel_takeajob));
		return view;
	}

	@Test
	public void aNewJobNearbyArrivesAsAPushAndThePassengersAcceptShowsThere() throws Exception {
		// The driver's id is kept for the passenger's accept later in this test.
		String driverId = newDriver("Push");
		signIn("Push", "");
		String userId = newPassenger("Push");
		DriverViewJobNofityActivity view = pushedJob(userId, "Push");
		// rows joins each row's title with a newline. The email is built from who and tag with no
		// space, while the pickup address has one.
		assertTrue(rows(view, R.id.activity_customer_history_details_linlyt_view).startsWith(
				"Bid Amount: 50\nEmail: Push" + tag + "@pass.example\nPick up Point: Push " + tag + "\n"));
		assertEquals("Take the job", button(view));
		assertTrue(shown(view, R.id.txt_open_profile));

		((EditText) view.findViewById(R.id.activity_driver_view_job_nofity_edittext_not_cust)).setText("Five minutes");
		click(view, R.id.activity_signup_button_register);
		// The offer's confirmation dialog is done once its cancel view exists, because the alert
		// comes after the server's reply.
		waitFor("the offer's confirmation", () -> alert().findViewById(R.id.textView_cancel) != null);
		AlertDialog sent = alert();
		assertEquals("Your offer has been sent to the passenger.",
				((TextView) sent.findViewById(R.id.textView_headder_massage)).getText().toString());
		sent.findViewById(R.id.textView_cancel).performClick();
		// Closing the confirmation sends the driver back to Home.
		assertEquals(HomeActivity.class.getName(), nextStarted(view).getComponent().getClassName());

		backend.takePushes();
		// The passenger accepts this driver's offer, so the next type-300 screen shows the
		// accepted state.
		post("accept_driver.php", "driverId", driverId, "jobId", jobId);
		// This is a new screen from the same push type. It reloads the job rather than reusing the
		// first screen.
		DriverViewJobNofityActivity accepted = start(DriverViewJobNofityActivity.class, pushed("300"));
		waitFor("the accepted job", () -> button(accepted).equals("Job accepted, continue"));
		assertFalse(shown(accepted, R.id.activity_signup_button_cancel));
		assertEquals("Five minutes", ((EditText) accepted.findViewById(R.id.activity_driver_view_job_nofity_edittext_not_cust))
				.getText().toString());
	}

	/** Another driver got the job before this one's offer: Take the job says so. */
	@Test
	public void takingAJobAnotherDriverGotFirstSaysSo() throws Exception {
		newDriver("Late");
		signIn("Late", "");
		String userId = newPassenger("Late");
		DriverViewJobNofityActivity view = pushedJob(userId, "Late");
		// Another driver makes an offer and the passenger accepts it, so the job is taken before
		// this driver taps Take the job.
		bind(jobId, newDriver("First"), userId);
		click(view, R.id.activity_signup_button_register);
		waitFor("the refusal", () -> "This job is no longer available.".equals(alertMessage()));
	}

	/** Drivers rated the passenger 4 and 5: the pushed job shows the rating (4.5) as 4 stars, and the passenger. */
	@Test
	public void aFractionalPassengerRatingShowsWithThePassenger() throws Exception {
		newDriver("Half");
		signIn("Half", "");
		// The passenger was rated 4 and 5 on two earlier jobs, which makes the rating 4.5.
		String userId = ratedPassenger("Half");
		DriverViewJobNofityActivity view = pushedJob(userId, "Half");
		// The 4.5 rating shows as exactly 4 stars, with no tolerance.
		assertEquals(4f, ((RatingBar) view.findViewById(R.id.total_drivernotifyratingbar)).getRating(), 0f);
		// Total Jobs Posted is 3: the two rated jobs plus the one pushedJob just posted.
		assertEquals("Passenger Name: Pat Half\nPassenger Address: 5 Rue Half\nTotal Jobs Posted: 3\nNote from Driver: \n",
				rows(view, R.id.activity_customer_history_details_linlyt_view_custinfo));
	}

	/** Push 600 only posts a notification, whose tap opens the job details. */
	@Test
	public void push600PostsANotificationThatOpensTheJobDetails() throws Exception {
		// This is the broadcast a push arrives as. It is sent only to this package and carries the
		// message, job id, user type and message type 600.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setPackage(context.getPackageName());
		push.putExtra("message", "A job near you");
		push.putExtra("jobId", "600" + tag);
		push.putExtra("userType", "1");
		push.putExtra("msgType", "600");
		context.sendBroadcast(push);
		// Idling the main looper lets the receiver run and start the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf((Application) context).getNextStartedService();
		// The service the receiver started is built from its own intent and run once by hand.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();

		// No screen opens for push 600; only the notification with id 99 is posted.
		assertNull(shadowOf((Application) context).getNextStartedActivity());
		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(99);
		assertEquals("A job near you", shadowOf(notification).getContentText().toString());
		assertEquals(DriverGetJobDetailsActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** A started job, opened from its push, offers Job done, which leads to rating the passenger. */
	@Test
	public void aStartedJobOpenedFromItsPushOffersJobDone() throws Exception {
		String driverId = newDriver("Started");
		signIn("Started", "");
		String userId = newPassenger("Started");
		jobId = postJob(userId, 2, "Started " + tag, "55");
		// The driver's offer is made with an empty amount and note, then accepted and started
		// below, so the job is already running when the push opens it.
		post("take_job.php", "driverId", driverId, "userId", userId, "jobId", jobId, "amountDone", "", "noteforCustomer", "");
		backend.takePushes();
		post("accept_driver.php", "driverId", driverId, "jobId", jobId);
		post("start_job.php", "driverId", driverId, "jobId", jobId);
		DriverViewJobNofityActivity view = start(DriverViewJobNofityActivity.class, pushed("300"));
		waitFor("the job", () -> shown(view, R.id.activity_signup_linlyt_button_cancel_takeajob));
		assertTrue(shown(view, R.id.activity_signup_button_job_done));
		// A started job offers Job done and hides Cancel job.
		assertFalse(shown(view, R.id.activity_signup_button_cancel_job));

		jobDoneOpensTheRating(view);
	}
}
