// Stand-in for the Facebook SDK 3 LoginButton: a plain button whose tap opens a new active Session
// (see Session for where the user comes from) and then reports that user's info.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoChangedCallback;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Log in with Facebook");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logIn();
			}
		});
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	private void logIn() {
		final Session session = Session.openActiveSession();
		if (session.isOpened()) {
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (userInfoChangedCallback != null && session == Session.getActiveSession() && session.isOpened()) {
						userInfoChangedCallback.onUserInfoFetched(user);
					}
				}
			}).executeAsync();
		}
	}
}
