package com.torlazo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.driver.DriverJobDoneAddRateActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;

/**
 * A signed-in driver on this phone, in a town far from other tests' places; passengers and their
 * jobs are played as the other phone through post(...).
 */
public abstract class DriverTestBase extends AppTestBase {

	static final double LAT = 48.8566, LNG = 2.3522;

	protected final String tag = String.valueOf(System.nanoTime());

	@Before
	public void setUpGps() {
		moveTo(LAT, LNG);
	}

	/** A new driver, signed up and verified (as LoginSignupActivity and SignupVerificationActivity send it). */
	protected String newDriver(String who) throws Exception {
		return signUp("2", who + tag + "@driver.example", true, "firstName", "Dan", "secondName", who, "mobileNumber",
				"0871112223", "address", "1 Rue de Rivoli", "currentLatitude", "" + LAT, "currentLongitude", "" + LNG,
				"deviceToken", "", "deviceType", "1", "carNumber", "Toyota Prius", "carReg", "12-D-345", "drivingExperience",
				"5", "carType", "4");
	}

	/** Signs the driver in on this phone, as LoginSignupActivity's sign-in handler does. */
	protected void signIn(String who, String token) throws Exception {
		signIn("2", who + tag + "@driver.example", token);
	}

	/** A verified passenger who came through Facebook (fb_login, then verify_account); returns the userId. */
	protected String newPassenger(String who) throws Exception {
		JSONObject d = post("fb_login.php", "facebookId", "fb" + who + tag, "firstName", "Pat", "secondName", who, "photo", "",
				"currentLatitude", "" + LAT, "currentLongitude", "" + (LNG + 0.01), "deviceToken", "", "deviceType", "1",
				"usertype", "1", "manual", "1", "mobileNumber", "0861234567", "emailAddress", who + tag + "@pass.example",
				"address", "5 Rue " + who).getJSONObject("details");
		return verifyAccount("1", d);
	}

	/** The passenger posts a job kmNorth of here (as CustMakeBidActivity sends it); returns its jobId. */
	protected String postJob(String userId, double kmNorth, String pickup, String bid) throws Exception {
		return postJob(userId, "pickupLatitude", "" + (LAT + kmNorth / 111.2), "pickupLongitude", "" + LNG,
				"destinationLatitude", "" + (LAT - 0.02), "destinationLongitude", "" + (LNG + 0.02), "pickupAddress", pickup,
				"destinationAddress", "To " + pickup, "directdelivery", "0", "bidAmount", bid, "jobRange", "60");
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

	/** The job as the server now holds it. */
	protected static JSONObject serverJob(String jobId) throws Exception {
		return post("getNotifyByDriverJob.php", "jobId", jobId).getJSONObject("details");
	}

	/** Taps Job done on a started job's screen: the rating screen opens for the job, which the server holds done. */
	protected void jobDoneOpensTheRating(Activity screen) throws Exception {
		click(screen, R.id.activity_signup_button_job_done);
		waitFor("the rating screen", () -> {
			Intent next = nextStarted(screen);
			return next != null && next.getComponent().getClassName().equals(DriverJobDoneAddRateActivity.class.getName())
					&& jobId.equals(next.getStringExtra("jobId"));
		});
		assertEquals("1", serverJob(jobId).getString("driver_jobdone"));
	}

	/** A passenger whose two earlier jobs a driver did and rated 4 and 5 (a rating of 4.5); returns the userId. */
	protected String ratedPassenger(String who) throws Exception {
		String userId = newPassenger(who), driverId = newDriver(who + "Rater");
		for (String rating : new String[] { "4", "5" }) {
			String job = postJob(userId, 2, who + rating + tag, "10");
			bind(job, driverId, userId);
			post("job_done.php", "usertype", "2", "driverId", driverId, "jobId", job, "parcelReceiver", "");
			post("add_rating.php", "rating", rating, "jobId", job, "userId", userId, "driverId", driverId, "userType", "2");
			post("job_done.php", "usertype", "1", "jobId", job);
		}
		return userId;
	}
}
