/*
 * Shows a passenger's map of nearby drivers and lets the passenger pick a pickup point and manage
 * the current job. onActivityCreated sets up the MapView, reads the position that GPSTracker
 * leaves in Constants, and starts a Timer that keeps calling getCustomerDriverList. Each
 * successful reply overwrites the job fields (jobId, driverId, accepted, openjob, dispalyMobile)
 * and jsonArrayPin. getPinByMap then redraws the driver markers and refills dataFilter, so a tap
 * on an info window can find that driver's JSON. The car-type and range dialogs change
 * getFilterCarId and selectedRange, which the next request sends, and the job dialogs call the
 * job-done, cancel and logout endpoints through AQuery using the job fields from the last reply.
 */
package com.torlazo.fragment.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Session;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.customer.CustGetJobDetailsActivity;
import com.torlazo.activity.dashboard.customer.CustMakeBidActivity;
import com.torlazo.activity.dashboard.customer.CustSideDriverOfferHome;
import com.torlazo.activity.dashboard.customer.CustomerJobDoneAddRateActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.fragment.CommonWebViewFragment;
import com.torlazo.fragment.MasterFragment;
import com.torlazo.listener.ICallBack;
import com.torlazo.service.GPSTracker;
import com.torlazo.service.UpdateCustomerLocationService;
import com.torlazo.service.UpdateDriverLocationService;
import com.torlazo.service.UpdateLocationMarkerPosition;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

/**
 * Registered as a LocationListener with both providers in onActivityCreated, but all four
 * callbacks are empty, so positions reach this screen only through the static Constants values
 * that GPSTracker fills.
 */
public class CustGoogleMapFragment<MainFragmentActivity> extends MasterFragment implements LocationListener{
	private MapView mapView;
	private GoogleMap googleMap;
	private TextView txtCarType, txtRange;
	private Button btnBid;
	/**
	 * Used both as dialog titles and as the default label text; TITLE_RANGE is also the prefix of
	 * the range label, e.g. "Select the range in KM: 10".
	 */
	private String TITLE_CAR_TYPE = "Filter by Car Type", TITLE_RANGE = "Select the range in KM";
	/**
	 * Parallel to strArrayCarTypeId: index 0 pairs "Taxi" with id "0" and index 1 pairs "Car" with
	 * id "4". The filter dialog and its cancel branch both depend on this pairing.
	 */
	private String strArrayCarType[] = { "Taxi", "Car" };
	private String strArrayCarTypeId[] = { "0", "4" };
	/**
	 * getFilterCarId is sent as carType and joins ids with ", ". The cancel branch splits on
	 * exactly ", ", so the separator must stay. The default "0, 4" covers both list entries.
	 */
	private String getFilterCarId = "0, 4", getFilterCarName = "";
	private View view;
	/**
	 * Last "details" array from the driver-list reply. It is kept so getPinByMap can redraw the
	 * pins after googleMap.clear() in the long-press and onResume paths without a new request.
	 */
	private JSONArray jsonArrayPin;
	private AlertDialog alertDialog;
	/**
	 * Maps each driver marker to its JSON row. It is rebuilt on every getPinByMap call that draws
	 * pins, and the info-window listener reads it.
	 */
	private Map<Marker, JSONObject> dataFilter;
	private ProgressDialog progressDialog;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Zoom level that setCurrentLocation animates to after centring on the user.
	 */
	private int intSinglePlaceZoom = 12;
	/**
	 * selectedRange is sent as jobRange and must be one of the range dialog's choices. The default
	 * "10" matches intRangeSelected 0.
	 */
	private String selectedRange = "10", getFbID;
	/**
	 * Index into the range dialog's choiceList that is pre-checked the next time it opens.
	 */
	private int intRangeSelected = 0;
	/**
	 * Event time of the last back press, compared against the next press for the double-press
	 * exit.
	 */
	private long lastPressedTime;
	RelativeLayout relativtwomassage,newlayoutMenu;
	TextView Menu_text;
	/**
	 * Job state copied from each successful driver-list reply. The job dialogs and the job-done
	 * and cancel requests read it, and it stays null until the first such reply arrives.
	 */
	String gpsLong, gpsLat, dispalyMobile, jobId, driverId, openjob,
			accepted;
	String Str_JobRanning, Str_JobOpen , Str_massge, callnumber;
	TextView txt_massage;
	private Dialog dialogAvatar;
	double addJobNewLatitude, addJobNewLongitude;
	private JSONObject jsonObjectFilter;
	private HomeActivity activity;
	/**
	 * seletedItems keeps the checked indices in click order, seletedItemsName keeps the matching
	 * names, and selectedItems holds one checked flag per index for the dialog; all three must
	 * change together.
	 */
	private List<Integer> seletedItems;
	private List<String> seletedItemsName;
	private boolean[] selectedItems;
	private String Success;
	/**
	 * Delay in milliseconds before the manual refresh clears and refetches.
	 */
	private static final int PERIOD = 1000; 
	private int intCenterPlaceZoom = 3;
	/**
	 * Set true once a pickup address has been stored in Constants; onResume resets it after a job
	 * succeeds.
	 */
	private boolean isPickup = false;
	/**
	 * Read from preferences; "1" turns on the passenger controls, the info-window dialog and the
	 * passenger logout path.
	 */
	private String usertype = "";
	/**
	 * The same Timer is also published in HomeActivity.timer, so the logout callback can cancel it
	 * from there.
	 */
	private Timer timer;
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
		// The inflated root is kept in the view field because onActivityCreated looks up the rest
		// of the widgets from it.
		view = inflater.inflate(R.layout.fragment_google_map, container, false);
		// The cast requires the host to be a HomeActivity; any other host throws
		// ClassCastException here.
		activity = (HomeActivity) getActivity();
		newlayoutMenu = (RelativeLayout) view.findViewById(R.id.relativtwo);
		relativtwomassage = (RelativeLayout) view.findViewById(R.id.relativtwomassage);
		// The hint panel stays visible until a reply with openjob "1" swaps it for the job menu.
		relativtwomassage.setVisibility(View.VISIBLE);
		Menu_text = (TextView) view.findViewById(R.id.txt_driver_rannigjob);
		txt_massage = (TextView) view.findViewById(R.id.txt_massage);
		getActivity().setTitle("Passenger area, bid for a car");

		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Installs a new Bug_Repoter as the process-wide handler for uncaught exceptions. Many
		// click handlers below repeat this, each time replacing the previous instance.
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));

		MapsInitializer.initialize(activity);
		mapView = (MapView) view.findViewById(R.id.activity_google_map_mapview);
		// A MapView needs its host's lifecycle forwarded to it. onCreate is called here, and
		// onResume, onPause, onDestroy and onLowMemory are forwarded further down.
		mapView.onCreate(savedInstanceState);
		seletedItems = new ArrayList<Integer>();
		seletedItemsName = new ArrayList<String>();
		selectedItems = new boolean[strArrayCarType.length];
		// Publishes the default range on the application object before any dialog changes it.
		GCarApplication.getInstance().setSelectedCustRange(selectedRange);
		isPickup = false;
		// getMap can return null, for example when the map cannot be created. Later code checks
		// googleMap, and the listener setup below stops early when it is null.
		googleMap = mapView.getMap();
		if (googleMap != null) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.setMyLocationEnabled(true);
			UiSettings uiSettings = googleMap.getUiSettings();
			uiSettings.setCompassEnabled(true);
			uiSettings.setZoomControlsEnabled(true);
			uiSettings.setRotateGesturesEnabled(false);
		}
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 ask for every update from each provider. Both
		// registrations are removed together in onDestroy.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,this);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		// Centres the camera and seeds the pickup fields from the current position before the
		// first timer run.
		setCurrentLocation();
		// Closes any open Facebook SDK session and clears its cached token.
		if (Session.getActiveSession() != null) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
		// Refresh the driver list every 30 seconds, until onDestroy
		HomeActivity.timer = timer = new Timer();
	    // Runs on the Timer's background thread. Exceptions are caught here because an exception
	    // escaping a TimerTask ends the Timer thread and stops all later refreshes.
	    final TimerTask doAsynchronousTask = new TimerTask() {       
	        @Override
	    public void run() {
                try {
                	// The request also goes out when the application instance is null; it is
                	// skipped only when the instance reports no connection.
                	if(GCarApplication.getInstance() == null || GCarApplication.getInstance().isConnectInternet() == true) {
                		getCustomerDriverList();
                	}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }       
	    };      
	    // schedule throws IllegalStateException if this Timer was already cancelled; that is
	    // printed rather than propagated.
	    try {
	    	// A delay of 0 makes the first run immediate. Later runs repeat at
	    	// Constants.TIMER_INTERVAL_MARKER milliseconds, measured from the start of the
	    	// previous run (fixed delay).
	    	HomeActivity.timer.schedule(doAsynchronousTask, 0, Constants.TIMER_INTERVAL_MARKER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Str_JobRanning = "Press here for information.";
		Str_JobOpen = "Press here for your job details.";
		Str_massge = "To choose the pickup point hold your finger on the spot for three seconds. Tap it again to see the address.Then press 'Go'";
		txt_massage.setText(Html.fromHtml(Str_massge));
		usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");
		LinearLayout linLytBid = (LinearLayout) view.findViewById(R.id.fragment_google_map_linlyt_button_bid);
		txtCarType = (TextView) view.findViewById(R.id.fragment_google_map_textview_cartype);
		txtCarType.setSelected(true);
		txtRange = (TextView) view.findViewById(R.id.fragment_google_map_textview_range);
		// Passenger branch: shows the filter and range labels and the bid panel, then fetches the
		// driver list at once unless offline. Exceptions from that fetch are silently dropped.
		if (usertype.equalsIgnoreCase("1")) {
			txtCarType.setText(TITLE_CAR_TYPE);
			txtRange.setText(TITLE_RANGE + ": " + selectedRange);
			linLytBid.setVisibility(View.VISIBLE);
			if (!GCarApplication.getInstance().isConnectInternet()) {
				GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
			} else {
				try {
					getCustomerDriverList();
				} catch (Exception e) {
				}
			}
		}else {
			linLytBid.setVisibility(View.GONE);
		}
		btnBid = (Button) view.findViewById(R.id.fragment_google_map_button_makebid);
		btnBid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
					setMakeBid();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button btnFav = (Button) view.findViewById(R.id.fragment_google_map_button_fav);
		btnFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					try {
						// getPackageInfo throws NameNotFoundException when the Facebook app is
						// absent. The catch then shows a page inside CommonWebViewFragment in
						// frame_container. getFbID holds the facebookId of the last pin drawn.
						activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + getFbID + "/info"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						String URL = "https://www.facebook.com/examplepage";
						CommonWebViewFragment frage = new CommonWebViewFragment(URL);
						getFragmentManager().beginTransaction().replace(R.id.frame_container, frage).commit();
					}
			}
		});
		TextView refresh = (TextView) view.findViewById(R.id.fragment_google_map_button_Refrsh);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a progress dialog, waits PERIOD (1000 ms) on the main thread, then clears
				// the map and sends a new request. The dialog closes once the request is sent,
				// before its reply arrives.
				progressDialog = GCarApplication.getInstance().getProgressDialog(activity);
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							googleMap.clear();
							getCustomerDriverList();
						} catch (Exception e) {
							e.printStackTrace();
						}
						progressDialog.dismiss();
					}
				}, PERIOD);
			}
		});
		txtCarType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!GCarApplication.getInstance().isConnectInternet()) {
					GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
				} else {
					Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
					setFilterCarType();
				}
			}
		});
		txtRange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
				setRangeDialog();
			}
		});
		
		newlayoutMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
				setDriverInfoDialog();
			}
		});
		// Without a map, neither the long-press nor the info-window listener is installed.
		if (googleMap == null) {
			return;
		}
		googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng latLng) {
				if (!GCarApplication.getInstance().isConnectInternet()) {
					GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
				} else {
					final ProgressDialog progressDialog = GCarApplication.getInstance().getProgressDialog(activity);
					if (googleMap != null) {
						try {
							googleMap.clear();
							getPinByMap();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Geocoder geocoder = new Geocoder(activity, Locale.ENGLISH);
					// Replaces the process-wide default locale with en_US; the geocoder above was
					// already built with Locale.ENGLISH.
					Locale.setDefault(new Locale("en", "US"));
					String pickAdd = "";
					try {
						List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
						if (addresses != null && addresses.size() > 0) {
							String title = addresses.get(0).getAddressLine(0);
							String city = addresses.get(0).getAddressLine(1);
							String getAddressLine2 = addresses.get(0).getAddressLine(2);
							if (title != null&& !title.equalsIgnoreCase("")&& !title.equalsIgnoreCase("null")) {
								pickAdd = title;
							}
							if (city != null && !city.equalsIgnoreCase("")&& !city.equalsIgnoreCase("null")) {
								pickAdd += "," + city;
							}
							if (getAddressLine2 != null&& !getAddressLine2.equalsIgnoreCase("")&& !getAddressLine2.equalsIgnoreCase("null")) {
								pickAdd += "," + getAddressLine2;
							}
							// pickAdd starts as "" and is never null here, so this check reduces
							// to "at least one line was kept".
							if (pickAdd != null&& !pickAdd.equalsIgnoreCase("")	&& !pickAdd.equalsIgnoreCase("null")) {
								// The pickup address and coordinates go into static Constants
								// fields, which the whole process shares.
								Constants.str_pickupAddress = pickAdd;
								isPickup = true;
								Constants.str_pickupLatitude = String.valueOf(latLng.latitude);
								Constants.str_pickupLongLatitude = String.valueOf(latLng.longitude);
								// Added after the clear and redraw above, so the green pickup
								// marker is the only one not tracked in dataFilter.
								googleMap.addMarker(new MarkerOptions()
										.position(latLng)
										.title(pickAdd)
										.snippet("Pick Up Point")
										.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
							} else {
								GCarApplication.getInstance().setShowDialog(activity,"Sorry..","This Address not avilable for pickup and dorp with GCar Dirvers..!");
							}
						} else {
							GCarApplication.getInstance().setShowDialog(activity,"Sorry..","This location not avilable for pickup and dorp with GCar Dirvers..!");
						}
					} catch (IOException e_) {
						e_.printStackTrace();
						GCarApplication.getInstance().setShowDialog(activity,"ERROR", e_.toString());
					}
					progressDialog.dismiss();
				}
			}
		});
		// Only passengers get the driver dialog. Markers with no dataFilter entry, such as the
		// pickup marker, yield null, which setDriverInfoDialog ignores.
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				if (!GCarApplication.getInstance().isConnectInternet()) {
					GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
				} else {
					if (usertype.equalsIgnoreCase("1")) {
						try {
							jsonObjectFilter = dataFilter.get(marker);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							setDriverInfoDialog(jsonObjectFilter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	/**
	 * Job menu opened from the running-job panel. accepted must already be set by a driver-list
	 * reply, because the comparison below dereferences it. Every action uses the jobId and
	 * driverId from that reply.
	 */
	private void setDriverInfoDialog() {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
		dialogAvatar = new Dialog(activity, R.style.account_dialog);
		dialogAvatar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogAvatar.setContentView(R.layout.dialog_custumerside_info_map);
		dialogAvatar.setCancelable(true);
		dialogAvatar.setCanceledOnTouchOutside(true);
		Window mWindow = dialogAvatar.getWindow();
		WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
		mLayoutParams.gravity = Gravity.CENTER;
		mWindow.setAttributes(mLayoutParams);
		TextView txtCustomerJobdone = (TextView) dialogAvatar.findViewById(R.id.dialog_jobdone);
		TextView txtCustomerViewjob = (TextView) dialogAvatar.findViewById(R.id.dialog_viewjobditail);
		TextView txtCustomerCanceljob = (TextView) dialogAvatar.findViewById(R.id.dialog_canclejob);
		TextView txtViewDriverOffer = (TextView) dialogAvatar.findViewById(R.id.dialog_viewdriver_offer);
		// With accepted "4" the dialog offers "job done" and hides cancel; any other value offers
		// cancel and hides "job done".
		if(accepted.equalsIgnoreCase("4")){
			txtCustomerJobdone.setVisibility(View.VISIBLE);
			txtCustomerCanceljob.setVisibility(View.GONE);
		}else{
			txtCustomerJobdone.setVisibility(View.GONE);
			txtCustomerCanceljob.setVisibility(View.VISIBLE);
		}
		txtCustomerJobdone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
				JobDoneApi();
				
			}
		});
		txtCustomerViewjob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
				// Opens the job-details screen for the current job and driver.
				Intent intent = new Intent(activity, CustGetJobDetailsActivity.class);
				intent.putExtra("driverId",driverId);
				intent.putExtra("jobId", jobId);
				startActivity(intent);
			}
		});
		txtViewDriverOffer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
				// Passes the stored user id and current job id to the driver-offers screen.
				String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
				Intent intent = new Intent(activity, CustSideDriverOfferHome.class);
				intent.putExtra("userId",userId);
				intent.putExtra("jobId", jobId);
				startActivity(intent);
			}
		});
		
		txtCustomerCanceljob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
				setCancelJob();
				
			}
		});
		dialogAvatar.show();
	}
	/**
	 * Marks the job finished as a passenger (usertype "1") for the current driver and job.
	 */
	private void JobDoneApi() {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usertype", "1");
		params.put("driverId", driverId);
		params.put("jobId",	jobId);
		setJOB_DONE_API(WebServiceURL.JOB_DONE, params);
		// Logs the parameters only after the request has been sent.
		Log.e("CUST params", "==>"+ params);
	}
	/**
	 * AQuery shows the progress dialog while the request runs. The reply must hold data.Message
	 * and data.Success. "1" shows a non-cancelable OK dialog whose callback shows the bid button
	 * again and opens the rating screen; any other value just shows Message. A null or empty reply
	 * is ignored.
	 */
	private void setJOB_DONE_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery = mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity));
		mAQuery.ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.e("CUST RESPONCE", "==>" + object);
				if (object != null) {
					try {
						if (object.length() > 0) {
							JSONObject jsonObjectData = object.getJSONObject("data");
							final String Message = jsonObjectData.getString("Message");
							String Success = jsonObjectData.getString("Success");
							if(Success.equalsIgnoreCase("1")){
								GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message,new ICallBack() {

									@Override
									public void onCallBackResult(Object result) {
										btnBid.setVisibility(View.VISIBLE);
										AddRateActivity();
									}
								},getString(R.string.ok)).setCancelable(false);
							}else{
								GCarApplication.getInstance().setShowDialog(activity, "", Message);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	private void AddRateActivity() {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
		Intent intent = new Intent(getActivity(), CustomerJobDoneAddRateActivity.class);
		intent.putExtra("driverId", driverId);
		intent.putExtra("jobId", jobId);
		startActivity(intent);
	}
	/**
	 * Asks for confirmation first. The first callback does nothing, and only the second one sends
	 * the cancel request.
	 */
	private void setCancelJob() {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
		} else {
			GCarApplication.getInstance().setShowDialogPosNegBtnCallback(activity, "", getString(R.string.cancel_job_cust),
					new ICallBack() {
						@Override
						public void onCallBackResult(Object result) {}
					}, new ICallBack() {
						@Override
						public void onCallBackResult(Object result) {
							setCancelJobAPI();
						}
					}, "Continue with job", "Cancel job");
		}
	}
	
	/**
	 * rejectedBy "1" sends the cancel on the passenger's behalf.
	 */
	private void setCancelJobAPI() {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("rejectedBy", "1");
		params.put("driverId", driverId);
		params.put("jobId",	jobId);
		setCANCLE_JOB_API(WebServiceURL.CANCLE_JOB, params);
	}
	private void setCANCLE_JOB_API(String url,Map<String, Object> parms) {
			AQuery mAQuery = new AQuery(activity);
			mAQuery = mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity));
			mAQuery.ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// A null or empty reply ends the callback with no message. A missing key lands in
				// the JSONException catch and is only printed.
				try {
					if (object == null || object.length() <= 0) {
						return;
					}
					JSONObject jsonObjectData = object.getJSONObject("data");
					final String Message = jsonObjectData.getString("Message");
					String Success = jsonObjectData.getString("Success");
					if(Success.equalsIgnoreCase("1")){
						GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message,new ICallBack() {

							@Override
							public void onCallBackResult(Object result) {
								// After a successful cancel, the OK callback opens a new
								// HomeActivity.
								Intent intent = new Intent(getActivity(), HomeActivity.class);
								startActivity(intent);
								
							}
						},getString(R.string.ok)).setCancelable(false);
					}else{
						GCarApplication.getInstance().setShowDialog(activity, "", Message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Asks GPSTracker for a fix, which is read back from Constants. If either coordinate is "0.0"
	 * or empty, a toast appears and the fallback constants are used instead. The address is then
	 * reverse-geocoded as on a long press, the pickup fields are stored, and the camera moves
	 * there and zooms over 1500 ms.
	 */
	private void setCurrentLocation() {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
		final ProgressDialog progressDialog = GCarApplication.getInstance().getProgressDialog(activity);
		GPSTracker gps = new GPSTracker(activity);
		gps.getLocation();
		if (!Constants.gpsLatitude.equalsIgnoreCase("0.0")
				&& !Constants.gpsLongitude.equalsIgnoreCase("0.0")
				&& !Constants.gpsLatitude.equals("")
				&& !Constants.gpsLongitude.equals("")) {
			gpsLat = Constants.gpsLatitude;
			gpsLong = Constants.gpsLongitude;
		} else {
			Toast.makeText(activity, "Location can't be retrieved", Toast.LENGTH_LONG).show();
			gpsLat = Constants.gpsLatitude_dublin;
			gpsLong = Constants.gpsLongitude_dublin;
		}
		// parseDouble throws NumberFormatException for non-numeric coordinate strings, and this
		// method does not catch it.
		LatLng latLngCurrentPosition = new LatLng(Double.parseDouble(gpsLat),Double.parseDouble(gpsLong));
		// Unlike the long-press path, this geocoder uses the default locale as it stands before
		// the setDefault call below.
		Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
		Locale.setDefault(new Locale("en", "US"));
		String pickAdd = "";
		try {
			List<Address> addresses = geocoder.getFromLocation(
					latLngCurrentPosition.latitude,
					latLngCurrentPosition.longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				String title = addresses.get(0).getAddressLine(0);
				String city = addresses.get(0).getAddressLine(1);
				String getAddressLine2 = addresses.get(0).getAddressLine(2);
				if (title != null && !title.equalsIgnoreCase("") && !title.equalsIgnoreCase("null")) {
					pickAdd = title;
				}
				if (city != null && !city.equalsIgnoreCase("") && !city.equalsIgnoreCase("null")) {
					pickAdd += "," + city;
				}
				if (getAddressLine2 != null && !getAddressLine2.equalsIgnoreCase("") && !getAddressLine2.equalsIgnoreCase("null")) {
					pickAdd += "," + getAddressLine2;
				}
				if (pickAdd != null && !pickAdd.equalsIgnoreCase("") && !pickAdd.equalsIgnoreCase("null")) {
					Constants.str_pickupAddress = pickAdd;
					Constants.str_pickupLatitude = String.valueOf(latLngCurrentPosition.latitude);
					Constants.str_pickupLongLatitude = String.valueOf(latLngCurrentPosition.longitude);
					// Camera moves are skipped without a map, but the pickup fields are still
					// stored.
					if (googleMap != null) {
						googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLngCurrentPosition));
						googleMap.animateCamera(CameraUpdateFactory.zoomTo(intSinglePlaceZoom), 1500, null);
					}
					isPickup = true;
				} else {
					GCarApplication.getInstance().setShowDialog(activity,"Sorry..","This Address not avilable for pickup and dorp with GCar Dirvers..!");
				}
			} else {
				GCarApplication.getInstance().setShowDialog(activity,"Sorry..","This location not avilable for pickup and dorp with GCar Dirvers..!");
			}
		} catch (IOException e_) {
			e_.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e_.toString());
		}
		progressDialog.dismiss();

	}

	/**
	 * Logs out the stored user. A passenger sends the id under "userId" and a driver under
	 * "driverId", both with usertype.
	 */
	private void setLogoutAPI() {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
		} else {
			String userId  = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
			Map<String, Object> params = new HashMap<String, Object>();
			if(usertype.equalsIgnoreCase("1")){
				params.put("userId", userId);
			}else{
				params.put("driverId", userId);
			}
			params.put("usertype", usertype);
			setLOGOUT_API(WebServiceURL.LOGOUT, params);
		}
	}
	/**
	 * Only a reply whose data.Success is "1" continues. For a passenger it stops both location
	 * services, finishes the host and cancels the shared timer; then, for any user type, it resets
	 * the stored session and opens the startup screen. A missing key or a non-"1" status returns
	 * before the reset.
	 */
	private void setLOGOUT_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery = mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity));
		mAQuery.ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					if (object == null || object.length() <= 0) {
						return;
					}
					JSONObject jsonObjectData = object.getJSONObject("data");
					// The value is not kept; reading it makes a reply without Message fail with
					// JSONException before anything is stopped.
					jsonObjectData.getString("Message");
					String Success = jsonObjectData.getString("Success");
					if(!Success.equalsIgnoreCase("1")){
						return;
					}
					if(usertype.equalsIgnoreCase("1")){
						getActivity().stopService(new Intent(getActivity(), UpdateDriverLocationService.class));
						getActivity().stopService(new Intent(getActivity(), UpdateCustomerLocationService.class));
						getActivity().finish();
						if (HomeActivity.timer  != null){
							HomeActivity.timer.cancel();
							HomeActivity. timer  = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// Errors in the reset or navigation step are silently dropped.
				try {
					setResetSession();
					setStartupAfterSaplshScreen();
				} catch (Exception e) {
				}
			}
		});
	}
	private void setStartupAfterSaplshScreen() {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
		Intent intent = new Intent(activity, StartupAftSplashActivity.class);
		// CLEAR_TOP removes any activities above an existing StartupAftSplashActivity instance in
		// the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Clears the login flags and the stored profile by writing false or empty strings; carType is
	 * reset to "0".
	 */
	private void setResetSession() {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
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
	/**
	 * Builds the driver-list request from the stored user id and device token, the current
	 * Constants coordinates, the car-type filter and the range, so changes to any of them take
	 * effect on the next call.
	 */
	private void getCustomerDriverList() {
		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
		new GPSTracker(activity);
		String GCM_DEVICE_TOKEN = SharedPrefrenceUtil.getPrefrence(activity, "devicetoken", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("deviceToken", GCM_DEVICE_TOKEN);
		params.put("currentLatitude",Constants.gpsLatitude);
		params.put("currentLongitude",Constants.gpsLongitude);
		params.put("carType", getFilterCarId);
		params.put("jobRange", selectedRange);
		setGET_DRIVERS_CUSTOMER_API(WebServiceURL.GET_DRIVERS_CUSTOMER, params);
		
	}
	/**
	 * Unlike the job requests, no progress dialog is attached, because the timer calls this
	 * repeatedly. The outcome is driven by data.Success: "-1", "1" or anything else (ignored).
	 */
	private void setGET_DRIVERS_CUSTOMER_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					if (object != null && object.length() > 0) {
						JSONObject jsonObjectData = object.getJSONObject("data");
						final String Message = jsonObjectData.getString("Message");
						Success = jsonObjectData.getString("Success");
						// "-1" shows a non-cancelable dialog whose OK starts logout and stops the
						// customer location and marker services.
						if(Success.equalsIgnoreCase("-1")){
							GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message,new ICallBack() {

								@Override
								public void onCallBackResult(Object result) {
									setLogoutAPI();
									getActivity().stopService(new Intent(getActivity(), UpdateCustomerLocationService.class));
									getActivity().stopService(new Intent(getActivity(), UpdateLocationMarkerPosition.class));
								}
							},getString(R.string.ok)).setCancelable(false);
						}else if(Success.equalsIgnoreCase("1")){
							if (googleMap != null) {
								googleMap.clear();
							}
							accepted = jsonObjectData.getString("accepted");
							openjob = jsonObjectData.getString("openjob");
							jobId = jsonObjectData.getString("jobId");
							driverId = jsonObjectData.getString("driverId");
							dispalyMobile = jsonObjectData.getString("dispalyMobile");
							// accepted "4" or "1" counts as a running job: the panel shows the
							// information prompt, the screen is kept on, and setMoveMarkerService
							// schedules one extra refresh besides the timer's.
							if(accepted.equalsIgnoreCase("4") || accepted.equalsIgnoreCase("1")){ 
								Menu_text.setText(Str_JobRanning);
								getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								try {
									googleMap.clear();
									setMoveMarkerService();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								Menu_text.setText(Str_JobOpen);
							}
							
							// dispalyMobile "1" starts the customer location service and any other
							// value stops it. The same flag decides whether the driver dialog
							// shows the mobile number.
							if(dispalyMobile.equalsIgnoreCase("1")){
								getActivity().startService(new Intent(getActivity(), UpdateCustomerLocationService.class));
							}else{
								getActivity().stopService(new Intent(getActivity(), UpdateCustomerLocationService.class));
							}
							
							// openjob "1" hides the bid button and shows the job menu instead of
							// the hint. Any other value restores the hint and the bid button.
							if(openjob.equalsIgnoreCase("1")){
								btnBid.setVisibility(View.GONE);
							}
							if(openjob.equalsIgnoreCase("1")){
								newlayoutMenu.setVisibility(View.VISIBLE);
								relativtwomassage.setVisibility(View.GONE);
							}else{
								newlayoutMenu.setVisibility(View.GONE);
								relativtwomassage.setVisibility(View.VISIBLE);
								btnBid.setVisibility(View.VISIBLE);
							}
							// The returned string is discarded; this line only fails early when
							// "details" is missing.
							jsonObjectData.getString("details");
							jsonArrayPin = jsonObjectData.getJSONArray("details");
							getPinByMap();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	/**
	 * Returns without touching dataFilter when there is no map or no pins. Otherwise it builds a
	 * new dataFilter and adds one marker per row whose carType is "0" to "4", each with its own
	 * icon. For example, rows with carType "4" and "7" give one marker, and the "7" row is not
	 * clickable.
	 */
	private void getPinByMap() throws JSONException {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
		if (googleMap == null || jsonArrayPin == null || jsonArrayPin.length() <= 0) {
			return;
		}
		dataFilter = new HashMap<Marker, JSONObject>();
		for (int i = 0; i < jsonArrayPin.length(); i++) {
			JSONObject jsonObject = jsonArrayPin.getJSONObject(i);
			String snippet = jsonObject.getString("firstName") + " " + jsonObject.getString("secondName");
			// Coordinates arrive as strings; a non-numeric value throws NumberFormatException,
			// which the JSONException clause does not catch.
			LatLng latLng = new LatLng(Double.parseDouble(jsonObject.getString("currentLatitude")), Double.parseDouble(jsonObject.getString("currentLongitude")));
			getFbID = jsonObject.getString("facebookId");
			// The preference is overwritten on each row, so after the loop it, like getFbID, holds
			// the last row's facebookId.
			SharedPrefrenceUtil.setPrefrence(activity, Constants.fbuserId, jsonObject.getString("facebookId"));
			String carType = jsonObject.getString("carType");
			if (carType.equalsIgnoreCase("0")) {
				Marker locationMarker = googleMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.texi))
						.position(latLng)
						.title(snippet)
						.snippet(""));
				dataFilter.put(locationMarker, jsonObject);
			}
			if (carType.equalsIgnoreCase("1")) {
				Marker locationMarker = googleMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.executivetaxi))
						.position(latLng)
						.title(snippet)
						.snippet(""));
				dataFilter.put(locationMarker, jsonObject);
			}
			if (carType.equalsIgnoreCase("2")) {
				Marker locationMarker = googleMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.van))
						.position(latLng)
						.title(snippet)
						.snippet(""));
				dataFilter.put(locationMarker, jsonObject);
			}
			if (carType.equalsIgnoreCase("3")) {
				Marker locationMarker = googleMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.bigvan))
						.position(latLng)
						.title(snippet)
						.snippet(""));
				dataFilter.put(locationMarker, jsonObject);
			}
			if (carType.equalsIgnoreCase("4")) {
				Marker locationMarker = googleMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.gcarr))
						.position(latLng)
						.title(snippet)
						.snippet(""));
				dataFilter.put(locationMarker, jsonObject);
			}
			
		}
	}

	/**
	 * Forwards onResume to the map and installs the back-key handler. If the application reports a
	 * finished job, it redraws the pins (removing the pickup marker), clears isPickup and resets
	 * the flag so this runs once per job.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		setKeyListenerOnView(getView());
		try {
			if(GCarApplication.getInstance().isJobSuccess()){
				if(googleMap != null){
					googleMap.clear();
					getPinByMap();
				}
				isPickup = false;
				GCarApplication.getInstance().setJobSuccess(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two back presses within 1000 ms finish the host. For example, a press at 5000 ms shows a
	 * toast and stores 5000, and a press at 5600 ms finishes, while one at 6200 ms only shows the
	 * toast again. Every key event is consumed because onKey always returns true.
	 */
	public void setKeyListenerOnView(View v) {
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (event.getDownTime()
								- lastPressedTime < 1000) {
							activity.finish();
						} else {
							Toast.makeText(activity, "Press again to exit.", Toast.LENGTH_SHORT).show();
							lastPressedTime = event.getEventTime();
						
						}
						return true;
					}
				}
				return true;
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// The MapView must be paused along with the fragment.
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		HomeActivity.cancelTimer(timer);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}
	@Override
	public void onStop() {
		// Dismisses an open job or driver dialog so its window does not outlive the screen.
		super.onStop();
		dialogDismiss();
	}
	/**
	 * Sends a driver-list request only when online and prints any exception; the range dialog uses
	 * it.
	 */
	private void setCallGetDriverList() {
		try {
			if (GCarApplication.getInstance().isConnectInternet()) {
				getCustomerDriverList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void dialogDismiss() {
		if (dialogAvatar != null && dialogAvatar.isShowing()) {
			dialogAvatar.dismiss();
		}
	}
	/**
	 * Fills the driver dialog from one marker's JSON row. It needs facebookId, totalCompletedJobs,
	 * rating, photo, firstName, secondName, emailAddress, carReg, carNumber, drivingExperience and
	 * carType. A missing key throws before the dialog is shown, and a null row shows nothing.
	 */
	private void setDriverInfoDialog(JSONObject jsonObjectFilter)
			throws JSONException {
		if (jsonObjectFilter == null) {
			return;
		}
		dialogAvatar = new Dialog(activity, R.style.account_dialog);
		dialogAvatar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogAvatar.setContentView(R.layout.dialog_driver_by_map);
		dialogAvatar.setCancelable(true);
		dialogAvatar.setCanceledOnTouchOutside(true);
		Window mWindow = dialogAvatar.getWindow();
		WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
		mLayoutParams.gravity = Gravity.CENTER;
		mWindow.setAttributes(mLayoutParams);
		RatingBar user_ratingbar = (RatingBar) dialogAvatar.findViewById(R.id.driver_ratingbar);
		ImageView imgDriver = (ImageView) dialogAvatar.findViewById(R.id.dialog_driver_by_map_imageview_driver);
		TextView txtDriverName = (TextView) dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_driver_name);
		TextView txtDriverEmail= (TextView) dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_driver_emailadd);
		TextView txtDriverMob	= (TextView) dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_mobilenumber);
		TextView txtDriverCarNumber = (TextView) dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_carNumber);
		TextView txtDriverCarMakeModel = (TextView) dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_vihiclemakemodel);
		TextView txtDriverExp  = (TextView) dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_drivingExperience);
		TextView txtDriverCar = (TextView) dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_car);
		TextView txttotalCompletedJobs = (TextView) dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_total_completed_jobs);
		TextView txt_open_profile = (TextView) dialogAvatar.findViewById(R.id.txt_open_profile);
		// The tapped driver's own Facebook id (getFbID holds the last pin's)
		final String fbId = jsonObjectFilter.getString("facebookId");
		// An empty facebookId hides the profile link.
		if(fbId.equalsIgnoreCase("")){
			txt_open_profile.setVisibility(View.GONE);
		}else{
			txt_open_profile.setVisibility(View.VISIBLE);
			txt_open_profile.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Opens the profile in the Facebook app when it is installed, otherwise in a
					// browser.
					try {
						activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + fbId));
						activity.startActivity(intent);
					} catch (Exception e) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + fbId));
						activity.startActivity(intent);
					}
				}
			});
		}
				
		txttotalCompletedJobs.setText("Total Completed Jobs: " + jsonObjectFilter.getString("totalCompletedJobs"));
		// The rating is truncated toward zero, so 3.8 shows three stars. The bar is disabled so
		// the passenger cannot change it.
		int getRat = (int) jsonObjectFilter.getDouble("rating");
		user_ratingbar.setRating(getRat);
		user_ratingbar.setEnabled(false);
		String profileImgURL = jsonObjectFilter.getString("photo");
		// Loads only when a photo URL is present. NO_CACHE skips reading from and writing to
		// Picasso's memory cache, and fit() sizes the image to the view.
		if (profileImgURL != null && profileImgURL.length() > 0) {
			Picasso.with(activity)
					.load(jsonObjectFilter.getString("photo"))
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.fit()
					.into(imgDriver);
		}
		String name = jsonObjectFilter.getString("firstName") +" "+ jsonObjectFilter.getString("secondName");
		txtDriverName.setText(name);
		txtDriverEmail.setText("Email: " + jsonObjectFilter.getString("emailAddress"));
		// The number is shown and callable only when the last reply had dispalyMobile "1".
		// callnumber keeps it for the call button's listener.
		if (dispalyMobile.equalsIgnoreCase("1")) {
			callnumber = jsonObjectFilter.getString("mobileNumber");
			txtDriverMob.setText("Mobile: " + jsonObjectFilter.getString("mobileNumber"));
			txtDriverMob.setVisibility(View.VISIBLE);
			txtDriverMob.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v) {
					new AlertDialog.Builder(activity)
							.setMessage("Do you want to call this number?")
							.setPositiveButton("No",new DialogInterface.OnClickListener() {
								@Override
								public void onClick( DialogInterface dialog, int which) {

								}
							})
							.setNegativeButton("Yes",	new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									Intent phoneIntent = new Intent(Intent.ACTION_CALL);
									phoneIntent.setData(Uri.parse("tel:" + callnumber));
									startActivity(phoneIntent);
								}
							}).show();
				}
			});
		}
		txtDriverCarNumber.setText("Vehicle Registration: " + jsonObjectFilter.getString("carReg"));
		txtDriverCarMakeModel.setText("Vehicle Make And Model: " + jsonObjectFilter.getString("carNumber"));
		txtDriverExp.setText("Driving Experience: " + jsonObjectFilter.getString("drivingExperience"));
		String carType = jsonObjectFilter.getString("carType");
		String car = "Vehicle: ";
		// Uses the same codes as getPinByMap. Any other carType leaves the car text as the layout
		// set it.
		if (carType.equalsIgnoreCase("0")) {
			txtDriverCar.setText(car + "Taxi");
		} else if (carType.equalsIgnoreCase("1")) {
			txtDriverCar.setText(car + "Executive Taxi");
		} else if (carType.equalsIgnoreCase("2")) {
			txtDriverCar.setText(car + "Van");
		} else if (carType.equalsIgnoreCase("3")) {
			txtDriverCar.setText(car + "Big Van");
		} else if (carType.equalsIgnoreCase("4")) {
			txtDriverCar.setText(car + "Car");
		}
		dialogAvatar.show();
	}

	/**
	 * Sets the URL on the NetworkImageView, then requests the same URL again. A returned bitmap is
	 * resized to Constants.intDialogWidth by intDialogHeight and given rounded corners; load
	 * errors are ignored.
	 */
	private void setOnlineImageRequest(final NetworkImageView imgNetWorkView,String URL_IMAGE) {
		Thread.setDefaultUncaughtExceptionHandler( new Bug_Repoter(activity));
		ImageLoader imageLoader = GCarApplication.getInstance().getImageLoader();
		imgNetWorkView.setImageUrl(URL_IMAGE, imageLoader);
		imageLoader.get(URL_IMAGE, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					Bitmap bitmap = GCarApplication.getInstance().getResizedBitmap(response.getBitmap(), Constants.intDialogWidth, Constants.intDialogHeight);
					imgNetWorkView.setImageBitmap(GCarApplication.getInstance().getRoundedCornerBitmap(bitmap, false));
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {}
		});
	}
	/**
	 * Opens the new-bid screen only when online and when neither stored coordinate is "0.0" or
	 * empty; otherwise it shows the matching message.
	 */
	private void setMakeBid() {
		try {
			if(!GCarApplication.getInstance().isConnectInternet()){
				GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
			}else
			if(Constants.gpsLatitude.equalsIgnoreCase("0.0") || Constants.gpsLongitude.equalsIgnoreCase("0.0") || Constants.gpsLatitude.equals("") || Constants.gpsLongitude.equals("")) {
				Toast.makeText(activity, "Location can't be retrieved", Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent(activity, CustMakeBidActivity.class);
				intent.putExtra("isNewJob", true);
				getActivity().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Clicking a row toggles by list membership rather than by isChecked. OK joins the chosen ids
	 * in click order, e.g. "Car" then "Taxi" gives "4, 0" and "Car, Taxi". With nothing chosen it
	 * falls back to "0, 4" and the default title. It then clears the map and refetches.
	 */
	private void setFilterCarType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(TITLE_CAR_TYPE);
		builder.setMultiChoiceItems(strArrayCarType, selectedItems,new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int indexSelected,	boolean isChecked) {
				if (!seletedItems.contains(indexSelected)) {
					seletedItems.add(indexSelected);
					seletedItemsName.add(strArrayCarType[indexSelected]);
					selectedItems[indexSelected] = true;
				} else {
					seletedItemsName.remove(strArrayCarType[indexSelected]);
					// Integer.valueOf makes List.remove delete by value; an int argument would
					// remove by position instead.
					seletedItems.remove(Integer.valueOf(indexSelected));
					selectedItems[indexSelected] = false;
				}
			}
		}).setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (!GCarApplication.getInstance().isConnectInternet()) {
							GCarApplication.getInstance().setShowDialog(activity,"",getString(R.string.no_internet_connection));
						} else {
							getFilterCarId = "";
							getFilterCarName = "";
							if (seletedItems != null&& seletedItems.size() > 0) {
								for (Integer integer : seletedItems) {
									if (getFilterCarId.equalsIgnoreCase("")) {
										getFilterCarId = strArrayCarTypeId[integer];
									} else {
										getFilterCarId += ", "+ strArrayCarTypeId[integer];
									}
								}
								for (String stringNames : seletedItemsName) {
									if (getFilterCarName.equalsIgnoreCase("")) {
										getFilterCarName = stringNames;
									} else {
										getFilterCarName += ", " + stringNames;
									}
								}
							} else {
								getFilterCarId = "0, 4";
								getFilterCarName = TITLE_CAR_TYPE;
								seletedItems.clear();
							}
							txtCarType.setText(getFilterCarName);
							if (googleMap != null) {
								googleMap.clear();
							}
							getCustomerDriverList();
						}
						dialog.dismiss();
					}
				});
		// Cancel rebuilds all three selection holders from the last confirmed getFilterCarId,
		// dropping unconfirmed clicks. For example, "0, 4" maps to indices 0 and 1, so both boxes
		// are checked the next time the dialog opens.
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (getFilterCarId.length() > 0) {
							seletedItems.clear();
							seletedItemsName.clear();
							// A fresh array is needed because the next setFilterCarType reads the
							// field when it builds its dialog.
							selectedItems = new boolean[strArrayCarType.length];
							String[] filterIds = getFilterCarId.split(", ");
							if (filterIds != null && filterIds.length > 0) {
								for (int i = 0; i < filterIds.length; i++) {
									int idNameIndex = Arrays.asList(strArrayCarTypeId).indexOf(filterIds[i]);
									// An id that is not in the list is skipped
									if (idNameIndex < 0 || idNameIndex >= strArrayCarType.length) {
										continue;
									}
									selectedItems[idNameIndex] = true;
									seletedItems.add(idNameIndex);
									seletedItemsName.add(strArrayCarType[idNameIndex]);
								}
							}
						}
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * The location callbacks are intentionally empty.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Schedules a single refresh on the main thread after Constants.TIMER_INTERVAL_MARKER
	 * milliseconds; it does not repeat.
	 */
	private void setMoveMarkerService() {
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					getCustomerDriverList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, Constants.TIMER_INTERVAL_MARKER);
	}
	/**
	 * Picking a row stores its index and value, publishes the range to the application, updates
	 * the label, refetches and closes the dialog. For example, which 2 selects "30".
	 */
	private void setRangeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(TITLE_RANGE);
		final CharSequence[] choiceList = { "10", "20", "30", "40", "50", "60" };
		builder.setSingleChoiceItems(choiceList, intRangeSelected,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intRangeSelected = (which);
				selectedRange = (String) choiceList[intRangeSelected];
				GCarApplication.getInstance().setSelectedCustRange(selectedRange);
				txtRange.setText(TITLE_RANGE + ": " + selectedRange);
				setCallGetDriverList();
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
