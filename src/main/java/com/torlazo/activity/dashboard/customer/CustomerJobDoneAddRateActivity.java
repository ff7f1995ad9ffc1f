/*
 * Lets a customer rate the driver once a job is done. init reads driverId and jobId from the
 * launching intent's extras, records the rating bar's value in intGetRating and wires the cancel
 * and submit buttons. Submit requires a nonzero rating and a connection, then sends the rating,
 * the job id and the user id and type from shared preferences to the rating endpoint. A response
 * with Success "1" shows a dialog that cannot be cancelled, and its OK returns to HomeActivity and
 * closes this screen.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

@SuppressWarnings("all")
public class CustomerJobDoneAddRateActivity extends MasterActionBarActivity implements View.OnClickListener
{
	private CustomerJobDoneAddRateActivity activity;
	/**
	 * Zero means no rating has been picked; setSubmitRating refuses to send while it is zero.
	 */
	private int intGetRating=0;
	private RatingBar ratingBar;
	/**
	 * Both come from the intent extras; the rating request identifies the job by jobidForCustomer.
	 */
	private String driverIdSubmitForCustomer="",jobidForCustomer="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		setContentView(R.layout.activity_driver_job_done);
		init();
	}
	
	private void setAdModSetup() {
        AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

	private void init() {
		activity = this;
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		GCarApplication.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		GCarApplication.notificationManager.cancel(GCMIntentService.NOTIFICATION_ID);
		GCarApplication.notificationManager.cancelAll();
		GCarApplication.getInstance().setActionBar(activity, true);
		
		Intent intent = getIntent();
		// The launching intent must carry extras; getString returns null for a missing key, and
		// that null is what the request then sends.
		driverIdSubmitForCustomer=intent.getExtras().getString("driverId");
		jobidForCustomer=intent.getExtras().getString("jobId");

		setAdModSetup();
		
		TextView txtTitle = (TextView) findViewById(R.id.activity_driver_job_done_textview_rating_title);
		ratingBar = (RatingBar)findViewById(R.id.activity_driver_job_done_ratingbar);
		Button buttonCancel = (Button) findViewById(R.id.activity_driver_job_done_button_cancel);
		buttonCancel.setOnClickListener(this);
		Button  buttonSubmit= (Button) findViewById(R.id.activity_driver_job_done_button_submit);
		buttonSubmit.setOnClickListener(this);
		
		txtTitle.setText("Make your driver from 1 to 10");
		
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				
				// The cast truncates, so 3.5 stars becomes 3 and a half-star 0.5 becomes 0, which
				// submit treats as no rating.
				intGetRating = (int)rating;
				Log.e("", "RatingBar rating>>"+intGetRating);
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			setFinish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.activity_driver_job_done_button_cancel:
			try {
				setFinish();
			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			break;

		case R.id.activity_driver_job_done_button_submit:
			try {
				setSubmitRating();
			} catch (Exception e) {
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			break;
		}
	}
	
	private void setSubmitRating() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		// Checked before connectivity, so a missing rating is reported even when offline.
		if (this.intGetRating == 0) {

			GCarApplication.getInstance().setShowDialog(activity, "",
					"Please select your rating after then submit rating");
		} else {
			if (!GCarApplication.getInstance().isConnectInternet()) {

				GCarApplication.getInstance().setShowDialog(activity, "",
						getString(R.string.no_internet_connection));
			} else {
				String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
				// An empty string is sent when either preference is missing.
				String usertype= SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");

				Map<String, Object> params = new HashMap<String, Object>();
				// The rating goes as an Integer, the other values as strings.
				params.put("rating", intGetRating);
				params.put("jobId", jobidForCustomer);
				params.put("userId", userId);
				params.put("userType", usertype);

				setADD_RATING_API(WebServiceURL.ADD_RATING, params);

			} 

		}
	}
	
	private void setADD_RATING_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(
				GCarApplication.getInstance().getProgressDialog(activity)).ajax(url,
				parms, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@SuppressLint("DefaultLocale")
					@Override
					public void callback(String url,
							JSONObject object,
							AjaxStatus status) {
						try 
						{
							// A null or empty response is ignored without any dialog.
							if (object != null && object.length() > 0) 
							{
								Log.e("", "Response>>"+object.toString());
								JSONObject jsonObjectData = object.getJSONObject("data");
								String Message = jsonObjectData.getString("Message");
								String success = jsonObjectData.getString("Success");
								// Only Success "1" (case ignored) reaches the OK dialog; any other
								// value shows the server's Message and keeps the screen open for
								// another try.
								if (success.equalsIgnoreCase("1")) {
									GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, 
											new ICallBack() {
										@Override
										public void onCallBackResult(Object result) {
											
											setHomeActivity();
										}
									}, getString(R.string.ok)).setCancelable(false);

								} else {

									GCarApplication.getInstance().setShowDialog(activity, "", Message);
								}
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();

							GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
						}
					}

				});
	}
	
	/**
	 * CLEAR_TOP removes activities above an existing HomeActivity, and this screen then finishes
	 * itself.
	 */
	private void setHomeActivity() {

		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setFinish();
	}
	
	/**
	 * Opens CustomerHistoryDetailsActivity with the same CLEAR_TOP flag and then finishes this
	 * screen.
	 */
	private void setCustHistoryDetailsActivity() {

		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Intent intent = new Intent(getApplicationContext(), CustomerHistoryDetailsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setFinish();
	}

}
