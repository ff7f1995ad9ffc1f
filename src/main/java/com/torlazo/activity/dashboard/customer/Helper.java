package com.torlazo.activity.dashboard.customer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date text for the date-time pickers.
 */
public class Helper {

	/** The date in the given SimpleDateFormat pattern, default locale. */
	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
