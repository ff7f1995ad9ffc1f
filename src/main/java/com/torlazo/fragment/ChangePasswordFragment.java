/*
 * Shows a change-password form with three masked fields and a banner ad, and posts the input to
 * the change-password web service when the save button is pressed. Validation stops at the first
 * empty field or at a new/confirm mismatch and reports it. Only after that is connectivity checked
 * and the request built from the stored user type and id. The reply's message is shown in a
 * dialog, and a Success of "1" also clears the form.
 */
package com.torlazo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.utils.AsteriskPasswordTransformationMethod;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

public class ChangePasswordFragment extends MasterFragment implements View.OnClickListener {
	/**
	 * Bound in init; read both during validation and later inside the asynchronous reply callback.
	 */
	private EditText edtOldPassword, edtNewPassword, edtConfimPassword;
	/**
	 * Used as the context for dialogs, preferences and the AQuery request.
	 */
	private HomeActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_change_password, container, false);
		init(view);
		return view;
	}
	
	private void setAdModSetup(View view){
		AdView mAdView = (AdView) view.findViewById(R.id.adViewgoogle);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
	}

	private void init(View view) {
		// Throws ClassCastException if the hosting activity is not a HomeActivity.
		activity = (HomeActivity) getActivity();
		// Replaces the process-wide default uncaught-exception handler with a new Bug_Repoter
		// bound to this activity; the click path and the request path install a fresh one again.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		edtOldPassword = (EditText) view.findViewById(R.id.fragment_change_password_edittext_old_password);
		edtNewPassword = (EditText) view.findViewById(R.id.fragment_change_password_edittext_cur_password);
		edtConfimPassword = (EditText) view.findViewById(R.id.fragment_change_password_edittext_confim_password);
		Button buttonSave = (Button) view.findViewById(R.id.fragment_change_password_button_changepass);
		buttonSave.setOnClickListener(this);
		setAdModSetup(view);
		// One instance is shared by all three fields.
		AsteriskPasswordTransformationMethod passwordTransformationMethod = new AsteriskPasswordTransformationMethod();
		edtOldPassword.setTransformationMethod(passwordTransformationMethod);
		edtNewPassword.setTransformationMethod(passwordTransformationMethod);
		edtConfimPassword.setTransformationMethod(passwordTransformationMethod);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_change_password_button_changepass:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setChagnePassword();
			break;

		default:
			break;
		}

	}

	private void setChagnePassword() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// Values are trimmed, so a whitespace-only entry counts as empty, and " abc " is sent as
		// "abc".
		String  stredtOldPassword = edtOldPassword.getText().toString().trim();
		String  stredtNewPassword = edtNewPassword.getText().toString().trim();
		String  stredtConfimPassword = edtConfimPassword.getText().toString().trim();
		if (stredtOldPassword.length() == 0) {
			GCarApplication.getInstance().setErrorOnEditText(edtOldPassword, "Enter the old password");
		} else if (stredtNewPassword.length() == 0) {
			GCarApplication.getInstance().setErrorOnEditText(edtNewPassword, "Enter the new password");
		 } else if (stredtConfimPassword.length() == 0) {
			GCarApplication.getInstance().setErrorOnEditText(edtConfimPassword, "Enter the confirm new password");
		} else if(!stredtNewPassword.equals(stredtConfimPassword)){
			GCarApplication.getInstance().setShowDialog(activity, "", "New password and confirm new password do not match");
		} else {
			if (!GCarApplication.getInstance().isConnectInternet()) {
				GCarApplication.getInstance().setShowDialog(activity, "",
						getString(R.string.no_internet_connection));
			} else {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				String usertype, userId;
				// Both default to an empty string; an empty usertype fails the "1" test and the id
				// is sent as driverId.
				usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype","");
				userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("oldPassword",stredtOldPassword);
				params.put("newPassword",stredtNewPassword);
				params.put("usertype",usertype);
				// User type "1" is a customer; anything else is a driver
				if (usertype.equalsIgnoreCase("1")) {
					params.put("userId", userId);
				} else {
					params.put("driverId", userId);
				}
				setCHANGE_PASSWORDAPI(WebServiceURL.CHANGE_PASSWORD, params);
			}
		}
	}

	private void setCHANGE_PASSWORDAPI(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		// The progress dialog stays up while the request is pending; the params map is sent as the
		// request body.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity))
		.ajax(url, parms, JSONObject.class,new AjaxCallback<JSONObject>() {
				@Override
				@SuppressLint("DefaultLocale")
				public void callback(String url, JSONObject object,	AjaxStatus status) {

					try {
						// A null reply or an empty JSON object ends the callback silently, with no
						// dialog.
						if (object != null) {
							if (object.length() > 0) {

								// The reply must hold a "data" object with string "Message" and
								// "Success"; if either is missing the JSONException is caught
								// and shown below.
								JSONObject jsonObjectData = object.getJSONObject("data");
								String Message = jsonObjectData.getString("Message");
									String   Success = jsonObjectData.getString("Success");
									
									// Success is compared as text, ignoring case.
									if (Success.equalsIgnoreCase("1")) {
										edtOldPassword.setText("");
										edtNewPassword.setText("");
										edtConfimPassword.setText("");
										// Focus goes back to the first field so the form can be
										// filled again.
										edtOldPassword.requestFocus();
										edtConfimPassword.clearFocus();
									}
									GCarApplication.getInstance().setShowDialog(activity, "", Message);
								}

							}
					} catch (Exception e) {
						e.printStackTrace();
						GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
					}
				}
			});
	}

}
