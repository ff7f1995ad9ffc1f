/*
 * Robolectric tests of the passenger's home map: each test creates a passenger and drivers through
 * the backend helpers of PassengerTestBase, starts HomeActivity and then works the map's markers,
 * info windows, filter dialogs and drawer. Accounts must exist before the map opens, because
 * openMap waits for markers already fetched. The refresh test is the exception: it adds a driver
 * afterwards and relies on the refresh button. Tests share static state with the app (Constants
 * fields, HomeActivity.timer, Places.street), which the base class resets before each test.
 */
package com.torlazo;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.customer.CustMakeBidActivity;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

public class PassengerMapTest extends PassengerTestBase {

	/**
	 * Looks the view up on every call, so it follows whatever HomeActivity the field home holds at
	 * that moment.
	 */
	private GoogleMap map() {
		return ((MapView) home.findViewById(R.id.activity_google_map_mapview)).getMap();
	}

	/** The car-type icons of the drivers' markers now on the map. */
	private List<Integer> icons() {
		// Duplicates are kept, so two drivers of one car type give two equal entries.
		List<Integer> icons = new ArrayList<Integer>();
		for (Marker marker : map().getMarkers()) {
			icons.add(marker.getIcon().getResourceId());
		}
		return icons;
	}

	private void openMap() throws Exception {
		home = start(HomeActivity.class);
		// Also assigns home. A test that expects no driver on the map would time out here.
		waitFor("the drivers' markers", () -> !map().getMarkers().isEmpty());
	}

	@Test
	public void showsNearbyDriversByCarTypeAndFiltersThem() throws Exception {
		passenger();
		// Three drivers of types 0, 1 and 4. Only two icons are expected, so the driver of type 1
		// gets no marker.
		taxiOtherTypeAndCar();
		openMap();
		assertEquals(2, icons().size());
		assertTrue(icons().contains(R.drawable.texi) && icons().contains(R.drawable.gcarr));

		home.findViewById(R.id.fragment_google_map_textview_cartype).performClick();
		// Item 1 of the car-type list, confirmed with OK, leaves only the type-4 driver, whose
		// icon is gcarr.
		shadowOf(alert()).clickOnItem(1);
		press(BUTTON_POSITIVE);
		waitFor("the Car drivers only", () -> icons().size() == 1);
		assertEquals(R.drawable.gcarr, (int) icons().get(0));
	}

	@Test
	public void rangeChoiceRefetchesDriversWithinIt() throws Exception {
		passenger();
		driver("Tom", "0", 0.01);
		// 0.15 degrees of latitude is about 16.7 km north, outside the map's first range, so only
		// Tom shows at first.
		driver("Far", "4", 0.15);
		openMap();
		assertEquals(1, map().getMarkers().size());

		home.findViewById(R.id.fragment_google_map_textview_range).performClick();
		// No OK is pressed; picking the item alone triggers the new fetch.
		shadowOf(alert()).clickOnItem(1);
		waitFor("the driver 17 km away", () -> map().getMarkers().size() == 2);
	}

	@Test
	public void refreshShowsDriversNewlyOnline() throws Exception {
		passenger();
		driver("Tom", "0", 0.01);
		openMap();
		driver("Ann", "4", 0.02);
		home.findViewById(R.id.fragment_google_map_button_Refrsh).performClick();
		// Runs main-looper work posted up to one second ahead before polling, so the refresh's
		// delayed work can happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("the new driver", () -> map().getMarkers().size() == 2);
	}

	@Test
	public void longPressPicksThePickupPoint() throws Exception {
		passenger();
		driver("Tom", "0", 0.01);
		openMap();
		// Sets the geocoder's answer. The title joins this line with the fixed "Dublin" line using
		// a comma.
		Places.street = "4 Church Road";
		map().longPress(new LatLng(lat + 0.003, lng));
		// The pickup marker is the one added last, after the drivers' markers.
		Marker pickup = map().getMarkers().get(map().getMarkers().size() - 1);
		assertEquals("4 Church Road,Dublin", pickup.getTitle());
		assertEquals("Pick Up Point", pickup.getSnippet());
		assertEquals(String.valueOf(lat + 0.003), Constants.str_pickupLatitude);

		home.findViewById(R.id.fragment_google_map_button_makebid).performClick();
		Intent next = nextStarted(home);
		assertEquals(CustMakeBidActivity.class.getName(), next.getComponent().getClassName());
		// The started intent is passed on so the bid screen gets what Home put in it.
		CustMakeBidActivity bid = start(CustMakeBidActivity.class, next);
		assertEquals("Pick Up Point: \n4 Church Road,Dublin",
				((TextView) bid.findViewById(R.id.activity_make_bid_textview_fulladdress)).getText().toString());
	}

	@Test
	public void driversInfoWindowOpensTheDriverCard() throws Exception {
		passenger();
		driver("Cal", "4", 0.01);
		openMap();
		map().clickInfoWindow(map().getMarkers().get(0));
		Dialog card = latestDialog();
		assertTrue(card.isShowing());
		// The surname is "Test" because every account is signed up with that secondName.
		assertEquals("Cal Test", text(card, R.id.dialog_driver_by_map_textview_driver_name));
		assertEquals("Vehicle: Car", text(card, R.id.dialog_driver_by_map_textview_car));
	}

	/** A Car driver just north of here who signed up with Facebook (the complete-profile step, then the code). */
	private String facebookDriver(String name, String facebookId) throws Exception {
		// Posting with manual "1" goes through the complete-profile path. The returned details are
		// then verified like a code typed on the phone.
		JSONObject reply = post("fb_login.php", "usertype", "2", "manual", "1", "facebookId", facebookId, "firstName", name,
				"secondName", "Test", "emailAddress", email(name), "mobileNumber", "0871234567", "address", "Dublin",
				"currentLatitude", "" + (lat + 0.01), "currentLongitude", "" + lng, "carType", "4", "carReg", "12-D-345",
				"carNumber", "Toyota Prius", "drivingExperience", "5");
		return verifyAccount("2", reply.getJSONObject("details"));
	}

	@Test
	public void eachDriversCardIsItsOwnAndTheOpenJobKeepsItsDriver() throws Exception {
		userId = passenger();
		String cal = facebookDriver("Cal", "cal.fb");
		facebookDriver("Tom", "tom.fb");
		// Two rides rated 4 and 5 give an average of 4.5.
		ratedFourAndFive(cal);
		// An open job, with a bid of 20, makes the job bar (relativtwo) show on the map.
		job(userId, "20");
		openMap();
		// The test relies on the first marker being Cal's, although Tom is just as far north.
		map().clickInfoWindow(map().getMarkers().get(0));
		Dialog card = latestDialog();
		assertEquals("Cal Test", text(card, R.id.dialog_driver_by_map_textview_driver_name));
		// Casting to int truncates, so the rating of 4.5 is checked as 4.
		assertEquals(4, (int) ((RatingBar) card.findViewById(R.id.driver_ratingbar)).getRating());
		card.findViewById(R.id.txt_open_profile).performClick();
		// The profile link is built from the facebookId given at sign-up.
		assertEquals("https://www.facebook.com/cal.fb", nextStarted(home).getDataString());

		// the job, waiting for offers, has no driver: its details are not asked for a nearby one
		home.findViewById(R.id.relativtwo).performClick();
		latestDialog().findViewById(R.id.dialog_viewjobditail).performClick();
		// The extra is present but empty, not missing.
		assertEquals("", nextStarted(home).getStringExtra("driverId"));
	}

	@Test
	public void leavingTheMapStopsItsRefreshAndLocationUpdatesComingBackStartsThem() throws Exception {
		passenger();
		home = start(HomeActivity.class);
		// The shadow shows which listeners are registered; the map fragment itself is expected to
		// be one.
		ShadowLocationManager gps = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		Fragment first = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		// Keeps the old timer, because leaving the map sets the static field to null.
		Timer refresh = HomeActivity.timer;
		assertTrue(live(refresh) && gps.getRequestLocationUpdateListeners().contains(first));

		openDrawerItem(home, 1); // history
		assertNull(HomeActivity.timer);
		assertFalse(live(refresh) || gps.getRequestLocationUpdateListeners().contains(first));

		// Drawer item 0 brings back a new map fragment, which must register again and start a new
		// timer.
		openDrawerItem(home, 0);
		Fragment again = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		assertTrue(live(HomeActivity.timer) && gps.getRequestLocationUpdateListeners().contains(again));
	}

	@Test
	public void serverMinusOneSignsThePassengerOut() throws Exception {
		String email = email("p");
		account("1", email, "Pat", lat, lng, "");
		signIn("1", email, "this-phone");
		// Signing in again straight at the backend with another device token makes this phone's
		// session the replaced one.
		post("signin.php", "emailAddress", email, "password", PASSWORD, "usertype", "1", "deviceToken", "other-phone");
		home = start(HomeActivity.class);
		answer("You have signed in on another device.", BUTTON_POSITIVE);
		waitFor("the start screen", () -> shadowOf(home).peekNextStartedActivity() != null
				&& StartupAftSplashActivity.class.getName().equals(nextStarted(home).getComponent().getClassName()));
		// The default "x" makes a missing key fail the check, so the key must be present and
		// cleared.
		assertEquals("", SharedPrefrenceUtil.getPrefrence(context, "userId", "x"));
	}

	/**
	 * Throws ClassCastException if the id is not a TextView.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
