/*
 * Drives the launch and landing screens under Robolectric against the test backend: the splash's
 * GCM registration and the device token the server then checks, the splash's dialogs when the
 * internet or location is off, the landing's four choices and the server's ads, and the banner
 * timer across a recreation. Context, backend and post come from AccountTestBase, and each test
 * starts its own activities, so none relies on another's screens. Where a tap leads is checked by
 * assertWebPage and assertLoginSignup, which read the started intent and then open its screen or
 * read the stored preference.
 */
package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.google.android.gcm.GCMRegistrar;
import com.torlazo.activity.LoginSignupActivity;
import com.torlazo.activity.SplashActivity;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.utils.WEB;

import java.time.Duration;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class LaunchLandingTest extends AccountTestBase {

	@Test
	public void launchRegistersWithGcmAndLoginHandsTheTokenToTheServer() throws Exception {
		String email = email("p");
		String id = account("1", email);
		start(SplashActivity.class);
		// Idling the main looper runs the splash's queued work, so the registration request has
		// been sent out by the next line.
		shadowOf(Looper.getMainLooper()).idle();
		// Google's answer to the registration reaches the app's GCM service, as the system runs it
		Intent registration = shadowOf((Application) context).getNextStartedService();
		// handleIntent runs the service's onHandleIntent on the test thread, so the token is
		// stored before the preference is read below.
		Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
		String token = SharedPrefrenceUtil.getPrefrence(context, "devicetoken", "");
		assertEquals(GCMRegistrar.getRegistrationId(context), token);
		// The equality alone would pass if both sides were the "" default, so this check makes
		// sure a token was really saved.
		assertFalse(token.isEmpty());

		HomeActivity home = logIn(PASSENGER, email);
		// Item 0 and item 3 carry the passenger drawer's texts, which shows the login took the
		// passenger role.
		assertEquals("Passenger area, bid for a car", drawerItem(home, 0));
		assertEquals("Contact us", drawerItem(home, 3));
		// the server keeps the login's token: polls with it pass, another device's is turned away
		assertEquals("1", post("get_drivers.php", "userId", id, "deviceToken", token).getString("Success"));
		assertEquals("-1", post("get_drivers.php", "userId", id, "deviceToken", "APA91bother").getString("Success"));
	}

	@Test
	public void launchWithoutInternetOffersWifiSettingsAndWithoutLocationTheLocationSettings() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// A null active network makes the splash see no internet, which brings up the Connect
		// dialog.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashActivity splash = start(SplashActivity.class);
		AlertDialog connect = alert();
		assertEquals("You don't have internet connection.", message(connect));
		assertEquals("Connect", connect.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		ok(connect);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted(splash).getAction());
		// Four seconds of idling with nothing else started shows the splash does not move on while
		// the dialog's case holds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(nextStarted(splash));

		// The network saved before is put back, so the second half fails only because both
		// location providers are off.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		splash = start(SplashActivity.class);
		AlertDialog settings = alert();
		assertEquals("Location is not enabled. Do you want to go to the settings menu?", message(settings));
		ok(settings);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(splash).getAction());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(nextStarted(splash));
	}

	@Test
	public void landingOffersItsFourChoicesAndTheServersAds() throws Exception {
		// The ads are fetched from the server first, so the flipper's count and each child's URL
		// can be compared with them.
		final JSONArray ads = post("get_advertise.php").getJSONArray("details");
		StartupAftSplashActivity landing = start(StartupAftSplashActivity.class);
		// the four choices have room between the banner flipper and the ad
		for (int choice : new int[] { PASSENGER, DRIVER, R.id.activity_startup_after_splash_textview_about_car,
				R.id.activity_startup_after_splash_textview_cont_us }) {
			Rect shown = new Rect();
			// getGlobalVisibleRect returns false when the view is fully clipped, and the height
			// check rejects a zero-height strip between the banner and the ad.
			assertTrue(landing.findViewById(choice).getGlobalVisibleRect(shown) && shown.height() > 0);
		}
		final ViewFlipper flipper = (ViewFlipper) landing.findViewById(R.id.view_flipper);
		waitFor("the ads", () -> flipper.getChildCount() == ads.length());
		flipper.getChildAt(1).performClick();
		String url = ads.getJSONObject(1).getString("url");
		// The second ad's URL must differ from its neighbours', otherwise the opened page could
		// not prove which child was tapped.
		assertFalse(url.equals(ads.getJSONObject(0).getString("url")) || url.equals(ads.getJSONObject(2).getString("url")));
		assertWebPage(url, nextStarted(landing));

		landing.findViewById(R.id.activity_startup_after_splash_textview_about_car).performClick();
		// About car opens the backend's content page with id 5 in the app's web screen.
		assertWebPage(backend.baseUrl() + "content.php?id=5", nextStarted(landing));

		landing.findViewById(R.id.activity_startup_after_splash_textview_cont_us).performClick();
		Intent chooser = nextStarted(landing);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Contact us wraps an ACTION_SEND mail in a chooser, and the mail's first recipient is the
		// app's email_to string.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(landing.getString(R.string.email_to), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		landing.findViewById(PASSENGER).performClick();
		// Passenger stores usertype "1" and Driver "2", next to the user_type extra in the intent.
		assertLoginSignup(nextStarted(landing), "Passenger", "1");
		landing.findViewById(DRIVER).performClick();
		Intent driver = nextStarted(landing);
		assertLoginSignup(driver, "Driver", "2");

		// the login screen shows the same ads; a tap opens the ad's page
		LoginSignupActivity screen = loginSignup(driver);
		ViewFlipper screenAds = (ViewFlipper) screen.findViewById(R.id.view_flipper);
		// The login screen's flipper holds as many ads as the server sent, so the same list is
		// shown there.
		assertEquals(ads.length(), screenAds.getChildCount());
		screenAds.getChildAt(2).performClick();
		assertWebPage(ads.getJSONObject(2).getString("url"), nextStarted(screen));
	}

	@Test
	public void landingsBannerTimerEndsWithTheScreen() throws Exception {
		ActivityController<StartupAftSplashActivity> landing = Robolectric.buildActivity(StartupAftSplashActivity.class);
		// timersStartedBy returns the threads started during the call; exactly one timer per
		// creation of the screen is expected.
		Set<Thread> first = SplashRouteTest.timersStartedBy(landing::setup);
		assertEquals(1, first.size());
		withAds(landing.get());
		// turning the phone makes the screen anew
		Set<Thread> second = SplashRouteTest.timersStartedBy(landing::recreate);
		assertEquals(1, second.size());
		// After the recreation the first screen's timer has ended, so turning the phone leaves no
		// earlier timer running.
		SplashRouteTest.assertEnded(first);
		withAds(landing.get());
		landing.pause().stop().destroy();
		// Destroying the screen ends the second timer as well.
		SplashRouteTest.assertEnded(second);
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp-xxhdpi") // 1233 pixels wide, between the ads' sizes
	public void adsShowOnAScreenOfAnotherWidth() throws Exception {
		StartupAftSplashActivity landing = withAds(start(StartupAftSplashActivity.class));
		final ImageView banner = (ImageView) ((ViewFlipper) landing.findViewById(R.id.view_flipper)).getChildAt(0);
		// Picasso hands its pictures over in batches, 200 ms apart
		waitFor("the banner's picture", () -> {
			// Advancing the clock by 200 ms inside the condition lets Picasso's next batch be
			// delivered; without it the paused looper never hands the picture over.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return banner.getDrawable() != null;
		});
		// At 1233 pixels wide the banner is expected to get the 1440-pixel picture.
		assertEquals(1440, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		landing.findViewById(PASSENGER).performClick();
		// The login screen still opens from the landing at this screen width.
		loginSignup(nextStarted(landing));
	}

	/**
	 * Checks that the intent targets WEB, then starts it and compares the URL its WebView last
	 * loaded and the toast it showed with the expected URL.
	 */
	private void assertWebPage(String url, Intent intent) {
		assertEquals(WEB.class.getName(), intent.getComponent().getClassName());
		WEB web = start(WEB.class, intent);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("URL :: " + url, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks that the intent opens the login screen with the given user_type extra and that the
	 * matching usertype preference was stored.
	 */
	private void assertLoginSignup(Intent intent, String userType, String usertypePref) {
		assertEquals(LoginSignupActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(userType, intent.getStringExtra("user_type"));
		assertEquals(usertypePref, SharedPrefrenceUtil.getPrefrence(context, "usertype", ""));
	}
}
