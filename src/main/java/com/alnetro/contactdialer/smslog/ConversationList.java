package com.alnetro.contactdialer.smslog;

import android.support.v4.app.ListFragment;

// SKELETON: to be written (issue 8)
public class ConversationList extends ListFragment {
}
