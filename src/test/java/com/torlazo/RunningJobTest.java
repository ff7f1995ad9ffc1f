/*
 * Tests the passenger's side of a job once a driver's offer is accepted on it. It covers the
 * location service reporting the passenger's position, and the driver's "outside" push opening
 * NotifyIamOutSide. It also covers cancelling from the job bar, and finishing the job from the job
 * bar, from the driver's details or from the driver's job-done push, each followed by a rating.
 * Each test first sets the server's state with post calls, then opens the screen under test. It
 * then checks what the screen shows or what the server now holds. The dan, jobId, userId, lat, lng
 * and home fields come from PassengerTestBase.
 */
package com.torlazo;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.customer.CustomerJobDoneAddRateActivity;
import com.torlazo.activity.dashboard.customer.DriverDetailsCustSideActivity;
import com.torlazo.activity.dashboard.customer.NotifyIamOutSide;
import com.torlazo.service.UpdateCustomerLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

public class RunningJobTest extends PassengerTestBase {

	/** A passenger's job with Dan accepted on it. */
	private void accepted() throws Exception {
		// accept_driver.php is posted only after offered() has run, because the acceptance names
		// the jobId that offered() leaves behind.
		offered();
		post("accept_driver.php", "driverId", dan, "jobId", jobId);
	}

	@Test
	public void locationServicePostsThePassengersPosition() throws Exception {
		accepted();
		// Robolectric records services started through the application instead of running them, so
		// the test reads the recorded Intent and builds the service itself below.
		ShadowApplication app = shadowOf((Application) context);
		home = start(HomeActivity.class);
		// peekNextStartedService leaves the Intent queued, so getNextStartedService on the next
		// line still finds it.
		waitFor("the location service", () -> app.peekNextStartedService() != null);
		assertEquals(UpdateCustomerLocationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		// This moves the passenger by 0.004 degrees of latitude, about 0.44 km north at 111 km per
		// degree.
		moveTo(lat + 0.004, lng);
		// create() runs only the service's onCreate. The wait below shows that the service posted
		// the new position: Dan's get_jobs reply carries the passenger's last position in its
		// first job item.
		ServiceController<UpdateCustomerLocationService> service = Robolectric.buildService(
				UpdateCustomerLocationService.class).create();
		waitFor("the passenger's new position", () -> String.valueOf(lat + 0.004).equals(post("get_jobs.php",
				"driverId", dan).getJSONArray("details").getJSONObject(0).getString("currentLatitude")));
		// destroy runs onDestroy on the service the test built, so it does not keep reporting
		// after the test.
		service.destroy();
	}

	@Test
	public void driversOutsidePushOpensNotifyIamOutSide() throws Exception {
		// This setup is used instead of accepted() because the screen is checked below for both
		// notes and for Dan's rating of 4.
		offeredAfterTwoRides();
		post("accept_driver.php", "driverId", dan, "jobId", jobId);
		post("notify_user.php", "jobId", jobId, "type", "outside");
		NotifyIamOutSide screen = start(NotifyIamOutSide.class, pushed("100"));
		// The message text is asserted at once, but the driver's name needs the wait below because
		// it arrives only after the screen fetches the job.
		assertTrue(texts(screen).contains("Your driver is outside."));
		waitFor("the driver", () -> texts(screen).contains("Driver Name: Dan Test"));
		assertTrue(texts(screen).contains("Note from passenger: Two bags"));
		assertTrue(texts(screen).contains("Note from Driver: Five minutes away"));
		// A delta of 0 makes the star count an exact match.
		assertEquals(4, stars(screen.findViewById(R.id.total_notifyratingbar)), 0);
	}

	@Test
	public void cancelFromTheJobBar() throws Exception {
		accepted();
		jobBar().findViewById(R.id.dialog_canclejob).performClick();
		// The test still expects the job cancelled after the negative button, so on this
		// confirmation the negative button is the one that goes ahead.
		press(BUTTON_NEGATIVE);
		answer("Your job has been cancelled.", BUTTON_POSITIVE);
		assertEquals(HomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		// rejectedBy "1" records that the passenger, not the driver, cancelled.
		assertEquals("1", history(userId).getString("rejectedBy"));
	}

	@Test
	public void jobDoneFromTheJobBarThenRateTheDriver() throws Exception {
		accepted();
		post("start_job.php", "driverId", dan, "jobId", jobId);
		Dialog bar = jobBar();
		// Once start_job has run, the job bar hides its cancel button.
		assertEquals(View.GONE, bar.findViewById(R.id.dialog_canclejob).getVisibility());
		bar.findViewById(R.id.dialog_jobdone).performClick();
		answer("The job is done. Please rate your driver.", BUTTON_POSITIVE);
		rate(start(CustomerJobDoneAddRateActivity.class, nextStarted(home)), 4);
		// fields joins the two history values with "|": user_jobdone "1" and user_rating "4".
		assertEquals("1|4", fields(history(userId), "user_jobdone user_rating"));
	}

	@Test
	public void jobDoneFromTheDriversDetailsThenRateTheDriver() throws Exception {
		accepted();
		post("start_job.php", "driverId", dan, "jobId", jobId);
		// as an offer row opens it
		Intent intent = new Intent().putExtra("driverId", dan).putExtra("jobId", jobId);
		DriverDetailsCustSideActivity driver = start(DriverDetailsCustSideActivity.class, intent);
		waitFor("the driver", () -> texts(driver).contains("Driver Name: Dan Test"));
		driver.findViewById(R.id.activity_driver_details_cust_side_button_job_done).performClick();
		// Unlike the job-bar path, no confirmation dialog stands between the job-done button and
		// the rating screen.
		rate(start(CustomerJobDoneAddRateActivity.class, nextStarted(driver)), 3);
		assertEquals("3", history(userId).getString("user_rating"));
	}

	@Test
	public void driversJobDonePushOpensTheRating() throws Exception {
		accepted();
		post("start_job.php", "driverId", dan, "jobId", jobId);
		// usertype "2" has the driver mark the job done, and pushed("200") opens the rating screen
		// from that push's message type.
		post("job_done.php", "usertype", "2", "driverId", dan, "jobId", jobId);
		rate(start(CustomerJobDoneAddRateActivity.class, pushed("200")), 5);
		assertEquals("5", history(userId).getString("user_rating"));
	}
}
