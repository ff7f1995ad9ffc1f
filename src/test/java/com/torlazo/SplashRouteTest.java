package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torlazo.activity.SignupVerificationActivity;
import com.torlazo.activity.SplashActivity;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.utils.SharedPrefrenceUtil;

import java.time.Duration;

import org.junit.Test;

public class SplashRouteTest extends AppTestBase {

	private String routeAfterSplash() {
		SplashActivity splash = start(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = nextStarted(splash);
		return next.getComponent().getClassName();
	}

	@Test
	public void notLoggedInGoesToLanding() {
		assertEquals(StartupAftSplashActivity.class.getName(), routeAfterSplash());
	}

	@Test
	public void loggedInAndVerifiedGoesHome() {
		SharedPrefrenceUtil.setPrefrence(context, "isLoginSignup", true);
		SharedPrefrenceUtil.setPrefrence(context, "isLoginSignupWithFB", true);
		SharedPrefrenceUtil.setPrefrence(context, "isVerified", true);
		assertEquals(HomeActivity.class.getName(), routeAfterSplash());
	}

	@Test
	public void loggedInNotVerifiedGoesToVerification() {
		SharedPrefrenceUtil.setPrefrence(context, "isLoginSignup", true);
		SharedPrefrenceUtil.setPrefrence(context, "isLoginSignupWithFB", true);
		assertEquals(SignupVerificationActivity.class.getName(), routeAfterSplash());
	}
}
