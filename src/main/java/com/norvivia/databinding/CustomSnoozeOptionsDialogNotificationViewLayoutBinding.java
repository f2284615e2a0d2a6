/*
 * Gives typed access to the custom_snooze_options_dialog_notification_view_layout: unit and value
 * option buttons plus duration and unit texts. The same four IDs are expected as in the
 * full-screen variant, but under this layout. inflate hands the inflated root to bind. bind
 * returns a binding only when all four children are found, and otherwise throws
 * NullPointerException naming the first absent ID.
 */
package com.norvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.R;

public final class CustomSnoozeOptionsDialogNotificationViewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by R.id.snoozeUnitOptions under this binding's root, so it is a different view instance
   * from the full-screen binding's button.
   */
  @NonNull
  public final Button snoozeUnitOptions;

  @NonNull
  public final Button snoozeValueOptions;

  @NonNull
  public final TextView textViewDuration;

  @NonNull
  public final TextView textViewUnit;

  private CustomSnoozeOptionsDialogNotificationViewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button snoozeUnitOptions, @NonNull Button snoozeValueOptions,
      @NonNull TextView textViewDuration, @NonNull TextView textViewUnit) {
    this.rootView = rootView;
    this.snoozeUnitOptions = snoozeUnitOptions;
    this.snoozeValueOptions = snoozeValueOptions;
    this.textViewDuration = textViewDuration;
    this.textViewUnit = textViewUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSnoozeOptionsDialogNotificationViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving an unattached view without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSnoozeOptionsDialogNotificationViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached whatever attachToParent says, so the parent's layout params
    // still apply. addView below does the attaching, and a null parent with attachToParent true
    // fails there.
    View root = inflater.inflate(R.layout.custom_snooze_options_dialog_notification_view_layout,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSnoozeOptionsDialogNotificationViewLayoutBinding bind(
      @NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup assigns id before searching, so at a break id always names the view that failed.
    missingId: {
      id = R.id.snoozeUnitOptions;
      Button snoozeUnitOptions = ViewBindings.findChildViewById(rootView, id);
      if (snoozeUnitOptions == null) {
        break missingId;
      }

      id = R.id.snoozeValueOptions;
      Button snoozeValueOptions = ViewBindings.findChildViewById(rootView, id);
      if (snoozeValueOptions == null) {
        break missingId;
      }

      // Lookup depends on the underscore ID, not on the camel-case field name it fills.
      id = R.id.text_view_duration;
      TextView textViewDuration = ViewBindings.findChildViewById(rootView, id);
      if (textViewDuration == null) {
        break missingId;
      }

      id = R.id.text_view_unit;
      TextView textViewUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewUnit == null) {
        break missingId;
      }

      // The root must be a LinearLayout; anything else throws ClassCastException instead of the
      // missing-view error.
      return new CustomSnoozeOptionsDialogNotificationViewLayoutBinding((LinearLayout) rootView,
          snoozeUnitOptions, snoozeValueOptions, textViewDuration, textViewUnit);
    }
    // If the value button were missing but the unit button present, the message would name
    // R.id.snoozeValueOptions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
