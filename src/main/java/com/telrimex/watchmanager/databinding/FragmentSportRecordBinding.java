/*
 * Binds the views of the fragment_sport_record layout: the date, days, times, kcal and total_time
 * text views, the item_2 container, the no_data text view, the sport_list RecyclerView and the
 * pre_btn and next_btn image views. inflate builds the tree and passes its root to bind. bind
 * looks up all ten children in order and only then casts the root and calls the private
 * constructor; an absent child ends in a NullPointerException naming its id.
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

/**
 * Binding for fragment_sport_record (one page of SportRecordActivity). item_2 holds the day count,
 * which the day page hides.
 */
public final class FragmentSportRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView days;

  /**
   * item2 is a LinearLayout, so changing its visibility shows or hides everything it contains at
   * once.
   */
  @NonNull
  public final LinearLayout item2;

  @NonNull
  public final TextView kcal;

  @NonNull
  public final ImageView nextBtn;

  /**
   * noData and sportList are found independently, and the binding itself shows or hides neither.
   */
  @NonNull
  public final TextView noData;

  @NonNull
  public final ImageView preBtn;

  /**
   * The binding only finds sport_list; it sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView sportList;

  @NonNull
  public final TextView times;

  @NonNull
  public final TextView totalTime;

  private FragmentSportRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull TextView days, @NonNull LinearLayout item2, @NonNull TextView kcal,
      @NonNull ImageView nextBtn, @NonNull TextView noData, @NonNull ImageView preBtn,
      @NonNull RecyclerView sportList, @NonNull TextView times, @NonNull TextView totalTime) {
    // Only bind calls this, after all ten lookups returned views, so no field is ever null.
    this.rootView = rootView;
    this.date = date;
    this.days = days;
    this.item2 = item2;
    this.kcal = kcal;
    this.nextBtn = nextBtn;
    this.noData = noData;
    this.preBtn = preBtn;
    this.sportList = sportList;
    this.times = times;
    this.totalTime = totalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSportRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_width and layout_height attributes are not turned into
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach because with true it would return the parent instead of the
    // root that bind needs; a non-null parent still provides layout params.
    View root = inflater.inflate(R.layout.fragment_sport_record, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSportRecordBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id still in "id".
    int id;
    missingId: {
      // Ids are tried alphabetically, so if no_data and times are both absent the message names
      // no_data.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.days;
      TextView days = ViewBindings.findChildViewById(rootView, id);
      if (days == null) {
        break missingId;
      }

      id = R.id.item_2;
      // item_2 must be a LinearLayout or a subclass in the layout, or this assignment's cast
      // fails.
      LinearLayout item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.kcal;
      TextView kcal = ViewBindings.findChildViewById(rootView, id);
      if (kcal == null) {
        break missingId;
      }

      id = R.id.next_btn;
      ImageView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.no_data;
      TextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.pre_btn;
      ImageView preBtn = ViewBindings.findChildViewById(rootView, id);
      if (preBtn == null) {
        break missingId;
      }

      id = R.id.sport_list;
      RecyclerView sportList = ViewBindings.findChildViewById(rootView, id);
      if (sportList == null) {
        break missingId;
      }

      id = R.id.times;
      TextView times = ViewBindings.findChildViewById(rootView, id);
      if (times == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      // The root of fragment_sport_record must be a LinearLayout, or the cast throws a
      // ClassCastException.
      return new FragmentSportRecordBinding((LinearLayout) rootView, date, days, item2, kcal,
          nextBtn, noData, preBtn, sportList, times, totalTime);
    }
    // getResourceName gives the package:type/entry form, such as
    // com.telrimex.watchmanager:id/no_data.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
