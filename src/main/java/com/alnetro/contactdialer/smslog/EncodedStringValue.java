package com.alnetro.contactdialer.smslog;

/**
 * A string header value of a PDU, such as an address.
 */
public class EncodedStringValue {
	private final String mString;

	/**
	 * The string is stored as given, null included.
	 */
	public EncodedStringValue(String string) {
		mString = string;
	}

	public String getString() {
		return mString;
	}
}
