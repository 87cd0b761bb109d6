/*
 * Maps activity_device_info's views to typed fields. inflate builds the layout and hands its root
 * to bind. bind looks up the required children in alphabetical id order and builds the binding
 * only when all of them are found. The title bar child is wrapped in its own TitleBarBinding, and
 * the first missing child ends in a NullPointerException naming its resource id.
 */
package com.telrimex.watchmanager.databinding;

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

import com.telrimex.watchmanager.R;

/**
 * Holds the views of activity_device_info: device picture and name, battery, model, version,
 * MAC and the unbind button.
 */
public final class ActivityDeviceInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView battery;

  @NonNull
  public final ImageView deviceIcon;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView mac;

  /**
   * A nested binding rather than a view; its own fields reach the title bar's children.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView unbindBtn;

  @NonNull
  public final TextView version;

  private ActivityDeviceInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView battery,
      @NonNull ImageView deviceIcon, @NonNull TextView deviceName, @NonNull TextView mac,
      @NonNull TitleBarBinding titleBar, @NonNull TextView type, @NonNull TextView unbindBtn,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.battery = battery;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
    this.mac = mac;
    this.titleBar = titleBar;
    this.type = type;
    this.unbindBtn = unbindBtn;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returned as LinearLayout, a narrower type than the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the layout file are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterwards, so bind receives the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_device_info, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its id name.
    int id;
    // Each failed lookup breaks out of the block, skipping the constructor, with id still holding
    // the id that failed.
    missingId: {
      id = R.id.battery;
      TextView battery = ViewBindings.findChildViewById(rootView, id);
      if (battery == null) {
        break missingId;
      }

      id = R.id.device_icon;
      ImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.mac;
      TextView mac = ViewBindings.findChildViewById(rootView, id);
      if (mac == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Binding the title bar can throw on its own missing children before type, unbind_btn and
      // version are checked.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.unbind_btn;
      TextView unbindBtn = ViewBindings.findChildViewById(rootView, id);
      if (unbindBtn == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other type throws a
      // ClassCastException.
      return new ActivityDeviceInfoBinding((LinearLayout) rootView, battery, deviceIcon, deviceName,
          mac, binding_titleBar, type, unbindBtn, version);
    }
    // getResourceName returns a name of the form package:id/entry, such as one ending in
    // id/battery.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
