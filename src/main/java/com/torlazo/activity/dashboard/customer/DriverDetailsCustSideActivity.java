/*
 * Shows a customer the details of the driver assigned to their job, and lets them mark the job
 * done or cancel it. On creation, init reads driverId and jobId from the launching intent, hides
 * the photo, rating and buttons, and, if online, posts driverId to the driver-detail endpoint. A
 * successful response is stored in jsonObjectDetails, and getForDriverDetails renders it as text
 * rows before revealing the hidden views. Job done forwards both ids to the rating screen. Cancel
 * asks for confirmation, posts the cancellation and, on success, returns to the home screen.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;
import com.torlazo.utils.Constants;

public class DriverDetailsCustSideActivity extends MasterActionBarActivity
		implements View.OnClickListener {
	/**
	 * Assigned only inside init, so it is null until init starts.
	 */
	private DriverDetailsCustSideActivity activity;
	private LayoutInflater inflater;
	private LinearLayout linLytView, linLytButtons;
	private NetworkImageView imgDriverPhoto;
	private RatingBar ratingBar;
	/**
	 * Stays null until a detail response reports success; getForDriverDetails reads it.
	 */
	private JSONObject jsonObjectDetails = null;
	/**
	 * If the intent has no extras, the read in init throws and is caught, so both ids keep these
	 * empty strings and are sent that way.
	 */
	private String driverId = "", jobId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		setContentView(R.layout.activity_driver_details_cust_side);
		try {
			init();
		} catch (Exception e) {
			GCarApplication.getInstance().setShowDialog(activity,
					"ERROR", e.toString());
		}
	}

	/**
	 * Set AdMOD Banner
	 */
	private void setAdModSetup() {
		AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	private void init() {
		try {
			activity = this;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			GCarApplication.getInstance().setActionBar(activity, true);
			setAdModSetup();

			linLytView = (LinearLayout) findViewById(R.id.activity_driver_details_cust_side_lin_view);
			linLytButtons = (LinearLayout) findViewById(R.id.activity_driver_details_cust_side_lin_buttons);
			ratingBar = (RatingBar) findViewById(R.id.activity_driver_details_cust_side_ratingbar);
			// Display only: disabled so the customer cannot change the driver's rating.
			ratingBar.setEnabled(false);
			imgDriverPhoto = (NetworkImageView) findViewById(R.id.activity_driver_details_cust_side_img_driver);
			// These three stay hidden until getForDriverDetails succeeds, so a failed or
			// incomplete response leaves the job buttons unreachable.
			imgDriverPhoto.setVisibility(View.GONE);
			ratingBar.setVisibility(View.GONE);
			linLytButtons.setVisibility(View.GONE);

			((Button) findViewById(R.id.activity_driver_details_cust_side_button_cancel_job))
					.setOnClickListener(this);
			((Button) findViewById(R.id.activity_driver_details_cust_side_button_job_done))
					.setOnClickListener(this);

			try {
				Intent intent = getIntent();
				driverId = intent.getExtras().getString("driverId");
				jobId = intent.getExtras().getString("jobId");
			} catch (Exception e) {
				GCarApplication.getInstance().setShowDialog(activity,
						"ERROR", e.toString());
			}
			// Offline, no request is sent and the screen stays with only the banner and hidden
			// views.
			if (!GCarApplication.getInstance().isConnectInternet()) {
				GCarApplication.getInstance().setShowDialog(activity,
						"",
						getString(R.string.no_internet_connection));
			} else {
				try {
					getDriverDetailsCustSide();
				} catch (Exception e) {
					GCarApplication.getInstance().setShowDialog(activity,
							"ERROR", e.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity,
					"ERROR", e.toString());
		}
	}

	private void getDriverDetailsCustSide() {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("driverId", driverId);

			setDRIVER_DETAIL_CUST_SIDE_API(
					WebServiceURL.DRIVER_DETAIL_CUST_SIDE,
					params);
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity,
					"ERROR", e.toString());
		}
	}

	private void setDRIVER_DETAIL_CUST_SIDE_API(String url,
			Map<String, Object> parms) {
		// AQuery shows the supplied progress dialog while the request runs.
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(
				activity));
		mAQuery.ajax(url, parms, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@SuppressLint("DefaultLocale")
					@Override
					public void callback(String url,
							JSONObject object, AjaxStatus status) {
						try {
							// A null result (for example a network failure) or an empty object is
							// ignored without any message.
							if (object != null
									&& object.length() > 0) {
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								String Message = jsonObjectData
										.getString("Message");
								String Success = jsonObjectData
										.getString("Success");
								// Success is compared as the string "1", case-insensitively; any
								// other value leaves the screen unchanged, and Message is not
								// shown here.
								if (Success.equalsIgnoreCase("1")) {
									jsonObjectDetails = jsonObjectData
											.getJSONObject("details");
									// JSONExceptions are already reported inside
									// getForDriverDetails; any other exception from rendering is
									// discarded here.
									try {
										getForDriverDetails();
									} catch (Exception e) {
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(
									activity,
									"ERROR",
									e.toString());
						}

					}
				});
	}

	/**
	 * Each call inflates a fresh row and appends it, and nothing clears linLytView, so rows
	 * accumulate in call order.
	 */
	private void addViewDetails(String values) {
		try {
			// Inflated with attachToRoot false so the parent's layout params apply, then added
			// explicitly on the next line.
			View view = inflater.inflate(R.layout.row_textview, linLytView,
					false);
			linLytView.addView(view);
			TextView txtDetails = (TextView) view
					.findViewById(R.id.row_textview_title);
			// Multi-line so long values such as addresses wrap instead of being cut off.
			txtDetails.setSingleLine(false);
			txtDetails.setText(values);
		} catch (Exception e) {
			GCarApplication.getInstance().setShowDialog(activity,
					"ERROR", e.toString());
		}
	}

	private void getForDriverDetails() {
		try {
			// Every getString throws if its key is missing, which aborts the rest. Rows added
			// before that point stay, and the photo, rating and buttons remain hidden.
			String firstName = jsonObjectDetails.getString("firstName");
			String secondName = jsonObjectDetails.getString("secondName");
			// For example, "Ana" and "Ruiz" give "Ana Ruiz".
			String driverName = firstName + " " + secondName;
			String mobileNumber = jsonObjectDetails.getString("mobileNumber");
			String address = jsonObjectDetails.getString("address");
			String emailaddress = jsonObjectDetails.getString("emailAddress");
			String carnumber = jsonObjectDetails.getString("carNumber");
			addViewDetails("Driver Name: " + driverName);
			addViewDetails("Driver Mobile: " + mobileNumber);
			addViewDetails("Driver Address: " + address);
			addViewDetails("Driver Emailaddress: " + emailaddress);
			// carType arrives as an id and is turned into a display name by the application
			// object.
			addViewDetails("Driver Vehicle: "
					+ GCarApplication.getInstance().getTexiNameById(
							jsonObjectDetails.getString("carType")));
			addViewDetails("Driver Vehicle Registration: " + carnumber);
			addViewDetails("driving Experience: "
					+ jsonObjectDetails.getString("drivingExperience"));
			// The cast truncates, so a rating of 4.7 shows as 4 stars.
			int intRating = (int) jsonObjectDetails.getDouble("rating");

			ratingBar.setRating(intRating);
			// The photo is loaded from the response URL at the shared avatar size.
			GCarApplication.getInstance().setOnlineImageRequest(imgDriverPhoto,
					jsonObjectDetails.getString("photo"), Constants.intAvatarWidth, Constants.intAvatarHeight);
			imgDriverPhoto.setVisibility(View.VISIBLE);
			ratingBar.setVisibility(View.VISIBLE);
			linLytButtons.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity,
					"ERROR", e.toString());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// The action-bar home arrow closes this screen through setFinish.
		case android.R.id.home:
			setFinish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_driver_details_cust_side_button_cancel_job:
			setCancelJob();
			break;
		case R.id.activity_driver_details_cust_side_button_job_done:
			try {
				setJobDone();
			} catch (Exception e) {
				GCarApplication.getInstance().setShowDialog(activity,
						"ERROR", e.toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both ids are forwarded unchanged. This activity is not finished, so it stays on the back
	 * stack beneath the rating screen.
	 */
	private void setJobDone() {
		Intent intent = new Intent(getApplicationContext(),
				CustomerJobDoneAddRateActivity.class);
		intent.putExtra("driverId", driverId);
		intent.putExtra("jobId", jobId);
		startActivity(intent);
	}

	/**
	 * Checks connectivity before asking for confirmation, so no dialog appears offline. Exceptions
	 * thrown here are swallowed silently.
	 */
	private void setCancelJob() {
		try {
			if (!GCarApplication.getInstance().isConnectInternet()) {
				GCarApplication.getInstance().setShowDialog(activity,
						"",
						getString(R.string.no_internet_connection));
			} else {
				GCarApplication.getInstance().setShowDialogPosNegBtnCallback(
						activity, "",
						getString(R.string.cancel_job_cust), new ICallBack() {
							// The first callback does nothing, which leaves the job and screen as
							// they are.
							@Override
							public void onCallBackResult(Object result) {
							}
						}, new ICallBack() {
							@Override
							public void onCallBackResult(Object result) {
								// Only this callback sends the cancellation.
								setCancelJobAPI();
							}
						}, "Continue with job", "Cancel job");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the same driverId and jobId read from the intent, so they are empty strings if the
	 * extras were missing.
	 */
	private void setCancelJobAPI() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rejectedBy", "1");
		params.put("driverId", driverId);
		params.put("jobId", jobId);
		setCANCLE_JOB_API(WebServiceURL.CANCLE_JOB, params);
	}

	private void setCANCLE_JOB_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(
				activity));
		mAQuery.ajax(url, parms, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@SuppressLint("DefaultLocale")
					@Override
					public void callback(String url,
							JSONObject object, AjaxStatus status) {
						try {
							// As with the detail request, a null or empty response produces no
							// message.
							if (object != null
									&& object.length() > 0) {
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								String Message = jsonObjectData
										.getString("Message");
								String Success = jsonObjectData
										.getString("Success");
								// On success the server's Message is shown in a dialog that cannot
								// be dismissed by back or outside taps. OK is the only way out,
								// and it leads home.
								if (Success.equalsIgnoreCase("1")) {
									GCarApplication.getInstance()
											.setShowDialogOKCallBack(
													activity,
													"",
													Message, new ICallBack() {
														@Override
														public void onCallBackResult(
																Object result) {
															setHomeActivity();
														}
													}, getString(R.string.ok))
											.setCancelable(false);
								} else {
									// On failure the server's Message is shown and the customer
									// stays on this screen.
									GCarApplication.getInstance()
											.setShowDialog(
													activity,
													"",
													Message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(
									activity,
									"ERROR",
									e.toString());
						}

					}
				});
	}

	private void setHomeActivity() {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		// CLEAR_TOP removes any activities above an existing HomeActivity in the task, so the back
		// stack does not return to this job. setFinish then closes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setFinish();
	}
}
