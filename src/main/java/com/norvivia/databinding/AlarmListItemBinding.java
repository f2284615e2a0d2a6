/*
 * Gives typed access to the alarm_list_item layout: a date text, a name text and their container.
 * inflate delegates to bind, which looks up the two texts by ID and throws NullPointerException
 * naming the first one that is absent. Otherwise it returns a binding around the root
 * LinearLayout.
 */
package com.norvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.R;

public final class AlarmListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView widgetItemAlarmDate;

  @NonNull
  public final TextView widgetItemAlarmName;

  /**
   * This is the same view object that getRoot returns; bind fills it from the root, not from an ID
   * lookup.
   */
  @NonNull
  public final LinearLayout widgetItemContainer;

  private AlarmListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView widgetItemAlarmDate, @NonNull TextView widgetItemAlarmName,
      @NonNull LinearLayout widgetItemContainer) {
    this.rootView = rootView;
    this.widgetItemAlarmDate = widgetItemAlarmDate;
    this.widgetItemAlarmName = widgetItemAlarmName;
    this.widgetItemContainer = widgetItemContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row is returned unattached, and the caller is left to place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so the parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.alarm_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.widgetItemAlarmDate;
      // The date is looked up first, so when both texts are missing the error names the date ID.
      TextView widgetItemAlarmDate = ViewBindings.findChildViewById(rootView, id);
      if (widgetItemAlarmDate == null) {
        break missingId;
      }

      id = R.id.widgetItemAlarmName;
      TextView widgetItemAlarmName = ViewBindings.findChildViewById(rootView, id);
      if (widgetItemAlarmName == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no null check and can never be the reported
      // missing view.
      LinearLayout widgetItemContainer = (LinearLayout) rootView;

      return new AlarmListItemBinding((LinearLayout) rootView, widgetItemAlarmDate,
          widgetItemAlarmName, widgetItemContainer);
    }
    // getResourceName turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
