/*
 * Lets a newly signed-up user enter a verification code, ask for it to be resent, change the
 * mobile number, or return to the startup screen. init wires the buttons. Each request reads
 * usertype and userId from SharedPrefrenceUtil and sends the id as userId when usertype is "1",
 * otherwise as driverId. setVerfiyAPI, setresendVerfiyAPI and the change-number dialog's
 * doOnChangeMobileAPI send requests through AQuery with a progress dialog and parse data.Message
 * and data.Success. A successful verification writes the profile from data.details into
 * preferences, flags the session as logged in and verified, and opens HomeActivity.
 */
package com.torlazo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.torlazo.utils.SharedPrefrenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

public class SignupVerificationActivity extends MasterActionBarActivity
{

	/**
	 * Suffix appended to a string resource to form the empty-input error in the change-number
	 * dialog.
	 */
	private static final String IS_REQUIRED = " is required";
	
	/**
	 * class instance variable
	 */
	private SignupVerificationActivity activity;
	
	/**
	 * Textview
	 */
	private TextView txt_change_number;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		setContentView(R.layout.activity_signup_verification);
		
		try
		{
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Initialize objects and instance variable.
	 */

	private void init()
	{  
		try 
		{
			 activity = this;
			// Declared final so the anonymous verify listener below can read the field.
			final EditText edtVerify = (EditText) findViewById(R.id.activity_signup_verification_edittext_verify);
			Button btnResendcode = (Button) findViewById(R.id.activity_signup_verification_button_resend);
			Button btnbacktosignup = (Button) findViewById(R.id.activity_signup_verification_button_back);
			Button btnVerify = (Button) findViewById(R.id.activity_signup_verification_button_verify);
			txt_change_number=	(TextView)findViewById(R.id.txt_change_number);
			
			//  onClick event for back to signup 
			btnbacktosignup.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{ 
					  try
					  {
						   // Starts the startup screen and then finishes this one. Any exception
						   // here is ignored, so the tap then has no visible effect.
						   Intent i = new Intent(SignupVerificationActivity.this,StartupAftSplashActivity.class);
						   startActivity(i);
						   finish();
					   } catch (Exception e) {
			 
					  }
				}
			});
			
			//  onClick event for Resend the Verification Code
			
			btnResendcode.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
				   try
					 {
						 String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");
						 String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
						 
						 //	Prepare Parms For passing Params
						 Map<String, Object> params = new HashMap<String, Object>();
						 // The resend request carries only the id, under the userId or driverId
						 // key, and no usertype parameter. For example, usertype "2" with userId
						 // "7" sends driverId=7.
						 if (usertype.equalsIgnoreCase("1"))
						     params.put("userId",userId);
							 else
						     params.put("driverId", userId);
						
						//	Hit API and get response
						 setresendVerfiyAPI(WebServiceURL.VERIFY_RESEND, params);
				   } 
					catch (Exception e)
					{
				
					}		
				}
		     });
			
			btnVerify.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{ 
					// Installs the same kind of crash handler as onCreate again, on every tap of
					// the verify button.
					Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			
					//	Validate the forms inputs
					if (edtVerify.getText().toString().trim().length() == 0)
					{
						GCarApplication.getInstance().setErrorOnEditText(edtVerify, "Please enter verification code");
					}
					else if (!GCarApplication.getInstance().isConnectInternet())
					{
						GCarApplication.getInstance().setShowDialog(activity, "",getString(R.string.no_internet_connection));
					}
					else
					{

						 String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");
						 String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
						 
						 //	Prepare Parms For passing Params
						 Map<String, Object> params = new HashMap<String, Object>();
						 // The trimmed text is read from the field again here, after validation
						 // passed.
						 params.put("verificationCode",edtVerify.getText().toString().trim());
						 params.put("usertype", usertype);
						 if (usertype.equalsIgnoreCase("1"))
							 params.put("userId",userId);
						 else
							 params.put("driverId", userId);
						 //	Hit API and get response 
						 setVerfiyAPI(WebServiceURL.VERIFY_ACCOUNT, params);
					}
			
				}
			});

		}
			catch (Exception e)
			{
					e.printStackTrace();
			}
		
		  // Opens a change-number dialog only when connected; without a connection it shows the
		  // no-internet message instead.
		  txt_change_number.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {  
					
					if(!GCarApplication.getInstance().isConnectInternet())
					{
						GCarApplication.getInstance().setShowDialog(activity, "",getString(R.string.no_internet_connection)); 
					} 
				       
				    else
				    {
					   AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					   builder.setTitle("Change Number");
					   builder.setCancelable(false);
					   	
					   //Set up the input
					   final EditText edtMobile = new EditText(activity);
					   edtMobile.setSingleLine();
					   edtMobile.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); 
	 		       
					   edtMobile.setHint("Enter Mobile number");
				       //Set up the buttons
				       builder.setView(edtMobile);
				       // Passing null for OK avoids the builder's dismiss-on-click, so the real
				       // handler attached in onShow can keep the dialog open while input is
				       // invalid or the request is running.
				       builder.setPositiveButton("OK", null);
				       builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				       @Override
				       public void onClick(DialogInterface dialog, int which) {
				           dialog.dismiss();
				       	  }
				       });
				     
				       final AlertDialog alertDialog = builder.create();
					   alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					        @Override
					        public void onShow(DialogInterface dialog) {

					            // The dialog's positive button is fetched inside onShow, when the
					            // dialog is being shown, and its own listener replaces the default
					            // handling.
					            Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
					            b.setOnClickListener(new View.OnClickListener() {

					                @Override
					                public void onClick(View view) {

					                	//Validate the input
										if (TextUtils.isEmpty(edtMobile.getText().toString().trim()))
										{
											GCarApplication.getInstance().setErrorOnEditText(edtMobile, getString(R.string.email)+IS_REQUIRED);
										}
										//Check the Internet on Device
										else if (!GCarApplication.getInstance().isConnectInternet())
										{
											GCarApplication.getInstance().setShowDialog(activity, "",getString(R.string.no_internet_connection));
										}
										else
										{
											// The keyboard is hidden before the request so the
											// progress dialog and result are not covered.
											GCarApplication.getInstance().setHideSoftKeyboard(edtMobile);
											//Prepare the Api Params
											String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");
											String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
											Map<String, Object> params = new HashMap<String, Object>();
											params.put("mobileNumber", edtMobile.getText().toString().trim());
											params.put("usertype", usertype);
											if (usertype.equalsIgnoreCase("1"))
												params.put("userId",userId);
												else
												params.put("driverId", userId);
											 
											//Hit Change Mobile API
											doOnChangeMobileAPI(WebServiceURL.CHANGE_MOBILE, params, alertDialog);
											Log.e("CHANGE NUMBER params","==>"+params);
										}
					                }
					            
								// Declared inside the positive-button listener, so only that
								// listener calls it. The dialog is passed in so a successful
								// response can close it.
								private void doOnChangeMobileAPI(String apiChangeMobile, Map<String, Object> params,final AlertDialog alertDialog) 
								{
						             AQuery mAQuery;
									 mAQuery = new AQuery(activity);
									 mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(apiChangeMobile, params, JSONObject.class, new AjaxCallback<JSONObject>() {
										 
										          @Override
										          public void callback(String url, JSONObject object, AjaxStatus status) 
										         { 
											              try 
											              {
																// A null or empty response is ignored here: no
																// dialog is shown and the change-number dialog stays
																// open.
																if (object != null && object.length() > 0)
																{
																	Log.e("#CHANGE NUMBER#", "RES>>" + object.toString());
																	JSONObject jsonObjectData = object.getJSONObject("data");
																	final String Message = jsonObjectData.getString("Message");
																	final String Success = jsonObjectData.getString("Success");
																	if(Success.equalsIgnoreCase("1"))
																	 {
																	   // On success, sets the login and verified flags.
																	   // userId is then replaced with the details' userId
																	   // for usertype "1", or with driverId otherwise,
																	   // before the message is shown.
																	   JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");
																	   SharedPrefrenceUtil.setPrefrence(activity,	"isLoginSignup", true);
																	   SharedPrefrenceUtil.setPrefrence(activity,	"isLoginSignupWithFB", true);
																	   SharedPrefrenceUtil.setPrefrence(activity,	"isVerified", true);
																	   if (SharedPrefrenceUtil.getPrefrence(activity,	"usertype", "").equalsIgnoreCase("1"))
																	   { 
																		  SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("userId"));
																	   }
																	   else 
																	   { 
																		  SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("driverId"));
																	   }
																	 
																	GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, new ICallBack() {
																		
																			@Override
																			public void onCallBackResult(Object object) 
																			{ 
																				   // Success is final and already known to be "1" at
																				   // this point, so tapping OK here dismisses the
																				   // change-number dialog.
																				   if (Success.equalsIgnoreCase("1"))
																				   { 
																					    alertDialog.dismiss();
																				   }  
																			 }
																   }, getString(R.string.ok));
																			 
																    } 
																}
											                } catch (Exception e)
											                {
																e.printStackTrace();
											                }
												 }
											 });
								}
					            });
					        }
					    });
					  	alertDialog.show();
					} 
				
				}
			});


	}
	
	
	/**
	 *  Define AsyncCallback method for getting response from server
	 */
	private void setVerfiyAPI(String url, Map<String, Object> parms)
	{
		AQuery mAQuery;
	    mAQuery = new AQuery(activity);
		// Sends the code with a progress dialog. Only a response with Success "1" moves the user
		// on; other messages are shown in a dialog.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() 
		{  
			 @SuppressLint("DefaultLocale")
			 @Override
		     public void callback(String url, JSONObject object, AjaxStatus status)
		     { 
		    	 try {
						// A null or empty response, or any caught exception, produces no dialog,
						// so the user simply stays on this screen.
						if (object != null && object.length() > 0)
						{
							Log.e("VERIFY_ACCOUNT ","Response>>" + object.toString());

							JSONObject jsonObjectData = object.getJSONObject("data");
							String Message = jsonObjectData.getString("Message");
							String Success = jsonObjectData.getString("Success");
							if (Success.equalsIgnoreCase("1"))
							{
								
							   // details must be present. A missing key throws before HomeActivity
							   // opens, and any preferences already written stay written.
							   JSONObject jsonObjectDetails = jsonObjectData.getJSONObject("details");
							   SharedPrefrenceUtil.setPrefrence(activity,	"isLoginSignup", true);
							   SharedPrefrenceUtil.setPrefrence(activity,	"isLoginSignupWithFB", true);
							   SharedPrefrenceUtil.setPrefrence(activity,	"isVerified", true);
							   // Usertype "1" stores only its id. Any other type also stores the
							   // driver's car, experience, type and on/off fields from details.
							   if (SharedPrefrenceUtil.getPrefrence(activity,	"usertype", "").equalsIgnoreCase("1"))
						       {
						          SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("userId"));
							   }
							   else 
							   {
						             SharedPrefrenceUtil.setPrefrence(activity, "userId", jsonObjectDetails.getString("driverId"));
						    	     SharedPrefrenceUtil.setPrefrence(activity, "carNumber", jsonObjectDetails.getString("carReg"));
									 SharedPrefrenceUtil.setPrefrence(activity, "carMakeModel", jsonObjectDetails.getString("carNumber"));
									 SharedPrefrenceUtil.setPrefrence(activity, "drivingExperience", jsonObjectDetails.getString("drivingExperience"));
									 SharedPrefrenceUtil.setPrefrence(activity, "carType", jsonObjectDetails.getString("carType"));
					                 SharedPrefrenceUtil.setPrefrence(activity, "onOffStatus", jsonObjectDetails.getString("onOffStatus"));
							    	 		
							   }
							  
							// These profile fields are stored for both user types and must all be
							// present in details.
							SharedPrefrenceUtil.setPrefrence(activity, "firstName", jsonObjectDetails.getString("firstName"));
							SharedPrefrenceUtil.setPrefrence(activity, "secondName", jsonObjectDetails.getString("secondName"));
							SharedPrefrenceUtil.setPrefrence(activity, "mobileNumber", jsonObjectDetails.getString("mobileNumber"));
							SharedPrefrenceUtil.setPrefrence(activity, "emailAddress", jsonObjectDetails.getString("emailAddress"));
							SharedPrefrenceUtil.setPrefrence(activity, "address", jsonObjectDetails.getString("address"));
							SharedPrefrenceUtil.setPrefrence(activity, "currentLatitude", jsonObjectDetails.getString("currentLatitude"));
							SharedPrefrenceUtil.setPrefrence(activity, "currentLongitude", jsonObjectDetails.getString("currentLongitude"));
							SharedPrefrenceUtil.setPrefrence(activity, "photo", jsonObjectDetails.getString("photo"));
							// Opens the home screen, then closes this one through setFinish.
							startActivity(new Intent(getApplicationContext(),HomeActivity.class));
							setFinish();
							} 
							else
							{
								GCarApplication.getInstance().setShowDialog(activity, "", Message);
							}
						}

					} catch (Exception e)
					{	e.printStackTrace();	}
		     }
	     });
	}
	
	/**
	 *  Define AsyncCallback method for getting response from server
	 */
	private void setresendVerfiyAPI(String url, Map<String, Object> parms)
	{
		AQuery mAQuery;
	    mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() 
		{  
			 @SuppressLint("DefaultLocale")
			 @Override
		     public void callback(String url, JSONObject object, AjaxStatus status) 
		     { 
		    	 try 
				 {
						if (object != null && object.length() > 0)
						{
							// Logs the raw response at error level under an empty tag.
							Log.e("", "Response>>" + object.toString());
							JSONObject jsonObjectData = object.getJSONObject("data");
							String Message = jsonObjectData.getString("Message");
							String Success = jsonObjectData.getString("Success");
							// On "1", shows a non-cancelable dialog whose OK callback does
							// nothing, so the user stays here to enter the new code.
							if (Success.equalsIgnoreCase("1"))
							{
								GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, new ICallBack() {
									
									@Override
									public void onCallBackResult(Object object) {
									}
								}, getString(R.string.ok)).setCancelable(false);
							}
							else
							{
								GCarApplication.getInstance().setShowDialog(activity, "", Message);
							}
						}

					} catch (JSONException e)
				    {
						e.printStackTrace();
					 }
		     }
	     });
	}
	
	/**
	 * Show a message instead of going back when user clicks the back key of device 
	 */
	@Override
	public void onBackPressed() 
	{
		// The back key never leaves this screen and only shows a non-cancelable message. The ways
		// out shown in this class are the back-to-signup button and a successful verification.
		GCarApplication.getInstance().setShowDialog(activity, "", "Please enter the 4 digit number, when will you get the message.").setCancelable(false);
	}
}
