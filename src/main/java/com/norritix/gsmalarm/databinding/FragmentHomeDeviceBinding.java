/*
 * Gives typed access to the thirteen views of the fragment_home_device layout under its ScrollView
 * root. Both inflate forms build the tree and pass it to bind. bind looks up each required view by
 * id in a fixed order and builds the binding once all are found. The first view not found stops it
 * with a NullPointerException naming that id. Seven MaterialButtons, one ImageView and five
 * TextViews are exposed as public final fields, each set once in the private constructor.
 */
package com.norritix.gsmalarm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.norritix.gsmalarm.R;

/**
 * Binding for R.layout.fragment_home_device: a ScrollView root holding the device header, the
 * command buttons and the log text, all required.
 */
public final class FragmentHomeDeviceBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind requires the inflated root to be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnActive;

  @NonNull
  public final MaterialButton btnCharge;

  @NonNull
  public final MaterialButton btnGoSimCard;

  @NonNull
  public final MaterialButton btnHalfActive;

  @NonNull
  public final MaterialButton btnInactive;

  @NonNull
  public final MaterialButton btnRelay;

  @NonNull
  public final MaterialButton btnTemperature;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final TextView tvDeviceMobile;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceSim;

  @NonNull
  public final TextView tvIconLabel;

  @NonNull
  public final TextView tvLogs;

  /**
   * The constructor is private, so a binding comes only from bind, after every lookup has returned
   * non-null.
   */
  private FragmentHomeDeviceBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnActive, @NonNull MaterialButton btnCharge,
      @NonNull MaterialButton btnGoSimCard, @NonNull MaterialButton btnHalfActive,
      @NonNull MaterialButton btnInactive, @NonNull MaterialButton btnRelay,
      @NonNull MaterialButton btnTemperature, @NonNull ImageView ivDeviceIcon,
      @NonNull TextView tvDeviceMobile, @NonNull TextView tvDeviceName,
      @NonNull TextView tvDeviceSim, @NonNull TextView tvIconLabel, @NonNull TextView tvLogs) {
    this.rootView = rootView;
    this.btnActive = btnActive;
    this.btnCharge = btnCharge;
    this.btnGoSimCard = btnGoSimCard;
    this.btnHalfActive = btnHalfActive;
    this.btnInactive = btnInactive;
    this.btnRelay = btnRelay;
    this.btnTemperature = btnTemperature;
    this.ivDeviceIcon = ivDeviceIcon;
    this.tvDeviceMobile = tvDeviceMobile;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceSim = tvDeviceSim;
    this.tvIconLabel = tvIconLabel;
    this.tvLogs = tvLogs;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false even when attaching, then added with
    // addView. This way bind always receives the layout's own root rather than the parent. A true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeDeviceBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call. Example: if the
    // layout lacks tvDeviceName, the nine lookups before it succeed and id is set to
    // R.id.tvDeviceName. findChildViewById then returns null, and the break leaves id holding that
    // value for the error below.
    missingId: {
      id = R.id.btnActive;
      MaterialButton btnActive = ViewBindings.findChildViewById(rootView, id);
      if (btnActive == null) {
        break missingId;
      }

      id = R.id.btnCharge;
      MaterialButton btnCharge = ViewBindings.findChildViewById(rootView, id);
      if (btnCharge == null) {
        break missingId;
      }

      id = R.id.btnGoSimCard;
      MaterialButton btnGoSimCard = ViewBindings.findChildViewById(rootView, id);
      if (btnGoSimCard == null) {
        break missingId;
      }

      id = R.id.btnHalfActive;
      MaterialButton btnHalfActive = ViewBindings.findChildViewById(rootView, id);
      if (btnHalfActive == null) {
        break missingId;
      }

      id = R.id.btnInactive;
      MaterialButton btnInactive = ViewBindings.findChildViewById(rootView, id);
      if (btnInactive == null) {
        break missingId;
      }

      id = R.id.btnRelay;
      MaterialButton btnRelay = ViewBindings.findChildViewById(rootView, id);
      if (btnRelay == null) {
        break missingId;
      }

      id = R.id.btnTemperature;
      MaterialButton btnTemperature = ViewBindings.findChildViewById(rootView, id);
      if (btnTemperature == null) {
        break missingId;
      }

      id = R.id.ivDeviceIcon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.tvDeviceMobile;
      TextView tvDeviceMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMobile == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvDeviceSim;
      TextView tvDeviceSim = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSim == null) {
        break missingId;
      }

      id = R.id.tvIconLabel;
      TextView tvIconLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIconLabel == null) {
        break missingId;
      }

      id = R.id.tvLogs;
      TextView tvLogs = ViewBindings.findChildViewById(rootView, id);
      if (tvLogs == null) {
        break missingId;
      }

      // This line is reached only when all thirteen lookups returned non-null, so every field of
      // the binding is filled.
      return new FragmentHomeDeviceBinding((ScrollView) rootView, btnActive, btnCharge,
          btnGoSimCard, btnHalfActive, btnInactive, btnRelay, btnTemperature, ivDeviceIcon,
          tvDeviceMobile, tvDeviceName, tvDeviceSim, tvIconLabel, tvLogs);
    }
    // This line is reached only through a break. getResourceName turns the stored id into its
    // package:type/entry name, so the message names the missing view, for instance ending in
    // id/tvDeviceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
