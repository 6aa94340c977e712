/*
 * Wraps the target-device layout, whose root is a FrameLayout, and holds no child references, so
 * bind only checks and casts the root. inflate inflates the layout detached, adds it to parent
 * when asked, and then binds it.
 */
package com.norritix.gsmalarm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norritix.gsmalarm.R;

public final class FragmentTargetDeviceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentTargetDeviceBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTargetDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTargetDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here; attachment happens below, and a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_target_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTargetDeviceBinding bind(@NonNull View rootView) {
    // There are no child ids to report, so a null root is the one failure checked explicitly, with
    // the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout; nothing else is validated.
    return new FragmentTargetDeviceBinding((FrameLayout) rootView);
  }
}
