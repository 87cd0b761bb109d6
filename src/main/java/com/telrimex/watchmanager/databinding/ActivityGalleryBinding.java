/*
 * Binds the activity_gallery layout: ten required child views plus a nested TitleBarBinding for
 * title_bar. inflate creates the layout detached, optionally adds it to a parent, and delegates to
 * bind. bind resolves each id in a fixed order, wraps title_bar, and constructs the binding only
 * when all are present. It throws NullPointerException naming the first id it could not find.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.telrimex.watchmanager.R;

public final class ActivityGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addBtn;

  /**
   * A PhotoView from the chrisbanes photoview library. The lookup is generic, so the view under
   * big_img must really be a PhotoView or the assignment fails with ClassCastException.
   */
  @NonNull
  public final PhotoView bigImg;

  @NonNull
  public final ImageView close;

  @NonNull
  public final FrameLayout mask;

  @NonNull
  public final ImageView noData;

  @NonNull
  public final RecyclerView picList;

  @NonNull
  public final ImageView sendImg;

  @NonNull
  public final CardView sendImgLayout;

  @NonNull
  public final TextView state;

  @NonNull
  public final TitleBarBinding titleBar;

  private ActivityGalleryBinding(@NonNull LinearLayout rootView, @NonNull TextView addBtn,
      @NonNull PhotoView bigImg, @NonNull ImageView close, @NonNull FrameLayout mask,
      @NonNull ImageView noData, @NonNull RecyclerView picList, @NonNull ImageView sendImg,
      @NonNull CardView sendImgLayout, @NonNull TextView state, @NonNull TitleBarBinding titleBar) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.bigImg = bigImg;
    this.close = close;
    this.mask = mask;
    this.noData = noData;
    this.picList = picList;
    this.sendImg = sendImg;
    this.sendImgLayout = sendImgLayout;
    this.state = state;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params. attachToRoot is false so that bind gets
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_gallery, parent, false);
    // Only here is the parent used directly, so attachToParent true with a null parent fails at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGalleryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The order of checks decides which id is reported. With add_btn and state both missing, the
      // message names add_btn, since it is looked up first.
      id = R.id.add_btn;
      TextView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.big_img;
      PhotoView bigImg = ViewBindings.findChildViewById(rootView, id);
      if (bigImg == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.mask;
      FrameLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.no_data;
      ImageView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.pic_list;
      RecyclerView picList = ViewBindings.findChildViewById(rootView, id);
      if (picList == null) {
        break missingId;
      }

      id = R.id.send_img;
      ImageView sendImg = ViewBindings.findChildViewById(rootView, id);
      if (sendImg == null) {
        break missingId;
      }

      id = R.id.send_img_layout;
      CardView sendImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendImgLayout == null) {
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
      // title_bar is found as a plain View and converted to its own binding. Its inner views are
      // then reached through titleBar, not through fields of this class.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      // Arguments are positional and several share a type (ImageView for close, noData and
      // sendImg). Swapping two of them would still compile but would bind the wrong views.
      return new ActivityGalleryBinding((LinearLayout) rootView, addBtn, bigImg, close, mask,
          noData, picList, sendImg, sendImgLayout, state, binding_titleBar);
    }
    // id still holds the lookup that broke out, and getResourceName turns it into a readable
    // package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
