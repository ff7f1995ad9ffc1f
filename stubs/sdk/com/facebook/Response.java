// Stand-in for the Facebook SDK 3 Response: the Graph API answer that comes with a GraphUser; it holds nothing.
package com.facebook;

public class Response {

	Response() {
	}
}
