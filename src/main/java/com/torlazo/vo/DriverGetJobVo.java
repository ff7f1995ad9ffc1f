/*
 * Describes one job offered to a driver: pickup and destination coordinates, times and addresses,
 * the bid and agreed amount, passenger count or parcel size, car type, notes in both directions,
 * and a person's name, email, mobile number, photo and rating, with take-a-job, accepted and
 * rejected markers. All fields are Strings preset to "". The accessor pairs only read or overwrite
 * them with no checks, so each value means whatever the filling code puts there. toString lists
 * every field.
 */
package com.torlazo.vo;

import java.io.Serializable;

public class DriverGetJobVo implements Serializable{
	/**
	 * Fixed at 1L. A field absent from an older serialized stream is read back as null, because
	 * deserialization skips the "" initializers.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Status of the take-a-job step, held as text. No allowed values are enforced, and a new
	 * object reports "" until set.
	 */
	private String takeAJobStatus = "";
	private String jobId = "";
	private String userId = "";
	/**
	 * Coordinates are text and are not parsed or range-checked. Latitude and longitude are set
	 * separately, so one can stay "" while the other holds a value.
	 */
	private String pickupLatitude = "";
	private String pickupLongitude = "";
	/**
	 * Pickup and delivery times are text in whatever format the caller uses. They are never
	 * compared, so delivery before pickup is not rejected.
	 */
	private String pickupTime = "";
	private String destinationLatitude = "";
	private String destinationLongitude = "";
	private String deliveryTime = "";
	/**
	 * bidAmount and amountDone are separate fields; setting one never changes the other.
	 */
	private String bidAmount = "";
	/**
	 * personNumber and parcelSize can both hold values at once; nothing here makes them exclusive.
	 */
	private String personNumber = "";
	private String parcelSize = "";
	private String carType = "";
	private String notefordriver = "";
	private String amountDone = "";
	private String noteforCustomer= "";
	private String directdelivery="";
	private String firstName = "";
	private String secondName = "";
	private String emailAddress = "";
	private String mobileNumber = "";
	private String photo = "";
	private String rating = "";
	/**
	 * The address texts are stored beside the coordinates and are not derived from them, so the
	 * two can disagree.
	 */
	private String pickAdd = "";
	private String destAdd ="";
	private String rejectedBy="";
	private String accepted="";
	
	
	
	public String getTakeAJobStatus() {
		return takeAJobStatus;
	}
	public void setTakeAJobStatus(String takeAJobStatus) {
		this.takeAJobStatus = takeAJobStatus;
	}
	public String getJobId() {
		return jobId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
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
	/**
	 * The lower-case f fixes the bean property name as notefordriver, while the other note uses a
	 * capital C in noteforCustomer. Code that maps by property name must use these exact
	 * spellings.
	 */
	public String getNotefordriver() {
		return notefordriver;
	}
	public void setNotefordriver(String notefordriver) {
		this.notefordriver = notefordriver;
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
	public String getDirectdelivery() {
		return directdelivery;
	}
	public void setDirectdelivery(String directdelivery) {
		this.directdelivery = directdelivery;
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
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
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
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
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
	
	
	
	public String getAccepted() {
		return accepted;
	}
	
	/**
	 * accepted is the last declared field, and toString also prints it last.
	 */
	public void setAccepted(String accepted) {
		this.accepted = accepted;
	}
	
	@Override
	public String toString() {
		// Joins every field in declaration order. A new object yields "DriverGetJobVo
		// [takeAJobStatus=, jobId=, ...]", and any field set to null prints as "null", because
		// that is how string concatenation renders a null reference.
		return "DriverGetJobVo [takeAJobStatus=" + takeAJobStatus + ", jobId=" + jobId + ", userId=" + userId
				+ ", pickupLatitude=" + pickupLatitude + ", pickupLongitude=" + pickupLongitude + ", pickupTime="
				+ pickupTime + ", destinationLatitude=" + destinationLatitude + ", destinationLongitude="
				+ destinationLongitude + ", deliveryTime=" + deliveryTime + ", bidAmount=" + bidAmount
				+ ", personNumber=" + personNumber + ", parcelSize=" + parcelSize + ", carType=" + carType
				+ ", notefordriver=" + notefordriver + ", amountDone=" + amountDone + ", noteforCustomer="
				+ noteforCustomer + ", directdelivery=" + directdelivery + ", firstName=" + firstName + ", secondName="
				+ secondName + ", emailAddress=" + emailAddress + ", mobileNumber=" + mobileNumber + ", photo=" + photo
				+ ", rating=" + rating + ", pickAdd=" + pickAdd + ", destAdd=" + destAdd + ", rejectedBy=" + rejectedBy
				+ ", accepted=" + accepted + "]";
	}

	
	
}
