package com.norvivia;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.facebook.react.ReactActivity;

/**
 * The app's screen, which hosts JavaScript. Native modules launch screens for a result through
 * mStartForResult, after setting onActivityResultImplementation to receive it.
 */
public class MainActivity extends ReactActivity {

    public ActivityResultCallback<ActivityResult> onActivityResultImplementation;

    public final ActivityResultLauncher<IntentSenderRequest> mStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(), result -> {
                if (onActivityResultImplementation != null) {
                    onActivityResultImplementation.onActivityResult(result);
                }
            });
}
