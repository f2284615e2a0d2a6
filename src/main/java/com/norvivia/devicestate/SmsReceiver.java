/*
 * Receives SMS_RECEIVED broadcasts and forwards each message to JavaScript as an "smsReceived"
 * event carrying the sender address and the body. DeviceStateModule creates it with the React
 * context and registers and unregisters it; the context is kept so events go to that bridge.
 */
package com.norvivia.devicestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.norvivia.logmanager.Logger;

public class SmsReceiver extends BroadcastReceiver {

    final ReactContext reactContext;

    public SmsReceiver(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * Emit errors are logged per message, so one failing message does not stop the remaining ones
     * from being forwarded.
     */
    private void receiveMessage(SmsMessage message) {
        try {
            WritableMap paramsWritableMap = new WritableNativeMap();
            paramsWritableMap.putString("originatingAddress", message.getOriginatingAddress());
            paramsWritableMap.putString("messageBody", message.getMessageBody());
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("smsReceived", paramsWritableMap);
        } catch (Exception e) {
            Logger.e("Galarm", "Unable to send smsReceived event", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getMessagesFromIntent yields one SmsMessage per PDU in the broadcast, so a multipart
        // message produces one event per part, in order.
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        for (SmsMessage message : messages) {
            receiveMessage(message);
        }
    }
}
