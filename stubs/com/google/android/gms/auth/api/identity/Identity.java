/*
 * Stand-in for Google Play services' Identity API, a sign-in service that is not on this machine.
 * The phone number hint picker is a Play services screen: here its PendingIntent starts an
 * activity with the action PHONE_NUMBER_HINT, and the picker's result intent carries the chosen
 * number in the extra "phone_number_hint_result".
 */
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Identity {
    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient() {
            @Override
            public Task<PendingIntent> getPhoneNumberHintIntent(GetPhoneNumberHintIntentRequest request) {
                Intent picker = new Intent("com.google.android.gms.auth.api.identity.PHONE_NUMBER_HINT");
                return Tasks.forResult(PendingIntent.getActivity(activity, 0, picker, PendingIntent.FLAG_IMMUTABLE));
            }

            @Override
            public String getPhoneNumberFromIntent(Intent data) throws ApiException {
                String phoneNumber = data == null ? null : data.getStringExtra("phone_number_hint_result");
                if (phoneNumber == null) {
                    throw new ApiException(new Status(CommonStatusCodes.CANCELED));
                }
                return phoneNumber;
            }
        };
    }
}
