/*
 * Shows the details of an expired job and lets the customer start re-activating it. On open it
 * clears the app's notifications. If a connection is available, it posts the jobId saved in shared
 * preferences to the notify-by-customer-way endpoint. A response whose data.Success is "1" is kept
 * in jsonObjectDetails and rendered into status text, job rows, driver rows, a read-only rating, a
 * photo and a tappable phone number. Rendering also stores the raw pickup and delivery times,
 * which the re-activate text later formats and passes, with the jobId, to
 * JobExpiredDateTimeViewActivity.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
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

@SuppressLint("SimpleDateFormat")
public class JobExpiredViewActivity extends MasterActionBarActivity {

	/**
	 * Holds the "details" object of the last successful response; it is set in the request
	 * callback just before getForDriverOWN_WAY reads it, so it is null until then.
	 */
	private JSONObject jsonObjectDetails;
	private JobExpiredViewActivity activity;
	private LayoutInflater inflater;
	/**
	 * linLytView collects job rows and linLytViewNotifyall collects driver and vehicle rows; rows
	 * are only ever appended to them, never cleared.
	 */
	private LinearLayout linLytView, linLytViewNotifyall;
	private NetworkImageView imgDriverPhoto;
	/**
	 * Raw pickupTime and deliveryTime strings as sent by the server; they stay null until a
	 * successful response is rendered, and the re-activate click reads whatever they hold at tap
	 * time.
	 */
	String str_get_PickupTime, str_get_DeliveryTime;

	RelativeLayout callreltiv;
	/**
	 * Set from mobileNumber during rendering; the call dialog reads this field when Yes is tapped,
	 * not when the listener is attached.
	 */
	String callnumber;

	String jobExpiredReason;
	TextView txt_notification_masssage, txt_notification_status,
			txt_re_activejob, calltxt;

	private RatingBar CustomernotifyRatingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
				activity));
		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.jobexpired_view);
		init();
	}

	private void setAdModSetup() {
		AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@SuppressLint("ServiceCast")
	private void init() {
		// Inner listeners and AQuery callbacks use this field as their context.
		activity = this;
		/* Exception Handle method */
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
				activity));
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		// The manager is stored in a static field of GCarApplication, so it is shared through the
		// application class.
		GCarApplication.notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		GCarApplication.notificationManager.cancel(GCMIntentService.NOTIFICATION_ID);
		// cancelAll removes every notification this app has posted, including the one with
		// NOTIFICATION_ID.
		GCarApplication.notificationManager.cancelAll();

		/* set up actionBar */
		GCarApplication.getInstance().setActionBar(activity, true);

		/* ad mod implement */
		setAdModSetup();

		linLytView = (LinearLayout) findViewById(R.id.activity_customer_notifyway_details_linlyt_view);
		linLytViewNotifyall = (LinearLayout) findViewById(R.id.activity_customer_notifyway_details_linlyt_notiview);

		txt_notification_masssage = (TextView) findViewById(R.id.txt_notification_masssage);

		imgDriverPhoto = (NetworkImageView) findViewById(R.id.dialog_driver_by_map_imageview_cust_notify_outside);
		txt_notification_status = (TextView) findViewById(R.id.txt_notification_status);
		txt_re_activejob = (TextView) findViewById(R.id.txt_re_activejob);

		CustomernotifyRatingBar = (RatingBar) findViewById(R.id.total_notifyratingbar);

		callreltiv = (RelativeLayout) findViewById(R.id.activity_customer_history_details_linlyt_outside);
		calltxt = (TextView) findViewById(R.id.total_outside);
		/* internet connection check */
		if (!GCarApplication.getInstance().isConnectInternet()) {
			// Without a connection only this dialog is shown and no request is sent, so the rows
			// stay empty and the re-activate times stay null.
			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		} else {
			try {
				// A failure while building the request is shown as an ERROR dialog with the
				// exception text instead of ending the activity.
				getCustJobByDriverownway();
			} catch (Exception e) {
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
		}

		txt_re_activejob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* Exception Handle method */
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
						activity));

				// The jobId is read from preferences again rather than from the response, so it is
				// whatever value is stored at tap time.
				String jobId = SharedPrefrenceUtil.getPrefrence(activity,
						"jobId", "");
				Log.e("pass jobId", "" + jobId);
				// Both times go through GCarApplication.getTime before being passed on as
				// str_StartDateTime and str_DeliveryDateTime.
				String str_PickupTime = GCarApplication.getInstance().getTime(
						str_get_PickupTime);
				String str_DeliveryTime = GCarApplication.getInstance()
						.getTime(str_get_DeliveryTime);

				Log.e("pass str_get_PickupTime--------", "" + str_PickupTime);
				Log.e("pass str_get_DeliveryTime-------", ""
						+ str_DeliveryTime);

				Intent intent = new Intent(JobExpiredViewActivity.this,
						JobExpiredDateTimeViewActivity.class);
				intent.putExtra("jobId", jobId);
				intent.putExtra("str_StartDateTime", str_PickupTime);
				intent.putExtra("str_DeliveryDateTime",
						str_DeliveryTime);

				Log.e("PASS INTANT TIME===>", "--" + str_PickupTime + "--"
						+ str_DeliveryTime + "--" + jobId);
				// This screen is not finished here, so it stays below the new activity.
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resultFlag;
		int itemId = item.getItemId();
		switch (itemId) {
		// The action-bar home arrow returns to HomeActivity and ends this screen; returning true
		// marks the event as handled.
		case android.R.id.home:
			/* Exception Handle method */
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
					activity));
			setHomeActivity();
			setFinish();
			resultFlag = true;
			break;

		default:
			resultFlag = super.onOptionsItemSelected(item);
			break;
		}
		return resultFlag;
	}

	private void setHomeActivity() {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in the task is brought forward
		// and the activities above it are closed, rather than a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setFinish();
	}

	/**
	 * Sends userId and jobId from preferences with action 3; the response is handled in
	 * setJOB_EXPIRED_API.
	 */
	private void getCustJobReactive() {
		String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("jobId", jobId);
		params.put("action", 3);
		Log.e(" JOB_EXPIRED param ==>", "" + params);
		setJOB_EXPIRED_API(WebServiceURL.JOB_EXPIRED, params);
	}

	private void setJOB_EXPIRED_API(String url,
			final Map<String, Object> parms) {
		final AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(
				url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
					@SuppressLint("DefaultLocale")
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						try {
							if (object != null && object.length() > 0) {
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								String Message = jsonObjectData
										.getString("Message");
								if (jsonObjectData.getString("Success")
										.equalsIgnoreCase("1")) {

									GCarApplication.getInstance().setShowDialogOKCallBack(
											activity, "", Message, new ICallBack() {

												@Override
												public void onCallBackResult(
														Object object) {
													setHomeActivity();
												}
											}, getString(R.string.ok))
											.setCancelable(false);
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
	 * Builds the one-parameter request {jobId}; if no jobId was saved, an empty string is sent.
	 */
	private void getCustJobByDriverownway() {
		try {
			String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("jobId", jobId);
			Log.e("paramsparams", "" + params);
			setNOTIFY_BY_CUSTOMER_WAY_API(WebServiceURL.NOTIFY_BY_CUSTOMER_WAY,
					params);

		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	private void setNOTIFY_BY_CUSTOMER_WAY_API(String url,
			final Map<String, Object> parms) {
		final AQuery mAQuery = new AQuery(activity);
		// AQuery shows the progress dialog while the request runs and delivers the parsed
		// JSONObject to the callback on the UI thread, so the views can be updated directly.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(
				url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
					@SuppressLint("DefaultLocale")
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						try {
							// A null or empty response, as after a network failure, is ignored: no
							// rows are added and no dialog is shown.
							if (object != null && object.length() > 0) {
								Log.e("", "jobExpiredReason>>"
										+ object.toString());
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								String Message = jsonObjectData
										.getString("Message");
								Log.e("Message==>", "" + Message);
								// Success is compared as text, so a numeric 1 or the string "1"
								// both match; any other value only logs the Message.
								if (jsonObjectData.getString("Success")
										.equalsIgnoreCase("1")) {
									jsonObjectDetails = jsonObjectData
											.getJSONObject("details");

									try {
										getForDriverOWN_WAY();
									} catch (Exception e) {
										GCarApplication.getInstance().setShowDialog(activity,
												"ERROR", e.toString());
									}
								}
							}
						} catch (JSONException e) {
							// Reached when "data", "Message", "Success" or "details" is missing.
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
						}
					}
				});
	}

	private void addViewDetails(String values) {
		try {

			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params, and addView then attaches it once. Each call appends a row, so
			// rendering twice would list every field twice.
			View view = inflater.inflate(R.layout.row_textview, linLytView,
					false);
			linLytView.addView(view);
			TextView txtDetails = (TextView) view
					.findViewById(R.id.row_textview_title);
			txtDetails.setSingleLine(false);
			txtDetails.setText(values);
		} catch (Exception e) {

			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	private void addViewDetailsAll(String values) {
		try {

			// Same steps as addViewDetails, but the row goes into the driver section.
			View view = inflater.inflate(R.layout.row_textview,
					linLytViewNotifyall, false);
			linLytViewNotifyall.addView(view);
			TextView txtDetails = (TextView) view
					.findViewById(R.id.row_textview_title);
			txtDetails.setSingleLine(false);
			txtDetails.setText(values);
		} catch (Exception e) {
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime(String value) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
		return dateFormat
				.format(new Date(Long.parseLong(value) * 1000));
	}

	private void getForDriverOWN_WAY() {
		try {
			// Each getString throws JSONException on a missing key, which jumps to the catch. Rows
			// already added stay, while later rows, the call listener and the photo are skipped,
			// so the order of these calls decides what appears on partial data.
			txt_notification_status.setText(jsonObjectDetails
					.getString("jobStatus"));
			txt_notification_masssage.setText(jsonObjectDetails
					.getString("jobExpiredReason"));
			// These raw values are kept unformatted; the "Pickup before" row and the re-activate
			// click each format them through GCarApplication.getTime.
			str_get_PickupTime = jsonObjectDetails.getString("pickupTime");
			str_get_DeliveryTime = jsonObjectDetails.getString("deliveryTime");
			Log.e("str_get_PickupTime", "" + str_get_PickupTime);
			Log.e("str_get_DeliveryTime", "" + str_get_DeliveryTime);

			addViewDetails("Bid Amount : "
					+ jsonObjectDetails.getString("bidAmount"));
			addViewDetails("Pick Up Point: "
					+ jsonObjectDetails.getString("pickupAddress"));
			addViewDetails("Drop Off Point: "
					+ jsonObjectDetails.getString("destinationAddress"));
			addViewDetails("Vehicle(s): "
					+ jsonObjectDetails.getString("selCarType"));
			addViewDetails("Amount of People: "
					+ jsonObjectDetails.getString("personNumber"));
			addViewDetails("Pickup before: "
					+ GCarApplication.getInstance().getTime(
							jsonObjectDetails.getString("pickupTime")));
			// The rating is the driver's average, such as "4.5"; the bar shows its whole stars.
			int custgetRat = (int) jsonObjectDetails.getDouble("rating");
			// Disabling the bar makes it display-only; the cast above truncates, so an average of
			// 4.9 shows as 4 stars.
			CustomernotifyRatingBar.setRating(custgetRat);
			CustomernotifyRatingBar.setEnabled(false);

			// driver name combined
			String firstName = jsonObjectDetails.getString("firstName");
			String secondName = jsonObjectDetails.getString("secondName");
			String driverName = firstName + " " + secondName;

			addViewDetailsAll("Driver Name: " + driverName);
			addViewDetailsAll("Driver Address: "
					+ jsonObjectDetails.getString("address"));
			callnumber = jsonObjectDetails.getString("mobileNumber");

			calltxt.setText(callnumber);

			// The whole row, not just the number text, opens the call confirmation.
			callreltiv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// "No" is set as the positive button and only closes the dialog; "Yes" is set
					// as the negative button and places the call.
					new AlertDialog.Builder(activity)
							.setMessage("Do you want to Call this Number?")
							.setPositiveButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {

										}

									})
							.setNegativeButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {

											// ACTION_CALL dials at once without showing the
											// dialer, which on Android requires the CALL_PHONE
											// permission.
											Intent phoneIntent = new Intent(
													Intent.ACTION_CALL);
											phoneIntent.setData(Uri
													.parse("tel:" + callnumber));
											startActivity(phoneIntent);

										}

									}).show();

				}
			});

			addViewDetailsAll("Vehicle: "
					+ jsonObjectDetails.getString("carType"));
			addViewDetailsAll("Vehicle Registration: "
					+ jsonObjectDetails.getString("carReg"));
			addViewDetailsAll("Vehicle Make And Model: "
					+ jsonObjectDetails.getString("carNumber"));
			// The photo URL is loaded into the NetworkImageView at the avatar width and height
			// from Constants.
			GCarApplication.getInstance().setOnlineImageRequest(imgDriverPhoto,
					jsonObjectDetails.getString("photo"), Constants.intAvatarWidth, Constants.intAvatarHeight);
		} catch (JSONException e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		/* Exception Handle method */
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
				activity));
		// super.onBackPressed is not called, so the screen closes only through setFinish.
		setFinish();
	}
}
