/*
 * Collects an email address, checks it on the device, and posts it with the stored user type and
 * id to the forgot-password endpoint. onCreate installs the crash handler and inflates the layout,
 * then runs init, which sets up the action bar, the banner ad and the button listener. onClick
 * routes the button to setForgot, which validates the input and builds the parameter map;
 * setFORGOT_PASSWORD_API then sends it asynchronously. The callback reads data.Message and
 * data.Success. On "1" it shows an OK dialog whose callback closes the screen, and any other
 * outcome shows a dialog and keeps the user here.
 */
package com.torlazo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.listener.ICallBack;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

public class ForgotPasswordActivity extends MasterActionBarActivity implements View.OnClickListener
{
	/**
	 * class instance
	 */
	private ForgotPasswordActivity activity;
	/**
	 * Edittext Screen Widget
	 */
	private EditText edtForgotEmail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Setting the default handler replaces the process-wide handler for every thread, not just
		// this screen, so later uncaught exceptions go to Bug_Repoter.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		setContentView(R.layout.activity_fogot_password);
		
		// Any exception from init is only logged, so the layout still shows even if part of the
		// setup did not complete.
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
	 * Innitializing Globle objects.
	 */
	private void init() 
	{
		// Keeps a reference to this so the anonymous callbacks below can pass the screen as a
		// context.
		activity = this;
		GCarApplication.getInstance().setActionBar(activity, true);
				
		//Support google admod package for Displaying ADD
		setAdModSetup();
		
		//initialize Screen Widget
		edtForgotEmail = (EditText) findViewById(R.id.activity_forgot_password_edittext_emailid);
		Button btnForgotPass = (Button) findViewById(R.id.activity_forgot_password_button);
		btnForgotPass.setOnClickListener(this);
	}
	
	/**
	 * <p>
	 * Support google Admob package for displaying add call method
	 * </p>
	 */
	private void setAdModSetup() 
	{
		AdView mAdView = (AdView)findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build();
		
	    // Load ads into Banner Ad
	    mAdView.loadAd(adRequest); 
	   
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isReturn;
		switch (item.getItemId())
		{
			// The action bar home (up) item closes the screen through setFinish and consumes the
			// event; every other item is left to the superclass.
			case android.R.id.home:
				setFinish();
				isReturn = true;
				break;
			default:
				isReturn = super.onOptionsItemSelected(item);
				break;
		}
		
		return isReturn;
	}
	 
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.activity_forgot_password_button:
				       setForgot();		
				break;
			default:
				break;
		}
	}
	
	/**
	 *  Validate the inputs  on Forgot Screen.
	 */
	private void setForgot()
	{
		try
		{
			String stredtForgotEmail = edtForgotEmail.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty text, invalid email format,
			// then no connectivity. A request is sent only when all three pass, and because of
			// trim, input of only spaces counts as empty.
			if (stredtForgotEmail.length() == 0)
			{
				GCarApplication.getInstance().setErrorOnEditText(edtForgotEmail, "Enter the email address");				
			}
			else if (!GCarApplication.getInstance().isContainEmail(stredtForgotEmail))
			{
				GCarApplication.getInstance().setErrorOnEditText(edtForgotEmail, getString(R.string.email_invalid));
			}
			else if(!GCarApplication.getInstance().isConnectInternet())
			{
				GCarApplication.getInstance().setShowDialog(activity, "",getString(R.string.no_internet_connection));
			}
			else
			{
				// Both values default to "" when not stored. For example, usertype "1" with userId
				// "42" sends userId=42, while usertype "2" or "" sends driverId=42.
				String usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");
				String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
				
				//	Prepare Parms For passing Params
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("emailAddress", stredtForgotEmail);
				params.put("usertype", usertype);
				if(usertype.equalsIgnoreCase("1"))
				{
					params.put("userId", userId);
				}
				else
				{
					params.put("driverId", userId);
				}
				//	Hit API and get response 
				setFORGOT_PASSWORD_API(WebServiceURL.FORGOT_PASSWORD, params);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 *  Define AsyncCallback method for getting response from server
	 */
	private void setFORGOT_PASSWORD_API(String url, Map<String, Object> parms)
	{
		AQuery mAQuery;
	    mAQuery = new AQuery(activity);
		// AQuery shows the progress dialog while the request runs and calls callback when it
		// completes, with the parsed JSON or null.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() 
		{ 
		    @Override
		    @SuppressLint("DefaultLocale")
			public void callback(String url, JSONObject object, AjaxStatus status) 
		    {   		    	
		    	try
		    	{
		    		// A null or empty response shows the failure's status.
		    		if (object != null && object.length() > 0)
					{
		    			
		    			// A missing "data", "Message" or "Success" key throws JSONException, which
		    			// is caught and shown.
		    			JSONObject jsonObjectData = object.getJSONObject("data");
						String Message = jsonObjectData.getString("Message");
						String Success = jsonObjectData.getString("Success");
						
						//	Check response
						if (Success.equalsIgnoreCase("1"))
						{
							//	Show Dialog with call Method of call back interface
							GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, new ICallBack() {
								
								@Override
								public void onCallBackResult(Object object) 
								{
									// The screen closes only after the user taps OK, and the
									// dialog is made non-cancelable so it cannot be dismissed
									// without that tap.
									setFinish();
								}
							}, getString(R.string.ok)).setCancelable(false);
							  
						}
						else
						{
							GCarApplication.getInstance().setShowDialog(activity, "", Message);
						}
					}
		    		else
		    		{
		    			GCarApplication.getInstance().setShowDialog(activity, "ERROR", status.getMessage());
		    		}
		    	}
		    	catch (Exception e) {
					e.printStackTrace();
					// Parsing failures, such as a missing key, show the exception text as the
					// dialog message.
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
		    }
		    
		} );
	}
}
