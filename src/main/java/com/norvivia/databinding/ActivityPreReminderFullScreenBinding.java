/*
 * Gives typed access to the two text views of the activity_pre_reminder_full_screen layout. Both
 * inflate overloads end in bind, which finds each view by ID under the root and builds an instance
 * only when all of them are present. getRoot returns the LinearLayout at the root of the layout.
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

public final class ActivityPreReminderFullScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView preReminderTitle;

  @NonNull
  public final TextView time;

  private ActivityPreReminderFullScreenBinding(@NonNull LinearLayout rootView,
      @NonNull TextView preReminderTitle, @NonNull TextView time) {
    this.rootView = rootView;
    this.preReminderTitle = preReminderTitle;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreReminderFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view comes back detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreReminderFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false even when attachToParent is true, so the
    // parent's layout params still apply and addView does the attaching. The parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pre_reminder_full_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreReminderFullScreenBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      id = R.id.preReminderTitle;
      TextView preReminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (preReminderTitle == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityPreReminderFullScreenBinding((LinearLayout) rootView, preReminderTitle,
          time);
    }
    // id still holds the lookup that failed. For example, when the title is found but the time is
    // not, id is R.id.time and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
