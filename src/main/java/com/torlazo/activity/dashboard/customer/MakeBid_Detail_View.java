/*
 * Shows a summary of the bid the customer has just made, built from the launching Intent's extras,
 * and on request loads the user's job history into a list. onCreate installs a crash handler and
 * sets the layout, then init wires the views, reads the extras, renders one HTML summary and
 * attaches the click handlers. Pressing the edit-job button runs getCustomerHistoryList, which
 * passes the stored userId to setGET_USER_HISTORYAPI; its AQuery callback turns the "data" object
 * into CustomerHistoryVo items, binds them through AdapterCustomerHistory and closes the progress
 * dialog. Leaving through the text link, the action-bar home button or back opens HomeActivity.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.adapter.AdapterCustomerHistory;
import com.torlazo.application.GCarApplication;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.vo.CustomerHistoryVo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

@SuppressLint("SimpleDateFormat")
public class MakeBid_Detail_View extends MasterActionBarActivity {
	private ListView listView;
	private ProgressDialog progressDialog;
	/**
	 * Holds this so the anonymous listeners and the AQuery callback can pass the activity as a
	 * Context.
	 */
	private MakeBid_Detail_View activity;
	/**
	 * Rebuilt from scratch on each successful response, so results replace earlier ones instead of
	 * adding to them.
	 */
	private List<CustomerHistoryVo> listCustomerHistoryVo;
	private AdapterCustomerHistory adpHistory;
	/**
	 * Filled in setAdModSetup from the application-wide GCarApplication instance rather than from
	 * this screen's extras.
	 */
	private CustomerHistoryVo selectedCustomerHistoryVo;
	TextView text_cartype,text_pickupaddress,text_dropaddress,text_bidamount,text_note,text_pnumber,text_pictime,textView7,textView0;
	private Intent intent;
	String bidamount,pikupaddress,destaddress,cartype,str_parcel,str_directdilivery,str_dropofTime,str_pickpTime,note,personNumber,picktome;
	Button btnEditJob;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before the layout is inflated, so an uncaught exception during inflation or
		// init also goes to Bug_Repoter.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		setContentView(R.layout.mackbid_detaile_view);
		init();
	}
	 /**
	  * Besides loading the banner ad, copies the selected history entry from GCarApplication; it
	  * must run after setContentView because it looks up the ad view.
	  */
	 private void setAdModSetup(){
	       
	        AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
	        AdRequest adRequest = new AdRequest.Builder().build();       
	        mAdView.loadAd(adRequest);    
	        selectedCustomerHistoryVo=GCarApplication.getInstance().getSelectedCustomerHistoryVo();
	       
	    }
	/**
	 * Must be called after setContentView, since every findViewById here depends on the inflated
	 * layout.
	 */
	private void init(){
		activity=this;
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		GCarApplication.getInstance().setActionBar(activity, true);
		setAdModSetup();
		
		textView7=(TextView)findViewById(R.id.textView7);
		textView0=(TextView)findViewById(R.id.textView0);
		text_bidamount=(TextView)findViewById(R.id.text_bidamount);
		text_pickupaddress=(TextView)findViewById(R.id.text_pickupaddress);
		text_dropaddress=(TextView)findViewById(R.id.text_dropaddress);
		text_cartype=(TextView)findViewById(R.id.text_cartype);
		text_note=(TextView)findViewById(R.id.text_note);
		text_pnumber=(TextView)findViewById(R.id.text_pictime);
		
		textView7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,HomeActivity.class);
				// Clears any activities above an existing HomeActivity in the task instead of
				// stacking another one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				setFinish();
				
			}
		});
		btnEditJob=(Button)findViewById(R.id.activity_customer_jobdetail_button_edit_job);
		listView=(ListView)findViewById(R.id.mackbid_detaile_view_listview);
		
		
		
		// The launching Intent must carry extras: getExtras() returns null otherwise and the
		// getString calls below throw. A missing string key gives null, which string concatenation
		// later shows as the text "null".
		intent=getIntent();
		bidamount=intent.getExtras().getString("edtBidAmt");
		pikupaddress=intent.getExtras().getString("getAddPick");
		destaddress=intent.getExtras().getString("j");
		cartype=intent.getExtras().getString("getFilterCarName");
		// An absent parcel size defaults to 0, which the mapping below turns into "None".
		int int_parcel = intent.getIntExtra("intParcelSize", 0);
		Log.e("get int_parcel", ""+int_parcel);
		int int_directdilivery = intent.getIntExtra("intCbDirDelivery", 0);
		Log.e("get int_directdilivery", ""+int_directdilivery);
		// Missing timestamps default to 0, and that 0 is still passed to getTime for the "Pickup
		// before" line.
		long long_pickpTime = intent.getLongExtra("timestamp_start", 0);
		Log.e("get long_str_pickpTime", ""+long_pickpTime);
		long long_dropofTime = intent.getLongExtra("timestamp_dilivery", 0);
		Log.e("get long_dropofTime", ""+long_dropofTime);
		note=intent.getExtras().getString("notefordriver");
		personNumber=intent.getExtras().getString("personNumber");
		
		// Maps the codes 0 to 3 to labels; any other value leaves str_parcel untouched, which is
		// null the first time through.
		if (int_parcel == 0) {
			str_parcel = "None";
			Log.e("get str_parcel", ""+str_parcel);
		} else if (int_parcel == 1){
			str_parcel = "Small";
			Log.e("get str_parcel", ""+str_parcel);
		} else if (int_parcel == 2){
			str_parcel = "Medium";
		} else if (int_parcel == 3){
			str_parcel = "Large";
		}
	    // Only the exact value 1 counts as direct delivery; 0, a missing extra or any other number
	    // gives "No".
	    if (int_directdilivery == 1) {
	    	str_directdilivery="Yes";
		}else{
			str_directdilivery="No";
		}
		    
		 // Each label is bold and its <br/> starts a new line, so a bid of "25" with pickup "A"
		 // renders "Bid Amount: 25" and then "Pick up Point:A" below it. The pickup timestamp is
		 // turned into a string and formatted by GCarApplication.getTime.
		 String bidDetails = "<b>Bid Amount: </b>"+ bidamount +
        		"<b><br/>Pick up Point:</b>" + pikupaddress + 
        		"<b><br/>Drop off Point: </b>"+ destaddress +
        		"<b><br/>Vehicle(s): </b>"	+ cartype +  
        		"<b><br/>Amount of People: </b>" + personNumber + 
        		"<b><br/>Pickup before: </b>" + GCarApplication.getInstance().getTime(Long.toString(long_pickpTime)) + 
        		"<b><br/>Note: </b>" + note ;
		// Html.fromHtml turns the tags into styled text, so the raw markup never appears on
		// screen.
		textView0.setText(Html.fromHtml(bidDetails));
		btnEditJob.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getCustomerHistoryList();
			}
		});
	}
	
	/**
	 * Sends the userId saved in preferences as the only request parameter.
	 */
	private void getCustomerHistoryList() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		
		setGET_USER_HISTORYAPI(WebServiceURL.GET_USER_HISTORY, params);
		  
	}

	private void setGET_USER_HISTORYAPI(String URL,Map<String, Object> parms) {
		
		// Kept in a field so setDismissDialog can close it from the asynchronous callback.
		progressDialog = GCarApplication.getInstance().getProgressDialog(activity);
		AQuery mAQuery = new AQuery(activity);
		
		mAQuery.ajax(URL, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					// A null or empty response only closes the dialog and leaves the current list
					// as it is, with no message.
					if (object != null && object.length() > 0) {
						System.out.println("Response>>" + object.toString());
						JSONObject jsonObjectData = object.getJSONObject("data");

						// The value is discarded, but getString throws if "Message" is missing,
						// which sends control to the catch block.
						jsonObjectData.getString("Message");
						listCustomerHistoryVo = new ArrayList<CustomerHistoryVo>();
						
						// Success is compared to "1" ignoring case; any other value shows a toast
						// and adds nothing to the list.
						if (jsonObjectData.getString("Success").equalsIgnoreCase("1")) {
							jsonObjectData.getString("openjob");
							// Stores the server's open-job value in preferences for use outside
							// this screen.
							SharedPrefrenceUtil.setPrefrence(activity, "openjob", jsonObjectData.getString("openjob"));
							JSONArray jsonArrayDetails = jsonObjectData.getJSONArray("details");
							// An empty or missing-length details array still reaches the adapter
							// below, so the list view shows no rows.
							if (jsonArrayDetails != null && jsonArrayDetails.length() > 0) {
								
								for (int i = 0; i < jsonArrayDetails.length(); i++) {
									JSONObject jsonObject = jsonArrayDetails.getJSONObject(i);
									CustomerHistoryVo historyVo = new CustomerHistoryVo();
									// Every field is read with getString, which throws when a key
									// is absent, so one incomplete job aborts the whole parse and
									// no partial list is shown.
									historyVo.setJobId(jsonObject.getString("jobId"));
									historyVo.setPickupLatitude(jsonObject.getString("pickupLatitude"));
									historyVo.setPickupLongitude(jsonObject.getString("pickupLongitude"));
									historyVo.setPickupTime(jsonObject.getString("pickupTime"));
									historyVo.setDestinationLatitude(jsonObject.getString("destinationLatitude"));
									
									historyVo.setDestinationLongitude(jsonObject.getString("destinationLongitude"));
									historyVo.setDeliveryTime(jsonObject.getString("deliveryTime"));
									historyVo.setBidAmount(jsonObject.getString("bidAmount"));
									historyVo.setPersonNumber(jsonObject.getString("personNumber"));
									
									historyVo.setParcelSize(jsonObject.getString("parcelSize"));
									historyVo.setCarType(jsonObject.getString("carType"));
									historyVo.setNotefordriver(jsonObject.getString("notefordriver"));
									historyVo.setDirectdelivery(jsonObject.getString("directdelivery"));
									historyVo.setAccepted(jsonObject.getString("accepted"));
									
									
									historyVo.setMobileNumber(jsonObject.getString("mobileNumber"));

									// Coordinates are only parsed to validate them
									Double.parseDouble(jsonObject.getString("pickupLatitude"));
									Double.parseDouble(jsonObject.getString("pickupLongitude"));
									
									Double.parseDouble(jsonObject.getString("destinationLatitude"));
									Double.parseDouble(jsonObject.getString("destinationLongitude"));
									
									historyVo.setPickAdd(jsonObject.getString("pickupAddress"));
									historyVo.setDestAdd(jsonObject.getString("destinationAddress"));
									
									historyVo.setRejectedBy(jsonObject.getString("rejectedBy"));
									historyVo.setDriverId(jsonObject.getString("driverId"));
									historyVo.setRange(jsonObject.getString("jobRange"));
									
									historyVo.setUser_jobdone(jsonObject.getString("user_jobdone"));
									historyVo.setUser_jobdone_time(jsonObject.getString("user_jobdone_time"));
									historyVo.setRejected_time(jsonObject.getString("rejected_time"));
									historyVo.setJobStatus(jsonObject.getString("jobStatus"));
									
									
									historyVo.setDriver_rating(jsonObject.getString("driver_rating"));
									historyVo.setUser_rating(jsonObject.getString("user_rating"));
									listCustomerHistoryVo.add(historyVo);
								}
								
							}

							// A new adapter is created on every response, replacing the previous
							// one instead of updating it.
							adpHistory = new AdapterCustomerHistory(activity, listCustomerHistoryVo);
							listView.setAdapter(adpHistory);
							adpHistory.notifyDataSetChanged();
							setDismissDialog();
						} else {
							Toast.makeText(activity, "No Job Available..", Toast.LENGTH_LONG).show();
							setDismissDialog();
						}
					} else {
						setDismissDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					setDismissDialog();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}

		});

	}
	private void setDismissDialog() {
		// The null check covers calls made before any request has created the dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			// Starts HomeActivity without flags and then closes this screen through setFinish.
			Intent i=new Intent(this,HomeActivity.class);
			startActivity(i);
			setFinish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// Does the same as the home button, but calls finish() directly instead of setFinish.
		Intent i=new Intent(this,HomeActivity.class);
		startActivity(i);
	finish();
	}


}
