/*
 * Binds the icon-selection item layout, a FrameLayout root, to one ImageView with id
 * selectIconImage. inflate inflates the layout detached, optionally attaches it to a parent, and
 * calls bind. bind returns the binding only if the ImageView exists and otherwise throws with that
 * id's name.
 */
package com.norritix.gsmalarm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norritix.gsmalarm.R;

public final class ItemIconSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView selectIconImage;

  private ItemIconSelectBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView selectIconImage) {
    this.rootView = rootView;
    this.selectIconImage = selectIconImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIconSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIconSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent contributes only layout params; attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_icon_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIconSelectBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.selectIconImage;
      ImageView selectIconImage = ViewBindings.findChildViewById(rootView, id);
      if (selectIconImage == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and throws ClassCastException for any other type.
      return new ItemIconSelectBinding((FrameLayout) rootView, selectIconImage);
    }
    // There is a single lookup, so the reported name is always that of selectIconImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
