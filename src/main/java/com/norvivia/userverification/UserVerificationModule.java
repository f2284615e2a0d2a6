/*
 * Gives JavaScript two phone-verification helpers: the Play services phone number hint picker and
 * the SMS Retriever for one-time codes. requestPhoneNumbers stores the caller's promise, and
 * startHintPickerIntent asks the sign-in client for a PendingIntent and launches it through
 * MainActivity's launcher. The callback that initializeSignInClient installs on MainActivity then
 * resolves or rejects that stored promise. startListeningForOtp registers the SMS receiver, at
 * most once per isReceiverRegistered, and starts the retriever; messages and timeouts reach
 * JavaScript as "smsReceived" and "smsError" events until stopListeningForOtp unregisters the
 * receiver. getApplicationHash returns the strings AppSignatureHelper produces.
 */
package com.norvivia.userverification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norvivia.MainActivity;
import com.norvivia.logmanager.Logger;
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class UserVerificationModule extends ReactContextBaseJavaModule {

    private final static String TAG = UserVerificationModule.class.getSimpleName();
    private static int RESOLVE_HINT = 12322;
    private static final String E_FAILED_TO_SHOW_PHONE_NUMBER = "E_FAILED_TO_SHOW_PHONE_NUMBER";
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";

    /**
     * Prevents a double registration of the same receiver; it is set only after registration
     * succeeds and cleared only after unregistration succeeds.
     */
    private boolean isReceiverRegistered = false;
    private final SmsRetrievedBroadcastReceiver smsRetrievedBroadcastReceiver = new SmsRetrievedBroadcastReceiver();
    private ActivityResultLauncher<IntentSenderRequest> phoneNumberHintIntentResultLauncher;
    /**
     * Holds the promise of the latest requestPhoneNumbers call; a newer call overwrites it, so
     * only the most recent caller receives the picker result.
     */
    private Promise phoneNumberPromise;
    private SignInClient signInClient;

    private class SmsRetrievedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                // The Status code picks the branch; codes other than SUCCESS and TIMEOUT emit no
                // event at all.
                Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                int statusCode = smsRetrieverStatus.getStatusCode();
                switch (statusCode) {
                    case CommonStatusCodes.SUCCESS:
                        // The full SMS text is sent, so pulling the code out of the message is
                        // left to the JavaScript side.
                        String otpMessage = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        sendEvent("smsReceived", otpMessage);
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        sendEvent("smsError", "Time out");
                        break;
                }
            }
        }
    }

    public UserVerificationModule(ReactApplicationContext context) {
        super(context);
    }

    private void initializeSignInClient() {
        // The activity is cast to MainActivity because the result callback field and the launcher
        // used by this module are declared on that class.
        final MainActivity currentActivity = (MainActivity) getReactApplicationContext().getCurrentActivity();
        signInClient = Identity.getSignInClient(currentActivity);
        // Reads the phone number chosen in the hint picker and hands it to the pending promise
        currentActivity.onActivityResultImplementation =
                result -> {
                    // A cancelled picker or an unreadable number rejects the stored promise.
                    try {
                        SignInClient phoneNumberHintClient =
                                Identity.getSignInClient(getCurrentActivity());
                        String phoneNumber =
                                phoneNumberHintClient.getPhoneNumberFromIntent(result.getData());
                        Logger.d("Dyne","phone : "+phoneNumber);
                        phoneNumberPromise.resolve(phoneNumber);
                    } catch (Exception e) {
                        Logger.e("Dyne", "Phone Number Hint failed");
                        phoneNumberPromise.reject(e);
                    }
                };

    }

    /**
     * Returns at once when already registered, so repeated startListeningForOtp calls reuse one
     * registration.
     */
    private void registerReceiverIfNecessary() {
        if (isReceiverRegistered) {
            return;
        }
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The receiver is exported but guarded by SmsRetriever.SEND_PERMISSION, so only a
                // sender holding that permission can deliver; the null handler runs onReceive on
                // the main thread.
                getReactApplicationContext().registerReceiver(smsRetrievedBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
            }else {
                getReactApplicationContext().registerReceiver(smsRetrievedBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
            }
            Logger.d(TAG, "SMS receiver registered");
            isReceiverRegistered = true;
        }catch (Exception e){
            // The flag stays false after a failure, so the next startListeningForOtp tries to
            // register again.
            Logger.d(TAG, "Unable to register SMS receiver", e);
        }
    }

    private void sendEvent(String event, String params) {
        try{
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(event, params);
        }catch (Exception e){
            Logger.e(TAG, "Unable to send SMS message", e);
        }
    }

    private void startHintPickerIntent(GetPhoneNumberHintIntentRequest request) {
        MainActivity currentActivity = (MainActivity) getReactApplicationContext().getCurrentActivity();
        final String errorMessage = "Phone Number Hint failed";
        // The client and result callback are re-bound on each request, so they follow whatever
        // activity is current at that moment.
        initializeSignInClient();
        signInClient
                .getPhoneNumberHintIntent(request)
                .addOnSuccessListener(
                        (PendingIntent result) -> {
                            try {
                                IntentSenderRequest intentSenderRequest =
                                        new IntentSenderRequest.Builder(result).build();
                                // The PendingIntent is wrapped in an IntentSenderRequest for
                                // MainActivity's activity-result launcher; an exception while
                                // launching is only logged here.
                                currentActivity.mStartForResult.launch(intentSenderRequest);
                            } catch (Exception e) {
                                Logger.e("Dyne", "Launching the PendingIntent failed");
                            }
                        })
                .addOnFailureListener(
                        (@NonNull Exception e) -> {
                            Logger.e("Dyne", errorMessage);
                            // When Play services cannot build the hint intent, the stored promise
                            // is rejected with that exception.
                            phoneNumberPromise.reject(e);
                        });
    }
    private void unregisterReceiver(){
        if (isReceiverRegistered) {
            try{
                getReactApplicationContext().unregisterReceiver(smsRetrievedBroadcastReceiver);
                Logger.d(TAG, "SMS receiver unregistered");
                isReceiverRegistered = false;
            }catch (Exception e){
                Logger.d(TAG, "Unable to unregister SMS receiver", e);
            }
        }
    }

    @ReactMethod
    public void getApplicationHash(Promise promise) {
        // Each string is copied in list order into a WritableArray, and an empty list resolves to
        // an empty array.
        AppSignatureHelper helper = new AppSignatureHelper(getReactApplicationContext());
        ArrayList<String> appHashes= helper.getAppSignatures();
        WritableArray writableArray = Arguments.createArray();
        for (String hash : appHashes) {
            writableArray.pushString(hash);
        }
        promise.resolve(writableArray);
    }

    @NonNull
    @Override
    public String getName() {
        return "UserVerificationModule";
    }

    @ReactMethod
    public void requestPhoneNumbers(Promise promise) {
        phoneNumberPromise = promise;
        // The picker needs an activity on screen to launch from, so with none the promise is
        // rejected immediately with NO_ACTIVITY.
        if (getCurrentActivity() == null) {
            promise.reject("NO_ACTIVITY", "Phone Number Hint needs the app on screen");
            return;
        }
        GetPhoneNumberHintIntentRequest request = GetPhoneNumberHintIntentRequest.builder().build();
        startHintPickerIntent(request);
    }

    @ReactMethod
    public void startListeningForOtp(Promise promise){
        try{
            // The receiver is registered before the retriever starts, so a message arriving right
            // after the start already has a listener.
            registerReceiverIfNecessary();
            Task<Void> task = SmsRetriever.getClient(getReactApplicationContext()).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    Logger.d(TAG, "Started SMS listener");
                    // Resolving true means only that listening began; the message itself arrives
                    // later as an event.
                    promise.resolve(true);
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Logger.e(TAG, "Could not start SMS listener", e);
                    promise.reject(e);
                }
            });
        }catch (Exception e){
            // Synchronous failures, such as from registration or obtaining the client, reject the
            // same promise that the task listeners would otherwise settle.
            Logger.e(TAG, "Could not start SMS listener", e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void stopListeningForOtp(){
        // Only unregisters the receiver, resolves nothing, and does nothing when no receiver is
        // registered.
        unregisterReceiver();
    }
}
