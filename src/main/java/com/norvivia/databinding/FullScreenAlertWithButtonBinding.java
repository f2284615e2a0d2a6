/*
 * Gives typed access to the ten views of the full_screen_alert_with_button layout: four texts
 * (title, status, time label, time) and six buttons (close, confirm, dismiss, done, snooze, view).
 * Both inflate overloads end in bind. bind looks the children up one by one in a fixed order, and
 * the first ID it cannot find is reported in a NullPointerException. A binding is built only when
 * all ten are present, and getRoot exposes the LinearLayout they live under.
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

public final class FullScreenAlertWithButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertTitle;

  /**
   * A text view separate from alertTitle, looked up by R.id.appStatus.
   */
  @NonNull
  public final TextView appStatus;

  @NonNull
  public final Button close;

  @NonNull
  public final Button confirm;

  @NonNull
  public final Button dismiss;

  @NonNull
  public final Button done;

  /**
   * Found by R.id.itsTimeLabel and held apart from the time text, which has its own ID.
   */
  @NonNull
  public final TextView itsTimeLabel;

  @NonNull
  public final Button snooze;

  @NonNull
  public final TextView time;

  /**
   * Despite its name, this is a Button found by R.id.view, not a generic View and not the root.
   */
  @NonNull
  public final Button view;

  private FullScreenAlertWithButtonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alertTitle, @NonNull TextView appStatus, @NonNull Button close,
      @NonNull Button confirm, @NonNull Button dismiss, @NonNull Button done,
      @NonNull TextView itsTimeLabel, @NonNull Button snooze, @NonNull TextView time,
      @NonNull Button view) {
    this.rootView = rootView;
    this.alertTitle = alertTitle;
    this.appStatus = appStatus;
    this.close = close;
    this.confirm = confirm;
    this.dismiss = dismiss;
    this.done = done;
    this.itsTimeLabel = itsTimeLabel;
    this.snooze = snooze;
    this.time = time;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullScreenAlertWithButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false returns the alert view detached, without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullScreenAlertWithButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the parent's layout params can still shape the view.
    // addView then attaches it when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.full_screen_alert_with_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullScreenAlertWithButtonBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Check order: alertTitle, appStatus, close, confirm, dismiss, done, itsTimeLabel, snooze,
    // time, view. Only the first missing one is reported, and the later ones are not searched.
    missingId: {
      id = R.id.alertTitle;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.appStatus;
      TextView appStatus = ViewBindings.findChildViewById(rootView, id);
      if (appStatus == null) {
        break missingId;
      }

      id = R.id.close;
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.dismiss;
      Button dismiss = ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.done;
      Button done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.itsTimeLabel;
      TextView itsTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (itsTimeLabel == null) {
        break missingId;
      }

      // With the first six found and snooze absent, id is R.id.snooze at the break, so the message
      // names snooze even if time or view are also missing.
      id = R.id.snooze;
      Button snooze = ViewBindings.findChildViewById(rootView, id);
      if (snooze == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.view;
      Button view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException after all ten lookups succeed.
      return new FullScreenAlertWithButtonBinding((LinearLayout) rootView, alertTitle, appStatus,
          close, confirm, dismiss, done, itsTimeLabel, snooze, time, view);
    }
    // getResourceName converts the failing numeric ID into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
