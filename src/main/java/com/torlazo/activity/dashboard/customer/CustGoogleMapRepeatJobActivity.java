/*
 * Shows a map screen for repeating or editing a past customer job, where the customer sees nearby
 * drivers, chooses a pickup point and a search range, then moves on to the bid screen. init reads
 * the job from the intent, draws its pickup marker, and sends the request whose callback stores
 * the driver list in jsonArrayPin and draws it through getPinByMap. dataFilter links each driver
 * marker to its JSON so an info-window tap can open the driver dialog. The pickup lives in the
 * static Constants pickup fields, written by setPickupMarker and the long-press handler and read
 * by setMakeBid. The car-type dialog rebuilds the filter string, redraws the pickup and fetches
 * drivers again, while the range dialog only updates the label and the application's stored range.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.vo.CustomerHistoryVo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

/**
 * Registered with the application singleton in init, and used as the Context for every dialog,
 * geocoder and request it starts.
 */
public class CustGoogleMapRepeatJobActivity extends MasterActionBarActivity{



	/**
	 * Set in init, so it is null before init runs; the anonymous listeners use it as their
	 * Context.
	 */
	private CustGoogleMapRepeatJobActivity activity;


	//TODO ::::::::::::::::::::::::::::::::: FIND MAP PIN
	private GoogleMap googleMap;
	/**
	 * The "details" array from the last response whose Success was "1"; it is kept so a long-press
	 * can redraw the drivers after googleMap.clear() without a new request.
	 */
	private JSONArray jsonArrayPin;
	/**
	 * Rebuilt on each non-empty getPinByMap run; pickup markers are never put in it, so looking
	 * one up gives null and setDriverInfoDialog then shows nothing.
	 */
	private Map<Marker, JSONObject> dataFilter;
	/**
	 * The driver JSON looked up for the last info window tapped.
	 */
	private JSONObject jsonObjectFilter;
	// TODO ! FIND MAP PIN



	private TextView txtCarType,txtRange;
	/**
	 * Kept as a field so onDestroy can dismiss it if it is still showing.
	 */
	private Dialog dialogAvatar;
	
	
	/**
	 * Taken from the intent extras; its pickup coordinates and address seed the pickup marker, and
	 * the whole object is forwarded to CustMakeBidActivity.
	 */
	private CustomerHistoryVo selectedCustomerHistoryVo;

	
	/**
	 * Also shown as the car-type label whenever no type is ticked.
	 */
	private String TITLE_CAR_TYPE 								=			"Filter by Car Type";
	private String TITLE_RANGE 									=			"Select the range in KM";
	/**
	 * The names in the filter dialog; strArrayCarTypeId holds the car type id sent to the server
	 * for each, at the same position.
	 */
	private String[] strArrayCarType 							= 			{"Taxi", "Car"};   
	/**
	 * Kept parallel to strArrayCarType: position 0 is "0" (Taxi), position 1 is "4" (Car).
	 */
	private String[] strArrayCarTypeId 							= 			{"0", "4"};
	/**
	 * Sent as the "carType" request parameter; it starts with both ids so the first fetch asks for
	 * both types, and the Cancel handler splits it on ", ", so that separator has to stay.
	 */
	private String getFilterCarId								= 			"0, 4";
	/**
	 * The ticked names joined with ", ", shown on txtCarType after OK.
	 */
	private String getFilterCarName								= 			"";
	
	/**
	 * Ticked positions in click order; seletedItemsName holds the matching names in the same
	 * order, and the dialog listener keeps both in step with selectedItems.
	 */
	private List<Integer> seletedItems;
	private List<String> seletedItemsName;
	/**
	 * Handed to the multi-choice dialog as its checked state, indexed like strArrayCarType.
	 */
	private boolean[] selectedItems; 
	/**
	 * Zoom 12 is used once driver markers are placed, zoom 15 for the single pickup marker.
	 */
	private int intLargeMultiplePlaceZoom						=   		12;
	private int intSinglePlaceZoom								= 			15;
	
	/**
	 * Kilometres as text; "10" matches choiceList[0], which is where intRangeSelected starts.
	 */
	private String selectedRange								=			"10";
	private int intRangeSelected								=			0;
	
	/**
	 * From the "isNewJob" extra; it picks the action-bar title and is forwarded to the bid screen.
	 */
	private boolean isNewJob									=			false;
	
	Throwable throwable;
	
	// TODO error Handler************
	Bug_Repoter un = null;
	// TODO ! error Handler************
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**************Bug Report**************************************/
		// TODO /*************Bug Report*********************************
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		// TODO *******************Bug Report ************************
		/**************Bug Report**************************************/

		setContentView(R.layout.fragment_google_map_repeat_job_cust);
		// init looks up views and the map fragment, so it has to run after setContentView.
		init();
	}

	

	private void init(){
		this.activity													=				CustGoogleMapRepeatJobActivity.this;
		ActionBar actionBar 											=				GCarApplication.getInstance().setActionBar(activity, true);

		// Lets other code reach this activity through the application singleton.
		GCarApplication.getInstance().setCustGoogleMapRepeatJobActivity(activity);
		
		// getMap() returns null when the map is not ready; then no marker is drawn and the map's
		// listeners are not set.
		this.googleMap 													=				((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_google_map_mapview)).getMap();

		// The selection lists are created here, before any listener that adds to them can fire;
		// selectedItems has one slot per car type name.
		seletedItems													=				new ArrayList<Integer>();	
		seletedItemsName												=				new ArrayList<String>();	
		selectedItems									 				= 				new boolean[strArrayCarType.length];

		// Map settings are applied only when getMap gave a map.
		if (googleMap!=null){
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.setMyLocationEnabled(true);
			UiSettings uiSettings										=				googleMap.getUiSettings();
			uiSettings.setCompassEnabled(true);
			uiSettings.setZoomControlsEnabled(true);
			uiSettings.setRotateGesturesEnabled(false);
		}
		
		Intent intent 													= 				getIntent();
		// getExtras() must be present; a missing "isNewJob" key reads as false, so the screen then
		// shows the edit title.
		selectedCustomerHistoryVo 										= 				(CustomerHistoryVo) intent.getExtras().getSerializable("selectedCustomerHistoryVo");

		isNewJob														=				intent.getExtras().getBoolean("isNewJob");
		String title;
		
		if(isNewJob){
			title 														=				getString(R.string.repeat_job);
		}else{
			title 														=				getString(R.string.edit_job);
		}

		actionBar.setTitle(title);
		
		// The application starts with the job's own range; picking in setRangeDialog overwrites it
		// later.
		GCarApplication.getInstance().setSelectedCustRange(selectedCustomerHistoryVo.getRange());
		
		this.txtCarType 												=				(TextView) findViewById(R.id.fragment_google_map_textview_cartype);
		txtCarType.setSelected(true);
		this.txtRange 													=				(TextView) findViewById(R.id.fragment_google_map_textview_range);

		// Runs before the driver request, so the job's pickup marker and the Constants pickup
		// fields are set before any driver marker appears.
		setPickupMarker();

		txtCarType.setText(TITLE_CAR_TYPE);
		txtRange.setText(TITLE_RANGE+": "+selectedRange);
	
		// Asynchronous: drivers appear on the map only when the server response arrives.
		getCustomerDriverList();
		
		Button btnBid  = (Button)findViewById(R.id.fragment_google_map_button_makebid);
		btnBid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TODO ERROR Handler**************************
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
				// TODO ! ERROR Handler***********************
				setMakeBid();
			}
		});
		
		txtCarType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection the filter dialog never opens, since confirming it would
				// start a new request.
				if(!GCarApplication.getInstance().isConnectInternet()){
					GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
				}else{
					try{
						setFilterCarType();
					}catch(Exception e){
						GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
					}
				}
			}
		});
		txtRange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					setRangeDialog();
				}catch(Exception e){
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		});
		// Without a map the button and label listeners above still work, but long-press and
		// info-window taps are never wired.
		if(googleMap == null){
			return;
		}
		// A long-press replaces the pickup: the map is cleared, drivers are redrawn from
		// jsonArrayPin, the point is reverse-geocoded, and a green pickup marker is added there if
		// an address comes back.
		googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener(){
			@Override
			public void onMapLongClick(LatLng latLng){
				if(!GCarApplication.getInstance().isConnectInternet()){
					GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
				}else{
					
					// Dismissed after the geocode attempt, on the success path and after an
					// IOException alike.
					final ProgressDialog progressDialog 					=			GCarApplication.getInstance().getProgressDialog(activity);
					
					if (googleMap!=null){
						try{
							// clear() also removes the old pickup marker, so after a long-press
							// only the new pickup, if any, is shown.
							googleMap.clear();
							getPinByMap();
						}catch(JSONException e){
							e.printStackTrace();
							GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
						}
					}
					
					Geocoder geoCoder 										=			new Geocoder(activity, Locale.ENGLISH);
					// Changes the process-wide default locale, so later Geocoders created with
					// Locale.getDefault() also use en_US.
					Locale.setDefault(new Locale("en", "US"));

					String pickAdd 											=			"";

					try{	
						// Asks for at most one address for the pressed point.
						List<Address> addresses    							= 			geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1);

						Log.e("addresses", "=>"+addresses);
						if(addresses != null && addresses.size() > 0 ){

							Log.e("addresses", "=>"+addresses);
							String getAddressLine0 							= 			addresses.get(0).getAddressLine(0);
							String getAddressLine1 							= 			addresses.get(0).getAddressLine(1);
							Log.e("city", "=>"+getAddressLine1);
							String getAddressLine2   						= 			addresses.get(0).getAddressLine(2);
							Log.e("getAddressLine2", "=>"+getAddressLine2);

							// Lines that are null, empty or the text "null" are skipped; example:
							// "12 High St", "Leeds" and a null third line give "12 High St,Leeds".
							if(getAddressLine0 != null && !getAddressLine0.equalsIgnoreCase("") && !getAddressLine0.equalsIgnoreCase("null")){
								pickAdd										=			getAddressLine0;
							}
							if(getAddressLine1 != null && !getAddressLine1.equalsIgnoreCase("") && !getAddressLine1.equalsIgnoreCase("null")){
								pickAdd										=			pickAdd+","+getAddressLine1;
							}
							if(getAddressLine2 != null && !getAddressLine2.equalsIgnoreCase("") && !getAddressLine2.equalsIgnoreCase("null")){
								pickAdd										=			pickAdd+","+getAddressLine2;
							}
						
							// Only a usable address updates the Constants pickup; otherwise the
							// previous pickup values stay and the user is told the spot is
							// unavailable.
							if(pickAdd != null && !pickAdd.equalsIgnoreCase("") && !pickAdd.equalsIgnoreCase("null")){

								Constants.str_pickupAddress					=			pickAdd;

								Constants.str_pickupLatitude				=			String.valueOf(latLng.latitude);

								Constants.str_pickupLongLatitude			=			String.valueOf(latLng.longitude);
								
								// This marker is not added to dataFilter, so tapping its info
								// window shows no driver dialog.
								googleMap.addMarker(new MarkerOptions()
								.position(latLng)
								.title(pickAdd)
								.snippet("Pickup Point")
								.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

							}else{
								GCarApplication.getInstance().setShowDialog(activity, "Sorry..", "This Address not avilable for pickup and dorp with GCar Dirvers..!");
							}

						}else{
							GCarApplication.getInstance().setShowDialog(activity, "Sorry..", "This location not avilable for pickup and dorp with GCar Dirvers..!");
						}

					}catch(IOException e){
						e.printStackTrace();
						GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
					}

					progressDialog.dismiss();
				}
			}
		});
		
		// Opens the details dialog for the driver whose marker info window was tapped.
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
			
			@Override 
			public void onInfoWindowClick(Marker marker){
				if(!GCarApplication.getInstance().isConnectInternet()){
					GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
				}else{
					try{
						// Markers not in dataFilter give null here, which setDriverInfoDialog
						// ignores.
						jsonObjectFilter 								=			dataFilter.get(marker);
					}catch(Exception e){
						e.printStackTrace();
						GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
					}
					
					try{
						setDriverInfoDialog(jsonObjectFilter);
					}catch(JSONException e){
						e.printStackTrace();
						GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
					}
				}
			}
		});
	}

	/**
	 * Puts the job's stored pickup back as the current pickup and draws it as a green marker
	 * centred at zoom 15; called from init and again after a filter change clears the map.
	 */
	private void setPickupMarker(){
		// TODO ERROR Handler**************************
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// TODO ! ERROR Handler***********************
		
		double editPickLat													=			Double.parseDouble(selectedCustomerHistoryVo.getPickupLatitude());
		// Double.parseDouble throws if either stored coordinate is not numeric, and that is not
		// caught here.
		double editPickLng													=			Double.parseDouble(selectedCustomerHistoryVo.getPickupLongitude());

		LatLng latLngEdit													=			new LatLng(editPickLat, editPickLng);

		// This overwrites any long-press pickup with the job's stored pickup, address and
		// coordinates together.
		Constants.str_pickupAddress											=			selectedCustomerHistoryVo.getPickAdd();
		Constants.str_pickupLatitude										=			String.valueOf(editPickLat);
		Constants.str_pickupLongLatitude									=			String.valueOf(editPickLng);
		// The geocoded text is only the marker title; the address used for the bid is the job's
		// stored one set above.
		Geocoder geoCoder 													= 			new Geocoder(activity, Locale.getDefault());
		Locale.setDefault(new Locale("en", "US"));

		// Stays empty when no address is found or geocoding fails, giving the marker an empty
		// title.
		String pickAddd 													=			"";
		try{	
			List<Address> addresses    										= 			geoCoder.getFromLocation(latLngEdit.latitude, latLngEdit.longitude, 1);

			if(addresses != null && addresses.size() > 0){
				
				String getAddressLine0 										= 			addresses.get(0).getAddressLine(0);
				String getAddressLine1 										= 			addresses.get(0).getAddressLine(1);
				String getAddressLine2 										= 			addresses.get(0).getAddressLine(2);

				pickAddd 													=           getAddressLine0+", "+getAddressLine1+", "+getAddressLine2;
			}
		}catch(IOException e){
			e.printStackTrace();
			GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
		}
		// With no map the Constants pickup is already set, so the bid button can still go ahead.
		if(googleMap == null){
			return;
		}
		googleMap.addMarker(new MarkerOptions()
		.position(latLngEdit)
		.title(pickAddd)
		.snippet("Pickup Point")
		.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
		// to focus movable the view
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLngEdit));
		// to focus animatable the view
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(intSinglePlaceZoom), 1500, null);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The action-bar home arrow leaves through setFinish; other items go to the superclass.
		switch (menuItem.getItemId()) {

		case android.R.id.home:

			// TODO ERROR Handler**************************
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			// TODO ! ERROR Handler***********************
			setFinish();
			return true;

		default:
			return super.onOptionsItemSelected(menuItem);
		}

	}
	
	/**
	 * Asks the server for drivers near the device's GPS position from Constants, not near the
	 * pickup, filtered by getFilterCarId; userId comes from preferences with an empty default.
	 */
	private void getCustomerDriverList(){
		if(!GCarApplication.getInstance().isConnectInternet()){
			GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
		}else{
			try{
				String						  	userId												=				"";
				userId 															=				SharedPrefrenceUtil.getPrefrence(activity, "userId","");
				
				Map<String, Object> params 										= 				new HashMap<String, Object>();
				params.put("userId", 															userId);
				params.put("currentLatitude", 													Constants.gpsLatitude);
				params.put("currentLongitude", 													Constants.gpsLongitude);
				params.put("carType", 															getFilterCarId);


				Log.e("REPIT getFilterCarId", "===>"+getFilterCarId);
				Log.e("REPIT JOB", "params>"+params.toString());

				// The response is handled in the callback set up by setGET_DRIVERS_CUSTOMER_API.
				setGET_DRIVERS_CUSTOMER_API(WebServiceURL.GET_DRIVERS_CUSTOMER, params);

			}catch(Exception e){
				e.printStackTrace();
				GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
			}
		}
	}
	
	private void setGET_DRIVERS_CUSTOMER_API(String url, Map<String, Object> parms){
		AQuery mAQuery 															=			new AQuery(activity);
		// The progress dialog from the application is attached to this request through AQuery.
		mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>(){
			
			@SuppressLint("DefaultLocale") @Override 
			public void callback(String url, JSONObject object, AjaxStatus status){
				try{
					// A null or empty response does nothing. An accepted reply looks like
					// {"data":{"Message":..,"Success":"1","details":[..]}}; a missing "Message"
					// throws even though its value is unused.
					if(object != null && object.length() > 0){

					Log.e("", "Response>>"+object.toString());

					JSONObject jsonObjectData 								= 			object.getJSONObject("data");
					jsonObjectData.getString("Message");	
					String strSuccess 										= 			jsonObjectData.getString("Success");
					// Any Success other than "1" leaves jsonArrayPin and the map as they were.
					if(strSuccess.equalsIgnoreCase("1")){
						jsonArrayPin 										=			jsonObjectData.getJSONArray("details");
						getPinByMap();
					 }
					}
				}catch(JSONException e){	
					e.printStackTrace();
					GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
				}
			}
		});
	}
	
	/**
	 * Adds one marker per driver with an icon chosen by carType and records it in dataFilter. A
	 * null or empty list changes nothing, and a driver missing any read key throws JSONException,
	 * leaving only the markers already added.
	 */
	private void getPinByMap() throws JSONException{
		if(googleMap != null && jsonArrayPin != null && jsonArrayPin.length() > 0){
			dataFilter 															=				new HashMap<Marker, JSONObject>();

			for(int i=0; i<jsonArrayPin.length(); i++){
				JSONObject jsonObject 											=				jsonArrayPin.getJSONObject(i);
				// Used as the marker title; the marker snippet is left empty.
				String snippet 													= 				jsonObject.getString("firstName")+" "+jsonObject.getString("secondName");
				LatLng latLng 													=  				new LatLng(Double.parseDouble(jsonObject.getString("currentLatitude")), Double.parseDouble(jsonObject.getString("currentLongitude")));
				// The camera moves for every driver, so it ends on the last driver in the list at
				// zoom 12, animated over 2000 ms.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, intLargeMultiplePlaceZoom));
				googleMap.animateCamera(CameraUpdateFactory.zoomIn());
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(intLargeMultiplePlaceZoom), 2000, null);
				String carType 													=				jsonObject.getString("carType");
				// Codes "0" to "4" each have their own icon; any other carType gets no marker and
				// no dataFilter entry.
				if(carType.equalsIgnoreCase("0")){
					Marker location_marker 										=				googleMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.texi))
					.position(latLng)
					.title(snippet)
					.snippet(""));
					dataFilter.put(location_marker, 							jsonObject);
				}
				if(carType.equalsIgnoreCase("1")){
					Marker location_marker 										=				googleMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.executivetaxi))
					.position(latLng)
					.title(snippet)
					.snippet(""));
					dataFilter.put(location_marker, 							jsonObject);
				}
				if(carType.equalsIgnoreCase("2")){
					Marker location_marker 										=				googleMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.van))
					.position(latLng)
					.title(snippet)
					.snippet(""));
					dataFilter.put(location_marker, 							jsonObject);
				}
				if(carType.equalsIgnoreCase("3")){
					Marker location_marker 										=				googleMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.bigvan))
					.position(latLng)
					.title(snippet)
					.snippet(""));
					dataFilter.put(location_marker, 							jsonObject);
				}
				if(carType.equalsIgnoreCase("4")){
					Marker location_marker 										=				googleMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.gcarr))
					.position(latLng)
					.title(snippet)
					.snippet(""));
					dataFilter.put(location_marker, 							jsonObject);
				}
			}
		}
	}
	
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// A dialog still showing is dismissed so it does not outlive the activity's window.
		dialogDismiss();
	}

	private void dialogDismiss(){
		if(dialogAvatar != null && dialogAvatar.isShowing()){
			dialogAvatar.dismiss();
		}
	}
	
	/**
	 * Builds a new dialog on each tap and fills it from the driver JSON; any missing key throws
	 * JSONException, which the info-window listener shows as an error.
	 */
	private void setDriverInfoDialog(JSONObject jsonObjectFilter) throws JSONException{
		if(jsonObjectFilter != null){

			dialogAvatar 													=			new Dialog(activity, R.style.account_dialog);
			dialogAvatar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			dialogAvatar.setContentView(R.layout.dialog_driver_by_map);
			dialogAvatar.setCancelable(true);
			dialogAvatar.setCanceledOnTouchOutside(true);
			Window mWindow 													= 			dialogAvatar.getWindow();
			WindowManager.LayoutParams mLayoutParams 						= 			mWindow.getAttributes();
			mLayoutParams.gravity 											= 			Gravity.CENTER;
			mWindow.setAttributes(mLayoutParams);

			RatingBar driver_ratingbar										= 			(RatingBar)dialogAvatar.findViewById(R.id.driver_ratingbar);
			NetworkImageView imgDriver 										= 			(NetworkImageView)dialogAvatar.findViewById(R.id.dialog_driver_by_map_imageview_driver);
			TextView txtDriverName 											= 			(TextView)dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_driver_name);
			TextView txtDriverEmail 										= 			(TextView)dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_driver_emailadd);
			TextView txtDriverMob 											= 			(TextView)dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_mobilenumber);
			TextView txtDriverCarNumber 									= 			(TextView)dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_carNumber);
			TextView txtDriverExp 											= 			(TextView)dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_drivingExperience);
			TextView txtDriverCar 											= 			(TextView)dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_car);
			TextView txtDriverCarMakeModel 									= 			(TextView)dialogAvatar.findViewById(R.id.dialog_driver_by_map_textview_vihiclemakemodel);

			// The rating is an average. Example: "4.5" shows four stars.
			int getRat														=			(int) jsonObjectFilter.getDouble("rating");

			driver_ratingbar.setRating(getRat);
			driver_ratingbar.setEnabled(false);

			String photo										 			= 			jsonObjectFilter.getString("photo");
		
			// An empty photo URL skips loading and leaves the layout's own image.
			if(photo != null && photo.length() > 0){
				setOnlineImageRequest(imgDriver, photo);
			}

			String name														= 			jsonObjectFilter.getString("firstName")+" "+jsonObjectFilter.getString("secondName");
			txtDriverName.setText(name);
			txtDriverEmail.setText("Email: "+jsonObjectFilter.getString("emailAddress"));
			txtDriverMob.setText("Mobile: "+jsonObjectFilter.getString("mobileNumber"));
			txtDriverCarNumber.setText("Vehicle Registration: "+jsonObjectFilter.getString("carReg"));
			txtDriverCarMakeModel.setText("Vehicle Make And Model: "+jsonObjectFilter.getString("carNumber"));
			txtDriverExp.setText("Driving experience: "+jsonObjectFilter.getString("drivingExperience"));

			String carType													=			jsonObjectFilter.getString("carType");
			String car 														=			"Car Type";
			
			// Same codes as the icons in getPinByMap; an unknown code leaves the layout's default
			// text.
			if(carType.equalsIgnoreCase("0")){
				txtDriverCar.setText(car+": Taxi");
			}else if(carType.equalsIgnoreCase("1")){
				txtDriverCar.setText(car+": Executive Taxi");
			}else if(carType.equalsIgnoreCase("2")){
				txtDriverCar.setText(car+": Van");
			}else if(carType.equalsIgnoreCase("3")){
				txtDriverCar.setText(car+": Big Van");
			}else if(carType.equalsIgnoreCase("4")){
				txtDriverCar.setText(car+": Car");
			} 

			dialogAvatar.show();
		}
	}
	
	/**
	 * Sets the URL on the NetworkImageView and also fetches it through the shared ImageLoader;
	 * when a bitmap arrives it is resized to 100x100, rounded and set over the plain image. Load
	 * errors are ignored.
	 */
	private void setOnlineImageRequest(final NetworkImageView imgNetWorkView,String URL_IMAGE){

		//TODO ERROR Handler**************************
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		//TODO ! ERROR Handler***********************

		ImageLoader imageLoader											=	    GCarApplication.getInstance().getImageLoader();

		imgNetWorkView.setImageUrl(URL_IMAGE,imageLoader);
		imageLoader.get(URL_IMAGE, new ImageLoader.ImageListener(){

			@Override
			public void onErrorResponse(VolleyError error){
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate){
				// Volley can call onResponse straight away with a null bitmap when the image is
				// not cached, so only a real bitmap is used.
				if(response.getBitmap() != null){
					Bitmap bit									    = 		GCarApplication.getInstance().getResizedBitmap(response.getBitmap(),100, 100);
					Bitmap roundBit									    = 		GCarApplication.getInstance().getRoundedCornerBitmap(bit, false);
					imgNetWorkView.setImageBitmap(roundBit);
				}
			}
		});
	}
	
	/**
	 * Opens CustMakeBidActivity with the job, isNewJob and the current Constants pickup address
	 * and coordinates, but only when a range and a pickup address are set.
	 */
	private void setMakeBid(){
		
		if(selectedRange.equalsIgnoreCase("")){
			GCarApplication.getInstance().setShowDialog(activity, "", "Please select range");
		}else if(!Constants.str_pickupAddress.equalsIgnoreCase("")){
			// TODO ERROR Handler**************************
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			// TODO ! ERROR Handler***********************
			Intent intent  													= 			new Intent(activity, CustMakeBidActivity.class);
			intent.putExtra("selectedCustomerHistoryVo", 							selectedCustomerHistoryVo);
			intent.putExtra("isNewJob", 											isNewJob);
			intent.putExtra("newpikupaddres", 										Constants.str_pickupAddress);
			intent.putExtra("addJobNewLatitude", 									Constants.str_pickupLatitude);
			intent.putExtra("addJobNewLongitude",									Constants.str_pickupLongLatitude);
			activity.startActivity(intent);
		}else{
			GCarApplication.getInstance().setShowDialog(activity, "Sorry..", "This Address not avilable for pickup and dorp with GCar Dirvers..!");
		}
	}

	
	private void setFilterCarType(){

		AlertDialog.Builder builder 								 		= 			new AlertDialog.Builder(activity);
		builder.setTitle(TITLE_CAR_TYPE);
		builder.setMultiChoiceItems(strArrayCarType, selectedItems,  new  DialogInterface.OnMultiChoiceClickListener() {

			@Override 
			public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked){
				// Toggles from membership in seletedItems rather than isChecked, keeping the
				// position list, the name list and the boolean array in step.
				if (! seletedItems.contains(indexSelected)) {

					seletedItems.add(indexSelected);
					seletedItemsName.add(strArrayCarType[indexSelected]);
					selectedItems[indexSelected]						=			true;
				}else{
					// Else, if the item is already in the array, remove it
					seletedItemsName.remove(strArrayCarType[indexSelected]);
					// Integer.valueOf removes the matching value; passing the int itself would
					// remove by list position instead.
					seletedItems.remove(Integer.valueOf(indexSelected));
					selectedItems[indexSelected]						=			false;
				}
			}
		}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id){
				if(!GCarApplication.getInstance().isConnectInternet()){
					GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
				}else{
					// The lists are rebuilt in click order. Example: ticking Car then Taxi gives
					// "4, 0" and "Car, Taxi". Ticking nothing falls back to "0, 4" and the plain
					// title.
					getFilterCarId   										= 			"";
					getFilterCarName 										= 			"";
					if(seletedItems != null && seletedItems.size()>0){
						for(Integer get_value : seletedItems){
							
							if(getFilterCarId.equalsIgnoreCase("")){
								getFilterCarId  							= 			strArrayCarTypeId[get_value];
							}else{
								getFilterCarId  							= 			getFilterCarId+", "+strArrayCarTypeId[get_value];
							}
						}
						for(String stringNames : seletedItemsName){
							if(getFilterCarName.equalsIgnoreCase("")){
								getFilterCarName 							= 			stringNames;
							}else{
								getFilterCarName 							= 			getFilterCarName+", "+stringNames;
							}
						}
					}else{
						getFilterCarId										= 			"0, 4";
						getFilterCarName									= 			TITLE_CAR_TYPE;
						seletedItems.clear();
					}
					// The label shows the joined names, or TITLE_CAR_TYPE when nothing was ticked.
					txtCarType.setText(getFilterCarName);
					// Clearing wipes the pickup marker too, so the job's pickup is drawn and
					// chosen again before the driver list is fetched again.
					if (googleMap!=null){
						googleMap.clear();
					}
					
					// Re-setting the pickup from the job also discards any long-press pickup.
					setPickupMarker();

					getCustomerDriverList();
				}
				// Dismissed in both branches, so OK without a connection closes the dialog but
				// keeps the previous filter.
				dialog.dismiss();
			}
		}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id){
				// Cancel discards ticks made in the dialog by rebuilding all three selections from
				// the last confirmed getFilterCarId. Example: "0, 4" checks both entries again.
				// Each id is looked up in strArrayCarTypeId for its position.
				if(getFilterCarId.length() > 0){
					seletedItems.clear();
					seletedItemsName.clear();
					selectedItems 											= 			new boolean[strArrayCarType.length]; 
					String[] filterIds 										= 			getFilterCarId.split(", ");     
					if(filterIds != null && filterIds.length > 0){
						for(int i=0; i<filterIds.length; i++){
							// Maps an id back to its position; example: "4" gives 1, which ticks
							// "Car".
							int idNameIndex 								= 			Arrays.asList(strArrayCarTypeId).indexOf(filterIds[i]);
							selectedItems[idNameIndex]						= 			true;
							seletedItems.add(idNameIndex);
							seletedItemsName.add(strArrayCarType[idNameIndex]);
						}
					}
				}
				dialog.dismiss();
			}
		});    
		AlertDialog dialog 												 = 			builder.create();
		dialog.show();
	}

	
	/**
	 * Picking a range applies it and closes the dialog at once, with no OK button; it updates the
	 * label and the application's stored range but does not fetch drivers again.
	 */
	private void setRangeDialog(){
		AlertDialog.Builder builder 										= 			new AlertDialog.Builder(activity);
		builder.setTitle(TITLE_RANGE);
		// Kilometre choices; the tapped index is kept so the next opening shows it ticked.
		final CharSequence[] choiceList 									= 			{ "10", "20", "30", "40", "50", "60" };
		builder.setSingleChoiceItems(choiceList, intRangeSelected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intRangeSelected 											= 			which;
				selectedRange   											= 			choiceList[intRangeSelected].toString();
				GCarApplication.getInstance().setSelectedCustRange(selectedRange);
				txtRange.setText(TITLE_RANGE+": "+selectedRange);
				dialog.dismiss();
			}
		});
		AlertDialog alert 													= 			builder.create();
		alert.show();
	}
}
