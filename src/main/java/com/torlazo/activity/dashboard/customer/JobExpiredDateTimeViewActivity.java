/*
 * Lets a customer set new pickup and delivery times for an expired job and send them to the
 * server. init reads the job id and both time strings from the launching Intent, or from the
 * application's selected CustomerHistoryVo when either string is empty, then parses them into
 * Unix-second timestamps. Tapping either time opens a DateTimePickerDialog whose listener updates
 * the shown text, the stored string and the timestamp together. OK posts userId, jobId, both
 * timestamps and an action code through AQuery to WebServiceURL.JOB_EXPIRED. A success reply shows
 * the server message and then returns to HomeActivity.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.listener.ICallBack;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.vo.CustomerHistoryVo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

public class JobExpiredDateTimeViewActivity extends MasterActionBarActivity {
    /**
     * Assigned as the first step of init and used as the context for dialogs, preferences and
     * AQuery, so it must be set before any click handler runs.
     */
    private JobExpiredDateTimeViewActivity activity;

    private TextView txtStartDateTime, txtDeliveryDateTime;
    /**
     * The last confirmed time texts, always in the "MMM dd, yyyy hh:mm a" pattern; Cancel in a
     * picker re-parses these to restore the previous value.
     */
    private String str_StartDateTime, str_DeliveryDateTime;
    Button btn_ok, btn_cancel;

    private CustomerHistoryVo selectedCustomerHistoryVo;

    /**
     * Parsed forms of the two time strings, kept only to derive the timestamps.
     */
    Date PickupDate, DiliveryDate;
    Date date;

    String jobId;
    Date StartDate;
    long timeStamp;
    /**
     * Seconds since the epoch, sent unchanged as pickupTime and deliveryTime.
     */
    long timestamp_start, timestamp_dilivery;

    /**
     * Registered for both buttons of the pickup picker; the switch on which tells OK from Cancel.
     */
    DialogInterface.OnClickListener dialog_onclick_start = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // An exact class comparison, so a subclass of DateTimePickerDialog would fall
                // through and do nothing.
                if (dialog.getClass() == DateTimePickerDialog.class) {
                    switch (which) {
                        // Cancel keeps the old choice by re-parsing the last confirmed string, so
                        // both the text and timestamp_start return to it.
                        case DialogInterface.BUTTON_NEGATIVE:
                            DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                            try {
                                PickupDate = formatter.parse(str_StartDateTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Log.e("else cancel Today is ", "" + PickupDate.getTime() / 1000);
                            // Milliseconds divided by 1000 give whole seconds, e.g. 90,061,500 ms
                            // becomes 90,061.
                            timestamp_start = PickupDate.getTime() / 1000;
                            txtStartDateTime.setText(str_StartDateTime);
                            break;


                        case DialogInterface.BUTTON_POSITIVE:
                            DateTimePickerDialog reminderDl = (DateTimePickerDialog) dialog;
                            Date date = reminderDl.getDate();
                            try {


                                String myTime = Helper.dateToString(date, "MMM dd, yyyy hh:mm a");

                                // Pickup time is shown as picked
                                SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                                // Formatting and parsing back drops seconds and milliseconds, so
                                // the shown time and timestamp_start land on a whole minute.
                                Date d = df.parse(myTime);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(d);
                                String newTime = df.format(cal.getTime());

                                Log.e("PASS formattedDate ", "--->" + newTime);

                                txtStartDateTime.setText(newTime);
                                // The shown text is read back into str_StartDateTime so the
                                // timestamp below and a later Cancel both use the time shown.
                                str_StartDateTime = txtStartDateTime.getText().toString();
                                Log.e("str_StartDateTime---------->", "" + str_StartDateTime);


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The timestamp is derived from the confirmed string rather than from
                            // the picked Date, so the value sent always matches what the customer
                            // sees.
                            try {
                                SimpleDateFormat sqlDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                                Calendar calTempDate = Calendar.getInstance();
                                calTempDate.setFirstDayOfWeek(Calendar.MONDAY);
                                Log.e("calTempDate", "" + calTempDate);
                                Date utilDate = sqlDateFormat.parse(str_StartDateTime);
                                Log.e("utilDate", "" + utilDate);
                                calTempDate.setTime(utilDate);
                                timestamp_start = calTempDate.getTimeInMillis() / 1000;
                                Log.e("", "str_StartDateTime is=====>: " + timestamp_start);


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                            break;
                    }
                }
            } catch (Exception e) {
                Log.e("JobExpiredDateTimeViewActivity", e.getMessage());
                GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
            }
        }
    };
    /**
     * Same flow as the pickup listener: the delivery time is stored exactly as picked, and a parse
     * failure also shows an error dialog.
     */
    DialogInterface.OnClickListener dialog_onclick_end = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                if (dialog.getClass() == DateTimePickerDialog.class) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                            try {
                                DiliveryDate = formatter.parse(str_DeliveryDateTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                // Unlike the pickup listener, a parse failure here also shows an
                                // error dialog before the timestamp line runs.
                                GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
                            }
                            Log.e("else cancel Today is ", "" + DiliveryDate.getTime() / 1000);
                            timestamp_dilivery = DiliveryDate.getTime() / 1000;
                            txtDeliveryDateTime.setText(str_DeliveryDateTime);
                            break;


                        case DialogInterface.BUTTON_POSITIVE:
                            DateTimePickerDialog reminderDl = (DateTimePickerDialog) dialog;
                            Date date = reminderDl.getDate();
                            // The picker's Date is written straight to the view; the string is
                            // read back from the view so the parse below sees exactly the shown
                            // text.
                            txtDeliveryDateTime.setText(Helper.dateToString(date, "MMM dd, yyyy hh:mm a"));
                            str_DeliveryDateTime = txtDeliveryDateTime.getText().toString();
                            Log.e("str_DeliveryDateTime---------->", "" + str_DeliveryDateTime);

                            try {
                                SimpleDateFormat sqlDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
                                Calendar calTempDate = Calendar.getInstance();
                                calTempDate.setFirstDayOfWeek(Calendar.MONDAY);
                                Date utilDate = sqlDateFormat.parse(str_DeliveryDateTime);
                                calTempDate.setTime(utilDate);
                                // For a picked time of 10:30:45 AM, the parsed text holds 10:30
                                // AM, so the seconds part is dropped before the division.
                                timestamp_dilivery = calTempDate.getTimeInMillis() / 1000;
                                Log.e("", "str_DeliveryDateTime is=====>: " + timestamp_dilivery);


                            } catch (ParseException e) {
                                e.printStackTrace();
                                GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                Log.e("JobExpiredDateTimeViewActivity", e.getMessage());
                GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
        // The layout must be set before init, because init looks up the views with findViewById.
        setContentView(R.layout.jobexpired_datetime_view);
        init();

    }

    private void init() {
        try {
            activity = this;
            // Installed again here because activity is now non-null, and again in each click
            // handler before work starts.
            Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
            GCarApplication.getInstance().setActionBar(activity, true);
            setAdModSetup();
            // Read before the time strings, because it is the fallback source when the Intent
            // carries no times.
            selectedCustomerHistoryVo = GCarApplication.getInstance().getSelectedCustomerHistoryVo();
            Log.e("selectedCustomerHistoryVo===>", "" + selectedCustomerHistoryVo);

            Intent intent = getIntent();
            // The job id is passed through unchanged as the jobId request parameter.
            jobId = intent.getExtras().getString("jobId");
            str_StartDateTime = intent.getExtras().getString("str_StartDateTime");
            str_DeliveryDateTime = intent.getExtras().getString("str_DeliveryDateTime");
            Log.e("GET TIME FROM DETAIL CLASS-------", "" + str_StartDateTime);

            txtStartDateTime = (TextView) findViewById(R.id.activity_make_bid_textview_pickup_time_value);
            txtDeliveryDateTime = (TextView) findViewById(R.id.activity_make_bid_textview_del_value);
            btn_ok = (Button) findViewById(R.id.activity_driver_job_done_button_submit_call);
            btn_cancel = (Button) findViewById(R.id.activity_driver_job_done_button_cancel_call);

            // Without both times from the caller, fall back to the selected job's times
            try {
                // When both extras are non-empty they are read again as they are; otherwise both
                // times are rebuilt from the selected history record through
                // GCarApplication.getTime.
                if (!str_StartDateTime.equals("") && !str_DeliveryDateTime.equals("")) {
                    str_StartDateTime = intent.getExtras().getString("str_StartDateTime");
                    str_DeliveryDateTime = intent.getExtras().getString("str_DeliveryDateTime");
                    Log.e("GET TIME FROM DETAIL CLASS-------", "" + str_StartDateTime);

                } else {
                    str_StartDateTime = GCarApplication.getInstance().getTime(selectedCustomerHistoryVo.getPickupTime());
                    str_DeliveryDateTime = GCarApplication.getInstance().getTime(selectedCustomerHistoryVo.getDeliveryTime());
                    Log.e("str_StartDateTime-------", "" + str_StartDateTime);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Both strings are parsed once here so that pressing OK without opening a picker still
            // sends the job's current times.
            DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
            try {
                PickupDate = formatter.parse(str_StartDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Log.e("Today is ", "" + PickupDate.getTime() / 1000);

            try {
                DiliveryDate = formatter.parse(str_DeliveryDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Log.e("Today is ", "" + DiliveryDate.getTime() / 1000);

            // These initial timestamps stay in use until a picker's OK or Cancel replaces them.
            timestamp_start = PickupDate.getTime() / 1000;
            timestamp_dilivery = DiliveryDate.getTime() / 1000;

            Log.e("PASS timestamp_start ", "" + timestamp_start);
            Log.e("PASS timestamp_dilivery", "" + timestamp_dilivery);

            txtStartDateTime.setText(str_StartDateTime);
            txtDeliveryDateTime.setText(str_DeliveryDateTime);

            // Each tap builds a new picker; the result arrives in dialog_onclick_start rather than
            // in this handler.
            txtStartDateTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
                    showReminderPickerStarTime();
                }
            });
            txtDeliveryDateTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
                    showReminderPickerEndTime();
                }
            });

            // OK sends whatever timestamps are current at the moment of the tap.
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
                    getCustJobReactive();
                }
            });

            // Cancel closes the screen without sending a request.
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
                    finish();
                }
            });


        } catch (Exception e1) {
            e1.printStackTrace();
            GCarApplication.getInstance().setShowDialog(activity, "ERROR", e1.toString());
        }
    }

    /**
     * OK and Cancel share dialog_onclick_start, which tells them apart through its which argument.
     */
    public void showReminderPickerStarTime() {

        DateTimePickerDialog dtpDialog = new DateTimePickerDialog(this);
        Calendar.getInstance();
        dtpDialog.setTitle("Set pickup date time");
        dtpDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", dialog_onclick_start);
        dtpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", dialog_onclick_start);
        dtpDialog.show();

    }

    public void showReminderPickerEndTime() {

        DateTimePickerDialog dtpDialog = new DateTimePickerDialog(this);
        Calendar.getInstance();
        dtpDialog.setTitle("Set delivery date time");
        dtpDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", dialog_onclick_end);
        dtpDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", dialog_onclick_end);
        dtpDialog.show();

    }

    /**
     * Loads a banner ad into the adViewgoogle view with a default request.
     */
    private void setAdModSetup() {
        AdView mAdView = (AdView) findViewById(R.id.adViewgoogle);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's home button only closes this screen, like back.
            case android.R.id.home:

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void getCustJobReactive() {
        try {
            // The user id comes from shared preferences and defaults to an empty string when it
            // was never stored.
            String userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userId);
            params.put("jobId", jobId);
            params.put("pickupTime", timestamp_start);
            params.put("deliveryTime", timestamp_dilivery);
            // The fixed action code 3 is sent with every request from this screen.
            params.put("action", 3);

            Log.e(" JOB_EXPIRED param ==>", "" + params);
            setJOB_EXPIRED_API(WebServiceURL.JOB_EXPIRED, params);

        } catch (Exception e) {
            e.printStackTrace();
            GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
        }

    }

    /**
     * The request runs with a progress dialog from GCarApplication, and the callback parses the
     * JSON reply.
     */
    private void setJOB_EXPIRED_API(String url, Map<String, Object> parms) {
        final AQuery mAQuery = new AQuery(activity);
        mAQuery.progress(GCarApplication.getInstance().getProgressDialog(activity)).ajax(url, parms, JSONObject.class, new AjaxCallback<JSONObject>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                try {
                    // A null or empty reply is ignored, and nothing is shown to the user.
                    if (object != null && object.length() > 0) {

                        Log.e("", "Response>>" + object.toString());
                        // The reply must hold a data object with Message and Success strings; a
                        // missing key throws a JSONException, which the catch below shows as an
                        // error.
                        JSONObject jsonObjectData = object.getJSONObject("data");
                        String Message = jsonObjectData.getString("Message");

                        // Only a Success of "1", in any letter case, counts as success; any other
                        // value shows no message.
                        if (jsonObjectData.getString("Success").equalsIgnoreCase("1")) {
                            GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", Message, new ICallBack() {
                                @Override
                                public void onCallBackResult(Object object) {
                                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in
                                    // the task is brought forward and the activities above it are
                                    // closed.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    setFinish();


                                }
                            }, getString(R.string.ok)).setCancelable(false);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
                }
            }
        });
    }


}
