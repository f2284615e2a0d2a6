/*
 * Exposes three promise-based calls to the JavaScript side: a file existence check, a listing of
 * the audio files known to the MediaStore, and text-to-speech. Each call settles only the promise
 * passed to it. getAudioFiles queries external storage and then internal storage into one map, and
 * resolves it even when a query fails, after logging the error. speak builds a new TextToSpeech
 * engine on every call and keeps the latest one in a field; each engine shuts itself down once its
 * speech ends or fails.
 */
package com.norvivia.audiomanager;

import android.database.Cursor;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.norvivia.logmanager.Logger;

import java.io.File;
import java.util.Locale;

public class AudioManagerModule extends ReactContextBaseJavaModule {
  private static final String TAG = "AudioManager";
  private TextToSpeech textToSpeech;

  public AudioManagerModule(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    // JavaScript looks this module up by this name, so changing it breaks every caller.
    return "AudioManager";
  }

  @ReactMethod
  public void checkIfFileExists(String path, Promise promise) {
    try {
      // A null path makes the File constructor throw NullPointerException, which ends in the
      // reject below. A path that does not exist simply resolves false.
      File file = new File(path);
      promise.resolve(file.exists());
    } catch (Exception e) {
      Logger.e(TAG, "Error checking if file exists");
      promise.reject(e);
    }
  }

  @ReactMethod
  public void getAudioFiles(Promise promise) {
    // Entries are keyed by title, so a later row with the same title replaces an earlier one, and
    // internal rows overwrite external rows of equal title.
    WritableMap audioFiles = Arguments.createMap();
    // The order here fixes the cursor indexes used below: 0 is the title, 1 the duration, 2 the
    // file path.
    String[] columns = { MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.DURATION,
        MediaStore.Audio.AudioColumns.DATA };

    // Query external storage
    Cursor externalCursor = null;
    try {
      externalCursor = getReactApplicationContext().getContentResolver().query(
          MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
          columns, null, null, null);
      if (externalCursor != null) {
        while (externalCursor.moveToNext()) {
          WritableArray array = Arguments.createArray();
          // Each value is a two-element array holding the duration as a string, then the path.
          array.pushString(externalCursor.getString(1));
          // A null or empty path becomes "?" here; the internal query uses "0" instead.
          array.pushString(
              (externalCursor.getString(2) != null && !externalCursor.getString(2).isEmpty()) ? externalCursor
                  .getString(2) : "?");
          audioFiles.putArray(externalCursor.getString(0), array);
        }
        externalCursor.close();
      }
    } catch (Exception e) {
      Logger.e(TAG, "Error getting audio files on external storage", e);
      // Closes the cursor when reading fails part way through, since the close after the loop is
      // skipped in that case.
      if (externalCursor != null) {
        externalCursor.close();
      }
    }

    // Query internal storage
    Cursor internalCursor = null;
    try {
      internalCursor = getReactApplicationContext().getContentResolver().query(
          MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
          columns, null, null, null);
      if (internalCursor != null) {
        while (internalCursor.moveToNext()) {
          WritableArray array = Arguments.createArray();
          array.pushString(internalCursor.getString(1));
          array.pushString(
              (internalCursor.getString(2) != null && !internalCursor.getString(2).isEmpty()) ? internalCursor
                  .getString(2) : "0");
          audioFiles.putArray(internalCursor.getString(0), array);
        }
        internalCursor.close();
      }
    } catch (Exception e) {
      Logger.e(TAG, "Error getting audio files on internal storage", e);
      if (internalCursor != null) {
        internalCursor.close();
      }
    }

    // Resolves an empty map if both queries return nothing or fail.
    promise.resolve(audioFiles);
  }

  @ReactMethod
  public void speak(final String strToSpeak, final Promise promise) {
    // Engine setup is asynchronous, so speaking only starts inside onInit. The callbacks use this
    // call's engine, which the field no longer holds once another call has come, and shut it down
    // when its speech is over.
    final TextToSpeech[] engine = new TextToSpeech[1];
    // A one-element array lets the anonymous listeners reach an engine that does not yet exist
    // when they are built, because captured locals must be effectively final.
    textToSpeech = engine[0] = new TextToSpeech(getReactApplicationContext(), new TextToSpeech.OnInitListener() {
      @Override
      public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
          // Tries the device locale first and falls back to US English only when that language is
          // missing or unsupported.
          int result = engine[0].setLanguage(Locale.getDefault());
          if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            engine[0].setLanguage(Locale.US);
          }

          // QUEUE_FLUSH drops anything still queued on this engine. The text doubles as the
          // utterance ID, so the log lines below print it.
          int speakResult = engine[0].speak(strToSpeak, TextToSpeech.QUEUE_FLUSH, null, strToSpeak);
          if (speakResult == TextToSpeech.ERROR) {
            promise.reject("TTS_ERROR", "Error in converting text to speech");
            engine[0].shutdown();
          }
        } else {
          promise.reject("TTS_ERROR", "Error in initializing text to speech");
        }
      }
    });

    // The promise resolves when speech starts, not when it finishes, so the caller continues while
    // the audio is still playing.
    textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
      @Override
      public void onStart(String utteranceId) {
        Logger.d("TTS", "TTS onStart " + utteranceId);
        promise.resolve(null);
      }

      @Override
      public void onDone(String utteranceId) {
        Logger.d("TTS", "TTS onDone " + utteranceId);
        engine[0].shutdown();
      }

      // This one-argument overload is abstract in UtteranceProgressListener, so it must be
      // implemented even though it is deprecated.
      @Override
      @Deprecated
      public void onError(String utteranceId) {
        Logger.d("TTS", "TTS onError " + utteranceId);
        promise.reject("TTS_ERROR", "Unable to speak the text. Error code");
        engine[0].shutdown();
      }

      @Override
      public void onError(String utteranceId, int errorCode) {
        Logger.d("TTS", "TTS onError " + utteranceId);
        promise.reject("TTS_ERROR", "Unable to speak the text. Error code " + errorCode);
        engine[0].shutdown();
      }
    });
  }
}
