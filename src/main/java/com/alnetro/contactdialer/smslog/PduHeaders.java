/*
 * Keeps header values of mixed types in one map keyed by field number. Each getter casts the
 * stored object to its own type, so a field must be read with the accessor family that wrote it,
 * or a ClassCastException follows. Only Read_status values are checked on write.
 */
package com.alnetro.contactdialer.smslog;

import java.util.HashMap;

/**
 * The header fields of a PDU, keyed by MMS field number.
 */
public class PduHeaders {
	public static final int READ_STATUS = 155;
	public static final int READ_STATUS_READ = 128;
	public static final int READ_STATUS__DELETED_WITHOUT_BEING_READ = 129;

	/**
	 * Any setter overwrites the field's earlier value, whatever its type.
	 */
	private final HashMap<Integer, Object> mHeaderMap = new HashMap<Integer, Object>();

	/**
	 * -1 when the field is not set.
	 */
	public long getLongInteger(int field) {
		Long value = (Long) mHeaderMap.get(field);
		// An unset field and a stored -1 both read as -1.
		return value == null ? -1 : value;
	}

	public void setLongInteger(long value, int field) {
		mHeaderMap.put(field, value);
	}

	/**
	 * 0 when the field is not set.
	 */
	public int getOctet(int field) {
		Integer value = (Integer) mHeaderMap.get(field);
		return value == null ? 0 : value;
	}

	/**
	 * Read_status takes only 128 (read) and 129 (deleted without being read).
	 */
	public void setOctet(int value, int field) {
		// For example, setOctet(130, 155) throws, while setOctet(130, 140) is stored.
		if (field == READ_STATUS && value != READ_STATUS_READ
				&& value != READ_STATUS__DELETED_WITHOUT_BEING_READ)
			throw new IllegalArgumentException("Invalid Read_status value " + value);
		mHeaderMap.put(field, value);
	}

	public byte[] getTextString(int field) {
		// Returns null for an unset field.
		return (byte[]) mHeaderMap.get(field);
	}

	public void setTextString(byte[] value, int field) {
		mHeaderMap.put(field, value);
	}

	public EncodedStringValue getEncodedStringValue(int field) {
		return (EncodedStringValue) mHeaderMap.get(field);
	}

	public void setEncodedStringValue(EncodedStringValue value, int field) {
		mHeaderMap.put(field, value);
	}

	public EncodedStringValue[] getEncodedStringValues(int field) {
		return (EncodedStringValue[]) mHeaderMap.get(field);
	}

	public void setEncodedStringValues(EncodedStringValue[] value, int field) {
		mHeaderMap.put(field, value);
	}
}
