package com.torlazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlazo.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The start: plays the phone's launcher on the backend replacement, as the README says
 * (mvn -q test -Dtest=Launch). Not named like a test, so the suite doesn't run it. The landing
 * screen's ad flipper may tick before its ads arrive, which Robolectric's own flipper can't take.
 */
@Config(shadows = EmptyFlipperShadow.class)
public class Launch extends AppTestBase {

	@Test
	public void launch() {
		Activity splash = start(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = nextStarted(splash);
		Activity screen = start(activityClass(next), next);
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
