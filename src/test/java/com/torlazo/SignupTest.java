/*
 * Drives sign-up on LoginSignupActivity for a passenger and a driver, through verification to
 * HomeActivity, and checks where it stops on bad input or a wrong code. signupForm fills the
 * fields both user types share. register clicks Register and waits for the dialog the server's
 * reply raises. registerToVerification confirms that dialog and starts the
 * SignupVerificationActivity whose Intent the screen fired. The successful tests end with verify()
 * and check the drawer and the saved preferences.
 */
package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.torlazo.activity.CustDriTermCondActivtity;
import com.torlazo.activity.LoginSignupActivity;
import com.torlazo.activity.SignupVerificationActivity;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.utils.SharedPrefrenceUtil;

import org.junit.Test;

public class SignupTest extends AccountTestBase {

	/** Opens the sign-up tab and fills in the fields every user type has. */
	private LoginSignupActivity signupForm(int choice, String email) throws Exception {
		LoginSignupActivity screen = loginSignup(choice);
		screen.findViewById(R.id.activity_login_signup_textview_signup).performClick();
		// The sign-up fields sit in a section that becomes visible only after the sign-up tab is
		// tapped, so they are filled after this check.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_login_signup_linlyt_signup).getVisibility());
		type(screen, R.id.activity_signup_edittext_first_name, "Rose");
		type(screen, R.id.activity_signup_edittext_last_name, "Byrne");
		type(screen, R.id.activity_signup_edittext_emailid, email);
		type(screen, R.id.activity_signup_edittext_mobilenumber, "0861111111");
		type(screen, R.id.activity_signup_edittext_address, "2 Quay St");
		type(screen, R.id.activity_signup_edittext_cur_password, PASSWORD);
		// The password is typed twice so that the confirm-password check passes.
		type(screen, R.id.activity_signup_edittext_cofm_password, PASSWORD);
		return screen;
	}

	private static AlertDialog register(final LoginSignupActivity screen) throws Exception {
		return awaitDialog(() -> screen.findViewById(R.id.activity_signup_button_register).performClick());
	}

	/** Registers, confirms the server's message and opens the verification screen it leads to. */
	private static SignupVerificationActivity registerToVerification(LoginSignupActivity screen) throws Exception {
		AlertDialog registered = register(screen);
		// The server's message doubles as the assertion text, so a failure shows what the server
		// actually said.
		assertTrue(message(registered), message(registered).contains("verification code"));
		ok(registered);
		// The next screen is started only once OK is pressed, so nextStarted is read after ok().
		Intent next = nextStarted(screen);
		assertEquals(SignupVerificationActivity.class.getName(), next.getComponent().getClassName());
		return start(SignupVerificationActivity.class, next);
	}

	@Test
	public void passengerSignsUpWithACameraPhotoAndVerifiesAfterResendAndNewNumber() throws Exception {
		final LoginSignupActivity screen = signupForm(PASSENGER, email("p"));
		// The car fields stay hidden for a passenger; the driver test sees them visible.
		assertEquals(View.GONE, screen.findViewById(R.id.activity_signup_edittext_carnumberreg).getVisibility());
		screen.findViewById(R.id.txt_termsweb).performClick();
		CustDriTermCondActivtity terms = start(CustDriTermCondActivtity.class, nextStarted(screen));
		assertEquals(terms.getString(R.string.CustomerTermsCondition), terms.getSupportActionBar().getTitle());
		// The passenger terms page is content.php?id=3 under the same base URL the backend serves.
		assertEquals(backend.baseUrl() + "content.php?id=3", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
		// The terms box is ticked before Register; unticked, Register stops with the
		// accept_terms_condition dialog, as the last-but-one test shows.
		screen.findViewById(R.id.activity_signup_checkbox_terms_cond).performClick();
		// Option 0 of the photo chooser asks for the camera, and option 1 (used in the driver
		// test) asks for the gallery.
		Intent camera = photoRequest(screen, R.id.activity_signup_imageview_avatar, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's result is fed back here because without a photo Register stops with "Please
		// select photo".
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, cameraShot());
		final SignupVerificationActivity verification = registerToVerification(screen);

		AlertDialog resent = awaitDialog(() -> verification.findViewById(R.id.activity_signup_verification_button_resend).performClick());
		assertTrue(message(resent), message(resent).contains("verification code"));
		ok(resent);
		verification.findViewById(R.id.txt_change_number).performClick();
		// Idling the main looper lets the change-number dialog show before alert() looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog change = alert();
		((EditText) shadowOf(change).getView()).setText("0869999999");
		// OK sends the new number, and the server's reply dialog is confirmed. After that the
		// change dialog must be closed.
		ok(awaitDialog(() -> change.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
		assertFalse(change.isShowing());

		HomeActivity home = verify(verification);
		assertEquals("Passenger area, bid for a car", drawerItem(home, 0));
		// what the server now holds: the new number and the uploaded photo
		assertEquals("0869999999", SharedPrefrenceUtil.getPrefrence(context, "mobileNumber", ""));
		assertTrue(SharedPrefrenceUtil.getPrefrence(context, "photo", "").startsWith(backend.baseUrl().replace("api/v2/", "photos/")));
	}

	@Test
	public void driverSignsUpWithAGalleryPhotoAndCarAndVerifies() throws Exception {
		LoginSignupActivity screen = signupForm(DRIVER, email("d"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_signup_edittext_carnumberreg).getVisibility());
		type(screen, R.id.activity_signup_edittext_carnumberreg, "151-D-2024");
		type(screen, R.id.activity_signup_edittext_carmackmodel, "Skoda Octavia");
		type(screen, R.id.activity_signup_edittext_year_exp, "7");
		((Spinner) screen.findViewById(R.id.activity_signup_spinner_cartype)).setSelection(2);
		// Idling lets the spinner's selection listener run before the form is submitted.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.activity_signup_checkbox_terms_cond).performClick();
		Intent pick = photoRequest(screen, R.id.activity_signup_imageview_avatar, 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, galleryPick());

		HomeActivity home = verify(registerToVerification(screen));
		assertEquals("Drivers, jobs are on the map", drawerItem(home, 0));
		assertEquals("Email us", drawerItem(home, 3));
		assertEquals("4", SharedPrefrenceUtil.getPrefrence(context, "carType", ""));
		assertEquals("151-D-2024", SharedPrefrenceUtil.getPrefrence(context, "carNumber", ""));
		assertEquals("Skoda Octavia", SharedPrefrenceUtil.getPrefrence(context, "carMakeModel", ""));
		assertFalse(SharedPrefrenceUtil.getPrefrence(context, "photo", "").isEmpty());
	}

	@Test
	public void signUpStopsAtAnEmptyFieldTheTermsTheMissingPhotoAndATakenEmail() throws Exception {
		String email = email("p");
		// A passenger with the same email is created first, so the final Register fails on the
		// taken email.
		account("1", email);
		final LoginSignupActivity screen = signupForm(PASSENGER, email);
		type(screen, R.id.activity_signup_edittext_mobilenumber, "");
		// An empty mobile number is caught on the phone: the field gets an error and no dialog
		// appears.
		screen.findViewById(R.id.activity_signup_button_register).performClick();
		assertEquals("Enter the mobile number", error(screen, R.id.activity_signup_edittext_mobilenumber));
		assertNull(alert());
		type(screen, R.id.activity_signup_edittext_mobilenumber, "0861111111");
		// The remaining blocks are met one at a time in this order: terms, then photo, then the
		// taken email. Each Register shows the next refusal.
		assertEquals(screen.getString(R.string.accept_terms_condition), message(register(screen)));
		((CheckBox) screen.findViewById(R.id.activity_signup_checkbox_terms_cond)).setChecked(true);
		assertEquals("Please select photo", message(register(screen)));
		shadowOf(screen).receiveResult(photoRequest(screen, R.id.activity_signup_imageview_avatar, 0), Activity.RESULT_OK, cameraShot());
		assertEquals("This email address is already registered.", message(register(screen)));
		// None of the refusals starts another screen.
		assertNull(nextStarted(screen));
	}

	@Test
	public void verificationRefusesAMissingOrWrongCodeKeepsTheBackKeyAndGoesBackToLanding() throws Exception {
		String email = email("p");
		// The false argument leaves the account unverified, which the sign-in check at the end
		// relies on.
		String id = account("1", email, false);
		// what sign-up leaves on the phone
		SharedPrefrenceUtil.setPrefrence(context, "usertype", "1");
		SharedPrefrenceUtil.setPrefrence(context, "userId", id);
		final SignupVerificationActivity verification = start(SignupVerificationActivity.class);
		// Verify with an empty code gives a field error and no server call.
		verification.findViewById(R.id.activity_signup_verification_button_verify).performClick();
		assertEquals("Please enter verification code", error(verification, R.id.activity_signup_verification_edittext_verify));
		type(verification, R.id.activity_signup_verification_edittext_verify, "0000");
		AlertDialog wrong = awaitDialog(() -> verification.findViewById(R.id.activity_signup_verification_button_verify).performClick());
		assertEquals("The verification code is not correct.", message(wrong));
		ok(wrong);
		// The back key only shows a reminder dialog, and the activity keeps running.
		verification.onBackPressed();
		assertEquals("Please enter the 4 digit number, when will you get the message.", message(alert()));
		assertFalse(verification.isFinishing());
		// The screen's own Back button does leave: it opens the landing screen and finishes.
		verification.findViewById(R.id.activity_signup_verification_button_back).performClick();
		assertEquals(StartupAftSplashActivity.class.getName(), nextStarted(verification).getComponent().getClassName());
		assertTrue(verification.isFinishing());
		// Signing in afterwards proves that the refused code left the account unverified.
		assertEquals("Your account is not verified yet.",
				post("signin.php", "emailAddress", email, "password", PASSWORD, "usertype", "1").getString("Message"));
	}
}
