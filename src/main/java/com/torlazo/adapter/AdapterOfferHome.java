/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.torlazo.adapter;

public class AdapterOfferHome {
}
