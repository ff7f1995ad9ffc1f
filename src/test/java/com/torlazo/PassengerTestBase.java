package com.torlazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.customer.CustomerHistoryDetailsActivity;
import com.torlazo.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
	/** The passenger, the job and the offering driver of tests that have them. */
	protected String userId, jobId, dan;
	/** Drivers' emails by id, to sign them in on the phone. */
	protected final Map<String, String> emails = new HashMap<String, String>();

	/**
	 * The platform Geocoder, which the app makes anew for each look-up: every point lies on street
	 * (nothing is found while it is null), a searched name lies at found.
	 */
	@Implements(Geocoder.class)
	public static class Places {
		static String street;
		static double[] found;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return at(street == null ? null : new double[] { latitude, longitude }, street);
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			return at(found, name);
		}

		private static List<Address> at(double[] point, String line) {
			if (point == null) {
				return new ArrayList<Address>();
			}
			Address address = new Address(Locale.ENGLISH);
			address.setLatitude(point[0]);
			address.setLongitude(point[1]);
			address.setAddressLine(0, line);
			address.setAddressLine(1, "Dublin");
			return new ArrayList<Address>(Collections.singletonList(address));
		}
	}

	@Before
	public void setUpPlace() {
		lat = 10 + placesUsed.incrementAndGet();
		Places.street = "1 Main Street";
		Places.found = null;
		moveTo(lat, lng);
		Constants.str_pickupAddress = Constants.str_destinationAddress = "";
		Constants.double_DestinationLattitude = Constants.double_DestinationLongLttitude = 0;
		Constants.Dorefresh = false;
	}

	/** Signs an account up and verifies it through the backend; returns its id. */
	protected static String account(String usertype, String email, String name, double latitude, double longitude,
			String carType) throws Exception {
		return signUp(usertype, email, true, "firstName", name, "secondName", "Test", "mobileNumber", "0871234567",
				"address", "Dublin", "currentLatitude", "" + latitude, "currentLongitude", "" + longitude, "carNumber",
				"Toyota Prius", "carReg", "12-D-345", "drivingExperience", "5", "carType", carType);
	}

	/** An online driver of that car type, dNorth degrees north of this test's place. */
	protected String driver(String name, String carType, double dNorth) throws Exception {
		String email = email(name);
		String id = account("2", email, name, lat + dNorth, lng, carType);
		emails.put(id, email);
		return id;
	}

	/** The car filter's fleet: Tom's taxi (0) and Eve's unlisted type 1, 0.01° north; Cal's car (4), 0.02° north. */
	protected void taxiOtherTypeAndCar() throws Exception {
		driver("Tom", "0", 0.01);
		driver("Eve", "1", 0.01);
		driver("Cal", "4", 0.02);
	}

	/** A passenger signed up, verified and signed in on this phone; returns the passenger's id. */
	protected String passenger() throws Exception {
		String email = email("p");
		account("1", email, "Pat", lat, lng, "");
		return signIn("1", email, "");
	}

	/** The passenger's job, posted as CustMakeBidActivity posts one; returns its id. */
	protected String job(String userId, String bid) throws Exception {
		String jobId = postJob(userId, "pickupLatitude", "" + lat, "pickupLongitude", "" + lng, "pickupAddress",
				"1 Main Street", "destinationLatitude", "" + (lat + 0.05), "destinationLongitude", "" + lng,
				"destinationAddress", "9 High Street", "bidAmount", bid, "directdelivery", "1", "jobRange", "10");
		backend.takePushes(); // the new-job pushes go to the drivers' phones
		return jobId;
	}

	/** A passenger's job and Dan's offer on it. */
	protected void offered() throws Exception {
		userId = passenger();
		dan = driver("Dan", "4", 0.01);
		jobId = job(userId, "20");
		offer(dan, userId, jobId);
	}

	/** The values of those keys, joined with "|". */
	protected static String fields(JSONObject object, String keys) throws Exception {
		StringBuilder values = new StringBuilder();
		for (String key : keys.split(" ")) {
			values.append(values.length() == 0 ? "" : "|").append(object.getString(key));
		}
		return values.toString();
	}

	protected static void offer(String driverId, String userId, String jobId) throws Exception {
		post("take_job.php", "driverId", driverId, "userId", userId, "jobId", jobId, "amountDone", "",
				"noteforCustomer", "Five minutes away");
	}

	/** The map with the passenger's open job, its job bar pressed: the bar's dialog. */
	protected Dialog jobBar() throws Exception {
		home = start(HomeActivity.class);
		waitFor("the open job bar", () -> home.findViewById(R.id.relativtwo).isShown());
		home.findViewById(R.id.relativtwo).performClick();
		return latestDialog();
	}

	/** History (drawer item 1), the newest job tapped: its details screen. */
	protected CustomerHistoryDetailsActivity historyDetails() throws Exception {
		home = start(HomeActivity.class);
		openDrawerItem(home, 1);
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
		answer("Thank you for your rating.", DialogInterface.BUTTON_POSITIVE);
	}

	/** Picks a day of January 2031 and an hour in the DateTimePickerDialog the view opens; OK. */
	protected static void pickTime(View view, int day, int hour) {
		view.performClick();
		View picker = alert().getWindow().getDecorView();
		find(picker, DatePicker.class).updateDate(2031, Calendar.JANUARY, day);
		find(picker, TimePicker.class).setHour(hour);
		find(picker, TimePicker.class).setMinute(0);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	protected static long epoch(int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(2031, Calendar.JANUARY, day, hour, minute);
		return calendar.getTimeInMillis() / 1000;
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return type.isInstance(view) ? (T) view : null;
	}

	/** The map of a screen that holds a SupportMapFragment. */
	protected static GoogleMap mapOf(FragmentActivity screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.activity_google_map_mapview)).getMap();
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

	/** Two jobs of the driver done and rated 4 and 5 by passengers of their own: a rating of 4.5. */
	protected void ratedFourAndFive(String driverId) throws Exception {
		for (String stars : new String[] { "4", "5" }) {
			ride(driverId, account("1", email("r"), "Rae", lat, lng, ""), stars);
		}
		backend.takePushes();
	}

	/** As offered(), after two rides of the passenger with Dan in which each rated the other 4, then 5 (4.5 on average). */
	protected void offeredAfterTwoRides() throws Exception {
		userId = passenger();
		dan = driver("Dan", "4", 0.01);
		for (String stars : new String[] { "4", "5" }) {
			ride(dan, userId, stars);
		}
		jobId = job(userId, "20");
		offer(dan, userId, jobId);
	}

	/** A job of the passenger that the driver took and both marked done, each then rating the other with those stars. */
	private void ride(String driverId, String passenger, String stars) throws Exception {
		String done = job(passenger, "20");
		offer(driverId, passenger, done);
		post("accept_driver.php", "driverId", driverId, "jobId", done);
		post("job_done.php", "usertype", "2", "driverId", driverId, "jobId", done);
		post("job_done.php", "usertype", "1", "jobId", done);
		post("add_rating.php", "jobId", done, "userType", "1", "rating", stars);
		post("add_rating.php", "jobId", done, "userType", "2", "rating", stars);
	}

	protected static float stars(View ratingBar) {
		return ((RatingBar) ratingBar).getRating();
	}
}
