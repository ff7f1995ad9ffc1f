/*
 * Shows a customer the details of one job and of the driver tied to it. On creation it reads
 * driverId and jobId from the launching intent and sends them to the notify endpoint. On a
 * successful response it stores the details object, appends text rows for the job and the driver,
 * and sets up the call and profile actions. Whether the driver section is visible depends on the
 * accepted flag. The accept path reads driverId and jobId back from the stored details, so it
 * relies on the first request having succeeded.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.listener.ICallBack;
import com.torlazo.vo.CustomerHistoryVo;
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

public class CustGetJobDetailsActivity extends MasterActionBarActivity implements View.OnClickListener{
	private LayoutInflater inflater;
	private Intent intent;
	private NetworkImageView imgDriverPhoto; // custom image view
	/**
	 * Raw accepted flag from the details; "0" or "2" hides the driver section, and any other value
	 * shows it.
	 */
	String Accepted;
	private LinearLayout linLytDetailView,linLytCanTakJob,linLytView ,linertextinfo;
	private CustomerHistoryVo selectedCustomerHistoryVo;
	/**
	 * Null until the notify request returns Success "1"; accept reads its ids from here.
	 */
	private JSONObject jsonObjectDetails;
	private CustGetJobDetailsActivity activity;
	private RatingBar CustomernotifyRatingBar;
	private Button btn_goto_job;
	/**
	 * Holds the driverId extra; the jobId extra and the phone number come next.
	 */
	String getfromFreg;
	String gerfromFregjobid,callnumber;
	TextView calltxt ,textview_job_status_custinfo;
	RelativeLayout callreltiv,RatingLayout;

	Bug_Repoter un=null;
	Throwable throwable;
	private TextView txt_open_profile;
	private RelativeLayout rl_fbprofile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		setContentView(R.layout.activity_cust_view_job_acc_rej_nofity);
		init();
	}
	private void setAdModSetup() {
		final AdView mAdView = (AdView)findViewById(R.id.adViewgoogle);
		final AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	private void init() {
		activity = this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		GCarApplication.getInstance().setActionBar(activity, true);
		setAdModSetup();


		selectedCustomerHistoryVo = GCarApplication.getInstance().getSelectedCustomerHistoryVo();
		linLytView = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_view);
		linLytDetailView = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_custdetailview);
		linLytCanTakJob = (LinearLayout) findViewById(R.id.activity_signup_linlyt_button_cancel_takeajob);
		imgDriverPhoto = (NetworkImageView) findViewById(R.id.dialog_driver_by_map_imageview_cust);
		linLytCanTakJob.setVisibility(View.GONE);
		imgDriverPhoto.setVisibility(View.GONE);

		linertextinfo = (LinearLayout)findViewById(R.id.activity_customer_history_details_linlyt_custnotifycustinfo);
		callreltiv = (RelativeLayout)findViewById(R.id.activity_customer_history_details_linlyt_custnotifymobile);
		calltxt = (TextView)findViewById(R.id.total_custnotifymobile);
		textview_job_status_custinfo=(TextView)findViewById(R.id.textview_job_status_custinfo);
		RatingLayout = (RelativeLayout)findViewById(R.id.activity_customer_history_details_linlyt_custnotifyrating);
		txt_open_profile = (TextView) findViewById(R.id.txt_open_profile);
		rl_fbprofile = (RelativeLayout) findViewById(R.id.rl_fbprofile);

		((Button) findViewById(R.id.activity_signup_button_reject)).setOnClickListener(this);
		((Button) findViewById(R.id.activity_signup_button_accept)).setOnClickListener(this);
		// Both buttons are wired to this activity's onClick above but start hidden.
		Button accept = (Button) findViewById(R.id.activity_signup_button_accept);
		accept.setVisibility(View.GONE);
		Button reject = (Button) findViewById(R.id.activity_signup_button_reject);
		reject.setVisibility(View.GONE);

		btn_goto_job=(Button)findViewById(R.id.btn_goto_job);
		btn_goto_job.setVisibility(View.VISIBLE);

		// Goes to the home screen and closes this activity.
		btn_goto_job.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				setHomeActivity();
			}
		});

		CustomernotifyRatingBar=(RatingBar)findViewById(R.id.total_custnotifyratingbar);

		intent = getIntent();
		// getExtras() must be non-null. A missing key yields null, which is then sent as that
		// parameter.
		getfromFreg=intent.getExtras().getString("driverId");
		gerfromFregjobid=intent.getExtras().getString("jobId");
		// When offline, only a dialog is shown and no request is made, so no detail rows ever
		// appear.
		if (!GCarApplication.getInstance().isConnectInternet()) {

			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));

		} else {
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			getCustJobByDriverAcptRejtNotify();
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean validation = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				// The back arrow returns home and reports the event as consumed; other items go to
				// the superclass.
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				setHomeActivity();
				setFinish();
				validation = true;
				break;
			default:
				validation = super.onOptionsItemSelected(item);
				break;
		}

		return validation;
	}
	/*Navigate to home screen*/
	private void setHomeActivity() {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		// With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
		// removed rather than a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setFinish();
	}

	/**
	 * Builds the jobId and driverId parameters and starts the async request; the response arrives
	 * in the callback below.
	 */
	private void getCustJobByDriverAcptRejtNotify() {

		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("jobId", gerfromFregjobid);
			params.put("driverId", getfromFreg);
			setGET_NOTIFY_BY_CUSTOMER_JOB_API(WebServiceURL.GET_NOTIFY_BY_CUSTOMER_JOB,
					params);
			Log.e("params==>>", "" + params);
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "call notify ERROR", e.toString());
		}
	}

	/*Using api,getting the data from server and set ot to getjobview layout*/
	private void setGET_NOTIFY_BY_CUSTOMER_JOB_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		@SuppressWarnings("rawtypes")
		AjaxCallback mCallback = new AjaxCallback<JSONObject>() {
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {

				try {
					// A null or empty response is ignored silently, and so is any Success value
					// other than "1" (compared case-insensitively). In both cases the screen keeps
					// no detail rows.
					if (object != null && object.length() > 0) {
						Log.e("Response", "Response>>" + object.toString());
						JSONObject jsonObjectData = object.getJSONObject("data");
						String Message = jsonObjectData.getString("Message");
						String Success = jsonObjectData.getString("Success");
						if(Success.equalsIgnoreCase("1")) {
							jsonObjectDetails = jsonObjectData.getJSONObject("details");

							getForDriverJobAcptRejt();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		};
		// The progress dialog from the application object is attached to this request while it
		// runs.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, mCallback);
	}


	// Adds a row with job details (pickup point, drop off point, vehicle, etc.)
	private void addViewDetails(String values) {

		// Inflating without attaching and then calling addView appends one row per call. Rows
		// therefore appear in call order, and calling this again adds duplicates.
		View view = inflater.inflate(R.layout.row_textview, linLytView, false);
		linLytView.addView(view);
		TextView txtDetails = (TextView) view.findViewById(R.id.row_textview_title);
		txtDetails.setSingleLine(false);
		txtDetails.setText(values);
	}

	// Adds a row with driver details
	private void addViewDetailsdriv(String values) {

		// Same as addViewDetails, but the rows go into the driver section, which may be hidden by
		// the accepted flag.
		View view = inflater.inflate(R.layout.row_textview, linLytDetailView, false);
		linLytDetailView.addView(view);
		TextView txtDetails = (TextView) view.findViewById(R.id.row_textview_title);
		txtDetails.setSingleLine(false);
		txtDetails.setText(values);
	}

	/**
	 * Formats a Unix timestamp in seconds as a time of day.
	 */
	@SuppressWarnings("unused")
	private String getTime(String value) {
		String time = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
		// Seconds are turned into milliseconds: "90" becomes 90000. A non-numeric value throws
		// NumberFormatException, which is not caught here.
		long dateLongValue = Long.parseLong(value) * 1000L;
		time = dateFormat.format(new Date(dateLongValue));
		return time;
	}

	// Fills the job and driver details views
	private void getForDriverJobAcptRejt() {
		try{
			// Bid Amount
			addViewDetails("Bid Amount: " + jsonObjectDetails.getString("bidAmount"));

			String firstName = jsonObjectDetails.getString("firstName");
			String secondName = jsonObjectDetails.getString("secondName");
			String driverName = firstName + " " + secondName;

			Accepted = jsonObjectDetails.getString("accepted");
			Log.e("Accepted===>>>>",""+Accepted);
			// When accepted is "0" or "2", the driver rows are still appended below, but their
			// container is hidden.
			if(Accepted.equalsIgnoreCase("0") || Accepted.equalsIgnoreCase("2")){

				textview_job_status_custinfo.setVisibility(View.GONE);
				linLytDetailView.setVisibility(View.GONE);
				callreltiv.setVisibility(View.GONE);
				RatingLayout.setVisibility(View.GONE);
				imgDriverPhoto.setVisibility(View.GONE);
				rl_fbprofile.setVisibility(View.GONE);

			}else{

				textview_job_status_custinfo.setVisibility(View.VISIBLE);
				linLytDetailView.setVisibility(View.VISIBLE);
				callreltiv.setVisibility(View.VISIBLE);
				RatingLayout.setVisibility(View.VISIBLE);
				imgDriverPhoto.setVisibility(View.VISIBLE);
				rl_fbprofile.setVisibility(View.VISIBLE);
				txt_open_profile.setVisibility(View.VISIBLE);
			}

			// Pick point
			addViewDetails("Pick up Point: " + jsonObjectDetails.getString("pickupAddress"));

			// Drop point
			addViewDetails("Drop off Point: " + jsonObjectDetails.getString("destinationAddress"));

			// Vehicle selected
			addViewDetails("Vehicle(s): " + jsonObjectDetails.getString("selCarType"));

			// Passenger count
			addViewDetails("Amount of People: " + jsonObjectDetails.getString("personNumber"));

			// pickup time
			String pickup_timestamp_in_string = jsonObjectDetails.getString("pickupTime");
			// The server sends seconds: "120" becomes 120000 ms. A non-numeric value throws
			// NumberFormatException, which the JSONException catch does not handle.
			long pickupMillis = Long.valueOf(pickup_timestamp_in_string) * 1000;// its need to be in milisecond
			Date pickupDate = new java.util.Date(pickupMillis);
			// The pattern gives the full month name and a 12-hour clock with the AM/PM marker
			// right after the minutes, in the device's default locale and time zone.
			String pickupText = new SimpleDateFormat("MMMM dd, yyyy hh:mma").format(pickupDate);
			addViewDetails("Pickup before: " + pickupText);

			// delivery time
			String dropoff_timestamp_in_string = jsonObjectDetails.getString("deliveryTime");
			long deliveryMillis = Long.valueOf(dropoff_timestamp_in_string) * 1000;// its need to be in milisecond
			Date deliveryDate = new java.util.Date(deliveryMillis);
			String deliveryText = new SimpleDateFormat("MMMM dd, yyyy hh:mma").format(deliveryDate);
			addViewDetails("Delivery before: " + deliveryText);

			// Message
			addViewDetails("Note from Passenger: " + jsonObjectDetails.getString("notefordriver"));
			// Driver Name
			addViewDetailsdriv("Driver Name: " + driverName);

			// Driver Address
			addViewDetailsdriv("Driver Address: " + jsonObjectDetails.getString("address"));

			//call number
			callnumber = jsonObjectDetails.getString("mobileNumber");
			// The number is kept in a field so the dial action below reads it when the user taps.
			calltxt.setText(callnumber);

			callreltiv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {

					// The positive button is labelled "No" and only closes the dialog. The
					// negative button, "Yes", places the call.
					new android.app.AlertDialog.Builder(activity)
							.setMessage("Do you want to Call this Number?")
							.setPositiveButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
							}).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {

							// ACTION_CALL dials right away rather than opening the dialer, which
							// needs the CALL_PHONE permission.
							Intent phoneIntent = new Intent(Intent.ACTION_CALL);
							phoneIntent.setData(Uri.parse("tel:"
									+ callnumber));
							startActivity(phoneIntent);

						}
					}).show();
				}
			});

			// Vehicle model
			addViewDetailsdriv("Vehicle: " + jsonObjectDetails.getString("carType"));

			// Vehicle plate no.
			addViewDetailsdriv("Vehicle Registration: " + jsonObjectDetails.getString("carReg"));
			// Vehicle
			addViewDetailsdriv("Vehicle Make And Model: " + jsonObjectDetails.getString("carNumber"));

			// Driver completed job count
			addViewDetailsdriv("Total Completed Jobs: " + jsonObjectDetails.getString("totalCompletedJobs"));
			Log.e("Total Completed Jobs", "====>" + jsonObjectDetails.getString("totalCompletedJobs"));

			// Message
			addViewDetailsdriv("Note from Driver: " + jsonObjectDetails.getString("noteforCustomer"));

			// Driver photo
			GCarApplication.getInstance().setOnlineImageRequest(imgDriverPhoto, jsonObjectDetails.getString("photo"), Constants.intAvatarWidth, Constants.intAvatarHeight);


			// The rating is the driver's average, such as "4.5"; the bar shows its whole stars.
			int custgetRat = (int) jsonObjectDetails.getDouble("rating");
			CustomernotifyRatingBar.setRating(custgetRat);
			// The bar is disabled so the customer cannot change the displayed rating.
			CustomernotifyRatingBar.setEnabled(false);


			final String fbuserId = jsonObjectDetails.getString("facebookId");

			Log.e("fbuserId for getjobDetailview","=>"+fbuserId);

			txt_open_profile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {

						Log.e("facbook id show","==>"+Uri.parse("fb://profile/" + fbuserId));
						// getPackageInfo throws when the Facebook app is not installed. The catch
						// then opens the profile in a browser instead, and it does the same if
						// starting the app intent fails.
						getPackageManager().getPackageInfo("com.facebook.katana", 0);


						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + fbuserId));
						startActivity(intent);
					} catch (Exception e) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + fbuserId));
						startActivity(intent);
					}

				}
			});

			// Reached only when every key above was present.
			linLytCanTakJob.setVisibility(View.VISIBLE);

		}catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	// Handles the accept and reject buttons
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.activity_signup_button_reject:
				setFinish();

				break;

			// The ids come from the loaded details, not from the intent; a JSONException there is
			// reported in a dialog.
			case R.id.activity_signup_button_accept:

				try {
					setAcceptJobFromDriver();
				} catch (JSONException e) {
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
				break;

			default:
				break;
		}
	}


	// Using this method for accept the job from customer to driver
	private void setAcceptJobFromDriver() throws JSONException {

		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
		} else {
			try {

				Map<String, Object> params = new HashMap<String, Object>();
				// If the details never loaded, jsonObjectDetails is null. The resulting
				// NullPointerException is caught below and shown in an error dialog.
				params.put("driverId", jsonObjectDetails.getString("driverId"));
				params.put("jobId", jsonObjectDetails.getString("jobId"));
				setAcceptJob_API(WebServiceURL.ACCEPT_DRIVER, params);
			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
		}

	}




	private void setAcceptJob_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		@SuppressWarnings("rawtypes")
		AjaxCallback mCallback = new AjaxCallback<JSONObject>() {
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {

				try {
					// As with the notify call, a null, empty or unsuccessful response produces no
					// feedback.
					if (object != null && object.length() > 0) {
						JSONObject jsonObjectData = object.getJSONObject("data");
						String Message = jsonObjectData.getString("Message");
						String Success = jsonObjectData.getString("Success");
						if(Success.equalsIgnoreCase("1")) {
							// The dialog cannot be cancelled, so OK is the only way out. It opens
							// HomeActivity without CLEAR_TOP and without finishing this activity.
							GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message,
									new ICallBack() {

										@Override
										public void onCallBackResult(Object object) {

											Intent intent = new Intent(getApplicationContext(),
													HomeActivity.class);
											startActivity(intent);
										}
									}, getString(R.string.ok)).setCancelable(false);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		};
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, mCallback);
	}


}
