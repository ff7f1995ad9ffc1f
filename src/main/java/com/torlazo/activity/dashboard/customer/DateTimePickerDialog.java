/*
 * Stacks a DatePicker over a TimePicker inside a ScrollView as the dialog's view, and reads both
 * back as one Date in the default time zone.
 */
package com.torlazo.activity.dashboard.customer;

import java.util.Calendar;
import java.util.Date;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

/**
 * A dialog with a date picker above a time picker. The caller adds the buttons; getDate() gives
 * the picked date and time.
 */
public class DateTimePickerDialog extends AlertDialog {

	private final DatePicker datePicker;
	private final TimePicker timePicker;

	public DateTimePickerDialog(Context context) {
		super(context);
		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The two pickers together can be taller than the dialog, so scrolling keeps the time
		// picker reachable.
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(layout);
		setView(scrollView);
	}

	@SuppressWarnings("deprecation")
	public Date getDate() {
		// Starts from now, but set() replaces every field down to seconds; DatePicker months are
		// zero-based like Calendar's, so no offset is needed.
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		// set() leaves the current milliseconds in place, so they are cleared to make equal picks
		// give equal Dates.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
