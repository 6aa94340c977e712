/*
 * Binds the SIM-card layout, whose root is a ConstraintLayout, to its single TextView with id
 * text_simcard. inflate builds the view and passes it to bind. bind returns a binding only if that
 * TextView is present; otherwise it throws with the id's resource name.
 */
package com.norritix.gsmalarm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norritix.gsmalarm.R;

public final class FragmentSimcardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textSimcard;

  private FragmentSimcardBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textSimcard) {
    this.rootView = rootView;
    this.textSimcard = textSimcard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimcardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent supplies only layout params, then attaches manually if
    // asked; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_simcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimcardBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.text_simcard;
      TextView textSimcard = ViewBindings.findChildViewById(rootView, id);
      if (textSimcard == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, even though the TextView was found.
      return new FragmentSimcardBinding((ConstraintLayout) rootView, textSimcard);
    }
    // With a single lookup, id can only be R.id.text_simcard at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
