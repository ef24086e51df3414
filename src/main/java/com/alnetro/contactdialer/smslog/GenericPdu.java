package com.alnetro.contactdialer.smslog;

/**
 * The base of the MMS PDUs: their headers, with the message type (140) and MMS version (141).
 */
public class GenericPdu {
	PduHeaders mPduHeaders;

	/**
	 * A new PDU starts with empty headers, so its type and version read 0.
	 */
	public GenericPdu() {
		mPduHeaders = new PduHeaders();
	}

	/**
	 * The given headers are shared, not copied.
	 */
	GenericPdu(PduHeaders headers) {
		mPduHeaders = headers;
	}

	public int getMessageType() {
		return mPduHeaders.getOctet(140 /* Message_type */);
	}

	public void setMessageType(int value) {
		mPduHeaders.setOctet(value, 140 /* Message_type */);
	}

	public int getMmsVersion() {
		return mPduHeaders.getOctet(141 /* MMS_version */);
	}

	public void setMmsVersion(int value) {
		mPduHeaders.setOctet(value, 141 /* MMS_version */);
	}
}
