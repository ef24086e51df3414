package com.alnetro.contactdialer.smslog;

import android.content.ContentUris;
import android.net.Uri;

/**
 * A conversation of the messaging app.
 */
public class Conversation {
	private static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");

	/**
	 * The conversation's content URI; thread 0 stands for a new conversation.
	 */
	public static Uri getUri(long threadId) {
		return ContentUris.withAppendedId(CONVERSATIONS_URI, threadId);
	}
}
