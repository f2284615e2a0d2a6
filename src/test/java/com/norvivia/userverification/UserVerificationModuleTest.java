/*
 * Exercises UserVerificationModule with a started MainActivity as its host: the app-signature
 * hash, the phone number hint picker answered through the activity result registry, and SMS
 * retriever broadcasts forwarded to JavaScript while listening. retrieved grants the retriever's
 * send permission to the app and broadcasts a status with an optional message.
 */
package com.norvivia.userverification;

import static com.norvivia.TestHost.app;
import static com.norvivia.TestHost.js;
import static com.norvivia.TestHost.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.norvivia.MainActivity;
import com.norvivia.TestHost;
import com.norvivia.TestHost.JsPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** UserVerificationModule: the app hash, the phone number hint and the one-time code's SMS. */
@RunWith(RobolectricTestRunner.class)
public class UserVerificationModuleTest {
    /**
     * The running host activity, whose result registry delivers the picker's answer.
     */
    private MainActivity activity;
    private UserVerificationModule userVerification;

    @Before
    public void setUp() {
        activity = TestHost.start().get();
        userVerification = module(UserVerificationModule.class);
    }

    /** Play services, which holds the permission to send it, broadcasts the retrieved SMS. */
    private static void retrieved(int statusCode, String message) {
        shadowOf(app()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        app().sendBroadcast(intent);
    }

    @Test
    public void getApplicationHashGivesTheHashOfTheAppsSignature() {
        // A fixed signature is set on the app's package info so the hash is the same on every run.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[] {new Signature("308201a1")};
        JsPromise promise = new JsPromise();
        userVerification.getApplicationHash(promise);
        // SHA-256 of "com.norvivia 308201a1", first 9 bytes in Base64.
        assertEquals("[hjusPF+i5Uw]", promise.value.toString());
    }

    @Test
    public void requestPhoneNumbersResolvesWithThePickersNumber() {
        JsPromise promise = new JsPromise();
        userVerification.requestPhoneNumbers(promise);
        TestHost.idle();
        // The request code comes from the activity's last intent-sender request, so the result
        // reaches the callback that was registered for it.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        Intent picked = new Intent().putExtra("phone_number_hint_result", "+14155550100");
        // The picked number travels in the phone_number_hint_result extra and becomes the
        // promise's value.
        activity.getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_OK, picked);
        assertEquals("+14155550100", promise.value);

        // A picker closed without a number rejects the promise.
        promise = new JsPromise();
        userVerification.requestPhoneNumbers(promise);
        TestHost.idle();
        requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        activity.getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_CANCELED, null);
        assertNotNull(promise.rejection);
    }

    @Test
    public void theRetrievedSmsOrATimeOutReachJavaScriptWhileListening() {
        JsPromise promise = new JsPromise();
        userVerification.startListeningForOtp(promise);
        // The listening call resolves true once the queued work runs.
        TestHost.idle();
        assertEquals(true, promise.value);

        retrieved(CommonStatusCodes.SUCCESS, "Your code is 123456");
        // A success status forwards the message as smsReceived; a timeout status forwards smsError
        // with Time out.
        retrieved(CommonStatusCodes.TIMEOUT, null);
        assertEquals(List.of("event smsReceived Your code is 123456", "event smsError Time out"), js());

        // After stopping, a further broadcast adds no event.
        userVerification.stopListeningForOtp();
        retrieved(CommonStatusCodes.SUCCESS, "Your code is 654321");
        assertEquals(2, js().size());
    }
}
