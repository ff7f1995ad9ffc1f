/*
 * Shows the details of one job from the driver's history, taken from the DriverHistoryVo that the
 * application singleton holds as the selected item. init() binds the views and sets both rating
 * bars. It then decides which buttons and panels are visible from the accepted, driver_jobdone,
 * driver_rating and rejectedby flags, and fills two lists of text rows through
 * getForDriverHistory(). The job-done and cancel buttons post to web service endpoints through
 * AQuery. A successful reply shows an OK dialog whose callback changes the shared value object and
 * then restarts or closes the screen. The selected value object must be set before this activity
 * starts, because init() reads it straight away.
 */
package com.torlazo.activity.dashboard.driver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.torlazo.application.GCarApplication;
import com.torlazo.fragment.driver.DriverHistoryFragment;
import com.torlazo.listener.ICallBack;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.vo.DriverHistoryVo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

/**
 * The lint suppression covers the locale-less SimpleDateFormat patterns built in getTime() and
 * getDate().
 */
@SuppressLint("SimpleDateFormat")
public class DriverHistoryDetailsActivity extends MasterActionBarActivity
{
	/**
	 * linLytView holds the job detail rows and linLytViewcust holds the customer rows. Both are
	 * filled by getForDriverHistory().
	 */
	private LinearLayout linLytView, linLytViewcust;
	/**
	 * Self-reference used as the Context for dialogs, AQuery, preferences and the crash handler,
	 * including inside the anonymous listeners.
	 */
	private DriverHistoryDetailsActivity activity;
	/**
	 * The same instance the application singleton returns. The success callbacks change its flags
	 * in place, and the cancel path writes it back into DriverHistoryFragment's list.
	 */
	private DriverHistoryVo driverHistoryVo;
	private LayoutInflater inflater;
	private Button btnCancelJob;
	private TextView txt_view_drivers_offer;

	private Button btnjobdone;

	private RelativeLayout RelativeCallNumber;

	/**
	 * Set only when the call row is shown. The call dialog reads it at tap time, so a hidden row
	 * leaves it null.
	 */
	String callnumber;

	private RatingBar totalRatingBar, CustomerRatingBar;
	private TextView total_drivernotifymobile;
	private Button btn_add_rating;
	private LinearLayout activity_rating_layout;
	Button reactive;
	private TextView textview_rating_title;
	/**
	 * Raw job status string from the value object, shown unchanged in the status text view.
	 */
	String displaySatus;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Installs Bug_Repoter as the process-wide handler for uncaught exceptions; most handlers
		// in this class install it again before they do their work.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		// Must come before init(), which looks up every view by id in this layout.
		setContentView(R.layout.activity_customer_history_details);
		init();
	}

	private void setAdModSetup()
	{
		AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	private void init()
	{
		activity = DriverHistoryDetailsActivity.this;
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		GCarApplication.getInstance().setActionBar(activity, true);
		driverHistoryVo = GCarApplication.getInstance()
				.getSelectedDriverHistoryVo();

		setAdModSetup();
		linLytView = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_view);
		linLytViewcust = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_viewcustinfo);
		LinearLayout linLytJobAccept = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_job_accepted);
		TextView txtJobConfirmed = (TextView) findViewById(R.id.textview_job_status_info);
		txt_view_drivers_offer = (TextView) findViewById(R.id.txt_view_drivers_offer);
		txt_view_drivers_offer.setVisibility(View.GONE);

		btnCancelJob = (Button) findViewById(R.id.activity_signup_button_cancel_job);
		reactive = (Button) findViewById(R.id.activity_customer_history_btnjobactive);
		reactive.setVisibility(View.GONE);
		btnjobdone = (Button) findViewById(R.id.activity_customer_history_Button_jobdone);
		totalRatingBar = (RatingBar) findViewById(R.id.total_ratingbar);

		total_drivernotifymobile = (TextView) findViewById(R.id.total_drivernotifymobile);
		RelativeCallNumber = (RelativeLayout) findViewById(R.id.activity_customer_history_details_linlyt_drivernotifymobile);

		// The ratings must be whole-number strings. A value such as "3.5" or "" makes parseInt
		// throw NumberFormatException, and nothing in init() catches it.
		int getRat = Integer.parseInt(driverHistoryVo.getDriver_rating());

		totalRatingBar.setRating(getRat);
		totalRatingBar.setEnabled(false);

		// For Customer Rating
		CustomerRatingBar = (RatingBar) findViewById(R.id.total_custratingbar);

		int custgetRat = Integer.parseInt(driverHistoryVo.getUser_rating());

		CustomerRatingBar.setRating(custgetRat);
		CustomerRatingBar.setEnabled(false);

		btn_add_rating = (Button) findViewById(R.id.activit_btn_add_rating);
		activity_rating_layout = (LinearLayout) findViewById(R.id.activity_rating_layout);

		textview_rating_title = (TextView) findViewById(R.id.activity_driver_job_done_textview_rating_title);

		LinearLayout linLytEditJob = (LinearLayout) findViewById(R.id.activity_customer_history_lin_edit_job);
		linLytEditJob.setVisibility(View.GONE);

		displaySatus = driverHistoryVo.getJobStatus();
		txtJobConfirmed.setText(displaySatus);

		// Wrapped in try/catch so that a failure while building the request shows an error dialog
		// instead of crashing.
		btnjobdone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					JobDoneApi();
				}
				catch(Exception e)
				{
					GCarApplication.getInstance().setShowDialog(activity,
							"ERROR", e.toString());
				}
			}
		});

		// Opens the rating screen with the current job id; AddRateActivity() sends the same extras
		// after a successful job-done call.
		btn_add_rating.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
						activity));
				Intent intent = new Intent(getApplicationContext(),
						DriverJobDoneAddRateActivity.class);
				intent.putExtra("userId", "userId");
				intent.putExtra("jobId", driverHistoryVo.getJobId());
				startActivity(intent);

			}
		});

		// The cancel button is visible only for an accepted job, where the accepted flag is "1".
		if(driverHistoryVo.getAccepted().equalsIgnoreCase("1"))
		{
			btnCancelJob.setVisibility(View.VISIBLE);
		}
		else
		{
			btnCancelJob.setVisibility(View.GONE);
		}
		// The first matching branch wins. For example, accepted "1" with jobdone "0" shows the
		// job-done button and hides rating. Jobdone "1" with rating "0" shows the add-rating
		// button but hides the bar. Jobdone "1" with rating "4" shows "You Rated: 4". The
		// rejectedby "1" branch is reached only when jobdone is not "1".
		if(driverHistoryVo.getAccepted().equalsIgnoreCase("1") &&
				driverHistoryVo.getDriver_jobdone().equalsIgnoreCase("0"))
		{
			btnjobdone.setVisibility(View.VISIBLE);
			activity_rating_layout.setVisibility(View.GONE);
			btn_add_rating.setVisibility(View.GONE);
		}

		else if(driverHistoryVo.getDriver_rating()
				.equalsIgnoreCase("0")
				&& driverHistoryVo
				.getDriver_jobdone().equalsIgnoreCase("1"))
		{

			btnjobdone.setVisibility(View.GONE);
			activity_rating_layout.setVisibility(View.VISIBLE);
			btn_add_rating.setVisibility(View.VISIBLE);
			textview_rating_title.setVisibility(View.GONE);
			totalRatingBar.setVisibility(View.GONE);
		}

		else if(!driverHistoryVo.getDriver_rating()
				.equalsIgnoreCase("0")
				&& driverHistoryVo
				.getDriver_jobdone().equalsIgnoreCase("1"))
		{

			btnjobdone.setVisibility(View.GONE);
			activity_rating_layout.setVisibility(View.VISIBLE);
			textview_rating_title.setVisibility(View.VISIBLE);
			textview_rating_title.setText("You Rated: "
					+ driverHistoryVo.getDriver_rating());
			totalRatingBar.setVisibility(View.VISIBLE);
			btn_add_rating.setVisibility(View.GONE);
		}

		else if(driverHistoryVo.getRejectedby()
				.equalsIgnoreCase("1")
				&& driverHistoryVo
				.getDriver_rating().equalsIgnoreCase("0"))
		{
			btnjobdone.setVisibility(View.GONE);
			activity_rating_layout.setVisibility(View.GONE);
			btn_add_rating.setVisibility(View.VISIBLE);

		}

		else
		{
			btnjobdone.setVisibility(View.GONE);
			activity_rating_layout.setVisibility(View.GONE);
			btn_add_rating.setVisibility(View.GONE);
		}
		if(driverHistoryVo.getDriver_jobdone().equalsIgnoreCase("0"))
		{
			linLytJobAccept.setVisibility(View.VISIBLE);
		}
		else
		{
			linLytJobAccept.setVisibility(View.GONE);
		}
		// This runs after the jobdone check and sets the same layout, so the accepted test decides
		// its final visibility.
		if(driverHistoryVo.getAccepted().equalsIgnoreCase("1"))
		{
			linLytJobAccept.setVisibility(View.VISIBLE);
		}
		else
		{
			linLytJobAccept.setVisibility(View.GONE);
		}
		// Rejectedby "2" is the value setCancelJobAPI() sends and stores after a driver cancels,
		// so a job that is already cancelled keeps the button but disables it.
		if(driverHistoryVo.getRejectedby().equalsIgnoreCase("2"))
		{
			btnCancelJob.setEnabled(false);
			btnCancelJob.setText("You already cancel this job.");
		}
		else
		{
			btnCancelJob.setEnabled(true);
		}

		try
		{
			// Runs after the visibility choices above; it adds the text rows and may hide the call
			// row.
			getForDriverHistory();
		}
		catch(Exception e)
		{
			GCarApplication.getInstance().setShowDialog(activity,
					"ERROR", e.toString());
		}
		btnCancelJob.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					setCancelJob();
				}
				catch(Exception e)
				{
					GCarApplication.getInstance().setShowDialog(activity,
							"ERROR", e.toString());
				}

			}
		});
	}

	/**
	 * Inflates a row with attachToRoot false and adds it by hand, so the layout params come from
	 * linLytView. Single-line mode is turned off so long addresses wrap.
	 */
	private void addViewDetails(String values)
	{
		try
		{
			View view = inflater.inflate(R.layout.row_textview, linLytView,
					false);
			linLytView.addView(view);
			TextView txtDetails = (TextView) view
					.findViewById(R.id.row_textview_title);
			txtDetails.setSingleLine(false);
			txtDetails.setText(values);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity,
					"ERROR", e.toString());
		}
	}

	/**
	 * Same as addViewDetails() but for the customer panel. Failures here are only printed, with no
	 * dialog.
	 */
	private void addViewDetailscust(String values)
	{
		try
		{
			View view = inflater.inflate(R.layout.row_textview, linLytViewcust,
					false);
			linLytViewcust.addView(view);
			TextView txtDetails = (TextView) view
					.findViewById(R.id.row_textview_title);
			txtDetails.setSingleLine(false);
			txtDetails.setText(values);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Job rows go to linLytView in a fixed display order, and customer rows go to linLytViewcust.
	 * Any exception, such as a null field used in equalsIgnoreCase, stops the remaining rows and
	 * shows an error dialog.
	 */
	private void getForDriverHistory()
	{
		try
		{
			addViewDetails("Bid Amount: " + driverHistoryVo.getBidAmount());
			addViewDetails("Pick up Point: " + driverHistoryVo.getPickAdd());
			addViewDetails("Drop off Point: " + driverHistoryVo.getDestAdd());
			String car = "Vehicle(s): "
					+ GCarApplication.getInstance().getTexiNameById(
							driverHistoryVo.getCarType());
			addViewDetails(car);
			addViewDetails("Amount of People: "
					+ driverHistoryVo.getPersonNumber());
			addViewDetails("Pickup before: "
					+ GCarApplication.getInstance().getTime(
							driverHistoryVo.getPickupTime()));
			// The parcel row is skipped when the receiver is an empty string.
			if(!driverHistoryVo.getParcelReceiver().equalsIgnoreCase(""))
			{
				addViewDetails("Parcel Reciver: "
						+ driverHistoryVo.getParcelReceiver());
			}
			addViewDetails("Note for Driver: "
					+ driverHistoryVo.getNotefordriver());
			String firstName = driverHistoryVo.getFirstName();
			String secondName = driverHistoryVo.getSecondName();
			// A null first or second name is concatenated as the text "null".
			String customerName = firstName + " " + secondName;
			addViewDetailscust("Name: " + customerName);
			addViewDetailscust("Customer Address: "
					+ driverHistoryVo.getCust_address());
			// The customer's number is shown when accepted is "1", "3" or "4", or when rejectedby
			// is anything other than "0". In every other case the row is hidden and callnumber
			// stays null.
			if(driverHistoryVo.getAccepted().equalsIgnoreCase("1")
					|| driverHistoryVo.getAccepted().equalsIgnoreCase("4")
					|| driverHistoryVo.getAccepted().equalsIgnoreCase("3")
					|| !driverHistoryVo.getRejectedby().equalsIgnoreCase("0"))
			{

				callnumber = driverHistoryVo.getMobileNumber();
				total_drivernotifymobile.setText(callnumber);
			}
			else
			{
				RelativeCallNumber.setVisibility(View.GONE);
			}

			// The listener is attached even when the row is hidden; a hidden view receives no
			// clicks.
			RelativeCallNumber.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The positive button is labelled "No" and does nothing. The negative button,
					// "Yes", places the call.
					new AlertDialog.Builder(activity).setMessage(
							"Do you want to call this number?")
							.setPositiveButton("No",
									new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(
												DialogInterface arg0, int arg1)
										{
										}
									})
							.setNegativeButton("Yes",
									new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface arg0,
												int arg1)
										{

											// ACTION_CALL dials immediately without showing the
											// dialer, which requires the CALL_PHONE permission at
											// runtime.
											Intent phoneIntent = new Intent(
													"android.intent.action.CALL");
											phoneIntent.setData(Uri
													.parse("tel:" + callnumber));
											startActivity(phoneIntent);

										}
									}).show();
				}
			});
			addViewDetailscust("Note for Passenger: "
					+ driverHistoryVo.getNoteforcustomer());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity,
					"ERROR", e.toString());
		}
	}

	/**
	 * The value is epoch seconds, multiplied by 1000 to get milliseconds. For example,
	 * "1500000000" becomes 1500000000000 ms. A non-numeric string throws NumberFormatException.
	 */
	private String getTime(String value)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss a");
		return dateFormat.format(new Date(Long.parseLong(value) * 1000L));
	}

	/**
	 * Same seconds-to-milliseconds conversion as getTime(), formatted as a long month name, day
	 * and year.
	 */
	private String getDate(String value)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
		return dateFormat.format(new Date(Long.parseLong(value) * 1000L));
	}

	/**
	 * The home button closes through setFinish() from the parent class. Other items are passed to
	 * the superclass, and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isReturn = true;
		switch(item.getItemId())
		{
		case android.R.id.home:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setFinish();
			break;

		default:
			isReturn = super.onOptionsItemSelected(item);
			break;
		}
		return isReturn;
	}

	@Override
	public void onBackPressed()
	{
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// Back calls finish() directly rather than setFinish(), unlike the home button.
		finish();
	}

	/**
	 * Builds the job-done request. Usertype "2" goes with the driver id read from preferences,
	 * which defaults to "" when unset.
	 */
	private void JobDoneApi()
	{
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usertype", "2");
		params.put("driverId", userId);
		params.put("jobId", driverHistoryVo.getJobId());
		setJOB_DONE_API(WebServiceURL.JOB_DONE,
				params);
	}

	/**
	 * Expects a reply shaped like {"data":{"Message":...,"Success":"1"}}. A null or empty reply is
	 * ignored without feedback, and a missing key raises JSONException, which is shown as an error
	 * dialog.
	 */
	private void setJOB_DONE_API(String url, Map<String, Object> parms)
	{
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(
				GCarApplication.getInstance().getProgressDialog(activity))
				.ajax(url, parms, JSONObject.class,
						new AjaxCallback<JSONObject>()
						{
							@SuppressLint("DefaultLocale")
							@Override
							public void callback(String url, JSONObject object,
									AjaxStatus status)
							{
								try
								{
									if(object != null && object.length() > 0)
									{
										JSONObject jsonObjectData = object
												.getJSONObject("data");
										String Message = jsonObjectData
												.getString("Message");
										String ItemSuccess = jsonObjectData
												.getString("Success");
										// Any Success value other than "1" shows the server's
										// Message and leaves the job unchanged.
										if(ItemSuccess.equalsIgnoreCase("1"))
										{
											GCarApplication
													.getInstance()
													.setShowDialogOKCallBack(
															activity,
															"",
															Message,
															new ICallBack()
															{

																@Override
																public void onCallBackResult(
																		Object object)
																{
																	// The flag is set on the shared object so that the
																	// restarted activity, which reads the same instance
																	// from the singleton, takes the rated or unrated
																	// jobdone "1" branch.
																	driverHistoryVo
																			.setDriver_jobdone("1");

																	// finish() followed by startActivity(getIntent())
																	// replaces this screen with a fresh copy. The rating
																	// screen started next opens on top of it.
																	finish();
																	startActivity(getIntent());

																	try
																	{

																		AddRateActivity();
																	}
																	catch(Exception e)
																	{
																		GCarApplication
																				.getInstance()
																				.setShowDialog(
																						activity,
																						"ERROR",
																						e.toString());
																	}
																}

															},
															getString(R.string.ok))
													.setCancelable(false);

										}
										else
										{
											GCarApplication.getInstance()
													.setShowDialog(activity, "",
															Message);
										}
									}
								}
								catch(JSONException e)
								{
									e.printStackTrace();
									GCarApplication.getInstance()
											.setShowDialog(activity,
													"ERROR", e.toString());
								}
							}
						});
	}

	private void AddRateActivity()
	{
		// Starts the rating screen for this job; it is called only from the job-done success
		// callback.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Intent intent = new Intent(getApplicationContext(),
				DriverJobDoneAddRateActivity.class);
		intent.putExtra("userId", "userId");
		intent.putExtra("jobId", driverHistoryVo.getJobId());
		startActivity(intent);

	}

	/**
	 * Without a connection, only a message is shown. Otherwise a two-button dialog appears: the
	 * first callback does nothing, and the second calls setCancelJobAPI().
	 */
	private void setCancelJob()
	{
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		if(!GCarApplication.getInstance().isConnectInternet())
		{
			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		}
		else
		{
			GCarApplication.getInstance().setShowDialogPosNegBtnCallback(
					activity, "", getString(R.string.cancel_job_driver),
					new ICallBack()
					{
						@Override
						public void onCallBackResult(Object object)
						{
						}
					}, new ICallBack()
					{
						@Override
						public void onCallBackResult(Object object)
						{
							setCancelJobAPI();
						}
					}, "Continue with job", "Cancel job");
		}
	}

	/**
	 * RejectedBy "2" marks a cancel by the driver, the same value init() checks to disable the
	 * cancel button.
	 */
	private void setCancelJobAPI()
	{
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// driverId, jobId, rejectedBy
		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rejectedBy", "2");
		params.put("driverId", userId);
		params.put("jobId", driverHistoryVo.getJobId());
		setCANCLE_JOB_API(WebServiceURL.CANCLE_JOB, params);
	}

	/**
	 * Uses the same reply shape and failure handling as setJOB_DONE_API(); only a Success of "1"
	 * changes any state.
	 */
	private void setCANCLE_JOB_API(String url, Map<String, Object> parms)
	{
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(
				GCarApplication.getInstance().getProgressDialog(activity))
				.ajax(url, parms, JSONObject.class,
						new AjaxCallback<JSONObject>()
						{
							@SuppressLint("DefaultLocale")
							@Override
							public void callback(String url, JSONObject object,
									AjaxStatus status)
							{
								try
								{
									if(object != null && object.length() > 0)
									{
										JSONObject jsonObjectData = object
												.getJSONObject("data");
										String Message = jsonObjectData
												.getString("Message");
										String ItemSuccess = jsonObjectData
												.getString("Success");
										if(ItemSuccess.equalsIgnoreCase("1"))
										{
											AlertDialog alertDialog = GCarApplication
													.getInstance()
													.setShowDialogOKCallBack(
															activity,
															"",
															Message,
															new ICallBack()
															{
																@Override
																public void onCallBackResult(
																		Object object)
																{
																	// The stored position must be a valid index into
																	// listDriverHistoryVo, since List.set throws
																	// otherwise. The fragment's row is replaced with
																	// this changed object.
																	int intPosUpdate = GCarApplication
																			.getInstance()
																			.getIntSelectPosDriveList();
																	driverHistoryVo
																			.setRejectedby("2");
																	DriverHistoryFragment.listDriverHistoryVo
																			.set(intPosUpdate,
																					driverHistoryVo);
																	setFinish();
																}
															},
															getString(R.string.ok));
											Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
											// The refresh flag is raised as soon as the dialog is
											// shown, before the user taps OK.
											Constants.Dorefresh = true;
											alertDialog.setCancelable(false);
										}
										else
										{
											GCarApplication.getInstance()
													.setShowDialog(activity, "",
															Message);
										}
									}
								}
								catch(JSONException e)
								{
									e.printStackTrace();
									GCarApplication.getInstance()
											.setShowDialog(activity,
													"ERROR", e.toString());
								}
							}
						});
	}
}
