/*
 * Builds web service endpoint strings by joining one base address with script names. Most
 * endpoints end in "?", so callers append their own key=value query parameters. The content
 * endpoints already carry a fixed id. All values are computed once, when the class is initialised.
 */
package com.torlazo.utils;

public class WebServiceURL {

	/**
	 * Read once from the torlazo.baseUrl system property, with a fallback default, so the property
	 * must be set before this class is first used; later changes have no effect. This is not a
	 * compile-time constant, and static fields initialise in textual order. If this declaration
	 * moved below the others, they would be built while it is still null and begin with "null".
	 * The base must end in "/" for the joins to form valid paths.
	 */
	private static final String BASE_URL = System.getProperty("torlazo.baseUrl", "https://service.example/api/v2/");

	/**
	 * The trailing "?" lets callers append "key=value&..." directly; adding another "?" would make
	 * a malformed query.
	 */
	public static final String REGISTER = BASE_URL + "signup.php?";

	public static final String VERIFY_ACCOUNT = BASE_URL
			+ "verify_account.php?";

	public static final String VERIFY_RESEND = BASE_URL + "resend_sms.php?";

	public static final String LOGIN = BASE_URL + "signin.php?";

	public static final String FB_LOGIN = BASE_URL + "fb_login.php?";

	public static final String LOGOUT = BASE_URL + "logout.php?";

	public static final String  UPDATE_DRIVERS_LOCATION= BASE_URL + "update_drivers_location.php?";
	
	public static final String  DRIVER_ON_OFF_STATUS= BASE_URL + "driver_on_off_status.php?";
	
	public static final String  UPDATE_PROFILE= BASE_URL + "update_profile.php?";

	public static final String  CHANGE_MOBILE= BASE_URL + "change_mobile.php?";

	public static final String  GET_JOBS= BASE_URL + "get_jobs.php?";
	
	public static final String  TAKE_JOB= BASE_URL + "take_job.php?";
	
	public static final String  JOB_DONE= BASE_URL + "job_done.php?";

	/**
	 * The content endpoints share one script and differ only by the id parameter (1, 6, 2, 5, 4
	 * and 3). Since a query is already present, any further parameter must be joined with "&".
	 */
	public static final String  LOST_PROPERTY= BASE_URL + "content.php?id=1";

	public static final String  CONTACT_US= BASE_URL + "content.php?id=6";

	public static final String  MESSAGE_FROM_GCAR= BASE_URL + "content.php?id=2";
	
	public static final String  ABOUT_US= BASE_URL + "content.php?id=5";
	
	public static final String  TERM_AND_COND_DRIVER= BASE_URL + "content.php?id=4";


	public static final String  TERM_AND_COND_CUST= BASE_URL + "content.php?id=3";


	/**
	 * JOB, RE_SEND_JOB and JOB_EXPIRED resolve to exactly the same string, so the server can tell
	 * the requests apart only by the parameters callers send.
	 */
	public static final String  JOB= BASE_URL + "job.php?";

	public static final String  RE_SEND_JOB= BASE_URL + "job.php?";

	public static final String  CANCLE_JOB= BASE_URL + "cancle_job.php?";

	public static final String  JOB_EXPIRED= BASE_URL + "job.php?";


	public static final String  OFFER= BASE_URL + "get_drivers_offer.php?";

	public static final String  ADD_RATING= BASE_URL + "add_rating.php?";

	public static final String  DRIVER_DETAIL_CUST_SIDE= BASE_URL + "driver_detail.php?";

	public static final String  ACCEPT_DRIVER= BASE_URL + "accept_driver.php?";

	public static final String  REJECT_DRIVER= BASE_URL + "reject_driver.php?";

	public static final String  GET_NOTIFY_BY_DRIVER_JOB = BASE_URL + "getNotifyByDriverJob.php?";

	public static final String  GET_NOTIFY_BY_CUSTOMER_JOB = BASE_URL + "getNotifyByCustomerJob.php?";

	public static final String  NOTYFY_YOUR_OUTSIDE = BASE_URL + "notify_user.php?";

	public static final String  START_JOB = BASE_URL + "start_job.php?";

	public static final String  CUSTOM_ADD = BASE_URL + "get_advertise.php?";
	
	public static final String  GET_DRIVER_HISTORY = BASE_URL + "get_driver_history.php?";
	
	public static final String  GET_USER_HISTORY = BASE_URL + "get_user_history.php?";
	
	public static final String  UPDATE_CUSTOMER_LOCATION= BASE_URL + "update_user_location.php?";
	
	public static final String  GET_DRIVERS_CUSTOMER= BASE_URL + "get_drivers.php?";

	/**
	 * This points to get_job.php, a different script from both job.php and get_jobs.php.
	 */
	public static final String  NOTIFY_BY_CUSTOMER_WAY= BASE_URL + "get_job.php?";
	
	public static final String  FORGOT_PASSWORD= BASE_URL + "forgot_pass.php?";
	
	public static final String  CHANGE_PASSWORD= BASE_URL + "change_password.php?";
	
}
