/*
 * Finishes a customer's Facebook sign-in. It prefills a form from Facebook name fields in
 * Constants and saved preferences, checks it, and posts the profile, location and GCM token to
 * FB_LOGIN. It then routes on the response's Success code: "1" saves the profile and opens
 * HomeActivity; "2" reopens this screen; "3" saves verification state and, after OK, opens
 * SignupVerificationActivity; any other code shows the server Message. The back button closes the
 * Facebook session.
 */
package com.torlazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Session;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.listener.ICallBack;
import com.torlazo.service.GPSTracker;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

public class Activity_Login_After_Facebook_Customer extends MasterActionBarActivity {

	/**
	 * Kept as a field so the anonymous listeners and callbacks can use it as a Context.
	 */
	private Activity_Login_After_Facebook_Customer activity;
	private GCarApplication application;
	private ImageView imgProfileimage;
	private EditText edtFristname, edtLastname, edtMonumber, edtEmalid, edtAddress;
	private Button btnFinalLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_login_facebook);
		init();
	}

	private void init() {
		activity = this;

		// The cast assumes the manifest's application class is GCarApplication.
		application = (GCarApplication) getApplicationContext();

		edtFristname = (EditText) findViewById(R.id.fragment_customer_profile_edittext_first_name);
		edtLastname = (EditText) findViewById(R.id.fragment_customer_profile_edittext_last_name);
		edtMonumber = (EditText) findViewById(R.id.fragment_customer_profile_edittext_mobilenumber);
		edtEmalid = (EditText) findViewById(R.id.fragment_customer_profile_edittext_email_address);
		edtAddress = (EditText) findViewById(R.id.fragment_customer_profile_edittext_address);
		btnFinalLogin = (Button) findViewById(R.id.fragment_customer_profile_button_final_login);
		imgProfileimage = (ImageView) findViewById(R.id.fragment_customer_profile_imageview_avatar);

		// The names come from static Constants filled before this screen opens; the other fields
		// come from preferences and are empty strings when unset.
		edtFristname.setText(Constants.fristnamefb);
		edtLastname.setText(Constants.lastname);
		edtMonumber.setText(SharedPrefrenceUtil.getPrefrence(activity, "mobileNumber", ""));
		edtEmalid.setText(SharedPrefrenceUtil.getPrefrence(activity, "emailAddress", ""));
		edtAddress.setText(SharedPrefrenceUtil.getPrefrence(activity, "address", ""));
		// NO_CACHE skips both reading and writing Picasso's memory cache for this photo; fit()
		// scales the image to the ImageView's size.
		Picasso.with(activity).load(SharedPrefrenceUtil.getPrefrence(activity, "photo", "")).memoryPolicy(MemoryPolicy.NO_CACHE).fit().into(imgProfileimage);
		Log.e("set image ", "===>" + SharedPrefrenceUtil.getPrefrence(activity, "photo", ""));

		btnFinalLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setLoginWithFB();
			}
		});
	}

	private void setLoginWithFB() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		// A location fix is requested here, but the coordinates sent later are read from
		// Constants.gpsLatitude and gpsLongitude, not from this object.
		GPSTracker gps = new GPSTracker(activity);

		gps.getLocation();

		String strmobleNumber = edtMonumber.getText().toString().trim();
		String strEmailId = edtEmalid.getText().toString().trim();
		String strAddress = edtAddress.getText().toString().trim();

		// Checks run in order: empty mobile, empty email, email format, connectivity. Only the
		// first failure is shown and no request is sent. Address may be empty. Example: a mobile
		// of "  " trims to "", so the mobile error shows even if the email is also blank.
		if (strmobleNumber.length() == 0) {
			application.setErrorOnEditText(edtMonumber, "Enter the mobile number");

		} else if (strEmailId.length() == 0) {

			application.setErrorOnEditText(edtEmalid, "Enter the email address");

		} else if (!GCarApplication.getInstance().isContainEmail(strEmailId)) {

			application.setErrorOnEditText(edtEmalid, getString(R.string.email_invalid));

		} else if (!application.isConnectInternet()) {

			application.setShowDialog(activity, "", getString(R.string.no_internet_connection));

		} else {

			Map<String, Object> params = new HashMap<String, Object>();

			// The key is the value of Constants.fbuserId, not a literal string; the response
			// handler writes the returned facebookId back under the same key.
			params.put("facebookId", SharedPrefrenceUtil.getPrefrence(activity, Constants.fbuserId, ""));
			params.put("firstName", edtFristname.getText().toString().trim());
			params.put("secondName", edtLastname.getText().toString().trim());
			params.put("mobileNumber", strmobleNumber);
			params.put("address", strAddress);
			params.put("emailAddress", strEmailId);
			params.put("currentLatitude", Constants.gpsLatitude);
			params.put("currentLongitude", Constants.gpsLongitude);
			// usertype, deviceType and manual are sent as fixed "1" strings.
			params.put("usertype", "1");
			params.put("photo", SharedPrefrenceUtil.getPrefrence(activity, "photo", ""));

			// Written by GCMIntentService.onRegistered; it is "" if registration has not finished
			// yet.
			String GCM_DEVICE_TOKEN = SharedPrefrenceUtil.getPrefrence(getApplicationContext(), "devicetoken", "");
			
			params.put("deviceToken", GCM_DEVICE_TOKEN);
			
			params.put("deviceType", "1");
			params.put("manual", "1");

			// The request is asynchronous, so the log below runs before any response arrives.
			setLoginFBAPI(WebServiceURL.FB_LOGIN, params);

			Log.e("FB WITH CUSTOMER params", "===>" + params);
		}
	}

	private void setLoginFBAPI(String url, Map<String, Object> parms) {

		AQuery mAQuery = new AQuery(activity);
		// AQuery shows the given progress dialog while the request runs and delivers the callback
		// on completion.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					// A null or empty JSON response does nothing at all: no dialog and no
					// navigation.
					if (object != null && object.length() > 0) {

						Log.e("FB WITH CUSTOMER", "Response received");

						// Expects data.Success, data.Message and, for codes 1 and 3, data.details.
						// A missing key throws JSONException, which the catch below shows in an
						// "ERROR" dialog.
						JSONObject jsonObjectData = object.getJSONObject("data");

						String Message = jsonObjectData.getString("Message");

						if (jsonObjectData.getString("Success").equalsIgnoreCase("1")) {

							JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");

							// Every listed detail key is required. A missing one stops the saves
							// partway, leaves the earlier ones written, and skips navigation.
							SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("userId"));
							SharedPrefrenceUtil.setPrefrence(activity, Constants.fbuserId, jsonObjectDetails.getString("facebookId"));
							SharedPrefrenceUtil.setPrefrence(activity, "firstName", jsonObjectDetails.getString("firstName"));
							SharedPrefrenceUtil.setPrefrence(activity, "secondName", jsonObjectDetails.getString("secondName"));
							SharedPrefrenceUtil.setPrefrence(activity, "mobileNumber", jsonObjectDetails.getString("mobileNumber"));
							SharedPrefrenceUtil.setPrefrence(activity, "address", jsonObjectDetails.getString("address"));
							SharedPrefrenceUtil.setPrefrence(activity, "emailAddress", jsonObjectDetails.getString("emailAddress"));
							SharedPrefrenceUtil.setPrefrence(activity, "passString", jsonObjectDetails.getString("passString"));
							SharedPrefrenceUtil.setPrefrence(activity, "deviceType", jsonObjectDetails.getString("deviceType"));
							SharedPrefrenceUtil.setPrefrence(activity, "deviceToken", jsonObjectDetails.getString("deviceToken"));
							SharedPrefrenceUtil.setPrefrence(activity, "photo", jsonObjectDetails.getString("photo"));
							SharedPrefrenceUtil.setPrefrence(activity, "verificationCode", jsonObjectDetails.getString("verificationCode"));
							SharedPrefrenceUtil.setPrefrence(activity, "currentLatitude", jsonObjectDetails.getString("currentLatitude"));
							SharedPrefrenceUtil.setPrefrence(activity, "currentLongitude", jsonObjectDetails.getString("currentLongitude"));
							SharedPrefrenceUtil.setPrefrence(activity, "verified", jsonObjectDetails.getString("verified"));
							SharedPrefrenceUtil.setPrefrence(activity, "status", jsonObjectDetails.getString("status"));

							// Order: close the startup screen, start Home, then finish this one,
							// so back from Home does not return to sign-in.
							setFinishStartupActivity();
							startActivity(new Intent(getApplicationContext(), HomeActivity.class));
							setFinish();

						} else if (jsonObjectData.getString("Success").equalsIgnoreCase("2")) {

							// Starts a fresh copy of this same screen and finishes the current
							// one.
							Intent mainIntent = new Intent(activity, Activity_Login_After_Facebook_Customer.class);
							startActivity(mainIntent);
							finish();

						} else if (jsonObjectData.getString("Success").equalsIgnoreCase("3")) {

							JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");

							String verificationCode = jsonObjectDetails.getString("verificationCode");

							// Picks userId or driverId by the stored "usertype" preference, not by
							// the "1" sent in the request.
							if (SharedPrefrenceUtil.getPrefrence(activity, "usertype", "").equalsIgnoreCase("1")) {
								SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("userId"));
							} else {
								SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("driverId"));
							}

							SharedPrefrenceUtil.setPrefrence(activity, "verificationCode", verificationCode);
							// These flags record a pending, unverified Facebook signup for other
							// screens to check.
							SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignup", true);
							SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignupWithFB", true);
							SharedPrefrenceUtil.setPrefrence(activity, "isVerified", false);

							// setCancelable(false) makes OK the only way forward to verification.
							application.setShowDialogOKCallBack(activity, "", Message, new ICallBack() {

								@Override
								public void onCallBackResult(Object object) {

									setFinishStartupActivity();
									startActivity(new Intent(getApplicationContext(), SignupVerificationActivity.class));
									setFinish();
								}
							}, getString(R.string.ok)).setCancelable(false);
						} else {
							application.setShowDialog(activity, "", Message);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		});
	}

	private void setFinishStartupActivity() {
		try {
			// Null-checked because the startup screen may not be registered; any error is shown in
			// a dialog instead of stopping the flow.
			if (GCarApplication.getInstance().getStartupAftSplashActivity() != null) {
				GCarApplication.getInstance().getStartupAftSplashActivity().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	@Override
	public void onBackPressed() {

		Session session = Session.getActiveSession();
		// Closes the active Facebook session and clears its cached token, then leaves through
		// setFinish.
		session.closeAndClearTokenInformation();

		setFinish();
	}
}
