/*
 * Stand-in for Google Play services' SMS Retriever client (Play services is not on this machine).
 * Starting succeeds at once; the code's SMS then arrives as the SMS_RETRIEVED_ACTION broadcast.
 */
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
