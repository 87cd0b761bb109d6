/*
 * Binds the views of the fragment_wallpaper layout to typed fields, including third-party widgets
 * (NiftySlider, ColorSeekBar) and a CardView alongside plain images and text. Callers obtain an
 * instance from inflate, which builds the layout and passes its root to bind, or from bind on an
 * existing tree. bind checks all twenty-two ids in field order and returns an instance only when
 * every one is found, so each public field is non-null afterward; otherwise it throws with the
 * name of the first missing id. The instance keeps no state besides these references into the tree
 * returned by getRoot.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.divyanshu.colorseekbar.ColorSeekBar;
import com.litao.slider.NiftySlider;
import com.telrimex.watchmanager.R;

public final class FragmentWallpaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView arrowWatch;

  @NonNull
  public final NiftySlider brightnessSlider;

  @NonNull
  public final ImageView captureIcon;

  /**
   * color0 to color6 are seven separate fields with no array over them; code that loops over them
   * must list them by name, and colorOther is a distinct eighth ImageView.
   */
  @NonNull
  public final ImageView color0;

  @NonNull
  public final ImageView color1;

  @NonNull
  public final ImageView color2;

  @NonNull
  public final ImageView color3;

  @NonNull
  public final ImageView color4;

  @NonNull
  public final ImageView color5;

  @NonNull
  public final ImageView color6;

  @NonNull
  public final LinearLayout colorLayout;

  @NonNull
  public final ImageView colorOther;

  @NonNull
  public final ColorSeekBar colorSeekBar;

  @NonNull
  public final TextView dateView;

  /**
   * defaultIcon is a TextView while icon is a CardView; bind casts each lookup to its declared
   * type, so swapping view classes in the layout gives a ClassCastException.
   */
  @NonNull
  public final TextView defaultIcon;

  @NonNull
  public final CardView icon;

  @NonNull
  public final ImageView mask;

  @NonNull
  public final TextView numberWatch;

  @NonNull
  public final TextView saveBtn;

  @NonNull
  public final TextView textColor;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final ImageView watch;

  /**
   * Private: only bind calls it, after every lookup has succeeded.
   */
  private FragmentWallpaperBinding(@NonNull LinearLayout rootView, @NonNull TextView arrowWatch,
      @NonNull NiftySlider brightnessSlider, @NonNull ImageView captureIcon,
      @NonNull ImageView color0, @NonNull ImageView color1, @NonNull ImageView color2,
      @NonNull ImageView color3, @NonNull ImageView color4, @NonNull ImageView color5,
      @NonNull ImageView color6, @NonNull LinearLayout colorLayout, @NonNull ImageView colorOther,
      @NonNull ColorSeekBar colorSeekBar, @NonNull TextView dateView,
      @NonNull TextView defaultIcon, @NonNull CardView icon, @NonNull ImageView mask,
      @NonNull TextView numberWatch, @NonNull TextView saveBtn, @NonNull TextView textColor,
      @NonNull TextView timeView, @NonNull ImageView watch) {
    this.rootView = rootView;
    this.arrowWatch = arrowWatch;
    this.brightnessSlider = brightnessSlider;
    this.captureIcon = captureIcon;
    this.color0 = color0;
    this.color1 = color1;
    this.color2 = color2;
    this.color3 = color3;
    this.color4 = color4;
    this.color5 = color5;
    this.color6 = color6;
    this.colorLayout = colorLayout;
    this.colorOther = colorOther;
    this.colorSeekBar = colorSeekBar;
    this.dateView = dateView;
    this.defaultIcon = defaultIcon;
    this.icon = icon;
    this.mask = mask;
    this.numberWatch = numberWatch;
    this.saveBtn = saveBtn;
    this.textColor = textColor;
    this.timeView = timeView;
    this.watch = watch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, narrowed from the ViewBinding return type
    // of View.
    return rootView;
  }

  @NonNull
  public static FragmentWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWallpaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so LayoutInflater can create matching layout parameters; attachment is
    // always deferred to the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_wallpaper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // All inflate paths end in bind, so a layout lacking any required id fails at creation.
    return bind(root);
  }

  @NonNull
  public static FragmentWallpaperBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    missingId: {
      // Lookups run in field order; with several ids missing, the first one here is the one
      // reported.
      id = R.id.arrow_watch;
      TextView arrowWatch = ViewBindings.findChildViewById(rootView, id);
      if (arrowWatch == null) {
        break missingId;
      }

      id = R.id.brightness_slider;
      // The slider and color bar come from external libraries; the generic lookup is cast to these
      // types on assignment, so the layout must use these exact classes or subclasses of them.
      NiftySlider brightnessSlider = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSlider == null) {
        break missingId;
      }

      id = R.id.capture_icon;
      ImageView captureIcon = ViewBindings.findChildViewById(rootView, id);
      if (captureIcon == null) {
        break missingId;
      }

      id = R.id.color_0;
      ImageView color0 = ViewBindings.findChildViewById(rootView, id);
      if (color0 == null) {
        break missingId;
      }

      id = R.id.color_1;
      ImageView color1 = ViewBindings.findChildViewById(rootView, id);
      if (color1 == null) {
        break missingId;
      }

      id = R.id.color_2;
      ImageView color2 = ViewBindings.findChildViewById(rootView, id);
      if (color2 == null) {
        break missingId;
      }

      id = R.id.color_3;
      ImageView color3 = ViewBindings.findChildViewById(rootView, id);
      if (color3 == null) {
        break missingId;
      }

      id = R.id.color_4;
      ImageView color4 = ViewBindings.findChildViewById(rootView, id);
      if (color4 == null) {
        break missingId;
      }

      id = R.id.color_5;
      ImageView color5 = ViewBindings.findChildViewById(rootView, id);
      if (color5 == null) {
        break missingId;
      }

      id = R.id.color_6;
      ImageView color6 = ViewBindings.findChildViewById(rootView, id);
      if (color6 == null) {
        break missingId;
      }

      id = R.id.color_layout;
      LinearLayout colorLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.color_other;
      ImageView colorOther = ViewBindings.findChildViewById(rootView, id);
      if (colorOther == null) {
        break missingId;
      }

      id = R.id.color_seek_bar;
      ColorSeekBar colorSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (colorSeekBar == null) {
        break missingId;
      }

      id = R.id.date_view;
      TextView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.default_icon;
      TextView defaultIcon = ViewBindings.findChildViewById(rootView, id);
      if (defaultIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      CardView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mask;
      ImageView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.number_watch;
      TextView numberWatch = ViewBindings.findChildViewById(rootView, id);
      if (numberWatch == null) {
        break missingId;
      }

      id = R.id.save_btn;
      TextView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.text_color;
      TextView textColor = ViewBindings.findChildViewById(rootView, id);
      if (textColor == null) {
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.watch;
      ImageView watch = ViewBindings.findChildViewById(rootView, id);
      if (watch == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout at the top of the layout, independent of whether all
      // children were found.
      return new FragmentWallpaperBinding((LinearLayout) rootView, arrowWatch, brightnessSlider,
          captureIcon, color0, color1, color2, color3, color4, color5, color6, colorLayout,
          colorOther, colorSeekBar, dateView, defaultIcon, icon, mask, numberWatch, saveBtn,
          textColor, timeView, watch);
    }
    // Reached only through break, with id still holding the failed lookup; getResourceName gives
    // its readable name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means callers never receive an instance with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
