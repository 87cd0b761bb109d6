/*
 * Binds the views of one item_setting row. inflate builds a standalone row, while bind attaches
 * fields to an existing row's views. bind finds all seven children below the root before calling
 * the private constructor; any absent child throws a NullPointerException naming its id, so no
 * binding exists with a null field.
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
import com.telrimex.watchmanager.widget.ShSwitchView;

/**
 * Holds the views of item_setting, the settings row that screens include under their own ids
 * (item_*): icon, name, content, notify_icon, setting_switch, text_content and the div line.
 */
public final class ItemSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * div and notifyIcon are typed plain View, so a widget of any class under those ids satisfies
   * the lookup.
   */
  @NonNull
  public final View div;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final View notifyIcon;

  /**
   * Typed ShSwitchView, so the setting_switch id must be that class or a subclass, or the
   * assignment's cast fails.
   */
  @NonNull
  public final ShSwitchView settingSwitch;

  @NonNull
  public final TextView textContent;

  private ItemSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull View div, @NonNull ImageView icon, @NonNull TextView name, @NonNull View notifyIcon,
      @NonNull ShSwitchView settingSwitch, @NonNull TextView textContent) {
    // Reached only from bind, after every lookup returned a view.
    this.rootView = rootView;
    this.content = content;
    this.div = div;
    this.icon = icon;
    this.name = name;
    this.notifyIcon = notifyIcon;
    this.settingSwitch = settingSwitch;
    this.textContent = textContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row's layout_width and layout_height attributes are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because inflate with true would return the parent, not the row root that
    // bind needs. The root is added below when asked, and that addView throws on a null parent.
    View root = inflater.inflate(R.layout.item_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its id name.
    int id;
    missingId: {
      // Ids are tried alphabetically from content to text_content, so with icon and name both
      // absent the message names icon.
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.notify_icon;
      View notifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (notifyIcon == null) {
        break missingId;
      }

      id = R.id.setting_switch;
      ShSwitchView settingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingSwitch == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all seven children are found, so a row whose root
      // is another class fails with a ClassCastException.
      return new ItemSettingBinding((LinearLayout) rootView, content, div, icon, name, notifyIcon,
          settingSwitch, textContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
