package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.torlazo.activity.LoginSignupActivity;
import com.torlazo.activity.SignupVerificationActivity;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.utils.SharedPrefrenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * What the account tests share: accounts made at the backend, the way to the login screen, dialogs.
 * The ad flippers' timers live on after a test, so each landing and login screen gets its ads first.
 */
@Config(shadows = EmptyFlipperShadow.class)
public abstract class AccountTestBase extends AppTestBase {

	static final int PASSENGER = R.id.activity_startup_after_splash_textview_cust_signup;
	static final int DRIVER = R.id.activity_startup_after_splash_textview_driver_signup;

	private final List<ActivityController<LoginSignupActivity>> loginScreens = new ArrayList<>();

	/** Pauses the login screens, so their Facebook session callbacks (static) don't hear later tests. */
	@After
	public void leaveLoginScreens() {
		for (ActivityController<LoginSignupActivity> screen : loginScreens) {
			screen.pause();
		}
	}

	/** A signed-up account, verified unless told otherwise, made straight at the backend; returns its id. */
	static String account(String usertype, String email, boolean verified) throws Exception {
		return signUp(usertype, email, verified, "firstName", "Ann", "secondName", "Lee", "mobileNumber", "0851234567",
				"address", "1 Main St", "carType", "4", "carNumber", "Ford Focus", "carReg", "12-D-345", "drivingExperience", "5");
	}

	static String account(String usertype, String email) throws Exception {
		return account(usertype, email, true);
	}

	/** The landing screen's passenger or driver choice, and the login/sign-up screen it opens. */
	LoginSignupActivity loginSignup(int choice) throws Exception {
		StartupAftSplashActivity landing = withAds(start(StartupAftSplashActivity.class));
		landing.findViewById(choice).performClick();
		return loginSignup(nextStarted(landing));
	}

	LoginSignupActivity loginSignup(Intent intent) throws Exception {
		ActivityController<LoginSignupActivity> screen = Robolectric.buildActivity(LoginSignupActivity.class, intent);
		loginScreens.add(screen);
		return withAds(screen.setup().get());
	}

	static <T extends Activity> T withAds(T screen) throws Exception {
		final ViewFlipper ads = (ViewFlipper) screen.findViewById(R.id.view_flipper);
		waitFor("the ads", () -> ads.getChildCount() > 0);
		return screen;
	}

	/** Logs in with email and password, and opens the Home screen that login starts. */
	HomeActivity logIn(int choice, String email) throws Exception {
		LoginSignupActivity screen = loginSignup(choice);
		type(screen, R.id.activity_login_edittext_emailid, email);
		type(screen, R.id.activity_login_edittext_password, PASSWORD);
		screen.findViewById(R.id.activity_login_button_login).performClick();
		Intent home = awaitStarted(screen);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		return start(HomeActivity.class, home);
	}

	/** Verifies with the code the app kept from the sign-up reply, and opens Home. */
	static HomeActivity verify(SignupVerificationActivity verification) throws Exception {
		type(verification, R.id.activity_signup_verification_edittext_verify,
				SharedPrefrenceUtil.getPrefrence(verification, "verificationCode", ""));
		verification.findViewById(R.id.activity_signup_verification_button_verify).performClick();
		Intent home = awaitStarted(verification);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		return start(HomeActivity.class, home);
	}

	static CharSequence error(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getError();
	}

	static String drawerItem(HomeActivity home, int position) {
		return (String) ((ListView) home.findViewById(R.id.list_slidermenu)).getAdapter().getItem(position);
	}

	/** The next screen the app starts, once the backend's answer has come in. */
	static Intent awaitStarted(final Activity from) throws Exception {
		waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		return nextStarted(from);
	}

	/** Does the tap and returns the dialog it leads to (not AQuery's "Loading..."). */
	static AlertDialog awaitDialog(Runnable tap) throws Exception {
		final AlertDialog before = alert();
		tap.run();
		waitFor("a dialog", () -> {
			AlertDialog d = alert();
			return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return alert();
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(dialog.getContext().getMainLooper()).idle();
	}

	/** The avatar's choice of "Take Photo" (0) or the gallery (1): the request the app starts. */
	static Intent photoRequest(Activity screen, int avatar, int item) {
		screen.findViewById(avatar).performClick();
		shadowOf(alert()).clickOnItem(item);
		return nextStarted(screen);
	}

	/** A camera shot, as the camera app hands it back in the "data" extra. */
	static Intent cameraShot() {
		return new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
	}

	/** A picture in the phone's gallery (its media store), as a gallery pick hands it back. */
	Intent galleryPick() throws Exception {
		ContentValues picture = new ContentValues();
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
		picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
		File file;
		try (Cursor row = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			row.moveToFirst();
			file = new File(row.getString(0));
		}
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return new Intent().setData(uri);
	}
}
