/*
 * Binds the views of the activity_register layout to typed fields, so callers reach each widget
 * without their own id lookups. Both inflate overloads build the view tree from the layout and
 * pass its root to bind. bind looks up eighteen children by id in a fixed order, wraps the
 * title_bar child in a nested TitleBarBinding, and hands the results to the private constructor.
 * bind checks each looked-up view for null before construction, so a layout that lacks one of
 * these ids makes bind throw instead of returning a partial binding.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telrimex.watchmanager.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind casts the view it is given to
   * RelativeLayout, so the layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView checkText;

  @NonNull
  public final EditText confirmPsw;

  @NonNull
  public final EditText counterCode;

  @NonNull
  public final EditText email;

  @NonNull
  public final CardView loginCard;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final EditText psw;

  @NonNull
  public final TextView register;

  @NonNull
  public final TextView sendSms;

  @NonNull
  public final ImageView showConfirmPsw;

  @NonNull
  public final ImageView showPsw;

  @NonNull
  public final EditText smsCode;

  /**
   * Holds a nested binding rather than a view, so the title bar's own widgets are reached through
   * it instead of through fields here.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final EditText userName;

  @NonNull
  public final TextView userPrivacy;

  /**
   * Private, so bind is the only caller; bind checks each view argument for null before passing it
   * here.
   */
  private ActivityRegisterBinding(@NonNull RelativeLayout rootView, @NonNull RoundedImageView avatar,
      @NonNull ImageView check, @NonNull TextView checkText, @NonNull EditText confirmPsw,
      @NonNull EditText counterCode, @NonNull EditText email, @NonNull CardView loginCard,
      @NonNull EditText phone, @NonNull TextView privacy, @NonNull EditText psw,
      @NonNull TextView register, @NonNull TextView sendSms, @NonNull ImageView showConfirmPsw,
      @NonNull ImageView showPsw, @NonNull EditText smsCode, @NonNull TitleBarBinding titleBar,
      @NonNull EditText userName, @NonNull TextView userPrivacy) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.check = check;
    this.checkText = checkText;
    this.confirmPsw = confirmPsw;
    this.counterCode = counterCode;
    this.email = email;
    this.loginCard = loginCard;
    this.phone = phone;
    this.privacy = privacy;
    this.psw = psw;
    this.register = register;
    this.sendSms = sendSms;
    this.showConfirmPsw = showConfirmPsw;
    this.showPsw = showPsw;
    this.smsCode = smsCode;
    this.titleBar = titleBar;
    this.userName = userName;
    this.userPrivacy = userPrivacy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the root gets no layout params from a container and the
   * caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout's own root and not
    // parent; parent, when given, only supplies layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.avatar;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when none has this id; the result is cast to the declared type on assignment, so a view of
      // another class fails with ClassCastException.
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.check;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.check_text;
      TextView checkText = ViewBindings.findChildViewById(rootView, id);
      if (checkText == null) {
        break missingId;
      }

      id = R.id.confirm_psw;
      EditText confirmPsw = ViewBindings.findChildViewById(rootView, id);
      if (confirmPsw == null) {
        break missingId;
      }

      id = R.id.counter_code;
      EditText counterCode = ViewBindings.findChildViewById(rootView, id);
      if (counterCode == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.login_card;
      CardView loginCard = ViewBindings.findChildViewById(rootView, id);
      if (loginCard == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.psw;
      EditText psw = ViewBindings.findChildViewById(rootView, id);
      if (psw == null) {
        break missingId;
      }

      id = R.id.register;
      TextView register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.send_sms;
      TextView sendSms = ViewBindings.findChildViewById(rootView, id);
      if (sendSms == null) {
        break missingId;
      }

      id = R.id.show_confirm_psw;
      ImageView showConfirmPsw = ViewBindings.findChildViewById(rootView, id);
      if (showConfirmPsw == null) {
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

      id = R.id.title_bar;
      // Kept as a plain View because it is only handed to TitleBarBinding.bind, not stored.
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Built as soon as title_bar is found, before the user_name and user_privacy lookups; if
      // either of those fails, this nested binding is discarded along with the rest.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.user_name;
      EditText userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_privacy;
      TextView userPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (userPrivacy == null) {
        break missingId;
      }

      return new ActivityRegisterBinding((RelativeLayout) rootView, avatar, check, checkText,
          confirmPsw, counterCode, email, loginCard, phone, privacy, psw, register, sendSms,
          showConfirmPsw, showPsw, smsCode, binding_titleBar, userName, userPrivacy);
    }
    // Example: if check_text is the first id not found, the checks for avatar and check have
    // already passed and id still holds R.id.check_text. The message then ends with that
    // resource's full name in package:id/check_text form, and any later missing ids go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
