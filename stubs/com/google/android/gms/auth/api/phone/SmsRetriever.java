/*
 * Stand-in for Google Play services' SMS Retriever API (Play services is not on this machine): the
 * broadcast that brings a retrieved SMS, with its status and text.
 */
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    /** The permission that Play services holds when it sends the broadcast. */
    public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
