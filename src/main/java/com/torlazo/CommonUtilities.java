package com.torlazo;

import android.content.Context;
import android.content.Intent;

/**
 * Shared GCM constants and UI message broadcasting.
 */
public final class CommonUtilities {

	public static final String DISPLAY_MESSAGE_ACTION =
			"com.torlazo.DISPLAY_MESSAGE";

	public static final String SENDER_ID = "846082881129";
	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

}
