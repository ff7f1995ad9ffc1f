/*
 * Checks the screen a driver opens from a job's info window on Home's map. Most tests post a job
 * straight at the backend, start Home, wait for the job's marker, click its info window and build
 * the details screen from the intent that click started. They then read the rows and buttons it
 * shows, take the job and read back the offer the server stored. Other cases are a job another
 * driver got, a job opened before the map reloaded, a fractional passenger rating, a started job
 * and a screen opened with no job. The userId field carries the passenger set by details to the
 * offer checks that follow.
 */
package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.driver.DriverGetJobDetailsActivity;
import com.torlazo.activity.dashboard.driver.DriverMapPickupDestinationWnidow;
import com.torlazo.application.GCarApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

/** DriverGetJobDetailsActivity, opened from a job's info window on the driver's map. */
public class DriverJobDetailsTest extends DriverTestBase {

	/**
	 * The passenger of the job that details set up; read by the get_drivers_offer.php checks.
	 */
	private String userId;

	/** The driver taps the info window of a job the passenger posted 2 km away. */
	private DriverGetJobDetailsActivity details(String who, String bid) throws Exception {
		newDriver(who);
		signIn(who, "");
		// A new passenger for each test, so its history holds only this job (Total Jobs Posted: 1
		// below).
		return details(who, newPassenger(who), bid);
	}

	/**
	 * Takes a passenger made elsewhere, such as one that drivers have already rated.
	 */
	private DriverGetJobDetailsActivity details(String who, String passenger, String bid) throws Exception {
		userId = passenger;
		// The 2 puts the pickup 2 km north: the map window below expects LAT + 2 / 111.2, about
		// 0.018 degrees at 111.2 km a degree.
		jobId = postJob(userId, 2, who + " " + tag, bid);
		HomeActivity home = start(HomeActivity.class);
		GoogleMap map = jobMap(home);
		// Markers are found by the drop-off name, "To " followed by the pickup's text.
		waitFor("the job's marker", () -> marker(map, "To " + who + " " + tag) != null);
		map.clickInfoWindow(marker(map, "To " + who + " " + tag));
		return start(DriverGetJobDetailsActivity.class, nextStarted(home));
	}

	/** Taps Take the job; returns the reply shown, once AQuery's progress dialog has gone. */
	private static String takeTheJob(DriverGetJobDetailsActivity details) throws Exception {
		click(details, R.id.activity_signup_button_register);
		Dialog progress = latestDialog();
		// A ProgressDialog showing right after the tap proves the request went out through AQuery.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitFor("take_job.php's answer", () -> !progress.isShowing());
		AlertDialog alert = alert();
		if (alert == null || !alert.isShowing()) {
			return null;
		}
		// The offer-sent reply has its own layout with a header text; other replies are plain
		// alerts and are read by their message.
		TextView sent = (TextView) alert.findViewById(R.id.textView_headder_massage);
		return sent == null ? message(alert) : sent.getText().toString();
	}

	@Test
	public void theInfoWindowShowsTheJobThePassengerTheirFacebookAndThePointsOnAMap() throws Exception {
		DriverGetJobDetailsActivity details = details("Info", "25");
		// The pickup time is read back from the server, so the expected text goes through the same
		// getTime formatting the screen uses.
		String pickupTime = serverJob(jobId).getString("pickupTime");
		// carType "0, 4" from postJob shows as "Taxi, Car".
		assertEquals("Bid Amount: 25\nPick up Point: Info " + tag + "\nDrop off Point: To Info " + tag + "\nVehicle(s): Taxi, Car\n"
				+ "Amount of People: 2\nPickup before: " + GCarApplication.getInstance().getTime(pickupTime)
				+ "\nNote from Passenger: Two bags\n", rows(details, R.id.activity_customer_history_details_linlyt_view));
		// Note from Driver is empty because no offer exists yet.
		assertEquals("Passenger Name: Pat Info\nPassenger Address: 5 Rue Info\nTotal Jobs Posted: 1\nNote from Driver: \n",
				rows(details, R.id.activity_customer_history_details_linlyt_view_custinfo));
		// The passenger's number stays hidden until the job is accepted; the history's details
		// show it after that.
		assertFalse(shown(details, R.id.activity_customer_history_details_linlyt_notifymobile));
		assertEquals("Take the job", ((Button) details.findViewById(R.id.activity_signup_button_register)).getText().toString());

		click(details, R.id.txt_open_profile);
		assertEquals("https://www.facebook.com/fbInfo" + tag, nextStarted(details).getData().toString());

		click(details, R.id.activity_showmap_location);
		DriverMapPickupDestinationWnidow window = start(DriverMapPickupDestinationWnidow.class, nextStarted(details));
		GoogleMap map = ((SupportMapFragment) window.getSupportFragmentManager()
				.findFragmentById(R.id.activity_driver_map_point_window)).getMap();
		// The pickup marker is added first and the drop-off second.
		Marker pickup = map.getMarkers().get(0), dropOff = map.getMarkers().get(1);
		assertEquals("Pick Up Point " + new LatLng(LAT + 2 / 111.2, LNG), pickup.getSnippet() + " " + pickup.getPosition());
		// The drop-off sits 0.02 degrees south and 0.02 degrees east of LAT, LNG.
		assertEquals("Drop Off Point " + new LatLng(LAT - 0.02, LNG + 0.02), dropOff.getSnippet() + " " + dropOff.getPosition());
	}

	@Test
	public void takingTheJobSendsTheNoteToThePassenger() throws Exception {
		DriverGetJobDetailsActivity details = details("Take", "30");
		((EditText) details.findViewById(R.id.activity_driver_view_job_nofity_edittext_not_cust)).setText("Ten minutes away");
		assertEquals("Your offer has been sent to the passenger.", takeTheJob(details));
		// Closing the offer-sent alert restarts the details screen for the job, now as applied.
		alert().findViewById(R.id.textView_cancel).performClick();
		DriverGetJobDetailsActivity applied = start(DriverGetJobDetailsActivity.class, nextStarted(details));
		// Once the driver has applied, neither the note field nor the cancel button shows.
		assertFalse(shown(applied, R.id.activity_driver_view_job_nofity_edittext_not_cust));
		assertFalse(shown(applied, R.id.activity_signup_button_cancel));

		JSONObject offer = post("get_drivers_offer.php", "userId", userId, "jobId", jobId).getJSONArray("details").getJSONObject(0);
		// The offer carries the signed-in driver's name and the note typed above.
		assertEquals("Dan Take Ten minutes away", offer.getString("firstName") + " " + offer.getString("secondName") + " "
				+ offer.getString("noteforCustomer"));
	}

	/** The map reloads its jobs (every 30 s; here its Refresh) while one's details are open: taking it re-opens that job, taken. */
	@Test
	public void aJobTakenAfterTheMapReloadedReopensAsApplied() throws Exception {
		newDriver("Reload");
		signIn("Reload", "");
		postJob(newPassenger("Reload"), 2, "Reload " + tag, "30");
		// A second job, so the reloaded list holds another job besides the one whose details are
		// open.
		postJob(newPassenger("Newer"), 2.5, "Newer " + tag, "40");
		HomeActivity home = start(HomeActivity.class);
		GoogleMap map = jobMap(home);
		waitFor("both jobs' markers", () -> marker(map, "To Reload " + tag) != null && marker(map, "To Newer " + tag) != null);
		map.clickInfoWindow(marker(map, "To Reload " + tag));
		DriverGetJobDetailsActivity details = start(DriverGetJobDetailsActivity.class, nextStarted(home));
		click(home, R.id.text_refresh);
		// Refresh's work is run on the main looper before the test waits for the reload's answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("the reloaded jobs", () -> marker(map, "To Newer " + tag) != null);
		// Details opened before the reload still take their own job.
		assertEquals("Your offer has been sent to the passenger.", takeTheJob(details));
		alert().findViewById(R.id.textView_cancel).performClick();
		DriverGetJobDetailsActivity applied = start(DriverGetJobDetailsActivity.class, nextStarted(details));
		// The reopened screen is for the Reload job, not the newer one the reload also listed.
		assertTrue(rows(applied, R.id.activity_customer_history_details_linlyt_view).contains("Pick up Point: Reload " + tag));
		assertFalse(shown(applied, R.id.activity_signup_button_cancel));
	}

	/** An offer with nothing typed goes out at the passenger's bid; a job another driver got takes no offer. */
	@Test
	public void anEmptyOfferStandsAtTheBidAndATakenJobTakesNoOffer() throws Exception {
		DriverGetJobDetailsActivity details = details("Empty", "35");
		assertEquals("Your offer has been sent to the passenger.", takeTheJob(details));
		JSONObject offer = post("get_drivers_offer.php", "userId", userId, "jobId", jobId).getJSONArray("details").getJSONObject(0);
		// With nothing typed, the amount is the bid, 35, and the note is empty, giving "35|".
		assertEquals("35|", offer.getString("amountDone") + "|" + offer.getString("noteforCustomer"));

		// This driver is not signed in on this phone; it gets the job only through bind.
		String other = newDriver("Other");
		String taken = postJob(newPassenger("Taken"), 2, "Taken " + tag, "45");
		HomeActivity home = start(HomeActivity.class);
		GoogleMap map = jobMap(home);
		waitFor("the job's marker", () -> marker(map, "To Taken " + tag) != null);
		map.clickInfoWindow(marker(map, "To Taken " + tag));
		details = start(DriverGetJobDetailsActivity.class, nextStarted(home));
		// postJob returns only the job's id, so the passenger's id is read from the server's copy
		// of the job.
		String passenger = serverJob(taken).getString("userId");
		// The job goes to the other driver after its details are open, so the screen still offers
		// it but the server refuses.
		bind(taken, other, passenger);
		assertEquals("This job is no longer available.", takeTheJob(details));
		// The job still has only one offer, so the refused take stored none.
		assertEquals(1, post("get_drivers_offer.php", "userId", passenger, "jobId", taken).getJSONArray("details").length());
	}

	/** Drivers rated the passenger 4 and 5: the rating (4.5) shows as 4 stars, and the passenger's facts still show. */
	@Test
	public void aFractionalPassengerRatingShowsWithThePassenger() throws Exception {
		newDriver("Half");
		signIn("Half", "");
		DriverGetJobDetailsActivity details = details("Half", ratedPassenger("Half"), "20");
		// Ratings of 4 and 5 average 4.5, which shows as 4 stars: the fraction is dropped, not
		// rounded up.
		assertEquals(4f, ((RatingBar) details.findViewById(R.id.total_drivernotifyratingbar)).getRating(), 0f);
		// Total Jobs Posted counts the passenger's two rated jobs plus this one, giving 3.
		assertEquals("Passenger Name: Pat Half\nPassenger Address: 5 Rue Half\nTotal Jobs Posted: 3\nNote from Driver: \n",
				rows(details, R.id.activity_customer_history_details_linlyt_view_custinfo));
	}

	/** As push 600's notification opens it in a new app process, with no job chosen: it says so. */
	@Test
	public void openedWithNoJobChosenItSaysToGoBackAndReload() throws Exception {
		// The alert is read without waiting; it is already up once setup returns.
		start(DriverGetJobDetailsActivity.class);
		assertEquals("Please back and reload again.", alertMessage());
	}

	@Test
	public void aJobAmongSeveralListedShowsItsOwnStatus() throws Exception {
		String driverId = newDriver("Status");
		signIn("Status", "");
		String userId = newPassenger("Status");
		String applied = postJob(userId, 2, "Applied " + tag, "25");
		// Applies straight at the backend with an empty amount and note, as the app sends an offer
		// when nothing is typed.
		post("take_job.php", "driverId", driverId, "userId", userId, "jobId", applied, "amountDone", "", "noteforCustomer", "");
		// A second job so the map lists several; the one opened must show its own status.
		postJob(newPassenger("Later"), 2.5, "Later " + tag, "30");
		HomeActivity home = start(HomeActivity.class);
		GoogleMap map = jobMap(home);
		waitFor("both jobs' markers", () -> marker(map, "To Applied " + tag) != null && marker(map, "To Later " + tag) != null);
		map.clickInfoWindow(marker(map, "To Applied " + tag));
		DriverGetJobDetailsActivity details = start(DriverGetJobDetailsActivity.class, nextStarted(home));
		assertEquals("You have applied", ((Button) details.findViewById(R.id.activity_signup_button_register)).getText().toString());
		// The profile link is hidden once the driver has applied.
		assertFalse(shown(details, R.id.txt_open_profile));
	}

	@Test
	public void viewJobOfAStartedJobOffersJobDoneThenTheRating() throws Exception {
		// true opens the job as already started.
		HomeActivity home = openJob("ViewDone", true);
		click(jobDialog(home), R.id.dialog_driver_by_map_textview_viewjob);
		DriverGetJobDetailsActivity details = start(DriverGetJobDetailsActivity.class, nextStarted(home));
		// A started job offers Job done and no Cancel job.
		assertTrue(shown(details, R.id.activity_signup_button_job_done));
		assertFalse(shown(details, R.id.activity_signup_button_cancel_job));
		jobDoneOpensTheRating(details);
	}
}
