/*
 * Binds the tutorial layout, a ScrollView root, to seven MaterialButton children: support,
 * messenger, manual, three video buttons and btnWhatsApp. inflate inflates the layout detached,
 * optionally adds it to a parent, and passes it to bind. bind looks the buttons up in declaration
 * order and either builds the binding with all seven or throws, naming the first id it could not
 * find.
 */
package com.norritix.gsmalarm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.norritix.gsmalarm.R;

/**
 * Every public field is final and non-null after construction, since the only constructor is
 * private and called from bind after all lookups succeed.
 */
public final class FragmentTutorialBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnContactSupport;

  @NonNull
  public final MaterialButton btnIranianMessenger;

  @NonNull
  public final MaterialButton btnManual;

  @NonNull
  public final MaterialButton btnVideo1;

  @NonNull
  public final MaterialButton btnVideo2;

  @NonNull
  public final MaterialButton btnVideo3;

  @NonNull
  public final MaterialButton btnWhatsApp;

  /**
   * Argument order must match the lookups in bind; the three video buttons share a type, so a swap
   * among them would compile silently.
   */
  private FragmentTutorialBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnContactSupport, @NonNull MaterialButton btnIranianMessenger,
      @NonNull MaterialButton btnManual, @NonNull MaterialButton btnVideo1,
      @NonNull MaterialButton btnVideo2, @NonNull MaterialButton btnVideo3,
      @NonNull MaterialButton btnWhatsApp) {
    this.rootView = rootView;
    this.btnContactSupport = btnContactSupport;
    this.btnIranianMessenger = btnIranianMessenger;
    this.btnManual = btnManual;
    this.btnVideo1 = btnVideo1;
    this.btnVideo2 = btnVideo2;
    this.btnVideo3 = btnVideo3;
    this.btnWhatsApp = btnWhatsApp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's ScrollView, not the parent, which is
    // what bind's cast expects.
    View root = inflater.inflate(R.layout.fragment_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Failure is all-or-nothing: a single missing button stops the lookups and throws, and no
   * partial binding is ever returned.
   */
  @NonNull
  public static FragmentTutorialBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      // id is set before each lookup. If btnContactSupport through btnVideo2 exist but btnVideo3
      // does not, the break leaves id equal to R.id.btnVideo3, and btnWhatsApp is never looked up.
      id = R.id.btnContactSupport;
      MaterialButton btnContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnContactSupport == null) {
        break missingId;
      }

      id = R.id.btnIranianMessenger;
      MaterialButton btnIranianMessenger = ViewBindings.findChildViewById(rootView, id);
      if (btnIranianMessenger == null) {
        break missingId;
      }

      id = R.id.btnManual;
      MaterialButton btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btnVideo1;
      MaterialButton btnVideo1 = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo1 == null) {
        break missingId;
      }

      id = R.id.btnVideo2;
      MaterialButton btnVideo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo2 == null) {
        break missingId;
      }

      id = R.id.btnVideo3;
      MaterialButton btnVideo3 = ViewBindings.findChildViewById(rootView, id);
      if (btnVideo3 == null) {
        break missingId;
      }

      id = R.id.btnWhatsApp;
      MaterialButton btnWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsApp == null) {
        break missingId;
      }

      // Reached only with all seven buttons non-null; the cast throws ClassCastException if the
      // root is not a ScrollView.
      return new FragmentTutorialBinding((ScrollView) rootView, btnContactSupport,
          btnIranianMessenger, btnManual, btnVideo1, btnVideo2, btnVideo3, btnWhatsApp);
    }
    // Converts the failing integer id to its package:type/entry resource name so the message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
