/*
 * Binds the music screen's layout, with an add button, a RecyclerView list, an empty-state image,
 * a state text and a title bar, to typed fields. inflate creates the tree from
 * R.layout.activity_watch_music and passes it to bind, which checks each child and wraps the title
 * bar view in a TitleBarBinding before building the instance. Any absent child stops binding with
 * an exception naming its id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivityWatchMusicBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout; a different root type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addMusicBtn;

  @NonNull
  public final RecyclerView musicList;

  @NonNull
  public final ImageView noData;

  @NonNull
  public final TextView state;

  /**
   * Nested binding made from the title bar view, giving access to that included layout's own
   * children.
   */
  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityWatchMusicBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addMusicBtn, @NonNull RecyclerView musicList, @NonNull ImageView noData,
      @NonNull TextView state, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.addMusicBtn = addMusicBtn;
    this.musicList = musicList;
    this.noData = noData;
    this.state = state;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWatchMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWatchMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly; false
    // leaves the root detached for the caller to place.
    View root = inflater.inflate(R.layout.activity_watch_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWatchMusicBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A null lookup breaks out with id still set to the id just searched, which the code after the
    // block turns into the error message.
    missingId: {
      id = R.id.add_music_btn;
      ImageView addMusicBtn = ViewBindings.findChildViewById(rootView, id);
      if (addMusicBtn == null) {
        break missingId;
      }

      id = R.id.music_list;
      RecyclerView musicList = ViewBindings.findChildViewById(rootView, id);
      if (musicList == null) {
        break missingId;
      }

      id = R.id.no_data;
      ImageView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.state;
      TextView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // Runs only after the title bar view was found, so TitleBarBinding.bind always receives a
      // non-null view.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      return new ActivityWatchMusicBinding((LinearLayout) rootView, addMusicBtn, musicList, noData,
          state, binding_titleBar);
    }
    // For example, if the tree has no state view, id is R.id.state here and the message ends with
    // id/state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
