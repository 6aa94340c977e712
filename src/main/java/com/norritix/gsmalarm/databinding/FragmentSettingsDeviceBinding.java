/*
 * Binds the device-settings layout to typed references: the root is a ScrollView, and twenty-one
 * MaterialButton children are each found by id and kept in a public final field. Either inflate
 * overload inflates the layout and hands the new view to bind, or a caller can pass an existing
 * view straight to bind. bind checks every button id in a fixed order and stops at the first one
 * that is absent, throwing with that id's resource name. An instance therefore exists only when
 * all twenty-one buttons were found.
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
 * Holds view references and nothing else; each field is assigned once in the private constructor,
 * so the same views are returned for the life of the object.
 */
public final class FragmentSettingsDeviceBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as the concrete ScrollView rather than a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every button field is non-null once bind returns, because bind refuses to build the object if
   * any lookup fails.
   */
  @NonNull
  public final MaterialButton btnAlarmTime;

  @NonNull
  public final MaterialButton btnAux;

  @NonNull
  public final MaterialButton btnBatteryStatus;

  @NonNull
  public final MaterialButton btnChangePassword;

  @NonNull
  public final MaterialButton btnChimeMode;

  @NonNull
  public final MaterialButton btnChirp;

  @NonNull
  public final MaterialButton btnDate;

  @NonNull
  public final MaterialButton btnDeleteRemotes;

  @NonNull
  public final MaterialButton btnDeleteZones;

  @NonNull
  public final MaterialButton btnEditDeviceName;

  @NonNull
  public final MaterialButton btnLock;

  @NonNull
  public final MaterialButton btnNumberDisplay;

  @NonNull
  public final MaterialButton btnNumberSettings;

  @NonNull
  public final MaterialButton btnPasswordRecovery;

  @NonNull
  public final MaterialButton btnRecharge;

  @NonNull
  public final MaterialButton btnRemoteSettings;

  @NonNull
  public final MaterialButton btnSecret;

  @NonNull
  public final MaterialButton btnSpeaker;

  @NonNull
  public final MaterialButton btnSpeakerVolume;

  @NonNull
  public final MaterialButton btnTimerSettings;

  @NonNull
  public final MaterialButton btnZoneNaming;

  /**
   * Private, so bind is the only way in. bind passes the views in the order the parameters are
   * declared; swapping two same-typed arguments would still compile but would wire buttons to the
   * wrong fields.
   */
  private FragmentSettingsDeviceBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnAlarmTime, @NonNull MaterialButton btnAux,
      @NonNull MaterialButton btnBatteryStatus, @NonNull MaterialButton btnChangePassword,
      @NonNull MaterialButton btnChimeMode, @NonNull MaterialButton btnChirp,
      @NonNull MaterialButton btnDate, @NonNull MaterialButton btnDeleteRemotes,
      @NonNull MaterialButton btnDeleteZones, @NonNull MaterialButton btnEditDeviceName,
      @NonNull MaterialButton btnLock, @NonNull MaterialButton btnNumberDisplay,
      @NonNull MaterialButton btnNumberSettings, @NonNull MaterialButton btnPasswordRecovery,
      @NonNull MaterialButton btnRecharge, @NonNull MaterialButton btnRemoteSettings,
      @NonNull MaterialButton btnSecret, @NonNull MaterialButton btnSpeaker,
      @NonNull MaterialButton btnSpeakerVolume, @NonNull MaterialButton btnTimerSettings,
      @NonNull MaterialButton btnZoneNaming) {
    this.rootView = rootView;
    this.btnAlarmTime = btnAlarmTime;
    this.btnAux = btnAux;
    this.btnBatteryStatus = btnBatteryStatus;
    this.btnChangePassword = btnChangePassword;
    this.btnChimeMode = btnChimeMode;
    this.btnChirp = btnChirp;
    this.btnDate = btnDate;
    this.btnDeleteRemotes = btnDeleteRemotes;
    this.btnDeleteZones = btnDeleteZones;
    this.btnEditDeviceName = btnEditDeviceName;
    this.btnLock = btnLock;
    this.btnNumberDisplay = btnNumberDisplay;
    this.btnNumberSettings = btnNumberSettings;
    this.btnPasswordRecovery = btnPasswordRecovery;
    this.btnRecharge = btnRecharge;
    this.btnRemoteSettings = btnRemoteSettings;
    this.btnSecret = btnSecret;
    this.btnSpeaker = btnSpeaker;
    this.btnSpeakerVolume = btnSpeakerVolume;
    this.btnTimerSettings = btnTimerSettings;
    this.btnZoneNaming = btnZoneNaming;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers get the concrete root without
   * a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and false: the root gets no layout
   * params from a container and is not attached anywhere.
   */
  @NonNull
  public static FragmentSettingsDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation is always detached, and this method adds the view itself when asked, so bind sees
   * the same root view either way.
   */
  @NonNull
  public static FragmentSettingsDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater take layout params from the
    // parent while still returning the layout's own root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_settings_device, parent, false);
    // When attachToParent is true, parent must be non-null. The view is added before bind runs, so
    // it is already in the hierarchy when the lookups happen.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each button is fetched with ViewBindings.findChildViewById, which yields null when nothing
   * under rootView has that id. The labelled block lets any null check jump straight to the error
   * path.
   */
  @NonNull
  public static FragmentSettingsDeviceBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Control leaves this block either through the return at its end or through a break, so the
    // code after the block runs only when a view is missing.
    missingId: {
      // Setting id before each lookup is what makes the error precise. If btnAlarmTime and btnAux
      // are found but btnBatteryStatus is not, id still holds R.id.btnBatteryStatus when the break
      // fires, and that name is reported.
      id = R.id.btnAlarmTime;
      MaterialButton btnAlarmTime = ViewBindings.findChildViewById(rootView, id);
      if (btnAlarmTime == null) {
        break missingId;
      }

      id = R.id.btnAux;
      MaterialButton btnAux = ViewBindings.findChildViewById(rootView, id);
      if (btnAux == null) {
        break missingId;
      }

      id = R.id.btnBatteryStatus;
      MaterialButton btnBatteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnBatteryStatus == null) {
        break missingId;
      }

      id = R.id.btnChangePassword;
      MaterialButton btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnChimeMode;
      MaterialButton btnChimeMode = ViewBindings.findChildViewById(rootView, id);
      if (btnChimeMode == null) {
        break missingId;
      }

      id = R.id.btnChirp;
      MaterialButton btnChirp = ViewBindings.findChildViewById(rootView, id);
      if (btnChirp == null) {
        break missingId;
      }

      id = R.id.btnDate;
      MaterialButton btnDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDate == null) {
        break missingId;
      }

      id = R.id.btnDeleteRemotes;
      MaterialButton btnDeleteRemotes = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteRemotes == null) {
        break missingId;
      }

      id = R.id.btnDeleteZones;
      MaterialButton btnDeleteZones = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteZones == null) {
        break missingId;
      }

      id = R.id.btnEditDeviceName;
      MaterialButton btnEditDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (btnEditDeviceName == null) {
        break missingId;
      }

      id = R.id.btnLock;
      MaterialButton btnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.btnNumberDisplay;
      MaterialButton btnNumberDisplay = ViewBindings.findChildViewById(rootView, id);
      if (btnNumberDisplay == null) {
        break missingId;
      }

      id = R.id.btnNumberSettings;
      MaterialButton btnNumberSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnNumberSettings == null) {
        break missingId;
      }

      id = R.id.btnPasswordRecovery;
      MaterialButton btnPasswordRecovery = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordRecovery == null) {
        break missingId;
      }

      id = R.id.btnRecharge;
      MaterialButton btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.btnRemoteSettings;
      MaterialButton btnRemoteSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoteSettings == null) {
        break missingId;
      }

      id = R.id.btnSecret;
      MaterialButton btnSecret = ViewBindings.findChildViewById(rootView, id);
      if (btnSecret == null) {
        break missingId;
      }

      id = R.id.btnSpeaker;
      MaterialButton btnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeaker == null) {
        break missingId;
      }

      id = R.id.btnSpeakerVolume;
      MaterialButton btnSpeakerVolume = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeakerVolume == null) {
        break missingId;
      }

      id = R.id.btnTimerSettings;
      MaterialButton btnTimerSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnTimerSettings == null) {
        break missingId;
      }

      id = R.id.btnZoneNaming;
      MaterialButton btnZoneNaming = ViewBindings.findChildViewById(rootView, id);
      if (btnZoneNaming == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null. The cast throws
      // ClassCastException if rootView is not a ScrollView.
      return new FragmentSettingsDeviceBinding((ScrollView) rootView, btnAlarmTime, btnAux,
          btnBatteryStatus, btnChangePassword, btnChimeMode, btnChirp, btnDate, btnDeleteRemotes,
          btnDeleteZones, btnEditDeviceName, btnLock, btnNumberDisplay, btnNumberSettings,
          btnPasswordRecovery, btnRecharge, btnRemoteSettings, btnSecret, btnSpeaker,
          btnSpeakerVolume, btnTimerSettings, btnZoneNaming);
    }
    // Resources.getResourceName turns the integer id back into its full package:type/entry name
    // for the message, and throws Resources.NotFoundException if those resources do not know the
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
