package com.torlazo;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

/**
 * The device token reaches the backend with sign-up and login (deviceToken); no endpoint takes
 * it on its own, so these only record whether the server has it.
 */
public final class ServerUtilities {

	public static void register(Context context, String regId) {
		GCMRegistrar.setRegisteredOnServer(context, true);
	}

	public static void unregister(Context context, String regId) {
		GCMRegistrar.setRegisteredOnServer(context, false);
	}
}
