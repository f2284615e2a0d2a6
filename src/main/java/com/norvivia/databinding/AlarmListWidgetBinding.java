/*
 * Gives typed access to the five views of the alarm_list_widget layout: an empty-state text, two
 * icons, a title and a list. inflate inflates the layout and hands it to bind. bind checks the
 * views in a fixed order and throws NullPointerException for the first one it cannot find, so a
 * binding is returned only when all five exist. getRoot exposes the root LinearLayout.
 */
package com.norvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.R;

public final class AlarmListWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The empty-state text is a separate child from the list and is looked up independently of it.
   */
  @NonNull
  public final TextView alarmListWidgetEmptyView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final ImageView newAlarmIcon;

  @NonNull
  public final ListView widgetListView;

  private AlarmListWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alarmListWidgetEmptyView, @NonNull ImageView appIcon,
      @NonNull TextView appTitle, @NonNull ImageView newAlarmIcon, @NonNull ListView widgetListView) {
    this.rootView = rootView;
    this.alarmListWidgetEmptyView = alarmListWidgetEmptyView;
    this.appIcon = appIcon;
    this.appTitle = appTitle;
    this.newAlarmIcon = newAlarmIcon;
    this.widgetListView = widgetListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmListWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent and false mean the widget view is built detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmListWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the parent's layout params still apply, and addView below
    // attaches it when asked. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.alarm_list_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmListWidgetBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run top to bottom, so the reported ID is the earliest missing one in this order:
    // empty view, app icon, title, new-alarm icon, list.
    missingId: {
      id = R.id.alarm_list_widget_empty_view;
      TextView alarmListWidgetEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (alarmListWidgetEmptyView == null) {
        break missingId;
      }

      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_title;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      // If only this icon were missing, id would be R.id.new_alarm_icon when the block is left,
      // and the message would carry that resource name.
      id = R.id.new_alarm_icon;
      ImageView newAlarmIcon = ViewBindings.findChildViewById(rootView, id);
      if (newAlarmIcon == null) {
        break missingId;
      }

      id = R.id.widgetListView;
      ListView widgetListView = ViewBindings.findChildViewById(rootView, id);
      if (widgetListView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException rather than the NullPointerException used for missing children.
      return new AlarmListWidgetBinding((LinearLayout) rootView, alarmListWidgetEmptyView, appIcon,
          appTitle, newAlarmIcon, widgetListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
