/*
 * Serializable holder for one job record: coordinates, times, amounts, people, addresses,
 * acceptance, completion, rating and status fields. Every field is a String set to "" by default,
 * so a getter returns "" rather than null until a setter has run. The setters store whatever they
 * are given without checking it. toString builds a text dump for display or logging. No logic ties
 * the fields together; keeping related values consistent is up to the caller.
 */
package com.torlazo.vo;

import java.io.Serializable;

public class CustomerHistoryVo implements Serializable{
	
	/**
	 * A fixed version number. It lets serialized copies be read back after compatible field
	 * changes; changing it makes copies written earlier unreadable by this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Numeric-looking values such as coordinates, amounts, times and ratings are also text.
	 * Callers must parse them, and Double.parseDouble("") on an unset field throws
	 * NumberFormatException.
	 */
	private String jobId = "";
	private String pickupLatitude = "";
	private String pickupLongitude = "";
	private String pickupTime = "";
	private String destinationLatitude = "";
	private String destinationLongitude = "";
	private String deliveryTime = "";
	private String bidAmount = "";
	private String personNumber = "";
	private String parcelSize = "";
	private String carType = "";
	private String notefordriver = "";
	private String noteforcustomer = "";
	private String directdelivery = "";
	/**
	 * Acceptance, rejection and status values are kept as raw text; this class attaches no meaning
	 * to them and does not validate them.
	 */
	private String accepted = "";
	private String firstName = "";
	private String secondName = "";
	private String mobileNumber = "";
	private String pickAdd = "";
	private String destAdd = "";
	private String rejectedBy = "";
	private String driverId = "";
	private String range = "";
	/**
	 * User and driver completion come as separate pairs of a flag and a time, each set on its own;
	 * nothing here requires a time when the flag is set.
	 */
	private String user_jobdone = "";
	private String user_jobdone_time = "";

	private String driver_jobdone = "";
	private String driver_jobdone_time = "";

	/**
	 * Stored and exposed by its accessors, but it is not part of the toString output.
	 */
	private String rejected_time = "";

	private String driver_rating = "";

	private String user_rating = "";
	
	private String jobStatus = "";
	private String openjob = "";
	private String  is_expired = "";
	private String parcelReceiver = "";
	
	
	/**
	 * Accessors read and write the field directly, without trimming or null checks. Passing null
	 * makes the getter return null, and toString then prints "null" for that field.
	 */
	public String getJobId() {
		return jobId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public String getPickupLatitude() {
		return pickupLatitude;
	}
	public void setPickupLatitude(String pickupLatitude) {
		this.pickupLatitude = pickupLatitude;
	}
	public String getPickupLongitude() {
		return pickupLongitude;
	}
	public void setPickupLongitude(String pickupLongitude) {
		this.pickupLongitude = pickupLongitude;
	}
	public String getPickupTime() {
		return pickupTime;
	}
	public void setPickupTime(String pickupTime) {
		this.pickupTime = pickupTime;
	}
	public String getDestinationLatitude() {
		return destinationLatitude;
	}
	public void setDestinationLatitude(String destinationLatitude) {
		this.destinationLatitude = destinationLatitude;
	}
	public String getDestinationLongitude() {
		return destinationLongitude;
	}
	public void setDestinationLongitude(String destinationLongitude) {
		this.destinationLongitude = destinationLongitude;
	}
	public String getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	public String getBidAmount() {
		return bidAmount;
	}
	public void setBidAmount(String bidAmount) {
		this.bidAmount = bidAmount;
	}
	public String getPersonNumber() {
		return personNumber;
	}
	public void setPersonNumber(String personNumber) {
		this.personNumber = personNumber;
	}
	public String getParcelSize() {
		return parcelSize;
	}
	public void setParcelSize(String parcelSize) {
		this.parcelSize = parcelSize;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getNotefordriver() {
		return notefordriver;
	}
	public void setNotefordriver(String notefordriver) {
		this.notefordriver = notefordriver;
	}
	public String getDirectdelivery() {
		return directdelivery;
	}
	public void setDirectdelivery(String directdelivery) {
		this.directdelivery = directdelivery;
	}
	public String getAccepted() {
		return accepted;
	}
	public void setAccepted(String accepted) {
		this.accepted = accepted;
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
	public String getPickAdd() {
		return pickAdd;
	}
	public void setPickAdd(String pickAdd) {
		this.pickAdd = pickAdd;
	}
	public String getDestAdd() {
		return destAdd;
	}
	public void setDestAdd(String destAdd) {
		this.destAdd = destAdd;
	}
	public String getRejectedBy() {
		return rejectedBy;
	}
	public void setRejectedBy(String rejectedBy) {
		this.rejectedBy = rejectedBy;
	}
	public String getDriverId() {
		return driverId;
	}
	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	/**
	 * Static accessor that returns the version constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getUser_rating() {
		return user_rating;
	}
	public void setUser_rating(String user_rating) {
		this.user_rating = user_rating;
	}
	public String getDriver_rating() {
		return driver_rating;
	}
	public void setDriver_rating(String driver_rating) {
		this.driver_rating = driver_rating;
	}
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
	public String getRejected_time() {
		return rejected_time;
	}
	public void setRejected_time(String rejected_time) {
		this.rejected_time = rejected_time;
	}
	
	/**
	 * Free-form status text; no fixed set of values is enforced here.
	 */
	public String getJobStatus() {
		return jobStatus;
	}
	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}
		
	
	@Override
	public String toString() {
		// Joins names and values in a fixed order, so an empty record prints "CustomerHistoryVo
		// [jobId=, pickupLatitude=, ...". user_jobdone appears twice and rejected_time not at all,
		// so two records that differ only in rejected_time print the same. The output includes
		// names and mobile numbers.
		return "CustomerHistoryVo [jobId=" + jobId + ", pickupLatitude="
				+ pickupLatitude + ", pickupLongitude=" + pickupLongitude
				+ ", pickupTime=" + pickupTime + ", destinationLatitude="
				+ destinationLatitude + ", destinationLongitude="
				+ destinationLongitude + ", deliveryTime=" + deliveryTime
				+ ", bidAmount=" + bidAmount + ", personNumber=" + personNumber
				+ ", parcelSize=" + parcelSize + ", carType=" + carType
				+ ", notefordriver=" + notefordriver + ", directdelivery="
				+ directdelivery + ", accepted=" + accepted + ", firstName="
				+ firstName + ", secondName=" + secondName + ", mobileNumber="
				+ mobileNumber + ", pickAdd=" + pickAdd + ", destAdd="
				+ destAdd + ", rejectedBy=" + rejectedBy + ", driverId="
				+ driverId + ", range=" + range + ",driver_rating="+ driver_rating + 
				",user_rating=" + user_rating+",user_jobdone_time="+user_jobdone_time+",user_jobdone="+user_jobdone+
				",driver_jobdone="+driver_jobdone+",driver_jobdone_time=" + driver_jobdone_time+",jobStatus="+jobStatus
				+",is_expired="+is_expired+",parcelReceiver="+parcelReceiver+",noteforcustomer="+noteforcustomer+
				",user_jobdone="+user_jobdone+",openjob="+openjob+"]";
	}
	/**
	 * The openjob, is_expired, parcelReceiver and noteforcustomer accessors come after toString
	 * but follow the same plain get/set pattern.
	 */
	public String getOpenjob() {
		return openjob;
	}
	public void setOpenjob(String openjob) {
		this.openjob = openjob;
	}
	public String getIs_expired() {
		return is_expired;
	}
	public void setIs_expired(String is_expired) {
		this.is_expired = is_expired;
	}
	public String getParcelReceiver() {
		return parcelReceiver;
	}
	public void setParcelReceiver(String parcelReceiver) {
		this.parcelReceiver = parcelReceiver;
	}
	/**
	 * A separate note from notefordriver; the two are stored and printed independently.
	 */
	public String getNoteforcustomer() {
		return noteforcustomer;
	}
	public void setNoteforcustomer(String noteforcustomer) {
		this.noteforcustomer = noteforcustomer;
	}
	
}
