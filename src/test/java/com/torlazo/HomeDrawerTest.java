/*
 * These tests cover the Home drawer for a passenger or a driver. logIn opens Home, openDrawerItem
 * picks a drawer position, and each test checks the fragment put in frame_container. Then it reads
 * the account back by signing in at the server directly, without the app. Dialogs from the
 * server's replies are caught by wrapping the click in awaitDialog. The driver test also toggles
 * online and offline from the menu, and builds and creates UpdateDriverLocationService by hand
 * from the intent Home started.
 */
package com.torlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.fragment.ChangePasswordFragment;
import com.torlazo.fragment.CommonWebViewFragment;
import com.torlazo.fragment.customer.CustomerProfileFragment;
import com.torlazo.fragment.driver.DriverProfileFragment;
import com.torlazo.service.UpdateDriverLocationService;
import com.torlazo.utils.SharedPrefrenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public class HomeDrawerTest extends AccountTestBase {

	/**
	 * This is the menu item id clickMenuItem takes. The first click below goes offline, the second
	 * goes back online.
	 */
	private static final int HOME_ONLINE_OFFLINE = 1047;

	/**
	 * This returns the server's whole sign-in reply. The tests read its Success flag or its
	 * details object, the stored account, from it. No device token is sent.
	 */
	private static JSONObject signInAtBackend(String usertype, String email, String password) throws Exception {
		return post("signin.php", "emailAddress", email, "password", password, "usertype", usertype);
	}

	@Test
	public void drawerPagesShowTheirContentAndBackWalksThePageHistory() throws Exception {
		String email = email("p");
		account("1", email);
		HomeActivity home = logIn(PASSENGER, email);
		// For example, position 4 must load content.php?id=3. The last pair, position 3 with
		// content 6, is the contact page used below.
		int[][] pages = { { 4, 3 }, { 5, 1 }, { 6, 2 }, { 3, 6 } }; // drawer position, content id
		for (int[] page : pages) {
			openDrawerItem(home, page[0]);
			assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CommonWebViewFragment);
			assertEquals(backend.baseUrl() + "content.php?id=" + page[1], shadowOf(home.getWebvieViewFrag()).getLastLoadedUrl());
		}
		// each drawer screen replaces the one before it, also on the back stack
		assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());

		// a link on the contact page opens inside it; Back returns to the contact page, then leaves it
		WebView contact = home.getWebvieViewFrag();
		String link = backend.baseUrl() + "content.php?id=5";
		// The page history is filled by hand, so Back has an earlier entry for goBack to return
		// to.
		shadowOf(contact).pushEntryToHistory(contact.getUrl());
		// true means the link is handled by the fragment's WebView itself and not by the system.
		assertTrue(shadowOf(contact).getWebViewClient().shouldOverrideUrlLoading(contact, link));
		shadowOf(contact).pushEntryToHistory(link);
		assertEquals(link, shadowOf(contact).getLastLoadedUrl());
		// The first Back goes back one page inside the WebView, once, and the fragment stays.
		home.onBackPressed();
		assertEquals(1, shadowOf(contact).getGoBackInvocations());
		assertEquals(backend.baseUrl() + "content.php?id=6", contact.getUrl());
		home.onBackPressed();
		// Idling lets the fragment pop that the second Back asked for take effect before the back
		// stack is counted.
		shadowOf(home.getMainLooper()).idle();
		assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
		assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CommonWebViewFragment);
	}

	@Test
	public void passwordChangesFromTheDrawer() throws Exception {
		String email = email("d");
		account("2", email);
		final HomeActivity home = logIn(DRIVER, email);
		openDrawerItem(home, 7);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ChangePasswordFragment);
		type(home, R.id.fragment_change_password_edittext_old_password, PASSWORD);
		type(home, R.id.fragment_change_password_edittext_cur_password, "newpass2");
		type(home, R.id.fragment_change_password_edittext_confim_password, "newpass2");
		// awaitDialog runs the click and returns the dialog that the server's reply shows.
		AlertDialog changed = awaitDialog(() -> home.findViewById(R.id.fragment_change_password_button_changepass).performClick());
		assertEquals("Your password has been changed.", message(changed));
		// A successful change clears the old-password field.
		assertEquals("", ((EditText) home.findViewById(R.id.fragment_change_password_edittext_old_password)).getText().toString());
		// The new password now signs in at the server.
		assertEquals("1", signInAtBackend("2", email, "newpass2").getString("Success"));
	}

	@Test
	public void passwordChangeRefusesAMismatchAndAWrongOldPassword() throws Exception {
		String email = email("p");
		account("1", email);
		final HomeActivity home = logIn(PASSENGER, email);
		openDrawerItem(home, 7);
		type(home, R.id.fragment_change_password_edittext_old_password, "notmine");
		type(home, R.id.fragment_change_password_edittext_cur_password, "newpass2");
		type(home, R.id.fragment_change_password_edittext_confim_password, "newpass3");
		// The mismatch is reported first, even though the old password is also wrong, so no change
		// reaches the server.
		assertEquals("New password and confirm new password do not match",
				message(awaitDialog(() -> home.findViewById(R.id.fragment_change_password_button_changepass).performClick())));
		type(home, R.id.fragment_change_password_edittext_confim_password, "newpass2");
		assertEquals("The old password is not correct.",
				message(awaitDialog(() -> home.findViewById(R.id.fragment_change_password_button_changepass).performClick())));
		assertEquals("1", signInAtBackend("1", email, PASSWORD).getString("Success"));
	}

	@Test
	public void passengerUpdatesTheProfileWithACameraPhoto() throws Exception {
		String email = email("p");
		account("1", email);
		final HomeActivity home = logIn(PASSENGER, email);
		openDrawerItem(home, 2);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof CustomerProfileFragment);
		// The first name is filled in from the account as stored.
		assertEquals("Ann", ((EditText) home.findViewById(R.id.fragment_customer_profile_edittext_first_name)).getText().toString());
		type(home, R.id.fragment_customer_profile_edittext_first_name, "Anne");
		type(home, R.id.fragment_customer_profile_edittext_address, "9 New St");
		// photoRequest taps the avatar and picks choice 0. The intent it returns is answered below
		// with a camera shot.
		Intent camera = photoRequest(home, R.id.fragment_customer_profile_imageview_avatar, 0);
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, cameraShot());
		AlertDialog updated = awaitDialog(() -> home.findViewById(R.id.fragment_customer_profile_button_update_profile).performClick());
		assertEquals("Your profile has been updated.", message(updated));
		JSONObject profile = signInAtBackend("1", email, PASSWORD).getJSONObject("details");
		assertEquals("Anne", profile.getString("firstName"));
		assertEquals("9 New St", profile.getString("address"));
		// The update uploads the photo, so the stored photo is no longer empty.
		assertFalse(profile.getString("photo").isEmpty());
	}

	@Test
	public void cameraPhotoReachesTheProfileAfterThePhoneRemadeTheScreen() throws Exception {
		String email = email("p");
		account("1", email);
		// The sign-in is done here, not through logIn, so that Home can be built through a
		// controller that can recreate it.
		signIn("1", email, "");
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		openDrawerItem(screen.get(), 2);
		photoRequest(screen.get(), R.id.fragment_customer_profile_imageview_avatar, 0);
		// The request code is kept so that the answer can be sent to the new Home.
		int request = shadowOf(screen.get()).getNextStartedActivityForResult().requestCode;
		// the phone reclaims Home while the camera is open, and makes it anew for the camera's answer
		final HomeActivity home = screen.recreate().get();
		// The new instance receives the result for the request the old one made. The profile
		// update must still carry the photo.
		shadowOf(home).callOnActivityResult(request, Activity.RESULT_OK, cameraShot());
		AlertDialog updated = awaitDialog(() -> home.findViewById(R.id.fragment_customer_profile_button_update_profile).performClick());
		assertEquals("Your profile has been updated.", message(updated));
		assertFalse(signInAtBackend("1", email, PASSWORD).getJSONObject("details").getString("photo").isEmpty());
	}

	@Test
	public void driverUpdatesTheProfileAndCarWithAGalleryPhoto() throws Exception {
		String email = email("d");
		account("2", email);
		final HomeActivity home = logIn(DRIVER, email);
		openDrawerItem(home, 2);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DriverProfileFragment);
		// The car registration is filled in from the account as stored.
		assertEquals("12-D-345", ((EditText) home.findViewById(R.id.fragment_driver_profile_edittext_carnumberreg)).getText().toString());
		type(home, R.id.fragment_driver_profile_edittext_carnumberreg, "99-D-1");
		type(home, R.id.fragment_driver_profile_edittext_carnumbermakemodel, "VW Touran");
		((Spinner) home.findViewById(R.id.fragment_driver_profile_spinner_cartype)).setSelection(1); // Taxi
		// Idling lets the spinner's selection reach the fragment before the photo step.
		shadowOf(home.getMainLooper()).idle();
		// This time choice 1 is picked, and it is answered with a gallery pick.
		Intent pick = photoRequest(home, R.id.fragment_driver_profile_imageview_avatar, 1);
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, galleryPick());
		AlertDialog updated = awaitDialog(() -> home.findViewById(R.id.fragment_profile_button_change_driver_profile).performClick());
		assertEquals("Your profile has been updated.", message(updated));
		JSONObject profile = signInAtBackend("2", email, PASSWORD).getJSONObject("details");
		assertEquals("99-D-1", profile.getString("carReg"));
		assertEquals("VW Touran", profile.getString("carNumber"));
		// Spinner position 1, Taxi, is stored as carType 0.
		assertEquals("0", profile.getString("carType"));
		assertFalse(profile.getString("photo").isEmpty());
	}

	@Test
	public void driverGoesOfflineAndOnlineFromTheMenuAndTheServiceSendsThePosition() throws Exception {
		String email = email("d");
		account("2", email);
		final HomeActivity home = logIn(DRIVER, email);
		Application application = (Application) context;
		// Logging in as a driver starts the location service.
		assertEquals(UpdateDriverLocationService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());

		// The first toggle goes offline. It stores onOffStatus 0 locally and at the server, and
		// stops the service.
		assertEquals("You are offline.", message(awaitDialog(() -> shadowOf(home).clickMenuItem(HOME_ONLINE_OFFLINE))));
		assertEquals("0", SharedPrefrenceUtil.getPrefrence(context, "onOffStatus", ""));
		assertEquals(UpdateDriverLocationService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
		assertEquals("0", signInAtBackend("2", email, PASSWORD).getJSONObject("details").getString("onOffStatus"));

		assertEquals("You are online.", message(awaitDialog(() -> shadowOf(home).clickMenuItem(HOME_ONLINE_OFFLINE))));
		assertEquals("1", signInAtBackend("2", email, PASSWORD).getJSONObject("details").getString("onOffStatus"));
		// Going online starts the service again. Its intent is used below to run it.
		Intent started = shadowOf(application).getNextStartedService();
		assertEquals(UpdateDriverLocationService.class.getName(), started.getComponent().getClassName());

		// the system runs the started service; it posts the phone's position
		moveTo(53.3498, -6.2603);
		ServiceController<UpdateDriverLocationService> service = Robolectric.buildService(UpdateDriverLocationService.class, started).create();
		// The service sends the position after it is created, so the test waits until the server's
		// stored latitude matches.
		waitFor("the position at the server",
				() -> signInAtBackend("2", email, PASSWORD).getJSONObject("details").getString("currentLatitude").equals("53.3498"));
		assertEquals("-6.2603", signInAtBackend("2", email, PASSWORD).getJSONObject("details").getString("currentLongitude"));
		// Destroying the service ends its work before the next test.
		service.destroy();
	}
}
