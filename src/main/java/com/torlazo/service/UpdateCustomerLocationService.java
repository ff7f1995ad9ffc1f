package com.torlazo.service;

import com.torlazo.utils.WebServiceURL;

/**
 * Runs while a passenger's job has a driver. Posts the GPS position to UPDATE_CUSTOMER_LOCATION,
 * as the driver's service does to its own.
 */
public class UpdateCustomerLocationService extends UpdateDriverLocationService {

	public UpdateCustomerLocationService() {
		super(WebServiceURL.UPDATE_CUSTOMER_LOCATION, "userId");
	}
}
