/*
 * Binds the main screen's layout, a ViewPager2 plus a row of three tab labels inside a tab
 * container, to typed fields. inflate creates the tree from R.layout.activity_watch_main and hands
 * it to bind, which looks up the five children and returns them in one instance. The binding is
 * built only when all five exist; otherwise bind throws with the name of the first absent id.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.telrimex.watchmanager.R;

public final class ActivityWatchMainBinding implements ViewBinding {
  /**
   * bind casts the given root to RelativeLayout, so a root of any other type fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView tabDiscovery;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final TextView tabMineWatch;

  @NonNull
  public final TextView tabWallpaper;

  /**
   * Reachable only from bind, so every field is non-null once an instance exists.
   */
  private ActivityWatchMainBinding(@NonNull RelativeLayout rootView, @NonNull ViewPager2 pager,
      @NonNull TextView tabDiscovery, @NonNull LinearLayout tabLayout,
      @NonNull TextView tabMineWatch, @NonNull TextView tabWallpaper) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabDiscovery = tabDiscovery;
    this.tabLayout = tabLayout;
    this.tabMineWatch = tabMineWatch;
    this.tabWallpaper = tabWallpaper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWatchMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWatchMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never lets the inflater attach. When
    // attachToParent is true the root is added below, and parent must then be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_watch_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWatchMainBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // id is set before each lookup, so a break from this block leaves it pointing at the view that
    // was not found.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_discovery;
      TextView tabDiscovery = ViewBindings.findChildViewById(rootView, id);
      if (tabDiscovery == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_mine_watch;
      TextView tabMineWatch = ViewBindings.findChildViewById(rootView, id);
      if (tabMineWatch == null) {
        break missingId;
      }

      id = R.id.tab_wallpaper;
      TextView tabWallpaper = ViewBindings.findChildViewById(rootView, id);
      if (tabWallpaper == null) {
        break missingId;
      }

      return new ActivityWatchMainBinding((RelativeLayout) rootView, pager, tabDiscovery, tabLayout,
          tabMineWatch, tabWallpaper);
    }
    // Lookups run in declaration order: with both tab_layout and tab_wallpaper absent, the break
    // happens at tab_layout, so only that name, ending in id/tab_layout, appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
