/*
 * Shows a driver's past jobs in a list. On creation it checks connectivity, posts the stored user
 * id and device token to the history endpoint, turns each returned job into a DriverHistoryVo and
 * binds the rows to the list through an adapter. Tapping a row puts that row and its position on
 * the application singleton and opens the details screen. onResume fetches again while
 * Constants.Dorefresh is set. A Success of "-1" leads through an OK dialog into a logout request;
 * a successful logout clears the stored preferences and restarts at the startup screen.
 */
package com.torlazo.fragment.driver;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.torlazo.activity.dashboard.driver.DriverHistoryDetailsActivity;
import com.torlazo.adapter.AdapterDriverHistory;
import com.torlazo.application.GCarApplication;
import com.torlazo.fragment.MasterFragment;
import com.torlazo.listener.ICallBack;
import com.torlazo.service.UpdateCustomerLocationService;
import com.torlazo.service.UpdateDriverLocationService;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.vo.DriverHistoryVo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

public class DriverHistoryFragment extends MasterFragment {
	private ProgressDialog progressDialog;
	private ListView listView;
	private HomeActivity activity;
	private JSONArray jsonArrayDetails;
	/**
	 * Static, so it outlives this fragment instance; it stays null until the first response whose
	 * Success is "1".
	 */
	public static List<DriverHistoryVo> listDriverHistoryVo;
	/**
	 * Read from preferences in init only when online; until then it is "", which setLogoutAPI
	 * treats as a driver.
	 */
	private String usertype = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_customer_history,
				container, false);
		init(view);
		return view;
	}

	/**
	 * Expects the inflated layout to contain adViewgoogle; the request carries no targeting.
	 */
	private void setAdModSetup(View view) {
		AdView mAdView = (AdView) view.findViewById(R.id.adViewgoogle);
		AdRequest adRequest = new AdRequest.Builder().build(); // Initiate a
																// generic
																// request to
																// load it with
																// an ad
		mAdView.loadAd(adRequest);
	}

	private void init(View view) {

		// The cast assumes the host is HomeActivity and throws ClassCastException under any other
		// activity.
		activity = ((HomeActivity) getActivity());
		// Installs a process-wide default handler; most methods here install a fresh one, each
		// replacing the last.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		listView = (ListView) view
				.findViewById(R.id.fragment_customer_history_listview);
		setAdModSetup(view);
		// check internet connection
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		} else {
			// call API
			try {
				// The request is asynchronous, so this catch sees only errors raised while
				// building it, not response errors.
				getDriverHistoryList();
			} catch (Exception e) {
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",
						e.toString());
			}

			// Any active Facebook session is closed and its token cleared each time the list loads
			// online.
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().closeAndClearTokenInformation();
			}
			usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");
			Log.e("User History usertype", ""+usertype);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
							activity));
					// The intent carries no extras; the position and row reach the details screen
					// only through these singleton setters.
					GCarApplication.getInstance().setIntSelectPosDriveList(
							position);
					DriverHistoryVo selectedHistoryVo = listDriverHistoryVo
							.get(position);
					GCarApplication.getInstance()
							.setSelectedDriverHistoryVo(selectedHistoryVo);
					Intent intent = new Intent(activity,
							DriverHistoryDetailsActivity.class);
					startActivity(intent);

				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared only after a Success "1" response, so a failed or empty response
		// leaves it set and the next resume fetches again.
		if (Constants.Dorefresh) {
			try {
				getDriverHistoryList();
				Log.e("", "" + Constants.Dorefresh);
			} catch (Exception e) {
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",
						e.toString());
			}
		}
	}
	/**
	 * Called only from the OK button of the Success "-1" dialog; offline, it shows a dialog and
	 * sends nothing.
	 */
	private void setLogoutAPI() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		} else {
			String userId = SharedPrefrenceUtil.getPrefrence(activity,
					"userId", "");
			Log.e( " LOGOUT userId=>", ""+userId);
			Map<String, Object> params = new HashMap<String, Object>();

			// Only "1" sends the id as userId; every other value, including "", sends it as
			// driverId.
			if (usertype.equalsIgnoreCase("1")) {
				params.put("userId", userId);
			} else {
				params.put("driverId", userId);

			}
			params.put("usertype", usertype);
			setLOGOUT_API(WebServiceURL.LOGOUT, params);
		}

	}

	private void setLOGOUT_API(String url, Map<String, Object> parms) {

		AQuery mAQuery = new AQuery(activity);
		// Unlike the history call, this request hands a progress dialog to AQuery, which shows it
		// for the call's duration.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms,
				JSONObject.class, new AjaxCallback<JSONObject>() {

					@Override
					@SuppressLint("DefaultLocale")
					public void callback(final String url,
							final JSONObject object, AjaxStatus status) {
						try {
							// A null or empty response is ignored without any message to the user.
							if (object != null && object.length() > 0) {
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								String Message = jsonObjectData
										.getString("Message");
								String Success = jsonObjectData
										.getString("Success");
								// Any Success other than "1" leaves the session as it is.
								if (Success.equalsIgnoreCase("1")) {
									// Only usertype "2" stops both location services, finishes the
									// host and cancels HomeActivity's static timer; the reset and
									// restart below still run after finish().
									if(usertype.equalsIgnoreCase("2")){
										getActivity().stopService(new Intent(getActivity(), UpdateDriverLocationService.class));
										getActivity().stopService(new Intent(getActivity(), UpdateCustomerLocationService.class));
										getActivity().finish();
										
										if(HomeActivity.timer!= null){
											HomeActivity.timer.cancel();
											Log.e("CANCEL TIMER=>", "");
											HomeActivity.timer = null;
										}
									}
									// Preferences are cleared before the startup screen opens, so
									// it finds isLoginSignup false and empty ids.
									setResetSession();
									setStartupAfterSaplshScreen();

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(
									activity, "ERROR", e.toString());
						}
					}
				});
	}

	private void setStartupAfterSaplshScreen() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Log.e( "CALL SPALSH SCREEN =>", "");
		Intent intent = new Intent(activity,
				StartupAftSplashActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing StartupAftSplashActivity
		// instance in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	/**
	 * Login flags become false and profile fields become "", except carType, which is reset to
	 * "0".
	 */
	private void setResetSession() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		Log.e( "CALL RESET SESSION =>", "");
		SharedPrefrenceUtil.setPrefrence(activity,
				"isLoginSignup", false);
		SharedPrefrenceUtil.setPrefrence(activity,
				"isLoginSignupWithFB", false);

		SharedPrefrenceUtil.setPrefrence(activity, "usertype", "");
		SharedPrefrenceUtil.setPrefrence(activity, "userId", "");
		SharedPrefrenceUtil.setPrefrence(activity, "carNumber", "");
		SharedPrefrenceUtil.setPrefrence(activity, "carMakeModel", "");
		SharedPrefrenceUtil.setPrefrence(activity,
				"drivingExperience", "");
		SharedPrefrenceUtil.setPrefrence(activity, "carType", "0");
		SharedPrefrenceUtil.setPrefrence(activity, "firstName", "");
		SharedPrefrenceUtil.setPrefrence(activity, "secondName", "");
		SharedPrefrenceUtil.setPrefrence(activity, "mobileNumber", "");
		SharedPrefrenceUtil.setPrefrence(activity, "emailAddress", "");
		SharedPrefrenceUtil.setPrefrence(activity,
				"currentLatitude", "");
		SharedPrefrenceUtil.setPrefrence(activity,
				"currentLongitude", "");
		SharedPrefrenceUtil.setPrefrence(activity, "address", "");
		SharedPrefrenceUtil.setPrefrence(activity, "photo", "");
		SharedPrefrenceUtil.setPrefrence(activity, "onOffStatus", "");
	}

	private void getDriverHistoryList() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		String userId = SharedPrefrenceUtil.getPrefrence(activity,
				"userId", "");
		// An empty device token is still sent; the server decides whether it is valid.
		String GCM_DEVICE_TOKEN = SharedPrefrenceUtil.getPrefrence(activity,
				"devicetoken", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("driverId", userId);
		params.put("deviceToken", GCM_DEVICE_TOKEN);
		setGET_DRIVER_HISTORY_API(WebServiceURL.GET_DRIVER_HISTORY, params);

	}

	private void setGET_DRIVER_HISTORY_API(String URL, Map<String, Object> params) {

		// The dialog is kept only so setDismissDialog can close it; this request is not passed to
		// progress(), so it is closed only if it is already showing.
		progressDialog = GCarApplication.getInstance().getProgressDialog(
				activity);
		AQuery mAQuery = new AQuery(activity);
		mAQuery.ajax(URL, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					@SuppressLint("DefaultLocale")
					public void callback(final String url,
							final JSONObject object, AjaxStatus status) {

						try {
							// A null or empty response just closes the dialog and leaves the
							// current list untouched.
							if (object != null && object.length() > 0) {

								Log.e("", "Response>>" + object.toString());
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								String Message = jsonObjectData
										.getString("Message");
								String Success = jsonObjectData
										.getString("Success");
								// The dialog cannot be cancelled, so OK is the only way out, and
								// it starts logout. Because "-1" is not "1", the else branch below
								// also shows the "No Job Available.." toast.
								if (jsonObjectData.getString("Success")
										.equalsIgnoreCase("-1")) {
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
															Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
																	activity));
															setLogoutAPI();
														}
													}, getString(R.string.ok))
											.setCancelable(false);
								}
								// The rows are read into a new list, which replaces the shared one
								// only together with the adapter below: the click handler reads the
								// shared list, so it always holds the rows on screen.
								List<DriverHistoryVo> listHistoryVo = new ArrayList<DriverHistoryVo>();
								if (jsonObjectData.getString("Success")
										.equalsIgnoreCase("1")) {
									// getJSONArray throws if "details" is absent, sending control
									// to the catch with no list change.
									jsonArrayDetails = jsonObjectData
											.getJSONArray("details");
									// An empty array still goes on: an empty list is bound and the
									// refresh flag cleared.
									if (jsonArrayDetails != null
											&& jsonArrayDetails.length() > 0) {
										for (int i = 0; i < jsonArrayDetails
												.length(); i++) {
											// Every getString below throws JSONException when its
											// key is missing, so one incomplete row makes the
											// catch drop the whole response.
											JSONObject jsonObject = jsonArrayDetails
													.getJSONObject(i);
											DriverHistoryVo historyVo = new DriverHistoryVo();
											historyVo.setJobId(jsonObject
													.getString("jobId"));
											historyVo
													.setPickupLatitude(jsonObject
															.getString("pickupLatitude"));
											historyVo
													.setPickupLongitude(jsonObject
															.getString("pickupLongitude"));
											historyVo
													.setPickupTime(jsonObject
															.getString("pickupTime"));
											historyVo
											.setDestinationLatitude(jsonObject
													.getString("destinationLatitude"));
											historyVo
											.setDestinationLongitude(jsonObject
													.getString("destinationLongitude"));
											historyVo
													.setDeliveryTime(jsonObject
															.getString("deliveryTime"));

											historyVo
													.setBidAmount(jsonObject
															.getString("bidAmount"));

											historyVo.setPersonNumber(jsonObject
													.getString("personNumber")); 

											historyVo.setParcelSize(jsonObject
													.getString("parcelSize")); 

											
										historyVo.setCarType(jsonObject.getString("carType")); 
										
										historyVo.setNoteforcustomer(jsonObject
												.getString("noteforCustomer"));
										
										historyVo.setNotefordriver(jsonObject
												.getString("notefordriver"));
										
										historyVo.setDirectdelivery(jsonObject
												.getString("directdelivery"));
										
										historyVo.setAccepted(jsonObject
												.getString("accepted"));
										Log.e("accepted", ""+jsonObject
												.getString("accepted"));
										
										historyVo.setFirstName(jsonObject
												.getString("firstName"));
										
										historyVo.setSecondName(jsonObject
												.getString("secondName"));
									
										historyVo.setMobileNumber(jsonObject
												.getString("mobileNumber"));
										
										historyVo.setRejectedby(jsonObject
												.getString("rejectedBy"));
										Log.e("rejectedBy===============", ""+jsonObject
												.getString("rejectedBy"));
										
											// The four coordinates must parse as decimals; a value
											// such as "" throws NumberFormatException, and the
											// catch discards every row.
											double Pickuplat = Double
													.parseDouble(jsonObject
															.getString("pickupLatitude"));

											double Pickuplon = Double
													.parseDouble(jsonObject
															.getString("pickupLongitude"));

											double deslat = Double
													.parseDouble(jsonObject
															.getString("destinationLatitude"));

											double deslon = Double
													.parseDouble(jsonObject
															.getString("destinationLongitude"));
											historyVo.setPickAdd(jsonObject
													.getString("pickupAddress"));

											historyVo
													.setDestAdd(jsonObject
															.getString("destinationAddress"));
											
											historyVo.setJobStatus(jsonObject
													.getString("jobStatus"));
											
											historyVo.setDriver_rating(jsonObject
													.getString("driver_rating"));
											Log.e("DIRVER SIDE DRIVER RETING", ""+jsonObject
													.getString("driver_rating"));
											
											historyVo.setUser_rating(jsonObject
													.getString("user_rating"));
											Log.e("DIRVER SIDE USER RETING", ""+jsonObject
													.getString("user_rating"));
											
											historyVo.setDriver_jobdone(jsonObject
													.getString("driver_jobdone"));
											
											historyVo.setUser_jobdone(jsonObject
													.getString("user_jobdone"));
											
											historyVo.setParcelReceiver(jsonObject
													.getString("parcelReceiver"));
											Log.e("parcelReceiver", ""+jsonObject
													.getString("parcelReceiver"));

											historyVo.setCust_address(jsonObject
													.getString("address"));
											
											
											Log.e("Driver history object", ""+historyVo);
											listHistoryVo.add(historyVo);

										}
									}

									// Cleared only here, after a successful parse, so onResume
									// skips the fetch until the flag is set again.
									Constants.Dorefresh = false;

									setDismissDialog();
									// The assignment and setAdapter sit together, so a tap can
									// never index into a list other than the one displayed.
									listDriverHistoryVo = listHistoryVo;
									// A new adapter is built on each load instead of notifying an
									// existing one.
									AdapterDriverHistory adpHistory = new AdapterDriverHistory(
											getActivity(), listDriverHistoryVo);
									listView.setAdapter(adpHistory);

								} else {
									// Reached for "-1" and any other non-"1" Success; the previous
									// rows stay on screen.
									Toast.makeText(activity,
											"No Job Available..", Toast.LENGTH_LONG).show();
									setDismissDialog();
								}
							} else {

								setDismissDialog();
							}
						}catch (Exception e) {
							e.printStackTrace();
							setDismissDialog();
						}

					}
				});
	}

	/**
	 * Safe to call when no dialog was created or it is already closed, as the null and isShowing
	 * checks skip dismiss.
	 */
	private void setDismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
