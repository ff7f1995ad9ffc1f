/*
 * Shows a job that a driver opened from a push notification and lets the driver take it, mark it
 * done or leave the screen. init clears the app's notifications and hides the action widgets. When
 * the device is online, getJobDriverByNotify posts the stored job id, and the callback keeps the
 * returned "details" object in jsonObjectDetails. getForDriverJob then fills the text rows and
 * decides which buttons appear. The take, job-done and cancel handlers read ids back from
 * jsonObjectDetails, so they depend on that first load having succeeded. Every server call goes
 * through AQuery with a progress dialog and treats "data.Success" equal to "1" as success.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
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
 * Acts as its own click listener: init registers the four buttons with this, and onClick routes
 * their taps by view id.
 */
public class NotifyCustomerRejectJobFromDriver extends MasterActionBarActivity implements View.OnClickListener {

    /**
     * Points at this instance once init assigns it; before that it is null, so any earlier use
     * receives null.
     */
    private NotifyCustomerRejectJobFromDriver activity;
    private EditText edtAmotJobsDone;
    private EditText edtNoteFromCust;
    private RatingBar DrivernotifyRatingBar;

    private NetworkImageView imgCustPhoto;
    private Button btnCancel;
    private Button btnTakaJob;
    private Button btnCancelJob;
    private Button btnJobDone;
    private LayoutInflater inflater;

    private LinearLayout linLytAftAccept;
    private LinearLayout linLytCanTakJob;
    private LinearLayout linLytView;
    private LinearLayout linLytViewCust;

    /**
     * Pickup and destination addresses and coordinates, copied as raw strings from the loaded job
     * in getForDriverJob.
     */
    String pass_pickup_address,pass_dest_address;

    String PickLetPoint, PickLongPoint;
    String DestLetPoint, DestLongPoint;


    private JSONObject jsonObject;
    /**
     * Holds the "details" object from the fetch response. It is null until that callback succeeds,
     * and getForDriverJob, setTakeTheJob, setCancelJobAPI and JobDoneApi all read it.
     */
    private JSONObject jsonObjectDetails;
    private Button showmap;
    String callnumber;
    RelativeLayout callreltiv;
    TextView calltxt;
    /**
     * Vehicle label picked from the carType code in getForDriverJob; it stays null when the code
     * is not one of "0" to "4".
     */
    String car;

    private TextView txt_open_profile;
    private RelativeLayout rl_fbprofile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
        // The layout must be set before init runs, because init looks up every widget with
        // findViewById.
        setContentView(R.layout.notify_rejectcustomer_activity);
        init();
    }

    // ===========================================================
    // AD MOB
    // ===========================================================

    private void setAdModSetup() {
        // The layout must contain adViewgoogle, or loadAd is called on null; the ad request
        // carries no targeting options.
        AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    // ===========================================================
    // INIT
    // ===========================================================

    private void init() {
        // Assigned first so that the crash handler, inflater lookups and every dialog below
        // receive a non-null Activity.
        activity = NotifyCustomerRejectJobFromDriver.this;
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The manager is kept in a static field on the application object, so other code reading
        // GCarApplication.notificationManager sees this instance.
        GCarApplication.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        GCarApplication.notificationManager.cancel(GCMIntentService.NOTIFICATION_ID);

        // After the notification with the known id is removed, cancelAll also clears any other
        // notifications this app has posted.
        GCarApplication.notificationManager.cancelAll();


        GCarApplication.getInstance().setActionBar(activity, true);
        setAdModSetup();
        linLytView = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_view);
        linLytViewCust = (LinearLayout) findViewById(R.id.activity_customer_history_details_linlyt_view_custinfo);

        linLytCanTakJob = (LinearLayout) findViewById(R.id.activity_signup_linlyt_button_cancel_takeajob);
        // The action area starts hidden; getForDriverJob shows it again only after the job details
        // have parsed.
        linLytCanTakJob.setVisibility(View.GONE);

        linLytAftAccept = (LinearLayout) findViewById(R.id.activity_signup_linlyt_button_after_accepted);

        txt_open_profile = (TextView) findViewById(R.id.txt_open_profile);
        rl_fbprofile = (RelativeLayout) findViewById(R.id.rl_fbprofile);
        edtAmotJobsDone = (EditText) findViewById(R.id.activity_driver_view_job_nofity_edittext_amt_job_done);
        edtNoteFromCust = (EditText) findViewById(R.id.activity_driver_view_job_nofity_edittext_not_cust);


        DrivernotifyRatingBar = (RatingBar) findViewById(R.id.total_drivernotifyratingbar);


        showmap = (Button) findViewById(R.id.activity_showmap_location);
        // The map button stays hidden; nothing later in this class makes it visible.
        showmap.setVisibility(View.GONE);

        imgCustPhoto = (NetworkImageView) findViewById(R.id.dialog_driver_by_map_imageview_cust);

        btnCancel = (Button) findViewById(R.id.activity_signup_button_cancel);
        btnCancel.setVisibility(View.GONE);

        btnTakaJob = (Button) findViewById(R.id.activity_signup_button_register);
        btnTakaJob.setVisibility(View.GONE);

        btnCancelJob = (Button) findViewById(R.id.activity_signup_button_cancel_job);
        btnCancelJob.setVisibility(View.GONE);

        btnJobDone = (Button) findViewById(R.id.activity_signup_button_job_done);
        btnJobDone.setVisibility(View.GONE);

        // All four buttons route to onClick. For an already accepted job, getForDriverJob later
        // replaces btnTakaJob's listener.
        btnTakaJob.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCancelJob.setOnClickListener(this);
        btnJobDone.setOnClickListener(this);
        linLytCanTakJob.setVisibility(View.GONE);
        imgCustPhoto.setVisibility(View.GONE);

        // The amount field stays hidden, yet setTakeTheJob still sends its trimmed text as
        // amountDone, which is empty unless the layout presets a value.
        edtAmotJobsDone.setVisibility(View.GONE);
        edtNoteFromCust.setVisibility(View.GONE);


        //========================= SET CONNECTION TO CHECK INTERNET =========================
        if (!GCarApplication.getInstance().isConnectInternet()) {
            GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
        } else {
            try {
                // This catch covers only errors raised while the request is set up; errors in the
                // response are handled inside the callback.
                getJobDriverByNotify();
            } catch (Exception e) {
                GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
            }
        }
    }

    // ===========================================================
    // METHODS FOR ACTIONBAR AND HEADER ITEM SELECTION
    // ===========================================================



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        int itemId = item.getItemId();
        switch (itemId) {
            // The Up arrow starts HomeActivity without flags before finishing, unlike
            // setHomeActivity, which uses CLEAR_TOP.
            case android.R.id.home:
                Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                setFinish();
                returnValue = true;
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    private void setHomeActivity() {


        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
        // activities above it are removed, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        setFinish();
    }


    private void getJobDriverByNotify() {
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
        // If no job id was stored, an empty string is sent as jobId.
        String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("jobId", jobId);
        setGET_NOTIFY_BY_DRIVER_JOB_API(WebServiceURL.GET_NOTIFY_BY_DRIVER_JOB, params);

    }

    private void setGET_NOTIFY_BY_DRIVER_JOB_API(String url, Map<String, Object> parms) {
        AQuery mAQuery = new AQuery(activity);
        // The request is asynchronous. The progress dialog covers it, and the callback runs on the
        // main thread, where it can touch views.
        mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                try {
                    // A null response (for example on network failure), an empty object or a
                    // Success value other than "1" all end silently, leaving the screen with its
                    // widgets hidden.
                    if (object != null && object.length() > 0) {
                        // A missing "data", "Message" or "Success" key throws JSONException, which
                        // shows the error dialog below.
                        JSONObject jsonObjectData = object.getJSONObject("data");
                        String Message = jsonObjectData.getString("Message");
                        if (jsonObjectData.getString("Success").equalsIgnoreCase("1")) {
                            // The details are stored before getForDriverJob runs, because that
                            // method and every later handler read them from this field.
                            jsonObjectDetails = jsonObjectData.getJSONObject("details");
                            Log.e("jsonObjectDetails", "==> noty " + jsonObjectDetails);


                            getForDriverJob();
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
     * Inflates with attachToRoot false and then adds the row itself, so rows appear in call order.
     * Calling it again appends rather than replaces.
     */
    private void addViewDetails(String values) {
        try {
            View view = inflater.inflate(R.layout.row_textview, linLytView, false);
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
     * Same row building as addViewDetails, but into the passenger-info container, so passenger
     * lines and job lines can be grouped separately.
     */
    private void addViewDetailsCust(String values) {
        try {
            View view = inflater.inflate(R.layout.row_textview, linLytViewCust, false);
            linLytViewCust.addView(view);
            TextView txtDetails = (TextView) view.findViewById(R.id.row_textview_title);
            txtDetails.setSingleLine(false);
            txtDetails.setText(values);

        } catch (Exception e) {
            e.printStackTrace();
            GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
        }
    }


    private void getForDriverJob() {
        try {
            // Each getString throws on a missing key, which stops the method there: rows added so
            // far stay on screen, while the buttons stay hidden because they are shown only at the
            // end.
            addViewDetails("Bid Amount: " + jsonObjectDetails.getString("bidAmount"));
            String firstName = jsonObjectDetails.getString("firstName");
            String secondName = jsonObjectDetails.getString("secondName");
            // The full name joins first and second name with one space, e.g. "Ann" and "Lee" give
            // "Ann Lee".
            final String customer = firstName + " " + secondName;
            addViewDetailsCust("Passenger Name: " + customer);
            addViewDetailsCust("Email: " + jsonObjectDetails.getString("emailAddress"));
            addViewDetailsCust("Note from Passenger: " + jsonObjectDetails.getString("notefordriver"));
            addViewDetails("Pick up Point: " + jsonObjectDetails.getString("pickupAddress"));
            addViewDetails("Drop off Point: " + jsonObjectDetails.getString("destinationAddress"));

            addViewDetails("Vehicle(s): " + GCarApplication.getInstance().getTexiNameById(jsonObjectDetails.getString("carType")));


            String carType = jsonObjectDetails.getString("carType");
            // The code is compared as a string, so "3" gives "Big Van". A code outside "0" to "4"
            // leaves car at its previous value.
            if(carType.equalsIgnoreCase("2")){
                car = "Van";

            }
            if(carType.equalsIgnoreCase("0")){
                car = "Taxi";

            }
            if(carType.equalsIgnoreCase("1")){
                car = "Executive Taxi";

            }
            if(carType.equalsIgnoreCase("3")){
                car = "Big Van";

            }
            if(carType.equalsIgnoreCase("4")){
                car = "Car";

            }



            // A non-numeric pickupTime or deliveryTime throws NumberFormatException, which the
            // JSONException catch at the end of this method does not take.
            long pickupTime = Long.parseLong(jsonObjectDetails.getString("pickupTime"));
            long deliveryTime = Long.parseLong(jsonObjectDetails.getString("deliveryTime"));

            GCarApplication.getInstance().getTimeDiff(pickupTime, deliveryTime);
            // getTime receives the raw time string from the details, not the parsed long.
            addViewDetails("Pick up before: " + GCarApplication.getInstance()
                    .getTime(jsonObjectDetails.getString("pickupTime")));
            addViewDetails("Drop off before: " + GCarApplication.getInstance()
                    .getTime(jsonObjectDetails.getString("deliveryTime")));

            // The photo loads asynchronously at the avatar size from Constants; its view is made
            // visible only near the end of this method.
            GCarApplication.getInstance().setOnlineImageRequest(imgCustPhoto, jsonObjectDetails.getString("photo"), Constants.intAvatarWidth, Constants.intAvatarHeight);


            // The rating is the passenger's average, such as "4.5"; the bar shows its whole stars.
            // The bar is disabled so the driver cannot change the shown value.
            int DrivergetRat = (int) jsonObjectDetails.getDouble("rating");
            DrivernotifyRatingBar.setRating(DrivergetRat);
            DrivernotifyRatingBar.setEnabled(false);
            // An empty facebookId hides both the link text and its container. The click listener
            // below is attached either way but cannot be tapped while hidden.
            final String fbuserId = jsonObjectDetails.getString("facebookId");
            Log.e("fbuserId for getjobDetailview", "=>" + fbuserId);
            if (fbuserId.equalsIgnoreCase("")) {
                txt_open_profile.setVisibility(View.GONE);
                rl_fbprofile.setVisibility(View.GONE);
            } else {
                rl_fbprofile.setVisibility(View.VISIBLE);
                txt_open_profile.setVisibility(View.VISIBLE);
            }

            // fbuserId is final, so this listener keeps the id of the job that was loaded when it
            // was attached.
            txt_open_profile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Log.e("facbook id show", "==>" + Uri.parse(("fb://profile/" + fbuserId)));
                        // getPackageInfo throws when the named app package is not installed. Any
                        // exception here, including from startActivity, falls through to opening
                        // the web profile URL instead.
                        getPackageManager()
                                .getPackageInfo("com.facebook.katana", 0);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(("fb://profile/" + fbuserId)));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(("https://www.facebook.com/" + fbuserId)));
                        startActivity(intent);
                    }
                }
            });
            pass_pickup_address = jsonObjectDetails.getString("pickupAddress");
            pass_dest_address = jsonObjectDetails.getString("destinationAddress");
            
            PickLetPoint = jsonObjectDetails.getString("pickupLatitude");
            PickLongPoint = jsonObjectDetails.getString("pickupLongitude");
            
            DestLetPoint = jsonObjectDetails.getString("destinationLatitude");
            DestLongPoint = jsonObjectDetails.getString("destinationLongitude");


            // Both values are compared as strings. A started job that the driver has not finished
            // shows Job done. In either branch btnCancelJob stays hidden, so the cancel path in
            // onClick is reached only if the layout or other code shows that button.
            if (jsonObjectDetails.getString("accepted").equalsIgnoreCase("4") && jsonObjectDetails.getString("driver_jobdone").equalsIgnoreCase("0")) {
                btnJobDone.setVisibility(View.VISIBLE);
                btnCancelJob.setVisibility(View.GONE);
                Log.e("driver_jobdone NOTIFICATION SIDE IN SIDE IF >>>>>>>>>>>>>>>>>>>>>>>>>", "" + jsonObject);
            } else {
                btnJobDone.setVisibility(View.GONE);
                btnCancelJob.setVisibility(View.GONE);
                Log.e("driver_jobdone NOTIFICATION SIDE ELSE >>>>>>>>>>>>>>>>>>>>>>>>>", "" + jsonObject);
            }

            /**
             *  JOB ALREADY ACCEPTED
             */
            if (jsonObjectDetails.getString("accepted").equalsIgnoreCase("1")) {
                edtNoteFromCust.setEnabled(false);
                edtNoteFromCust.setVisibility(View.GONE);
                if (jsonObjectDetails.getString("jobStatus").equalsIgnoreCase("Job Accepted")) {
                    btnTakaJob.setText("Job accepted, continue");
                } else {
                    // Any jobStatus other than "Job Accepted" is shown on the button exactly as
                    // the server sent it.
                    btnTakaJob.setText(jsonObjectDetails.getString("jobStatus"));
                }

                // The note text is filled even though the field was just hidden, so the driver
                // does not see it.
                edtNoteFromCust.setText(jsonObjectDetails.getString("noteforCustomer"));
                btnTakaJob.setTextColor(Color.WHITE);

                btnCancel.setVisibility(View.GONE);
                btnTakaJob.setEnabled(true);
                btnTakaJob.setBackgroundResource(R.drawable.selector_submit);
                // Replacing the listener means a tap here only finishes the screen and never
                // reaches setTakeTheJob through onClick.
                btnTakaJob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setFinish();
                    }
                });
            }
            /**
             *  JOB NOT YET ACCEPTED
             */
            else {
                // The note field is enabled but stays hidden from init. Because it is cleared just
                // below, setTakeTheJob sends "" as noteforCustomer.
                edtNoteFromCust.setEnabled(true);
                btnTakaJob.setEnabled(true);
                btnTakaJob.setText(getString(R.string.take_the_job));
                edtNoteFromCust.setText("");
                linLytAftAccept.setVisibility(View.GONE);

            }

            // These are shown only after every earlier read has succeeded, so a parse error leaves
            // the actions hidden.
            imgCustPhoto.setVisibility(View.VISIBLE);
            linLytCanTakJob.setVisibility(View.VISIBLE);
            btnTakaJob.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
            GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
        }
    }

    // ===========================================================
    // CLICK EVENT METHODS
    // ===========================================================


    @Override
    public void onClick(View view) {
        // Taps from views other than these four ids fall through the switch with no effect.
        switch (view.getId()) {
            /***
             * BUTTON CANCEL JOB
             */
            case R.id.activity_signup_button_cancel_job:
                try {
                    // setCancelJob only asks for confirmation; the request goes out later from the
                    // dialog callback.
                    setCancelJob();
                } catch (Exception e) {
                    GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());

                }
                break;

            case R.id.activity_signup_button_cancel:
                setFinish();
                break;
            case R.id.activity_signup_button_register:
                try {
                    // setTakeTheJob catches its own errors, so this catch is reached only for
                    // errors thrown outside its inner try.
                    setTakeTheJob();
                } catch (JSONException e) {
                    e.printStackTrace();
                    GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
                }
                break;
            case R.id.activity_signup_button_job_done:
                try {
                    setJobDone();
                } catch (JSONException e) {
                    e.printStackTrace();
                    GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
                }

                break;

        }
    }

    /**
     * The inner catch takes every exception from JobDoneApi, including a null jsonObjectDetails or
     * a missing jobId, so the declared JSONException never leaves this method.
     */
    private void setJobDone() throws JSONException {
        try {
            JobDoneApi();
            // The request is asynchronous, so this log line runs before any response arrives.
            Log.e("CALL JOB DONE API", "");
        } catch (Exception e) {
            e.printStackTrace();
            GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
        }
    }


    private void setCancelJob() {
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
        if (!GCarApplication.getInstance().isConnectInternet()) {
            GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
        } else {
            // Only the second callback sends the cancel request. The first does nothing, so the
            // job is left unchanged.
            GCarApplication.getInstance().setShowDialogPosNegBtnCallback(activity, "", getString(R.string.cancel_job_driver), new ICallBack() {
                @Override
                public void onCallBackResult(Object data) {
                }
            }, new ICallBack() {
                @Override
                public void onCallBackResult(Object data) {
                    setCancelJobAPI();
                }
            }, "Continue with job", "Cancel job");
        }
    }

    private void setCancelJobAPI() {
        try {
            // The stored "userId" preference is sent as driverId. The jobId comes from the loaded
            // details, not from the preferences.
            String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("rejectedBy", "2");
            params.put("driverId", userId);
            params.put("jobId", jsonObjectDetails.getString("jobId"));
            setCANCLE_JOB_API(WebServiceURL.CANCLE_JOB, params);
        } catch (JSONException e) {
            e.printStackTrace();
            GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
        }
    }

    private void setCANCLE_JOB_API(String url, Map<String, Object> parms) {
        AQuery mAQuery = new AQuery(activity);

        // On success, the server Message is shown and OK leads home. On failure, the Message is
        // shown and the screen stays. A null or empty response shows nothing.
        mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        try {
                            if (object != null && object.length() > 0) {
                                JSONObject jsonObjectData = object
                                        .getJSONObject("data");
                                String Message = jsonObjectData
                                        .getString("Message");
                                if (jsonObjectData.getString("Success")
                                        .equalsIgnoreCase("1")) {
                                    GCarApplication.getInstance()
                                            .setShowDialogOKCallBack(activity, "",
                                                    Message, new ICallBack() {
                                                        @Override
                                                        public void onCallBackResult(Object data) {

                                                            /**
                                                             * ON THATS TIME HOME ACTIVITY SHOW
                                                             */
                                                            Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
                                                            setHomeActivity();
                                                        }
                                                    }, getString(R.string.ok))
                                            .setCancelable(false);
                                } else {
                                    GCarApplication.getInstance().setShowDialog(
                                            activity, "", Message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GCarApplication.getInstance().setShowDialog(activity,
                                    "ERROR", e.toString());
                        }
                    }
                });
    }

    /**
     * SET TAKE ALL JOB DRIVER
     *
     * @throws JSONException
     */
    private void setTakeTheJob() throws JSONException {
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
        // The connection check runs before any request, so offline taps only show a dialog.
        if (!GCarApplication.getInstance().isConnectInternet()) {
            GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
        } else {
            try {
                String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("driverId", userId);
                // The passenger's userId and the jobId come from jsonObjectDetails; a null field
                // or missing key lands in the catch below.
                params.put("userId", jsonObjectDetails.getString("userId"));
                params.put("jobId", jsonObjectDetails.getString("jobId"));
                // Both text fields are hidden, so their trimmed text is normally empty, e.g. ""
                // for the note after the not-accepted branch cleared it.
                params.put("amountDone", edtAmotJobsDone.getText().toString().trim());
                params.put("noteforCustomer", edtNoteFromCust.getText().toString().trim());
                Log.e("", "params setTakeTheJob>" + params.toString());

                setTakeTheJob_API(WebServiceURL.TAKE_JOB, params);
            } catch (Exception e) {
                e.printStackTrace();
                GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
            }
        }
    }

    private void setTakeTheJob_API(String url, Map<String, Object> parms) {
        AQuery mAQuery = new AQuery(activity);
        // On success, the server Message is shown and OK goes to HomeActivity. Otherwise the
        // Message is shown and the screen stays open.
        mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        try {
                            if (object != null && object.length() > 0) {
                                Log.e("", "Response>>" + object.toString());
                                JSONObject jsonObjectData = object.getJSONObject("data");
                                final String Message = jsonObjectData.getString("Message");
                                if (jsonObjectData.getString("Success").equalsIgnoreCase("1")) {
                                    GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, new ICallBack() {
                                        @Override
                                        public void onCallBackResult(Object data) {
                                            setHomeActivity();
                                        }
                                    }, getString(R.string.ok));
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

    // ===========================================================
    // JOB DONE
    // ===========================================================

    private void JobDoneApi() throws JSONException {
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
        String jobId = SharedPrefrenceUtil.getPrefrence(activity, "jobId", "");
        Log.e("jobId========", "" + jobId);
        String driverId = SharedPrefrenceUtil.getPrefrence(activity, "driverId", "");
        Log.e("driverId========", "" + driverId);
        String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
        Log.e("userId========", "" + userId);
        Map<String, Object> params = new HashMap<String, Object>();
        // The user type and the stored "userId" (sent as driverId) are fixed inputs here; only
        // jobId depends on the loaded job.
        params.put("usertype", "2");
        params.put("driverId", userId);
        // The job id is read from jsonObjectDetails, which holds the loaded job.
        params.put("jobId", jsonObjectDetails.getString("jobId"));
        Log.e("NEW JOB ID========", "" + jsonObjectDetails.getString("jobId"));
        setJOB_DONE_API(WebServiceURL.JOB_DONE, params);
    }

    private void setJOB_DONE_API(String url, Map<String, Object> parms) {
        AQuery mAQuery = new AQuery(activity);

        // The response must carry data.Message and data.Success; a missing key goes to the error
        // dialog.
        mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        try {
                            if (object != null && object.length() > 0) {
                                Log.e("", "Response>>" + object.toString());
                                JSONObject jsonObjectData = object
                                        .getJSONObject("data");
                                String Message = jsonObjectData
                                        .getString("Message");
                                // Only success produces a visible result; a Success other than "1"
                                // shows nothing, unlike the take and cancel calls.
                                if (jsonObjectData.getString("Success")
                                        .equalsIgnoreCase("1")) {
                                    // AddRateActivity only logs the stored user id, so after the
                                    // toast the driver stays on this screen.
                                    AddRateActivity();
                                    Toast.makeText(activity, "ADD RATING", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GCarApplication.getInstance().setShowDialog(activity,
                                    "ERROR", e.toString());
                        }
                    }
                });
    }

    // ===========================================================
    // ADD RATING ACTIVITY
    // ===========================================================

    private void AddRateActivity() throws JSONException {
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));


        // The user id is read from preferences with an empty default and then only logged.
        String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
        Log.e("userId pass rating========", "" + userId);
        Log.e("jobId pass rating========", "" + userId);
    }

}
