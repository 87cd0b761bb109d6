/*
 * Maps the login layout to thirteen typed view fields under a RelativeLayout root: three EditTexts
 * (countryCode, phone, psw), seven TextViews, two ImageViews and one CardView. The inflate
 * overloads create the view tree from R.layout.activity_login and pass its root to bind. bind
 * resolves every id in a fixed order and builds the object only when all thirteen exist. Fields
 * are final and set once in the private constructor, so the binding keeps the views found at bind
 * time, though the views themselves stay mutable.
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

import com.telrimex.watchmanager.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView apName;

  @NonNull
  public final ImageView check;

  @NonNull
  public final TextView checkText;

  @NonNull
  public final EditText countryCode;

  @NonNull
  public final TextView forgetBtn;

  @NonNull
  public final TextView loginBtn;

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
  public final ImageView showPsw;

  @NonNull
  public final TextView userPrivacy;

  /**
   * Private: instances come only from bind, which has already checked that no argument is null.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull TextView apName,
      @NonNull ImageView check, @NonNull TextView checkText, @NonNull EditText countryCode,
      @NonNull TextView forgetBtn, @NonNull TextView loginBtn, @NonNull CardView loginCard,
      @NonNull EditText phone, @NonNull TextView privacy, @NonNull EditText psw,
      @NonNull TextView register, @NonNull ImageView showPsw, @NonNull TextView userPrivacy) {
    this.rootView = rootView;
    this.apName = apName;
    this.check = check;
    this.checkText = checkText;
    this.countryCode = countryCode;
    this.forgetBtn = forgetBtn;
    this.loginBtn = loginBtn;
    this.loginCard = loginCard;
    this.phone = phone;
    this.privacy = privacy;
    this.psw = psw;
    this.register = register;
    this.showPsw = showPsw;
    this.userPrivacy = userPrivacy;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root has no container-supplied layout params
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is not passed to the inflater; the parent only supplies layout params here,
    // and attaching happens below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this label skips the return and falls through to the error path, with id
    // still set to the lookup that failed.
    missingId: {
      // Lookups run in alphabetical order of id. If several views are absent, only the first in
      // this order is reported.
      id = R.id.ap_name;
      TextView apName = ViewBindings.findChildViewById(rootView, id);
      if (apName == null) {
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

      id = R.id.country_code;
      // The EditText type is applied when the generic result is assigned, so a view with this id
      // but another type fails with ClassCastException rather than the missing-view error.
      EditText countryCode = ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.forget_btn;
      TextView forgetBtn = ViewBindings.findChildViewById(rootView, id);
      if (forgetBtn == null) {
        break missingId;
      }

      id = R.id.login_btn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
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

      id = R.id.show_psw;
      ImageView showPsw = ViewBindings.findChildViewById(rootView, id);
      if (showPsw == null) {
        break missingId;
      }

      id = R.id.user_privacy;
      TextView userPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (userPrivacy == null) {
        break missingId;
      }

      // The cast assumes rootView is a RelativeLayout; any other root type throws
      // ClassCastException here, even when every id was found.
      return new ActivityLoginBinding((RelativeLayout) rootView, apName, check, checkText,
          countryCode, forgetBtn, loginBtn, loginCard, phone, privacy, psw, register, showPsw,
          userPrivacy);
    }
    // getResourceName gives "package:type/entry", such as "com.telrimex.watchmanager:id/psw", so
    // the message names the missing view. A layout mismatch surfaces as NullPointerException
    // rather than a checked exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
