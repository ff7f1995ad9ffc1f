/*
 * Loads the current job's details from the server and shows them in two lists of text rows, a
 * rating bar, a tap-to-call row, a driver photo and an optional Facebook link. init looks up every
 * view, then reads the saved job id and posts it to the notify endpoint through AQuery while a
 * progress dialog is shown. The callback stores the response's "details" object in
 * jsonObjectDetails and calls getForDriverOWN_WAY, which reads that field and fills the screen.
 * Because the callback writes into views found in init, init must finish its lookups before the
 * request starts. The up button and the back key both return to HomeActivity and finish this
 * screen.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.torlazo.utils.Constants;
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

/**
 * Shows the customer the job details and the driver's details, with a link to the driver's Facebook profile.
 */
public class NotifyIamOutSide extends MasterActionBarActivity implements OnClickListener {
	
	 /**
	  * Set to this in init and used as the Context for dialogs, AQuery and preference reads.
	  */
	 private NotifyIamOutSide activity;
	 /**
	  * Holds the "details" object of the last successful response; getForDriverOWN_WAY reads only
	  * this field, so it must be assigned before that call.
	  */
	 private JSONObject jsonObjectDetails;
	 /**
	  * Obtained in init; both row helpers depend on it being set before the response arrives.
	  */
	 private LayoutInflater inflater;
	 /**
	  * linLytView receives the job rows and linLytViewNotifyall the driver and vehicle rows; the
	  * code here only appends to them.
	  */
	 private LinearLayout linLytView,linLytViewNotifyall;
	 private NetworkImageView  imgDriverPhoto;
	 private TextView txt_open_profile;
	 private RelativeLayout rl_fbprofile;
	 private RatingBar CustomernotifyRatingBar;
	 /**
	  * Written from the response's mobileNumber and read only when the user confirms a call, so
	  * the dialog dials whatever value is current at that moment.
	  */
	 String callnumber;
	 RelativeLayout callreltiv;
	 TextView calltxt, txt_notification_masssage;
	 
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
 		setContentView(R.layout.notify_iamoutside_activity);
 		init();
 	}
 	
 	private void setAdModSetup() {
		AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	 }
 	
 	/**
 	 * View lookups come before the network request so that the callback never finds these fields
 	 * unset.
 	 */
 	private void init(){
 		activity = this;
 		   Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
 		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		// Keeps the manager in a static field on the application object, then clears this app's
 		// notifications as the screen opens.
 		GCarApplication.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		GCarApplication.notificationManager.cancel(GCMIntentService.NOTIFICATION_ID);
		GCarApplication.notificationManager.cancelAll();
 		GCarApplication.getInstance().setActionBar(activity,true);
 		setAdModSetup();
 			linLytView = (LinearLayout) findViewById(R.id.activity_customer_notifyway_details_linlyt_view);
 			linLytViewNotifyall = (LinearLayout) findViewById(R.id.activity_customer_notifyway_details_linlyt_notiview);
 			txt_notification_masssage = (TextView) findViewById(R.id.txt_notification_masssage);
 			imgDriverPhoto = (NetworkImageView) findViewById(R.id.dialog_driver_by_map_imageview_cust_notify_outside);
 			txt_notification_masssage.setText(Constants.notificationmessage);
 			// Tapping the notification message closes this screen.
 			txt_notification_masssage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setFinish();
				}
			});
 			  CustomernotifyRatingBar = (RatingBar) findViewById(R.id.total_notifyratingbar);
 			  txt_open_profile = (TextView)findViewById(R.id.txt_open_profile);
 			  rl_fbprofile = (RelativeLayout)findViewById(R.id.rl_fbprofile);
 			  callreltiv = (RelativeLayout) findViewById(R.id.activity_customer_history_details_linlyt_outside);
 			  calltxt =  (TextView) findViewById(R.id.total_outside);
 		// When offline, only the dialog is shown and no request is made, so both lists stay empty.
 		if (!GCarApplication.getInstance().isConnectInternet()) {
 			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
 		}else{
 			 try {
 				getCustJobByDriverownway();
 			} catch (Exception e) {
 				 GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());}
 		}
 	} 

 	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {
 	    switch (item.getItemId()) {
 	        case android.R.id.home:
 	        	try{
 	        		setHomeActivity();
 	        		setFinish();
 	        	}catch(Exception e){e.printStackTrace();
 	        	GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
 	        }
 	        return true;
 	        default:
 	            return super.onOptionsItemSelected(item);
 	    }
 	}
 	
 	private void setHomeActivity() {
 		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
 		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
 		// CLEAR_TOP removes any activities above an existing HomeActivity in the task instead of
 		// stacking another copy on top.
 		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		startActivity(intent);
 		setFinish();
 	}
 	
 	
 	private void getCustJobByDriverownway() {
 		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// Falls back to an empty string when no job id was saved; the request is still sent with
		// that value.
		String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("jobId", jobId);
		setNOTIFY_BY_CUSTOMER_WAY_API(WebServiceURL.NOTIFY_BY_CUSTOMER_WAY,params);
	}
 	
 
 	private void setNOTIFY_BY_CUSTOMER_WAY_API(String url, Map<String, Object> parms) {
 		final AQuery mAQuery = new AQuery(activity);
 		// The progress dialog from the application stays up while the request runs.
 		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class,new AjaxCallback<JSONObject>() {
				@SuppressLint("DefaultLocale")
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status) {
					try {
						// A null or empty response, such as after a network failure, does nothing
						// and shows no dialog; a missing "data", "Message" or "Success" key throws
						// JSONException, caught below.
						if (object != null && object.length() > 0) {
							JSONObject jsonObjectData = object.getJSONObject("data");
							String message = jsonObjectData.getString("Message");
							String isSuccess = jsonObjectData.getString("Success");

							// Any Success value other than "1", compared case-insensitively,
							// leaves the screen unchanged.
							if (isSuccess.equalsIgnoreCase("1")) {
								jsonObjectDetails = jsonObjectData.getJSONObject("details");
								// Only JSONException is caught inside getForDriverOWN_WAY, so any
								// other exception ends here and is shown; rows added before the
								// failing field stay on screen.
								try{
									getForDriverOWN_WAY();
								}catch(Exception e){
									GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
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
 			 * Inflates a row against linLytView with attachToRoot false, so it gets the parent's
 			 * layout params, then adds it explicitly; text may wrap over several lines.
 			 */
 			private void addViewDetails(String values) {
 				try {
 					View view = inflater.inflate(R.layout.row_textview,linLytView, false);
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
 			 * Same as addViewDetails, but appends to the driver and vehicle list.
 			 */
 			private void addViewDetailsAll(String values) {
 				try {
 					View view = inflater.inflate(R.layout.row_textview,linLytViewNotifyall, false);
 					linLytViewNotifyall.addView(view);
 					TextView txtDetails = (TextView) view.findViewById(R.id.row_textview_title);
 					txtDetails.setSingleLine(false);
 					txtDetails.setText(values);
 				} catch (Exception e) {
 					e.printStackTrace();
 					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
 				}
 			}
 			/**
 			 * Treats value as seconds since the epoch; for example "90" becomes 90000 ms before
 			 * being formatted as hours, minutes and AM/PM.
 			 */
 			private String getTime(String value) {
 				SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
 				return dateFormat.format(new Date(Long.parseLong(value) * 1000));
 			}
 			
 			/**
 			 * Rows appear in the order of these calls. A missing key throws JSONException at that
 			 * point: rows already added stay, and everything after it, including the rating, call
 			 * row, photo and Facebook link, is left unset.
 			 */
 			private void getForDriverOWN_WAY() {
 				try {
 					addViewDetails("Bid Amount : " + jsonObjectDetails.getString("bidAmount"));
 					addViewDetails("Pick Up Point: " + jsonObjectDetails.getString("pickupAddress"));
 					addViewDetails("Drop Off Point: " + jsonObjectDetails.getString("destinationAddress"));
 					addViewDetails("Vehicle(s): " + jsonObjectDetails.getString("selCarType"));
 					addViewDetails("Amount of People: "+ jsonObjectDetails.getString("personNumber"));
 					
 					 String pickup_timestamp_in_string = jsonObjectDetails.getString("pickupTime");
 			         long pickupMillis = Long.valueOf(pickup_timestamp_in_string)*1000;
 			         Date pickupDate = new Date(pickupMillis);
 			         SimpleDateFormat fmt = new SimpleDateFormat("MMMM dd, yyyy hh:mma");
 			         fmt.format(pickupDate);
 			
 					// The raw seconds string is passed to the application's getTime for the
 					// displayed value.
 					addViewDetails("Pickup before: " +GCarApplication.getInstance().getTime(jsonObjectDetails.getString("pickupTime")));
 					 String dropoff_timestamp_in_string = jsonObjectDetails.getString("deliveryTime");
 			         long deliveryMillis = Long.valueOf(dropoff_timestamp_in_string)*1000;
 			         Date deliveryDate = new Date(deliveryMillis);
 			         SimpleDateFormat fmtd = new SimpleDateFormat("MMMM dd, yyyy hh:mma");
 			         fmtd.format(deliveryDate);
 			
 					addViewDetails("Note from passenger: " + jsonObjectDetails.getString("notefordriver"));
 					String custgetRat = jsonObjectDetails.getString("rating");
 					// The rating is the driver's average, such as "4.5"; the bar shows its whole stars.
 					int custgetRating = (int) Double.parseDouble(custgetRat);
 					CustomernotifyRatingBar.setRating(custgetRating);
 					// Disabled so the customer can only view the rating, not change it.
 					CustomernotifyRatingBar.setEnabled(false);
 				
 					String firstName = jsonObjectDetails.getString("firstName");
 					String secondName = jsonObjectDetails.getString("secondName");
 					String driverName = firstName + " " + secondName;
 					addViewDetailsAll("Driver Name: " + driverName);
 					addViewDetailsAll("Driver Address: " + jsonObjectDetails.getString("address"));
 					
 					
 					// The number is both shown in calltxt and kept for the call dialog.
 					callnumber = jsonObjectDetails.getString("mobileNumber");
 					calltxt.setText(callnumber);
 					// The call row only responds to taps after a successful response has reached
 					// this line.
 					callreltiv.setOnClickListener(new OnClickListener() {
 						
 						@Override
 						public void onClick(View v) {
 							new AlertDialog.Builder(activity)
 					        .setMessage("Do you want to Call this Number?")
 					      
 					        .setPositiveButton("No",new DialogInterface.OnClickListener() {
 					            public void onClick(DialogInterface arg0, int arg1) {
 					          
 					            }
 					        })
 					        .setNegativeButton("Yes",new DialogInterface.OnClickListener() {
 					            public void onClick(DialogInterface arg0, int arg1) {
 					            	Intent phoneIntent = new Intent("android.intent.action.CALL");
 					            	phoneIntent.setData(Uri.parse("tel:" + callnumber));
 					        		startActivity(phoneIntent);
 					            }
 					        }).show();
 	 						  		
 						}
 					});
 				
 					addViewDetailsAll("Vehicle: " + jsonObjectDetails.getString("carType"));
 					addViewDetailsAll("Vehicle Registration: " + jsonObjectDetails.getString("carReg"));
 					addViewDetailsAll("Vehicle Make And Model: " + jsonObjectDetails.getString("carNumber"));
 					
 											addViewDetailsAll("Total Completed Jobs: " + jsonObjectDetails.getString("totalCompletedJobs"));
 					Log.e("Total Completed Jobs", "====>"+jsonObjectDetails.getString("totalCompletedJobs"));
 					addViewDetailsAll("Note from Driver: " + jsonObjectDetails.getString("noteforCustomer"));
 					
 					
 					 // Loads the driver photo from its URL at the avatar size given in Constants.
 					 GCarApplication.getInstance().setOnlineImageRequest(imgDriverPhoto,jsonObjectDetails.getString("photo"), Constants.intAvatarWidth, Constants.intAvatarHeight);
 					
 					final String fbuserId = jsonObjectDetails.getString("facebookId");
 					Log.e("fbuserId for get", "=>"+fbuserId);
 					   // An empty facebookId hides both the link text and its container; the click
 					   // listener below is attached in either case.
 					   if(fbuserId.equalsIgnoreCase("")){
 						   txt_open_profile.setVisibility(View.GONE);
 						   rl_fbprofile.setVisibility(View.GONE);
 					   }else{
 						   rl_fbprofile.setVisibility(View.VISIBLE);
 						   txt_open_profile.setVisibility(View.VISIBLE);
 					   }
 					  
 						txt_open_profile.setOnClickListener(new OnClickListener() {
 							
 							@Override
 							public void onClick(View v) {
 								// Open the profile in the Facebook app if installed, otherwise in the browser
 								try {
 									Log.e("facbook id show","==>"+ Uri.parse("fb://profile/" + fbuserId));
 						            getPackageManager().getPackageInfo("com.facebook.katana", 0);
 						            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + fbuserId));
 						            startActivity(intent);
 						        } catch(Exception e) {
 						            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + fbuserId));
 						            startActivity(intent);
 						        }	
 							}
 						});
 				} catch (JSONException e) {
 					e.printStackTrace();
 					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
 				}
 			}
 	
 	/**
 	 * Clicks are handled by the anonymous listeners set on individual views; this method does
 	 * nothing.
 	 */
 	@Override
 	public void onClick(View v) {
 		
 	}
 	  @Override
	    public void onBackPressed() {
	 			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
	 			Intent intent = new Intent(this, HomeActivity.class);
	 			startActivity(intent);
	 			setFinish();

  	}
}
