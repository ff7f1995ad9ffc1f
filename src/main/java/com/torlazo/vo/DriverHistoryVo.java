/*
 * Holds one job record for a driver: trip coordinates, times and addresses, bid, passenger count
 * or parcel size, notes, a name and mobile number, accepted, reject and status markers, two
 * ratings, two job-done flags, a parcel receiver and an address. Each field is a String set to ""
 * at construction and changed only through its setter, which stores the value unchecked. Several
 * names differ in case from similar fields in DriverGetJobVo, so their bean property names differ
 * too.
 */
package com.torlazo.vo;

import java.io.Serializable;

public class DriverHistoryVo implements Serializable{
	/**
	 * Fixed at 1L. Fields missing from an older serialized stream come back null rather than "",
	 * because deserialization does not run the initializers below.
	 */
	private static final long serialVersionUID = 1L;
	private String jobId="";
	private String pickupLatitude = "";
    private String pickupLongitude = "";
    private String pickupTime = "";
    private String destinationLatitude = "";
    private String destinationLongitude = "";
    private String deliveryTime = "";
    private String bidAmount="";
    private String personNumber = "";
    private String parcelSize = "";
    private String carType="";
    private String notefordriver="";
    /**
     * All lower case here, so the accessors are getNoteforcustomer and setNoteforcustomer and the
     * bean property is noteforcustomer. A copy that pairs properties by name would not match it
     * with noteforCustomer in DriverGetJobVo.
     */
    private String noteforcustomer = "";
    private String directdelivery = "";
    /**
     * accepted is free text. It is not checked against jobStatus or the job-done flags.
     */
    private String accepted ="";
    private String firstName = "";
    private String secondName = "";
    private String mobileNumber = "";
    private String pickAdd = "";
    private String destAdd="";
    /**
     * Lower-case b, so the property is rejectedby, unlike rejectedBy in the other two classes. Any
     * code that maps these classes by property name has to use this spelling.
     */
    private String rejectedby="";
    /**
     * jobStatus is stored, not computed. It does not follow from accepted, rejectedby or the
     * job-done flags, and any of them can disagree.
     */
    private String jobStatus="";
    /**
     * The two ratings are separate texts. A value such as "4.5" must be parsed by the caller, and
     * "" means no value has been set.
     */
    private String driver_rating="";
    private String user_rating="";
    /**
     * The driver and user job-done flags are set independently, so one side can show done while
     * the other still holds "".
     */
    private String driver_jobdone="";
    private String user_jobdone="";
    /**
     * parcelReceiver is unrelated to parcelSize here; either can be set without the other.
     */
    private String parcelReceiver="";
    /**
     * cust_address is separate from pickAdd and destAdd. Setting it does not fill or change either
     * of them.
     */
    private String cust_address="";
  
    
    
    
    
	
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
	
	/**
	 * The getter and setter follow the field's lower-case b, which fixes the property name as
	 * rejectedby.
	 */
	public String getRejectedby() {
		return rejectedby;
	}
	public void setRejectedby(String rejectedby) {
		this.rejectedby = rejectedby;
	}
	
	public String getJobStatus() {
		return jobStatus;
	}
	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}
	
	
	public String getDriver_rating() {
		return driver_rating;
	}
	public void setDriver_rating(String driver_rating) {
		this.driver_rating = driver_rating;
	}
	public String getUser_rating() {
		return user_rating;
	}
	public void setUser_rating(String user_rating) {
		this.user_rating = user_rating;
	}
	public String getDriver_jobdone() {
		return driver_jobdone;
	}
	public void setDriver_jobdone(String driver_jobdone) {
		this.driver_jobdone = driver_jobdone;
	}
	public String getUser_jobdone() {
		return user_jobdone;
	}
	public void setUser_jobdone(String user_jobdone) {
		this.user_jobdone = user_jobdone;
	}
	
	
	public String getParcelReceiver() {
		return parcelReceiver;
	}
	public void setParcelReceiver(String parcelReceiver) {
		this.parcelReceiver = parcelReceiver;
	}
	
	
	public String getCust_address() {
		return cust_address;
	}
	public void setCust_address(String cust_address) {
		this.cust_address = cust_address;
	}
	
	
	
	/**
	 * These accessors are placed last, but the field is declared after notefordriver. toString
	 * follows the declaration order, not the accessor order.
	 */
	public String getNoteforcustomer() {
		return noteforcustomer;
	}
	public void setNoteforcustomer(String noteforcustomer) {
		this.noteforcustomer = noteforcustomer;
	}
	
	@Override
	public String toString() {
		// Joins every field in declaration order. A new object prints as "DriverHistoryVo [jobId=,
		// pickupLatitude=, ...]", and a field set to null prints as "null", because string
		// concatenation renders a null reference that way.
		return "DriverHistoryVo [jobId=" + jobId + ", pickupLatitude=" + pickupLatitude + ", pickupLongitude="
				+ pickupLongitude + ", pickupTime=" + pickupTime + ", destinationLatitude=" + destinationLatitude
				+ ", destinationLongitude=" + destinationLongitude + ", deliveryTime=" + deliveryTime + ", bidAmount="
				+ bidAmount + ", personNumber=" + personNumber + ", parcelSize=" + parcelSize + ", carType=" + carType
				+ ", notefordriver=" + notefordriver + ", noteforcustomer=" + noteforcustomer + ", directdelivery="
				+ directdelivery + ", accepted=" + accepted + ", firstName=" + firstName + ", secondName=" + secondName
				+ ", mobileNumber=" + mobileNumber + ", pickAdd=" + pickAdd + ", destAdd=" + destAdd + ", rejectedby="
				+ rejectedby + ", jobStatus=" + jobStatus + ", driver_rating=" + driver_rating + ", user_rating="
				+ user_rating + ", driver_jobdone=" + driver_jobdone + ", user_jobdone=" + user_jobdone
				+ ", parcelReceiver=" + parcelReceiver + ", cust_address=" + cust_address + "]";
	}

	
	
	
	
}
