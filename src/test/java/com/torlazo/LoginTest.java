/*
 * Exercises login, log-off, forgot-password and Facebook sign-in under Robolectric against the
 * test server, creating accounts with account() and checking each result both on screen and in the
 * preferences read through pref. The Facebook user is chosen by the facebook.user.id and
 * facebook.user.name system properties, which facebookLogin sets and the @After method clears, so
 * one test's Facebook user does not carry into the next. For Facebook sign-ups the names the
 * server kept are read back through savedName, and the stored car and phone fields through pref.
 */
package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.torlazo.activity.Activity_Login_After_Facebook_Customer;
import com.torlazo.activity.Activity_Login_After_Facebook_Driver;
import com.torlazo.activity.ForgotPasswordActivity;
import com.torlazo.activity.LoginSignupActivity;
import com.torlazo.activity.SignupVerificationActivity;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.fragment.driver.DriverGetJobGoogleMapFragment;
import com.torlazo.service.UpdateCustomerLocationService;
import com.torlazo.utils.SharedPrefrenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

public class LoginTest extends AccountTestBase {

	@After
	public void signOutOfFacebook() {
		// System properties live for the whole JVM, so they are cleared after each test.
		System.clearProperty("facebook.user.id");
		System.clearProperty("facebook.user.name");
	}

	private String pref(String key) {
		// A missing key reads as "", which is what the log-off checks expect once the values are
		// removed.
		return SharedPrefrenceUtil.getPrefrence(context, key, "");
	}

	@Test
	public void driverLogsInToTheDriversDrawerAndLogsOffToTheLanding() throws Exception {
		String email = email("d");
		String id = account("2", email);
		final HomeActivity home = logIn(DRIVER, email);
		assertEquals("Drivers, jobs are on the map", drawerItem(home, 0));
		assertEquals("Email us", drawerItem(home, 3));
		// The driver's home shows the job map fragment in frame_container.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DriverGetJobGoogleMapFragment);
		assertEquals(id, pref("userId"));
		assertEquals("12-D-345", pref("carNumber"));

		// Drawer item 8 leads to the log-off confirmation.
		openDrawerItem(home, 8);
		AlertDialog logOff = alert();
		assertEquals("Are you sure want to log off?", message(logOff));
		ok(logOff);
		Intent landing = awaitStarted(home);
		assertEquals(StartupAftSplashActivity.class.getName(), landing.getComponent().getClassName());
		// The home screen finishes, so Back cannot return to it after logging off.
		assertTrue(home.isFinishing());
		assertEquals("", pref("userId"));
		assertEquals("", pref("usertype"));
		// The default passed here is true, so the check passes only if false was actually written.
		assertFalse(SharedPrefrenceUtil.getPrefrence(context, "isLoginSignup", true));
	}

	@Test
	public void passengerWithADriverOnTheWayLogsOffAndTheLocationServiceStops() throws Exception {
		String email = email("p");
		String id = account("1", email);
		String dan = account("2", email("d"));
		String jobId = postJob(id, "pickupLatitude", "53.35", "pickupLongitude", "-6.26", "pickupAddress", "1 Main Street",
				"destinationLatitude", "53.4", "destinationLongitude", "-6.26", "destinationAddress", "9 High Street", "bidAmount", "20");
		// The driver takes the job and is accepted, so the passenger logs in with a driver already
		// on the way.
		post("take_job.php", "driverId", dan, "userId", id, "jobId", jobId, "amountDone", "", "noteforCustomer", "On my way");
		post("accept_driver.php", "driverId", dan, "jobId", jobId);
		HomeActivity home = logIn(PASSENGER, email);
		// the map sends the passenger's position to the driver while the job runs
		ShadowApplication app = shadowOf((Application) context);
		// Started services are taken from the queue one by one until the location service turns
		// up.
		waitFor("the location service", () -> {
			Intent started = app.getNextStartedService();
			return started != null && started.getComponent().getClassName().equals(UpdateCustomerLocationService.class.getName());
		});
		// Stops recorded so far are drained, so the stop read after logging off is the one the
		// log-off caused.
		while (app.getNextStoppedService() != null) {
		}

		openDrawerItem(home, 8);
		ok(alert());
		awaitStarted(home);
		Intent stopped = app.getNextStoppedService();
		// A missing stop maps to null, so the assertion fails with a message instead of a
		// NullPointerException.
		assertEquals(UpdateCustomerLocationService.class.getName(), stopped == null ? null : stopped.getComponent().getClassName());
	}

	@Test
	public void loginRefusesAnEmptyPasswordAWrongOneAndAnUnverifiedAccountAndForgotPasswordAnUnknownAddress() throws Exception {
		String email = email("p");
		account("1", email);
		String unverified = email("u");
		account("1", unverified, false);
		final LoginSignupActivity screen = loginSignup(PASSENGER);
		type(screen, R.id.activity_login_edittext_emailid, email);
		screen.findViewById(R.id.activity_login_button_login).performClick();
		// An empty password is refused with a field error before any request, so no dialog
		// appears.
		assertEquals("Enter the password", error(screen, R.id.activity_login_edittext_password));
		assertNull(alert());
		type(screen, R.id.activity_login_edittext_password, "wrong1");
		assertEquals("Invalid email address or password.",
				message(awaitDialog(() -> screen.findViewById(R.id.activity_login_button_login).performClick())));
		type(screen, R.id.activity_login_edittext_emailid, unverified);
		type(screen, R.id.activity_login_edittext_password, PASSWORD);
		assertEquals("Your account is not verified yet.",
				message(awaitDialog(() -> screen.findViewById(R.id.activity_login_button_login).performClick())));
		// None of the three refusals opens a screen.
		assertNull(nextStarted(screen));

		screen.findViewById(R.id.activity_login_forgot_password).performClick();
		final ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, nextStarted(screen));
		forgot.findViewById(R.id.activity_forgot_password_button).performClick();
		// An empty address is refused on the field before anything is sent.
		assertEquals("Enter the email address", error(forgot, R.id.activity_forgot_password_edittext_emailid));
		type(forgot, R.id.activity_forgot_password_edittext_emailid, email("nobody"));
		AlertDialog unknown = awaitDialog(() -> forgot.findViewById(R.id.activity_forgot_password_button).performClick());
		assertEquals("No account has this email address.", message(unknown));
		ok(unknown);
		// After an unknown address the screen stays open for another try.
		assertFalse(forgot.isFinishing());
	}

	@Test
	public void forgotPasswordSendsTheAddressAndCloses() throws Exception {
		String email = email("p");
		account("1", email);
		LoginSignupActivity screen = loginSignup(PASSENGER);
		screen.findViewById(R.id.activity_login_forgot_password).performClick();
		final ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, nextStarted(screen));
		type(forgot, R.id.activity_forgot_password_edittext_emailid, email);
		AlertDialog sent = awaitDialog(() -> forgot.findViewById(R.id.activity_forgot_password_button).performClick());
		// The expected message is taken from the server for the same address and usertype "1".
		assertEquals(post("forgot_pass.php", "emailAddress", email, "usertype", "1").getString("Message"), message(sent));
		ok(sent);
		// A sent address closes the screen once its dialog is confirmed.
		assertTrue(forgot.isFinishing());
	}

	/** Signs in to Facebook (the stand-in) as this user and taps the login screen's Facebook button. */
	private Intent facebookLogin(int choice, String facebookId) throws Exception {
		System.setProperty("facebook.user.id", facebookId);
		System.setProperty("facebook.user.name", "Fionn Kelly");
		LoginSignupActivity screen = loginSignup(choice);
		screen.findViewById(R.id.fb_login_button).performClick();
		// Returns the intent of the screen the Facebook button led to, so callers check where a
		// known or new user lands.
		return awaitStarted(screen);
	}

	@Test
	public void knownFacebookUserGoesHome() throws Exception {
		// nanoTime gives a Facebook id no earlier run has used, so the server holds no record for
		// it beforehand.
		String facebookId = "fb" + System.nanoTime();
		// a passenger who completed the Facebook profile and verified the number earlier
		JSONObject saved = post("fb_login.php", "manual", "1", "usertype", "1", "facebookId", facebookId, "firstName", "Fionn",
				"secondName", "Kelly", "mobileNumber", "0871234567", "emailAddress", email("f"), "address", "3 Dock Rd")
				.getJSONObject("details");
		// The saved account is verified, so the login should go straight home.
		verifyAccount("1", saved);

		Intent home = facebookLogin(PASSENGER, facebookId);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// The stored userId and mobile number come from the server's record of this Facebook user.
		assertEquals(saved.getString("userId"), pref("userId"));
		assertEquals("0871234567", pref("mobileNumber"));
		assertEquals("Passenger area, bid for a car", drawerItem(start(HomeActivity.class, home), 0));
	}

	@Test
	public void newFacebookPassengerCompletesTheProfileAndVerifies() throws Exception {
		String facebookId = "fb" + System.nanoTime();
		Intent next = facebookLogin(PASSENGER, facebookId);
		assertEquals(Activity_Login_After_Facebook_Customer.class.getName(), next.getComponent().getClassName());
		final Activity_Login_After_Facebook_Customer profile = start(Activity_Login_After_Facebook_Customer.class, next);
		// The profile form starts with the first and last name from Facebook.
		assertEquals("Fionn", text(profile, R.id.fragment_customer_profile_edittext_first_name));
		assertEquals("Kelly", text(profile, R.id.fragment_customer_profile_edittext_last_name));
		type(profile, R.id.fragment_customer_profile_edittext_first_name, "Finn");
		type(profile, R.id.fragment_customer_profile_edittext_last_name, "Kelly-Byrne");
		type(profile, R.id.fragment_customer_profile_edittext_mobilenumber, "0872222222");
		type(profile, R.id.fragment_customer_profile_edittext_email_address, email("f"));
		type(profile, R.id.fragment_customer_profile_edittext_address, "4 Mill Ln");
		// The save confirmation is OKed before the verification screen is opened from the next
		// started intent.
		AlertDialog saved = awaitDialog(() -> profile.findViewById(R.id.fragment_customer_profile_button_final_login).performClick());
		ok(saved);
		Intent verification = nextStarted(profile);
		assertEquals(SignupVerificationActivity.class.getName(), verification.getComponent().getClassName());
		verify(start(SignupVerificationActivity.class, verification));
		assertEquals("0872222222", pref("mobileNumber"));
		// The server keeps the edited names, not the ones Facebook gave.
		assertEquals("Finn|Kelly-Byrne", savedName("1", facebookId));
	}

	@Test
	public void newFacebookDriverCompletesTheProfileWithTheCarAndVerifies() throws Exception {
		// the login screen hides the Facebook button for drivers; the tap reaches it all the same
		String facebookId = "fb" + System.nanoTime();
		Intent next = facebookLogin(DRIVER, facebookId);
		assertEquals(Activity_Login_After_Facebook_Driver.class.getName(), next.getComponent().getClassName());
		final Activity_Login_After_Facebook_Driver profile = start(Activity_Login_After_Facebook_Driver.class, next);
		assertEquals("Fionn", text(profile, R.id.activity_signup_edittext_first_name));
		type(profile, R.id.activity_signup_edittext_last_name, "O'Kelly");
		type(profile, R.id.activity_signup_edittext_emailid, email("f"));
		type(profile, R.id.activity_signup_edittext_mobilenumber, "0873333333");
		type(profile, R.id.activity_signup_edittext_address, "5 Pier Rd");
		type(profile, R.id.activity_signup_edittext_carnumberreg, "10-C-77");
		type(profile, R.id.activity_signup_edittext_carmackmodel, "Toyota Prius");
		type(profile, R.id.activity_signup_edittext_year_exp, "3");
		ok(awaitDialog(() -> profile.findViewById(R.id.fragment_customer_profile_button_final_login).performClick()));
		// verify completes the verification and returns the home screen it opens, here the
		// driver's.
		HomeActivity home = verify(start(SignupVerificationActivity.class, nextStarted(profile)));
		assertEquals("Drivers, jobs are on the map", drawerItem(home, 0));
		// The car number and make typed on the profile are stored as preferences.
		assertEquals("10-C-77", pref("carNumber"));
		assertEquals("Toyota Prius", pref("carMakeModel"));
		assertEquals("Fionn|O'Kelly", savedName("2", facebookId));
	}

	/** The first and last name that the server keeps for that Facebook user. */
	private static String savedName(String usertype, String facebookId) throws Exception {
		JSONObject saved = post("fb_login.php", "usertype", usertype, "facebookId", facebookId).getJSONObject("details");
		// The two names are joined with "|", so one assertion checks both.
		return saved.getString("firstName") + "|" + saved.getString("secondName");
	}

	private static String text(android.app.Activity screen, int id) {
		// Returns the text currently in the EditText with that id.
		return ((android.widget.EditText) screen.findViewById(id)).getText().toString();
	}
}
