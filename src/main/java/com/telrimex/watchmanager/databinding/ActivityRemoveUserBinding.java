/*
 * Binds the activity_remove_user layout to typed fields for three TextViews, one EditText and the
 * included title bar, which is kept as a nested TitleBarBinding. The inflate overloads build the
 * view tree and delegate to bind. bind checks phone, remove_user, send_sms, sms_code and title_bar
 * in that order. The first id it cannot find becomes the message of a NullPointerException instead
 * of a partially filled binding.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivityRemoveUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A TextView in this layout, whereas the register binding exposes an EditText under the same
   * phone id; each layout decides the class.
   */
  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView removeUser;

  @NonNull
  public final TextView sendSms;

  @NonNull
  public final EditText smsCode;

  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * Private, reached only from bind after each looked-up view has passed its null check.
   */
  private ActivityRemoveUserBinding(@NonNull RelativeLayout rootView, @NonNull TextView phone,
      @NonNull TextView removeUser, @NonNull TextView sendSms, @NonNull EditText smsCode,
      @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.phone = phone;
    this.removeUser = removeUser;
    this.sendSms = sendSms;
    this.smsCode = smsCode;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemoveUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemoveUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout's root; attaching is done by
    // hand and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_remove_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemoveUserBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.remove_user;
      TextView removeUser = ViewBindings.findChildViewById(rootView, id);
      if (removeUser == null) {
        break missingId;
      }

      id = R.id.send_sms;
      TextView sendSms = ViewBindings.findChildViewById(rootView, id);
      if (sendSms == null) {
        break missingId;
      }

      id = R.id.sms_code;
      EditText smsCode = ViewBindings.findChildViewById(rootView, id);
      if (smsCode == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Wrapping happens before the constructor call, so the binding exposes the title bar only
      // through this nested object.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      return new ActivityRemoveUserBinding((RelativeLayout) rootView, phone, removeUser, sendSms,
          smsCode, binding_titleBar);
    }
    // Example: with sms_code missing but the first three views present, id holds R.id.sms_code and
    // only that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
