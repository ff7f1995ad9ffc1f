/*
 * Receives GCM push events. On registration it saves the device token in preferences and passes it
 * to the static callback, so setGCMCallBack must run before registration completes. On each
 * message it stores jobId and driverId, plays a sound, and maps msgType and userType to a type
 * code 0 to 6. generateNotification turns that code into a target activity, posts the notification
 * under one fixed id, and for every type except 6 also opens the activity at once.
 */
package com.torlazo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.torlazo.activity.dashboard.customer.CustViewJobNofityAcptRejtActivity;
import com.torlazo.activity.dashboard.customer.CustomerJobDoneAddRateActivity;
import com.torlazo.activity.dashboard.customer.JobExpiredViewActivity;
import com.torlazo.activity.dashboard.customer.NotifyCustomerRejectJobFromDriver;
import com.torlazo.activity.dashboard.customer.NotifyIamOutSide;
import com.torlazo.activity.dashboard.driver.DriverGetJobDetailsActivity;
import com.torlazo.activity.dashboard.driver.DriverViewJobNofityActivity;
import com.torlazo.application.GCarApplication;
import com.torlazo.listener.IGCMCallBack;
import com.torlazo.utils.Constants;
import com.torlazo.utils.SharedPrefrenceUtil;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Static, so a listener set from any screen is seen by the instance the system creates; it
	 * holds one listener, and each call to setGCMCallBack replaces the previous one.
	 */
	private static IGCMCallBack callBack;

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
		// Installs the process-wide default handler; each later install in this class replaces it
		// with a fresh Bug_Repoter bound to this service.
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.v("GCMBaseIntentService", "Received Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context, "Your device registred with GCM");
		ServerUtilities.register(context, registrationId);
		// Saved under "devicetoken", the key the Facebook login screen reads to send deviceToken
		// to the server.
		SharedPrefrenceUtil.setPrefrence(context, "devicetoken", registrationId);
		callBack.onGCMCallBack(registrationId);
	}
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
		ServerUtilities.unregister(context, registrationId);
	}
	public static void setGCMCallBack(IGCMCallBack gcmcallBack) {
		callBack = gcmcallBack;
	}
	@Override
	protected void onMessage(Context context, Intent intent) {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		Log.i("GCMBaseIntentService", "Received MESSAGE>>>" + intent.getExtras().toString());
		String message = intent.getExtras().getString("message");
		String jobId = intent.getExtras().getString("jobId");
		String userType = intent.getExtras().getString("userType");
		final String msgType = intent.getExtras().getString("msgType");

		// jobId is saved before dispatch because the type 3 branch of generateNotification reads
		// it back from preferences, not from the intent.
		SharedPrefrenceUtil.setPrefrence(context,"jobId", jobId);
		
		/*------ Set notificationmessage */
		Constants.notificationmessage=message;

		ringtone();

		String driverId = "";
		if (intent.getExtras() != null && intent.getExtras().containsKey("driverId")) {
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
			driverId = intent.getExtras().getString("driverId");
			// driverId is saved only when the key is present; otherwise the earlier stored value
			// stays.
			SharedPrefrenceUtil.setPrefrence(context, "driverId", driverId);
		}

		// Mapping: "100"→0, "200"→3, "300"→1 or 2 (0 if userType is null), "400"→4, "500"→5,
		// "600"→6. Any other msgType posts nothing, though the sound has already played and the
		// preferences are already written.
		if (msgType != null && msgType != "") {

			if (msgType.equals("100")) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
				generateNotification(context, message, 0);
				Log.e("IN SIDE IF 100 ===>notType ", "" + msgType);
			} else if (msgType.equals("200")) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
				generateNotification(context, message, 3);
				Log.e("IN SIDE IF 200 ===>notType ", "" + msgType);
			} else if (msgType.equals("300")) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
				if (userType != null) {
					// Example: msgType "300" with userType "2" fails this test, gives type 2, and
					// opens CustViewJobNofityAcptRejtActivity.
					if (userType.equalsIgnoreCase("1")) {
						generateNotification(context, message, 1);
					} else {
						generateNotification(context, message, 2);
					}
				} else {
					generateNotification(context, message, 0);
				}
			} else if (msgType.equals("400")) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
				generateNotification(context, message, 4);
				Log.e("IN SIDE IF 400 ===>notType ", "" + msgType);
			} else if (msgType.equals("500")) {
				Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
				generateNotification(context, message, 5);
				Log.e("IN SIDE IF 500 ===>notType ", "" + msgType);
			} else if (msgType.equals("600")) {
				generateNotification(context, message, 6);
				Log.e("IN SIDE IF 600 ===>notType ", "" + msgType);
			}
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
		String message = getString(R.string.gcm_deleted, total);
		CommonUtilities.displayMessage(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		try {
			CommonUtilities.displayMessage(context, getString(R.string.gcm_error, errorId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		try {
			CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * All notifications share this id, so a new one replaces the previous one in the tray.
	 */
	public static final int NOTIFICATION_ID = 99;

	private void generateNotification(Context context, String message, int notificationType) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		// Stored in a static field on GCarApplication, so that field always holds the manager from
		// the latest notification.
		GCarApplication.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = null;

		Log.e("notificationType===========", "" + notificationType);

		if (notificationType == 1) {
			notificationIntent = new Intent(context, DriverViewJobNofityActivity.class);
		} else if (notificationType == 2) {
			notificationIntent = new Intent(context, CustViewJobNofityAcptRejtActivity.class);
		} else if (notificationType == 3) {
			Thread.setDefaultUncaughtExceptionHandler(new Bug_Repoter(this));
			// Type 3 builds its extras from preferences; jobId was written earlier in onMessage,
			// and userId and usertype stay empty strings if they were never saved.
			String jobid = SharedPrefrenceUtil.getPrefrence(context, "jobId", "");
			String userId = SharedPrefrenceUtil.getPrefrence(context, "userId", "");
			String usertype = SharedPrefrenceUtil.getPrefrence(context, "usertype", "");
			String driverId = SharedPrefrenceUtil.getPrefrence(context, "driverId", "");

			notificationIntent = new Intent(context, CustomerJobDoneAddRateActivity.class);

			notificationIntent.putExtra("jobId", jobid);
			notificationIntent.putExtra("userId", userId);
			notificationIntent.putExtra("usertype", usertype);

		} else if (notificationType == 4) {
			notificationIntent = new Intent(context, NotifyCustomerRejectJobFromDriver.class);
		} else if (notificationType == 5) {
			notificationIntent = new Intent(context, JobExpiredViewActivity.class);
		} else if (notificationType == 6) {
			Log.e("Inside 6 = 600", ">>>>>>>>>>>>>>");
			notificationIntent = new Intent(context, DriverGetJobDetailsActivity.class);
		} else {
			// Type 0, and any code not matched above, opens NotifyIamOutSide.
			Log.e("Inside else", ">>>>>>>>>>>>>");
			notificationIntent = new Intent(context, NotifyIamOutSide.class);
		}

		// Only type 6 keeps an intent without NEW_TASK and CLEAR_TOP.
		if (notificationType != 6) {
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// Request code 0 is used for every type, so each tap launches the intent built above for
		// the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when).setContentTitle(title).setContentText(message).setContentIntent(pendingIntent).build();
		// AUTO_CANCEL removes the notification when it is tapped; the vibrate default is added on
		// top.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		GCarApplication.notificationManager.notify(NOTIFICATION_ID, notification);

		// Job details for the driver are only shown from the notification, not opened directly
		if (notificationType != 6) {
			try {
				// Opens the screen immediately as well as posting the notification. A launch
				// failure is only printed, so the notification still stands.
				startActivity(notificationIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void ringtone() {
		try {
			// Builds a URI to a bundled resource by its numeric id. Any failure, including play()
			// on a null Ringtone, is swallowed, so message handling goes on without sound.
			Uri notification = Uri.parse("android.resource://" + getPackageName() + "/2131034112");
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			r.play();
		} catch (Exception e) {
		}
	}
}
