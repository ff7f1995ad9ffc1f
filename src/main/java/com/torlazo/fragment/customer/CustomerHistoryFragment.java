/*
 * Shows the user's job history in a list. The list is fetched from the history web service when
 * the view is built, and again on resume while Constants.Dorefresh is true. The history callback
 * turns each item of the response's details array into a CustomerHistoryVo, builds a fresh adapter
 * and re-applies the list state taken in init. Tapping a row hands its value object to
 * GCarApplication and opens the details screen. A Success of -1 leads, after an OK dialog, to the
 * logout request; on success that request clears stored preferences and restarts at
 * StartupAftSplashActivity. The fields activity and usertype are set in init and read by the later
 * callbacks.
 */
package com.torlazo.fragment.customer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Session;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.customer.CustomerHistoryDetailsActivity;
import com.torlazo.adapter.AdapterCustomerHistory;
import com.torlazo.application.GCarApplication;
import com.torlazo.fragment.MasterFragment;
import com.torlazo.listener.ICallBack;
import com.torlazo.service.UpdateCustomerLocationService;
import com.torlazo.service.UpdateDriverLocationService;
import com.torlazo.utils.Constants;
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

public class CustomerHistoryFragment extends MasterFragment
{
	/**
	 * Host activity cast in init, which assumes the fragment sits in a HomeActivity; every
	 * callback uses it for context, dialogs and navigation.
	 */
	private HomeActivity		activity;
	private ListView			listView;
	/**
	 * Dialog fetched from GCarApplication at each history request; setDismissDialog hides it only
	 * when it is non-null and showing.
	 */
	private ProgressDialog		progressDialog;
	/**
	 * Replaced by a new list on every response that has a data object, even when Success is not 1,
	 * so after such a response it is empty while the adapter still holds its older list.
	 */
	private List<CustomerHistoryVo>	listCustomerHistoryVo;
	private AdapterCustomerHistory	adpHistory;
	FragmentManager fragmentManager;
	/**
	 * Read from preferences in init only when online and left empty otherwise, so a later logout
	 * then sends driverId and skips the usertype 1 branch.
	 */
	private String usertype = "";
	/**
	 * First visible row and its pixel offset from the list top, written in onSaveInstanceState and
	 * read back in onActivityCreated.
	 */
	int index;
	int top;
	
	/**
	 * List state taken in init while the list has no adapter yet, and re-applied after each new
	 * adapter is set.
	 */
	Parcelable state;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching; init then wires the list, the ad and the first request onto
		// this view.
		View view = inflater.inflate(R.layout.fragment_customer_history, container, false);
		init(view);
		return view;
	}
	

	
	private void setAdModSetup(View view) 
	{
		 AdView mAdView = (AdView)view.findViewById(R.id.adViewgoogle);
	        // Builds an ad request with no targeting options and loads it into the layout's
	        // AdView.
	        AdRequest adRequest = new AdRequest.Builder().build();
	          
	        mAdView.loadAd(adRequest);
	}
	

	private void init(View view)
	{
		activity = (HomeActivity) getActivity();
		// Sets the process-wide default handler for uncaught exceptions, not one scoped to this
		// fragment; most methods here repeat the same call.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		
		
		listView = (ListView) view.findViewById(R.id.fragment_customer_history_listview);
		
		setAdModSetup(view);
		// Offline, only the dialog shows: no request is sent, usertype stays empty, and no click
		// listener or list state is set.
		if (!GCarApplication.getInstance().isConnectInternet())
		{
			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
		}
		else
		{
			try
			{
				// AQuery sends the request asynchronously and the list fills later in the
				// callback, so this catch only covers errors raised while building the request.
				getCustomerHistoryList();
			}
			catch (Exception e)
			{
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			
			
			usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");
			Log.e("User History usertype", ""+usertype);
			state = listView.onSaveInstanceState();

					
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
							// The tapped row's item is cast to CustomerHistoryVo and passed
							// through the application singleton instead of as an intent extra.
							CustomerHistoryVo historyVo =(CustomerHistoryVo) parent.getItemAtPosition(position);
							GCarApplication.getInstance().setSelectedCustomerHistoryVo(historyVo);
							Intent intent =new Intent(activity,CustomerHistoryDetailsActivity.class);
							startActivity(intent);
							
						}
					});
			
			// Any active Facebook session is closed and its token cleared each time the view is
			// built while online.
			if (Session.getActiveSession() != null) 
			{
			    Session.getActiveSession().closeAndClearTokenInformation();
		       }
		}
		
		
		
	}
     	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);
	    
	    index = listView.getFirstVisiblePosition();
	    View v = listView.getChildAt(0);
	    // An empty list has no child, so top falls back to 0; for example, row 12 scrolled 40
	    // pixels above the top saves index 12 and top -40.
	    top = (v == null) ? 0 : v.getTop();
	    
	    outState.putInt("index", index);
	    outState.putInt("top", top);
	}
	 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
	    super.onActivityCreated(savedInstanceState);

	    // With no saved bundle the fields keep their current values, 0 on a fresh instance, so the
	    // list is set to row 0 at offset 0. A bundle without these keys gives -1, which skips the
	    // call.
	    if (savedInstanceState != null) {
	        index = savedInstanceState.getInt("index", -1);
	        top = savedInstanceState.getInt("top", -1);
	    }

	    if (index != -1) {
	        listView.setSelectionFromTop(index, top);
	    } 
	}
	

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Constants.Dorefresh is cleared here only when a history response succeeds, so while it
		// stays true every resume refetches. On first display init has already sent a request, so
		// a true flag means a second one.
		if (Constants.Dorefresh)
		{
			
			try
			{
				getCustomerHistoryList();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
			
			
		}
	}
	
	private void setLogoutAPI()
	{

		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		if (!GCarApplication.getInstance().isConnectInternet())
		{
			GCarApplication.getInstance().setShowDialog(activity, "", activity.getString(R.string.no_internet_connection));
		}
		else
		{
			String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
			Log.e(" LOGOUT userId=>", "" + userId);
			
			Map<String, Object> params = new HashMap<String, Object>();
			// Usertype 1 sends the stored id as userId. Any other value, empty included, sends it
			// as driverId, and usertype itself is always sent.
			if (usertype.equalsIgnoreCase("1")) {
				
				//for user
						params.put("userId", userId );
						
				}else{
					
					//For driver
					params.put("driverId", userId );
				}
			
			params.put("usertype", usertype );
			setLOGOUT_API(WebServiceURL.LOGOUT, params);

		}
	}
	
	private void setLOGOUT_API(String URL, Map<String, Object> params)
	{
		AQuery mAQuery = new AQuery(activity);
		// AQuery shows the application's progress dialog for the duration of this logout request.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(URL, params, JSONObject.class, new AjaxCallback<JSONObject>()
			{
				@SuppressLint("DefaultLocale")
				@Override
				public void callback(String url, JSONObject object, AjaxStatus status)
				{
					try
					{
						// A null or empty response, as AQuery gives on a network failure, is
						// ignored with no message.
						if (object != null && object.length() > 0)
						{
							JSONObject jsonObjectData = object.getJSONObject("data");
							// The value is unused, but a missing Message key throws here and the
							// outer catch only prints it, so the logout stops before any reset.
							jsonObjectData.getString("Message");
							if (jsonObjectData.getString("Success").equalsIgnoreCase("1"))
							{
								
								// Only usertype 1 stops both location services, finishes the host
								// activity and cancels the shared static timer; other types go
								// straight to the reset and restart.
								if (usertype.equalsIgnoreCase("1"))
								{
									Log.e("usertype===>", "" + usertype);
									activity.stopService(new Intent(activity, UpdateDriverLocationService.class));
									activity.stopService(new Intent(activity, UpdateCustomerLocationService.class));
									activity.finish();

									 if (HomeActivity.timer!=null)
									{
										 
										 
										 HomeActivity.timer.cancel();
										 Log.e("CANCEL TIMER=>", "");
										 // Nulling the static field after cancel keeps the check
										 // above from cancelling the same timer twice.
										 HomeActivity.timer=null;
									}
								}
								
							
								try
								{
									// Preferences are cleared before the splash activity is
									// started; a failure in either step shows an error dialog.
									setResetSession();
									setStartupAfterSaplshScreen();
									
								}
								catch (Exception e)
								{
									GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
								}
								

							}
							

						}

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

	}
	
	private void setStartupAfterSaplshScreen()
	{
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Log.e("CALL SPALSH SCREEN =>", "");
		Intent intent = new Intent(activity, StartupAftSplashActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing StartupAftSplashActivity in
		// the task; if there is none, a new one starts on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		
	}
	
	// Clears the stored login and profile data
	private void setResetSession()
	{

		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Log.e("CALL RESET SESSION =>", "");
		// Flags go to false, carType to the string 0 and every other listed key to an empty
		// string; devicetoken and openjob are left as stored.
		SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignup", false);
		SharedPrefrenceUtil.setPrefrence(activity, "isLoginSignupWithFB", false);
		SharedPrefrenceUtil.setPrefrence(activity, "usertype", "");
		SharedPrefrenceUtil.setPrefrence(activity, "userId", "");
		SharedPrefrenceUtil.setPrefrence(activity, "carNumber", "");
		SharedPrefrenceUtil.setPrefrence(activity, "carMakeModel", "");
		SharedPrefrenceUtil.setPrefrence(activity, "drivingExperience", "");
		SharedPrefrenceUtil.setPrefrence(activity, "carType", "0");
		SharedPrefrenceUtil.setPrefrence(activity, "firstName", "");
		SharedPrefrenceUtil.setPrefrence(activity, "secondName", "");
		SharedPrefrenceUtil.setPrefrence(activity, "mobileNumber", "");
		SharedPrefrenceUtil.setPrefrence(activity, "emailAddress", "");
		SharedPrefrenceUtil.setPrefrence(activity, "currentLatitude", "");
		SharedPrefrenceUtil.setPrefrence(activity, "currentLongitude", "");
		SharedPrefrenceUtil.setPrefrence(activity, "address", "");
		SharedPrefrenceUtil.setPrefrence(activity, "photo", "");
		SharedPrefrenceUtil.setPrefrence(activity, "onOffStatus", "");

	}

	private void getCustomerHistoryList()
	{
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
		// The stored device token is sent together with the user id on each history request.
		String GCM_DEVICE_TOKEN = SharedPrefrenceUtil.getPrefrence(activity, "devicetoken", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("deviceToken", GCM_DEVICE_TOKEN);
		setGET_USER_HISTORYAPI(WebServiceURL.GET_USER_HISTORY, params);
	}

	private void setGET_USER_HISTORYAPI(String URL, Map<String, Object> params)
	{
		// Only the dialog reference is kept; the request is not tied to it, so each branch of the
		// callback calls setDismissDialog.
		progressDialog = GCarApplication.getInstance().getProgressDialog(activity);
		AQuery mAQuery = new AQuery(activity);
		mAQuery.ajax(URL, params, JSONObject.class, new AjaxCallback<JSONObject>()
		{
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				try
				{
					if (object != null && object.length() > 0)
					{
						JSONObject jsonObjectData = object.getJSONObject("data");
						String Message = jsonObjectData.getString("Message");
						String Success = jsonObjectData.getString("Success");
						
						Log.e("Success==>>>", ""+Success);
						Log.e("Message==>>>", ""+Message);

						// Success -1 shows a non-cancellable dialog whose OK starts the logout.
						// The code then goes on, and since -1 is not 1 the else branch below also
						// shows the no-job toast.
						if ((jsonObjectData.getString("Success").equalsIgnoreCase("-1")))
						{
							
							GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, new ICallBack()
							{

								@Override
								public void onCallBackResult(Object object)
								{
									// Success -1 means the session is no longer valid: log out
									 setLogoutAPI();

								}
							}, activity.getString(R.string.ok)).setCancelable(false);

						}

						listCustomerHistoryVo = new ArrayList<CustomerHistoryVo>();
						if (jsonObjectData.getString("Success").equalsIgnoreCase("1"))
						{
							jsonObjectData.getString("openjob");

							// openjob is saved as received before details are parsed; a missing
							// openjob key throws first and nothing is stored.
							SharedPrefrenceUtil.setPrefrence(activity, "openjob", jsonObjectData.getString("openjob"));

							JSONArray jsonArrayDetails = jsonObjectData.getJSONArray("details");

							// An empty details array still reaches the adapter step and produces
							// an empty list.
							if (jsonArrayDetails != null && jsonArrayDetails.length() > 0)
							{

								// A missing key or a coordinate that is not a number in any item
								// throws, which drops the whole batch, keeps the previous adapter
								// and shows the error dialog.
								for (int i = 0; i < jsonArrayDetails.length(); i++)
								{

									JSONObject jsonObject = jsonArrayDetails.getJSONObject(i);
									CustomerHistoryVo historyVo = new CustomerHistoryVo();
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
									historyVo.setNoteforcustomer(jsonObject.getString("noteforCustomer"));
									
									Log.e("notefordriver   ==>", "==>" + jsonObject.getString("notefordriver"));
									Log.e("noteforCustomer ==>", "==>" + jsonObject.getString("noteforCustomer"));
									
									

									historyVo.setDirectdelivery(jsonObject.getString("directdelivery"));
									historyVo.setAccepted(jsonObject.getString("accepted"));
									historyVo.setMobileNumber(jsonObject.getString("mobileNumber"));

									// Coordinates must be numeric, otherwise parsing throws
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
			                      historyVo.setIs_expired(jsonObject.getString("is_expired"));

			                      Log.e("is_expired", ""+jsonObject.getString("is_expired"));
			                      	                      
			                      historyVo.setParcelReceiver(jsonObject.getString("parcelReceiver"));
			                      Log.e("parcelReceiver", ""+jsonObject.getString("parcelReceiver"));
			                      
									
									listCustomerHistoryVo.add(historyVo);

								}

							}
							

							// Cleared only here, so after one successful load onResume stops
							// refetching until the flag is set to true again.
							Constants.Dorefresh=false;
							setDismissDialog();
							adpHistory = new AdapterCustomerHistory(activity, listCustomerHistoryVo);
							listView.setAdapter(adpHistory);
							
						
							// Re-applies the state taken in init before any data loaded, so each
							// reload returns the list to that first position rather than to the
							// user's last scroll.
							listView.onRestoreInstanceState(state);
							
							adpHistory.notifyDataSetChanged();

						}
						else
						{
							// Reached for any Success other than 1, including -1 and 0.
							Toast.makeText(activity, "No Job Available..", Toast.LENGTH_LONG).show();
							setDismissDialog();
						}

					}
					else
					{
						setDismissDialog();
					}
				}
				catch (JSONException | NumberFormatException e)
				{
					e.printStackTrace();
					setDismissDialog();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		});

	}

	private void setDismissDialog()
	{
		// Does nothing before the first request or when the dialog is already gone.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Public no-argument constructor, which the framework uses when it recreates the fragment
	 * after a restore.
	 */
	public CustomerHistoryFragment()
	{
	}

	/**
	 * Takes no arguments and sets no Bundle, so all state comes from preferences and the network.
	 */
	public static CustomerHistoryFragment newInstance()
	{
		return new CustomerHistoryFragment();
	}

}
