package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.torlazo.activity.dashboard.HomeActivity;
import com.google.android.gms.maps.GoogleMap;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** DriverGetJobGoogleMapFragment, Home's drawer item 0 for a driver. */
public class DriverMapTest extends DriverTestBase {

	@Test
	public void openJobsAreMarkersAndTheChosenRangeReachesTheServer() throws Exception {
		newDriver("Range");
		signIn("Range", "");
		postJob(newPassenger("Near"), 5, "Near " + tag, "15");
		postJob(newPassenger("Far"), 25, "Far " + tag, "40");
		HomeActivity home = start(HomeActivity.class);
		GoogleMap map = jobMap(home);
		waitFor("the job 5 km away", () -> marker(map, "To Near " + tag) != null);
		assertEquals("Bid Amount: 15", marker(map, "To Near " + tag).getSnippet());
		assertNull(marker(map, "To Far " + tag));

		TextView range = (TextView) home.findViewById(R.id.fragment_driver_get_job_textview_range);
		assertTrue(range.isShown());
		range.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Select the range in KM: 30", range.getText().toString());
		click(home, R.id.text_refresh);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("the job 25 km away", () -> marker(map, "To Far " + tag) != null);
		assertEquals("Bid Amount: 40", marker(map, "To Far " + tag).getSnippet());
	}
}
