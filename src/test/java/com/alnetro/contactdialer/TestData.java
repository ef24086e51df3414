/*
 * Test helpers that register the SystemProvider test provider and insert contacts, calls and SMS
 * rows through a ContentResolver, where the app reads them back. registerProviders must run first,
 * because every insert goes to a URI that this provider serves. addContact chains three inserts:
 * the contact, then a raw contact, then data rows through addData. Each step takes its id from the
 * URI that the step before it returned. addSamples builds the fixed data set that the list tests
 * count and sort.
 */
package com.alnetro.contactdialer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alnetro.contactdialer.stubs.SystemProvider;

import org.robolectric.Robolectric;

/**
 * Registers the system provider stand-in and fills it, as the phone's own apps would.
 */
public class TestData {

	public static void registerProviders() {
		ProviderInfo info = new ProviderInfo();
		// Semicolons list several authorities in one ProviderInfo, so a single provider instance
		// answers contacts, call-log and sms URIs.
		info.authority = ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY + ";sms";
		Robolectric.buildContentProvider(SystemProvider.class).create(info);
	}

	/** Adds a contact with its phones and e-mails; returns its id. */
	public static long addContact(ContentResolver resolver, String name, int starred, int timesContacted,
			String photoUri, String[] phones, String[] emails) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		values.put(ContactsContract.Contacts.LOOKUP_KEY, "lookup-" + name);
		values.put(ContactsContract.Contacts.STARRED, starred);
		values.put(ContactsContract.Contacts.TIMES_CONTACTED, timesContacted);
		// The time is derived from the count, so a contact with 5 contacts gets 5000, and a higher
		// count always means a later time.
		values.put(ContactsContract.Contacts.LAST_TIME_CONTACTED, timesContacted * 1000L);
		values.put(ContactsContract.Contacts.PHOTO_URI, photoUri);
		// The provider returns the URI with the new row id appended, so its last path segment is
		// the contact id. A failed insert throws from insertOrThrow rather than returning null.
		long contactId = Long.parseLong(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values)
				.getLastPathSegment());
		values = new ContentValues();
		values.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
		// The raw contact must exist before addData runs, because data rows reach their contact,
		// its name and has_phone_number only through it.
		Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
		for (String phone : phones)
			addData(resolver, raw, Phone.CONTENT_ITEM_TYPE, phone);
		for (String email : emails)
			addData(resolver, raw, Email.CONTENT_ITEM_TYPE, email);
		return contactId;
	}

	public static void addData(ContentResolver resolver, Uri rawContact, String mimetype, String data1) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, Long.parseLong(rawContact.getLastPathSegment()));
		values.put(ContactsContract.Data.MIMETYPE, mimetype);
		values.put(ContactsContract.Data.DATA1, data1);
		// Every data row, phone or email, gets the same DATA2 value of 2.
		values.put(ContactsContract.Data.DATA2, 2);
		resolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}

	public static void addCall(ContentResolver resolver, String number, String name, int type, long date) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		resolver.insert(CallLog.Calls.CONTENT_URI, values);
	}

	public static void addSms(ContentResolver resolver, long threadId, String address, String body, long date) {
		ContentValues values = new ContentValues();
		values.put("thread_id", threadId);
		values.put("address", address);
		values.put("body", body);
		values.put("date", date);
		resolver.insert(Uri.parse("content://sms"), values);
	}

	/** Three contacts (Dana starred), five calls of mixed kinds and messages in two threads. */
	public static void addSamples(ContentResolver resolver) {
		// Dana is starred with 5 contacts, Andrew has 3 and Maya 1, so sorting by starred and then
		// times contacted gives Dana, Andrew, Maya. Maya has no phone, so her has_phone_number is
		// 0.
		addContact(resolver, "Dana Levi", 1, 5, null, new String[] { "050-555-1234" },
				new String[] { "dana@mail.example" });
		addContact(resolver, "Andrew Katz", 0, 3, null, new String[] { "052-777-0000", "03-555-9999" },
				new String[0]);
		addContact(resolver, "Maya Cohen", 0, 1, null, new String[0], new String[] { "maya@mail.example" });
		// With dates 1000 to 5000, the newest call is Andrew's incoming one. The missed calls,
		// newest first, are Dana's at 4000 and then the unnamed number at 3000.
		addCall(resolver, "0505551234", "Dana Levi", CallLog.Calls.INCOMING_TYPE, 1000);
		addCall(resolver, "0527770000", "Andrew Katz", CallLog.Calls.OUTGOING_TYPE, 2000);
		addCall(resolver, "0540000000", null, CallLog.Calls.MISSED_TYPE, 3000);
		addCall(resolver, "0505551234", "Dana Levi", CallLog.Calls.MISSED_TYPE, 4000);
		addCall(resolver, "035559999", "Andrew Katz", CallLog.Calls.INCOMING_TYPE, 5000);
		addSms(resolver, 1, "0505551234", "See you at six", 1000);
		addSms(resolver, 2, "0527770000", "Call me back", 2000);
		addSms(resolver, 1, "0505551234", "On my way", 3000);
	}
}
