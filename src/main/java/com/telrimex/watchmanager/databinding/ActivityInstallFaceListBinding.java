/*
 * Binds the install-face-list layout to typed fields. inflate builds the view tree from
 * R.layout.activity_install_face_list and hands its root to bind. bind looks up the RecyclerView
 * and the included title bar by id and wraps them in one object. If an id is absent, bind throws
 * NullPointerException naming that id, so a caller gets either every field non-null or no binding
 * at all.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivityInstallFaceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView installList;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityInstallFaceListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView installList, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.installList = installList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInstallFaceListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstallFaceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach false lets the parent supply layout params while
    // the root stays free. The addView below attaches it only when asked, and a true flag with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.activity_install_face_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInstallFaceListBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first missing view's
    // id for the message below.
    missingId: {
      id = R.id.install_list;
      RecyclerView installList = ViewBindings.findChildViewById(rootView, id);
      if (installList == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is an included layout, so its own binding is built from the found include
      // root.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      return new ActivityInstallFaceListBinding((LinearLayout) rootView, installList,
          binding_titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
