/*
 * Binds the four child views of the fragment_wallpaper_store layout, including a ViewPager2 and an
 * ImageButton, beneath a LinearLayout root. inflate builds the layout and forwards its root to
 * bind, which checks each id in order and either returns a complete instance or throws naming the
 * first id it could not find.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.telrimex.watchmanager.R;

public final class FragmentWallpaperStoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aiStoreTitle;

  @NonNull
  public final ImageButton historyButton;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView storeTitle;

  private FragmentWallpaperStoreBinding(@NonNull LinearLayout rootView,
      @NonNull TextView aiStoreTitle, @NonNull ImageButton historyButton, @NonNull ViewPager2 pager,
      @NonNull TextView storeTitle) {
    this.rootView = rootView;
    this.aiStoreTitle = aiStoreTitle;
    this.historyButton = historyButton;
    this.pager = pager;
    this.storeTitle = storeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWallpaperStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is returned detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWallpaperStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; adding to it happens below, and needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_wallpaper_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWallpaperStoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      id = R.id.ai_store_title;
      TextView aiStoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (aiStoreTitle == null) {
        break missingId;
      }

      // This id is camel-case unlike the others, so the layout must declare it exactly as
      // historyButton.
      id = R.id.historyButton;
      ImageButton historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.store_title;
      TextView storeTitle = ViewBindings.findChildViewById(rootView, id);
      if (storeTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is anything but a LinearLayout.
      return new FragmentWallpaperStoreBinding((LinearLayout) rootView, aiStoreTitle, historyButton,
          pager, storeTitle);
    }
    // Reached only via break; the readable resource name of the failed id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
