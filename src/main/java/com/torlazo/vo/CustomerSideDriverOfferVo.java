/*
 * Carries one driver's offer as the customer side sees it: the driver's name, contact, photo and
 * car, the driver's position and distance, the amount and note, and the accept, job-done and
 * reject markers with their times, plus rating, status and completed-job count. Every field is a
 * String preset to "", so a new object returns "" rather than null from each getter until a setter
 * replaces it. Setters store what they receive with no check or conversion. toString prints every
 * field on one line.
 */
package com.torlazo.vo;

import java.io.Serializable;

public class CustomerSideDriverOfferVo implements Serializable{
	
	
	/**
	 * Kept at 1L so Java serialization still reads streams written before a field was added or
	 * removed. A field missing from such a stream comes back null, not "", because deserialization
	 * does not run the field initializers.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The empty-string defaults let callers compare a new object's fields with equals or
	 * concatenate them without a null check. Passing null to a setter removes that guarantee for
	 * that field.
	 */
	private String driverId="";
	private String firstName = "";
	private String secondName = "";
	private String mobileNumber = "";
	private String photo = "";
	private String carType = "";
	private String carNumber = "";
	private String carNumberReg="";
	/**
	 * Distance and the current coordinates are stored as text and never parsed here. Their number
	 * format is whatever the caller stored, and arithmetic on them needs a parse that fails on ""
	 * or on malformed text.
	 */
	private String distance = "";
	private String drivingExperience = "";
	private String currentLatitude = "";
	private String currentLongitude = "";
	/**
	 * The amount is also text, so a value such as "12.50" is returned exactly as set, with no
	 * rounding or currency handling.
	 */
	private String amountDone="";
	private String noteforCustomer= "";
	/**
	 * The accepted, job-done and rejectedBy markers are free text with no enforced set of values.
	 * Nothing ties a marker to its matching time field, so a time can be set while its flag stays
	 * "".
	 */
	private String accepted="";
	private String user_jobdone="";
	private String user_jobdone_time="";
	private String driver_jobdone="";
	private String driver_jobdone_time="";
	private String rejectedBy="";
	private String rejected_time="";
	private String driver_accepted_time="";
	private String user_accepted_time = "";
	private String rating = "";
	private String openjob="";
	private String offerStatus="";
	/**
	 * Held as a String, so "0" and "" are different values; a new object reports "" until the
	 * count is set.
	 */
	private String totalCompletedJobs = "";

	
	
	public String getTotalCompletedJobs() {
		return totalCompletedJobs;
	}
	/**
	 * Like every setter in this class, stores the reference as given, including null or text with
	 * surrounding spaces.
	 */
	public void setTotalCompletedJobs(String totalCompletedJobs) {
		this.totalCompletedJobs = totalCompletedJobs;
	}
	public String getDriverId() {
		return driverId;
	}
	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getSecondName() {
		return secondName;
	}
	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDrivingExperience() {
		return drivingExperience;
	}
	public void setDrivingExperience(String drivingExperience) {
		this.drivingExperience = drivingExperience;
	}
	public String getCurrentLatitude() {
		return currentLatitude;
	}
	public void setCurrentLatitude(String currentLatitude) {
		this.currentLatitude = currentLatitude;
	}
	public String getCurrentLongitude() {
		return currentLongitude;
	}
	public void setCurrentLongitude(String currentLongitude) {
		this.currentLongitude = currentLongitude;
	}
	public String getAmountDone() {
		return amountDone;
	}
	public void setAmountDone(String amountDone) {
		this.amountDone = amountDone;
	}
	public String getNoteforCustomer() {
		return noteforCustomer;
	}
	public void setNoteforCustomer(String noteforCustomer) {
		this.noteforCustomer = noteforCustomer;
	}
	public String getAccepted() {
		return accepted;
	}
	public void setAccepted(String accepted) {
		this.accepted = accepted;
	}
	/**
	 * The accessor names keep the underscore, so JavaBeans-based mapping sees a property named
	 * user_jobdone. Renaming these methods changes that property name for any code that maps by
	 * it.
	 */
	public String getUser_jobdone() {
		return user_jobdone;
	}
	public void setUser_jobdone(String user_jobdone) {
		this.user_jobdone = user_jobdone;
	}
	public String getUser_jobdone_time() {
		return user_jobdone_time;
	}
	public void setUser_jobdone_time(String user_jobdone_time) {
		this.user_jobdone_time = user_jobdone_time;
	}
	public String getDriver_jobdone() {
		return driver_jobdone;
	}
	public void setDriver_jobdone(String driver_jobdone) {
		this.driver_jobdone = driver_jobdone;
	}
	public String getDriver_jobdone_time() {
		return driver_jobdone_time;
	}
	public void setDriver_jobdone_time(String driver_jobdone_time) {
		this.driver_jobdone_time = driver_jobdone_time;
	}
	public String getRejectedBy() {
		return rejectedBy;
	}
	public void setRejectedBy(String rejectedBy) {
		this.rejectedBy = rejectedBy;
	}
	public String getRejected_time() {
		return rejected_time;
	}
	public void setRejected_time(String rejected_time) {
		this.rejected_time = rejected_time;
	}
	public String getDriver_accepted_time() {
		return driver_accepted_time;
	}
	public void setDriver_accepted_time(String driver_accepted_time) {
		this.driver_accepted_time = driver_accepted_time;
	}
	public String getUser_accepted_time() {
		return user_accepted_time;
	}
	public void setUser_accepted_time(String user_accepted_time) {
		this.user_accepted_time = user_accepted_time;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getOpenjob() {
		return openjob;
	}
	public void setOpenjob(String openjob) {
		this.openjob = openjob;
	}
	public String getOfferStatus() {
		return offerStatus;
	}
	public void setOfferStatus(String offerStatus) {
		this.offerStatus = offerStatus;
	}
	
	/**
	 * carNumberReg is declared next to carNumber but its accessors come last. The two fields are
	 * independent, and setting one leaves the other unchanged.
	 */
	public String getCarNumberReg() {
		return carNumberReg;
	}
	public void setCarNumberReg(String carNumberReg) {
		this.carNumberReg = carNumberReg;
	}
	
	@Override
	public String toString() {
		// Joins every field in declaration order. String concatenation prints a null field as
		// "null", and a new object prints as "CustomerSideDriverOfferVo [driverId=, firstName=,
		// ...]" with nothing after each equals sign. The output includes mobileNumber and photo
		// exactly as stored.
		return "CustomerSideDriverOfferVo [driverId=" + driverId + ", firstName=" + firstName + ", secondName="
				+ secondName + ", mobileNumber=" + mobileNumber + ", photo=" + photo + ", carType=" + carType
				+ ", carNumber=" + carNumber + ", carNumberReg=" + carNumberReg + ", distance=" + distance
				+ ", drivingExperience=" + drivingExperience + ", currentLatitude=" + currentLatitude
				+ ", currentLongitude=" + currentLongitude + ", amountDone=" + amountDone + ", noteforCustomer="
				+ noteforCustomer + ", accepted=" + accepted + ", user_jobdone=" + user_jobdone + ", user_jobdone_time="
				+ user_jobdone_time + ", driver_jobdone=" + driver_jobdone + ", driver_jobdone_time="
				+ driver_jobdone_time + ", rejectedBy=" + rejectedBy + ", rejected_time=" + rejected_time
				+ ", driver_accepted_time=" + driver_accepted_time + ", user_accepted_time=" + user_accepted_time
				+ ", rating=" + rating + ", openjob=" + openjob + ", offerStatus=" + offerStatus
				+ ", totalCompletedJobs=" + totalCompletedJobs + "]";
	}
	
	
	
}
