// Stand-in for the Facebook SDK 3 SessionState: the states a stand-in Session passes through.
package com.facebook;

public enum SessionState {

	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED || this == CLOSED;
	}
}
