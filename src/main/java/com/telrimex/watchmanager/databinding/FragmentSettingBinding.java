/*
 * Binds the views of the fragment_setting layout into one object, so screen code reaches each row
 * through a field instead of an id lookup. Both inflate overloads build the view tree and pass its
 * root to bind. bind finds every required child and only then calls the private constructor, so an
 * absent child ends in an exception, never a half-filled binding.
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
 * Holds the views of fragment_setting: the user card (info_layout, user_avatar, info, account)
 * and the privacy, help, advice, problem and about rows.
 */
public final class FragmentSettingBinding implements ViewBinding {
  /**
   * Reached through getRoot, which narrows the ViewBinding return type from View to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView about;

  @NonNull
  public final TextView account;

  @NonNull
  public final TextView advice;

  @NonNull
  public final TextView help;

  @NonNull
  public final TextView info;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView problem;

  @NonNull
  public final ImageView userAvatar;

  private FragmentSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView about,
      @NonNull TextView account, @NonNull TextView advice, @NonNull TextView help,
      @NonNull TextView info, @NonNull LinearLayout infoLayout, @NonNull TextView privacy,
      @NonNull TextView problem, @NonNull ImageView userAvatar) {
    // Only bind calls this, after every lookup has succeeded, so none of these fields is ever
    // null.
    this.rootView = rootView;
    this.about = about;
    this.account = account;
    this.advice = advice;
    this.help = help;
    this.info = info;
    this.infoLayout = infoLayout;
    this.privacy = privacy;
    this.problem = problem;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout_width and layout_height attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attaching, because inflate with true returns the parent instead of
    // the layout root that bind needs; the root is added by hand just below. A non-null parent
    // still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its id name.
    int id;
    missingId: {
      // Lookups run in alphabetical id order and stop at the first absent view, so with both help
      // and privacy missing the message names help.
      id = R.id.about;
      TextView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.account;
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.advice;
      TextView advice = ViewBindings.findChildViewById(rootView, id);
      if (advice == null) {
        break missingId;
      }

      id = R.id.help;
      TextView help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.problem;
      TextView problem = ViewBindings.findChildViewById(rootView, id);
      if (problem == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // The root cast comes only after all nine children are found, so a root of another class
      // fails here with a ClassCastException.
      return new FragmentSettingBinding((LinearLayout) rootView, about, account, advice, help, info,
          infoLayout, privacy, problem, userAvatar);
    }
    // getResourceName returns the package:type/entry form, for example
    // com.telrimex.watchmanager:id/help.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
