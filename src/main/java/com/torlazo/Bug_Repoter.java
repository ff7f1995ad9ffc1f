package com.torlazo;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception and hands it on to the handler that was the default before any
 * Bug_Repoter, so a crash still ends the app. Screens install a new one often; each keeps that
 * same earlier handler rather than the Bug_Repoter it replaces.
 */
public class Bug_Repoter implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler defaultHandler;

	public Bug_Repoter(Context context) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (handler instanceof Bug_Repoter) {
			handler = ((Bug_Repoter) handler).defaultHandler;
		}
		defaultHandler = handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("Bug_Repoter", "Uncaught exception in thread " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
