package com.norvivia.alarmmanager;

import android.text.InputFilter;
import android.text.Spanned;

import com.norvivia.logmanager.Logger;

/**
 * Rejects an edit when the resulting number is outside the range, bounds included.
 */
public class MinMaxFilter implements InputFilter {
    private int mIntMin, mIntMax;

    public MinMaxFilter(int minValue, int maxValue) {
        this.mIntMin = minValue;
        this.mIntMax = maxValue;
    }

    public MinMaxFilter(String minValue, String maxValue) {
        this.mIntMin = Integer.parseInt(minValue);
        this.mIntMax = Integer.parseInt(maxValue);
    }

    private boolean isInRange(int bound, int otherBound, int value) {
        // The bounds may come in either order. For example, isInRange(10, 1, 5) is true.
        return otherBound > bound ? value >= bound && value <= otherBound : value >= otherBound && value <= bound;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The candidate is the current text with the edit in its place. Typing "2" after "1"
            // checks 12, and typing "2" over the selected "5" of "15" checks 12. A deletion
            // checks the text as it was.
            String newVal = start == end ? dest.toString()
                    : dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(newVal);
            if (isInRange(mIntMin, mIntMax, input))
                return null;
        } catch (NumberFormatException ex) {
            Logger.e("Galarm", "Unable to filter in MinMaxFilter", ex);
        }
        // Returning "" drops the inserted text, while null keeps it. A candidate that is not a
        // number is also dropped.
        return "";
    }
}
