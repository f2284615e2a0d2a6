/*
 * Drives AudioManagerModule through its JavaScript-facing methods under Robolectric and reads each
 * result from a JsPromise. A fake media store provider answers audio queries with fixed rows for
 * the external table and for every other table, so the expected title map can be traced row by
 * row. Speech is checked by firing the shadow engine's init callback by hand and then idling the
 * host, because the promise settles only after that.
 */
package com.norvivia.audiomanager;

import static com.norvivia.TestHost.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;

import com.norvivia.TestHost;
import com.norvivia.TestHost.JsPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;

/** AudioManager's file check, the device's audio catalogue and text to speech. */
@RunWith(RobolectricTestRunner.class)
public class AudioManagerModuleTest {
    /**
     * A fresh module for each test, built in setUp through TestHost.module.
     */
    private AudioManagerModule audioManager;

    /** The device's media store: one song on external storage and, internally, a chime and that song again. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Rows follow whatever projection the module asks for, so each row's three values fill
            // the first three requested columns in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The external table gets the first pair of rows, and any other URI, the internal
            // table included, gets the second pair; one external row has a null path so the
            // mapping of a missing path is covered.
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[] {"Song", "1000", "/sdcard/song.mp3"});
                cursor.addRow(new Object[] {"Voice note", "2000", null});
            } else {
                cursor.addRow(new Object[] {"Chime", "500", "/system/chime.ogg"});
                // A second row titled Song, with a longer duration and an empty path, so the title
                // appears in both tables.
                cursor.addRow(new Object[] {"Song", "3000", ""});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        audioManager = module(AudioManagerModule.class);
    }

    @Test
    public void checkIfFileExistsAnswersOrRejectsABadPath() throws Exception {
        JsPromise promise = new JsPromise();
        // A real temporary file answers true; the same promise is then reused for the missing
        // path, so its value is overwritten with false.
        audioManager.checkIfFileExists(File.createTempFile("ringtone", ".mp3").getPath(), promise);
        assertEquals(true, promise.value);
        audioManager.checkIfFileExists("/no/such/ringtone.mp3", promise);
        assertEquals(false, promise.value);
        // A fresh promise holds only the outcome of the null path, which must reject rather than
        // resolve.
        promise = new JsPromise();
        audioManager.checkIfFileExists(null, promise);
        assertNotNull(promise.rejection);
    }

    @Test
    public void getAudioFilesMapsEachTitleToDurationAndPath() {
        // Registers the fake provider under the media store authority so the module's audio
        // queries are answered by it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        JsPromise promise = new JsPromise();
        audioManager.getAudioFiles(promise);
        // Traced: external gives Song 1000 and Voice note 2000, internal gives Chime 500 and Song
        // 3000; the expected string keeps Song in first place with the later 3000 row, shows the
        // null path as ? and the empty one as 0.
        assertEquals("{Song=[3000, 0], Voice note=[2000, ?], Chime=[500, /system/chime.ogg]}", promise.value.toString());
    }

    @Test
    public void speakResolvesWhenSpeechStarts() {
        JsPromise promise = new JsPromise();
        audioManager.speak("Time for the gym", promise);
        // The engine is created inside speak, so the test fetches it as the last instance made.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The device's speech engine has started.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Time for the gym", tts.getLastSpokenText());
        // The text has been spoken but the promise still waits until the host's queued work runs.
        assertEquals(false, promise.settled);
        TestHost.idle();
        assertEquals(true, promise.settled);
        assertNull(promise.rejection);
        // Its speech over, the engine is let go.
        assertTrue(tts.isShutdown());
    }
}
