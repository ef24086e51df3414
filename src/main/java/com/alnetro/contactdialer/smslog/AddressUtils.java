/*
 * Static lookup mapping a Context and Uri to a String.
 */
package com.alnetro.contactdialer.smslog;

import android.content.Context;
import android.net.Uri;

public class AddressUtils {

    public static String getFrom(Context context, Uri uri) {
        return "";
    }

}
