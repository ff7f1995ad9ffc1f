/*
 * EditText subclass whose three constructors all tint the background drawable with the text_bg
 * colour resource, so each instance gets the same line colour however it is created or inflated.
 */
package com.torlazo.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.EditText;

import com.torlazo.R;

public class CustomEditText extends EditText{

	public CustomEditText(Context context) {
		super(context);

		setEdittextBackgoundLineColor(context,this);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		setEdittextBackgoundLineColor(context,this);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setEdittextBackgoundLineColor(context,this);
	}

	private void setEdittextBackgoundLineColor(Context context,EditText editText ){

		// SRC_ATOP keeps the drawable's own shape and alpha and paints the colour over it. The
		// view must already have a background drawable when the constructor runs.
		editText.getBackground().setColorFilter(context.getResources().getColor( R.color.text_bg ),PorterDuff.Mode.SRC_ATOP); 
	}

}
