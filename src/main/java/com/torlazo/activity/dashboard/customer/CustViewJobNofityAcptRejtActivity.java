/*
 * Shows the customer a driver's response to their job and lets them accept or reject that driver.
 * init clears notifications, reads jobId and driverId from shared preferences and sends them to
 * the notify endpoint. When the response has Success "1", its details object is stored in
 * jsonObjectDetails and used to fill two lists of text rows, the driver photo, the star rating and
 * the profile link. The accept and reject handlers read driverId and jobId back out of
 * jsonObjectDetails, so they rely on that request having filled it first. Each sends its own
 * request, and on success shows a dialog whose OK opens HomeActivity.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.Bug_Repoter;
import com.torlazo.GCMIntentService;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.listener.ICallBack;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;
import com.torlazo.utils.Constants;

@SuppressWarnings("all")
public class CustViewJobNofityAcptRejtActivity extends MasterActionBarActivity implements View.OnClickListener{

	/**
	 * Holds the job rows (bid, addresses, vehicles, people, pickup time, passenger note), appended
	 * in call order by addViewDetails.
	 */
	private LinearLayout linLytView;
	/**
	 * Holds the driver rows, appended in call order by addViewDetailsdriv.
	 */
	private LinearLayout linLytDetailView;
	private CustViewJobNofityAcptRejtActivity activity;
	/**
	 * Set only in the notify callback; it is the source of every detail row and of the ids sent on
	 * accept or reject.
	 */
	private JSONObject jsonObjectDetails;
	private LayoutInflater inflater;
	/**
	 * Hidden in init and made visible only after all job and driver rows have been added without a
	 * JSONException.
	 */
	private LinearLayout linLytCanTakJob;
	private NetworkImageView imgDriverPhoto;
	private RatingBar CustomernotifyRatingBar;
	private RelativeLayout rl_fbprofile;
	private TextView txt_open_profile;
	
	String callnumber,Accepted;
	RelativeLayout callreltiv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		setContentView(R.layout.activity_cust_view_job_acc_rej_nofity);
		init();

	}
	
	private void setAdModSetup() {
        AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

	private void init() {

		activity = this;
		// Installs the crash handler again now that activity refers to this instance.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		GCarApplication.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the job notification that opened this screen, then every other notification the
		// app has posted.
		GCarApplication.notificationManager.cancel(GCMIntentService.NOTIFICATION_ID);
		GCarApplication.notificationManager.cancelAll();

		// The true flag is passed with this activity to the shared action bar setup; the home item
		// it shows is handled in onOptionsItemSelected.
		GCarApplication.getInstance().setActionBar(activity, true);

		setAdModSetup();
		
		callreltiv = (RelativeLayout) findViewById(R.id.activity_customer_history_details_linlyt_custnotifymobile);
		callreltiv.setVisibility(View.GONE);
		
		linLytView = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_view);
		linLytDetailView = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_custdetailview);
		linLytCanTakJob = (LinearLayout) findViewById(R.id.activity_signup_linlyt_button_cancel_takeajob);
		imgDriverPhoto = (NetworkImageView) findViewById(R.id.dialog_driver_by_map_imageview_cust);
		linLytCanTakJob.setVisibility(View.GONE);
		imgDriverPhoto.setVisibility(View.GONE);
		txt_open_profile = (TextView)findViewById(R.id.txt_open_profile);
		rl_fbprofile=(RelativeLayout)findViewById(R.id.rl_fbprofile);
		
		Button buttonReject = (Button) findViewById(R.id.activity_signup_button_reject);
		buttonReject.setOnClickListener(this);
		Button buttonAccept = (Button) findViewById(R.id.activity_signup_button_accept);
		buttonAccept.setOnClickListener(this);
		CustomernotifyRatingBar = (RatingBar) findViewById(R.id.total_custnotifyratingbar);

		// Without a connection only a dialog is shown and no request is made, so both lists stay
		// empty.
		if (!GCarApplication.getInstance().isConnectInternet()) {

			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
		} else {

			try {

				// Starts an asynchronous request and returns at once; the screen is filled later
				// in the callback.
				getCustJobByDriverAcptRejtNotify();

			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "Notify ERROR", e.toString());
			} 
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			setHomeActivity();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing HomeActivity in the task,
	 * and this screen then finishes itself.
	 */
	private void setHomeActivity() {

		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setFinish();
	}

	private void getCustJobByDriverAcptRejtNotify() {

		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// An empty string is sent when either key is missing from the preferences.
		String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
		String driverId = SharedPrefrenceUtil.getPrefrence(activity, "driverId", "");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("jobId", jobId);
		params.put("driverId", driverId);

		setGET_NOTIFY_BY_CUSTOMER_JOB_API(WebServiceURL.GET_NOTIFY_BY_CUSTOMER_JOB,params);
		Log.e("GET_NOTIFY_BY_CUSTOMER_JOB put==>>",""+params);
	}

	private void setGET_NOTIFY_BY_CUSTOMER_JOB_API(String url, Map<String, Object> parms) {

		AQuery mAQuery = new AQuery(activity);
		// AQuery shows the progress dialog from GCarApplication while the request runs and calls
		// back on the UI thread with the parsed JSON.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					@SuppressLint("DefaultLocale")
					public void callback(String url, JSONObject object, AjaxStatus status) {

						try {

							// A null result (failed request or unparsable body) or an empty object
							// is ignored, with no dialog, leaving the screen empty.
							if (object != null && object.length() > 0) {
								
								Log.e("NOTIFY", "Response>>" + object.toString());

								JSONObject jsonObjectData = object.getJSONObject("data");
								// The Message value is discarded, but getString still throws
								// JSONException if the key is absent, which the catch reports.
								jsonObjectData.getString("Message");
								String success = jsonObjectData.getString("Success");

								// Success is compared as a string, so only "1" (case ignored)
								// fills the screen; any other value leaves it blank without a
								// message.
								if (success.equalsIgnoreCase("1")) {

									jsonObjectDetails = jsonObjectData.getJSONObject("details");
									getForDriverJobAcptRejt();

								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(activity, "json ERROR", e.toString());
						}
					}
				});
	}

	/**
	 * Inflates with attachToRoot false and then adds the row, so linLytView supplies its layout
	 * params; each call appends, so repeated calls duplicate rows.
	 */
	private void addViewDetails(String values) {
		try {
			View inf = inflater.inflate(R.layout.row_textview, linLytView, false);
			linLytView.addView(inf);
			TextView txtDetails = (TextView) inf.findViewById(R.id.row_textview_title);
			txtDetails.setSingleLine(false);
			txtDetails.setText(values);
		}

		catch (Exception e) {

			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "Details ERROR", e.toString());
		}
	}

	/**
	 * Same as addViewDetails but appends to linLytDetailView, and its error dialog has a different
	 * title.
	 */
	private void addViewDetailsdriv(String values) {
		try {
			View inf = inflater.inflate(R.layout.row_textview, linLytDetailView, false);
			linLytDetailView.addView(inf);
			TextView txtDetails = (TextView) inf.findViewById(R.id.row_textview_title);
			txtDetails.setSingleLine(false);
			txtDetails.setText(values);
		}

		catch (Exception e) {

			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	/**
	 * Rows appear in the order of these calls. A missing key throws at that point: the rows
	 * already added stay, and the rest, including photo, rating and buttons, are skipped and an
	 * error dialog is shown.
	 */
	private void getForDriverJobAcptRejt() {
		
		try {

			addViewDetails("Bid Amount:  "+ jsonObjectDetails.getString("bidAmount"));
			addViewDetails("Pick up Point: "+ jsonObjectDetails.getString("pickupAddress"));
			addViewDetails("Drop off Point: "+ jsonObjectDetails.getString("destinationAddress"));
			addViewDetails("Vehicle(s): "+ jsonObjectDetails.getString("selCarType"));
			addViewDetails("Amount of People: "+ jsonObjectDetails.getString("personNumber"));
			// The pickup time is formatted by GCarApplication.getTime, not by this class's
			// getTime.
			addViewDetails("Pickup before: "+ GCarApplication.getInstance().getTime(jsonObjectDetails.getString("pickupTime")));
			addViewDetails("Note from Passenger: " + jsonObjectDetails.getString("notefordriver"));

			String firstName = jsonObjectDetails.getString("firstName");
			String secondName = jsonObjectDetails.getString("secondName");
			// Joined with one space, so firstName "Ann" and secondName "Lee" give "Ann Lee".
			String driverName = firstName + " " + secondName;
			addViewDetailsdriv("Driver Name: "+ driverName);

			addViewDetailsdriv("Driver Address: "+ jsonObjectDetails.getString("address"));
			addViewDetailsdriv("Vehicle: "+ jsonObjectDetails.getString("carType"));
			addViewDetailsdriv("Vehicle Registration: "+ jsonObjectDetails.getString("carReg"));
			addViewDetailsdriv("Vehicle Make And Model: "+ jsonObjectDetails.getString("carNumber"));
			addViewDetailsdriv("Total Completed Jobs: "+ jsonObjectDetails.getString("totalCompletedJobs"));
			Log.e("totalCompletedJobs", "notify====>"+jsonObjectDetails.getString("totalCompletedJobs"));
			
			addViewDetailsdriv("Note from Driver: "+ jsonObjectDetails.getString("noteforCustomer"));
			
			// Loads the photo at the shared avatar size from Constants before the view is shown.
			GCarApplication.getInstance().setOnlineImageRequest(imgDriverPhoto, jsonObjectDetails.getString("photo"), Constants.intAvatarWidth, Constants.intAvatarHeight);
			imgDriverPhoto.setVisibility(View.VISIBLE);
			linLytCanTakJob.setVisibility(View.VISIBLE);
			
			// The rating is the driver's average: "4" or "4.5" gives four stars. An empty or null
			// rating throws JSONException, which the catch below reports.
			int custgetRat = (int) jsonObjectDetails.getDouble("rating");
			CustomernotifyRatingBar.setRating(custgetRat);
			// Disabled so the displayed driver rating cannot be changed by the customer.
			CustomernotifyRatingBar.setEnabled(false);
			
			// Declared final so the click listener below can capture it; an empty id hides both
			// the profile text and its container.
			final String fbuserId = jsonObjectDetails.getString("facebookId");
			Log.e("fbuserId for getjobDetailview", "=>"+fbuserId);
            if(fbuserId.equalsIgnoreCase("")){
            	txt_open_profile.setVisibility(View.GONE);
            	rl_fbprofile.setVisibility(View.GONE);
            }else{
            	rl_fbprofile.setVisibility(View.VISIBLE);
            	txt_open_profile.setVisibility(View.VISIBLE);
            }
			// The listener is attached even when the profile views are hidden.
			txt_open_profile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Open the profile in the Facebook app if installed, otherwise in the browser
					try {  
						Log.e("1","==>"+Uri.parse("fb://profile/"+fbuserId));
						// getPackageInfo throws when the package is not installed; the catch also
						// covers a failing startActivity with the app URI, and either case falls
						// back to the web address.
						getPackageManager().getPackageInfo("com.facebook.katana", 0);  
				        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/"+fbuserId));  
				        startActivity(intent);  
				    } catch (Exception e) {  
				        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+ fbuserId)); 
				        startActivity(intent);
				    }
				}
			});
					
		}
		catch (JSONException e) {
			e.printStackTrace();
            GCarApplication.getInstance().setShowDialog(activity, "information retry ERROR", e.toString());	
		}
	}

	/**
	 * value is seconds since the epoch; multiplying by 1000 gives milliseconds, so "90" becomes
	 * 90000 ms, shown as a 12-hour time with AM/PM in the device's time zone. A non-numeric or
	 * empty value throws NumberFormatException.
	 */
	private String getTime(String value) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
		return dateFormat.format(new Date(Long.parseLong(value) * 1000));
	}

	@Override
	public void onClick(View view) {
		
		// Only the reject and accept buttons are routed here; a JSONException from reading
		// jsonObjectDetails is shown in a dialog.
		switch (view.getId()) {

		case R.id.activity_signup_button_reject:
			try {
				setRejectJobFromDriver();
			} catch (JSONException e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			break;
		
		case R.id.activity_signup_button_accept:
			try {
				setAcceptJobFromDriver();
			} catch (JSONException e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			break;
		}
	}

	/**
	 * The ids come from the loaded details rather than from shared preferences, so the request
	 * names the driver the customer was shown.
	 */
	private void setAcceptJobFromDriver() throws JSONException {

		if (!GCarApplication.getInstance().isConnectInternet()) {

			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		} else {

			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("driverId", jsonObjectDetails.getString("driverId"));
			params.put("jobId", jsonObjectDetails.getString("jobId"));

			setAcceptJob_API(WebServiceURL.ACCEPT_DRIVER, params);
		}
	}

	private void setAcceptJob_API(String url, Map<String, Object> parms) {

		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					@SuppressLint("DefaultLocale")
					public void callback(String url, JSONObject object, AjaxStatus status) {

						try {

							if (object != null && object.length() > 0) {

								JSONObject jsonObjectData = object.getJSONObject("data");
								String Message = jsonObjectData.getString("Message");
								String success = jsonObjectData.getString("Success");

								// The success dialog is not cancelable, so only OK dismisses it;
								// OK starts HomeActivity without CLEAR_TOP and without finishing
								// this screen, unlike setHomeActivity.
								if (success.equalsIgnoreCase("1")) {
									GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, 
											new ICallBack() {
										@Override
										public void onCallBackResult(Object result) {
											Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
											startActivity(intent); 

										}
									}, getString(R.string.ok)).setCancelable(false);

								} else {
									// Any Success other than "1" shows the server's Message.
									GCarApplication.getInstance().setShowDialog(activity, "", Message);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
						}
					}

				});

	}
	
	/**
	 * Mirrors setAcceptJobFromDriver with the same ids and connection check, but sends them to the
	 * reject endpoint.
	 */
	private void setRejectJobFromDriver() throws JSONException {

		if (!GCarApplication.getInstance().isConnectInternet()) {

			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		} else {

			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("driverId", jsonObjectDetails.getString("driverId"));
			params.put("jobId", jsonObjectDetails.getString("jobId"));
			Log.e("","params Reject==>"+params.toString());
			
			setRejectJob_API(WebServiceURL.REJECT_DRIVER, params);
		}
	}
	
	private void setRejectJob_API(String url, Map<String, Object> parms) {

		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					@SuppressLint("DefaultLocale")
					public void callback(String url, JSONObject object, AjaxStatus status) {

						try {

							if (object != null && object.length() > 0) {
								
								Log.e("", "Response>>" + object.toString());
								
								JSONObject jsonObjectData = object.getJSONObject("data");
								String Message = jsonObjectData.getString("Message");
								String success = jsonObjectData.getString("Success");

								// Success is handled as in setAcceptJob_API: a non-cancelable
								// dialog whose OK opens HomeActivity.
								if (success.equalsIgnoreCase("1")) {
									GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, 
											new ICallBack() {
										@Override
										public void onCallBackResult(Object result) {
											Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
											startActivity(intent); 

										}
									}, getString(R.string.ok)).setCancelable(false);

								} else {
									GCarApplication.getInstance().setShowDialog(activity, "", Message);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
						}
					}

				});

	}
}
