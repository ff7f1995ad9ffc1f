package com.torlazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.customer.CustomerHistoryDetailsActivity;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Set-up for the passenger job tests: accounts signed up and verified as their own phones would,
 * a place of its own for each test (a degree of latitude from any other, so no other test's
 * drivers are near), the phone's GPS fix there, and the platform geocoder's answers.
 */
@Config(shadows = PassengerTestBase.Places.class)
public abstract class PassengerTestBase extends AppTestBase {

	private static final AtomicInteger placesUsed = new AtomicInteger();

	protected double lat, lng = -6.26;

	protected HomeActivity home;

	/** Drivers' emails by id, to sign them in on the phone. */
	protected final Map<String, String> emails = new HashMap<String, String>();

	/**
	 * The platform Geocoder the app constructs anew for each look-up: every point lies on street
	 * (none is found while it is null), and a searched name lies at found.
	 */
	@Implements(Geocoder.class)
	public static class Places {
		static String street;
		static double[] found;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return street == null ? new ArrayList<Address>() : at(latitude, longitude, street);
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			return found == null ? new ArrayList<Address>() : at(found[0], found[1], name);
		}

		private static List<Address> at(double latitude, double longitude, String line) {
			Address address = new Address(Locale.ENGLISH);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			address.setAddressLine(0, line);
			address.setAddressLine(1, "Dublin");
			List<Address> list = new ArrayList<Address>();
			list.add(address);
			return list;
		}
	}

	@Before
	public void setUpPlace() {
		lat = 10 + placesUsed.incrementAndGet();
		Places.street = "1 Main Street";
		Places.found = null;
		moveTo(lat, lng);
		Constants.str_pickupAddress = "";
		Constants.str_destinationAddress = "";
		Constants.double_DestinationLattitude = 0;
		Constants.double_DestinationLongLttitude = 0;
		Constants.Dorefresh = false;
	}

	@After
	public void stopMapTimer() {
		if (HomeActivity.timer != null) {
			HomeActivity.timer.cancel();
		}
	}

	/** The phone's GPS fix. */
	protected void moveTo(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Signs an account up and verifies it through the backend; returns its id. */
	protected static String account(String usertype, String email, String name, double latitude, double longitude,
			String carType) throws Exception {
		JSONObject details = post("signup.php", "usertype", usertype, "emailAddress", email, "password", "secret",
				"firstName", name, "secondName", "Test", "mobileNumber", "0871234567", "address", "Dublin",
				"currentLatitude", String.valueOf(latitude), "currentLongitude", String.valueOf(longitude),
				"carNumber", "Toyota Prius", "carReg", "12-D-345", "drivingExperience", "5", "carType", carType)
				.getJSONObject("details");
		String id = details.getString("userId");
		post("verify_account.php", "usertype", usertype, "userId", id, "driverId", id, "verificationCode",
				details.getString("verificationCode"));
		return id;
	}

	protected static String email(String who) {
		return who + System.nanoTime() + "@example.com";
	}

	/** An online driver of that car type, dNorth degrees north of this test's place. */
	protected String driver(String name, String carType, double dNorth) throws Exception {
		String email = email(name);
		String id = account("2", email, name, lat + dNorth, lng, carType);
		emails.put(id, email);
		return id;
	}

	/** A passenger signed up, verified and signed in on this phone; returns the passenger's id. */
	protected String passenger() throws Exception {
		String email = email("p");
		account("1", email, "Pat", lat, lng, "");
		return signIn("1", email);
	}

	/**
	 * Signs in on this phone as LoginSignupActivity's login handler does: signin.php, then the
	 * preferences it stores from the reply.
	 */
	protected String signIn(String usertype, String email) throws Exception {
		SharedPrefrenceUtil.setPrefrence(context, "usertype", usertype);
		JSONObject d = post("signin.php", "emailAddress", email, "password", "secret", "usertype", usertype,
				"deviceToken", SharedPrefrenceUtil.getPrefrence(context, "devicetoken", ""), "deviceType", "1")
				.getJSONObject("details");
		SharedPrefrenceUtil.setPrefrence(context, "isLoginSignup", true);
		SharedPrefrenceUtil.setPrefrence(context, "isLoginSignupWithFB", true);
		SharedPrefrenceUtil.setPrefrence(context, "isVerified", true);
		SharedPrefrenceUtil.setPrefrence(context, "userId", d.getString(usertype.equals("1") ? "userId" : "driverId"));
		if (usertype.equals("2")) {
			SharedPrefrenceUtil.setPrefrence(context, "carNumber", d.getString("carReg"));
			SharedPrefrenceUtil.setPrefrence(context, "carMakeModel", d.getString("carNumber"));
			SharedPrefrenceUtil.setPrefrence(context, "drivingExperience", d.getString("drivingExperience"));
			SharedPrefrenceUtil.setPrefrence(context, "carType", d.getString("carType"));
			SharedPrefrenceUtil.setPrefrence(context, "onOffStatus", d.getString("onOffStatus"));
		}
		for (String key : new String[] { "address", "firstName", "secondName", "mobileNumber", "emailAddress",
				"currentLatitude", "currentLongitude", "photo" }) {
			SharedPrefrenceUtil.setPrefrence(context, key, d.getString(key));
		}
		return d.getString(usertype.equals("1") ? "userId" : "driverId");
	}

	/** The passenger's job posted from the other side of the counter (set-up); returns its id. */
	protected String job(String userId, String bid) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		post("job.php", "action", "1", "userId", userId, "pickupLatitude", String.valueOf(lat), "pickupLongitude",
				String.valueOf(lng), "pickupAddress", "1 Main Street", "destinationLatitude", String.valueOf(lat + 0.05),
				"destinationLongitude", String.valueOf(lng), "destinationAddress", "9 High Street", "pickupTime",
				String.valueOf(now + 3600), "deliveryTime", String.valueOf(now + 7200), "carType", "0, 4", "bidAmount",
				bid, "personNumber", "2", "parcelSize", "0", "directdelivery", "1", "notefordriver", "Two bags",
				"jobRange", "10");
		backend.takePushes(); // the new-job pushes go to the drivers' phones
		return history(userId).getString("jobId");
	}

	/** The passenger's newest job as the server now holds it. */
	protected static JSONObject history(String userId) throws Exception {
		return post("get_user_history.php", "userId", userId).getJSONArray("details").getJSONObject(0);
	}

	/** The driver's offer on the job. */
	protected static void offer(String driverId, String userId, String jobId) throws Exception {
		post("take_job.php", "driverId", driverId, "userId", userId, "jobId", jobId, "amountDone", "",
				"noteforCustomer", "Five minutes away");
	}

	/** Hands the phone the pushes of that type; returns the screen the last one started. */
	protected Intent pushed(String msgType) {
		ShadowApplication app = shadowOf((Application) context);
		while (app.getNextStartedActivity() != null || app.getNextStartedService() != null) {
		}
		deliverPushes(msgType);
		Intent last = null;
		for (Intent next = app.getNextStartedActivity(); next != null; next = app.getNextStartedActivity()) {
			last = next;
		}
		return last;
	}

	/** The map with the passenger's open job: its job bar pressed, the bar's dialog. */
	protected Dialog jobBar() throws Exception {
		home = start(HomeActivity.class);
		waitFor("the open job bar", () -> home.findViewById(R.id.relativtwo).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.relativtwo).performClick();
		return dialog();
	}

	/** History (drawer item 1), the newest job tapped: its details screen. */
	protected CustomerHistoryDetailsActivity historyDetails() throws Exception {
		home = start(HomeActivity.class);
		ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView jobs = (ListView) home.findViewById(R.id.fragment_customer_history_listview);
		waitFor("the history", () -> jobs.getAdapter() != null && jobs.getAdapter().getCount() > 0);
		while (nextStarted(home) != null) {
		}
		jobs.performItemClick(jobs.getAdapter().getView(0, null, jobs), 0, 0);
		return start(CustomerHistoryDetailsActivity.class, nextStarted(home));
	}

	/** Gives the stars on a rating screen (the passenger's or the driver's) and submits them. */
	protected static void rate(Activity screen, int stars) throws Exception {
		((RatingBar) screen.findViewById(R.id.activity_driver_job_done_ratingbar)).setRating(stars);
		screen.findViewById(R.id.activity_driver_job_done_button_submit).performClick();
		waitFor("the thanks", () -> "Thank you for your rating.".equals(alertMessage()));
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Picks the date (January 2031) and time in the DateTimePickerDialog that the view opens, and presses OK. */
	protected static void pickTime(View view, int day, int hour) {
		view.performClick();
		Dialog picker = alert();
		find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2031, Calendar.JANUARY, day);
		TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
		time.setHour(hour);
		time.setMinute(0);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static long epoch(int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(2031, Calendar.JANUARY, day, hour, minute);
		return calendar.getTimeInMillis() / 1000;
	}

	/** Every text the screen shows. */
	protected static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	protected static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String alertMessage() {
		AlertDialog dialog = alert();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Presses a button of the latest alert; the dialog hands the press on through the main looper. */
	protected static void press(int which) {
		alert().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}
}
