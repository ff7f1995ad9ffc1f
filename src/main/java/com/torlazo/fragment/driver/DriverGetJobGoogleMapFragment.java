/*
 * Shows a driver the jobs near them on a map, polling the server for jobs within a chosen range
 * and turning each returned job into markers that open the job's details. onActivityCreated must
 * run after onCreateView has inflated the view; it sets up the map, the marker-to-job map
 * dataFilter and a repeating timer that calls getJobList, and onDestroy cancels that timer.
 * getJobList's callback rewrites the shared job state (jobId, Accepted, DriverJobdone and the
 * static pickup, drop and driver locations), and the last job in the reply wins. The driver dialog
 * from setDriverInfoDialog reads that state to notify the customer, start or finish the job, or
 * open a route. Each server call posts a parameter map with AQuery and expects a reply whose data
 * object holds Success and Message strings.
 */
package com.torlazo.fragment.driver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.Session;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.StartupAftSplashActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.activity.dashboard.driver.DriverGetJobDetailsActivity;
import com.torlazo.activity.dashboard.driver.DriverJobDoneAddRateActivity;
import com.torlazo.activity.dashboard.driver.DriverRouteLocation;
import com.torlazo.application.GCarApplication;
import com.torlazo.fragment.MasterFragment;
import com.torlazo.listener.ICallBack;
import com.torlazo.service.GPSTracker;
import com.torlazo.service.UpdateCustomerLocationService;
import com.torlazo.service.UpdateDriverLocationService;
import com.torlazo.service.UpdateLocationMarkerPositionDriver;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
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

@SuppressLint("InflateParams")
public class DriverGetJobGoogleMapFragment extends MasterFragment implements LocationListener {
	/**
	 * Event time of the back press that last showed the exit toast; the next press's down time is
	 * compared with it against PERIOD.
	 */
	private long lastPressedTime;
	/**
	 * Window in milliseconds within which a second back press finishes the activity.
	 */
	private static final int PERIOD = 2000;
	private HomeActivity activity;
	private ProgressDialog progressDialog;
	private View view;
	private MapView mapView;
	private GoogleMap googleMap;
	private TextView txtRange;
	private String TITLE_RANGE = "Select the range in KM";
	/**
	 * Sent as jobRange in getJobList; the default "10" matches index 0 of the range dialog's
	 * choice list, which is why intRangeSelected starts at 0.
	 */
	private String selectedRange = "10";
	/**
	 * Index of the checked item in setRangeDialog, so reopening the dialog shows the last choice.
	 */
	private int intRangeSelected = 0;
	private String usertype = "";
	private String totalCompletedJobs;
	private JSONArray jsonArrayDetails;
	private AlertDialog alertDialog;
	/**
	 * Static job locations overwritten for each job in getJobList, so after a reply they hold the
	 * last job's values; the route buttons in the driver dialog read them.
	 */
	private static LatLng pickup_location = null;
	private static LatLng drop_location = null;
	private static LatLng driver_location = null;
	private Dialog dialogAvatar;
	/**
	 * Copied from the last job in the reply; setDriverInfoDialog compares them with "4" and "0" to
	 * choose which buttons to show.
	 */
	private String DriverJobdone, Accepted;
	private TextView text_refresh;
	/**
	 * gpsLat and gpsLong hold the coordinates chosen by setCurrentLocation as strings, parsed back
	 * to doubles there.
	 */
	String startjob, openjob, gpsLat = "", gpsLong = "";
	Marker CurrentLocationMarker, locationMarker, locationMarkerPickup,
			locationMarkerdest;
	TextView txt_address, txt_amount, txt_openmap, txtCustomerJobdone;
	String pickAddd, str_personname, displayBidamount;
	RelativeLayout newlayoutMenu;
	/**
	 * Links each marker added in getJobList to the job JSON it came from, so an info window click
	 * can find its job; with an open job the pickup and drop markers of one job map to the same
	 * object.
	 */
	public static Map<Marker, JSONObject> dataFilter;
	String pass_pickup_address, pass_dest_address;
	String PickLetPoint, PickLongPoint, DestLetPoint, DestLongPoint;
	/**
	 * Set to each job's id in turn by getJobList, so the notify, start and job-done calls all use
	 * the last job in the reply.
	 */
	private String jobId, parcelSize;
	Handler handler = new Handler();
	/**
	 * Holds the same Timer as HomeActivity.timer, so onDestroy cancels this fragment's timer even
	 * if the static field has been replaced or cleared.
	 */
	private Timer timer;

	/**
	 * Inflates the layout and sets the title; when offline it first dismisses any earlier alert,
	 * so only one shows, then shows a non-cancelable dialog whose Connect button opens Wi-Fi
	 * settings.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_driver_get_job_map,
				container, false);
		activity = (HomeActivity) getActivity();
		getActivity().setTitle("Drivers, jobs are on the map");
		newlayoutMenu = (RelativeLayout) view.findViewById(R.id.relativone);

		boolean isConnectInternet = GCarApplication.getInstance()
				.isConnectInternet();
		if (!isConnectInternet) {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = GCarApplication
					.getInstance()
					.setShowDialogPosNegBtnCallback(
							activity,
							"",
							"You don't have internet connection.",
							new ICallBack() {

								@Override
								public void onCallBackResult(Object object) {
									startActivity(new Intent(
											Settings.ACTION_WIFI_SETTINGS));
									alertDialog.dismiss();
								}

							}, new ICallBack() {

								@Override
								public void onCallBackResult(Object object) {
									alertDialog.dismiss();
								}
							}, "Connect", getString(R.string.cancel));
			alertDialog.setCancelable(false);
		}

		return view;
	}

	/**
	 * Runs after onCreateView, since it looks up views in the inflated view; mapView.onCreate has
	 * to be forwarded before the map is read from it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Replaces the default uncaught-exception handler for all threads with a Bug_Repoter bound
		// to this activity.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		GCarApplication.getInstance().setSelectedCustRange(selectedRange);
		// Gets the MapView from the XML layout and creates it
		MapsInitializer.initialize(activity);
		mapView = (MapView) view
				.findViewById(R.id.fragment_driver_google_map_mapview);
		mapView.onCreate(savedInstanceState);

		txtRange = (TextView) view
				.findViewById(R.id.fragment_driver_get_job_textview_range);

		text_refresh = (TextView) view.findViewById(R.id.text_refresh);

		// A new map per activity creation, so markers from a previous instance are not looked up.
		dataFilter = new HashMap<Marker, JSONObject>();

		// Gets to GoogleMap from the MapView and does initialization stuff
		googleMap = mapView.getMap();
		// getMap can return null, so the map settings are applied only when a map is present.
		if (googleMap != null) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.setMyLocationEnabled(true);
			UiSettings mUiSettings = googleMap.getUiSettings();
			mUiSettings.setCompassEnabled(true);
			mUiSettings.setZoomControlsEnabled(true);
			mUiSettings.setRotateGesturesEnabled(false);
		}

		LocationManager lm = (LocationManager) activity
				.getSystemService(activity.LOCATION_SERVICE);

		// Both providers are registered with zero minimum time and distance; onLocationChanged
		// below is empty, so positions used here come from Constants and the map's own location
		// layer.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, this);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, this);

		try {
			// Showing current location in google map
			isFirstSetCurrent = true;
			// getMyLocation may still be null this early; setCurrentLocation then falls back to
			// Constants values.
			setCurrentLocation(googleMap.getMyLocation());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Closes any active Facebook session and clears its token.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}

		// Reloads the job list every 30 seconds, until this fragment is destroyed
		HomeActivity.timer = new Timer();
		// Keeps a private reference so onDestroy can cancel this timer.
		timer = HomeActivity.timer;
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				try {

					// Runs on the Timer's thread; the fetch is skipped only when the application
					// instance exists and reports no connection.
					if (GCarApplication.getInstance() == null
							|| GCarApplication.getInstance().isConnectInternet()) {
						getJobList();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		try {
			// A delay of 0 makes the first fetch start immediately, then it repeats at
			// Constants.TIMER_INTERVAL_MARKER.
			HomeActivity.timer.schedule(doAsynchronousTask, 0, Constants.TIMER_INTERVAL_MARKER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Read here because setLogoutAPI chooses its parameter name from it.
		usertype = SharedPrefrenceUtil.getPrefrence(activity, "usertype", "");

		// Looks up the clicked marker's job in dataFilter and hands it to the application before
		// opening DriverGetJobDetailsActivity; if no job is found, it also shows a progress dialog
		// and after one second clears the map and fetches the list again, still opening the
		// details screen with the null lookup.
		googleMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				if (!GCarApplication.getInstance().isConnectInternet()) {
					GCarApplication.getInstance().setShowDialog(activity, "",
							getString(R.string.no_internet_connection));
				} else {
					try {
						JSONObject jsonObjectFilter = dataFilter.get(marker);
						GCarApplication.getInstance()
								.setSlectedMarker(marker);
						if (jsonObjectFilter == null) {
							progressDialog = GCarApplication.getInstance()
									.getProgressDialog(activity);
							Handler handler1 = new Handler();
							handler1.postDelayed(new Runnable() {

								@Override
								public void run() {
									try {
										googleMap.clear();
										getJobList();
									} catch (Exception e) {
										e.printStackTrace();
									}
									progressDialog.dismiss();
								}
							}, 1000);
							GCarApplication.getInstance()
									.setJsonObjectFilterDriver(jsonObjectFilter);
							Intent intent = new Intent(activity,
									DriverGetJobDetailsActivity.class);
							startActivity(intent);
						} else {
							GCarApplication.getInstance()
									.setJsonObjectFilterDriver(jsonObjectFilter);
							Intent intent = new Intent(activity,
									DriverGetJobDetailsActivity.class);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});

		// The menu is visible only while openjob is "1" (set in getJobList); tapping it opens the
		// driver action dialog.
		newlayoutMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
						activity));
				setDriverInfoDialog();
			}
		});

		// Label reads, for example, "Select the range in KM: 10".
		txtRange.setText(TITLE_RANGE + ": " + selectedRange);
		txtRange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
						activity));
				setRangeDialog();
			}
		});

		// Shows a progress dialog, then after one second clears the map and requests the list
		// again; the dialog is dismissed once the request is queued, and setDismissDialog in the
		// callback handles it if still showing.
		text_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = GCarApplication.getInstance()
						.getProgressDialog(activity);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							googleMap.clear();
							getJobList();
						} catch (Exception e) {
							e.printStackTrace();
						}
						progressDialog.dismiss();
					}
				}, 1000);
			}
		});

		// Initial fetch when online, in addition to the timer's first run.
		try {
			setCallGetJobList();
		} catch (Exception e) {
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity,
					"ERROR oncreat", e.toString());
		}
	}

	/**
	 * Dismisses the driver dialog only if it exists and is showing.
	 */
	private void dialogDismiss() {
		if (dialogAvatar != null && dialogAvatar.isShowing()) {
			dialogAvatar.dismiss();
		}
	}

	/**
	 * Builds a centered, transparent-background dialog of driver actions for the current job:
	 * on-the-way and outside notices, start job, job done, routes to pickup or drop, and view job.
	 * Accepted "4" with DriverJobdone "0" shows job done and the drop route and hides start job
	 * and the pickup route; any other pair shows the reverse. Accepted and DriverJobdone are set
	 * only by getJobList, so a job list must have arrived first.
	 */
	private void setDriverInfoDialog() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		dialogAvatar = new Dialog(activity, R.style.account_dialog);
		dialogAvatar.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialogAvatar
				.setContentView(R.layout.dialog_driverside_customer_info_map);
		dialogAvatar.setCancelable(true);
		dialogAvatar.setCanceledOnTouchOutside(true);

		Window mWindow = dialogAvatar.getWindow();
		WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
		mLayoutParams.gravity = Gravity.CENTER;
		mWindow.setAttributes(mLayoutParams);
		TextView txtCustomerYourway = (TextView) dialogAvatar
				.findViewById(R.id.dialog_driver_by_map_textview_driver_yourway);
		TextView txtCustomerOutside = (TextView) dialogAvatar
				.findViewById(R.id.dialog_driver_by_map_textview_driver_outside);
		TextView txtCustomerStartjob = (TextView) dialogAvatar
				.findViewById(R.id.dialog_driver_by_map_textview_startjob);
		TextView txtCustomerJobdone = (TextView) dialogAvatar
				.findViewById(R.id.dialog_driver_by_map_textview_jobdone);

		final TextView txtCustomerViewjob = (TextView) dialogAvatar
				.findViewById(R.id.dialog_driver_by_map_textview_viewjob);
		final TextView txtCustomerRouteLocation = (TextView) dialogAvatar
				.findViewById(R.id.dialog_driver_by_map_textview_route_location);

		final TextView txtDropRouteLocation = (TextView) dialogAvatar
				.findViewById(R.id.dialog_driver_by_map_textview_route_drop_location);

		// Sends the on-the-way notice and closes the dialog; any failure shows a dialog instead.
		txtCustomerYourway.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					setCustomerYour();
					dialogAvatar.dismiss();
				} catch (Exception e) {
					GCarApplication.getInstance().setShowDialog(activity,
							"CLAINT LOING FRIST", "");
				}
			}
		});

		// Sends the outside notice; exceptions here are swallowed without a message.
		txtCustomerOutside.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					setCustomerOutside();
					dialogAvatar.dismiss();
				} catch (Exception e) {
				}
			}
		});

		txtCustomerStartjob.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					setStartJob();
					dialogAvatar.dismiss();
				} catch (Exception e) {
					GCarApplication.getInstance().setShowDialog(activity,
							"ERROR", e.toString());
				}

			}
		});

		txtCustomerRouteLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fills DriverRouteLocation's static fields, then opens a maps URL with the driver
				// as source and the pickup as destination, e.g. driver 10.5,20.25 and pickup
				// 11.0,21.0 give saddr=10.5,20.25&daddr=11.0,21.0.
				DriverRouteLocation.destination_location = pickup_location;
				DriverRouteLocation.origin_location = driver_location;
				Log.e("origin_location", ""
						+ DriverRouteLocation.origin_location);
				Log.e("destination_location", ""
						+ DriverRouteLocation.destination_location);
				DriverRouteLocation.str_destination_Title = "Destination";
				String destinationAddress = "http://maps.google.com/maps?saddr="
						+ driver_location.latitude
						+ ","
						+ driver_location.longitude
						+ "&daddr="
						+ pickup_location.latitude
						+ "," + pickup_location.longitude;
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW, Uri
								.parse(destinationAddress));
				startActivity(intent);
			}
		});

		txtDropRouteLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the pickup route, but with the drop location as the destination.
				DriverRouteLocation.destination_location = drop_location;
				DriverRouteLocation.origin_location = driver_location;
				Log.e("txtDropRouteLocation origin_location",
						"" + DriverRouteLocation.origin_location);
				Log.e("txtDropRouteLocation destination_location",
						"" + DriverRouteLocation.destination_location);
				DriverRouteLocation.str_destination_Title = "Destination";
				String destinationAddress = "http://maps.google.com/maps?saddr="
						+ driver_location.latitude
						+ ","
						+ driver_location.longitude
						+ "&daddr="
						+ drop_location.latitude
						+ "," + drop_location.longitude;
				Intent intent = new Intent(
						android.content.Intent.ACTION_VIEW, Uri
								.parse(destinationAddress));
				startActivity(intent);
			}
		});

		// Picks the button set described above from the last job's accepted and driver_jobdone
		// values.
		if (Accepted.equalsIgnoreCase("4") && DriverJobdone.equalsIgnoreCase("0")) {
			txtCustomerJobdone.setVisibility(View.VISIBLE);
			txtCustomerStartjob.setVisibility(View.GONE);
			txtCustomerRouteLocation.setVisibility(View.GONE);
			txtDropRouteLocation.setVisibility(View.VISIBLE);

			txtCustomerJobdone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Sends the job-done request; the dialog is dismissed right away, and the
						// rating screen opens only after the server confirms.
						JobDoneApi();
						Log.e("CALL JOBDONE", "---->");
						dialogAvatar.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
						GCarApplication.getInstance().setShowDialog(activity,
								"ERROR", e.toString());
					}

				}
			});
		} else {
			txtCustomerJobdone.setVisibility(View.GONE);
			txtCustomerStartjob.setVisibility(View.VISIBLE);
			txtCustomerRouteLocation.setVisibility(View.VISIBLE);
			txtDropRouteLocation.setVisibility(View.GONE);
		}
		
		// Opens the details screen for whatever job was last handed to the application, which
		// after getJobList is the last job in the reply.
		txtCustomerViewjob.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(
						activity));
				Intent intent = new Intent(activity,
						DriverGetJobDetailsActivity.class);
				startActivity(intent);
			}
		});

		dialogAvatar.show();
	}

	/**
	 * Forwards resume to the map and reinstalls the back-key handler, since the view must regain
	 * focus to receive key events.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		setKeyListenerOnView(getView());
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * Forwards destroy to the map, removes the location updates registered in onActivityCreated
	 * and cancels the polling timer so no fetch runs after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		LocationManager lm = (LocationManager) activity
				.getSystemService(activity.LOCATION_SERVICE);
		lm.removeUpdates(this);
		HomeActivity.cancelTimer(timer);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/**
	 * Makes the view focusable and handles a double back press: a press shows a toast and records
	 * its time, and a second press whose down time is under 2000 ms later finishes the activity.
	 * For example, presses at 5000 and 6500 ms differ by 1500, so the second one finishes. It
	 * returns true for every key, so the view consumes all key events.
	 */
	public void setKeyListenerOnView(View v) {
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (event.getDownTime() - lastPressedTime < PERIOD) {
							activity.finish();
						} else {
							Toast.makeText(activity, "Press again to exit.",
									Toast.LENGTH_SHORT).show();
							lastPressedTime = event.getEventTime();
						}
						break;
					default:
						break;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Set true in onActivityCreated and reset by getJobList after the first recentre, so the
	 * camera follows GPS only once.
	 */
	boolean isFirstSetCurrent = false;

	/**
	 * Calls GPSTracker.getLocation, then uses Constants.gpsLatitude/gpsLongitude unless either is
	 * "0.0" or empty; otherwise it warns and uses myLocation, or the Constants fallback
	 * coordinates when myLocation is null. The chosen point is reverse-geocoded and the camera
	 * moves to it and zooms to 14.
	 */
	private void setCurrentLocation(Location myLocation) {
		LatLng latLngCurrentPosition;
		// GPSTracker : get the gps location
		GPSTracker gps = new GPSTracker(activity);
		gps.getLocation();

		if (Constants.gpsLatitude.equalsIgnoreCase("0.0")
				|| Constants.gpsLongitude.equalsIgnoreCase("0.0")
				|| Constants.gpsLatitude.equals("")
				|| Constants.gpsLongitude.equals("")) {
			Toast.makeText(activity, "Location can't be retrieved", Toast.LENGTH_LONG).show();

			if (myLocation != null) {
				gpsLat = myLocation.getLatitude() + "";
				gpsLong = myLocation.getLongitude() + "";
			} else {
				gpsLat = Constants.gpsLatitude_dublin + "";
				gpsLong = Constants.gpsLongitude_dublin + "";
			}

		} else {
			gpsLat = Constants.gpsLatitude;
			gpsLong = Constants.gpsLongitude;
		}

		latLngCurrentPosition = new LatLng(Double.parseDouble(gpsLat),
				Double.parseDouble(gpsLong));

		// The Geocoder takes the default locale at construction, so the change to en-US on the
		// next line affects later locale use, not this geocoder.
		Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
		Locale.setDefault(new Locale("en", "US"));
		List<Address> addresses;
		String title = null, subtitle = null, getAddressLine2;
		try {
			addresses = geocoder.getFromLocation(latLngCurrentPosition.latitude,
					latLngCurrentPosition.longitude, 1);

			// Only the first result is read; its second and third address lines are joined with a
			// comma.
			if (addresses != null && !addresses.isEmpty()) {
				title = addresses.get(0)
						.getAddressLine(0);
				subtitle = addresses.get(0)
						.getAddressLine(1);
				getAddressLine2 = addresses.get(0)
						.getAddressLine(2);
				subtitle += ", " + getAddressLine2;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (googleMap != null) {
			// Moves to the point first, then animates the zoom to 14 over 1500 ms with no
			// completion callback.
			googleMap.moveCamera(CameraUpdateFactory
					.newLatLng(latLngCurrentPosition));
			float zoomLevel = 14;
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel), 1500,
					null);
		}
	}

	/**
	 * Fetches only when online; an exception while sending is shown in an error dialog.
	 */
	private void setCallGetJobList() {
		if (GCarApplication.getInstance().isConnectInternet()) {
			try {
				getJobList();
			} catch (Exception e) {
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",
						e.toString());
			}
		}
	}

	/**
	 * Posts the job id with type "on_the_way" to the same endpoint the outside notice uses; only
	 * the type differs.
	 */
	private void setCustomerYour() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("jobId", jobId);
		params.put("type", "on_the_way");

		setYOUYWAY_API(WebServiceURL.NOTYFY_YOUR_OUTSIDE, params);
	}

	/**
	 * Sends the request with a progress dialog. A reply such as
	 * {"data":{"Success":"1","Message":"..."}} shows the message in a non-cancelable OK dialog
	 * whose callback does nothing; any other Success shows a plain message dialog. A null or empty
	 * reply is ignored, and missing keys throw a JSONException that is only printed.
	 */
	private void setYOUYWAY_API(String URL, Map<String, Object> params) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance()
				.getProgressDialog(activity))
				.ajax(URL, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@SuppressLint("DefaultLocale")
							@Override
							public void callback(String url,
									JSONObject object, AjaxStatus status) {
								try {
									if (object != null && object.length() > 0) {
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
																}
															},
															getString(R.string.ok))
													.setCancelable(false);
										} else {
											GCarApplication.getInstance()
													.setShowDialog(activity,
															"", Message);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
	}

	/**
	 * Posts the job id with type "outside" to the shared notify endpoint.
	 */
	private void setCustomerOutside() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("jobId", jobId);
		params.put("type", "outside");

		setOUTSIDE_API(WebServiceURL.NOTYFY_YOUR_OUTSIDE, params);
	}

	/**
	 * Handles the reply the same way as the on-the-way call.
	 */
	private void setOUTSIDE_API(String URL, Map<String, Object> params) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance()
				.getProgressDialog(activity))
				.ajax(URL, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@SuppressLint("DefaultLocale")
							@Override
							public void callback(String url,
									JSONObject object, AjaxStatus status) {
								try {
									if (object != null && object.length() > 0) {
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
																}
															},
															getString(R.string.ok))
													.setCancelable(false);
										} else {
											GCarApplication.getInstance()
													.setShowDialog(activity,
															"", Message);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

	}

	/**
	 * Posts the stored user id as driverId with the current jobId.
	 */
	private void setStartJob() {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId",
				"");
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("driverId", userId);
		params.put("jobId", jobId);
	
		setSTART_JOB_API(WebServiceURL.START_JOB, params);
	}

	/**
	 * On Success "1", the OK button finishes the current activity and starts HomeActivity again,
	 * so the screen reloads with the started job.
	 */
	private void setSTART_JOB_API(String URL, Map<String, Object> params) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance()
				.getProgressDialog(activity))
				.ajax(URL, params, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@SuppressLint("DefaultLocale")
							@Override
							public void callback(String url,
									JSONObject object, AjaxStatus status) {
								try {
									if (object != null && object.length() > 0) {
										JSONObject jsonObjectData = object
												.getJSONObject("data");
										final String Message = jsonObjectData
												.getString("Message");
										if (jsonObjectData.getString("Success")
												.equalsIgnoreCase("1")) {
											GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, new ICallBack() {
												@Override 
												public void onCallBackResult(Object object) {
													activity.finish();
													startActivity(new Intent(getActivity(), HomeActivity.class));
												}
											}, DriverGetJobGoogleMapFragment.this
													.getString(R.string.ok))
													.setCancelable(false);
										} else {
											GCarApplication.getInstance()
													.setShowDialog(activity,
															"", Message);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

	}

	/**
	 * Posts usertype "2" with driverId, jobId and str_personname as parcelReceiver; the parameters
	 * are logged after the request is queued.
	 */
	private void JobDoneApi() throws JSONException {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("usertype", "2");
		params.put("driverId", userId);
		params.put("jobId", jobId);
		params.put("parcelReceiver", str_personname);

		setJOB_DONE_API(WebServiceURL.JOB_DONE, params);

		Log.e("params JOBDONE", "---->" + params);
	}

	/**
	 * On Success "1", the OK button closes the driver dialog and opens the rating screen; other
	 * replies show the message, and a null reply is ignored.
	 */
	private void setJOB_DONE_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity))
		.ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
					
			@SuppressLint("DefaultLocale")
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.e("RESPONCE", "---->"+object);
				if (object != null) {
					try {
						if (object.length() > 0) {										

							JSONObject jsonObjectData = object.getJSONObject("data");
							final String Message = jsonObjectData.getString("Message");

							if (jsonObjectData.getString("Success").equalsIgnoreCase("1")) {

								GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, new ICallBack() {

									@Override
									public void onCallBackResult(Object object) {
										try {
											dialogAvatar.dismiss();
											AddRateActivity();
										} catch (JSONException e) {
											e.printStackTrace();
											GCarApplication.getInstance().setShowDialog(activity, "Api ERROR", e.toString());
										}
									}
								}, getString(R.string.ok)).setCancelable(false);
							} else {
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

	/**
	 * Passes the stored user id and current jobId as extras to the rating screen.
	 */
	private void AddRateActivity() throws JSONException {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId","");

		Intent intent = new Intent(getActivity(), DriverJobDoneAddRateActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("jobId", jobId);
		startActivity(intent);

	}
	
	/**
	 * Needs a connection; usertype "1" sends the id as userId, any other value as driverId,
	 * together with usertype itself.
	 */
	private void setLogoutAPI() {
		if (!GCarApplication.getInstance().isConnectInternet()) {
			GCarApplication.getInstance().setShowDialog(activity, "",
					getString(R.string.no_internet_connection));
		} else {

			try {
				String userId = SharedPrefrenceUtil.getPrefrence(activity,
						"userId", "");

				Map<String, Object> params = new HashMap<String, Object>();
				if (usertype.equalsIgnoreCase("1")) {
					params.put("userId", userId);
				} else {
					params.put("driverId", userId);
				}
				params.put("usertype", usertype);

				setLOGOUT_API(WebServiceURL.LOGOUT, params);

			} catch (Exception e) {
				GCarApplication.getInstance().setShowDialog(activity, "ERROR",
						e.toString());
			}
		}
	}

	/**
	 * On Success "1" with usertype "2", it stops both location services, finishes the activity and
	 * cancels and clears the static timer; for any usertype it then clears the stored session and
	 * opens the startup screen. Message is read but not shown, and any exception is only printed.
	 */
	private void setLOGOUT_API(String url, Map<String, Object> parms) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.progress(
				GCarApplication.getInstance().getProgressDialog(activity))
				.ajax(url, parms, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							@SuppressLint("DefaultLocale")
							@Override
							public void callback(String url,
									JSONObject object, AjaxStatus status) {
								try {
									if (object != null && object.length() > 0) {
										JSONObject jsonObjectData = object
												.getJSONObject("data");
										jsonObjectData.getString("Message");
										if (jsonObjectData.getString("Success")
												.equalsIgnoreCase("1")) {

											if (usertype.equalsIgnoreCase("2")) {
												getActivity()
														.stopService(
																new Intent(
																		getActivity(),
																		UpdateDriverLocationService.class));

												getActivity()
														.stopService(
																new Intent(
																		getActivity(),
																		UpdateCustomerLocationService.class));

												getActivity().finish();

												if (HomeActivity.timer != null) {
													HomeActivity.timer.cancel();
													HomeActivity.timer = null;
												}
											}

											try {
												setResetSession();
												setStartupAfterSaplshScreen();
											} catch (Exception e) {
												GCarApplication
														.getInstance()
														.setShowDialog(
																activity,
																"ERROR",
																e.toString());
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing startup screen in the task
	 * instead of stacking a new one on them.
	 */
	private void setStartupAfterSaplshScreen() {
		Intent intent = new Intent(activity, StartupAftSplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Clears the login flags and stored profile and location values; carType goes back to "0"
	 * while the other strings become empty.
	 */
	private void setResetSession() {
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
	 * Sends the driver id, the current range and the stored device token; it is called from the
	 * timer thread, the refresh button, the info window click and setCallGetJobList.
	 */
	private void getJobList() {
		String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId",
				"");
		String GCM_DEVICE_TOKEN = SharedPrefrenceUtil.getPrefrence(activity,
				"devicetoken", "");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("driverId", userId);
		params.put("jobRange", selectedRange);
		params.put("deviceToken", GCM_DEVICE_TOKEN);

		setGET_JOB_BY_DRIVER_API(WebServiceURL.GET_JOBS, params);
	}

	/**
	 * Unlike the other calls this one shows no progress dialog, so timer polling runs silently;
	 * every path ends in setDismissDialog to close a dialog opened by refresh or the info window.
	 */
	private void setGET_JOB_BY_DRIVER_API(String URL, Map<String, Object> params) {
		AQuery mAQuery = new AQuery(activity);
		mAQuery.ajax(URL, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@SuppressLint("DefaultLocale")
					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						try {
							if (object != null && object.length() > 0) {
								JSONObject jsonObjectData = object
										.getJSONObject("data");
								final String Message = jsonObjectData
										.getString("Message");
								String Success = jsonObjectData
										.getString("Success");
								// Success "-1" shows a non-cancelable message whose OK logs out
								// and stops the driver location and marker services.
								if (jsonObjectData.getString("Success")
										.equalsIgnoreCase("-1")) {
									GCarApplication.getInstance()
									.setShowDialogOKCallBack(
											activity,
											"",
											Message,
											new ICallBack() {
												@Override
												public void onCallBackResult(Object object) {
													try {
														setLogoutAPI();
														getActivity().stopService(new Intent(getActivity(), UpdateDriverLocationService.class));
														getActivity().stopService(new Intent(getActivity(), UpdateLocationMarkerPositionDriver.class));
													} catch (Exception e) {
														GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
													}
												}
											},
											getString(R.string.ok))
											.setCancelable(false);
								}
								// Stored whatever Success is, so a reply without openjob throws
								// here and skips the marker update.
								SharedPrefrenceUtil.setPrefrence(activity, "openjobcheckmob", jsonObjectData.getString("openjob"));
								if (Success.equalsIgnoreCase("1")) {
									openjob = jsonObjectData.getString("openjob");
									startjob = jsonObjectData.getString("startjob");

									// With an open job the driver menu replaces the range label,
									// since the range filter applies to searching for jobs.
									if (openjob.equalsIgnoreCase("1")) {
										newlayoutMenu
												.setVisibility(View.VISIBLE);
										txtRange.setVisibility(View.GONE);
									} else {
										newlayoutMenu
												.setVisibility(View.GONE);
										txtRange.setVisibility(View.VISIBLE);
									}
									
									// Clears all markers before redrawing; dataFilter entries are
									// not removed here.
									googleMap.clear();

									jsonArrayDetails = jsonObjectData
											.getJSONArray("details");
									if (jsonArrayDetails != null
											&& jsonArrayDetails.length() > 0) {

										for (int i = 0; i < jsonArrayDetails
												.length(); i++) {
											JSONObject jsonObject = jsonArrayDetails
													.getJSONObject(i);

											// Each job overwrites the shared state in turn, so
											// after the loop jobId, Accepted, DriverJobdone and
											// the application's selected job all belong to the
											// last job.
											GCarApplication.getInstance()
													.setJsonObjectFilterDriver(
															jsonObject);

											jobId = jsonObject
													.getString("jobId");
											
											Accepted = jsonObject.getString("accepted");
											DriverJobdone = jsonObject.getString("driver_jobdone");
											parcelSize = jsonObject.getString("parcelSize");
											
											Constants.Str_Accepted = Accepted;
											Constants.Str_DriverJobdone = DriverJobdone;
											Constants.Str_parcelSize = parcelSize;
											
											String jobstatus = jsonObject
													.getString("jobStatus");

											Log.e("STATUS jobstatus", "---->"
													+ jobstatus);

											SharedPrefrenceUtil.setPrefrence(
													activity, "jobStatuss",
													jobstatus);

											displayBidamount = jsonObject
													.getString("bidAmount");
											// With no open job, each job gets one marker at its
											// pickup point titled with its destination address and
											// snippet "Bid Amount: " plus the bid.
											if (openjob.equalsIgnoreCase("0")) {
												LatLng latLng = new LatLng(
														Double.parseDouble(jsonObject
																.getString("pickupLatitude")),
														Double.parseDouble(jsonObject
																.getString("pickupLongitude")));
												driver_location = latLng;
												locationMarker = googleMap
														.addMarker(new MarkerOptions()
																.icon(BitmapDescriptorFactory
																		.fromResource(R.drawable.clickhere))
																.position(
																		latLng)
																.title(jsonObject
																		.getString("destinationAddress"))
																.snippet(
																		"Bid Amount: "
																				+ displayBidamount));
												dataFilter.put(locationMarker,
														jsonObject);
											} else {
												// Otherwise the marker sits at the customer's
												// current position, titled with their first name and
												// labelled with a geocoded address; the driver
												// position comes from Constants and an empty value
												// there makes parseDouble throw, ending the update
												// in the outer catch.
												double userLatitude = Double.parseDouble(jsonObject.getString("currentLatitude"));
												double userLongitude = Double.parseDouble(jsonObject.getString("currentLongitude"));
												
												final LatLng userLatLng = new LatLng(userLatitude,userLongitude);
												LatLng current_latLng = new LatLng(Double.parseDouble(Constants.gpsLatitude),Double.parseDouble(Constants.gpsLongitude));
												driver_location = current_latLng;
												
												String starAddressStart = GCarApplication.getInstance().getAddress(userLatitude, userLongitude);
												
												locationMarker = googleMap.addMarker(new MarkerOptions()
																.position(userLatLng)
																.title(jsonObject.optString("firstName"))
																.snippet(starAddressStart)
																.icon(BitmapDescriptorFactory.fromResource(R.drawable.clickhere)));
												dataFilter.put(locationMarker,jsonObject);
											}

											
											// For an open job, a green pickup marker is added and
											// the pickup location stored for the route button.
											if (openjob.equalsIgnoreCase("1")) {
												LatLng pickup_latlng = new LatLng(Double.parseDouble(jsonObject.getString("pickupLatitude")),Double.parseDouble(jsonObject.getString("pickupLongitude")));
												pickup_location = pickup_latlng;
												
												LatLng current_latLng = new LatLng(Double.parseDouble(Constants.gpsLatitude),Double.parseDouble(Constants.gpsLongitude));
												driver_location = current_latLng;
												
												// Recentres only when the GPS values are valid and
												// isFirstSetCurrent is still true, clearing it first
												// so it happens once.
												if (!Constants.gpsLatitude.equalsIgnoreCase("0.0")&& !Constants.gpsLongitude.equalsIgnoreCase("0.0")&& !Constants.gpsLatitude.equals("") && !Constants.gpsLongitude.equals("") && isFirstSetCurrent) {
												
													isFirstSetCurrent = false;
													setCurrentLocation(googleMap.getMyLocation());
												}
												
												locationMarkerPickup = googleMap.addMarker(new MarkerOptions()
																.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
																.position(pickup_latlng).title(jsonObject.getString("pickupAddress"))
																.snippet("Pick Up Point"));
												
												dataFilter.put(locationMarkerPickup, jsonObject);
											}

											// For an open job, a red drop-off marker is added and
											// the drop location stored for the drop route button.
											if (openjob.equalsIgnoreCase("1")) {
												LatLng dest_latLng = new LatLng(Double.parseDouble(jsonObject.getString("destinationLatitude")),Double.parseDouble(jsonObject.getString("destinationLongitude")));
												LatLng current_latLng = new LatLng(Double.parseDouble(Constants.gpsLatitude),Double.parseDouble(Constants.gpsLongitude));
												
												drop_location = dest_latLng;
												driver_location = current_latLng;

												locationMarkerdest = googleMap.addMarker(new MarkerOptions()
																.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
																.position(dest_latLng).title(jsonObject.getString("destinationAddress"))
																.snippet("Drop Off Point"));
												
												dataFilter.put(locationMarkerdest, jsonObject);
											}

											// Its own try, so a missing address or coordinate key
											// shows an error dialog but the loop goes on with the
											// next job.
											try {
												pass_pickup_address = jsonObject
														.getString("pickupAddress");
												pass_dest_address = jsonObject
														.getString("destinationAddress");
												PickLetPoint = jsonObject
														.getString("pickupLatitude");
												
												PickLongPoint = jsonObject
														.getString("pickupLongitude");
												
												DestLetPoint = jsonObject
														.getString("destinationLatitude");
												
												DestLongPoint = jsonObject
														.getString("destinationLongitude");
											} catch (Exception e) {
												GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
											}

										}
										
										setDismissDialog();
									} else {
										setDismissDialog();
									}
								}
							} else {
								setDismissDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
							setDismissDialog();
						}
					}
				});

	}

	/**
	 * Dismisses the progress dialog started by refresh or the info window click, if any is
	 * showing; safe to call when none was created.
	 */
	private void setDismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Offers ranges 10 to 60 with the last choice checked; picking index 2 sets selectedRange to
	 * "30" and the label to "Select the range in KM: 30". The new range is used on the next fetch,
	 * not fetched right away.
	 */
	private void setRangeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(TITLE_RANGE);
		final CharSequence[] choiceList = { "10", "20", "30", "40", "50", "60" };
		builder.setSingleChoiceItems(choiceList, intRangeSelected,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						intRangeSelected = which;
						selectedRange = (String) choiceList[intRangeSelected];
						txtRange.setText(TITLE_RANGE + ": " + selectedRange);
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Required by LocationListener; these callbacks do nothing.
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

}
