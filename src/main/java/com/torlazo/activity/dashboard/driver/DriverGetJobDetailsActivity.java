/*
 * Shows a driver one job picked from the map, read from the job record held by the application
 * singleton, and lets the driver take, cancel or finish that job. onCreate calls init, which binds
 * the views and picks which buttons show from the record's takeAJobStatus and the static Constants
 * flags. init then calls getForDriverJob, which fills the detail rows, phone row, rating, map
 * coordinates and profile link from the same record. Take, cancel and job-done each build a
 * parameter map and post it through AQuery, and their callbacks read data.Success and data.Message
 * from the reply. After a successful take, the changed record is written back and the activity
 * restarts itself so init draws the taken state.
 */
package com.torlazo.activity.dashboard.driver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.torlazo.fragment.driver.DriverGetJobGoogleMapFragment;
import com.torlazo.listener.ICallBack;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

@SuppressLint("SimpleDateFormat")
public class DriverGetJobDetailsActivity extends MasterActionBarActivity implements View.OnClickListener {

	/**
	 * Self reference set at the start of init and used as the Context and as the shared click
	 * listener; it is null until init runs.
	 */
	private DriverGetJobDetailsActivity activity;
	private LayoutInflater inflater;
	private EditText edtAmotJobsDone;
	private EditText edtNoteFromCust;
	private Button btnCancelJob;
	private Button btnJobDone;
	private AlertDialog alertDialogCustom;
	private LinearLayout linLytAftAccept;
	private RelativeLayout RelativeCallNumber;
	private LinearLayout linLytView, linLytViewCustinfo;
	private NetworkImageView imgCustPhoto;
	/**
	 * Job record shared with the application singleton. Every detail row and request parameter
	 * reads from it, and setTakeTheJob_API edits it in place before handing it back.
	 */
	private JSONObject jsonObject;
	private Button showmap;
	/**
	 * Set by getForDriverJob and forwarded as extras by the map button; they stay null if
	 * getForDriverJob fails before reaching them.
	 */
	String pass_pickup_address, pass_dest_address;
	/**
	 * Coordinates are kept as the raw strings from the record and passed to the map window
	 * unchanged.
	 */
	String PickLetPoint,PickLongPoint,DestLetPoint,DestLongPoint;
	private Button btn_goto_job; 
	private TextView total_drivernotifymobile;
	private RatingBar DrivernotifyRatingBar;
	/**
	 * Read by the call dialog at click time, so it holds the last value getForDriverJob assigned.
	 */
	String callnumber;
	String parcelSize;
	/**
	 * Sent as the parcelReceiver parameter by JobDoneApi.
	 */
	String str_personname;
	 private TextView txt_open_profile;
	 private RelativeLayout rl_fbprofile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs Bug_Repoter as the process-wide handler for uncaught exceptions before the
		// layout is set; later entry points install a fresh instance bound to this activity in the
		// same way.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		setContentView(R.layout.activity_driver_view_job_nofity);
		// init catches every Exception itself, so this catch only satisfies its throws clause.
		try {
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs setContentView to have run, because it looks up adViewgoogle; it loads a banner with a
	 * default request.
	 */
	private void setAdModSetup() {
		AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	private void init() throws JSONException {
		try {
			activity = DriverGetJobDetailsActivity.this;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// May be null. In that case the title stays unchanged, the getString call on
			// takeAJobStatus throws, and the outer catch shows the reload dialog.
			jsonObject = GCarApplication.getInstance().getJsonObjectFilterDriver();
			setAdModSetup();

			ActionBar actionBar = GCarApplication.getInstance().setActionBar(activity, true);

			// The title joins the two name fields with a space, so firstName "A" and secondName
			// "B" give "A B"; a missing key leaves the title as it was.
			if (jsonObject != null) {
				try {
					String firstName = jsonObject.getString("firstName");
					String secondName = jsonObject.getString("secondName");
					String passengerName = firstName + " " + secondName;
					actionBar.setTitle(passengerName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 txt_open_profile = (TextView)findViewById(R.id.txt_open_profile);
			 rl_fbprofile = (RelativeLayout)findViewById(R.id.rl_fbprofile);
			linLytView = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_view);
			linLytViewCustinfo = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_view_custinfo);

			linLytAftAccept = (LinearLayout) findViewById(R.id.activity_signup_linlyt_button_after_accepted);
			imgCustPhoto = (NetworkImageView) findViewById(R.id.dialog_driver_by_map_imageview_cust);

			edtAmotJobsDone = (EditText) findViewById(R.id.activity_driver_view_job_nofity_edittext_amt_job_done);
			edtNoteFromCust = (EditText) findViewById(R.id.activity_driver_view_job_nofity_edittext_not_cust);
			DrivernotifyRatingBar = (RatingBar) findViewById(R.id.total_drivernotifyratingbar);
			showmap = (Button) findViewById(R.id.activity_showmap_location);
			RelativeCallNumber = (RelativeLayout) findViewById(R.id.activity_customer_history_details_linlyt_notifymobile);
			// Shown by default here; getForDriverJob hides it again unless the openjobcheckmob
			// preference is "1".
			RelativeCallNumber.setVisibility(View.VISIBLE);
			
			total_drivernotifymobile = (TextView) findViewById(R.id.total_drivernotifymobilenoyi);

			Button btnCancel = (Button) findViewById(R.id.activity_signup_button_cancel);
			Button btnTakaJob = (Button) findViewById(R.id.activity_signup_button_register);

			btnCancelJob = (Button) findViewById(R.id.activity_signup_button_cancel_job);
			btnJobDone = (Button) findViewById(R.id.activity_signup_button_job_done);
			
			// These three buttons share this activity's onClick, which switches on the view id.
			// btnJobDone gets its own listener below, and only in the accepted state.
			btnCancel.setOnClickListener(activity);
			btnTakaJob.setOnClickListener(activity);
			btnCancelJob.setOnClickListener(activity);
			
			btn_goto_job = (Button) findViewById(R.id.btn_goto_job); 
			btn_goto_job.setVisibility(View.VISIBLE);
			btn_goto_job.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				setFinish();
				}
			});
			

			// Opens the pickup and destination map with the six values getForDriverJob stored.
			showmap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
						Intent intent = new Intent(activity, DriverMapPickupDestinationWnidow.class);
						intent.putExtra("pickupaddress", pass_pickup_address);
						intent.putExtra("destaddress", pass_dest_address);
						intent.putExtra("PickLetPoint", PickLetPoint);
						intent.putExtra("PickLongPoint", PickLongPoint);
						intent.putExtra("DestLetPoint", DestLetPoint);
						intent.putExtra("DestLongPoint", DestLongPoint);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			try {
				// When Str_Accepted is "4" and Str_DriverJobdone is "0", the after-accept panel
				// holding the job-done button shows and cancel-job is hidden. Any other pair hides
				// the panel, and a null flag throws into the catch.
				if (Constants.Str_Accepted.equals("4") && Constants.Str_DriverJobdone.equals("0")) {
					btnCancelJob.setVisibility(View.GONE);
					linLytAftAccept.setVisibility(View.VISIBLE);
				} else {
					linLytAftAccept.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Repeats the same test, so btnJobDone only gets a click listener in the accepted,
				// not-done state and does nothing otherwise.
				if (Constants.Str_Accepted.equals("4") && Constants.Str_DriverJobdone.equals("0")) {
					btnJobDone.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								JobDoneApi();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// takeAJobStatus "1" means this driver already took the job; setTakeTheJob_API sets it
			// before restarting. Here the cancel button and amount field are hidden, the customer
			// note is shown read-only, and the take button becomes a status label that closes the
			// screen.
			String TakeAJobStatus = jsonObject.getString("takeAJobStatus");
			if (TakeAJobStatus.equalsIgnoreCase("1")) {
				btnCancel.setVisibility(View.GONE);
				edtAmotJobsDone.setVisibility(View.GONE);
				edtNoteFromCust.setEnabled(false);
				edtNoteFromCust.setVisibility(View.GONE);

				String CheckJobStatusMassatge = jsonObject.getString("jobStatus");
				Log.e("STATUS", "---->" + CheckJobStatusMassatge);

				// The profile link stays hidden while jobStatus reads "You have applied"
				// (case-insensitive) and shows for any other status text.
				if (CheckJobStatusMassatge.equalsIgnoreCase("You have applied")) {
					rl_fbprofile.setVisibility(View.GONE);
					txt_open_profile.setVisibility(View.GONE);
				} else {
					rl_fbprofile.setVisibility(View.VISIBLE);
					txt_open_profile.setVisibility(View.VISIBLE);
				}

				// "Job Accepted" gets a longer label; any other status text is put on the button
				// verbatim.
				if (CheckJobStatusMassatge.equalsIgnoreCase("Job Accepted")) {
					btnTakaJob.setText("Job accepted, continue");
				} else {
					btnTakaJob.setText(CheckJobStatusMassatge);
				}
				btnTakaJob.setTextColor(Color.WHITE);
				edtNoteFromCust.setText(jsonObject.getString("noteforCustomer"));
				btnTakaJob.setEnabled(true);
				btnTakaJob.setBackgroundResource(R.drawable.selector_submit);
				// Replaces the listener set earlier, so in the taken state this button no longer
				// reaches onClick's take case.
				btnTakaJob.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setFinish();
					}
				});

				// rejectedBy "1" disables cancel-job and shows an explanation on it; any other
				// value leaves it enabled.
				if (jsonObject.getString("rejectedBy").equalsIgnoreCase("1")) {
					btnCancelJob.setEnabled(false);
					btnCancelJob.setText("You have already cancel this job");

				} else {
					btnCancelJob.setEnabled(true);
				}

			} else {
				// Branch for a job not yet taken: the take button keeps the shared listener and
				// routes to setTakeTheJob. The note field is editable and cleared, while the
				// amount field stays hidden.
				linLytAftAccept.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				edtNoteFromCust.setEnabled(true);
				btnTakaJob.setEnabled(true);
				btnTakaJob.setText(getString(R.string.take_the_job));
				edtAmotJobsDone.setVisibility(View.GONE);
				edtNoteFromCust.setText("");
			}

			// Any missing key inside throws a JSONException, which the catch below turns into the
			// reload dialog.
			getForDriverJob();

		} catch (Exception e) {
			e.printStackTrace();
			// Views already bound keep whatever state they reached before the failure.
			GCarApplication.getInstance().setShowDialog(activity, "", "Please back and reload again.");
		}
	}

	/**
	 * Inflates with the container as parent only for layout params (attachToRoot false), then adds
	 * it by hand. The order of calls sets the order of the job rows.
	 */
	private void addViewDetails(String values) {
		try {
			View view = inflater.inflate(R.layout.row_textview, linLytView, false);
			linLytView.addView(view);
			TextView txtDetails = (TextView) view.findViewById(R.id.row_textview_title);
			txtDetails.setSingleLine(false);
			txtDetails.setText(values);
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	/**
	 * Same as addViewDetails, but adds rows to the passenger-info container.
	 */
	private void addViewDetailsForCust(String values) {
		try {
			View view = inflater.inflate(R.layout.row_textview, linLytViewCustinfo, false);
			linLytViewCustinfo.addView(view);
			TextView txtDetails = (TextView) view.findViewById(R.id.row_textview_title);
			txtDetails.setSingleLine(false);
			txtDetails.setText(values);
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	/**
	 * Called from init, so any missing key propagates to init's catch and stops the remaining rows
	 * from being added.
	 */
	private void getForDriverJob() throws JSONException {
		if (jsonObject != null) {
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

			String bid_amt = jsonObject.getString("bidAmount");
			// For example, a bidAmount of "25" shows as "Bid Amount: 25".
			addViewDetails("Bid Amount: " + bid_amt);

			 callnumber = jsonObject.getString("mobileNumber");
			total_drivernotifymobile.setText(callnumber);

			// A preference value of "1" keeps the call row visible. Any other value, or the ""
			// default when it is unset, hides the row; the number text is set either way.
			String openjobcheckmob = SharedPrefrenceUtil.getPrefrence(activity, "openjobcheckmob", "");
			if (openjobcheckmob.equalsIgnoreCase("1")) {
				callnumber = jsonObject.getString("mobileNumber");
				total_drivernotifymobile.setText(callnumber);
			
			} else {
				RelativeCallNumber.setVisibility(View.GONE);
			}

			RelativeCallNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button labelled "No" does nothing, and the one labelled "Yes" places the
					// call.
					new AlertDialog.Builder(activity).setMessage("Do you want to Call this Number?").setPositiveButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					}).setNegativeButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// ACTION_CALL dials at once instead of opening the dialer, which needs
							// the CALL_PHONE permission.
							Intent phoneIntent = new Intent("android.intent.action.CALL");
							phoneIntent.setData(Uri.parse("tel:" + callnumber));
							startActivity(phoneIntent);
						}
					}).show();

				}
			});

			String pickupAddress = jsonObject.getString("pickupAddress");
			addViewDetails("Pick up Point: " + pickupAddress);

			String destinationAddress = jsonObject.getString("destinationAddress");
			addViewDetails("Drop off Point: " + destinationAddress);

			String carType = jsonObject.getString("carType");
			// carType holds an id, which the application maps to a display name.
			addViewDetails("Vehicle(s): " + GCarApplication.getInstance().getTexiNameById(carType));

			String personNumber = jsonObject.getString("personNumber");
			addViewDetails("Amount of People: " + personNumber);

			String pickupTime = jsonObject.getString("pickupTime");
			// pickupTime is formatted by the application's getTime before display.
			addViewDetails("Pickup before: " + GCarApplication.getInstance().getTime(pickupTime));

			String notefordriver = jsonObject.getString("notefordriver");
			addViewDetails("Note from Passenger: " + notefordriver);
			
			String image = jsonObject.getString("photo");
			// The photo URL loads into the NetworkImageView at the avatar size constants.
			GCarApplication.getInstance().setOnlineImageRequest(imgCustPhoto, image, Constants.intAvatarWidth, Constants.intAvatarHeight);
			
			// The int cast truncates, so a rating of 4.7 shows 4 stars; the bar is disabled and
			// only displays.
			int DrivergetRat = (int) jsonObject.getDouble("rating");
			DrivernotifyRatingBar.setRating(DrivergetRat);
			DrivernotifyRatingBar.setEnabled(false);
			
	          // Stores the addresses and coordinates that the map button in init forwards.
	          if (jsonObject != null) {
	        	 pass_pickup_address  = jsonObject.getString("pickupAddress");
	        	 pass_dest_address = jsonObject.getString("destinationAddress");		        		 			
				PickLetPoint = jsonObject.getString("pickupLatitude");
				PickLongPoint = jsonObject.getString("pickupLongitude");
				
				 DestLetPoint = jsonObject.getString("destinationLatitude");
			     DestLongPoint = jsonObject.getString("destinationLongitude");
			}
	          else
	          {
	        	 new AlertDialog.Builder(activity).setMessage("Please back and reload again.").setNegativeButton("Yes", new DialogInterface.OnClickListener() {
						@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(DriverGetJobDetailsActivity.this, HomeActivity.class);
						startActivity(intent);
						setFinish();
					}
				}).show();
	          }
	          
	          // The passenger rows are added in this order: name, address, total posted jobs, then
	          // the driver's note.
	          String firstName = jsonObject.getString("firstName");
  			  String secondName = jsonObject.getString("secondName");
  			  String passengerName = firstName + " " + secondName;
  			  String customername = "Passenger Name: "+ passengerName;
  			  addViewDetailsForCust(customername);
	          
  			  String address = jsonObject.getString("address");
  			  String customeraddress ="Passenger Address: "+ address;
			  addViewDetailsForCust(customeraddress);
			  
			  String Total_Posted_Jobs = jsonObject.getString("totalPostedJobs");
			  String PostedJobs ="Total Jobs Posted: "+ Total_Posted_Jobs;
			  addViewDetailsForCust(PostedJobs);
			  
			  // This is the same noteforCustomer key that setTakeTheJob sends and
			  // setTakeTheJob_API writes back, shown here under a driver label.
			  String Total_NoteFromDriver = jsonObject.getString("noteforCustomer");
			  String NoteFromDriver ="Note from Driver: "+ Total_NoteFromDriver;
			  addViewDetailsForCust(NoteFromDriver);
			  
	          
		} else {
			GCarApplication.getInstance().setShowDialog(activity, "", "Please back and reload again.");
		}
// Open the passenger's Facebook profile, in the app if installed, else in the browser
final String fbuserId = jsonObject.getString("facebookId");
Log.e("fbuserId for getjobDetailview","=>"+ fbuserId);

txt_open_profile.setOnClickListener(new View.OnClickListener() {									
@Override
public void onClick(View arg0) {
	try {
		Log.e("facbook id show cust", "==>"  + Uri.parse("fb://profile/"+fbuserId));
		getPackageManager().getPackageInfo("com.facebook.katana", 0); // throws if the Facebook app is not installed
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/"+fbuserId));
		startActivity(intent);
	} catch (Exception e) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+fbuserId));
		startActivity(intent);
	}
	
}																		 
});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		final int itemId = menuItem.getItemId();
		// default comes first but Java matches by value, so the home case still applies. The home
		// case opens HomeActivity and finishes; failures are swallowed, and it returns true either
		// way.
		switch (itemId) {
		default:
			return super.onOptionsItemSelected(menuItem);

		case android.R.id.home:
			try {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				Intent intent = new Intent(DriverGetJobDetailsActivity.this, HomeActivity.class);
				startActivity(intent);
				setFinish();
			} catch (Exception e) {
			}
			return true;
		}
	}

	@Override
	public void onClick(View view) {
		// Handles the shared buttons by id. The take button reaches here only while the job is not
		// yet taken.
		switch (view.getId()) {
		case R.id.activity_signup_button_cancel_job:
			try {
				setCancelJob();
			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			break;

		case R.id.activity_signup_button_cancel:
			setFinish();
			break;

		case R.id.activity_signup_button_register:
			try {
				setTakeTheJob();
			} catch (JSONException e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Another entry to JobDoneApi that reports failures in an error dialog.
	 */
	private void setJobDone() throws JSONException {
		try {
			JobDoneApi();
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	private void setCancelJob() {
		// Each user action re-installs the crash handler bound to this activity.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		// Without a connection only a message shows; otherwise a confirm dialog whose first
		// callback does nothing and whose second sends the cancellation.
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
		} else {
			GCarApplication.getInstance().setShowDialogPosNegBtnCallback(activity, "", getString(R.string.cancel_job_driver), new ICallBack() {
				@Override
				public void onCallBackResult(Object object) {
				}
			}, new ICallBack() {

				@Override
				public void onCallBackResult(Object object) {
					try {
						setCancelJobAPI();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, "Continue with job", "Cancel job");
		}
	}

	/**
	 * Posts a fixed rejectedBy of "2", the stored userId as driverId and the record's jobId.
	 */
	private void setCancelJobAPI() throws JSONException {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rejectedBy", "2");
		params.put("driverId", userId);
		params.put("jobId", jsonObject.getString("jobId"));
		setCANCLE_JOB_API(WebServiceURL.CANCLE_JOB, params);
	}

	/**
	 * Expects a reply shaped as data.Success and data.Message. Success "1" shows the message and
	 * closes on OK, any other value only shows the message, and a null or empty reply shows
	 * nothing.
	 */
	private void setCANCLE_JOB_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);

		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			@SuppressLint("DefaultLocale")
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					if (object != null && object.length() > 0) {
						JSONObject jsonObjectData = object.getJSONObject("data");
						String Message = jsonObjectData.getString("Message");
						String Success = jsonObjectData.getString("Success");

						if (Success.equalsIgnoreCase("1")) {
							GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, new ICallBack() {
								@Override
								public void onCallBackResult(Object object) {
									setFinish();
								}
							}, getString(R.string.ok)).setCancelable(false);
						} else {
							GCarApplication.getInstance().setShowDialog(activity, "", Message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply missing data, Message or Success lands here and shows the parse
					// error.
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		});
	}

	/**
	 * Sends the stored userId as driverId, the passenger's userId and jobId from the record, and
	 * the trimmed amount and note texts. Any failure is only logged.
	 */
	private void setTakeTheJob() throws JSONException {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
		} else {
			try {
				String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("driverId", userId);
				params.put("userId", jsonObject.getString("userId"));
				params.put("jobId", jsonObject.getString("jobId"));
				params.put("amountDone", edtAmotJobsDone.getText().toString().trim());
				params.put("noteforCustomer", edtNoteFromCust.getText().toString().trim());
				setTakeTheJob_API(WebServiceURL.TAKE_JOB, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On Success "1" shows a custom dialog whose OK saves the taken state and restarts the screen;
	 * any other Success shows the message in a plain dialog.
	 */
	private void setTakeTheJob_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);

		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			@SuppressLint("DefaultLocale")
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					if (object != null && object.length() > 0) {
						JSONObject jsonObjectData = object.getJSONObject("data");
						String Message = jsonObjectData.getString("Message");
						String Success = jsonObjectData.getString("Success");

						if (Success.equalsIgnoreCase("1")) {
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
							LayoutInflater inflater = activity.getLayoutInflater();
							View dialogView = inflater.inflate(R.layout.custom_dialog_error_msg, null);
							dialogBuilder.setView(dialogView);
							TextView textView_headder_massage = (TextView) dialogView.findViewById(R.id.textView_headder_massage);
							TextView textView_cancel = (TextView) dialogView.findViewById(R.id.textView_cancel);

							textView_headder_massage.setText(Message);
							textView_cancel.setText(activity.getString(R.string.ok));

							textView_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									try {
										Marker selectedMarker = GCarApplication.getInstance().getSlectedMarker();
										// Marks the local record as taken so the restarted
										// activity draws the taken branch, and copies the entered
										// amount and note into it.
										jsonObject.put("takeAJobStatus", "1");
										jsonObject.put("amountDone", edtAmotJobsDone.getText().toString().trim());
										jsonObject.put("noteforCustomer", edtNoteFromCust.getText().toString().trim());
										// Stores the changed record under the map's selected
										// marker and in the application; the new instance's init
										// reads it from there.
										DriverGetJobGoogleMapFragment.dataFilter.put(selectedMarker, jsonObject);
										GCarApplication.getInstance().setJsonObjectFilterDriver(jsonObject);

										// Starting a fresh copy of this activity re-runs init on
										// the changed record, and this copy then finishes.
										Intent intent = new Intent(DriverGetJobDetailsActivity.this, DriverGetJobDetailsActivity.class);
										startActivity(intent);
										setFinish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Runs even if an update above throws. alertDialogCustom is
									// assigned before show, so it is set by the time OK is
									// clicked.
									alertDialogCustom.dismiss();
								}
							});

							alertDialogCustom = dialogBuilder.create();
							// Must run before show; the transparent background lets the custom
							// layout draw its own frame.
							alertDialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
							alertDialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							alertDialogCustom.setCancelable(false);
							alertDialogCustom.show();
						} else {
							GCarApplication.getInstance().setShowDialog(activity, "", Message);
						}
					}
				} catch (JSONException e) {
					// Parse failures here are only logged; no dialog is shown, unlike the cancel
					// callback.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends usertype "2", the stored userId as driverId, the record's jobId and str_personname as
	 * parcelReceiver. The jobId and driverId preferences are read only for logging.
	 */
	private void JobDoneApi() throws JSONException {
		try {
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

			String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
			Log.e("jobId========", "" + jobId);

			String driverId = SharedPrefrenceUtil.getPrefrence(activity, "driverId", "");
			Log.e("driverId========", "" + driverId);

			String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
			Log.e("userId========", "" + userId);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("usertype", "2");
			params.put("driverId", userId);
			
			params.put("jobId", jsonObject.getString("jobId"));
			
			params.put("parcelReceiver", str_personname);
			
			Log.e("str_personname========", "" + str_personname);
			
			Log.e("NEW JOB ID========", "" + jsonObject.getString("jobId"));
			setJOB_DONE_API(WebServiceURL.JOB_DONE, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only Success "1" acts, by opening the rating screen; any other reply shows nothing and this
	 * screen stays open.
	 */
	private void setJOB_DONE_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);

		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			@SuppressLint("DefaultLocale")
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					if (object != null && object.length() > 0) {
					
						Log.e("", "Response>>" + object.toString());
						JSONObject jsonObjectData = object.getJSONObject("data");
						String Message = jsonObjectData.getString("Message");
						String Success = jsonObjectData.getString("Success");

						if (Success.equalsIgnoreCase("1")) {
							
							Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

							AddRateActivity();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Passes the stored userId and the record's jobId to DriverJobDoneAddRateActivity, and does
	 * not finish this activity.
	 */
	private void AddRateActivity() throws JSONException {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
		Log.e("userId pass rating========", "" + userId);
		
		Intent intent = new Intent(getApplicationContext(), DriverJobDoneAddRateActivity.class);
		intent.putExtra("userId", userId);			
		intent.putExtra("jobId", jsonObject.getString("jobId"));
		Log.e("jobId pass rating========", "" + jsonObject.getString("jobId"));
		
		startActivity(intent);
	}
	/**
	 * Back opens HomeActivity explicitly and finishes instead of calling super; failures are
	 * swallowed.
	 */
	@Override
	public void onBackPressed() {
		try {
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			Intent intent = new Intent(DriverGetJobDetailsActivity.this, HomeActivity.class);
			startActivity(intent);
			setFinish();
		} catch (Exception e) {
		}
	}
}
