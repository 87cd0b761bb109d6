/*
 * Exposes the music-list layout's views under a RelativeLayout root: a dialog TextView, an input
 * EditText, a musicList RecyclerView, a searchBar LinearLayout, a ContactSideBar and an included
 * title bar. inflate creates the tree from R.layout.activity_music_list, and bind resolves the six
 * ids in order. Along the way, bind wraps the title bar's include root in a TitleBarBinding. Once
 * bind returns, every field is non-null; otherwise it throws NullPointerException with the first
 * missing id's resource name.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.widget.ContactSideBar;

public final class ActivityMusicListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialog;

  @NonNull
  public final EditText input;

  @NonNull
  public final RecyclerView musicList;

  @NonNull
  public final LinearLayout searchBar;

  /**
   * The ContactSideBar type is applied when the generic lookup result is assigned, so a different
   * view type with this id fails with ClassCastException.
   */
  @NonNull
  public final ContactSideBar sideBar;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityMusicListBinding(@NonNull RelativeLayout rootView, @NonNull TextView dialog,
      @NonNull EditText input, @NonNull RecyclerView musicList, @NonNull LinearLayout searchBar,
      @NonNull ContactSideBar sideBar, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.input = input;
    this.musicList = musicList;
    this.searchBar = searchBar;
    this.sideBar = sideBar;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMusicListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is a separate step below.
    View root = inflater.inflate(R.layout.activity_music_list, parent, false);
    // When the flag is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so after a break id names the view that was not found.
    missingId: {
      id = R.id.dialog;
      TextView dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.music_list;
      RecyclerView musicList = ViewBindings.findChildViewById(rootView, id);
      if (musicList == null) {
        break missingId;
      }

      id = R.id.search_bar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      // This id is written sideBar in camel case, unlike the snake_case ids around it. R.id
      // follows the layout's spelling, so a rename on either side must be matched here.
      id = R.id.sideBar;
      ContactSideBar sideBar = ViewBindings.findChildViewById(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is an include, so it is wrapped in its own binding instead of being stored
      // as a raw View.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // The cast requires a RelativeLayout root; another root type throws ClassCastException after
      // all lookups pass.
      return new ActivityMusicListBinding((RelativeLayout) rootView, dialog, input, musicList,
          searchBar, sideBar, binding_titleBar);
    }
    // For example, if sideBar is absent, the message names that id even when title_bar is missing
    // too, because lookups stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
