/*
 * Checks that ReadRecInd returns the headers it was built with and rejects read status 7, and
 * tests two phone-number helpers of Util.
 */
package com.alnetro.contactdialer.smslog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadRecIndTest {

	@Test
	public void returnsItsHeadersAndRefusesAnUnknownReadStatus() throws Exception {
		EncodedStringValue[] to = { new EncodedStringValue("0527770000"),
				new EncodedStringValue("035559999") };
		ReadRecInd ind = new ReadRecInd(new EncodedStringValue("0505551234"),
				"id-1".getBytes(), 18, PduHeaders.READ_STATUS_READ, to);
		// The message type is not a constructor argument, so it is always 135; READ_STATUS_READ
		// comes back as 128.
		assertEquals(135, ind.getMessageType());
		assertEquals("0505551234", ind.getFrom().getString());
		assertArrayEquals("id-1".getBytes(), ind.getMessageId());
		assertEquals(18, ind.getMmsVersion());
		assertEquals(128, ind.getReadStatus());
		assertEquals("035559999", ind.getTo()[1].getString());
		try {
			new ReadRecInd(null, null, 18, 7, to);
			// This line is reached only if the constructor accepted 7. AssertionError is not
			// caught below, so the test fails.
			throw new AssertionError("status 7 accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void numberHelpers() {
		assertEquals("5551234", Util.extractNetworkPortion("555-1234,9"));
		// This is the last seven digits, 5551234, reversed. The first helper drops the dashes and
		// stops at the comma.
		assertEquals("4321555", Util.toCallerIDMinMatch("650-555-1234"));
	}
}
