/*
 * Shows the details of one customer job, held in the application singleton's selected history
 * item, and offers the actions allowed in its state. init reads that item and sets which buttons
 * and panels are visible from its string status codes (accepted, user_jobdone, user_rating,
 * rejectedBy, is_expired) and the "openjob" preference. getForCustomerHistory then adds one text
 * row per job detail. Some buttons open other screens, passing the job id or the whole item.
 * Others post to a web service through AQuery and read the reply's "data" object for "Success" and
 * "Message". A successful cancel sets the static Constants.Dorefresh flag, which init reads on its
 * next run.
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.fragment.customer.CustomerHistoryFragment;
import com.torlazo.listener.ICallBack;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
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

@SuppressLint("SimpleDateFormat")
public class CustomerHistoryDetailsActivity extends MasterActionBarActivity {
	/**
	 * Set to this in init and then used as the context for dialogs, preferences, AQuery and the
	 * crash handler.
	 */
	private CustomerHistoryDetailsActivity activity;
	private LayoutInflater inflater;

	private LinearLayout linLytView, linLytViewjoinfo, linLytViewcustinfo, activity_rating_layout;
	private RelativeLayout  relativdriverrating,RelCall;
	private TextView txt_Driver_offer,textview_rating_title,total_drivernotifymobile;
	/**
	 * The job being shown, taken from the application in init; every status check and request
	 * parameter reads from it.
	 */
	private CustomerHistoryVo selectedCustomerHistoryVo;	
	private Button btnEditJob, btnJobdoneJob,btn_add_rating,btnRepetJob; 
	private RatingBar totalRatingBar;
	Button btnCancelJob,btnReactiveJob;
	CustomerHistoryFragment CustomerHistoryFragment;
	String displaySatus;
	/**
	 * callnumber is set only when the driver contact row is shown, and the call dialog reads it.
	 */
	String callnumber,small;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		setContentView(R.layout.activity_customer_history_details);
		init();
	}

	private void setAdModSetup() {
		AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
	}

	private void init() {
		activity = this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		GCarApplication.getInstance().setActionBar(activity, true);
		setAdModSetup();
		// Every later check in init calls methods on this object and on its status strings. So the
		// calling screen must have stored a selected job first, or init throws out of onCreate.
		selectedCustomerHistoryVo = GCarApplication.getInstance().getSelectedCustomerHistoryVo();
		
		Log.e("selectedCustomerHistoryVo===>", ""+ selectedCustomerHistoryVo);
		System.out.println("selectedCustomerHistoryVo===>"+selectedCustomerHistoryVo);
		txt_Driver_offer=(TextView)findViewById(R.id.txt_view_drivers_offer);
		linLytView = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_view);
		relativdriverrating=(RelativeLayout)findViewById(R.id.activity_customer_history_details_linlyt_custrating);
		linLytViewjoinfo = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_jobinfo);
		linLytViewcustinfo = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_custinfo);
		relativdriverrating.setVisibility(View.GONE);
		linLytViewjoinfo.setVisibility(View.GONE);
		linLytViewcustinfo.setVisibility(View.GONE);
		
		activity_rating_layout = (LinearLayout)findViewById(R.id.activity_rating_layout);
		textview_rating_title = (TextView)findViewById(R.id.activity_driver_job_done_textview_rating_title);
		btn_add_rating = (Button)findViewById(R.id.activit_btn_add_rating);
		btnReactiveJob = (Button)findViewById(R.id.activity_customer_history_btnjobactive);
		RelCall = (RelativeLayout) findViewById(R.id.activity_customer_history_details_linlyt_drivernotifymobile);
		RelCall.setVisibility(View.GONE);
		total_drivernotifymobile = (TextView)findViewById(R.id.total_drivernotifymobile);
		totalRatingBar = (RatingBar)findViewById(R.id.total_ratingbar);
		// user_rating must be an integer string such as "4", which becomes four stars; parseInt
		// throws on an empty or non-numeric value. Disabling the bar makes it display-only.
		int getRat = Integer.parseInt(selectedCustomerHistoryVo.getUser_rating());
		totalRatingBar.setRating(getRat);
		totalRatingBar.setEnabled(false);
		
		btn_add_rating.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				AddRateActivity();
			}
		});
		LinearLayout linLytJobAccept = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_job_accepted);
		TextView txtJobConfirmed = (TextView) findViewById(R.id.textview_job_status_info);
		btnJobdoneJob = (Button) findViewById(R.id.activity_customer_history_Button_jobdone);
		btnCancelJob = (Button) findViewById(R.id.activity_signup_button_cancel_job);
		btnRepetJob = (Button) findViewById(R.id.activity_customer_history_button_repeat_job);
		btnEditJob = (Button) findViewById(R.id.activity_customer_history_button_edit_job);
		
		displaySatus=selectedCustomerHistoryVo.getJobStatus();
		txtJobConfirmed.setText(displaySatus);
		txtJobConfirmed.setVisibility(View.VISIBLE);
		// Constants.Dorefresh is set by the cancel success callback below, so a screen opened
		// after a cancel starts from these values. The blocks after it set both buttons again.
		if (Constants.Dorefresh) {
			btnEditJob.setVisibility(View.GONE);
			btnJobdoneJob.setVisibility(View.VISIBLE);			
		}
		String openjob = SharedPrefrenceUtil.getPrefrence(activity,	"openjob", "");
		
		// With the default "" for a missing preference, the repeat button stays hidden. It shows
		// only when "openjob" is "0" and the job is not expired.
		if(openjob.equalsIgnoreCase("0") && selectedCustomerHistoryVo.getIs_expired().equalsIgnoreCase("0")){
			btnRepetJob.setVisibility(View.VISIBLE);
		}else{
			btnRepetJob.setVisibility(View.GONE);
		}

		// Condition for job done show to customer
		if ((selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("4") || selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("3")) && selectedCustomerHistoryVo.getUser_jobdone().equalsIgnoreCase("0")) {
			btnJobdoneJob.setVisibility(View.VISIBLE);
			activity_rating_layout.setVisibility(View.GONE);
			btn_add_rating.setVisibility(View.GONE);
		} else {
			if (selectedCustomerHistoryVo.getUser_rating().equalsIgnoreCase("0") && selectedCustomerHistoryVo.getUser_jobdone().equalsIgnoreCase("1")) {
				btnJobdoneJob.setVisibility(View.GONE);
				activity_rating_layout.setVisibility(View.GONE);
				btn_add_rating.setVisibility(View.VISIBLE);
				textview_rating_title.setVisibility(View.GONE);
			} else if(!selectedCustomerHistoryVo.getUser_rating().equalsIgnoreCase("0") && selectedCustomerHistoryVo.getUser_jobdone().equalsIgnoreCase("1")){
				btnJobdoneJob.setVisibility(View.GONE);
				activity_rating_layout.setVisibility(View.VISIBLE);
				textview_rating_title.setVisibility(View.VISIBLE);
				totalRatingBar.setVisibility(View.VISIBLE);
				textview_rating_title.setText("You Rated: "+selectedCustomerHistoryVo.getUser_rating());
				btn_add_rating.setVisibility(View.GONE);
			}else if(selectedCustomerHistoryVo.getRejectedBy().equalsIgnoreCase("2") && selectedCustomerHistoryVo.getUser_rating().equalsIgnoreCase("0")){
				btnJobdoneJob.setVisibility(View.GONE);
				activity_rating_layout.setVisibility(View.GONE);
				btn_add_rating.setVisibility(View.VISIBLE);
			}else
			{
				btnJobdoneJob.setVisibility(View.GONE);
				activity_rating_layout.setVisibility(View.GONE);
				btn_add_rating.setVisibility(View.GONE);
			}
		}
		// The accepted panel shows only for accepted "3" or "4". The status text stays visible in
		// both cases.
		if (selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("4")|| selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("3")) {
			linLytJobAccept.setVisibility(View.VISIBLE);
			txtJobConfirmed.setVisibility(View.VISIBLE);
		} else {
			linLytJobAccept.setVisibility(View.GONE);
			txtJobConfirmed.setVisibility(View.VISIBLE);
		}
		
		// A job that has not expired can never be reactivated. It can be edited only while it is
		// not rejected and accepted is "0" or "2". An expired job is never editable, and
		// reactivation also needs "openjob" to be "0".
		if(selectedCustomerHistoryVo.getIs_expired().equalsIgnoreCase("0")){
			btnReactiveJob.setVisibility(View.GONE);
			if(selectedCustomerHistoryVo.getRejectedBy().equalsIgnoreCase("0")){
				if(selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("0") || selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("2")){
					btnEditJob.setVisibility(View.VISIBLE);
				}else{
					btnEditJob.setVisibility(View.GONE);
				}	
			}else{
				btnEditJob.setVisibility(View.GONE);
			}
			
		}else {
			btnEditJob.setVisibility(View.GONE);
			
			if(openjob.equalsIgnoreCase("0")){
				btnReactiveJob.setVisibility(View.VISIBLE);
			} else {
				btnReactiveJob.setVisibility(View.GONE);
			}
		}
		// Accepted "3" or "4" hides cancel first. Otherwise cancel shows only for a job that is
		// not rejected and whose is_expired is not "1".
		if (selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("4")
				|| selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("3")) {
			btnCancelJob.setVisibility(View.GONE);

		} else if (selectedCustomerHistoryVo.getRejectedBy().equalsIgnoreCase("0") && !selectedCustomerHistoryVo.getIs_expired().equalsIgnoreCase("1")) {
			btnCancelJob.setVisibility(View.VISIBLE);
		} else {
			btnCancelJob.setVisibility(View.GONE);
		}
		// rejectedBy 1: the customer cancelled this job
		if(selectedCustomerHistoryVo.getRejectedBy().equalsIgnoreCase("1")){
			btnCancelJob.setEnabled(false);
			btnJobdoneJob.setVisibility(View.GONE);
			btnCancelJob.setText("You have already cancel this job");
		}else{						
			btnCancelJob.setEnabled(true);
		}

		// Number parsing in the detail rows, such as the pickup time, can throw. The exception is
		// caught here and shown as an error dialog instead of ending onCreate.
		try {
			getForCustomerHistory();
		} catch (Exception e2) {
			GCarApplication.getInstance().setShowDialog(activity, "ERROR",
					e2.toString());
		}
		//REACTIVE
		btnReactiveJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				// Hands the job id and both times, formatted by the application, to the
				// reactivation screen, then closes this one.
				Intent i = new Intent(CustomerHistoryDetailsActivity.this, JobExpiredDateTimeViewActivity.class);
				i.putExtra("jobId", selectedCustomerHistoryVo.getJobId());
				i.putExtra("str_StartDateTime", GCarApplication.getInstance().getTime(selectedCustomerHistoryVo.getPickupTime()));
				i.putExtra("str_DeliveryDateTime", GCarApplication.getInstance().getTime(selectedCustomerHistoryVo.getDeliveryTime()));
				Log.e("PASS INTANT TIME===>",""+GCarApplication.getInstance().getTime(selectedCustomerHistoryVo.getPickupTime()));
				startActivity(i);
				finish();
			}
		});
		btnJobdoneJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					setJobDone();
				} catch (Exception e) {
					GCarApplication.getInstance().setShowDialog(activity,
							"ERROR", e.toString());
				}

			}
		});
		
		txt_Driver_offer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				// Opens the driver offers screen for this job id and closes this screen through
				// setFinish.
				Intent i = new Intent(activity, CustSideDriverOffers.class);
				i.putExtra("jobId", selectedCustomerHistoryVo.getJobId());
				startActivity(i);
				setFinish();
			}
		});
		
		btnCancelJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				setCancelJob();
			}
		});
		btnEditJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				setCustGMapRepeatEditJob(false);
			}
		});
		btnRepetJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				setCustGMapRepeatEditJob(true);
			}
		});
	}

	/**
	 * The repeat button passes true and the edit button passes false. Both open the same map
	 * screen with the whole selected job as an extra.
	 */
	private void setCustGMapRepeatEditJob(boolean isNewJob) {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Intent in = new Intent(activity, CustGoogleMapRepeatJobActivity.class);
		in.putExtra("isNewJob", isNewJob);
		in.putExtra("selectedCustomerHistoryVo", selectedCustomerHistoryVo);
		startActivity(in);
	}

	// METHOD to add to text view dynamically
	private void addViewDetails(String values) {
		// Inflates with attachToRoot false and adds the row by hand, so rows appear in the order
		// of the calls. Turning off single-line mode lets long addresses wrap.
		View view = inflater.inflate(R.layout.row_textview, linLytView, false);
		linLytView.addView(view);
		TextView txtDetails = (TextView) view
				.findViewById(R.id.row_textview_title);
		txtDetails.setSingleLine(false);
		txtDetails.setText(values);
	}

	/**
	 * Rows are appended in the order of these calls, so the order here is the order shown on
	 * screen.
	 */
	private void getForCustomerHistory() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		addViewDetails("Bid Amount: "+ selectedCustomerHistoryVo.getBidAmount());
	
		
		// The driver's number is shown only for accepted "1", "3" or "4". In every other state the
		// row stays hidden and callnumber is not set.
		if (selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("1")|| selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("4") || selectedCustomerHistoryVo.getAccepted().equalsIgnoreCase("3")) {
			
			callnumber=selectedCustomerHistoryVo.getMobileNumber();
			total_drivernotifymobile.setText(callnumber);
			RelCall.setVisibility(View.VISIBLE);
		} else {
			RelCall.setVisibility(View.GONE);
		}
		// Ask before calling the shown mobile number
		RelCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The positive button is labelled "No" and only closes the dialog. The negative
				// button, labelled "Yes", places the call.
				new AlertDialog.Builder(activity)
				.setMessage("Do you want to Call this Number?")
				.setPositiveButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
			}).setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
								
								// ACTION_CALL dials straight away rather than opening the dialer,
								// which needs the CALL_PHONE permission.
								Intent phoneIntent = new Intent(
										Intent.ACTION_CALL);
								phoneIntent
										.setData(Uri.parse("tel:"
												+ callnumber));
								startActivity(phoneIntent);
							}
						
					
				}).show();
			}
		});
		addViewDetails("Pick up Point: " + selectedCustomerHistoryVo.getPickAdd());
		addViewDetails("Drop off Point: "+ selectedCustomerHistoryVo.getDestAdd());
		
		// The car type value is turned into a display name by the application's lookup.
		String car="Vehicle(s): "+GCarApplication.getInstance().getTexiNameById(selectedCustomerHistoryVo.getCarType());
		addViewDetails(car);
		addViewDetails("Amount of People: " + selectedCustomerHistoryVo.getPersonNumber());
		Log.e("pickup time = ", ""+selectedCustomerHistoryVo.getPickupTime());
		addViewDetails("Pickup before: "+ getTime(selectedCustomerHistoryVo.getPickupTime()));
		// The parcel receiver row is added only when the value is not empty.
		if(!selectedCustomerHistoryVo.getParcelReceiver().equalsIgnoreCase("")){
			addViewDetails("Parcel Reciver: "+ selectedCustomerHistoryVo.getParcelReceiver());
		}	
		addViewDetails("Note for Driver: " + selectedCustomerHistoryVo.getNotefordriver());
		addViewDetails("Note for Passenger: " + selectedCustomerHistoryVo.getNoteforcustomer());
		Log.e("Note for Driver==========>>", ""+ selectedCustomerHistoryVo.getNotefordriver());
	}

	/**
	 * The value is a Unix time in seconds, so it is multiplied by 1000 to get milliseconds. For
	 * example, "1500000000" becomes 1500000000000. The text uses the device's default time zone,
	 * and a non-numeric value throws NumberFormatException.
	 */
	private String getTime(String value) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
		return dateFormat.format(new Date(Long.parseLong(value) * 1000));
	}

	/**
	 * Same seconds-to-milliseconds conversion as getTime, but with the full month name and no time
	 * of day.
	 */
	private String getDate(String value) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
		return dateFormat.format(new Date(Long.parseLong(value) * 1000));
	}

	/**
	 * The action bar home item closes the screen through setFinish and returns true, so no other
	 * handler sees it. Other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		case android.R.id.home:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setFinish();
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		finish();
	}

	/**
	 * Any exception thrown while building or sending the job done request is shown as an error
	 * dialog.
	 */
	private void setJobDone() {
		try {
			JobDoneApi();
		} catch (Exception e) {
			GCarApplication.getInstance().setShowDialog(activity, "ERROR",
					e.toString());
		}
	}

	/**
	 * Without internet only a message is shown. Otherwise the user must confirm: the first
	 * callback does nothing, and only the second sends the cancellation.
	 */
	private void setCancelJob() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		} else {
			GCarApplication.getInstance().setShowDialogPosNegBtnCallback(
					activity,
					"",
					getString(R.string.cancel_job_cust),
					new ICallBack() {
						@Override
						public void onCallBackResult(Object object) {
						}
					},
					new ICallBack() {

						@Override
						public void onCallBackResult(Object object) {
							setCancelJobAPI();
						}
					}, "Continue with job", "Cancel job");
		}
	}

	/**
	 * Unlike the other requests, this one reads jobId and userId from saved preferences rather
	 * than from the selected job. It sends action 3 to the expired job endpoint.
	 */
	private void getCustJobReactive() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("jobId", jobId);
		params.put("action", 3);
		Log.e(" JOB_EXPIRED param ==>", "" + params);
		setJOB_EXPIRED_API(WebServiceURL.JOB_EXPIRED, params);
	}

	/**
	 * The expired job reply is read the same way as the others, but a failed reply shows nothing.
	 * On success, the OK callback goes to HomeActivity with CLEAR_TOP and closes this screen.
	 */
	private void setJOB_EXPIRED_API(String url, Map<String, Object> parms) {

		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(
				activity)).ajax(url, parms, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					@SuppressLint("DefaultLocale")
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						try {
							// A null or empty reply, for example after a network failure, is
							// ignored silently. A reply without "data", "Message" or "Success"
							// throws JSONException and ends in the error dialog.
							if (object != null && object.length() > 0) {
								Log.e("", "Response>>" + object.toString());
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								final String Message = jsonObjectData
										.getString("Message");

								if (jsonObjectData.getString("Success")
										.equalsIgnoreCase("1")) {
									GCarApplication
											.getInstance()
											.setShowDialogOKCallBack(
													activity,
													"",
													Message,
													new ICallBack() {

														@Override
														public void onCallBackResult(
																Object object) {
															Intent i = new Intent(getApplicationContext(),HomeActivity.class);
															i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(i);
															setFinish();

														}
													},
													getString(R.string.ok))
											.setCancelable(false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(
									activity, "ERROR", e.toString());
						}
					}
				});
	}

	/**
	 * usertype "1" marks the request as coming from the customer. The driver and job ids come from
	 * the selected job.
	 */
	private void JobDoneApi() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
		String driverId = SharedPrefrenceUtil.getPrefrence(activity,
				"driverId", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usertype", "1");
		params.put("driverId", selectedCustomerHistoryVo.getDriverId());
		params.put("jobId", selectedCustomerHistoryVo.getJobId());
		setJOB_DONE_API(WebServiceURL.JOB_DONE, params);
	}

	private void setJOB_DONE_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(
				activity)).ajax(url, parms, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					@SuppressLint("DefaultLocale")
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						try {
							if (object != null && object.length() > 0) {
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								final String Message = jsonObjectData
										.getString("Message");
								
								if (jsonObjectData.getString("Success")
										.equalsIgnoreCase("1")) {
									// The dialog cannot be cancelled, so the screen changes only
									// after OK is pressed.
									GCarApplication
											.getInstance()
											.setShowDialogOKCallBack(
													activity,
													"",
													Message,
													new ICallBack() {

														@Override
														public void onCallBackResult(
																Object object) {
															// Marks the job done on the shared item first, then
															// restarts this activity with its own intent. The
															// restarted init reads the selected job again and
															// shows the rating state, and the rating screen is
															// opened on top.
															selectedCustomerHistoryVo.setUser_jobdone("1");
															finish();
															startActivity(getIntent());
															
															AddRateActivity();
														}
													},
													getString(R.string.ok))
											.setCancelable(false);

								} else {
									// On a failed reply the server's message is shown and the
									// screen stays as it is.
									GCarApplication.getInstance()
											.setShowDialog(activity, "",
													Message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(
									activity, "ERROR", e.toString());
						}
					}
				});
	}

	/**
	 * Opens the rating screen with the driver and job ids taken from the selected job.
	 */
	private void AddRateActivity() {
		String driverId = SharedPrefrenceUtil.getPrefrence(activity, "driverId", "");
		Intent in = new Intent(getApplicationContext(),CustomerJobDoneAddRateActivity.class);
		in.putExtra("driverId", selectedCustomerHistoryVo.getDriverId());
		in.putExtra("jobId", selectedCustomerHistoryVo.getJobId());
		startActivity(in);
	}

	/**
	 * rejectedBy "1" is the value init treats as a customer cancellation. The driver and job ids
	 * come from the selected job.
	 */
	private void setCancelJobAPI() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rejectedBy", "1");
		
		params.put("driverId", selectedCustomerHistoryVo.getDriverId());
		params.put("jobId", selectedCustomerHistoryVo.getJobId());
		
		setCANCLE_JOB_API(WebServiceURL.CANCLE_JOB, params);
	}

	private void setCANCLE_JOB_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(
				activity)).ajax(url, parms, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					@SuppressLint("DefaultLocale")
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						try {
							if (object != null && object.length() > 0) {
								Log.e("", "Response>>" + object.toString());
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								final String Message = jsonObjectData
										.getString("Message");

								if (jsonObjectData.getString("Success")
										.equalsIgnoreCase("1")) {
									GCarApplication
											.getInstance()
											.setShowDialogOKCallBack(
													activity,
													"",
													Message,
													new ICallBack() {

														@Override
														public void onCallBackResult(
																Object object) {
															
															// After closing, the static flag tells the next init
															// run that a cancel has just succeeded.
															setFinish();
															Constants.Dorefresh = true;
														}
													},
													getString(R.string.ok))
											.setCancelable(false);
								} else {
									// On a failed reply the server's message is shown and the job
									// stays as it is.
									GCarApplication.getInstance()
											.setShowDialog(activity, "",
													Message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(
									activity, "ERROR", e.toString());
						}
					}
				});
	}
}
