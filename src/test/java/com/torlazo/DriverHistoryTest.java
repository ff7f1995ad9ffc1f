/*
 * Checks a driver's history against the test backend. Each test makes a job on which this driver's
 * offer was accepted, opens the history from Home's drawer, taps the first row and builds the
 * details screen from the intent that tap started. One test cancels the job there and reads the
 * server's record and the push the passenger gets. The other marks the job done, rates the
 * passenger and reopens the history to see the rating. acceptedJob sets the inherited jobId that
 * the later server checks read.
 */
package com.torlazo;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.driver.DriverHistoryDetailsActivity;
import com.torlazo.activity.dashboard.driver.DriverJobDoneAddRateActivity;

import java.util.Map;

import org.junit.Test;

/** DriverHistoryFragment (Home's drawer item 1 for a driver), DriverHistoryDetailsActivity and the rating screen. */
public class DriverHistoryTest extends DriverTestBase {

	private String userId;

	/** A driver whose offer the passenger accepted, on Home. */
	private HomeActivity acceptedJob(String who) throws Exception {
		String driverId = newDriver(who);
		// Signed in on this phone before Home is started, so Home opens for this driver.
		signIn(who, "");
		userId = newPassenger(who);
		// The bid of 60 comes back as "Bid Amount: 60" on the details screen.
		jobId = postJob(userId, 2, who + " " + tag, "60");
		bind(jobId, driverId, userId);
		// Drains the pushes the setup caused, so a test's first takePushes() holds only what its
		// own steps sent.
		backend.takePushes();
		return start(HomeActivity.class);
	}

	/** Opens the history from the drawer and taps its first row. */
	private static DriverHistoryDetailsActivity firstInHistory(HomeActivity home) throws Exception {
		openDrawerItem(home, 1);
		// The rows come from the server off the main thread, so the list is polled until its
		// adapter holds at least one.
		waitFor("the history", () -> {
			ListView list = (ListView) home.findViewById(R.id.fragment_customer_history_listview);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
		});
		ListView list = (ListView) home.findViewById(R.id.fragment_customer_history_listview);
		// Row 0's view is built from the adapter and passed as the clicked view.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Robolectric only records the screen the tap started, so the details screen is built here
		// from that intent.
		return start(DriverHistoryDetailsActivity.class, nextStarted(home));
	}

	@Test
	public void anAcceptedJobInTheHistoryCanBeCancelled() throws Exception {
		DriverHistoryDetailsActivity details = firstInHistory(acceptedJob("Cancel"));
		assertEquals("Job Accepted", ((TextView) details.findViewById(R.id.textview_job_status_info)).getText().toString());
		assertTrue(rows(details, R.id.activity_customer_history_details_linlyt_view).startsWith(
				"Bid Amount: 60\nPick up Point: Cancel " + tag + "\nDrop off Point: To Cancel " + tag + "\n"));
		assertEquals("Name: Pat Cancel\nCustomer Address: 5 Rue Cancel\nNote for Passenger: On my way\n",
				rows(details, R.id.activity_customer_history_details_linlyt_viewcustinfo));
		assertEquals("0861234567", ((TextView) details.findViewById(R.id.total_drivernotifymobile)).getText().toString());

		click(details, R.id.activity_signup_button_cancel_job);
		// On this alert the negative button goes ahead with the cancel; the confirming alert below
		// shows only after it.
		answer("Do you want to cancel this job? The passenger will be told.", BUTTON_NEGATIVE);
		answer("You have cancelled the job.", BUTTON_POSITIVE);
		assertTrue(details.isFinishing());
		// rejectedBy holds 2, the usertype a driver signs in with.
		assertEquals("2", serverJob(jobId).getString("rejectedBy"));
		// This is the first push since acceptedJob drained the queue, so it is the one the cancel
		// sent.
		Map<String, String> told = backend.takePushes().get(0);
		assertEquals("100 Your driver has cancelled the job.", told.get("msgType") + " " + told.get("message"));
	}

	@Test
	public void aJobDoneFromTheHistoryIsRatedFromTheHistory() throws Exception {
		HomeActivity home = acceptedJob("Rate");
		DriverHistoryDetailsActivity details = firstInHistory(home);
		// Add rating stays hidden until the job is done.
		assertFalse(shown(details, R.id.activit_btn_add_rating));
		click(details, R.id.activity_customer_history_Button_jobdone);
		answer("The job is done. Please rate the passenger.", BUTTON_POSITIVE);
		// OK starts both the rating screen and a fresh details screen; they come back newest
		// first.
		assertEquals(DriverJobDoneAddRateActivity.class.getName(), nextStarted(details).getComponent().getClassName());
		assertEquals(DriverHistoryDetailsActivity.class.getName(), nextStarted(details).getComponent().getClassName());
		assertEquals("1", serverJob(jobId).getString("driver_jobdone"));

		details = firstInHistory(home);
		// Once the job is done, Job done is hidden and Add rating can be tapped.
		assertFalse(shown(details, R.id.activity_customer_history_Button_jobdone));
		click(details, R.id.activit_btn_add_rating);
		Intent rateIntent = nextStarted(details);
		assertEquals(jobId, rateIntent.getStringExtra("jobId"));
		DriverJobDoneAddRateActivity rate = start(DriverJobDoneAddRateActivity.class, rateIntent);
		((RatingBar) rate.findViewById(R.id.activity_driver_job_done_ratingbar)).setRating(4);
		click(rate, R.id.activity_driver_job_done_button_submit);
		answer("Thank you for your rating.", BUTTON_POSITIVE);
		assertEquals(HomeActivity.class.getName(), nextStarted(rate).getComponent().getClassName());
		// The 4 set on the rating bar is what the server stores as driver_rating.
		assertEquals("4", serverJob(jobId).getString("driver_rating"));

		details = firstInHistory(home);
		assertEquals("You Rated: 4", ((TextView) details.findViewById(R.id.activity_driver_job_done_textview_rating_title)).getText().toString());
	}
}
