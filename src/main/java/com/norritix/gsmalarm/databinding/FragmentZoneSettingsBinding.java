/*
 * Binds the zone-settings layout, a LinearLayout root, to a nested LinearLayout found by id
 * tableRowsContainer. inflate inflates the layout detached, optionally adds it to a parent, and
 * calls bind. bind throws with the id's resource name if that container is absent.
 */
package com.norritix.gsmalarm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norritix.gsmalarm.R;

public final class FragmentZoneSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares its type with the root but is a separate view found by its own id; mixing the two up
   * would compile because both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout tableRowsContainer;

  private FragmentZoneSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout tableRowsContainer) {
    this.rootView = rootView;
    this.tableRowsContainer = tableRowsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZoneSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZoneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation; with attachToParent true the parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.fragment_zone_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZoneSettingsBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.tableRowsContainer;
      LinearLayout tableRowsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tableRowsContainer == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; otherwise the cast throws ClassCastException after
      // the container was found.
      return new FragmentZoneSettingsBinding((LinearLayout) rootView, tableRowsContainer);
    }
    // Only one lookup exists, so id here is always R.id.tableRowsContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
