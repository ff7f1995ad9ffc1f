/*
 * Holds app-wide values in one class: fixed sizes, a message, timer intervals, a list of car types
 * and many string constants whose text matches their own field name. The non-final static fields
 * act as process-wide shared state: any code can read or overwrite them, and they return to the
 * defaults here (coordinates "0.0", empty strings, flags false) whenever the class is loaded
 * afresh. Because nothing synchronises them, the last writer wins.
 */
package com.torlazo.utils;

public class Constants {

	public static final String VALID_IMAGE = "Image is not valid, please select valid image";
	
	/**
	 * Height and width are equal, so the avatar size is square, 250 by 250.
	 */
	public static final int intAvatarHeight = 250;
	public static final int intAvatarWidth = 250;
	
	
	public static final int intDialogHeight = 100;
	public static final int intDialogWidth = 100;
	
	public static final String userId = "userId";
	public static final String firstName = "firstName";
	public static final String secondName = "secondName";
	public static final String mobileNumber = "mobileNumber";
	public static final String address = "address";
	public static final String emailAddress = "emailAddress";
	public static final String photo = "photo";
	public static final String verificationCode = "verificationCode";
	public static final String isVerified = "isVerified";

	public static final String carNumber = "carNumber";
	public static final String carMakeModel = "carMakeModel";
	public static final String carType = "carType";
	public static final String currentLatitude = "currentLatitude";
	public static final String currentLongitude = "currentLongitude";
	public static final String deviceToken = "deviceToken";
	public static final String deviceType = "deviceType";
	public static final String drivingExperience = "drivingExperience";
	public static final String status = "status";
	public static final String passString = "passString";
	public static final String lastId = "lastId";

	/**
	 * Unlike the neighbouring keys these are not final, so their text can be reassigned at runtime
	 * and anything reading them later sees the new value.
	 */
	public static String fbuserId = "fbuserId";
	public static String fristnamefb = "fristnamefb";
	public static String lastname = "lastname";

	public static final String isLoginSignup = "isLoginSignup";
	public static final String isLoginSignupWithFB = "isLoginSignupWithFB";

	public static final String openjob = "openjob";
	public static final String openjobcheckmob = "openjobcheckmob";
	public static final String offerjoid = "offerjoid";
	

	public static final String jobId = "jobId";
	public static final String driverId = "driverId";

	public static final String usertype = "usertype";
	
	/**
	 * Coordinates are kept as text and start as "0.0"; Double.parseDouble("0.0") gives 0.0, so a
	 * value that was never set reads as the point at latitude 0, longitude 0.
	 */
	public static String letFromApi = "0.0";
	public static String langFromApi = "0.0";
	public static String gpsLatitude = "0.0";
	public static String gpsLongitude = "0.0";
	
	/**
	 * A fixed coordinate pair, stored as text like the others; the negative longitude lies west of
	 * Greenwich.
	 */
	public static String gpsLatitude_dublin = "53.324238";
	public static String gpsLongitude_dublin = "-6.3857873";
		
	//ADD JOB
	public static String addJobNewlet = "0.0";
	public static String addJobNewLong = "0.0";
	
	/**
	 * Another latitude and longitude pair with the same "0.0" default, held apart from the add-job
	 * pair.
	 */
	public static String repitlet = "0.0";
	public static String repitLong = "0.0";
	
	public static String pickdes = "pickdes";
	public static String Cartype = "Cartype";
	
	public static String Carind = "Carind";
	
		public static final String jobStatuss = "jobStatuss";
		public static final String onOffStatus = "onOffStatus";
		public static final String verified = "verified";
	
	
		public static final int INTGETJOBHeight = 55;
		public static final int INTGETJOBWidth = 55;
		
		public static final String GCM_DEVICE_TOKEN = "devicetoken";
		
		
		
	    // Cartype list
		
		public static String[] cartypelist = {"Taxi","Executive Taxi","Van","Big Van","Car"};
		
		
		/**
		 * Shared booleans that start false; one part of the app can set one and another can read
		 * it later, so whoever reads it is expected to reset it.
		 */
		public static boolean Dorefresh = false;
		public static boolean refresh = false;
		public static boolean CallJobdone = false;
		public static boolean Offerrefresh = false;
		
		public static String bidAmount="bidAmount";
		public static String pickupAddress="pickupAddress";
		public static String destinationAddress="destinationAddress";
		public static String notefordriver="notefordriver";
		public static String detailcarType="detailcarType";
		public static String intParcelSize="intParcelSize";
		public static String edtNote="edtNote";
		
		public static String NOTIFYUSER="NOTIFYUSER";
		
		/**
		 * Empty until some code stores a message here.
		 */
		public static String notificationmessage="";
		
		public static String Str_Accepted="Str_Accepted";
		
		public static String Str_DriverJobdone="Str_DriverJobdone";
		
		public static String Str_parcelSize="Str_parcelSize";
	
		public static String longPickupTime="longPickupTime";
	
		/**
		 * The marker interval is 1.5 times the general one (30000 against 20000), in whatever unit
		 * the timers that read these constants use.
		 */
		public static final long TIMER_INTERVAL = 20000;
		public static final long TIMER_INTERVAL_MARKER = 30000;
		

		/**
		 * Pickup and destination state kept as text, with the destination also held as doubles.
		 * The string and double copies are separate fields, so updating one does not update the
		 * other.
		 */
		public static String str_pickupAddress = "";
		public static String str_pickupLatitude = "0.0";
		public static String str_pickupLongLatitude = "0.0";
		public static String str_destinationAddress = "";
		public static String str_DestinationLattitude = "0.0";
		public static String str_DestinationLongLttitude = "0.0";
		public static double double_DestinationLattitude = 0.0;
		public static double double_DestinationLongLttitude = 0.0;
	
}
