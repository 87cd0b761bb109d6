/*
 * Binds the activity_scan_device layout to typed fields for an ImageView, a RecyclerView, a
 * NestedScrollView, a FrameLayout, a SwipeRefreshLayout, a TextView, the app's WaveView and the
 * included title bar. Either inflate overload inflates the layout and passes its root to bind.
 * bind resolves eight ids in a fixed order, wraps title_bar in a nested TitleBarBinding, and
 * builds the object through the private constructor. The first id that cannot be found stops the
 * lookups and is reported by resource name in a NullPointerException.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.widget.WaveView;

public final class ActivityScanDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView connectIngIcon;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final FrameLayout scanAnim;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TitleBarBinding titleBar;

  /**
   * The layout must declare this custom class at wav_view, since bind assigns the found view
   * straight to a WaveView and would fail with ClassCastException otherwise.
   */
  @NonNull
  public final WaveView wavView;

  private ActivityScanDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView connectIngIcon, @NonNull RecyclerView deviceList,
      @NonNull NestedScrollView nestedScroll, @NonNull FrameLayout scanAnim,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tips,
      @NonNull TitleBarBinding titleBar, @NonNull WaveView wavView) {
    this.rootView = rootView;
    this.connectIngIcon = connectIngIcon;
    this.deviceList = deviceList;
    this.nestedScroll = nestedScroll;
    this.scanAnim = scanAnim;
    this.swipeRefresh = swipeRefresh;
    this.tips = tips;
    this.titleBar = titleBar;
    this.wavView = wavView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned unattached; parent, if non-null, only shapes its layout params,
    // and attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.activity_scan_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanDeviceBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.connect_ing_icon;
      ImageView connectIngIcon = ViewBindings.findChildViewById(rootView, id);
      if (connectIngIcon == null) {
        break missingId;
      }

      id = R.id.device_list;
      // Lookups search every descendant under the root, so views nested inside other containers in
      // the layout are found by id as well.
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.nested_scroll;
      NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.scan_anim;
      FrameLayout scanAnim = ViewBindings.findChildViewById(rootView, id);
      if (scanAnim == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }
      // title_bar is checked before wav_view, so when both are missing only title_bar is named in
      // the exception.
      TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

      id = R.id.wav_view;
      WaveView wavView = ViewBindings.findChildViewById(rootView, id);
      if (wavView == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout at the top of the layout.
      return new ActivityScanDeviceBinding((RelativeLayout) rootView, connectIngIcon, deviceList,
          nestedScroll, scanAnim, swipeRefresh, tips, binding_titleBar, wavView);
    }
    // getResourceName turns the saved int id back into a readable package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
