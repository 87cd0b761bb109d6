/*
 * Maps activity_about's views to typed fields. inflate builds the layout and hands its root to
 * bind. bind looks up each required child in alphabetical id order and builds the binding only
 * when all are found. The title bar child is wrapped in its own TitleBarBinding, and a missing
 * child ends in a NullPointerException naming its resource id.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

/**
 * Holds the views of activity_about: version, the privacy / user agreement / clear cache /
 * check update rows and the cache size text.
 */
public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cache;

  @NonNull
  public final LinearLayout checkUpdate;

  @NonNull
  public final LinearLayout clear;

  @NonNull
  public final LinearLayout privacy;

  /**
   * A nested binding rather than a view; its own fields reach the title bar's children.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  @NonNull
  public final LinearLayout userAgreement;

  @NonNull
  public final TextView version;

  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView cache,
      @NonNull LinearLayout checkUpdate, @NonNull LinearLayout clear, @NonNull LinearLayout privacy,
      @NonNull TitleBarBinding titleBar, @NonNull LinearLayout userAgreement,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.cache = cache;
    this.checkUpdate = checkUpdate;
    this.clear = clear;
    this.privacy = privacy;
    this.titleBar = titleBar;
    this.userAgreement = userAgreement;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returned as LinearLayout, a narrower type than the View that ViewBinding declares.
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_ attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterwards, so bind receives the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // The first child that is not found is reported by its id name.
    int id;
    // Each failed lookup breaks out of the block, skipping the constructor, with id still holding
    // the id that failed.
    missingId: {
      id = R.id.cache;
      TextView cache = ViewBindings.findChildViewById(rootView, id);
      if (cache == null) {
        break missingId;
      }

      id = R.id.check_update;
      LinearLayout checkUpdate = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdate == null) {
        break missingId;
      }

      id = R.id.clear;
      LinearLayout clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.privacy;
      LinearLayout privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Binding the title bar can throw on its own missing children before user_agreement and
      // version are checked.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.user_agreement;
      LinearLayout userAgreement = ViewBindings.findChildViewById(rootView, id);
      if (userAgreement == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other type throws a
      // ClassCastException.
      return new ActivityAboutBinding((LinearLayout) rootView, cache, checkUpdate, clear, privacy,
          binding_titleBar, userAgreement, version);
    }
    // getResourceName returns a name of the form package:id/entry, such as one ending in id/cache.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
