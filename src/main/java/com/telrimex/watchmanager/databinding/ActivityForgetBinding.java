/*
 * Holds typed references to the views of the activity_forget layout, so callers read fields
 * instead of searching by id. inflate builds the layout from a LayoutInflater, adds it to a parent
 * if asked, and passes the root to bind. bind looks up each required child by id, wraps the
 * title_bar view in its own TitleBarBinding, and only then calls the private constructor. Every
 * field is final and set once, so a finished binding holds no null view; a missing child makes
 * bind throw instead.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivityForgetBinding implements ViewBinding {
  /**
   * The root handed to bind. It is reached only through getRoot and is not a public field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clearPhone;

  @NonNull
  public final EditText newPsw;

  @NonNull
  public final EditText oldPsw;

  @NonNull
  public final LinearLayout oldPswLayout;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView resetBtn;

  @NonNull
  public final TextView sendSms;

  @NonNull
  public final ImageView showOldPsw;

  @NonNull
  public final ImageView showPsw;

  @NonNull
  public final EditText smsCode;

  @NonNull
  public final LinearLayout smsCodeLayout;

  /**
   * The nested binding built by TitleBarBinding.bind from the title_bar view, not the raw view
   * itself.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Private, so every instance comes from bind, directly or through inflate, after each view has
   * been checked as non-null.
   */
  private ActivityForgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView clearPhone,
      @NonNull EditText newPsw, @NonNull EditText oldPsw, @NonNull LinearLayout oldPswLayout,
      @NonNull TextView phone, @NonNull TextView resetBtn, @NonNull TextView sendSms,
      @NonNull ImageView showOldPsw, @NonNull ImageView showPsw, @NonNull EditText smsCode,
      @NonNull LinearLayout smsCodeLayout, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.clearPhone = clearPhone;
    this.newPsw = newPsw;
    this.oldPsw = oldPsw;
    this.oldPswLayout = oldPswLayout;
    this.phone = phone;
    this.resetBtn = resetBtn;
    this.sendSms = sendSms;
    this.showOldPsw = showOldPsw;
    this.showPsw = showPsw;
    this.smsCode = smsCode;
    this.smsCodeLayout = smsCodeLayout;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that LayoutInflater returns the layout's own root. With
    // true, it would return the parent, and bind would search ids under the wrong view. Passing
    // the parent still lets the root take layout params from it.
    View root = inflater.inflate(R.layout.activity_forget, parent, false);
    // Attaching is done by hand. attachToParent true needs a non-null parent, because addView is
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Ids are checked in this fixed order, and only the first missing one is reported. If both
      // new_psw and sms_code are absent, the exception names new_psw.
      id = R.id.clear_phone;
      ImageView clearPhone = ViewBindings.findChildViewById(rootView, id);
      if (clearPhone == null) {
        break missingId;
      }

      id = R.id.new_psw;
      EditText newPsw = ViewBindings.findChildViewById(rootView, id);
      if (newPsw == null) {
        break missingId;
      }

      id = R.id.old_psw;
      EditText oldPsw = ViewBindings.findChildViewById(rootView, id);
      if (oldPsw == null) {
        break missingId;
      }

      id = R.id.old_psw_layout;
      LinearLayout oldPswLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldPswLayout == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.reset_btn;
      TextView resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.send_sms;
      TextView sendSms = ViewBindings.findChildViewById(rootView, id);
      if (sendSms == null) {
        break missingId;
      }

      id = R.id.show_old_psw;
      ImageView showOldPsw = ViewBindings.findChildViewById(rootView, id);
      if (showOldPsw == null) {
        break missingId;
      }

      id = R.id.show_psw;
      ImageView showPsw = ViewBindings.findChildViewById(rootView, id);
      if (showPsw == null) {
        break missingId;
      }

      id = R.id.sms_code;
      EditText smsCode = ViewBindings.findChildViewById(rootView, id);
      if (smsCode == null) {
        break missingId;
      }

      id = R.id.sms_code_layout;
      LinearLayout smsCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (smsCodeLayout == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // The root is cast to RelativeLayout, so binding a root of another type fails with
      // ClassCastException even when every id is found.
      return new ActivityForgetBinding((RelativeLayout) rootView, clearPhone, newPsw, oldPsw,
          oldPswLayout, phone, resetBtn, sendSms, showOldPsw, showPsw, smsCode, smsCodeLayout,
          binding_titleBar);
    }
    // id still holds the lookup that left the block, so the message names that view's resource in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
