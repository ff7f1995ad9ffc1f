package com.torlazo;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.torlazo.activity.LoginSignupActivity;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.customer.CustGoogleMapDestinationPointActivity;
import com.torlazo.activity.dashboard.customer.CustMakeBidActivity;
import com.torlazo.activity.dashboard.customer.CustViewJobNofityAcptRejtActivity;
import com.torlazo.activity.dashboard.customer.CustomerJobDoneAddRateActivity;
import com.torlazo.activity.dashboard.driver.DriverGetJobDetailsActivity;
import com.torlazo.activity.dashboard.driver.DriverJobDoneAddRateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A ride from sign-up to both ratings on one phone: the passenger (P) and the driver (D) take
 * turns, logging in through the landing and login screens and off through Home's drawer.
 */
public class RideEndToEndTest extends PassengerTestBase {

	/** Waits until a screen of that class is started; returns its intent (others started meanwhile are dropped). */
	private static Intent started(android.app.Activity from, Class<?> screen) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(screen.getSimpleName(), () -> {
			for (Intent next = nextStarted(from); next != null; next = nextStarted(from)) {
				if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits for the app's own message dialog (custom_dialog_error_msg) to say that. */
	private static void said(String message) throws Exception {
		waitFor(message, () -> alert() != null && alert().findViewById(R.id.textView_headder_massage) != null
				&& message.equals(((TextView) alert().findViewById(R.id.textView_headder_massage)).getText().toString()));
	}

	private HomeActivity logIn(int landingButton, String email) throws Exception {
		StartupAftSplashActivity landing = start(StartupAftSplashActivity.class);
		landing.findViewById(landingButton).performClick();
		LoginSignupActivity login = start(LoginSignupActivity.class, started(landing, LoginSignupActivity.class));
		type(login, R.id.activity_login_edittext_emailid, email);
		type(login, R.id.activity_login_edittext_password, PASSWORD);
		while (nextStarted(login) != null) { // screens the last user's taps started
		}
		login.findViewById(R.id.activity_login_button_login).performClick();
		return home = start(HomeActivity.class, started(login, HomeActivity.class));
	}

	private void logOff() throws Exception {
		openDrawerItem(home, 8);
		press(BUTTON_POSITIVE);
		started(home, StartupAftSplashActivity.class);
		// Home's log-off stops only a driver's map refresh; the passenger map's timer is stopped here
		closeApp();
	}

	@Test
	public void rideFromSignUpToBothRatings() throws Exception {
		String pEmail = email("p"), dEmail = email("d");
		String userId = account("1", pEmail, "Pat", lat, lng, "");
		String driverId = account("2", dEmail, "Dan", lat + 0.01, lng, "4");

		// P posts a job: pickup by long press, Go, drop-off, bid
		logIn(R.id.activity_startup_after_splash_textview_cust_signup, pEmail);
		GoogleMap map = ((MapView) home.findViewById(R.id.activity_google_map_mapview)).getMap();
		waitFor("Dan on P's map", () -> map.getMarkers().size() == 1);
		map.longPress(new LatLng(lat + 0.002, lng));
		home.findViewById(R.id.fragment_google_map_button_makebid).performClick();
		ActivityController<CustMakeBidActivity> bid = Robolectric.buildActivity(CustMakeBidActivity.class,
				started(home, CustMakeBidActivity.class)).setup();
		bid.get().findViewById(R.id.activity_make_bid_textview_select_dest).performClick();
		CustGoogleMapDestinationPointActivity destination = start(CustGoogleMapDestinationPointActivity.class,
				started(bid.get(), CustGoogleMapDestinationPointActivity.class));
		mapOf(destination).longPress(new LatLng(lat + 0.05, lng));
		destination.findViewById(R.id.btn_continue).performClick();
		bid.pause().resume();
		type(bid.get(), R.id.activity_make_bid_edittext_bid_amt, "25");
		bid.get().findViewById(R.id.activity_make_bid_button_submit).performClick();
		said("Your job has been posted. Drivers near you can now make offers.");
		alert().findViewById(R.id.textView_cancel).performClick();
		String jobId = history(userId).getString("jobId");
		backend.takePushes(); // the new-job push for D's phone; D finds the job on the map instead
		logOff();

		// D takes the job from the map
		logIn(R.id.activity_startup_after_splash_textview_driver_signup, dEmail);
		GoogleMap jobs = ((MapView) home.findViewById(R.id.fragment_driver_google_map_mapview)).getMap();
		waitFor("the job on D's map", () -> jobs.getMarkers().size() == 1);
		assertEquals("Bid Amount: 25", jobs.getMarkers().get(0).getSnippet());
		jobs.clickInfoWindow(jobs.getMarkers().get(0));
		DriverGetJobDetailsActivity details = start(DriverGetJobDetailsActivity.class,
				started(home, DriverGetJobDetailsActivity.class));
		type(details, R.id.activity_driver_view_job_nofity_edittext_not_cust, "On my way");
		details.findViewById(R.id.activity_signup_button_register).performClick();
		said("Your offer has been sent to the passenger.");
		logOff();

		// P accepts the offer the push brings
		logIn(R.id.activity_startup_after_splash_textview_cust_signup, pEmail);
		CustViewJobNofityAcptRejtActivity offer = start(CustViewJobNofityAcptRejtActivity.class, pushed("300"));
		waitFor("the offer", () -> texts(offer).contains("Note from Driver: On my way"));
		offer.findViewById(R.id.activity_signup_button_accept).performClick();
		answer("You have accepted Dan Test for this job.", BUTTON_POSITIVE);
		logOff();

		// D starts the job, marks it done and rates P
		logIn(R.id.activity_startup_after_splash_textview_driver_signup, dEmail);
		waitFor("D's open job", () -> home.findViewById(R.id.relativone).isShown());
		home.findViewById(R.id.relativone).performClick();
		latestDialog().findViewById(R.id.dialog_driver_by_map_textview_startjob).performClick();
		answer("The job has started.", BUTTON_POSITIVE);
		HomeActivity started = home = start(HomeActivity.class, started(home, HomeActivity.class));
		waitFor("D's started job", () -> started.findViewById(R.id.relativone).isShown());
		started.findViewById(R.id.relativone).performClick();
		latestDialog().findViewById(R.id.dialog_driver_by_map_textview_jobdone).performClick();
		answer("The job is done. Please rate the passenger.", BUTTON_POSITIVE);
		rate(start(DriverJobDoneAddRateActivity.class, started(started, DriverJobDoneAddRateActivity.class)), 4);
		logOff();

		// P marks the job done from the job bar and rates D
		logIn(R.id.activity_startup_after_splash_textview_cust_signup, pEmail);
		waitFor("P's job bar", () -> home.findViewById(R.id.relativtwo).isShown());
		home.findViewById(R.id.relativtwo).performClick();
		latestDialog().findViewById(R.id.dialog_jobdone).performClick();
		answer("The job is done. Please rate your driver.", BUTTON_POSITIVE);
		rate(start(CustomerJobDoneAddRateActivity.class, started(home, CustomerJobDoneAddRateActivity.class)), 5);
		logOff();

		assertEquals(jobId + "|" + driverId + "|1|1|5|4", fields(history(userId),
				"jobId driverId driver_jobdone user_jobdone user_rating driver_rating"));
	}
}
