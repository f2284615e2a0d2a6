package com.norvivia.alarmmanager;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.VolumeShaper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import com.norvivia.R;
import com.norvivia.logmanager.Logger;
import com.norvivia.notifications.NotificationHandler;
import com.norvivia.notifications.NotificationHandlerConstants;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * Implements a Service that ringers the alarms and vibrates the phone as configured.
 *
 */

public class AlarmRingerService extends Service {

    /**
     * Message event to stop the ringing and auto snooze the alarm, if configured.
     */
    private static final int KILLER = 1000;

    /**
     * Keyword used in {@link Alarm} to indicate randomly picked ringtone should be chosen.
     */
    public static final String RANDOM_RINGTONE_VALUE="random";

    /**
     * Message event to request reading aloud the alarm name.
     */
    private static final int SPEAK_ALARM_NAME=1001;

    /**
     * The timings pattern for regulating alarm vibrations.
     */
    private static final long[] VIBRATION_TIMING_PATTERN = new long[] {0, 500, 1500, 500,
            1500, 500, 1500, 500, 1500, 500, 1500, 500, 1500, 500, 1500, 500};

    /**
     * The amplitude intensities pattern for regulating alarm vibrations.
     */
    private static final int[] VIBRATION_AMPLITUDE_PATTERN = new int[]{ 0, 255, 0, 255, 0, 255,
            0, 255, 0, 255, 0, 255, 0, 255, 0, 255};

    /**
     * The timings pattern for regulating vibrations while user is on call.
     */
    private static final long[] CALL_VIBRATION_TIMING_PATTERN = new long[] {0, 500, 1500, 500};

    /**
     * The amplitude intensities pattern for regulating vibrations while user is on call.
     */
    private static final int[] CALL_VIBRATION_AMPLITUDE_PATTERN = new int[]{ 0, 255, 0, 255};

    /**
     * The alarm information passed to the service.
     */
    private Alarm alarm;

    /**
     * Instance of {@link MediaPlayer} used for playing the alarm ringtone.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Instance used for controlling audio focus modes.
     */
    private AudioManager mAudioManager;

    /**
     * Instance used for controlling vibration mode.
     */
    private Vibrator mVibrator;

    /**
     * The audio stream to use for playing the ringtone.
     */
    private int stream = AudioManager.STREAM_ALARM;

    /**
     * Captures current media stream volume and saves it.
     */
    private Integer streamVolume;

    /**
     * Indicates whether ringtone is currently being played.
     */
    private boolean mPlaying = false;

    /**
     * Indicates whether the user is on a phone call.
     */
    private boolean userOnCall = false;

    /**
     * Instance of {@link TextToSpeech} class.
     */
    private TextToSpeech textToSpeech;

    /**
     * Resumes the ringtone that an announcement paused. Run on the main thread, where stop()
     * releases the player.
     */
    private final Runnable resumeRingtone = () -> {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    };

    /**
     * The Handler instance used for auto stopping the alarm ringing and for announcing alarm name.
     */
    private final Handler messageHandler = new Handler() {
        // SPEAK_ALARM_NAME pauses the ringtone before speaking. The TTS listener resumes it when
        // the utterance ends, and on success it schedules the next announcement; speech that
        // can't start resumes it at once.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KILLER: {
                    stopServiceAndAutoSnooze();
                    break;
                }
                case SPEAK_ALARM_NAME: {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                    }
                    speakAlarmName();
                }
            }
        }
    };


    /**
     * Checks if volume shaper can be applied to media player and applies it, if needed.
     *
     * @param gradualRampupDuration the ramp up duration.
     * @param volumePercent the volume in percentage.
     */
    private void applyVolumeShaperIfNeeded(long gradualRampupDuration, int volumePercent) {
        // Don't perform gradual rampup for already low volume
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && volumePercent >= 40) {
            // The ramp is capped at 30000 ms, so a 60000 ms setting ramps over 30 s while 20000 ms
            // stays 20 s. The time and volume points are identical, so volume rises linearly from
            // 0 to full.
            VolumeShaper.Configuration config =
                    new VolumeShaper.Configuration.Builder()
                            .setDuration(
                                    (gradualRampupDuration > 30 * 1000) ?
                                            30 * 1000 : gradualRampupDuration)
                            .setCurve(new float[] {0, 0.1f, 0.3f, 0.5f, 0.7f, 1},
                                    new float[] { 0, 0.1f, 0.3f, 0.5f, 0.7f, 1 })
                            .setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_LINEAR)
                            .build();

            // Called before start() in playRingtone, so the PLAY operation takes effect as
            // playback begins. This only runs on O and later, and only when volume is at least 40
            // percent.
            VolumeShaper shaper = mMediaPlayer.createVolumeShaper(config);
            shaper.apply(VolumeShaper.Operation.PLAY);
        }
    }

    /**
     * Triggers auto snooze for the currently ringing alarm.
     */
    private void autoSnooze() {
        // The snooze is measured from now, in epoch milliseconds.
        long snoozeDate = (new Date()).getTime();
        // The activity, notification and toast follow only if snoozeAlarm reports success.
        if (AlarmManagerUtils.snoozeAlarm(getApplicationContext(), getAlarm(), snoozeDate,
                getAlarm().getAutoSnoozeDuration(), true)) {
            handleSnoozeEvent(getApplicationContext(), snoozeDate, getAlarm(),
                    getAlarm().getAutoSnoozeDuration());
            AlarmManagerUtils.sendSnoozedAlarmNotification(getApplicationContext(), alarm);
            Toast toast =
                    Toast.makeText(this, getString(R.string.alarm_snooze_status_message,
                            AlarmManagerUtils.getAutoSnoozeDurationLabel(this,
                                    getAlarm().getAutoSnoozeDuration())), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Creates new instance of {@link MediaPlayer}.
     *
     * @param ringtone    the ringtone path to use.
     * @return  the newly created MediaPlayer instance.
     * @throws IOException if the data source can't be set.
     */
    private MediaPlayer createMediaPlayerInstance(String ringtone)
            throws IOException {
        Logger.d("AlarmManager", ringtone);
        MediaPlayer mediaPlayer = new MediaPlayer();
        // android.resource URIs need the context-based overload. Any other string is passed on as
        // a plain path.
        if (ringtone.startsWith("android.resource")) {
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(ringtone));
        } else {
            mediaPlayer.setDataSource(ringtone);
        }
        return mediaPlayer;
    }


    /**
     * Creates and initializes {@link TextToSpeech} instance.
     */
    private void initializeTts() {
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (textToSpeech == null) {
                    Logger.e("TTS", "Error in creating TextToSpeech object");
                } else if (status == TextToSpeech.SUCCESS) {
                    // If the device locale lacks TTS data or support, speech falls back to US
                    // English.
                    int ttsLang = textToSpeech.setLanguage(Locale.getDefault());
                    if (ttsLang == TextToSpeech.LANG_MISSING_DATA ||
                            ttsLang == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Logger.e("TTS", "Locale " + Locale.getDefault().getDisplayLanguage() +
                                " is not supported. Defaulting to US");
                        textToSpeech.setLanguage(Locale.US);
                    }
                } else {
                    Logger.e("TTS", "Error in initializing TextToSpeech object");
                }
            }});
        // onDone resumes the ringtone and re-posts SPEAK_ALARM_NAME 10 s later, so the name
        // repeats until stop() removes pending messages. The onError callbacks resume playback
        // without re-posting, so announcements end after an error. The callbacks come on the
        // engine's thread, so they post the resume to the main thread.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onDone(String utteranceId) {
                Logger.d("TTS", "TTS onDone " + utteranceId);
                messageHandler.post(resumeRingtone);
                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(SPEAK_ALARM_NAME), 10000);
            }

            @Override
            public void onError(String utteranceId) {
                Logger.d("TTS", "TTS onError " + utteranceId);
                messageHandler.post(resumeRingtone);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                Logger.d("TTS", "TTS onError " + utteranceId);
                messageHandler.post(resumeRingtone);
            }

            @Override
            public void onStart(String utteranceId) {
                Logger.d("TTS", "TTS onStart " + utteranceId);
            }
        });
    }

    /**
     * Plays the given ringtone, falling back to the default alarm ringtone if it fails.
     *
     * @param ringtone  the ringtone path to use.
     * @param gradualRampupDuration  the duration for which volume gradual ramps up.
     * @param volumePercent  the volume in percentages.
     * @param useEarPhoneOnly  indicates whether the alarm should be only played using earphones.
     * @param graduallyIncreaseVolume  indicates whether the volume should gradually increase.
     */
    private void playRingtone(String ringtone, long gradualRampupDuration, int volumePercent,
                              boolean useEarPhoneOnly, boolean graduallyIncreaseVolume) {
        // This releases any previous player and TTS, and clears pending KILLER and
        // SPEAK_ALARM_NAME messages. Callers must post those messages after this call, not before.
        stop();
        AudioAttributes audioAttributes;
        try {
            mMediaPlayer = createMediaPlayerInstance(ringtone);
            int alarmUsage = AudioAttributes.USAGE_ALARM;
            if (useEarPhoneOnly) {
                // Earphone-only mode uses media usage to match STREAM_MUSIC chosen in
                // setMediaStreamVolumeAndPlay.
                alarmUsage = AudioAttributes.USAGE_MEDIA;
            }
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(alarmUsage)
                    .build();
            mMediaPlayer.setAudioAttributes(audioAttributes);
            // The failed player is released and the field nulled, so every later null check skips
            // it.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Logger.e("AlarmManager",
                        "Error occurred while playing audio. " + what + ", " + extra);
                mp.stop();
                mp.release();
                mMediaPlayer = null;
                return true;
            });
            mMediaPlayer.prepare();
            // On a call the short beep plays once instead of looping.
            if (!userOnCall) {
                mMediaPlayer.setLooping(true);
            }
            Logger.d("AlarmManager", "Applying volume shaper if needed "
                    + graduallyIncreaseVolume);
            if (graduallyIncreaseVolume) {
                applyVolumeShaperIfNeeded(gradualRampupDuration, volumePercent);
            }
            // Focus is requested on the stream field, which setMediaStreamVolumeAndPlay sets
            // before calling this.
            requestAudioFocus();
            mMediaPlayer.start();
        } catch (Exception ex) {
            // in case the ringtone can't be played, log the exception and fall back to the
            // default ringtone
            Logger.d("AlarmManager", "Using the fallback ringtone", ex);
            try {
                // The fallback plays the bundled raw resource once. It is not looped or ramped,
                // and it keeps the default audio attributes.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer();
                setDataSourceFromResource(getResources(), mMediaPlayer,
                        R.raw.summer_soft);
                mMediaPlayer.prepare();
                requestAudioFocus();
                mMediaPlayer.start();
            } catch (Exception secondEx) {
                Logger.e("AlarmManager",
                        "Failed to play fallback ringtone", secondEx);
            }
        }
        // This is set even if both attempts failed, so stop() still runs its cleanup.
        mPlaying = true;
    }

    /**
     * Abandons audio focus.
     */
    private void releaseAudioFocus() {
        if (mAudioManager != null) {
            Logger.d("AlarmRingerService", "Abandon service audio focus");
            // The listener is null here, matching the null listener passed when focus was
            // requested.
            mAudioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Requests audio focus.
     */
    private void requestAudioFocus() {
        // mAudioManager is assigned in onCreate, which runs before any start command.
        mAudioManager.requestAudioFocus(null, stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Broadcast event indicating the alarm has stopped to dismiss the associated alarm
     * notification.
     *
     * @param eventSource    indicates the broadcast event source.
     */
    private void sendKillBroadcast(String eventSource) {
        Intent intent = new Intent("alarmKilledEvent");
        // Restricts delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("source", eventSource);
        sendBroadcast(intent);
    }

    /**
     * Loads the alternate fallback ringtone (as opposed to the default ringtone) to media player.
     */
    private static void setDataSourceFromResource(Resources resources, MediaPlayer player, int res)
            throws IOException {
        // The descriptor is closed once its range is handed to the player. If it is null, no data
        // source is set and the caller's prepare() fails into its catch.
        AssetFileDescriptor afd = resources.openRawResourceFd(res);
        if (afd != null) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        }
    }

    /**
     * Configures the media stream to use and sets the stream volume accordingly.
     *
     * @param ringtone the ringtone path to use.
     * @param ringOnVibrate indicates whether ringtone is set to ring during vibrate.
     * @param vibrate indicates whether the phone should be vibrated.
     * @param volume the ringtone volume.
     * @param ringtoneDuration duration to play ringtone for.
     * @param announceAlarmName indicates whether the alarm name should be announced.
     * @param playEarphoneOnly indicates whether the ringtone should be played in earphones only.
     * @param graduallyIncreaseVolume indicates if the ringtone should be played in gradually
     *                                increasing volume mode.
     */
    private void setMediaStreamVolumeAndPlay(String ringtone, boolean ringOnVibrate,
                                             boolean vibrate, int volume, long ringtoneDuration,
                                             boolean announceAlarmName, boolean playEarphoneOnly,
                                             boolean graduallyIncreaseVolume) {
        AudioManager audioManager = (AudioManager) getApplicationContext().
                getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        int stream = AudioManager.STREAM_ALARM;
        if (playEarphoneOnly) {
            stream = AudioManager.STREAM_MUSIC;
        }
        // Kept in the field so focus requests, TTS playback and the volume restore in onDestroy
        // all use the same stream.
        this.stream = stream;
        // The original volume is saved before it is first changed, and onDestroy restores it.
        if (streamVolume == null) {
            streamVolume = audioManager.getStreamVolume(stream);
        }

        // ringOnVibrate overrides both silent and vibrate ringer modes. A volume of 0 always
        // suppresses the ringtone.
        if (((ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE) ||
                ringOnVibrate) && volume != 0) {
            int maxVolume = audioManager.getStreamMaxVolume(stream);
            // The percentage is scaled to the stream's steps with integer division. For example,
            // max 7 at 50 percent gives 3, and max 7 at 10 percent gives 0.
            int realVolume = (maxVolume * volume) / 100;
            audioManager.setStreamVolume(stream, realVolume, 0);
            playRingtone(ringtone, ringtoneDuration, volume, playEarphoneOnly,
                    graduallyIncreaseVolume);
            if (announceAlarmName) {
                initializeTts();
                // The first announcement comes 3 s after the ringtone starts.
                messageHandler.sendMessageDelayed(messageHandler.obtainMessage(SPEAK_ALARM_NAME), 3000);
            }
        } else {
            Logger.d("AlarmRingerService", "Not playing the ringtone because either volume is 0 or phone is silent");
        }

        // Vibration does not depend on whether the ringtone was played.
        if (vibrate) {
            vibrate();
        }

        // KILLER is posted even when no sound plays, so the service always ends after
        // ringtoneDuration ms.
        Message message = messageHandler.obtainMessage(KILLER);
        messageHandler.sendMessageDelayed(message, ringtoneDuration);
    }

    /**
     * Announces alarm name.
     */
    private void speakAlarmName() {
        if (textToSpeech != null) {
            Bundle params = new Bundle();
            // The name is spoken on the same stream as the ringtone.
            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream);
            // Speech that can't start (engine not ready or failed) calls no listener, so the
            // paused ringtone resumes here.
            if (textToSpeech.speak(alarm.getAlarmName(), TextToSpeech.QUEUE_FLUSH, params,
                    alarm.getAlarmId()) == TextToSpeech.ERROR) {
                resumeRingtone.run();
            }
        }
    }

    /**
     * Stops the alarm service and stops the media player from playing ring tone. Also cancels
     * active vibrations.
     */
    private void stop() {
        Logger.d("AlarmManager", "AlarmRingerService.stop()");
        try {
            // The player and TTS are released only while playing. Focus release and vibration
            // cancel run on every call.
            if (mPlaying) {
                mPlaying = false;
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if (textToSpeech != null) {
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                    textToSpeech = null;
                }
            }
            releaseAudioFocus();
            mVibrator.cancel();
        } catch (Exception ex) {
            Logger.e("AlarmManager", "Unable to stop media player while stopping service",
                    ex);
        } finally {
            // In finally, so pending messages are dropped even if cleanup throws.
            messageHandler.removeMessages(KILLER);
            messageHandler.removeMessages(SPEAK_ALARM_NAME);
        }
    }

    /**
     * Requests the alarm service to be stopped, all pending vibrations to be cancelled, and auto
     * snooze initiated, if configured.
     */
    private void stopServiceAndAutoSnooze() {
        // Fire a broadcast to indicate that the alarm can be stopped and remove the
        // notification.
        sendKillBroadcast("timerExpired");
        stopSelf();
        // Auto snooze the alarm if configured
        if (getAlarm().isAutoSnooze().equals("true")) {
            autoSnooze();
        }
    }

    /**
     * Vibrates the phone.
     *
     */
    private void vibrate() {
        long[] vibrateTimings = VIBRATION_TIMING_PATTERN;
        int[] amplitude = VIBRATION_AMPLITUDE_PATTERN;
        // The call pattern gives two 500 ms pulses 1500 ms apart. The full pattern gives eight
        // pulses, about 14.5 s in total. Neither repeats (index -1).
        if (userOnCall) {
            vibrateTimings = CALL_VIBRATION_TIMING_PATTERN;
            amplitude = CALL_VIBRATION_AMPLITUDE_PATTERN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(vibrateTimings, amplitude, -1);
            mVibrator.vibrate(vibrationEffect);
        } else {
            // Plays the chosen timing pattern once, without repeating.
            mVibrator.vibrate(vibrateTimings, -1);
        }
    }

    /**
     * Gets the alarm associated with this instance of the service.
     *
     * @return the alarm.
     */
    public Alarm getAlarm() {
        return alarm;
    }

    /**
     * Explicitly starts the {@link AlarmActionActivity} to service the snooze event.
     *
     * @param context  the Application Context.
     * @param date  the date on which snooze was initiated.
     * @param alarm  the Alarm being snoozed.
     * @param snoozeDuration  the snooze duration in milliseconds.
     */
    void handleSnoozeEvent(Context context, long date, Alarm alarm, long snoozeDuration) {
        Intent intent = new Intent(context, AlarmActionActivity.class);
        intent.putExtras(alarm.toBundle());
        intent.putExtra("snoozeDate", date);
        intent.putExtra("snoozeDuration", snoozeDuration);
        intent.putExtra("eventType", "snoozeAlarmEvent");
        intent.putExtra("action", "alarmAction");
        // Required because the activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Checks whether the user is on a phone call.
     *
     * @return {@code true} if user is on a phone call; {@code false} otherwise.
     */
    public boolean isCallActive() {
        AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Only MODE_IN_CALL counts, so other audio modes do not make this return true.
        if(manager.getMode()== AudioManager.MODE_IN_CALL)
        {
            return true;
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        int serviceNotificationId = NotificationHandlerConstants.SERVICE_NOTIFICATION_ID;
        Notification notification = NotificationHandler.
                getServiceNotification(getApplicationContext());
        // Up to Q the two-argument form is used; later versions declare the media playback type.
        // onStartCommand replaces this generic notification with an alarm-specific one under the
        // same id.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            startForeground(serviceNotificationId, notification);
        } else {
            startForeground(serviceNotificationId, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Checked once per service instance, and used for the ringtone, duration and vibration
        // choices of every start.
        userOnCall = isCallActive();
        // The wake lock keeps the CPU awake while ringing and is released in onDestroy.
        AlarmManagerUtils.acquireCpuWakeLock(this);
    }

    @Override
    public void onDestroy() {
        // Playback stops before the volume is restored. streamVolume is non-null only if a play
        // request got as far as setMediaStreamVolumeAndPlay.
        stop();
        AlarmManagerUtils.releaseCpuWakeLock();
        AudioManager audioManager = (AudioManager) getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (streamVolume != null) {
            audioManager.setStreamVolume(stream, streamVolume, 0);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system receives a null intent; in that case it stops
        // instead of ringing.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (intent.getAction().equals("playAlarmAction")) {
            Alarm alarm = intent.getParcelableExtra("alarm");
            if (alarm == null) {
                Logger.e("AlarmManager",
                        "Unable to parse the alarm from intent.");
                stopSelf();
                return START_NOT_STICKY;
            }
            setAlarm(alarm);

            String ringtone = alarm.getRingtonePath();
            // The "random" keyword is replaced by a randomly chosen ringtone path.
            if (ringtone.equals(AlarmRingerService.RANDOM_RINGTONE_VALUE)) {
                ringtone = AlarmManagerUtils.getRandomRingtonePath();
            }
            int volume = alarm.getVolume();
            boolean vibrate = alarm.getVibrate().equalsIgnoreCase("true");
            long ringtoneDuration = alarm.getRingtoneDuration();

            int serviceNotificationId = NotificationHandlerConstants.SERVICE_NOTIFICATION_ID;
            Notification notification = NotificationHandler.
                    getAlarmServiceNotification(getApplicationContext(), alarm);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                startForeground(serviceNotificationId, notification);
            } else {
                startForeground(serviceNotificationId, notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            }
            boolean ringOnVibrate =
                    alarm.getRingOnVibrate().equalsIgnoreCase("true");
            boolean announceAlarmName =
                    alarm.getAnnounceAlarmName().equalsIgnoreCase("true");
            boolean ringOnEarphoneOnly = intent.getBooleanExtra("ringOnEarphoneOnly", false);
            boolean graduallyIncreaseVolume = intent.getBooleanExtra(
                    "graduallyIncreaseVolume", true);
            // During a call, the alarm's ringtone and duration are replaced by a bundled beep for
            // 5000 ms.
            if (userOnCall) {
                ringtone = "android.resource://com.norvivia/raw/beep_oncall";
                ringtoneDuration = AlarmManagerConstants.ONCALL_BEEP_RINGTONE_DURATION;
            }
            setMediaStreamVolumeAndPlay(ringtone, ringOnVibrate, vibrate, volume,
                    ringtoneDuration, announceAlarmName, ringOnEarphoneOnly,
                    graduallyIncreaseVolume);
        } else if (intent.getAction().equals("stopAlarmAction")) {
            sendKillBroadcast("stopAlarmAction");
            stopSelf();
        }
        // Unknown actions fall through here without changing state.
        return START_STICKY;
    }

    /**
     * Sets the alarm for this instance of the service.
     *
     * @param alarm the alarm.
     */
    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }
}
