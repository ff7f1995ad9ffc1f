/*
 * Shows the customer the details of the driver on the way for their current job. init clears the
 * app's notifications, loads a banner and, when online, posts the jobId from preferences to the
 * server. The AQuery callback keeps the returned "details" object in jsonObjectDetails and calls
 * getForDriverOWN_WAY. That method appends one inflated text row per field to linLytView and loads
 * the driver photo. Without a connection, only a dialog is shown and nothing is requested.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.GCMIntentService;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;
import com.torlazo.utils.Constants;

public class NotifyIamOnYourWay extends MasterActionBarActivity implements
		View.OnClickListener {

	private NotifyIamOnYourWay activity;
	private JSONObject jsonObjectDetails;
	private LinearLayout linLytView;
	private LayoutInflater inflater;
	private NetworkImageView imgDriverPhoto;
	TextView txt_notification_masssage ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_iamyourway_activity);
		init();
	}
	
	 private void setAdModSetup(){
	       
	        AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
	        AdRequest adRequest = new AdRequest.Builder().build();   
	        mAdView.loadAd(adRequest);    
	       
	       
	    }
	
	
	private void init() {

		activity = NotifyIamOnYourWay.this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Stores the manager in a static field of GCarApplication. cancelAll then removes every
		// notification this app has posted, not only the one with NOTIFICATION_ID.
		GCarApplication.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		GCarApplication.notificationManager.cancel(GCMIntentService.NOTIFICATION_ID);
		GCarApplication.notificationManager.cancelAll();
		GCarApplication.getInstance().setActionBar(activity, true);
		
		 setAdModSetup();
		linLytView = (LinearLayout) findViewById(R.id.activity_customer_notifyway_details_linlyt_view);
		txt_notification_masssage = (TextView) findViewById(R.id.txt_notification_masssage);
		imgDriverPhoto = (NetworkImageView) findViewById(R.id.dialog_driver_by_map_imageview_cust_notify);

		// When offline, no request is made, so the details area stays empty behind the dialog.
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
		} else {
			getCustJobByDriverownway();
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Only closes this screen through setFinish; unlike the bid screen, it does not start
			// HomeActivity.
			setFinish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void getCustJobByDriverownway() {
		String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("jobId", jobId);
		Log.e("paramsparams", "" + params);

		setNOTIFY_BY_CUSTOMER_WAY_API(WebServiceURL.NOTIFY_BY_CUSTOMER_WAY, params);

	}

	private void setNOTIFY_BY_CUSTOMER_WAY_API(String url, Map<String, Object> parms) {

		AQuery mAQuery = new AQuery(activity);
		// progress() lets AQuery show the dialog for the request and dismiss it afterward, so this
		// class never closes it by hand.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					if (object != null && object.length() > 0) {

						JSONObject jsonObjectData = object.getJSONObject("data");
						Log.e("jsonObjectData", "Response>>" + jsonObjectData.toString());

						String Message = jsonObjectData.getString("Message");
						Log.e("Message>>>>>>>>>>", "" + Message);

						// Only a Success of "1" fills the screen; other values, null responses and
						// JSON errors leave it blank with no message to the user.
						if (jsonObjectData.getString("Success").equalsIgnoreCase("1")) {
							jsonObjectDetails = jsonObjectData.getJSONObject("details");
							Log.e("jsonObjectDetails=========", "Response>>" + jsonObjectDetails);
							getForDriverOWN_WAY();

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Relies on jsonObjectDetails having just been set by the callback. Rows are added in order,
	 * so a missing key throws after earlier rows have already been added, and the photo is then
	 * not loaded.
	 */
	private void getForDriverOWN_WAY() {
		
		Log.e("Details==============", jsonObjectDetails.toString());
		try {

			addViewDetails("Bid amount accepted: " + jsonObjectDetails.getString("bidAmount"));
			String firstName = jsonObjectDetails.getString("firstName");
			String secondName = jsonObjectDetails.getString("secondName");
			// First and second names are joined with one space, so "Ana" and "Ruiz" become "Ana
			// Ruiz".
			String driverName = firstName+ " " + secondName;
			Log.e("driverName>=======================", ""+driverName);
			addViewDetails("Driver name: " +driverName);
			addViewDetails("Driver from: " + jsonObjectDetails.getString("pickupAddress"));
			addViewDetails("Driver to: " + jsonObjectDetails.getString("destinationAddress"));
			addViewDetails("Driver rating: " + jsonObjectDetails.getString("rating"));
			
				// Loads the photo URL into the NetworkImageView at the avatar size set in
				// Constants.
				GCarApplication
				.getInstance()
				.setOnlineImageRequest(
						imgDriverPhoto,
						jsonObjectDetails.getString("photo"),
						Constants.intAvatarWidth,
						Constants.intAvatarHeight);
			Log.e("CALL NOTIFI OWN WAY==========================", "");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
	}

	private void addViewDetails(String values) {

		// Inflating against linLytView without attaching gives the row that container's layout
		// params; it is then added explicitly, and its own TextView is looked up inside it.
		View view = inflater.inflate(R.layout.row_textview, linLytView, false);
		linLytView.addView(view);
		TextView txtDetails = (TextView) view.findViewById(R.id.row_textview_title);

		// Turning off single-line mode lets long addresses wrap instead of being cut off.
		txtDetails.setSingleLine(false);
		txtDetails.setText(values);
		Log.e("SET DATA HERE================", ""+txtDetails);

	}

}
