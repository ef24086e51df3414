/*
 * Each method forwards its argument unchanged to the same-named static method of Android's
 * PhoneNumberUtils and returns that result.
 */
package com.alnetro.contactdialer.smslog;

import android.telephony.PhoneNumberUtils;

public class Util {

    public static String extractNetworkPortion(String phoneNumber) {
        return PhoneNumberUtils.extractNetworkPortion(phoneNumber);
    }

    public static boolean isWellFormedSmsAddress(String sms) {
        return PhoneNumberUtils.isWellFormedSmsAddress(sms);
    }

    /**
     * Drops separators such as spaces, dashes and parentheses, keeping the dialable characters.
     */
    public static String stripSeparators(String phoneNumber) {
        return PhoneNumberUtils.stripSeparators(phoneNumber);
    }

    public static String toCallerIDMinMatch(String phoneNumber) {
        return PhoneNumberUtils.toCallerIDMinMatch(phoneNumber);
    }

}
