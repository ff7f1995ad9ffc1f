/*
 * Lets a driver give a star rating for a finished job and posts it to the rating web service. init
 * reads the job and user ids from the starting intent, loads a banner ad, wires the cancel and
 * submit buttons, and keeps the latest star value from the bar. Submitting checks that a rating
 * was chosen and that the device is online, then builds a parameter map from the intent extras and
 * stored preferences and sends it with AQuery behind a progress dialog. The callback reads the
 * Success flag and Message from the response's data object; a success shows an OK dialog that
 * leads back to HomeActivity.
 */
package com.torlazo.activity.dashboard.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

public class DriverJobDoneAddRateActivity extends MasterActionBarActivity
		implements View.OnClickListener {

	private DriverJobDoneAddRateActivity activity;
	private RatingBar ratingBar;
	/**
	 * Whole-star rating taken from the bar; 0 means nothing has been chosen and blocks submission.
	 */
	private int intGetRating = 0;
	/**
	 * Only userIdSubmitForDriver starts as an empty string; jobidFordriver starts null, and init
	 * overwrites both from the intent extras.
	 */
	private String jobidFordriver,userIdSubmitForDriver = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Installs Bug_Repoter as the process-wide handler for uncaught exceptions; each later
		// call to this method replaces the handler with a new instance.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		setContentView(R.layout.activity_driver_job_done);
		init();
	}

	/**
	 * setAdModSetup
	 */
	private void setAdModSetup() {
		// Loads a banner into the layout's AdView using a default request with no targeting.
		AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * init
	 */
	private void init() {

		activity = this;
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Intent intent = getIntent();
		GCarApplication.getInstance().setActionBar(activity,true);
		
		// get extra value 
		userIdSubmitForDriver = intent.getExtras().getString("userId");
		// Both ids come from the starting intent, and getExtras() returns null when the intent
		// carries no extras, so a caller must always supply them.
		jobidFordriver = intent.getExtras().getString("jobId");
		
		setAdModSetup();
		
		ratingBar = (RatingBar) findViewById(R.id.activity_driver_job_done_ratingbar);
		Button cancelButton = (Button) findViewById(R.id.activity_driver_job_done_button_cancel);
		cancelButton.setOnClickListener(this);
		Button saveButton = (Button) findViewById(R.id.activity_driver_job_done_button_submit);
		saveButton.setOnClickListener(this);
		
		// Rating change listener
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                    boolean fromUser) {
            	// The cast drops the fractional part, so 3.5 stars becomes 3, and a half star
            	// (0.5) becomes 0, which counts as no rating.
            	intGetRating = (int) rating;
               Log.e("", "RatingBar rating>>" + intGetRating);
            }
        });
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// The action bar Up arrow closes the screen the same way as the cancel button.
		case android.R.id.home:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setFinish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.activity_driver_job_done_button_cancel:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setFinish();
			break;
		
		case R.id.activity_driver_job_done_button_submit:
			// Any runtime exception while building or sending the request is shown in an error
			// dialog instead of crashing the screen.
			try {
				setSubmitRating();
			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			
			break;
		}
	}

	/**
	 * setSubmitRating
	 */
	private void setSubmitRating() {

		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// Nothing is sent until the bar holds at least one whole star.
		if (intGetRating == 0) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					"Please select your rating after then submit rating");
		} else {
			// With no connection only a dialog appears and no request is made.
			if (!GCarApplication.getInstance().isConnectInternet()) {
				GCarApplication.getInstance().setShowDialog( activity, "",getString(R.string.no_internet_connection));
			} else {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				
				// get driver Id and usertype Id
				String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
				String usertype = SharedPrefrenceUtil.getPrefrence(activity,"usertype", "");
				String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
				
				Log.e("jobId", "jobId"+jobId);
				
				// The job id and rated user id come from the intent, while driverId and userType
				// come from preferences stored under "userId" and "usertype"; for example rating 4
				// on job "17" sends rating=4, jobId=17 plus the three ids.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("rating", intGetRating);
				params.put("jobId",jobidFordriver);
				params.put("userId", userIdSubmitForDriver);
				params.put("driverId", userId);
				params.put("userType", usertype);
				
				setADD_RATING_API(WebServiceURL.ADD_RATING, params);
				Log.e("", "Response>>http://rides.example/api/v2/add_rating.php?");
				
			}
		}
	}

	/**
	 * setADD_RATING_API
	 */
	private void setADD_RATING_API(String url, Map<String, Object> parms){
		// The progress dialog from the application stays up while the request runs and closes when
		// it ends.
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance()
				.getProgressDialog(activity))
				.ajax(url, parms, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@Override
							@SuppressLint("DefaultLocale")
							public void callback(String url, JSONObject object,
									AjaxStatus status) {

								try {
									// A null or empty response means the request failed, so the
									// AjaxStatus message is shown instead.
									if (object != null && object.length() > 0) {

										Log.e("", "Response>>" + object.toString());
										// The response must look like
										// {"data":{"Message":...,"Success":...}}; a missing key
										// throws JSONException, which is caught below and shown as
										// an error.
										JSONObject jsonObjectData = object.getJSONObject("data");
										final String Message = jsonObjectData.getString("Message");
										String Success = jsonObjectData.getString("Success");

										// if rating submitted
										if (Success.equalsIgnoreCase("1")) {
											
											// The dialog cannot be cancelled, so pressing OK is
											// the only way out and always leads to the home
											// screen.
											GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message,new ICallBack() {
																		@Override
																		public void onCallBackResult(Object response) {
																			try {
																				setHomeActivity();

																			} catch (Exception e) {
																				GCarApplication.getInstance()
																				.setShowDialog(activity,"ERROR", e.toString());
																			}

																		}
																	},
																	getString(R.string.ok)).setCancelable(false);

										} else {
											GCarApplication.getInstance().setShowDialog(activity, "", Message);
										}

									} else {
										GCarApplication.getInstance().setShowDialog(activity, "ERROR", status.getMessage());
									}
								} catch (JSONException e) {
									e.printStackTrace();
									GCarApplication.getInstance().setShowDialog(activity, "ERROR",	e.toString());
								}
							}
						});
	}

	/**
	 * setHomeActivity
	 */
	private void setHomeActivity(){
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		// CLEAR_TOP removes any activities above an existing HomeActivity in the task before it is
		// shown, and this screen then finishes itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setFinish();
	}
}
