/*
 * Checks which screen SplashActivity opens after its delay, chosen from the login and verified
 * preferences. It also checks that the Timer the splash starts ends when the splash is left and
 * starts again on return. routeAfterSplash advances the main looper 3 seconds and reads the next
 * started Intent. timersStartedBy and assertEnded find Timer threads by their names.
 */
package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torlazo.activity.SignupVerificationActivity;
import com.torlazo.activity.SplashActivity;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.utils.SharedPrefrenceUtil;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashRouteTest extends AppTestBase {

	private String routeAfterSplash() {
		SplashActivity splash = start(SplashActivity.class);
		// idleFor runs the delayed tasks due within 3 seconds, so a splash delay of up to that
		// fires without real waiting.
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
		// All three flags set leads home; the next test leaves out isVerified and lands on
		// verification instead.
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

	@Test
	public void positionTimerStopsWhenTheSplashIsLeftAndStartsAgainOnReturn() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
		// setup runs the activity up to resume; the threads alive before and after it are compared
		// to find the new timer.
		Set<Thread> timer = timersStartedBy(splash::setup);
		assertEquals(1, timer.size());
		// the user switches to another app, then comes back
		splash.pause().stop();
		assertEnded(timer);
		Set<Thread> again = timersStartedBy(() -> splash.restart().resume());
		assertEquals(1, again.size());
		// A pause alone is enough to end the restarted timer.
		splash.pause();
		assertEnded(again);
	}

	/** The java.util.Timer threads that the step starts. */
	static Set<Thread> timersStartedBy(Runnable step) {
		// java.util.Timer names its threads "Timer-" plus a number, which timerThreads matches.
		Set<Thread> before = timerThreads();
		step.run();
		Set<Thread> started = timerThreads();
		// Removing the earlier threads keeps only those the step started; a timer that ended
		// before this snapshot would not be counted.
		started.removeAll(before);
		return started;
	}

	private static Set<Thread> timerThreads() {
		Set<Thread> timers = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
				timers.add(thread);
			}
		}
		return timers;
	}

	/** A cancelled timer's thread ends at once. */
	static void assertEnded(Set<Thread> timers) throws InterruptedException {
		for (Thread thread : timers) {
			// Each thread gets up to 2 seconds to end before the test fails with its name.
			thread.join(2000);
			assertFalse(thread.getName() + " still runs", thread.isAlive());
		}
	}
}
