package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.driver.DriverGetJobDetailsActivity;
import com.torlazo.activity.dashboard.driver.DriverMapPickupDestinationWnidow;
import com.torlazo.application.GCarApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;

/** DriverGetJobDetailsActivity, opened from a job's info window on the driver's map. */
public class DriverJobDetailsTest extends DriverTestBase {

	private String userId;

	/** The driver taps the info window of a job the passenger posted 2 km away. */
	private DriverGetJobDetailsActivity details(String who, String bid) throws Exception {
		newDriver(who);
		signIn(who, "");
		userId = newPassenger(who);
		jobId = postJob(userId, 2, who + " " + tag, bid);
		HomeActivity home = start(HomeActivity.class);
		GoogleMap map = jobMap(home);
		waitFor("the job's marker", () -> marker(map, "To " + who + " " + tag) != null);
		map.clickInfoWindow(marker(map, "To " + who + " " + tag));
		return start(DriverGetJobDetailsActivity.class, nextStarted(home));
	}

	/** Taps Take the job; returns the reply shown, once AQuery's progress dialog has gone. */
	private static String takeTheJob(DriverGetJobDetailsActivity details) throws Exception {
		click(details, R.id.activity_signup_button_register);
		Dialog progress = latestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitFor("take_job.php's answer", () -> !progress.isShowing());
		AlertDialog alert = alert();
		return alert == null || !alert.isShowing() ? null
				: ((TextView) alert.findViewById(R.id.textView_headder_massage)).getText().toString();
	}

	@Test
	public void theInfoWindowShowsTheJobThePassengerTheirFacebookAndThePointsOnAMap() throws Exception {
		DriverGetJobDetailsActivity details = details("Info", "25");
		String pickupTime = serverJob(jobId).getString("pickupTime");
		assertEquals("Bid Amount: 25\nPick up Point: Info " + tag + "\nDrop off Point: To Info " + tag + "\nVehicle(s): Taxi, Car\n"
				+ "Amount of People: 2\nPickup before: " + GCarApplication.getInstance().getTime(pickupTime)
				+ "\nNote from Passenger: Two bags\n", rows(details, R.id.activity_customer_history_details_linlyt_view));
		assertEquals("Passenger Name: Pat Info\nPassenger Address: 5 Rue Info\nTotal Jobs Posted: 1\nNote from Driver: \n",
				rows(details, R.id.activity_customer_history_details_linlyt_view_custinfo));
		assertFalse(shown(details, R.id.activity_customer_history_details_linlyt_notifymobile));
		assertEquals("Take the job", ((Button) details.findViewById(R.id.activity_signup_button_register)).getText().toString());

		click(details, R.id.txt_open_profile);
		assertEquals("https://www.facebook.com/fbInfo" + tag, nextStarted(details).getData().toString());

		click(details, R.id.activity_showmap_location);
		DriverMapPickupDestinationWnidow window = start(DriverMapPickupDestinationWnidow.class, nextStarted(details));
		GoogleMap map = ((SupportMapFragment) window.getSupportFragmentManager()
				.findFragmentById(R.id.activity_driver_map_point_window)).getMap();
		Marker pickup = map.getMarkers().get(0), dropOff = map.getMarkers().get(1);
		assertEquals("Pick Up Point " + new LatLng(LAT + 2 / 111.2, LNG), pickup.getSnippet() + " " + pickup.getPosition());
		assertEquals("Drop Off Point " + new LatLng(LAT - 0.02, LNG + 0.02), dropOff.getSnippet() + " " + dropOff.getPosition());
	}

	@Test
	public void takingTheJobSendsTheNoteToThePassenger() throws Exception {
		DriverGetJobDetailsActivity details = details("Take", "30");
		((EditText) details.findViewById(R.id.activity_driver_view_job_nofity_edittext_not_cust)).setText("Ten minutes away");
		assertEquals("Your offer has been sent to the passenger.", takeTheJob(details));
		alert().findViewById(R.id.textView_cancel).performClick();
		DriverGetJobDetailsActivity applied = start(DriverGetJobDetailsActivity.class, nextStarted(details));
		assertFalse(shown(applied, R.id.activity_driver_view_job_nofity_edittext_not_cust));
		assertFalse(shown(applied, R.id.activity_signup_button_cancel));

		JSONObject offer = post("get_drivers_offer.php", "userId", userId, "jobId", jobId).getJSONArray("details").getJSONObject(0);
		assertEquals("Dan Take Ten minutes away", offer.getString("firstName") + " " + offer.getString("secondName") + " "
				+ offer.getString("noteforCustomer"));
	}

	/** An offer with nothing typed goes out at the passenger's bid; a job another driver got takes no offer. */
	@Test
	public void anEmptyOfferStandsAtTheBidAndATakenJobTakesNoOffer() throws Exception {
		DriverGetJobDetailsActivity details = details("Empty", "35");
		assertEquals("Your offer has been sent to the passenger.", takeTheJob(details));
		JSONObject offer = post("get_drivers_offer.php", "userId", userId, "jobId", jobId).getJSONArray("details").getJSONObject(0);
		assertEquals("35|", offer.getString("amountDone") + "|" + offer.getString("noteforCustomer"));

		String other = newDriver("Other");
		String taken = postJob(newPassenger("Taken"), 2, "Taken " + tag, "45");
		HomeActivity home = start(HomeActivity.class);
		GoogleMap map = jobMap(home);
		waitFor("the job's marker", () -> marker(map, "To Taken " + tag) != null);
		map.clickInfoWindow(marker(map, "To Taken " + tag));
		details = start(DriverGetJobDetailsActivity.class, nextStarted(home));
		String passenger = serverJob(taken).getString("userId");
		bind(taken, other, passenger);
		assertEquals(null, takeTheJob(details));
		assertEquals(1, post("get_drivers_offer.php", "userId", passenger, "jobId", taken).getJSONArray("details").length());
	}

	@Test
	public void aJobAmongSeveralListedShowsItsOwnStatus() throws Exception {
		String driverId = newDriver("Status");
		signIn("Status", "");
		String userId = newPassenger("Status");
		String applied = postJob(userId, 2, "Applied " + tag, "25");
		post("take_job.php", "driverId", driverId, "userId", userId, "jobId", applied, "amountDone", "", "noteforCustomer", "");
		postJob(newPassenger("Later"), 2.5, "Later " + tag, "30");
		HomeActivity home = start(HomeActivity.class);
		GoogleMap map = jobMap(home);
		waitFor("both jobs' markers", () -> marker(map, "To Applied " + tag) != null && marker(map, "To Later " + tag) != null);
		map.clickInfoWindow(marker(map, "To Applied " + tag));
		DriverGetJobDetailsActivity details = start(DriverGetJobDetailsActivity.class, nextStarted(home));
		assertEquals("You have applied", ((Button) details.findViewById(R.id.activity_signup_button_register)).getText().toString());
		assertFalse(shown(details, R.id.txt_open_profile));
	}

	@Test
	public void viewJobOfAStartedJobOffersJobDoneThenTheRating() throws Exception {
		HomeActivity home = openJob("ViewDone", true);
		click(jobDialog(home), R.id.dialog_driver_by_map_textview_viewjob);
		DriverGetJobDetailsActivity details = start(DriverGetJobDetailsActivity.class, nextStarted(home));
		assertTrue(shown(details, R.id.activity_signup_button_job_done));
		assertFalse(shown(details, R.id.activity_signup_button_cancel_job));
		jobDoneOpensTheRating(details);
	}
}
