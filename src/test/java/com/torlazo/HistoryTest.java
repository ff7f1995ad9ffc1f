/*
 * These are the passenger-side tests of the job history. Each test posts a job as the signed-in
 * passenger, then walks CustomerHistoryDetailsActivity and the screens it leads to. Each next
 * screen is started by hand from the intent the previous one launched, read with nextStarted.
 * Drivers' actions, cancels and expiry are played through post calls or the backend between screen
 * steps. Results are checked against the server's newest job: fields joins the named keys with a
 * pipe, so "jobId bidAmount carType" reads as, for example, 12|30|4.
 */
package com.torlazo;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.customer.CustGoogleMapRepeatJobActivity;
import com.torlazo.activity.dashboard.customer.CustMakeBidActivity;
import com.torlazo.activity.dashboard.customer.CustomerHistoryDetailsActivity;
import com.torlazo.activity.dashboard.customer.CustomerJobDoneAddRateActivity;
import com.torlazo.activity.dashboard.customer.JobExpiredDateTimeViewActivity;
import com.torlazo.activity.dashboard.customer.JobExpiredViewActivity;
import com.torlazo.utils.SharedPrefrenceUtil;

import org.junit.Test;

public class HistoryTest extends PassengerTestBase {

	/**
	 * This sets the inherited userId and jobId that history, offer and the assertions below read.
	 * The bid is 20.
	 */
	private void posted() throws Exception {
		userId = passenger();
		jobId = job(userId, "20");
	}

	private void submit(CustMakeBidActivity bid) throws Exception {
		bid.findViewById(R.id.activity_make_bid_button_submit).performClick();
		// alert() can be null until the reply arrives, so it is checked before its cancel view is
		// looked up.
		waitFor("the server's answer", () -> alert() != null && alert().findViewById(R.id.textView_cancel) != null);
		// The reply's dialog is dismissed so the next step finds no dialog left over.
		alert().findViewById(R.id.textView_cancel).performClick();
	}

	@Test
	public void historyListsTheJobsAndShowsTheDetails() throws Exception {
		posted();
		CustomerHistoryDetailsActivity details = historyDetails();
		// The pickup and the vehicles Taxi, Car come from the job helper's posting. Waiting for
		// offers is the status while no driver has been accepted.
		assertTrue(texts(details).contains("Bid Amount: 20"));
		assertTrue(texts(details).contains("Pick up Point: 1 Main Street"));
		assertTrue(texts(details).contains("Vehicle(s): Taxi, Car"));
		assertTrue(texts(details).contains("Waiting for offers"));
	}

	@Test
	public void repeatAJobFromANewPickupWithTheCarFilter() throws Exception {
		posted();
		// This puts in the drivers the map counts below: the pickup plus two drivers makes three
		// markers.
		taxiOtherTypeAndCar();
		// The passenger cancels the job (rejectedBy 1) before repeating it.
		post("cancle_job.php", "rejectedBy", "1", "driverId", "", "jobId", jobId);
		CustomerHistoryDetailsActivity details = historyDetails();
		details.findViewById(R.id.activity_customer_history_button_repeat_job).performClick();
		CustGoogleMapRepeatJobActivity repeat = start(CustGoogleMapRepeatJobActivity.class, nextStarted(details));
		GoogleMap map = mapOf(repeat);
		waitFor("the pickup and two drivers", () -> map.getMarkers().size() == 3);
		// The filter is opened and left with the negative button once, then opened again and
		// changed. Leaving it must not change the markers.
		repeat.findViewById(R.id.fragment_google_map_textview_cartype).performClick();
		press(BUTTON_NEGATIVE);
		repeat.findViewById(R.id.fragment_google_map_textview_cartype).performClick();
		// Unticking item 0, Taxi, leaves Car. Only the Car driver stays, with the gcarr icon, next
		// to the pickup.
		shadowOf(alert()).clickOnItem(0);
		press(BUTTON_POSITIVE);
		waitFor("the Car driver", () -> map.getMarkers().size() == 2
				&& map.getMarkers().get(1).getIcon().getResourceId() == R.drawable.gcarr);

		// Places.street sets the street that the next long press resolves to.
		Places.street = "7 Mill Lane";
		// The long press moves the pickup 0.002 degrees north.
		map.longPress(new LatLng(lat + 0.002, lng));
		repeat.findViewById(R.id.fragment_google_map_button_makebid).performClick();
		submit(start(CustMakeBidActivity.class, nextStarted(repeat)));
		// A repeat posts a new job, with id one above the old one. It takes the new pickup, which
		// resolves to 7 Mill Lane,Dublin at lat + 0.002, and keeps the bid of 20.
		assertEquals((Integer.parseInt(jobId) + 1) + "|7 Mill Lane,Dublin|" + (lat + 0.002) + "|20",
				fields(history(userId), "jobId pickupAddress pickupLatitude bidAmount"));
	}

	/** The newest job's Edit, on its map: Make bid, the bid screen. */
	private CustMakeBidActivity editBid() throws Exception {
		CustGoogleMapRepeatJobActivity map = editMap();
		map.findViewById(R.id.fragment_google_map_button_makebid).performClick();
		return start(CustMakeBidActivity.class, nextStarted(map));
	}

	private CustGoogleMapRepeatJobActivity editMap() throws Exception {
		CustomerHistoryDetailsActivity details = historyDetails();
		details.findViewById(R.id.activity_customer_history_button_edit_job).performClick();
		return start(CustGoogleMapRepeatJobActivity.class, nextStarted(details));
	}

	@Test
	public void editAnOpenJob() throws Exception {
		posted();
		CustMakeBidActivity bid = editBid();
		bid.findViewById(R.id.activity_make_bid_textview_cartype).performClick();
		shadowOf(alert()).clickOnItem(0); // Taxi unticked: Car only
		press(BUTTON_POSITIVE);
		type(bid, R.id.activity_make_bid_edittext_bid_amt, "30");
		submit(bid);
		// An edit keeps the same jobId. Car alone is stored as carType 4.
		assertEquals(jobId + "|30|4", fields(history(userId), "jobId bidAmount carType"));

		// an edit that leaves the vehicle alone keeps the job's
		bid = editBid();
		type(bid, R.id.activity_make_bid_edittext_bid_amt, "35");
		submit(bid);
		assertEquals(jobId + "|35|4", fields(history(userId), "jobId bidAmount carType"));
	}

	@Test
	public void editMapShowsADriversCardAndTheFilterPutsBackTheJobsPickup() throws Exception {
		posted();
		// The driver's ratings of 4 and 5 average 4.5, which the card below shows as 4.
		ratedFourAndFive(driver("Cal", "4", 0.01));
		CustGoogleMapRepeatJobActivity repeat = editMap();
		GoogleMap map = mapOf(repeat);
		waitFor("the pickup and the driver", () -> map.getMarkers().size() == 2);
		// Tapping the driver marker's info window opens the driver's card dialog.
		map.clickInfoWindow(map.getMarkers().get(1));
		Dialog card = latestDialog();
		assertEquals("Cal Test", ((TextView) card.findViewById(R.id.dialog_driver_by_map_textview_driver_name)).getText().toString());
		assertEquals(4, (int) ((RatingBar) card.findViewById(R.id.driver_ratingbar)).getRating());
		card.dismiss();

		Places.street = "7 Mill Lane";
		map.longPress(new LatLng(lat + 0.002, lng));
		// Confirming the filter redraws the map, which puts the pickup back at the job's own place
		// and drops the long-pressed one.
		repeat.findViewById(R.id.fragment_google_map_textview_cartype).performClick();
		press(BUTTON_POSITIVE);
		assertEquals(new LatLng(lat, lng), map.getMarkers().get(0).getPosition());
		repeat.findViewById(R.id.fragment_google_map_button_makebid).performClick();
		submit(start(CustMakeBidActivity.class, nextStarted(repeat)));
		// The edit is submitted with the job's original pickup, so the long press is not stored.
		assertEquals("1 Main Street|" + lat, fields(history(userId), "pickupAddress pickupLatitude"));
	}

	@Test
	public void reactivateAnExpiredJobWithNewTimes() throws Exception {
		posted();
		// The backend marks the job expired, which makes the details screen offer reactivation.
		backend.expireJob(jobId);
		CustomerHistoryDetailsActivity details = historyDetails();
		details.findViewById(R.id.activity_customer_history_btnjobactive).performClick();
		JobExpiredDateTimeViewActivity times = start(JobExpiredDateTimeViewActivity.class, nextStarted(details));
		// A new pickup time of 16:10 is chosen. The server must store it as epoch(16, 10, 0) and
		// clear is_expired.
		pickTime(times.findViewById(R.id.activity_make_bid_textview_pickup_time_value), 16, 10);
		times.findViewById(R.id.activity_driver_job_done_button_submit_call).performClick();
		waitFor("the reactivation", () -> "Your job has been reactivated.".equals(alertMessage()));
		assertEquals("0|" + epoch(16, 10, 0), fields(history(userId), "is_expired pickupTime"));
	}

	@Test
	public void expiryPushOffersReactivation() throws Exception {
		posted();
		backend.expireJob(jobId);
		// Push type 500 opens the expired-job screen.
		JobExpiredViewActivity expired = start(JobExpiredViewActivity.class, pushed("500"));
		waitFor("the expired job", () -> texts(expired).contains("Job Expired"));
		assertTrue(texts(expired).contains("No driver was accepted before the pickup time."));
		expired.findViewById(R.id.txt_re_activejob).performClick();
		JobExpiredDateTimeViewActivity times = start(JobExpiredDateTimeViewActivity.class, nextStarted(expired));
		// Submitting without picking a time still reactivates the job.
		times.findViewById(R.id.activity_driver_job_done_button_submit_call).performClick();
		waitFor("the reactivation", () -> "Your job has been reactivated.".equals(alertMessage()));
		assertEquals("0", history(userId).getString("is_expired"));
	}

	@Test
	public void cancelFromTheDetails() throws Exception {
		posted();
		CustomerHistoryDetailsActivity details = historyDetails();
		details.findViewById(R.id.activity_signup_button_cancel_job).performClick();
		// In this app's prompts the negative button is Yes, as on the call prompt below.
		press(BUTTON_NEGATIVE);
		answer("Your job has been cancelled.", BUTTON_POSITIVE);
		assertTrue(details.isFinishing());
		// The server records the cancel with rejectedBy 1, the passenger's user type.
		assertEquals("1", history(userId).getString("rejectedBy"));
	}

	@Test
	public void jobDoneFromTheDetailsThenRate() throws Exception {
		posted();
		String dan = driver("Dan", "4", 0.01);
		// The driver's offer, accept and start make the job running, so the details show the
		// driver's number and Job done.
		offer(dan, userId, jobId);
		post("accept_driver.php", "driverId", dan, "jobId", jobId);
		post("start_job.php", "driverId", dan, "jobId", jobId);
		CustomerHistoryDetailsActivity details = historyDetails();
		assertTrue(texts(details).contains("0871234567")); // the driver's number, to call
		details.findViewById(R.id.activity_customer_history_details_linlyt_drivernotifymobile).performClick();
		press(BUTTON_NEGATIVE); // Yes
		// Yes on the call prompt starts a dial intent for the driver's number.
		assertEquals("tel:0871234567", nextStarted(details).getDataString());
		details.findViewById(R.id.activity_customer_history_Button_jobdone).performClick();
		answer("The job is done. Please rate your driver.", BUTTON_POSITIVE);
		nextStarted(details); // the rating screen, started after the details are reopened
		// The reopened details start, unlike the first ones, with the add-rating button visible.
		CustomerHistoryDetailsActivity done = start(CustomerHistoryDetailsActivity.class, nextStarted(details));
		assertEquals(View.VISIBLE, done.findViewById(R.id.activit_btn_add_rating).getVisibility());
		// This drains every intent queued from the reopened screen, so the next one read is the
		// one the rating button starts.
		while (nextStarted(done) != null) {
		}
		done.findViewById(R.id.activit_btn_add_rating).performClick();
		rate(start(CustomerJobDoneAddRateActivity.class, nextStarted(done)), 3);
		// The job is held done by the passenger and rated 3 at the server.
		assertEquals("1|3", fields(history(userId), "user_jobdone user_rating"));
	}

	@Test
	public void historyLeftBeforeItsReplySignsOutAnAccountSignedInElsewhere() throws Exception {
		String email = email("p");
		account("1", email, "Pat", lat, lng, "");
		// Signing in with device token phone makes this phone the account's device.
		signIn("1", email, "phone");
		driver("Tom", "0", 0.01);
		home = start(HomeActivity.class);
		GoogleMap map = ((MapView) home.findViewById(R.id.activity_google_map_mapview)).getMap();
		// Drivers on the map show that Home has loaded before the account is taken over.
		waitFor("the map's drivers", () -> !map.getMarkers().isEmpty());
		// The same account signs in from another device, tablet, at the server.
		post("signin.php", "emailAddress", email, "password", PASSWORD, "usertype", "1", "deviceToken", "tablet");
		ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
		shadowOf(drawer).performItemClick(1); // history, left for the password page before its reply
		// Drawer item 7 is the password page. Leaving History for it before History's reply
		// arrives is what triggers the sign-out check.
		shadowOf(drawer).performItemClick(7);
		answer("You have signed in on another device.", BUTTON_POSITIVE);
		waitFor("the sign-out", () -> home.isFinishing());
		// The sign-out finishes Home, starts StartupAftSplashActivity and clears the stored
		// userId.
		assertEquals(StartupAftSplashActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		assertEquals("", SharedPrefrenceUtil.getPrefrence(context, "userId", ""));
	}
}
