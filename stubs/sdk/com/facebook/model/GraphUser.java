// Stand-in for the Facebook SDK 3 GraphUser: the signed-in user's Graph API fields the app reads.
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getName();

	String getLink();

	String getUsername();
}
