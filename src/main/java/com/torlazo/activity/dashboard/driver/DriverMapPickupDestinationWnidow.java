/*
 * Shows a job's pickup and drop-off points on a map. init sets up the map, reads the two addresses
 * and four coordinate strings from the intent extras, and, only when the map is available, places
 * a green pickup marker and then a red drop-off marker. Each marker step moves the camera to its
 * point and zooms, so the view ends on the drop-off. The return button, the back key and the Up
 * arrow all close the screen through setFinish.
 */
package com.torlazo.activity.dashboard.driver;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.application.GCarApplication;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class DriverMapPickupDestinationWnidow extends MasterActionBarActivity {

	private Intent intent;
	String  pickupaddress, destaddress;
	String PickLetPoint, PickLongPoint, DestLetPoint, DestLongPoint;
	private Button btn_return;
	private double pickupLatitude, pickupLongitude, destLatitude,
			destLongitude;
	public static double doubleDestiLat = 0.0, doubleDestiLong = 0.0;
	private boolean isEditOrRepeat = false;
	private GoogleMap googleMap;
	private LatLng latLngStart;
	private DriverMapPickupDestinationWnidow activity;
	/**
	 * Zoom level used by both marker steps when the camera animates onto a point.
	 */
	private int intSinglePlaceZoom = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		setContentView(R.layout.activity_driver_map_pickup_dest_window);
		init();
	}

	/**
	 * init
	 */
	private void init() {

		activity = this;
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		GCarApplication.getInstance().setActionBar(activity,true);
		final SupportMapFragment mapFragments = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.activity_driver_map_point_window);
		// getMap can return null when the map is not ready, so the map settings and both markers
		// are guarded by the null checks below.
		googleMap = mapFragments.getMap();
		if (googleMap != null) {

			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.setMyLocationEnabled(true);
			UiSettings uiSettings = googleMap.getUiSettings();
			uiSettings.setCompassEnabled(true);
			uiSettings.setZoomControlsEnabled(true);
			uiSettings.setRotateGesturesEnabled(false);
		}

		intent = getIntent();
		// The coordinates arrive as strings and are parsed only when the markers are placed.
		pickupaddress = intent.getExtras().getString("pickupaddress");
		destaddress = intent.getExtras().getString("destaddress");
		PickLetPoint = intent.getExtras().getString("PickLetPoint");
		PickLongPoint = intent.getExtras().getString("PickLongPoint");
		DestLetPoint = intent.getExtras().getString("DestLetPoint");
		DestLongPoint = intent.getExtras().getString("DestLongPoint");

		// Pickup is drawn before drop-off, and because both steps move the camera, the screen ends
		// centred on the drop-off point.
		if (googleMap != null) {
			getStartPoint();
			getDestPoint();
		}

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * getStartPoint
	 */
	private void getStartPoint() {

		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		// parseDouble throws on a null or malformed value and nothing here catches it; "12.97"
		// parses to 12.97.
		pickupLatitude = Double.parseDouble(PickLetPoint);
		pickupLongitude = Double.parseDouble(PickLongPoint);
		latLngStart = new LatLng(pickupLatitude, pickupLongitude);
		// The marker title is the address the application helper looks up for these coordinates.
		final String starAddressStart = GCarApplication
				.getInstance().getAddress(pickupLatitude,
						pickupLongitude);

		googleMap.addMarker(new MarkerOptions().position(latLngStart)
				.title(starAddressStart).snippet("Pick Up Point")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
		// Jumps straight to the point, then animates the zoom to level 12 over 1500 ms with no
		// completion callback.
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLngStart));
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(intSinglePlaceZoom),
				1500, null);
	}

	/**
	 * getDestPoint
	 */
	private void getDestPoint() {

		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		destLatitude = Double.parseDouble(DestLetPoint);
		destLongitude = Double.parseDouble(DestLongPoint);
		// latLngStart is reused for the drop-off, overwriting the pickup position kept there.
		latLngStart = new LatLng(destLatitude, destLongitude);
		final String starAddressdest = GCarApplication
				.getInstance().getAddress(destLatitude,
						destLongitude);

		googleMap.addMarker(new MarkerOptions().position(latLngStart)
				.title(starAddressdest).snippet("Drop Off Point")
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLngStart));
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(intSinglePlaceZoom),
				1500, null);
	}

	@Override
	public void onBackPressed() {
		// Back goes through setFinish rather than the default back handling; the return button
		// calls this method as well.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
		setFinish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
			setFinish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
