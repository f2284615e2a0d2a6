/*
 * Runs a ringing alarm's snooze prompt as a chain of dialogs and snoozes the alarm for whatever
 * duration is picked. onCreate builds and shows a list of preset durations. That list's neutral
 * button opens a custom dialog whose value and unit buttons each open a picker. The pickers write
 * selectedUnitIndex and selectedValuesIndex, which the Snooze button reads to work out the
 * duration. A one-minute handler callback auto-snoozes or closes the screen if nothing is chosen;
 * the custom-dialog path, showStatusMessage, onUserLeaveHint and onDestroy remove it. The
 * "eventSource" extra chooses between lock-screen full-screen styling and plain dialog styling.
 */
package com.norvivia.alarmmanager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.norvivia.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity class to provide a popup dialog having snooze duration options in
 * minutes, hours and days
 */
public class SnoozeAlarmActivity extends BaseAlarmActivity {
    /**
     * Default picks per unit: index 0 of DAY_VALUES is 1 day, index 0 of HOUR_VALUES is 1 hour,
     * and index 6 of MINUTE_VALUES is 15 minutes.
     */
    private static final int    DEFAULT_DAY_VALUE_INDEX = 0;
    private static final int    DEFAULT_HOUR_VALUE_INDEX = 0;
    private static final int    DEFAULT_MINUTE_VALUE_INDEX = 6;
    /**
     * Wait before handleAutoSnoozeRunnable fires: 60 × 1000 = 60000 ms, one minute.
     */
    public static final int     DELAY_MILLIS = 60 * 1000;
    /**
     * Indexed by unit index (0 minutes, 1 hours, 2 days): 60000, 3600000 and 86400000 ms. It must
     * keep the same order as UNIT_LABELS, getSnoozeValues and the snooze_unit array.
     */
    private static final long[] UNIT_VALUES_IN_MILLISECONDS =
            {60 * 1000, 60 * 60 * 1000, 24 * 60 * 60 * 1000};
    /**
     * Plural resource per unit index, chosen by quantity in handleCustomSnoozeButtonClick.
     */
    private static final int[] UNIT_LABELS =
            {R.plurals.snoozeDurationInMinutes, R.plurals.snoozeDurationInHours, R.plurals.snoozeDurationInDays};

    /**
     * Choices offered per unit; each unit's list starts at 1, so resetSnoozeValues can carry a
     * shown number across units when it appears in both lists.
     */
    protected static final Integer[] MINUTE_VALUES = {1, 2, 3, 4, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60};
    protected static final Integer[] HOUR_VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24};
    protected static final Integer[] DAY_VALUES =
            {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};

    /**
     * Dialogs stay null until first built; only remindMeAgainDialog is built in onCreate, the
     * others when the user opens them.
     */
    private         Dialog               customSnoozeDialog;
    private         Dialog               remindMeAgainDialog;
    private         Dialog               snoozeUnitsDialog;
    private         Dialog               snoozeValuesDialog;
    /**
     * Current custom selection, written by the pickers and read by the custom dialog's Snooze
     * button; selectedValuesIndex indexes the list for selectedUnitIndex.
     */
    private         int                  selectedUnitIndex = 0;
    private         int                  selectedValuesIndex = DEFAULT_MINUTE_VALUE_INDEX;

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity.
     */
    protected Handler postDelayHandler = new Handler();

    /**
     * Preset durations, in the same order as the snooze_time_options items the user picks from.
     */
    ArrayList<SnoozeOption> snoozeOptionsList = new ArrayList<SnoozeOption>();

    /**
     * Show default snooze options dialog
     *
     * @param savedInstanceState The saved bundle state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only when the extra is present is a theme and content view set; the full-screen case
        // also shows the window over the lock screen and wakes the screen.
        String eventSourceIntentExtra = getIntent().getStringExtra("eventSource");
        if (eventSourceIntentExtra != null) {
            if (eventSourceIntentExtra.equals("FullScreenAlarmActivity")) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                setTheme(R.style.full_screen_alarm_alert);
                View snoozeOptionsView = LayoutInflater.from(this).inflate(R.layout.snooze_options_dialog_main_view, null);
                setContentView(snoozeOptionsView);
            } else {
                setTheme(R.style.snooze_dialog_alert);
                View snoozeOptionsView = LayoutInflater.from(this).inflate(R.layout.snooze_options_dialog_main_view, null);
                setContentView(snoozeOptionsView);
            }
        }

        // schedule a runnable to auto-snooze or close the alarm in 60 seconds
        postDelayHandler.postDelayed(handleAutoSnoozeRunnable, DELAY_MILLIS);

        // Touching outside does not finish the activity, so only a choice, Back, leaving or the
        // timer ends it.
        setFinishOnTouchOutside(false);
        // Must run before the show call, which uses remindMeAgainDialog without a null check.
        createRemindMeAgainSnoozeOptionsDialog();
        showRemindMeAgainSnoozeOptionsDialog();
    }

    /**
     * Creates custom snooze dialog
     */
    private void createCustomSnoozeDialog() {

        // Inflated fresh each time, so the buttons start from the defaults set next, not the last
        // custom choice.
        View snoozeDialogView = getViewForDialog();

        // the new dialog starts with the default minute selection shown on its buttons
        setSelectedUnitIndex(0);
        setSelectedValuesIndex(DEFAULT_MINUTE_VALUE_INDEX);

        // Starts at MINUTE_VALUES[6], showing "15".
        Button snoozeValueButton = snoozeDialogView.findViewById(R.id.snoozeValueOptions);
        snoozeValueButton.setText(Integer.toString(MINUTE_VALUES[DEFAULT_MINUTE_VALUE_INDEX]));
        // Passes MINUTE_VALUES until resetSnoozeValues replaces this listener after a unit is
        // picked.
        snoozeValueButton.setOnClickListener(v -> {
            showSnoozeValuesDialog(MINUTE_VALUES, snoozeDialogView);
        });

        Button snoozeUnitButton = snoozeDialogView.findViewById(R.id.snoozeUnitOptions);
        // Takes the first snooze_unit label, matching unit index 0 set above.
        snoozeUnitButton.setText(getResources().getStringArray(R.array.snooze_unit)[DEFAULT_DAY_VALUE_INDEX]);
        snoozeUnitButton.setOnClickListener(v -> {
            showSnoozeUnitsDialog(snoozeDialogView);
        });

        customSnoozeDialog = new MaterialAlertDialogBuilder(this, getThemeForDialog())
                .setView(snoozeDialogView)
                .setPositiveButton(R.string.alarm_snooze_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the two indices to a number, e.g. unit 1 and index 3 give
                        // HOUR_VALUES[3] = 4, a 4-hour snooze.
                        int unitValue = getSnoozeValues(getSelectedUnitIndex())[getSelectedValuesIndex()];
                        handleCustomSnoozeButtonClick(unitValue, getSelectedUnitIndex());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Returns to the preset list; the auto-snooze callback was removed on the
                        // way here, so nothing fires later on its own.
                        showRemindMeAgainSnoozeOptionsDialog();
                    }
                })
                .setTitle(R.string.specifySnoozeInterval)
                .create();

        customSnoozeDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Creates snooze options dialog
     */
    private void createRemindMeAgainSnoozeOptionsDialog() {
        // Appends to snoozeOptionsList, so it is meant to run once per activity, as onCreate does.
        setupSnoozeList();

        String[] remindMeAgainOptions =
                getResources().getStringArray(R.array.snooze_time_options);

        remindMeAgainDialog = new MaterialAlertDialogBuilder(this, getThemeForDialog())
                .setTitle(getString(R.string.alarm_snooze_message))
                .setSingleChoiceItems(remindMeAgainOptions, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleSnoozeButtonClickForRemindMeAgainDialog(which);
                    }
                })
                .setNeutralButton(R.string.chooseDifferentDuration, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removes the pending auto-snooze so the one-minute timer cannot close the
                        // custom dialog while the user is choosing.
                        postDelayHandler.removeCallbacks(handleAutoSnoozeRunnable);
                        createCustomSnoozeDialog();
                        showCustomSnoozeDialog();
                    }
                })
                .create();

        remindMeAgainDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Handles auto-snooze
     */
    protected Runnable handleAutoSnoozeRunnable = () -> {
        // Both branches close every dialog and finish; only an alarm whose isAutoSnooze() string
        // equals "true" is snoozed first, for its own stored duration and label.
        Alarm alarm = getIntent().getParcelableExtra("alarm");
        if (alarm.isAutoSnooze().equals("true")) {
            dismissAllOpenDialogs();
            String snoozeDurationLabel = AlarmManagerUtils.getAutoSnoozeDurationLabel(this, alarm.getAutoSnoozeDuration());
            showSnoozingMessageAndSnoozeAlarm(alarm, alarm.getAutoSnoozeDuration(), snoozeDurationLabel);
            finish();
        } else {
            dismissAllOpenDialogs();
            finish();
        }
    };

    /**
     * Dismiss all open dialogs
     */
    private void dismissAllOpenDialogs() {
        // Each dialog is null-checked because only the preset list is guaranteed to exist.
        if (remindMeAgainDialog != null && remindMeAgainDialog.isShowing()) {
            remindMeAgainDialog.dismiss();
        }
        if (customSnoozeDialog != null && customSnoozeDialog.isShowing()) {
            customSnoozeDialog.dismiss();
        }
        if (snoozeValuesDialog != null && snoozeValuesDialog.isShowing()) {
            snoozeValuesDialog.dismiss();
        }
        if (snoozeUnitsDialog != null && snoozeUnitsDialog.isShowing()) {
            snoozeUnitsDialog.dismiss();
        }
    }

    private String getSelectedUnitName() {
        String unitName;
        // Title for the values picker; any index other than 0 or 1 is treated as days.
        if (getSelectedUnitIndex() == 0) {
            unitName = getString(R.string.selectMinutes);
        } else if (getSelectedUnitIndex() == 1) {
            unitName = getString(R.string.selectHours);
        } else {
            unitName = getString(R.string.selectDays);
        }
        return unitName;
    }

    private Integer[] getSnoozeValues(int selectedUnitIndex) {

        Integer[] values;

        // Any index other than 1 or 2 falls back to minutes.
        if (selectedUnitIndex == 1) {
            values = HOUR_VALUES;
        } else if (selectedUnitIndex == 2) {
            values = DAY_VALUES;
        } else { // Default case
            values = MINUTE_VALUES;
        }
        return values;
    }

    private int getThemeForDialog() {
        int theme;
        String eventSourceIntentExtra = getIntent().getStringExtra("eventSource");
        // With no extra, the full-screen dialog theme is used, although onCreate then set no theme
        // or layout.
        if (eventSourceIntentExtra != null) {
            if (eventSourceIntentExtra.equals("FullScreenAlarmActivity")) {
                theme = R.style.snooze_dialog_full_screen_alert;
            } else {
                theme = R.style.snooze_dialog_alert;
            }
        } else {
            theme = R.style.snooze_dialog_full_screen_alert;
        }
        return theme;
    }

    private View getViewForDialog() {
        // The notification layout is the default and is replaced only for a full-screen source;
        // both layouts must contain the snoozeValueOptions and snoozeUnitOptions buttons.
        View snoozeDialogView = getLayoutInflater()
                .inflate(R.layout.custom_snooze_options_dialog_notification_view_layout, null);
        String eventSourceIntentExtra = getIntent().getStringExtra("eventSource");
        if (eventSourceIntentExtra != null) {
            if (eventSourceIntentExtra.equals("FullScreenAlarmActivity")) {
                snoozeDialogView = getLayoutInflater()
                        .inflate(R.layout.custom_snooze_options_dialog_full_screen_view_layout, null);
            }
        }
        return snoozeDialogView;
    }

    /**
     * Logic when the snooze button of the custom dialog is clicked
     * @param value Selected value of snooze duration
     * @param selectedUnitIndex The index of the selected unit
     */
    private void handleCustomSnoozeButtonClick(int value, int selectedUnitIndex) {
        Alarm alarm = getIntent().getParcelableExtra("alarm");
        // int times long is computed as long, so 30 days gives 30 × 86400000 = 2592000000 ms
        // without overflowing int.
        long snoozeDurationInMillis = value * UNIT_VALUES_IN_MILLISECONDS[selectedUnitIndex];
        Resources res = getResources();
        // value both selects the plural form and fills the label's number.
        String snoozeDurationLabel = res.getQuantityString(UNIT_LABELS[selectedUnitIndex], value, value);
        showSnoozingMessageAndSnoozeAlarm(alarm, snoozeDurationInMillis, snoozeDurationLabel);
        finish();
    }

    /**
     * Resets snooze values as the user toggles between min/hr/day units
     *
     * @param snoozeUnitIndex The index of selected snooze unit
     * @param popupDialogView The custom snooze popup view
     */
    private void resetSnoozeValues(int snoozeUnitIndex, View popupDialogView) {
        Button buttonSnoozeValue = popupDialogView.findViewById(R.id.snoozeValueOptions);
        // The text is a number because every setter on this button uses Integer.toString.
        int currentSnoozeValue = Integer.parseInt(buttonSnoozeValue.getText().toString());

        // Keeps the shown number when the new unit offers it, otherwise resets to that unit's
        // default. For example, 15 minutes to hours keeps 15 (index 14), and 45 minutes to hours
        // becomes 1. Each branch also rebinds the button so it opens the new unit's list.
        if (snoozeUnitIndex == 0) {
            // indexOf boxes the int and compares with equals, so a value found by number gets its
            // position in the new list.
            if (Arrays.asList(MINUTE_VALUES).indexOf(currentSnoozeValue) != -1) {
                // Case where currentSnoozeValue exists in MINUTE_VALUES.
                setSelectedValuesIndex(Arrays.asList(MINUTE_VALUES).indexOf(currentSnoozeValue));
                buttonSnoozeValue.setOnClickListener(v -> {
                    showSnoozeValuesDialog(getSnoozeValues(snoozeUnitIndex), popupDialogView);
                });
            }
            else {
                buttonSnoozeValue.setOnClickListener(v -> {
                    showSnoozeValuesDialog(getSnoozeValues(snoozeUnitIndex), popupDialogView);
                });
                // Default case where currentSnoozeValue isn't found in MINUTE_VALUES.
                setSelectedValuesIndex(DEFAULT_MINUTE_VALUE_INDEX);
                buttonSnoozeValue.setText(Integer.toString(MINUTE_VALUES[DEFAULT_MINUTE_VALUE_INDEX]));
            }
        } else if (snoozeUnitIndex == 1) {
            if (Arrays.asList(HOUR_VALUES).indexOf(currentSnoozeValue) != -1) {
                // Case where currentSnoozeValue exists in HOUR_VALUES.
                setSelectedValuesIndex(Arrays.asList(HOUR_VALUES).indexOf(currentSnoozeValue));
                buttonSnoozeValue.setOnClickListener(v -> {
                    showSnoozeValuesDialog(getSnoozeValues(snoozeUnitIndex), popupDialogView);
                });
            }
            else {
                buttonSnoozeValue.setOnClickListener(v -> {
                    showSnoozeValuesDialog(getSnoozeValues(snoozeUnitIndex), popupDialogView);
                });
                // Default case where currentSnoozeValue isn't found in HOUR_VALUES.
                setSelectedValuesIndex(DEFAULT_HOUR_VALUE_INDEX);
                buttonSnoozeValue.setText(Integer.toString(HOUR_VALUES[DEFAULT_HOUR_VALUE_INDEX]));
            }
        } else if (snoozeUnitIndex == 2) {
            if (Arrays.asList(DAY_VALUES).indexOf(currentSnoozeValue) != -1) {
                // Case where currentSnoozeValue exists in DAY_VALUES.
                setSelectedValuesIndex(Arrays.asList(DAY_VALUES).indexOf(currentSnoozeValue));
                buttonSnoozeValue.setOnClickListener(v -> {
                    showSnoozeValuesDialog(getSnoozeValues(snoozeUnitIndex), popupDialogView);
                });
            }
            else {
                buttonSnoozeValue.setOnClickListener(v -> {
                    showSnoozeValuesDialog(getSnoozeValues(snoozeUnitIndex), popupDialogView);
                });
                // Default case where currentSnoozeValue isn't found in DAY_VALUES.
                setSelectedValuesIndex(DEFAULT_DAY_VALUE_INDEX);
                buttonSnoozeValue.setText(Integer.toString(DAY_VALUES[DEFAULT_DAY_VALUE_INDEX]));
            }
        }
    }
    private void showCustomSnoozeDialog() {
        customSnoozeDialog.show();
    }

    private void showRemindMeAgainSnoozeOptionsDialog() {
        remindMeAgainDialog.show();
    }

    public int getSelectedUnitIndex() {
        return selectedUnitIndex;
    }

    public int getSelectedValuesIndex() {
        return selectedValuesIndex;
    }

    /**
     * Stop auto-snooze and show the status message, in a separate
     * activity for full screen alarms or as a toast otherwise.
     * @param statusMessage Message to show cancel/snooze status.
     */
    @Override
    protected void showStatusMessage(String statusMessage) {
        // stop auto-snooze
        postDelayHandler.removeCallbacks(handleAutoSnoozeRunnable);

        // The full-screen case opens StatusMessageActivity, which can show over the lock screen.
        // Any other source gets a toast, and a missing extra shows nothing.
        String eventSourceIntentExtra = getIntent().getStringExtra("eventSource");
        if (eventSourceIntentExtra != null) {
            if (eventSourceIntentExtra.equals("FullScreenAlarmActivity")) {
                Intent intent = new Intent(getApplicationContext(), StatusMessageActivity.class);
                // Starting from the application context, not an activity, requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("statusMessage", statusMessage);
                getApplicationContext().startActivity(intent);
            } else {
                Toast.makeText(this, statusMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Cleanup when activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // A screen closed without a choice, by Back or a rotation, snoozes nothing later.
        postDelayHandler.removeCallbacks(handleAutoSnoozeRunnable);
        // Dialogs belong to this activity's window, so they are closed before it goes away.
        dismissAllOpenDialogs();
        super.onDestroy();
    }

    /**
     * Set selected index for units array
     * @param index The index to be set
     */
    public void setSelectedUnitIndex(int index) {
        selectedUnitIndex = index;
    }

    /**
     * Set selected index for values array
     * @param index The index to be set
     */
    public void setSelectedValuesIndex(int index) {
        selectedValuesIndex = index;
    }

    /**
     * Track when the user leaves the activity: stop auto-snooze
     * and finish the activity.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the screen, for example by pressing Home, cancels the auto-snooze and closes the
        // screen without snoozing.
        postDelayHandler.removeCallbacks(handleAutoSnoozeRunnable);
        finish();
    }

    protected void setupSnoozeList()
    {
        // Reads labels 0 to 4, so snooze_time_options needs at least five items. The millisecond
        // values are 600000, 1800000, 3600000, 14400000 and 86400000, all within int range.
        String[] durationLabels = getResources().getStringArray(R.array.snooze_time_options);
        snoozeOptionsList.add(new SnoozeOption(durationLabels[0],  10 * 60 * 1000));
        snoozeOptionsList.add(new SnoozeOption(durationLabels[1],  30 * 60 * 1000));
        snoozeOptionsList.add(new SnoozeOption(durationLabels[2],  60 * 60 * 1000));
        snoozeOptionsList.add(new SnoozeOption(durationLabels[3],  4 * 60 * 60 * 1000));
        snoozeOptionsList.add(new SnoozeOption(durationLabels[4], 24 * 60 * 60 * 1000));
    }

    protected void handleSnoozeButtonClickForRemindMeAgainDialog(int which) {
        Alarm alarm = getIntent().getParcelableExtra("alarm");

        // The tapped position maps directly to the option built from the same position's label.
        SnoozeOption option = snoozeOptionsList.get(which);
        showSnoozingMessageAndSnoozeAlarm(alarm, option.getValue(), option.getLabel());
        finish();
    }

    protected void showSnoozeUnitsDialog(View popupView) {
        String[] units = getResources().getStringArray(R.array.snooze_unit);

        // Preselects the current unit. Cancel only closes the picker, leaving the selection
        // unchanged.
        snoozeUnitsDialog = new MaterialAlertDialogBuilder(this, getThemeForDialog())
                .setTitle(getString(R.string.specifySnoozeUnit))
                .setSingleChoiceItems(units, getSelectedUnitIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Button buttonSnoozeUnit = popupView.findViewById(R.id.snoozeUnitOptions);
                        buttonSnoozeUnit.setText(units[which]);
                        // Runs before the unit index is stored; it reads the button text, not
                        // selectedUnitIndex.
                        resetSnoozeValues(which, popupView);
                        setSelectedUnitIndex(which);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();

        snoozeUnitsDialog.setCanceledOnTouchOutside(false);
        snoozeUnitsDialog.show();
    }

    protected void showSnoozeValuesDialog(Integer[] values, View popupView) {

        ArrayList<String> valueStrings = new ArrayList<>();
        // Unboxes each Integer so the picker rows read as plain numbers in list order.
        for (int value: values) {
            valueStrings.add(String.valueOf(value));
        }
        final String[] arrayValues = valueStrings.toArray(new String[valueStrings.size()]);

        snoozeValuesDialog = new MaterialAlertDialogBuilder(this, getThemeForDialog())
                .setTitle(getSelectedUnitName())
                .setSingleChoiceItems(arrayValues, getSelectedValuesIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Button buttonSnoozeValue = popupView.findViewById(R.id.snoozeValueOptions);
                        buttonSnoozeValue.setText(Integer.toString(values[which]));
                        setSelectedValuesIndex(which);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();

        snoozeValuesDialog.setCanceledOnTouchOutside(false);
        snoozeValuesDialog.show();
    }
}
