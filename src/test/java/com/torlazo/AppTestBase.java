package com.torlazo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * Runs the app on Robolectric's phone against one backend replacement for the whole run: the
 * app's base-URL setting is pointed at it before any screen reads WebServiceURL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final Backend backend = Backend.start();

	static {
		System.setProperty("torlazo.baseUrl", backend.baseUrl());
	}

	protected Context context;

	@Before
	public void setUpPhone() {
		context = RuntimeEnvironment.getApplication();
		// A new app process: no position read yet.
		Constants.gpsLatitude = "0.0";
		Constants.gpsLongitude = "0.0";
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * Closes the app as its process would end: the maps' refresh timer stops, and frames still due
	 * (an EditText's error popup, say) are drawn while the app is there.
	 */
	@After
	public void closeApp() {
		if (HomeActivity.timer != null) {
			HomeActivity.timer.cancel();
			HomeActivity.timer = null;
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Idles the main looper until the condition holds: AQuery answers from its own threads. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		assertTrue("timed out waiting for " + what, false);
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		return controller.setup().get();
	}

	/**
	 * Hands each push of that type that the backend recorded to the phone as Google's service
	 * would: a RECEIVE broadcast, which the GCM receiver turns into a run of GCMIntentService.
	 */
	protected void deliverPushes(String msgType) {
		for (Map<String, String> push : backend.takePushes()) {
			if (!msgType.equals(push.get("msgType"))) {
				continue;
			}
			Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
			intent.setPackage(context.getPackageName());
			for (Map.Entry<String, String> extra : push.entrySet()) {
				if (!extra.getKey().equals("token")) {
					intent.putExtra(extra.getKey(), extra.getValue());
				}
			}
			context.sendBroadcast(intent);
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf((Application) context).getNextStartedService();
			Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
		}
	}

	/**
	 * Plays the other side of a job (another phone) straight against the backend: posts the
	 * key/value pairs to the script and returns its "data" object.
	 */
	protected static JSONObject post(String script, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + script).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return new JSONObject(scanner.useDelimiter("\\A").next()).getJSONObject("data");
		}
	}

	/** The screen that the activity started last, or null. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The password of the accounts the tests make straight at the backend. */
	protected static final String PASSWORD = "secret1";

	protected static String email(String who) {
		return who + System.nanoTime() + "@mail.example";
	}

	/**
	 * Signs an account up straight at the backend as the sign-up screen sends it (signup.php with the
	 * email, PASSWORD and those profile fields), and verifies it unless told otherwise; returns its id.
	 */
	protected static String signUp(String usertype, String email, boolean verified, String... profile) throws Exception {
		JSONObject signedUp = post("signup.php", prefixed(profile, "usertype", usertype, "emailAddress", email,
				"password", PASSWORD)).getJSONObject("details");
		return verified ? verifyAccount(usertype, signedUp) : signedUp.getString("userId");
	}

	/** Verifies a new account with the code the backend gave it, as SignupVerificationActivity does; returns its id. */
	protected static String verifyAccount(String usertype, JSONObject signedUp) throws Exception {
		String id = signedUp.getString("userId");
		post("verify_account.php", "usertype", usertype, "userId", id, "driverId", id, "verificationCode",
				signedUp.getString("verificationCode"));
		return id;
	}

	/**
	 * Signs in on this phone as LoginSignupActivity's sign-in handler does: with the phone's GCM token (as
	 * registration stores it), signin.php, then the prefs the handler stores; returns the account's id.
	 */
	protected String signIn(String usertype, String email, String deviceToken) throws Exception {
		SharedPrefrenceUtil.setPrefrence(context, "usertype", usertype);
		SharedPrefrenceUtil.setPrefrence(context, "devicetoken", deviceToken);
		JSONObject d = post("signin.php", "emailAddress", email, "password", PASSWORD, "usertype", usertype,
				"deviceToken", deviceToken, "deviceType", "1").getJSONObject("details");
		for (String key : new String[] { "isLoginSignup", "isLoginSignupWithFB", "isVerified" }) {
			SharedPrefrenceUtil.setPrefrence(context, key, true);
		}
		String id = d.getString(usertype.equals("1") ? "userId" : "driverId");
		SharedPrefrenceUtil.setPrefrence(context, "userId", id);
		if (usertype.equals("2")) {
			SharedPrefrenceUtil.setPrefrence(context, "carNumber", d.getString("carReg"));
			SharedPrefrenceUtil.setPrefrence(context, "carMakeModel", d.getString("carNumber"));
		}
		for (String key : (usertype.equals("2") ? "drivingExperience carType onOffStatus " : "")
				.concat("address firstName secondName mobileNumber emailAddress currentLatitude currentLongitude photo")
				.split(" ")) {
			SharedPrefrenceUtil.setPrefrence(context, key, d.getString(key));
		}
		return id;
	}

	/**
	 * The passenger's job, posted as CustMakeBidActivity posts one (job.php action 1: two people with bags,
	 * by taxi or car, picked up in an hour), with those places and bid; returns its id.
	 */
	protected static String postJob(String userId, String... placesAndBid) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		post("job.php", prefixed(placesAndBid, "action", "1", "userId", userId, "carType", "0, 4", "pickupTime",
				"" + (now + 3600), "deliveryTime", "" + (now + 7200), "personNumber", "2", "parcelSize", "0",
				"notefordriver", "Two bags"));
		return history(userId).getString("jobId");
	}

	/** The passenger's newest job as the server now holds it. */
	protected static JSONObject history(String userId) throws Exception {
		return post("get_user_history.php", "userId", userId).getJSONArray("details").getJSONObject(0);
	}

	/** The prefix's key/value pairs, then the fields'. */
	private static String[] prefixed(String[] fields, String... prefix) {
		String[] all = Arrays.copyOf(prefix, prefix.length + fields.length);
		System.arraycopy(fields, 0, all, prefix.length, fields.length);
		return all;
	}

	/**
	 * Hands the phone the pushes of that type; returns the screen the last one started. (Robolectric
	 * hands started screens and services back newest first.)
	 */
	protected Intent pushed(String msgType) {
		ShadowApplication app = shadowOf((Application) context);
		while (app.getNextStartedActivity() != null || app.getNextStartedService() != null) {
		}
		deliverPushes(msgType);
		Intent last = app.getNextStartedActivity();
		while (app.getNextStartedActivity() != null) {
		}
		return last;
	}

	/** Gives the phone a GPS fix there. */
	protected void moveTo(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps that item of Home's drawer. */
	protected static void openDrawerItem(HomeActivity home, int position) {
		shadowOf((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static String alertMessage() {
		return alert() == null ? null : message(alert());
	}

	/** Waits for the alert saying that, then presses its button. */
	protected static void answer(String message, int button) throws Exception {
		waitFor("the alert \"" + message + "\"", () -> alert() != null && alert().isShowing() && message.equals(alertMessage()));
		press(button);
	}

	/** Presses a button of the latest alert, which hands the press on through the main looper. */
	protected static void press(int which) {
		alert().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the timer still takes tasks (a cancelled one refuses them). */
	protected static boolean live(Timer timer) {
		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 3600000);
			return true;
		} catch (IllegalStateException cancelled) {
			return false;
		}
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}
}
