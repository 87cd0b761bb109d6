/*
 * Turns the fragment_ai_wallpaper layout into an object holding its root and three LinearLayout
 * cards. inflate builds the view tree and passes its root to bind, which looks each card up by id
 * and constructs the binding only when all three are found. A missing card makes bind throw, so a
 * returned binding never has a null field.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class FragmentAiWallpaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout generateCard;

  @NonNull
  public final LinearLayout localMediaCard;

  @NonNull
  public final LinearLayout styleMarketCard;

  private FragmentAiWallpaperBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout generateCard, @NonNull LinearLayout localMediaCard,
      @NonNull LinearLayout styleMarketCard) {
    this.rootView = rootView;
    this.generateCard = generateCard;
    this.localMediaCard = localMediaCard;
    this.styleMarketCard = styleMarketCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root, not the parent. Attaching is
    // done by hand below, and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ai_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiWallpaperBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the id just searched. The message therefore
    // names the first missing card in lookup order: generateCard, then localMediaCard, then
    // styleMarketCard.
    missingId: {
      id = R.id.generateCard;
      LinearLayout generateCard = ViewBindings.findChildViewById(rootView, id);
      if (generateCard == null) {
        break missingId;
      }

      id = R.id.localMediaCard;
      LinearLayout localMediaCard = ViewBindings.findChildViewById(rootView, id);
      if (localMediaCard == null) {
        break missingId;
      }

      id = R.id.styleMarketCard;
      LinearLayout styleMarketCard = ViewBindings.findChildViewById(rootView, id);
      if (styleMarketCard == null) {
        break missingId;
      }

      return new FragmentAiWallpaperBinding((LinearLayout) rootView, generateCard, localMediaCard,
          styleMarketCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
