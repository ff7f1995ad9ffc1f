/*
 * Checks the driver's job map on Home against the test backend. It covers which open jobs show as
 * markers and how the range picked reaches the server. It also covers the open job's markers and
 * its dialog's tell-the-passenger, route, view, start and done actions, and when the map's reload
 * timer and location listeners run. Other tests sign the same account in with a second device
 * token to see the server's "-1" sign this phone out. They also follow the driver's position from
 * UpdateDriverLocationService to what passengers get from get_drivers.php.
 */
package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;

import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.driver.DriverGetJobDetailsActivity;
import com.torlazo.activity.dashboard.driver.DriverJobDoneAddRateActivity;
import com.torlazo.service.UpdateDriverLocationService;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** DriverGetJobGoogleMapFragment, Home's drawer item 0 for a driver. */
public class DriverMapTest extends DriverTestBase {

	@Test
	public void openJobsAreMarkersAndTheChosenRangeReachesTheServer() throws Exception {
		newDriver("Range");
		signIn("Range", "");
		// One job 5 km away, inside the range the map starts with, and one 25 km away, outside it.
		postJob(newPassenger("Near"), 5, "Near " + tag, "15");
		postJob(newPassenger("Far"), 25, "Far " + tag, "40");
		HomeActivity home = start(HomeActivity.class);
		GoogleMap map = jobMap(home);
		waitFor("the job 5 km away", () -> marker(map, "To Near " + tag) != null);
		assertEquals("Bid Amount: 15", marker(map, "To Near " + tag).getSnippet());
		assertNull(marker(map, "To Far " + tag));

		TextView range = (TextView) home.findViewById(R.id.fragment_driver_get_job_textview_range);
		assertTrue(range.isShown());
		range.performClick();
		// Picks the range list's third item, 30 km, as the label then shows.
		shadowOf(alert()).clickOnItem(2);
		assertEquals("Select the range in KM: 30", range.getText().toString());
		click(home, R.id.text_refresh);
		// Refresh's work runs on the main looper; the 25 km job then falls inside 30 km and gets a
		// marker.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("the job 25 km away", () -> marker(map, "To Far " + tag) != null);
		assertEquals("Bid Amount: 40", marker(map, "To Far " + tag).getSnippet());
	}

	@Test
	public void theOpenJobShowsPassengerAndPointsAndTheDialogTellsThePassenger() throws Exception {
		// false opens the job as accepted but not started.
		HomeActivity home = openJob("Tell", false);
		GoogleMap map = jobMap(home);
		// The pickup is 3 km north: 3 / 111.2, about 0.027 degrees of latitude.
		double pickupLat = LAT + 3 / 111.2;
		// The passenger's marker, titled with their first name, sits 0.01 degrees east of LAT,
		// LNG.
		assertEquals(new LatLng(LAT, LNG + 0.01), marker(map, "Pat").getPosition());
		assertEquals("Pick Up Point", marker(map, "Pick " + tag).getSnippet());
		assertEquals(new LatLng(pickupLat, LNG), marker(map, "Pick " + tag).getPosition());
		assertEquals("Drop Off Point", marker(map, "To Pick " + tag).getSnippet());
		assertTrue(shown(home, R.id.relativone));

		click(jobDialog(home), R.id.dialog_driver_by_map_textview_driver_yourway);
		// Each notify action confirms with an alert, which must be closed before the dialog is
		// used again.
		answer("The passenger has been told.", BUTTON_POSITIVE);
		click(jobDialog(home), R.id.dialog_driver_by_map_textview_driver_outside);
		answer("The passenger has been told.", BUTTON_POSITIVE);
		List<String> told = new ArrayList<>();
		for (Map<String, String> push : backend.takePushes()) {
			told.add(push.get("msgType") + " " + push.get("jobId") + " " + push.get("message"));
		}
		// Both actions tell the passenger with msgType 100 for this job, in the order they were
		// tapped.
		assertEquals("[100 " + jobId + " Your driver is on the way., 100 " + jobId + " Your driver is outside.]", told.toString());

		Dialog dialog = jobDialog(home);
		assertTrue(dialog.findViewById(R.id.dialog_driver_by_map_textview_startjob).isShown());
		// Before the job starts, the dialog offers Start job but not Job done.
		assertTrue(!dialog.findViewById(R.id.dialog_driver_by_map_textview_jobdone).isShown());
		click(dialog, R.id.dialog_driver_by_map_textview_route_location);
		// The route to the pickup runs from LAT, LNG to the pickup point.
		assertEquals("http://maps.google.com/maps?saddr=" + LAT + "," + LNG + "&daddr=" + pickupLat + "," + LNG,
				nextStarted(home).getData().toString());
	}

	@Test
	public void viewJobShowsThePassengersNumberToCallAndStartJobStartsIt() throws Exception {
		HomeActivity home = openJob("Start", false);
		click(jobDialog(home), R.id.dialog_driver_by_map_textview_viewjob);
		DriverGetJobDetailsActivity details = start(DriverGetJobDetailsActivity.class, nextStarted(home));
		assertTrue(rows(details, R.id.activity_customer_history_details_linlyt_view).contains("Pick up Point: Pick " + tag));
		// Once the job is accepted, the passenger's number shows.
		assertEquals("0861234567", ((TextView) details.findViewById(R.id.total_drivernotifymobilenoyi)).getText().toString());
		click(details, R.id.activity_customer_history_details_linlyt_notifymobile);
		// Here the negative button goes ahead with the call.
		answer("Do you want to Call this Number?", BUTTON_NEGATIVE);
		Intent call = nextStarted(details);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0861234567", call.getData().toString());

		click(jobDialog(home), R.id.dialog_driver_by_map_textview_startjob);
		// Start job is tapped on the dialog still open on Home, not on the details screen.
		answer("The job has started.", BUTTON_POSITIVE);
		// Start job opens Home anew.
		assertEquals(HomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		// Starting the job sets its accepted value on the server to 4.
		assertEquals("4", serverJob(jobId).getString("accepted"));
	}

	@Test
	public void aStartedJobIsDoneFromTheDialogThenThePassengerIsRated() throws Exception {
		HomeActivity home = openJob("Done", true);
		Dialog dialog = jobDialog(home);
		// A started job no longer offers Start job.
		assertTrue(!dialog.findViewById(R.id.dialog_driver_by_map_textview_startjob).isShown());
		click(dialog, R.id.dialog_driver_by_map_textview_route_drop_location);
		// The drop-off route runs from LAT, LNG to LAT - 0.02, LNG + 0.02.
		assertEquals("http://maps.google.com/maps?saddr=" + LAT + "," + LNG + "&daddr=" + (LAT - 0.02) + "," + (LNG + 0.02),
				nextStarted(home).getData().toString());
		click(dialog, R.id.dialog_driver_by_map_textview_jobdone);
		answer("The job is done. Please rate the passenger.", BUTTON_POSITIVE);
		// Job done starts the rating screen from Home, with the job's id.
		Intent rate = nextStarted(home);
		assertEquals(DriverJobDoneAddRateActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(jobId, rate.getStringExtra("jobId"));
		assertEquals("1", serverJob(jobId).getString("driver_jobdone"));
	}

	private List<LocationListener> updates() {
		// These are the listeners registered with the shadow LocationManager; the map page
		// registers itself, so the tests look for the fragment in this list.
		return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners();
	}

	private static Fragment page(HomeActivity home) {
		// Whatever page the drawer last put in the frame.
		return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/**
	 * Another drawer page stops the map's 30-second reloads and its location updates, and the map
	 * brought back runs its own; Home opened anew (as Start job does) keeps its map's reloads when the
	 * old Home goes.
	 */
	@Test
	public void leavingTheMapStopsItsReloadsAndLocationUpdates() throws Exception {
		newDriver("Leave");
		signIn("Leave", "");
		// Built through its controller so that this Home can be destroyed later.
		ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = first.get();
		Fragment map = page(home);
		// HomeActivity.timer is static and shared by every Home; this keeps the one the first map
		// started.
		Timer reloads = HomeActivity.timer;
		// live() schedules a dummy task an hour out; a cancelled timer throws instead.
		assertTrue(live(reloads) && updates().contains(map));
		openDrawerItem(home, 1);
		// Opening the history cancels that timer and unregisters the map page.
		assertFalse(live(reloads));
		assertFalse(updates().contains(map));

		openDrawerItem(home, 0);
		// Back on the map, a new timer runs and the new map page is registered.
		assertTrue(live(HomeActivity.timer) && updates().contains(page(home)));
		HomeActivity next = start(HomeActivity.class);
		reloads = HomeActivity.timer;
		// Destroying the first Home must leave the static timer, now the second Home's, running.
		first.pause().stop().destroy();
		assertTrue(HomeActivity.timer == reloads && live(reloads) && updates().contains(page(next)));
	}

	/** Another phone signs in to the same account: the map's and the history's "-1" sign this one out. */
	@Test
	public void serverMinusOneSignsTheDriverOut() throws Exception {
		newDriver("Twice");
		// This phone holds token phone-a; signing in with phone-b below makes the server answer
		// this phone with "-1".
		signIn("Twice", "phone-a" + tag);
		post("signin.php", "emailAddress", "Twice" + tag + "@driver.example", "password", PASSWORD, "usertype", "2",
				"deviceToken", "phone-b" + tag, "deviceType", "1");
		HomeActivity home = start(HomeActivity.class);
		answer("You have signed in on another device.", BUTTON_POSITIVE);
		// The default "x" keeps a missing pref from passing for a cleared one.
		waitFor("the sign-out", () -> "".equals(SharedPrefrenceUtil.getPrefrence(context, "userId", "x")));
		assertEquals(StartupAftSplashActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		signIn("Twice", "phone-a" + tag);
		// Cleared so the wait below sees the map's answer store it anew.
		SharedPrefrenceUtil.setPrefrence(context, "openjobcheckmob", "");
		home = start(HomeActivity.class);
		waitFor("the job map's answer", () -> !"".equals(SharedPrefrenceUtil.getPrefrence(context, "openjobcheckmob", "")));
		// The second sign-in happens only after the map's answer, so the "-1" comes from the
		// history's request.
		post("signin.php", "emailAddress", "Twice" + tag + "@driver.example", "password", PASSWORD, "usertype", "2",
				"deviceToken", "phone-b" + tag, "deviceType", "1");
		openDrawerItem(home, 1);
		answer("You have signed in on another device.", BUTTON_POSITIVE);
		waitFor("the sign-out", () -> "".equals(SharedPrefrenceUtil.getPrefrence(context, "userId", "x")));
		assertEquals(StartupAftSplashActivity.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	/** The driver's position, as passengers' maps get it from get_drivers.php; null when not listed. */
	private static String seenAt(String driverId) throws Exception {
		// get_drivers.php is asked as a passenger, so each call signs up a new unverified one.
		String userId = signUp("1", email("look"), false, "firstName", "Lou", "secondName", "Look");
		JSONArray drivers = post("get_drivers.php", "userId", userId, "deviceToken", "", "currentLatitude", "" + LAT,
				"currentLongitude", "" + LNG, "carType", "0, 4", "jobRange", "").getJSONArray("details");
		for (int i = 0; i < drivers.length(); i++) {
			JSONObject driver = drivers.getJSONObject(i);
			if (driver.getString("driverId").equals(driverId)) {
				return driver.getString("currentLatitude") + "," + driver.getString("currentLongitude");
			}
		}
		return null;
	}

	@Test
	public void whileOnlineTheDriversPositionReachesPassengersMapsAndGoingOfflineStopsIt() throws Exception {
		String driverId = newDriver("Online");
		signIn("Online", "");
		// The fix is set before Home starts, so the service has it to send.
		moveTo(48.87, 2.34);
		HomeActivity home = start(HomeActivity.class);
		// Home starts the service, but Robolectric only records it, so it is built here from that
		// intent.
		Intent service = shadowOf((Application) context).getNextStartedService();
		assertEquals(UpdateDriverLocationService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UpdateDriverLocationService.class, service).create();
		waitFor("the driver's new position", () -> "48.87,2.34".equals(seenAt(driverId)));

		// The menu item with id 1047 takes the driver offline, as the alert that follows says.
		shadowOf(home).clickMenuItem(1047);
		answer("You are offline.", BUTTON_POSITIVE);
		assertEquals(UpdateDriverLocationService.class.getName(),
				shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
		// An offline driver is no longer listed for passengers.
		assertNull(seenAt(driverId));
	}
}
