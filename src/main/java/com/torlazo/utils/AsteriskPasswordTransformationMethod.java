/*
 * Wraps the text in a view that reads source live, so its length follows edits while charAt
 * answers '*' whatever the index.
 */
package com.torlazo.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows each character of a password as '*'.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

	@Override
	public CharSequence getTransformation(final CharSequence source, View view) {
		return new CharSequence() {
			@Override
			public char charAt(int index) {
				return '*';
			}

			@Override
			public int length() {
				return source.length();
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				return source.subSequence(start, end);
			}
		};
	}
}
