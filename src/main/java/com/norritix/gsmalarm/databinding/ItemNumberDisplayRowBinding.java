/*
 * Binds one row of the number-display layout, a LinearLayout root, to a MaterialButton btnShow and
 * a TextView tvMemoryTitle. inflate inflates the row detached, optionally adds it to a parent, and
 * passes it to bind. bind checks btnShow first and tvMemoryTitle second, and throws naming the
 * first one it cannot find.
 */
package com.norritix.gsmalarm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.norritix.gsmalarm.R;

public final class ItemNumberDisplayRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnShow;

  @NonNull
  public final TextView tvMemoryTitle;

  private ItemNumberDisplayRowBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnShow, @NonNull TextView tvMemoryTitle) {
    this.rootView = rootView;
    this.btnShow = btnShow;
    this.tvMemoryTitle = tvMemoryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNumberDisplayRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNumberDisplayRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the row's own LinearLayout, which bind then
    // casts.
    View root = inflater.inflate(R.layout.item_number_display_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNumberDisplayRowBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // If btnShow is present but tvMemoryTitle is not, the second break fires with id holding
    // R.id.tvMemoryTitle, and that name ends up in the message.
    missingId: {
      id = R.id.btnShow;
      MaterialButton btnShow = ViewBindings.findChildViewById(rootView, id);
      if (btnShow == null) {
        break missingId;
      }

      id = R.id.tvMemoryTitle;
      TextView tvMemoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMemoryTitle == null) {
        break missingId;
      }

      // Built only when both views were found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ItemNumberDisplayRowBinding((LinearLayout) rootView, btnShow, tvMemoryTitle);
    }
    // Looks up the full resource name of the missing id so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
