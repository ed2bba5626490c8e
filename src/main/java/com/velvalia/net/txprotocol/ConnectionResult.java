/*
 * Integer codes for connection failures: no network, an XML error and a bad request.
 */
package com.velvalia.net.txprotocol;

/**
 * Error codes that a connection passes to OnError.
 */
public class ConnectionResult {
	public static final int RESULT_NO_NETWORK = 1;
	public static final int RESULT_XML_ERROR = 2;
	public static final int RESULT_BAD_REQUST = 3;
}
