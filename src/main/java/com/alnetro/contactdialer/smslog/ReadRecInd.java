/*
 * Typed accessor over the inherited mPduHeaders: each getter and setter reads or writes one header
 * field selected by a numeric field code, so the object holds no field state of its own. The
 * public constructor fills a fresh header set, while the package-private one wraps headers that
 * already exist.
 */
package com.alnetro.contactdialer.smslog;

public class ReadRecInd extends GenericPdu {

    public ReadRecInd(
            EncodedStringValue from, byte[] messageId,
            int mmsVersion, int readStatus, EncodedStringValue[] to)
            throws Exception {
        super();
        setMessageType(135 /* ReadRecInd */);
        setFrom(from);
        setMessageId(messageId);
        setMmsVersion(mmsVersion);
        setTo(to);
        setReadStatus(readStatus);
    }

    /**
     * Wraps the given headers as they are; only code in this package can build one this way.
     */
    ReadRecInd(PduHeaders headers) {
        super(headers);
    }

    public long getDate() {
        return mPduHeaders.getLongInteger(133 /* Date */);
    }

    public void setDate(long value) {
        mPduHeaders.setLongInteger(value, 133 /* Date */);
        return;
    }

    public EncodedStringValue getFrom() {
        return mPduHeaders.getEncodedStringValue(137 /* From */);
    }

    public void setFrom(EncodedStringValue value) {
        mPduHeaders.setEncodedStringValue(value, 137 /* From */);
        return;
    }

    public byte[] getMessageId() {
        return mPduHeaders.getTextString(139 /* Message_id */);
    }

    public void setMessageId(byte[] value) {
        mPduHeaders.setTextString(value, 139 /* Message_id */);
        return;
    }

    public EncodedStringValue[] getTo() {
        return mPduHeaders.getEncodedStringValues(151 /* To */);
    }

    public void setTo(EncodedStringValue[] value) {
        mPduHeaders.setEncodedStringValues(value, 151 /* To */);
        return;
    }

    public int getReadStatus() {
        return mPduHeaders.getOctet(PduHeaders.READ_STATUS);
    }

    /**
     * Declares Exception, which is why the public constructor must declare it as well.
     */
    public void setReadStatus(int value) throws Exception {
        mPduHeaders.setOctet(value, PduHeaders.READ_STATUS);
        return;
    }
}
