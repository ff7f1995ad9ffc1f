/*
 * Completes a driver sign-in after Facebook login. The screen is prefilled with the Facebook first
 * and last name and the stored profile photo, and the user adds contact, car and experience
 * details. On the login button, setLoginWithFB checks the fields in a fixed order. Once all pass
 * and the device is online, it builds a parameter map that setLoginFBAPI posts to the
 * Facebook-login endpoint with AQuery. The reply's data.Success code decides the next step: save
 * the returned profile and open the home screen, reopen this screen, go to code verification, or
 * show the server message.
 */
package com.torlazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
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

public class Activity_Login_After_Facebook_Driver extends MasterActionBarActivity {

	/**
	 * Used as the Context for preferences, dialogs, Picasso and AQuery; it is set in init, so it
	 * is null until onCreate has run.
	 */
	private Activity_Login_After_Facebook_Driver activity;
	private GCarApplication application;


	private EditText edtSignupFirstName;
	private EditText edtSignupLastName;
	private EditText edtSignupEmail;
	private EditText edtSignupMobile;
	private EditText edtSignupCarNumberReg;
	private EditText edtSignupCarMakeModel;
	private EditText edtSignupYearExp;
	private EditText edtSignupAddress;
	private ImageView imgProfileimage;


	private Button btnlogin;
	
	/**
	 * Spinner labels; the chosen position is remapped in the selection listener before it reaches
	 * the request, so reordering these entries changes which carType is sent.
	 */
	private String[] strArrayCarType={"Taxi or Car","Taxi", "Car"};
	
	/**
	 * Reduced spinner index: 0 for the first two entries and 1 for the third. Only the value 1
	 * sends carType 4, and it stays 0 if no selection ever fires.
	 */
	private int intCatTypeIndex=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_login_facebook_for_driver);

		// init must run after setContentView, since it looks up views in this layout.
		init();
	}

	/**
	 * Description : Initialise the resources
	 */

	private void init() {
		activity = Activity_Login_After_Facebook_Driver.this;
		application = (GCarApplication) getApplicationContext();

		edtSignupFirstName = (EditText) findViewById(R.id.activity_signup_edittext_first_name);
		edtSignupLastName = (EditText) findViewById(R.id.activity_signup_edittext_last_name);
		edtSignupEmail = (EditText) findViewById(R.id.activity_signup_edittext_emailid);
		edtSignupMobile = (EditText) findViewById(R.id.activity_signup_edittext_mobilenumber);
		edtSignupCarNumberReg=(EditText) findViewById(R.id.activity_signup_edittext_carnumberreg);	
		edtSignupCarMakeModel=(EditText) findViewById(R.id.activity_signup_edittext_carmackmodel);
		edtSignupYearExp=(EditText) findViewById(R.id.activity_signup_edittext_year_exp);
		edtSignupAddress=(EditText) findViewById(R.id.activity_signup_edittext_address);
		
		Spinner spinnerCarType = (Spinner) findViewById(R.id.activity_signup_spinner_cartype);

		imgProfileimage=(ImageView) findViewById(R.id.activity_signup_imageview_avatar);

		btnlogin = (Button) findViewById(R.id.fragment_customer_profile_button_final_login);

		// The names come from static fields on Constants, not from preferences; only first and
		// last name are prefilled and every other field starts empty.
		edtSignupFirstName.setText(Constants.fristnamefb);
		edtSignupLastName.setText(Constants.lastname);
		
		// These three values are only written to the log lines below; the form does not use them.
		String getDriverID=SharedPrefrenceUtil.getPrefrence(activity,"userId","");
		String getFBidDriverSide=SharedPrefrenceUtil.getPrefrence(activity,Constants.fbuserId,"");
		String getCarTypeDriverSide=SharedPrefrenceUtil.getPrefrence(activity,"carType","");
		
		Log.e("getDriverID","==>"+getDriverID);
		Log.e("getFBidDriverSide","==>"+getFBidDriverSide);
		Log.e("getCarTypeDriverSide","==>"+getCarTypeDriverSide);

		// Loads the photo URL saved under "photo"; NO_CACHE makes Picasso skip its memory cache so
		// a changed image behind the same URL is fetched again, and fit() scales it to the
		// ImageView.
		Picasso.with(activity)
		.load(SharedPrefrenceUtil.getPrefrence(activity,"photo",""))
		.memoryPolicy(MemoryPolicy.NO_CACHE)
		.fit().into(imgProfileimage);

		ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, strArrayCarType);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerCarType.setAdapter(dataAdapter);		

		spinnerCarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// The spinner's first child is the view showing the current choice; it can be null
				// before layout, hence the check, and it is restyled bold in the text_bg color on
				// every selection.
				TextView selectedText = (TextView) parent.getChildAt(0);

				if (selectedText != null) {
					selectedText.setTextColor(resources.getColor(R.color.text_bg));					
					selectedText.setTypeface(null, Typeface.BOLD);
				}

				// Maps positions 0, 1, 2 to 0, 0, 1: choosing "Car" (position 2) gives 2-1=1,
				// while "Taxi or Car" and "Taxi" both give 0.
				if(position==0){
					intCatTypeIndex=0;
				} else {
					intCatTypeIndex=position-1;
				}		
			}

			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		

		btnlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setLoginWithFB();				
			}
		});
	}

	/**
	 * Description : Validate the form and send the Facebook login request
	 */
	private void setLoginWithFB() { 

		// Installs a Bug_Repoter as the process-wide default handler for uncaught exceptions,
		// again on each tap.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		// A new GPSTracker is asked for the location before the coordinates are read from
		// Constants.gpsLatitude and Constants.gpsLongitude to build the request.
		GPSTracker gps = new GPSTracker(activity);
		gps.getLocation();

		String stredtSignupEmail = edtSignupEmail.getText().toString().trim();
		String stredtSignupMobile = edtSignupMobile.getText().toString().trim();
		String stredtSignupCarNumberReg=edtSignupCarNumberReg.getText().toString().trim();
		String stredtSignupCarMakeModel=edtSignupCarMakeModel.getText().toString().trim();
		String stredtSignupYearExp=edtSignupYearExp.getText().toString().trim();
		String stredtSignupAddress=edtSignupAddress.getText().toString().trim(); 

		// usertype comes from preferences, not the form; it is sent with the request and decides
		// whether years of experience is required.
		String usertype = SharedPrefrenceUtil.getPrefrence(activity,"usertype", "");


		// Checks run in order and only the first failure is shown: empty email, empty mobile,
		// empty experience when usertype is "2", empty address, malformed email, then no
		// connection. An empty mobile with a bad email reports only the mobile. The car fields are
		// never required.
		if (stredtSignupEmail.length() == 0) {
			application.setErrorOnEditText(edtSignupEmail,"Enter the email address");
		}
	
		else if (stredtSignupMobile.length() == 0) {
			application.setErrorOnEditText(edtSignupMobile, "Enter the mobile number");
		}
		else if (usertype.equalsIgnoreCase("2") && stredtSignupYearExp.length()==0) {
			application.setErrorOnEditText(edtSignupYearExp, "Enter the year of experience only in digit");
		}else if (stredtSignupAddress.length()== 0) {
			application.setErrorOnEditText(edtSignupAddress, "Enter the address");
		}else if (!GCarApplication.getInstance().isContainEmail(stredtSignupEmail)) {
			application.setErrorOnEditText(edtSignupEmail,getString(R.string.email_invalid));
		} else if (!application.isConnectInternet()) {			
			application.setShowDialog(activity, "", getString(R.string.no_internet_connection));
		} else {

			// Push token saved under "devicetoken"; an empty string is sent if none is stored.
			final String GCM_DEVICE_TOKEN = SharedPrefrenceUtil.getPrefrence(getApplicationContext(), "devicetoken", "");

			// The make/model field goes out as carNumber and the registration field as carReg, and
			// the reply is stored back with the same swap; deviceType and manual are always "1".
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("facebookId", SharedPrefrenceUtil.getPrefrence(activity,Constants.fbuserId,""));
			params.put("firstName", edtSignupFirstName.getText().toString().trim());
			params.put("secondName", edtSignupLastName.getText().toString().trim());
			params.put("mobileNumber", stredtSignupMobile);
			params.put("address", stredtSignupAddress);
			params.put("emailAddress", stredtSignupEmail);
			params.put("currentLatitude", Constants.gpsLatitude);
			params.put("currentLongitude", Constants.gpsLongitude);
			params.put("usertype", usertype); 
			params.put("photo",SharedPrefrenceUtil.getPrefrence(activity,"photo",""));
			params.put("deviceToken", GCM_DEVICE_TOKEN);
			params.put("deviceType", "1");
			params.put("carNumber",stredtSignupCarMakeModel);
			params.put("carReg", stredtSignupCarNumberReg);
			params.put("drivingExperience", stredtSignupYearExp);
			params.put("manual", "1");
			
			Log.e("intCatTypeIndex","-->"+intCatTypeIndex);
			
			// carType is put as an int: 4 when intCatTypeIndex is 1 ("Car"), otherwise 0.
			if(intCatTypeIndex==1){
				params.put("carType", 4);
			} else {
				params.put("carType", 0);
			}

			setLoginFBAPI(WebServiceURL.FB_LOGIN,params);
		}
	}

	@SuppressLint("DefaultLocale")
	private void setLoginFBAPI(String url, final Map<String, Object> parms) {
		// AQuery shows the application's progress dialog while the request runs and passes the
		// parsed JSON to the callback below.
		AQuery mAQuery = new AQuery(activity);

		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object,AjaxStatus status) {
				try {
					// A null or empty reply does nothing: no dialog is shown and the form stays as
					// it is.
					if (object != null && object.length() > 0) {
						JSONObject jsonObjectData = object.getJSONObject("data");
						String Message = jsonObjectData.getString("Message");
						// Branches on data.Success read as a string: "1" stores the profile and
						// opens HomeActivity, "2" restarts this screen, "3" leads to verification,
						// and any other value shows data.Message.
						if (jsonObjectData.getString("Success").equalsIgnoreCase("1")) {
							JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");							
							
							// Every key must exist in details, since getString throws on a missing
							// one; the catch then shows an error after some preferences may
							// already be written.
							SharedPrefrenceUtil.setPrefrence(activity, "userId",jsonObjectDetails.getString("driverId"));
							SharedPrefrenceUtil.setPrefrence(activity, Constants.fbuserId,jsonObjectDetails.getString("facebookId"));
							SharedPrefrenceUtil.setPrefrence(activity, "firstName",jsonObjectDetails.getString("firstName"));
							SharedPrefrenceUtil.setPrefrence(activity, "secondName",jsonObjectDetails.getString("secondName"));
							SharedPrefrenceUtil.setPrefrence(activity, "mobileNumber",jsonObjectDetails.getString("mobileNumber"));
							SharedPrefrenceUtil.setPrefrence(activity, "address",jsonObjectDetails.getString("address"));
							SharedPrefrenceUtil.setPrefrence(activity, "emailAddress",jsonObjectDetails.getString("emailAddress"));
							SharedPrefrenceUtil.setPrefrence(activity, "passString",jsonObjectDetails.getString("passString"));
							SharedPrefrenceUtil.setPrefrence(activity, "deviceType",jsonObjectDetails.getString("deviceType"));
							SharedPrefrenceUtil.setPrefrence(activity, "deviceToken",jsonObjectDetails.getString("deviceToken"));
							SharedPrefrenceUtil.setPrefrence(activity, "photo",jsonObjectDetails.getString("photo"));
							SharedPrefrenceUtil.setPrefrence(activity, "verificationCode",jsonObjectDetails.getString("verificationCode"));
							SharedPrefrenceUtil.setPrefrence(activity, "currentLatitude",jsonObjectDetails.getString("currentLatitude"));
							SharedPrefrenceUtil.setPrefrence(activity, "currentLongitude",jsonObjectDetails.getString("currentLongitude"));
							SharedPrefrenceUtil.setPrefrence(activity, "verified",jsonObjectDetails.getString("verified"));
							SharedPrefrenceUtil.setPrefrence(activity, "status",jsonObjectDetails.getString("status"));
							// The server's carReg is stored as carNumber and its carNumber as
							// carMakeModel, mirroring how the request named them.
							SharedPrefrenceUtil.setPrefrence(activity, "carNumber",jsonObjectDetails.getString("carReg"));
							SharedPrefrenceUtil.setPrefrence(activity, "carMakeModel",jsonObjectDetails.getString("carNumber"));
							SharedPrefrenceUtil.setPrefrence(activity, "drivingExperience",jsonObjectDetails.getString("drivingExperience"));
							SharedPrefrenceUtil.setPrefrence(activity, "carType",jsonObjectDetails.getString("carType"));
							SharedPrefrenceUtil.setPrefrence(activity, "onOffStatus",jsonObjectDetails.getString("onOffStatus"));
							
							// MOVE TO HOME PAGE
							setFinishStartupActivity();

							startActivity(new Intent(getApplicationContext(),HomeActivity.class));
							setFinish();						
						} else if (jsonObjectData.getString("Success").equalsIgnoreCase("2")) {
							// Starts a fresh copy of this screen and finishes the current one, so
							// the form reopens with only the name and photo prefilled.
							Intent mainIntent = new Intent(activity,Activity_Login_After_Facebook_Driver.class);
							startActivity(mainIntent);
							finish();
						} else if (jsonObjectData.getString("Success").equalsIgnoreCase("3")) {

							JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");

							String verificationCode = jsonObjectDetails.getString("verificationCode");
							// Picks which ID in details becomes the stored userId: userId when
							// usertype is "1", otherwise driverId.
							String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");

							if(usertype.equalsIgnoreCase("1")){
								SharedPrefrenceUtil.setPrefrence(activity, "userId",jsonObjectDetails.getString("userId"));
							} else {
								SharedPrefrenceUtil.setPrefrence(activity, "userId",jsonObjectDetails.getString("driverId"));
							}

							SharedPrefrenceUtil.setPrefrence(activity, "verificationCode", verificationCode);
							// These flags mark a Facebook sign-up that still awaits verification,
							// with isVerified held false.
							SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignup", true);
							SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignupWithFB", true);
							SharedPrefrenceUtil.setPrefrence(activity, "isVerified", false);


							// The dialog cannot be cancelled, so its OK button is the only way on;
							// it closes the startup activity and this one and opens
							// SignupVerificationActivity.
							application.setShowDialogOKCallBack(activity, "", Message,new ICallBack() {

								@Override
								public void onCallBackResult(Object object) {
									setFinishStartupActivity();
									startActivity(new Intent(getApplicationContext(),SignupVerificationActivity.class));
									setFinish();
								}
							}, getString(R.string.ok)).setCancelable(false);
						} else {
							application.setShowDialog(activity, "", Message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including keys missing from the reply, is shown to the user
					// as an "ERROR" dialog with the exception text.
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		});
	}

	/**
	 * Description : Close the startup activity
	 */
	private void setFinishStartupActivity() {
		try {
			// The startup activity is held by the application object and may be null. Any failure
			// while finishing it is reported in a dialog rather than thrown.
			if (GCarApplication.getInstance().getStartupAftSplashActivity() != null) 
				GCarApplication.getInstance().getStartupAftSplashActivity().finish();
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}
}
