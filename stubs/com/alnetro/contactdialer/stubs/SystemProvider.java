/*
 * Stand-in for Android's system content providers, which Robolectric does not have: the contacts
 * provider (authority com.android.contacts), the call log (call_log) and SMS (sms), in one SQLite
 * database. It returns only rows that were inserted through it. Contacts, raw contacts and data
 * rows are inserted separately; a data row belongs to the contact of its raw contact, and
 * has_phone_number follows the contact's phone rows. The start and the tests register it with
 * Robolectric once for each authority; it is not in the app's manifest.
 */
package com.alnetro.contactdialer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SystemProvider extends ContentProvider {

	private static final String PHONE = "vnd.android.cursor.item/phone_v2";
	private static final String EMAIL = "vnd.android.cursor.item/email_v2";
	private static final int CONTACTS = 1, STREQUENT = 2, CONTACT_ID = 3, LOOKUP = 4, DATA = 5,
			PHONES = 6, EMAILS = 7, RAW_CONTACTS = 8, CALLS = 9, SMS = 10;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
		MATCHER.addURI("com.android.contacts", "contacts/strequent", STREQUENT);
		MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT_ID);
		MATCHER.addURI("com.android.contacts", "contacts/lookup/*/#", LOOKUP);
		MATCHER.addURI("com.android.contacts", "data", DATA);
		MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
		MATCHER.addURI("com.android.contacts", "data/emails", EMAILS);
		MATCHER.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI("call_log", "calls", CALLS);
		MATCHER.addURI("sms", null, SMS);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "system_providers.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT,"
						+ " display_name_alt TEXT, sort_key TEXT, phonetic_name TEXT, lookup TEXT,"
						+ " photo_uri TEXT, photo_thumb_uri TEXT, contact_presence INTEGER,"
						+ " starred INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0,"
						+ " last_time_contacted INTEGER DEFAULT 0, in_visible_group INTEGER DEFAULT 1)");
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
						+ " account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER,"
						+ " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT,"
						+ " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT,"
						+ " type INTEGER, date INTEGER, duration INTEGER DEFAULT 0, new INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
						+ " body TEXT, date INTEGER, type INTEGER DEFAULT 1, read INTEGER DEFAULT 0)");
				db.execSQL("CREATE VIEW contacts_view AS SELECT contacts.*, CAST(EXISTS (SELECT 1 FROM data"
						+ " JOIN raw_contacts r ON data.raw_contact_id = r._id WHERE r.contact_id ="
						+ " contacts._id AND data.mimetype = '" + PHONE + "') AS INTEGER) AS has_phone_number FROM contacts");
				db.execSQL("CREATE VIEW data_view AS SELECT data.*, r.contact_id AS contact_id,"
						+ " c.display_name AS display_name, c.photo_uri AS photo_uri,"
						+ " c.photo_thumb_uri AS photo_thumb_uri, c.lookup AS lookup,"
						+ " c.starred AS starred, c.times_contacted AS times_contacted,"
						+ " c.last_time_contacted AS last_time_contacted,"
						+ " c.in_visible_group AS in_visible_group FROM data"
						+ " JOIN raw_contacts r ON data.raw_contact_id = r._id"
						+ " JOIN contacts c ON r.contact_id = c._id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * The table or view that a URI reads, the selection that the URI itself adds, and that
	 * selection's argument.
	 */
	private static String[] source(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			return new String[] { "contacts_view", null, null };
		case STREQUENT:
			return new String[] { "contacts_view", "starred = 1 OR times_contacted > 0", null };
		case CONTACT_ID:
		// Only the trailing id selects the row here, and the lookup key segment is ignored. The
		// real contacts provider also resolves a contact by that key.
		case LOOKUP:
			return new String[] { "contacts_view", "_id = ?", String.valueOf(ContentUris.parseId(uri)) };
		case DATA:
			return new String[] { "data_view", null, null };
		case PHONES:
			return new String[] { "data_view", "mimetype = ?", PHONE };
		case EMAILS:
			return new String[] { "data_view", "mimetype = ?", EMAIL };
		case RAW_CONTACTS:
			return new String[] { "raw_contacts", null, null };
		case CALLS:
			return new String[] { "calls", null, null };
		case SMS:
			return new String[] { "sms", null, null };
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** The URI's own selection joined with the caller's. */
	private static String where(String[] source, String selection) {
		if (source[1] == null)
			return selection;
		return selection == null ? source[1] : "(" + source[1] + ") AND (" + selection + ")";
	}

	/** The URI's own argument, which comes first in where(), then the caller's. */
	private static String[] args(String[] source, String[] selectionArgs) {
		if (source[2] == null)
			return selectionArgs;
		String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
		args[0] = source[2];
		if (selectionArgs != null)
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String[] source = source(uri);
		if (sortOrder == null && MATCHER.match(uri) == STREQUENT)
			sortOrder = "starred DESC, times_contacted DESC";
		Cursor cursor = mHelper.getReadableDatabase().query(source[0], projection,
				where(source, selection), args(source, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** Views are read-only: a write on a view goes to the table under it. */
	private static String table(String[] source) {
		return source[0].replace("_view", "");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// This stub lets contacts be inserted directly, and raw contacts must name their own
		// contact_id. The real contacts provider refuses inserts into contacts and aggregates raw
		// contacts itself.
		long id = mHelper.getWritableDatabase().insertOrThrow(table(source(uri)), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Setting is_super_primary on data rows clears it on the other rows of the same kind of the
	 * same contact, so a contact has one default number and one default address.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String[] source = source(uri);
		String where = where(source, selection);
		String[] args = args(source, selectionArgs);
		if ("data".equals(table(source)) && values.containsKey("is_super_primary")
				&& values.getAsInteger("is_super_primary") == 1) {
			Cursor c = db.query("data_view", new String[] { "contact_id", "mimetype" },
					where, args, null, null, null);
			while (c.moveToNext())
				db.execSQL("UPDATE data SET is_super_primary = 0 WHERE mimetype = ? AND raw_contact_id"
						+ " IN (SELECT _id FROM raw_contacts WHERE contact_id = ?)",
						new Object[] { c.getString(1), c.getLong(0) });
			c.close();
		}
		int count = db.update(table(source), values, where, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/** Deleting contacts also deletes their raw contacts and the data rows of those. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String[] source = source(uri);
		String where = where(source, selection);
		String[] args = args(source, selectionArgs);
		if ("contacts".equals(table(source))) {
			String ids = "SELECT _id FROM contacts" + (where == null ? "" : " WHERE " + where);
			Object[] bind = args == null ? new String[0] : args;
			db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts"
					+ " WHERE contact_id IN (" + ids + "))", bind);
			db.execSQL("DELETE FROM raw_contacts WHERE contact_id IN (" + ids + ")", bind);
		}
		int count = db.delete(table(source), where, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// This is always null here, whereas the real providers return the MIME type of each URI.
		return null;
	}
}
