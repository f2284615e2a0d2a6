/*
 * Gives typed access to the animated_status_message layout: an inner LinearLayout, two icons and a
 * message text. Both inflate overloads finish in bind, which resolves every child by ID before
 * building the object. The first child not found is reported through a NullPointerException
 * carrying its resource name.
 */
package com.norvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvivia.R;

public final class AnimatedStatusMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child found by R.id.LinearLayout, distinct from the root that getRoot returns.
   */
  @NonNull
  public final LinearLayout LinearLayout;

  @NonNull
  public final ImageView check;

  @NonNull
  public final ImageView dismiss;

  @NonNull
  public final TextView statusMessage;

  private AnimatedStatusMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout, @NonNull ImageView check, @NonNull ImageView dismiss,
      @NonNull TextView statusMessage) {
    this.rootView = rootView;
    this.LinearLayout = LinearLayout;
    this.check = check;
    this.dismiss = dismiss;
    this.statusMessage = statusMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimatedStatusMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the result has no parent and no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnimatedStatusMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that inflation can still use the parent for layout params.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.animated_status_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimatedStatusMessageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The check order is LinearLayout, check, dismiss, statusMessage; the first gap stops the
    // lookups, so later views are never searched.
    missingId: {
      id = R.id.LinearLayout;
      // This local shadows the type name for the rest of the block, yet still holds the child
      // view, not the root.
      LinearLayout LinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout == null) {
        break missingId;
      }

      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.dismiss;
      ImageView dismiss = ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.statusMessage;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; a different root type throws
      // ClassCastException.
      return new AnimatedStatusMessageBinding((LinearLayout) rootView, LinearLayout, check, dismiss,
          statusMessage);
    }
    // id holds whichever lookup failed last, e.g. R.id.dismiss if the first two were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
