/*
 * Lists the driver offers for one job and lets the customer return to the home screen. init reads
 * jobId from the launching Intent, getDriverOfferList takes userId from saved preferences instead
 * of the extra, and setOFFER_API posts both to the OFFER endpoint through AQuery. The callback
 * saves the response jobId under "offerjoid", then either shows a non-cancelable dialog that
 * finishes the activity or parses the details array into CustomerSideDriverOfferVo items bound
 * through AdapterOffer. The progress dialog field is shared between the request setup and every
 * callback branch that closes it.
 */
package com.torlazo.activity.dashboard.customer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlazo.Bug_Repoter;
import com.torlazo.R;
import com.torlazo.activity.abstractact.MasterActionBarActivity;
import com.torlazo.activity.dashboard.HomeActivity;
import com.torlazo.adapter.AdapterOffer;
import com.torlazo.application.GCarApplication;
import com.torlazo.listener.ICallBack;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.torlazo.vo.CustomerSideDriverOfferVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torlazo.utils.WebServiceURL;

public class CustSideDriverOffers extends MasterActionBarActivity {

    private ListView listView;
    private Button btn_goto_job;
    private AdapterOffer adpOffer;
    /**
     * Assigned in setOFFER_API before ajax is called, so it exists by the time any callback branch
     * calls setDismissDialog.
     */
    private ProgressDialog progressDialog;
    private List<CustomerSideDriverOfferVo> listCustomerSideDriverOfferVo;
    /**
     * Same object as this, assigned first in init and used as the Context by the listener and
     * callbacks.
     */
    private CustSideDriverOffers activity;
    /**
     * userId from the extras is replaced in getDriverOfferList by the saved preference; jobId
     * keeps the extra's value.
     */
    String userId, jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
        setContentView(R.layout.custsidedriver_offer);
        init();
    }

    /**
     * Must run after setContentView so findViewById can find the views, and the launching Intent
     * must carry extras, since getExtras() is dereferenced. When offline, the request and the
     * button listener are both skipped.
     */
    private void init() {
        activity = this;
        GCarApplication.getInstance().setActionBar(activity, true);
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
        Intent intent = getIntent();
        userId = intent.getExtras().getString("userId");
        jobId = intent.getExtras().getString("jobId");
        GCarApplication.getInstance().getSelectedCustomerHistoryVo();
        listView = (ListView) findViewById(R.id.customersidedriveroffer_listview);
        if (!GCarApplication.getInstance().isConnectInternet()) {
            GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
        } else {
            // Exceptions thrown while building or sending the request are shown as an ERROR
            // dialog; response problems are handled in the callback.
            try {
                getDriverOfferList();
            } catch (Exception e) {
                GCarApplication.getInstance().setShowDialog(activity, "ERROR", e.toString());
            }
            btn_goto_job = (Button) findViewById(R.id.btn_goto_job);
            btn_goto_job.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens HomeActivity before finishing, so the user lands on the home screen
                    // rather than going back to whichever screen started this one.
                    Intent intent = new Intent(activity, HomeActivity.class);
                    startActivity(intent);
                    setFinish();
                }
            });


        }

    }


    private void getDriverOfferList() {
        Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
        // Overrides the extra read in init with the stored userId; when nothing is stored, the
        // empty-string default is sent.
        userId = SharedPrefrenceUtil.getPrefrence(activity, "userId", "");
        Log.e("jobId", "" + jobId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("jobId", jobId);

        setOFFER_API(WebServiceURL.OFFER, params);
    }

    private void setOFFER_API(String URL, Map<String, Object> params) {
        progressDialog = GCarApplication.getInstance().getProgressDialog(activity);
        AQuery mAQuery = new AQuery(activity);
        mAQuery.ajax(URL, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                try {
                    // A null or empty body is reported as no internet connection.
                    if (object != null && object.length() > 0) {
                        JSONObject jsonObjectData = object.getJSONObject("data");
                        jsonObjectData.getString("Message");
                        SharedPrefrenceUtil
                                .setPrefrence(activity, "offerjoid", jsonObjectData.getString("jobId"));
                        // Only "0", in any letter case, means no offers; any other value, such as
                        // "1" or "2", goes on to read details, and a missing details key throws
                        // into the catch.
                        if (jsonObjectData.getString("Success").equalsIgnoreCase("0")) {
                            GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", "Sorry...No driver offer received on this job." , new ICallBack() {

                                        @Override
                                        public void onCallBackResult(Object object) {
                                            setFinish();
                                        }
                                    }, getString(R.string.ok))
                                    .setCancelable(false);

                            setDismissDialog();
                        } else {
                            Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(activity));
                            listCustomerSideDriverOfferVo = new ArrayList<CustomerSideDriverOfferVo>();
                            JSONArray jsonArrayDetails = jsonObjectData.getJSONArray("details");
                            if (jsonArrayDetails != null && jsonArrayDetails.length() > 0) {

                                // Every key read here is required: one entry missing any of them
                                // throws, drops the whole list and ends in the no-offers dialog.
                                for (int i = 0; i < jsonArrayDetails.length(); i++) {
                                    JSONObject jsonObject = jsonArrayDetails.getJSONObject(i);
                                    CustomerSideDriverOfferVo offerVo = new CustomerSideDriverOfferVo();
                                    offerVo.setDriverId(jsonObject.getString("driverId"));
                                    offerVo.setFirstName(jsonObject.getString("firstName"));
                                    offerVo.setSecondName(jsonObject.getString("secondName"));
                                    offerVo.setPhoto(jsonObject.getString("photo"));
                                    offerVo.setCarType(jsonObject.getString("carType"));
                                    offerVo.setCarNumber(jsonObject.getString("carNumber"));
                                    offerVo.setCarNumberReg(jsonObject.getString("carReg"));
                                    offerVo.setDrivingExperience(jsonObject.getString("drivingExperience"));
                                    offerVo.setAmountDone(jsonObject.getString("amountDone"));
                                    offerVo.setNoteforCustomer(jsonObject.getString("noteforCustomer"));
                                    offerVo.setAccepted(jsonObject.getString("accepted"));
                                    offerVo.setRating(jsonObject.getString("rating"));
                                    offerVo.setOpenjob(jsonObject.getString("openjob"));
                                    offerVo.setTotalCompletedJobs(jsonObject.getString("totalCompletedJobs"));
                                    listCustomerSideDriverOfferVo.add(offerVo);
                                }

                            }
                            // An empty details array still reaches here and binds an empty list,
                            // showing a blank screen with no dialog.
                            setDismissDialog();
                            adpOffer = new AdapterOffer(activity, listCustomerSideDriverOfferVo);
                            listView.setAdapter(adpOffer);
                            // Redraws the rows after the new adapter has been set.
                            adpOffer.notifyDataSetChanged();
                            listView.invalidateViews();
                        }
                    } else {
                        setDismissDialog();
                        GCarApplication.getInstance().setShowDialog(activity, "", getString(R.string.no_internet_connection));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setDismissDialog();
                    GCarApplication.getInstance().setShowDialogOKCallBack(activity, "", "Sorry...No driver offer received on this job.", new ICallBack() {

                                @Override
                                public void onCallBackResult(Object object) {
                                    setFinish();
                                }
                            }, getString(R.string.ok))
                            .setCancelable(false);
                }
            }
        });
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so each branch can call it
     * without checking first.
     */
    private void setDismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
