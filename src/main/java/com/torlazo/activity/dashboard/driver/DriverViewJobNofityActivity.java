/*
 * Shows a driver the job they were notified about and lets them act on it. init clears the app's
 * notifications and reads the job id saved in preferences. It then fetches the job, and the
 * callback stores the server's "details" object in jsonObjectDetails. getForDriverJob fills the
 * text rows, rating and photo from that object and decides which action buttons show. The take,
 * cancel and done actions, the map button and the Facebook link all read values copied from that
 * object, so they need a successful fetch first. Each server call goes through AQuery with a
 * progress dialog, and each reply is handled on a nested "data" object whose "Success" field must
 * equal "1".
 */
package com.torlazo.activity.dashboard.driver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;
import com.torlazo.utils.Constants;

/**
 * Acts as the shared click listener for the cancel, take-job, cancel-job and job-done buttons. The
 * go-to-job, map and profile controls have their own listeners.
 */
public class DriverViewJobNofityActivity extends MasterActionBarActivity implements OnClickListener {

	/**
	 * Holds this activity so the anonymous listeners and AQuery callbacks have a Context; it is
	 * set at the start of init.
	 */
	private DriverViewJobNofityActivity activity;
	private Button btnCancel, btnTakaJob, btnCancelJob, btnJobDone;
	private LinearLayout linLytView, linLytCanTakJob, linLytViewCustinfo, linLytAftAccept;
	private LayoutInflater inflater;
	private EditText edtAmotJobsDone, edtNoteFromCust;
	/**
	 * jsonObjectDetails is the "details" object from the last successful fetch. It stays null
	 * until that reply arrives, and every later action reads its jobId and userId from it.
	 */
	private JSONObject jsonObject, jsonObjectDetails;
	/**
	 * Kept in a field because the OK listener is created before the dialog is built and must
	 * dismiss it later.
	 */
	private AlertDialog alertDialogCustom;
	private NetworkImageView imgCustPhoto;
        private  RatingBar DrivernotifyRatingBar;
        /**
         * Filled in getForDriverJob and handed to the map screen. Until the fetch succeeds they
         * are null, and car is only written for carType codes "0" to "4".
         */
        String car,pass_pickup_address,pass_dest_address;
        String PickLetPoint, PickLongPoint, DestLetPoint, DestLongPoint;
        private Button showmap;
        private RelativeLayout rl_fbprofile;
        private Button btn_goto_job;
        private TextView txt_open_profile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the reporter as the default uncaught-exception handler before the layout is
		// inflated, so crashes during setup go to it; init installs it again.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		setContentView(R.layout.activity_driver_view_job_nofity);
		init();
		
	}

	   @SuppressWarnings("deprecation")
		private void setAdModSetup() {
			AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}

	/**
	 * Wires up views and listeners, hides the job-specific widgets, and starts the fetch only when
	 * a connection is reported. With no connection the screen stays empty apart from the dialog.
	 */
	private void init() {
		activity = this;
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
                inflater =	(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The manager is stored in a static field on the application class. The call
                // cancels the push notification by its id and then every notification this app has
                // posted.
                GCarApplication.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                GCarApplication.notificationManager.cancel(GCMIntentService.NOTIFICATION_ID);
                GCarApplication.notificationManager.cancelAll();
		GCarApplication.getInstance().setActionBar(activity, true);
                setAdModSetup();
		linLytView = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_view);
		linLytViewCustinfo = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_view_custinfo);
                
		linLytCanTakJob = (LinearLayout) findViewById(R.id.activity_signup_linlyt_button_cancel_takeajob);
		linLytAftAccept = (LinearLayout) findViewById(R.id.activity_signup_linlyt_button_after_accepted);
		txt_open_profile=(TextView)findViewById(R.id.txt_open_profile);
		rl_fbprofile=(RelativeLayout)findViewById(R.id.rl_fbprofile);
		edtAmotJobsDone = (EditText) findViewById(R.id.activity_driver_view_job_nofity_edittext_amt_job_done);
		edtNoteFromCust = (EditText) findViewById(R.id.activity_driver_view_job_nofity_edittext_not_cust);
		DrivernotifyRatingBar=(RatingBar)findViewById(R.id.total_drivernotifyratingbar);
                showmap=(Button)findViewById(R.id.activity_showmap_location);
		imgCustPhoto = (NetworkImageView) findViewById(R.id.dialog_driver_by_map_imageview_cust);
                 btn_goto_job=(Button)findViewById(R.id.btn_goto_job);
                // This button always ends the screen through setFinish and makes no server call.
                btn_goto_job.setVisibility(View.VISIBLE);
                 btn_goto_job.setOnClickListener(new OnClickListener() {
                     @Override
                     public void onClick(View v) {
                          setFinish();
                     }
                 });
		btnCancel = (Button) findViewById(R.id.activity_signup_button_cancel);
		btnTakaJob = (Button) findViewById(R.id.activity_signup_button_register);
		btnCancelJob = (Button) findViewById(R.id.activity_signup_button_cancel_job);
		btnJobDone = (Button) findViewById(R.id.activity_signup_button_job_done);
                
		btnTakaJob.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnCancelJob.setOnClickListener(this);
                btnJobDone.setOnClickListener(this);

		// Hidden until details arrive; getForDriverJob makes the photo, note field and button row
		// visible again.
		linLytCanTakJob.setVisibility(View.GONE);
		imgCustPhoto.setVisibility(View.GONE);
		edtAmotJobsDone.setVisibility(View.GONE);
		edtNoteFromCust.setVisibility(View.GONE);
	
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "",getString(R.string.no_internet_connection));
		} else {
			try {
				// The fetch is asynchronous, so this try block only catches errors raised while
				// building and sending the request, not errors in the reply.
				getJobDriverByNotify();
			} catch (Exception e) {
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",
						e.toString());
			}
		}
                  
               // Passes the six strings as extras as they are at click time. A click before the
               // fetch completes sends null values.
               showmap.setOnClickListener(new OnClickListener() {

                   @Override
                   public void onClick(View v) {
                       Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
                       Intent intent = new Intent(activity, DriverMapPickupDestinationWnidow.class);
                       intent.putExtra("pickupaddress", pass_pickup_address);
                       intent.putExtra("destaddress", pass_dest_address);
                       intent.putExtra("PickLetPoint", PickLetPoint);
                       intent.putExtra("PickLongPoint", PickLongPoint);
                       intent.putExtra("DestLetPoint", DestLetPoint);
                       intent.putExtra("DestLongPoint", DestLongPoint);
                       startActivity(intent);
                   }
               });
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The action-bar home item opens HomeActivity and closes this screen; any other item goes
		// to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			Intent intent = new Intent(this,HomeActivity.class);
			startActivity(intent);
			setFinish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity instance in the task has the
	 * activities above it removed instead of a second copy being stacked. This screen then
	 * finishes itself.
	 */
	private void setHomeActivity() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setFinish();
	}

	private void getJobDriverByNotify() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// Reads the job id saved under "jobId", defaulting to an empty string, which is sent
		// unchanged if nothing was saved.
		String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("jobId", jobId);
		setGET_NOTIFY_BY_DRIVER_JOB_API(WebServiceURL.GET_NOTIFY_BY_DRIVER_JOB, params);
	}

	/**
	 * Handles the fetch reply. A null or empty reply is ignored with no dialog, and a "Success"
	 * other than "1" (compared ignoring case) also does nothing. A JSONException from missing keys
	 * is shown in an error dialog.
	 */
	private void setGET_NOTIFY_BY_DRIVER_JOB_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class,new AjaxCallback<JSONObject>() {
					@SuppressLint("DefaultLocale")
					@Override
					public void callback(String url, JSONObject object, AjaxStatus status) {
						try {
							if ((object != null) && (object.length() > 0)) {
								JSONObject jsonObjectData = object.getJSONObject("data");
								// The value is discarded, but getString still throws if "Message"
								// is absent, so the reply must contain it even on success.
								jsonObjectData.getString("Message");
								String Status = jsonObjectData.getString("Success");

								if (Status.equalsIgnoreCase("1")) {
									jsonObjectDetails = jsonObjectData.getJSONObject("details");

									try {
										getForDriverJob();
									} catch (Exception e) {
										GCarApplication.getInstance().setShowDialog(activity, "ERROR",e.toString());
									}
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
	 * Appends one multi-line text row to the job-details list. Inflating with attachToRoot false
	 * takes layout params from the parent without attaching, so addView is the only attach. Rows
	 * appear in call order.
	 */
	private void addViewDetails(String values) {
		try {
			View view = inflater.inflate(R.layout.row_textview, linLytView,false);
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
	 * Same as addViewDetails, but the row goes into the passenger-info list.
	 */
	private void addViewDetailsForCust(String values) {
		try {
			View view = inflater.inflate(R.layout.row_textview, linLytViewCustinfo,false);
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
	 * Builds the whole screen from jsonObjectDetails in a fixed order. A missing key throws
	 * JSONException and skips every step after it. Rows and widgets already set stay as they are,
	 * and the error dialog is shown.
	 */
	private  void getForDriverJob() {
		try {
			addViewDetails("Bid Amount: " + jsonObjectDetails.getString("bidAmount"));
			addViewDetails("Email: " + jsonObjectDetails.getString("emailAddress"));
			addViewDetails("Pick up Point: " + jsonObjectDetails.getString("pickupAddress"));
			addViewDetails("Drop off Point: " + jsonObjectDetails.getString("destinationAddress"));
			// The vehicle label comes from the application's id-to-name lookup, separate from the
			// local car mapping below.
			addViewDetails("Vehicle(s): " + GCarApplication.getInstance().getTexiNameById(jsonObjectDetails.getString("carType")));
			addViewDetails("Amount of People: " + jsonObjectDetails.getString("personNumber"));
                        
                        // Maps the numeric carType string to a label in car. For example, "3"
                        // gives "Big Van", while a code such as "7" leaves car at its previous
                        // value.
                        String carType=jsonObjectDetails.getString("carType");
                        if(carType.equalsIgnoreCase("2")){
                            car="Van";
                        } 
                        
                        if(carType.equalsIgnoreCase("0")){
                            car="Taxi";
                        } 
                        
                        if(carType.equalsIgnoreCase("1")){
                            car="Executive Taxi";
                        } 
                        
                        if(carType.equalsIgnoreCase("3")){
                            car="Big Van";
                        } 
                        
                        if(carType.equalsIgnoreCase("4")){
                            car="Car";
                        } 
                                         
			// The raw pickupTime value is formatted by the application's getTime helper before
			// display.
			addViewDetails("Pickup before: " + GCarApplication.getInstance().getTime(jsonObjectDetails.getString("pickupTime")));
			addViewDetails("Note from Passenger: "+ jsonObjectDetails.getString("notefordriver"));
			GCarApplication.getInstance().setOnlineImageRequest(imgCustPhoto, jsonObjectDetails.getString("photo"), Constants.intAvatarWidth, Constants.intAvatarHeight);
                        // Casting truncates the server rating, so 3.7 shows as 3 stars. The bar is
                        // then disabled so the driver cannot change it.
                        int DrivergetRat=(int) jsonObjectDetails.getDouble("rating");
                        DrivernotifyRatingBar.setRating(DrivergetRat);
                        DrivernotifyRatingBar.setEnabled(false);
                        
                         // Copies addresses and coordinates into fields for the map button,
                         // keeping the coordinate values as strings.
                         pass_pickup_address = jsonObjectDetails.getString("pickupAddress");
                        pass_dest_address = jsonObjectDetails.getString("destinationAddress");
                         PickLetPoint = jsonObjectDetails.getString("pickupLatitude");
                          PickLongPoint = jsonObjectDetails.getString("pickupLongitude");
                           DestLetPoint = jsonObjectDetails.getString("destinationLatitude");
                            DestLongPoint = jsonObjectDetails.getString("destinationLongitude");
                            String pass_nameFN=jsonObjectDetails.getString("firstName");
                            String pass_nameSN=jsonObjectDetails.getString("secondName");
                            // Joins the two name parts with one space, so "First" and "Second"
                            // become "First Second".
                            String pass_name=pass_nameFN+" "+pass_nameSN;
                           	addViewDetailsForCust("Passenger Name: " +pass_name);
                        addViewDetailsForCust("Passenger Address: " +jsonObjectDetails.getString("address"));
                        addViewDetailsForCust("Total Jobs Posted: " + jsonObjectDetails.getString("totalPostedJobs"));
                        Log.e("totalPostedJobs", "cust notify====>"+jsonObjectDetails.getString("totalPostedJobs"));
			addViewDetailsForCust("Note from Driver: "+ jsonObjectDetails.getString("noteforCustomer"));

         // Job Done is shown only when "accepted" is "4" and "driver_jobdone" is "0". In both
         // branches the cancel-job button is hidden.
         if (jsonObjectDetails.getString("accepted").equalsIgnoreCase("4") 
                       &&jsonObjectDetails.getString("driver_jobdone").equalsIgnoreCase("0")) {
         btnJobDone.setVisibility(View.VISIBLE);
         btnCancelJob.setVisibility(View.GONE);
         Log.e("driver_jobdone NOTIFICATION SIDE IN SIDE IF >>>>>>>>>>>>>>>>>>>>>>>>>", jsonObject+"");
         }
           else {
           btnJobDone.setVisibility(View.GONE);
           btnCancelJob.setVisibility(View.GONE);
           Log.e("driver_jobdone NOTIFICATION SIDE ELSE >>>>>>>>>>>>>>>>>>>>>>>>>", jsonObject+"");
         }

			// For "accepted" equal to "1", the take button becomes a status button whose click
			// only closes the screen. Its listener is replaced, so it no longer reaches
			// setTakeTheJob.
			if (jsonObjectDetails.getString("accepted").equalsIgnoreCase("1")) {
				edtNoteFromCust.setEnabled(false);
                                edtNoteFromCust.setVisibility(View.GONE);
                                
                                // The "Job Accepted" status gets a custom label; any other status
                                // text is shown as it comes from the server.
                                if(jsonObjectDetails.getString("jobStatus").equalsIgnoreCase("Job Accepted")) {
                                btnTakaJob.setText("Job accepted, continue");
                            }
                                else{
				btnTakaJob.setText(jsonObjectDetails.getString("jobStatus"));
                                }
                                
				edtNoteFromCust.setText(jsonObjectDetails.getString("noteforCustomer"));
				btnTakaJob.setTextColor(Color.WHITE);
				btnCancel.setVisibility(View.GONE);
				btnTakaJob.setEnabled(true);
				btnTakaJob.setBackgroundResource(R.drawable.selector_submit);
				
				btnTakaJob.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setFinish();
					}
				});
			} else {
				edtNoteFromCust.setEnabled(true);
				btnTakaJob.setEnabled(true);
				btnTakaJob.setText(getString(R.string.take_the_job));
				edtNoteFromCust.setText("");
				btnCancel.setVisibility(View.VISIBLE);
			}
			
			// Runs for every accepted value, so the note field ends up visible even in the branch
			// that hid it above.
			imgCustPhoto.setVisibility(View.VISIBLE);
			linLytCanTakJob.setVisibility(View.VISIBLE);
			edtAmotJobsDone.setVisibility(View.GONE);
			edtNoteFromCust.setVisibility(View.VISIBLE);
                    // An empty facebookId hides the profile link and its row. The id is captured
                    // by the click listener below, so that listener uses this fetch's value.
                    String	fbuserId=jsonObjectDetails.getString("facebookId");
                    Log.e("fbuserId for notify activity ", "=>"+fbuserId);
                    if(fbuserId.equalsIgnoreCase("")){
                       txt_open_profile.setVisibility(View.GONE);
                       rl_fbprofile.setVisibility(View.GONE); 
                    }
                    else{
                        rl_fbprofile.setVisibility(View.VISIBLE); 
                         txt_open_profile.setVisibility(View.VISIBLE); 
                    }
                     txt_open_profile.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                        try {

                                        	 Log.e("facbook id show", "==>"+Uri.parse("fb://profile/"+ fbuserId));
                                                // Throws if the Facebook app is not installed, falling back to the web profile
                                                getPackageManager()
                                                                .getPackageInfo("com.facebook.katana", 0);
                                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("fb://profile/"+ fbuserId));
                                            startActivity(intent);

                                        } catch (Exception e) {
                                            // Reached when the package lookup or the app-scheme
                                            // start throws; opens the profile by id in a browser
                                            // instead.
                                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://www.facebook.com/" +fbuserId));
                                            startActivity(intent);

                                        }
                                }
                             });
        }        catch (JSONException e) {
			// Only JSON errors are caught here; the handler prints the stack trace and shows the
			// message in a dialog.
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_signup_button_cancel:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setFinish();
			break;
		case R.id.activity_signup_button_register:
			try {
				setTakeTheJob();
			} catch (JSONException e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",e.toString());
			}
			break;
		case R.id.activity_signup_button_cancel_job:
			try {
				setCancelJob();
			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",e.toString());
			}
			break;
                        
                        case R.id.activity_signup_button_job_done:
			try {
				setJobDone();
			} catch (JSONException e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",e.toString());
			}		
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps JobDoneApi so any exception, including a null jsonObjectDetails, becomes an error
	 * dialog.
	 */
	private void setJobDone() throws JSONException {
            try {
                JobDoneApi();
                Log.e("CALL JOB DONE API", "");
            } catch (Exception e) {
                e.printStackTrace();
                GCarApplication.getInstance().setShowDialog(activity, "ERROR",e.toString());
        }
}

	/**
	 * Checks the connection, then asks for confirmation. The first callback does nothing, and only
	 * the second one sends the cancel request. The labels passed are "Continue with job" and
	 * "Cancel job".
	 */
	private void setCancelJob() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "",getString(R.string.no_internet_connection));
		} else {
			GCarApplication.getInstance().setShowDialogPosNegBtnCallback(activity, "",getString(R.string.cancel_job_driver), new ICallBack() {
				
				@Override
				public void onCallBackResult(Object object) {
					
				}
			}, new ICallBack() {
						@Override
						public void onCallBackResult(Object object) {
							setCancelJobAPI();
						}
					} ,"Continue with job","Cancel job");
		}
	}

	/**
	 * Sends a cancel with rejectedBy fixed at "2". driverId comes from the saved "userId"
	 * preference and jobId from the fetched details, not from the "jobId" preference.
	 */
	private void setCancelJobAPI() {
		try {
			String userId = SharedPrefrenceUtil.getPrefrence(activity,"userId", "");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("rejectedBy", "2");
			params.put("driverId", userId);
			params.put("jobId", jsonObjectDetails.getString("jobId"));
			setCANCLE_JOB_API(WebServiceURL.CANCLE_JOB, params);
		} catch (JSONException e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR",e.toString());
		}
	}

	/**
	 * On success it shows the server message in a dialog that cannot be cancelled, and OK goes to
	 * HomeActivity. On failure it shows the message only, and the screen stays open.
	 */
	private void setCANCLE_JOB_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class,new AjaxCallback<JSONObject>() {
					@SuppressLint("DefaultLocale")
					@Override
					public void callback(String url, JSONObject object, AjaxStatus status) {
						try {
							if ((object != null) && (object.length() > 0)) {
								JSONObject jsonObjectData = object.getJSONObject("data");
								String Message = jsonObjectData.getString("Message");
								String Status = jsonObjectData.getString("Success");
								
								if (Status.equalsIgnoreCase("1")) {
									GCarApplication.getInstance().setShowDialogOKCallBack(activity, "",Message, new ICallBack() {

										@Override
										public void onCallBackResult(Object object) {
											setHomeActivity();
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

	/**
	 * Sends the take-job request with driverId from the saved "userId" preference and userId and
	 * jobId from the details. amountDone is read from a field this screen keeps hidden, so it
	 * sends whatever trimmed text that field holds.
	 */
	private void setTakeTheJob() throws JSONException {
		
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		} else {
			try {
				String userId = SharedPrefrenceUtil.getPrefrence(activity,"userId", "");
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("driverId", userId);
				params.put("userId", jsonObjectDetails.getString("userId"));
				params.put("jobId", jsonObjectDetails.getString("jobId"));
				params.put("amountDone", edtAmotJobsDone.getText().toString().trim());
				params.put("noteforCustomer", edtNoteFromCust.getText().toString().trim());

				Log.e("", "params setTakeTheJob>" + params.toString());
				setTakeTheJob_API(WebServiceURL.TAKE_JOB, params);
			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",e.toString());
			}
		}
	}
	/**
	 * On success it shows a custom dialog with the server message and a single OK. On failure it
	 * shows the message in a plain dialog. A JSONException here is only printed, with no dialog.
	 */
	private void setTakeTheJob_API(String url, Map<String, Object> parms) {

		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog( activity)).ajax(url, parms, JSONObject.class,new AjaxCallback<JSONObject>() {
					@SuppressLint("DefaultLocale")
					@Override
					public void callback(String url, JSONObject object,AjaxStatus status) {

						try {
							if ((object != null) && (object.length() > 0)) {
								Log.e("", "Response>>" + object.toString());

								JSONObject jsonObjectData = object.getJSONObject("data");
								final String Message = jsonObjectData.getString("Message");
								String Status = jsonObjectData.getString("Success");
								
								if (Status.equalsIgnoreCase("1")) {
									
									AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
									// This local inflater is taken from the activity and shadows
									// the field of the same name.
									LayoutInflater inflater = activity.getLayoutInflater();
									View dialogView = inflater.inflate(R.layout.custom_dialog_error_msg,null);
									dialogBuilder.setView(dialogView);

									final TextView textView_headder_massage = (TextView) dialogView.findViewById(R.id.textView_headder_massage);
									final TextView textView_cancel = (TextView) dialogView.findViewById(R.id.textView_cancel);

									textView_headder_massage.setText(Message);
									textView_cancel.setText(activity.getString(R.string.ok));

									textView_cancel.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											// Navigation starts before the dismiss call;
											// setHomeActivity also finishes this screen.
											setHomeActivity();
											alertDialogCustom.dismiss();
										}
									});

									alertDialogCustom = dialogBuilder.create();
									// requestWindowFeature has to come before the dialog is shown.
									// The transparent background lets the custom layout's own
									// shape show.
									alertDialogCustom	.requestWindowFeature(Window.FEATURE_NO_TITLE);
									alertDialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
									alertDialogCustom.setCancelable(false);
									alertDialogCustom.show();
								} else {
									GCarApplication.getInstance().setShowDialog(activity, "", Message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
        
           /**
            * The three preference reads are logged, but only userId is sent, under the key
            * "driverId", with usertype "2". jobId is taken from the fetched details, not from the
            * preference.
            */
           private void JobDoneApi() throws JSONException {

            Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
            String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
           Log.e("jobId========","" + jobId);
            String driverId = SharedPrefrenceUtil.getPrefrence(activity, "driverId", "");
           Log.e("driverId========","" + driverId);
            String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
           Log.e("userId========","" + userId);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("usertype", "2");
            params.put("driverId",userId);                    
            params.put("jobId",jsonObjectDetails.getString("jobId"));
            Log.e("NEW JOB ID========","" + jsonObjectDetails.getString("jobId"));

            setJOB_DONE_API(WebServiceURL.JOB_DONE, params);

    }
    

       /**
        * On success it opens the rating screen and shows a toast; this screen is not finished. A
        * non-"1" status is ignored silently, and JSON errors show a dialog.
        */
       private void setJOB_DONE_API(String url, Map<String, Object> parms) {

        AQuery mAQuery = new AQuery(activity);
        mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        try {
                            if ((object != null) && (object.length() > 0)) {
                                Log.e("", "Response>>" + object.toString());
                                JSONObject jsonObjectData = object.getJSONObject("data");
                                jsonObjectData.getString("Message");
                                String Status = jsonObjectData.getString("Success");
                                if (Status.equalsIgnoreCase("1")) {
                                 AddRateActivity();
                                       Toast.makeText(activity,"ADD RATING", Toast.LENGTH_SHORT).show();

                                    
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
     * Starts the rating screen with the saved userId and the job's id. It throws JSONException if
     * the details lack "jobId", and that exception is caught by the reply handler above.
     */
    private void AddRateActivity() throws JSONException{
      String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
      Log.e("userId pass rating========","" + userId);

        	Intent intent = new Intent(getApplicationContext(), DriverJobDoneAddRateActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("jobId",jsonObjectDetails.getString("jobId"));
                Log.e("jobId pass rating========","" + userId);
		startActivity(intent);
    }
        
        
}
