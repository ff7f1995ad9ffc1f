/*
 * Lets the user pick a drop-off point on a Google map for a booking whose pickup coordinates
 * arrive as intent extras. onCreate calls init, which sets up the map, centres it on the current
 * position through setCurrentLocation, and draws the pickup marker. It also draws a first end
 * marker: the stored destination when editing or repeating, otherwise the current position. A long
 * press on the map, or a typed address sent with the find button, clears the map, redraws the
 * pickup marker, reverse-geocodes the chosen point into a comma-joined address and writes
 * coordinates and address into static Constants fields. Continue, Back and the home arrow all
 * leave through the inherited setFinish.
 */
package com.torlazo.activity.dashboard.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.service.GPSTracker;
import com.torlazo.utils.Constants;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Exit handling comes from MasterActionBarActivity: every way out of this screen calls its
 * setFinish rather than finishing directly.
 */
public class CustGoogleMapDestinationPointActivity extends MasterActionBarActivity {

    /** MasterActionBar Activity */
    private CustGoogleMapDestinationPointActivity activity;

    /** GoogleMap */
    private GoogleMap googleMap;

    private int intSinglePlaceZoom = 12;

    /** Start and end points */
    private LatLng latLngEnd, latLngStart;

    String strPickupTime, strDeliveryTime ;
    public static final String MY_PREFS_NAME = "Reg";

    /** OutSide Activity (For Edit Button or Repect Booking) */
    private boolean isEditOrRepeat = false;

    //Views
    private Button btn_continue;
    private TextView btn_find;
    private EditText edt_search;

    int int_Delivery, int_psize;
    String  getFilterCarName, getFilterCarId;
    Bug_Repoter un = null;
    String getsd, geted, searchAddress="";
    double getPickupLet, getPickupLang;
    /**
     * Text of the current position chosen by setCurrentLocation; init parses both for a new
     * booking's end point, so they stay empty until that method has run.
     */
    String gpsLat = "", gpsLong = "";
    Throwable throwable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the layout and init so any crash during setup reaches Bug_Repoter; the
        // handler is process-wide and applies to every thread.
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
        setContentView(R.layout.activity_cust_google_map_dest);
        try {
            // A failure in init is only printed, leaving the screen with whatever setup finished
            // before it.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set actionbar, Handle Controls
     */
    @SuppressWarnings("deprecation")
    private void init() {
        // getMap is deprecated, hence the suppression above; a runtime exception in this block
        // jumps to the outer catch and skips every later step, listener registration included.
        try {
            activity = this;
            GCarApplication.getInstance().setActionBar(activity, true);

            // GoogleMap
            googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.activity_google_map_mapview)).getMap();
            if (googleMap != null) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.setMyLocationEnabled(true);
                UiSettings uiSettings = googleMap.getUiSettings();
                uiSettings.setCompassEnabled(true);
                uiSettings.setZoomControlsEnabled(true);
                // Rotation is turned off so the map always stays north-up.
                uiSettings.setRotateGesturesEnabled(false);
            }

            btn_continue = (Button) findViewById(R.id.btn_continue);
            btn_find = (TextView) findViewById(R.id.btn_find);
            edt_search = (EditText) findViewById(R.id.edt_search);

            // These are read before setPickupMarker runs further down, because it places the pickup
            // marker from them. Bundle.getDouble returns 0.0 when a key is absent.
            getPickupLet = getIntent().getExtras().getDouble("makebidletpickpoint");
            getPickupLang = getIntent().getExtras().getDouble("makebidlngpickpoint");
            // Passes the map's own last location as a fallback, and must run before the end-point
            // block below, which parses the gpsLat and gpsLong this call fills in.
            setCurrentLocation(googleMap == null ? null : googleMap.getMyLocation());

            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Continue behaves exactly like Back; the destination is already stored in
                    // Constants by the time the user taps it.
                    onBackPressed();
                }
            });

            edt_search.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Configuration config = getResources().getConfiguration();
                    // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is available, so focus is
                    // enough; otherwise the soft keyboard is forced open.
                    if(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
                        v.requestFocusFromTouch();
                    }else{
                        v.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);

                    // Keeps only the text before the first ", ", so "Main Street, Dublin, Ireland"
                    // becomes "Main Street"; split always returns at least one element, even for
                    // empty text.
                    String[] array = edt_search.getText().toString().split(", ");
                    edt_search.setText(array[0]);
                    }
                    // Returning false lets the EditText still handle the touch itself, such as
                    // placing the cursor.
                    return false;
                }
            });


            btn_find.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
                    if (googleMap != null) {
                        googleMap.clear();
                    }

                    // The country suffix is added before geocoding, turning "Main Street" into
                    // "Main Street, Ireland"; text that already contains ", Ireland" skips the
                    // lookup, after the clear above has already run.
                    if (!edt_search.getText().toString().contains(", Ireland")) {
                        searchAddress = edt_search.getText().toString() + ", Ireland";
                        getLocationFromAddress(activity, searchAddress);
                    }
                }
            });

            try {
                // getBoolean yields false when the key is absent, which selects the new-booking
                // branch below.
                isEditOrRepeat = getIntent().getExtras().getBoolean("isEditOrRepeat");
                setPickupMarker();
            } catch (Exception ex) {
                // Shows the exception text in a dialog and carries on with the rest of init.
                GCarApplication.getInstance().setShowDialog(activity, "ERROR", ex.toString());
            }

            try
            {
                // Edit or repeat reuses the destination kept in Constants from before and marks it
                // red; a new booking takes the current position and marks it green.
                if (isEditOrRepeat)
                {
                    latLngEnd = new LatLng(Constants.double_DestinationLattitude, Constants.double_DestinationLongLttitude);
                    String starAddressEnd = GCarApplication.getInstance().getAddress(Constants.double_DestinationLattitude, Constants.double_DestinationLongLttitude);
                    starAddressEnd = starAddressEnd + "\n End point";
                    googleMap.addMarker(new MarkerOptions().position(latLngEnd).title(starAddressEnd).snippet("")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                }
                else
                {
                    // Use the current position that setCurrentLocation chose as the end point
                    Constants.double_DestinationLattitude = Double.parseDouble(gpsLat);
                    // A new booking starts with the current position as its destination. A
                    // value that Double.parseDouble cannot read throws here, and the catch below
                    // skips the end marker.
                    Constants.double_DestinationLongLttitude = Double.parseDouble(gpsLong);
                    latLngEnd = new LatLng(Constants.double_DestinationLattitude, Constants.double_DestinationLongLttitude);
                    String starAddressEnd = GCarApplication.getInstance().getAddress(Constants.double_DestinationLattitude, Constants.double_DestinationLongLttitude);
                    starAddressEnd = starAddressEnd + "\n End point";
                    googleMap.addMarker(new MarkerOptions().position(latLngEnd).title(starAddressEnd).snippet("")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                }
            }catch (Exception e) { e.printStackTrace();
                // On a failure here the Bug_Repoter handler is installed again and init continues.
                Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
            }

            googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener()
            {
                @Override
                public void onMapLongClick(LatLng latLng)
                {   try
                    {

                    // With no connection only a dialog appears; the markers and the stored
                    // destination are left as they were.
                    if (!GCarApplication.getInstance().isConnectInternet()) {
                        GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
                    } else {
                        if (googleMap != null) {
                            // clear removes every marker, including the previous drop-off, so the
                            // pickup marker is drawn again straight after.
                            googleMap.clear();
                        }
                        setPickupMarker();

                        ProgressDialog mProgressDailog = GCarApplication.getInstance().getProgressDialog(activity);
                        Geocoder mGeocoder = new Geocoder(activity, Locale.ENGLISH);
                        // This changes the process-wide default locale, so later Locale.getDefault
                        // calls, such as the one in setCurrentLocation, see en-US.
                        Locale.setDefault(new Locale("en", "US"));

                        String locationAddress = "";

                        try {
                            List<Address> addressList = mGeocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                            if (addressList != null && addressList.size() > 0) {
                                String line_1 = addressList.get(0).getAddressLine(0);
                                String line_2 = addressList.get(0).getAddressLine(1);
                                String line_3 = addressList.get(0).getAddressLine(2);

                                // Address lines that are null, empty or the literal "null" are
                                // skipped and the rest joined with commas: "1 Main St", null,
                                // "Dublin" gives "1 Main St,Dublin", while a missing first line
                                // with "Dublin" second gives ",Dublin", which still passes the
                                // check below.
                                if (line_1 != null && !line_1.equalsIgnoreCase("") && !line_1.equalsIgnoreCase("null")) {
                                    locationAddress = line_1;
                                }

                                if (line_2 != null && !line_2.equalsIgnoreCase("") && !line_2.equalsIgnoreCase("null")) {
                                    locationAddress += "," + line_2;
                                }

                                if (line_3 != null && !line_3.equalsIgnoreCase("") && !line_3.equalsIgnoreCase("null")) {
                                    locationAddress += "," + line_3;
                                }

                                if (locationAddress != null && !locationAddress.equalsIgnoreCase("") && !locationAddress.equalsIgnoreCase("null"))
                                {
                                    // The destination is kept in static Constants as doubles, as
                                    // strings and as an address, so it outlives this activity once
                                    // setFinish runs.
                                    Constants.double_DestinationLattitude = latLng.latitude;
                                    Constants.double_DestinationLongLttitude = latLng.longitude;

                                    Constants.str_DestinationLattitude = String.valueOf(latLng.latitude);
                                    Constants.str_DestinationLongLttitude = String.valueOf(latLng.longitude);

                                    Constants.str_destinationAddress = locationAddress;
                                    googleMap.addMarker(new MarkerOptions().position(latLng).title(Constants.str_destinationAddress).snippet("Drop Off Point")
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                                } else {
                                    // Reached when the first result had no usable address line at
                                    // all.
                                    GCarApplication.getInstance().setShowDialog(activity, "Sorry..", "This Address not avilable for pickup and dorp with GCar Dirvers..!");
                                }
                            } else {
                                GCarApplication.getInstance().setShowDialog(activity, "Sorry..", "This location not avilable for pickup and dorp with GCar Dirvers..!");
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            GCarApplication.getInstance().setShowDialog(activity, "ERROR", ex.toString());
                        }
                        // Dismissed on every path that gets this far: success, no usable address,
                        // no result, or an IOException.
                        mProgressDailog.dismiss();
                    }


                    }catch (Exception e) { e.printStackTrace(); }



                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the current position in priority order: the tracker values in Constants when usable,
     * then the map's location argument, then the Dublin constants. It stores the result in gpsLat
     * and gpsLong and centres the map there.
     */
    private void setCurrentLocation(Location location)
    {
        String latitude ="", longitude= "";
        GPSTracker gps = new GPSTracker(activity);
        gps.getLocation();

        // "0.0" or an empty string in either tracker value is treated as having no fix.
        if (!Constants.gpsLatitude.equalsIgnoreCase("0.0") && !Constants.gpsLongitude.equalsIgnoreCase("0.0") && !Constants.gpsLatitude.equals("") && !Constants.gpsLongitude.equals(""))
        {   latitude = Constants.gpsLatitude;
            longitude = Constants.gpsLongitude;
        }else{
            // The toast appears whenever the tracker values are unusable, even when the map
            // location then fills the gap.
            Toast.makeText(activity, "Location can't be retrieved", Toast.LENGTH_LONG).show();
            if (location != null)
            {   latitude = location.getLatitude() + "" ;
                longitude = location.getLongitude() + "";
            }else
            {
                //Set latitude Dublin
                 latitude = Constants.gpsLatitude_dublin + "";
                longitude =   Constants.gpsLongitude_dublin +"";
            }
        }

        // Kept as text; init parses these again when it places a new booking's end marker.
        gpsLat = latitude;
        gpsLong = longitude;

        LatLng currentLatlng = new LatLng(Double.parseDouble(gpsLat), Double.parseDouble(gpsLong));

		// Locale.getDefault is read before the setDefault on the next line, so the first call may
		// use the device locale and later ones en-US.
		Geocoder mGeocoder = new Geocoder(activity, Locale.getDefault());
		Locale.setDefault(new Locale("en", "US"));

		String locationAddress =  "";

		try {
			List<Address> addressList = mGeocoder.getFromLocation(currentLatlng.latitude, currentLatlng.longitude, 1);
			if (addressList != null && addressList.size() > 0)
            {
                String line_1 = addressList.get(0).getAddressLine(0);
                String line_2 = addressList.get(0).getAddressLine(1);
                String line_3 = addressList.get(0).getAddressLine(2);
                locationAddress = line_1+", "+line_2+", "+line_3;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

        if(googleMap != null) {
            // moveCamera centres at once, then animateCamera zooms to level 14 over 1500 ms with
            // no completion callback.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatlng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 1500, null);
        }

    }

         /** Adds the pick up point marker */
        private void setPickupMarker() {
        // Builds the marker from the pickup extras read in init, which are 0.0 when those keys
        // were absent. Each caller runs this right after googleMap.clear() so the pickup point
        // stays visible, and any exception is printed and swallowed.
        try
        {
            latLngStart = new LatLng(getPickupLet, getPickupLang);
            String mapPoinint = GCarApplication.getInstance().getAddress(getPickupLet, getPickupLang);
            googleMap.addMarker(new MarkerOptions().position(latLngStart).title(mapPoinint).snippet("Pick Up Point"
            ).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Forward-geocodes the typed address, then reverse-geocodes the first match to build and store
     * the drop-off address exactly as a long press does. Returns the matched point, or null when
     * there is no match, no usable address line, or the lookup throws.
     */
    public LatLng getLocationFromAddress(Context context,String strAddress)
    {
        LatLng EnterAddressPoint = null;
        try {
             Geocoder coder = new Geocoder(context);
            List<Address> address;

            // Asks for up to five candidates, but only the first is used below.
            address = coder.getFromLocationName(strAddress,5);
            if (address == null) {
                return null;
            }
            else if (address.size()==0)
            {   Toast.makeText(activity, "Location couldn't found. Please enter the correct address.", Toast.LENGTH_LONG).show();
            }
            else {
                 Address location = address.get(0);
                 location.getLatitude();
                 location.getLongitude();

                if (googleMap != null) {
                    googleMap.clear();
                }
                setPickupMarker();

                ProgressDialog mProgressDailog = GCarApplication.getInstance().getProgressDialog(activity);
                // A second, reverse lookup of the matched point supplies the address lines,
                // requested in English and joined with the same rules as the long-press path.
                Geocoder mGeocoder = new Geocoder(activity, Locale.ENGLISH);
                Locale.setDefault(new Locale("en", "US"));

                String locationAddress = "";

                try {

                    List<Address> addressList = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addressList != null && addressList.size() > 0) {
                        String line_1 = addressList.get(0).getAddressLine(0);
                        String line_2 = addressList.get(0).getAddressLine(1);
                        String line_3 = addressList.get(0).getAddressLine(2);

                        if (line_1 != null && !line_1.equalsIgnoreCase("") && !line_1.equalsIgnoreCase("null")) {
                            locationAddress = line_1;
                        }
                        if (line_2 != null && !line_2.equalsIgnoreCase("") && !line_2.equalsIgnoreCase("null")) {
                            locationAddress += "," + line_2;
                        }
                        if (line_3 != null && !line_3.equalsIgnoreCase("") && !line_3.equalsIgnoreCase("null")) {
                            locationAddress += "," + line_3;
                        }

                        // Only a non-empty joined address stores the destination and draws the red
                        // drop-off marker.
                        if (locationAddress != null && !locationAddress.equalsIgnoreCase("") && !locationAddress.equalsIgnoreCase("null")) {

                            Constants.double_DestinationLattitude = location.getLatitude();
                            Constants.double_DestinationLongLttitude = location.getLongitude();

                            Constants.str_DestinationLattitude = String.valueOf(location.getLatitude());
                            Constants.str_DestinationLongLttitude = String.valueOf(location.getLongitude());

                            Constants.str_destinationAddress = locationAddress;
                           EnterAddressPoint = new LatLng(location.getLatitude(), location.getLongitude());
                            googleMap.addMarker(new MarkerOptions().position(EnterAddressPoint).title(Constants.str_destinationAddress).snippet("Drop Off Point")
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                         // Centres on the new drop-off point and keeps the current zoom level.
                         googleMap.moveCamera(CameraUpdateFactory.newLatLng(EnterAddressPoint));
                        } else {
                            GCarApplication.getInstance().setShowDialog(activity, "Sorry..", "This Address not avilable for pickup and dorp with GCar Dirvers..!");
                        }
                    } else {
                        GCarApplication.getInstance().setShowDialog(activity, "Sorry..", "This location not avilable for pickup and dorp with GCar Dirvers..!");
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    GCarApplication.getInstance().setShowDialog(activity, "ERROR", ex.toString());
                }
                // Reached after success, no usable address, no result, or an IOException.
                mProgressDailog.dismiss();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Still null unless the success branch above assigned it.
        return EnterAddressPoint;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The action-bar home arrow leaves the same way as Back and Continue.
            case android.R.id.home:
                setFinish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; closing the screen is left to the inherited
        // setFinish.
        setFinish();
    }


}
