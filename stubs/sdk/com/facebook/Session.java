// Stand-in for the Facebook SDK 3 Session: a sign-in opened by a tap on LoginButton for the user set
// in the system properties facebook.user.id and facebook.user.name (no id: the login is cancelled).
// State changes of the active session go to the StatusCallbacks of resumed UiLifecycleHelpers.
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	/** Callbacks of resumed UiLifecycleHelpers; they follow whichever session is active. */
	static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

	private SessionState state = SessionState.CREATED;
	private GraphUser user;

	private Session() {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final void closeAndClearTokenInformation() {
		if (!state.isClosed()) {
			user = null;
			setState(state == SessionState.OPENED ? SessionState.CLOSED : SessionState.CLOSED_LOGIN_FAILED);
		}
	}

	/** The Facebook user of this open session, or null. */
	final GraphUser getUser() {
		return user;
	}

	/** For the stand-in LoginButton's tap: a new active session, opened for the configured user or cancelled. */
	public static Session openActiveSession() {
		Session session = new Session();
		activeSession = session;
		final String id = System.getProperty("facebook.user.id");
		final String name = System.getProperty("facebook.user.name");
		if (id == null || id.length() == 0) {
			session.setState(SessionState.CLOSED_LOGIN_FAILED);
			return session;
		}
		session.user = new GraphUser() {
			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getLink() {
				return "https://www.facebook.com/" + id;
			}

			public String getUsername() {
				return null;
			}
		};
		session.setState(SessionState.OPENED);
		return session;
	}

	private void setState(SessionState newState) {
		state = newState;
		if (this == activeSession) {
			for (StatusCallback callback : new ArrayList<StatusCallback>(activeSessionCallbacks)) {
				callback.call(this, newState, null);
			}
		}
	}
}
