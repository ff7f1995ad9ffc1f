package com.torlazo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
}
