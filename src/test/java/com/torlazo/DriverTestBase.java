package com.torlazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A signed-in driver on this phone, in a town far from other tests' places; passengers and their
 * jobs are played as the other phone through post(...).
 */
public abstract class DriverTestBase extends AppTestBase {

	static final double LAT = 48.8566, LNG = 2.3522;

	protected final String tag = String.valueOf(System.nanoTime());

	@Before
	public void setUpGps() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** The job map's 30 s timer would outlive the test. */
	/** A new driver, signed up and verified (as LoginSignupActivity and SignupVerificationActivity send it). */
	protected String newDriver(String who) throws Exception {
		JSONObject d = post("signup.php", "firstName", "Dan", "secondName", who, "emailAddress", who + tag + "@driver.example",
				"mobileNumber", "0871112223", "password", "secret", "address", "1 Rue de Rivoli", "currentLatitude", "" + LAT,
				"currentLongitude", "" + LNG, "deviceToken", "", "deviceType", "1", "usertype", "2", "carNumber", "Toyota Prius",
				"carReg", "12-D-345", "drivingExperience", "5", "carType", "4").getJSONObject("details");
		post("verify_account.php", "verificationCode", d.getString("verificationCode"), "usertype", "2", "driverId", d.getString("driverId"));
		return d.getString("driverId");
	}

	/** Signs the driver in on this phone: signin.php, then the prefs LoginSignupActivity's sign-in handler sets. */
	protected void signIn(String who, String token) throws Exception {
		SharedPrefrenceUtil.setPrefrence(context, "usertype", "2");
		SharedPrefrenceUtil.setPrefrence(context, "devicetoken", token);
		JSONObject d = post("signin.php", "emailAddress", who + tag + "@driver.example", "password", "secret", "usertype", "2",
				"deviceToken", token, "deviceType", "1").getJSONObject("details");
		SharedPrefrenceUtil.setPrefrence(context, "isLoginSignup", true);
		SharedPrefrenceUtil.setPrefrence(context, "isLoginSignupWithFB", true);
		SharedPrefrenceUtil.setPrefrence(context, "isVerified", true);
		SharedPrefrenceUtil.setPrefrence(context, "userId", d.getString("driverId"));
		SharedPrefrenceUtil.setPrefrence(context, "carNumber", d.getString("carReg"));
		SharedPrefrenceUtil.setPrefrence(context, "carMakeModel", d.getString("carNumber"));
		for (String key : new String[] { "drivingExperience", "carType", "onOffStatus", "address", "firstName", "secondName",
				"mobileNumber", "emailAddress", "currentLatitude", "currentLongitude", "photo" }) {
			SharedPrefrenceUtil.setPrefrence(context, key, d.getString(key));
		}
	}

	/** A verified passenger who came through Facebook (fb_login, then verify_account); returns the userId. */
	protected String newPassenger(String who) throws Exception {
		JSONObject d = post("fb_login.php", "facebookId", "fb" + who + tag, "firstName", "Pat", "secondName", who, "photo", "",
				"currentLatitude", "" + LAT, "currentLongitude", "" + (LNG + 0.01), "deviceToken", "", "deviceType", "1",
				"usertype", "1", "manual", "1", "mobileNumber", "0861234567", "emailAddress", who + tag + "@pass.example",
				"address", "5 Rue " + who).getJSONObject("details");
		post("verify_account.php", "verificationCode", d.getString("verificationCode"), "usertype", "1", "userId", d.getString("userId"));
		return d.getString("userId");
	}

	/** The passenger posts a job (job.php action 1, as CustMakeBidActivity sends it); returns its jobId. */
	protected String postJob(String userId, double kmNorth, String pickup, String bid) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		post("job.php", "action", "1", "userId", userId, "carType", "0, 4", "pickupTime", "" + (now + 3600), "deliveryTime",
				"" + (now + 7200), "pickupLatitude", "" + (LAT + kmNorth / 111.2), "pickupLongitude", "" + LNG, "destinationLatitude",
				"" + (LAT - 0.02), "destinationLongitude", "" + (LNG + 0.02), "pickupAddress", pickup, "destinationAddress",
				"To " + pickup, "notefordriver", "Two bags", "directdelivery", "0", "personNumber", "2", "parcelSize", "0",
				"bidAmount", bid, "jobRange", "60");
		return post("get_user_history.php", "userId", userId).getJSONArray("details").getJSONObject(0).getString("jobId");
	}

	/** The driver's offer (made as the other phone) and the passenger's accept. */
	protected void bind(String jobId, String driverId, String userId) throws Exception {
		post("take_job.php", "driverId", driverId, "userId", userId, "jobId", jobId, "amountDone", "", "noteforCustomer", "On my way");
		post("accept_driver.php", "driverId", driverId, "jobId", jobId);
	}

	protected static GoogleMap jobMap(Activity home) {
		return ((MapView) home.findViewById(R.id.fragment_driver_google_map_mapview)).getMap();
	}

	protected static Marker marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers()) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		return null;
	}

	/** The texts of the rows the screen added to a container. */
	protected static String rows(Activity screen, int container) {
		LinearLayout rows = (LinearLayout) screen.findViewById(container);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			text.append(((TextView) rows.getChildAt(i).findViewById(R.id.row_textview_title)).getText()).append('\n');
		}
		return text.toString();
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	protected static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	/** Waits for an alert with that message, then presses its button. */
	protected static void answer(final String message, int button) throws Exception {
		waitFor("the alert \"" + message + "\"", () -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return alert != null && alert.isShowing() && message.equals(shadowOf(alert).getMessage().toString());
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static boolean shown(Activity screen, int id) {
		View view = screen.findViewById(id);
		return view.isShown();
	}

	protected String jobId;

	/** Home with the driver's open job (taken and accepted) on the map. */
	protected HomeActivity openJob(String who, boolean started) throws Exception {
		String driverId = newDriver(who);
		signIn(who, "");
		String userId = newPassenger(who);
		jobId = postJob(userId, 3, "Pick " + tag, "20");
		bind(jobId, driverId, userId);
		if (started) {
			post("start_job.php", "driverId", driverId, "jobId", jobId);
		}
		backend.takePushes();
		HomeActivity home = start(HomeActivity.class);
		waitFor("the open job", () -> jobMap(home).getMarkers().size() == 3);
		return home;
	}

	protected static Dialog jobDialog(Activity home) {
		click(home, R.id.relativone);
		return latestDialog();
	}
}
