/*
 * Binds the activity_sleep_record layout: a LinearLayout root, three TextViews (day, month, week),
 * a plain View named indicator, a ViewPager2 and the nested title bar binding. The inflate
 * overloads build the tree from the layout and pass its root to bind. bind finds six children by
 * id and hands them to the private constructor. A child that is not found stops bind with a
 * NullPointerException naming its id, so an instance exists only when all six were present.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.telrimex.watchmanager.R;

public final class ActivitySleepRecordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView day;

    /**
     * Declared as plain View, so bind accepts any view class under R.id.indicator; a caller
     * needing a subtype must cast it.
     */
    @NonNull
    public final View indicator;

    @NonNull
    public final TextView month;

    @NonNull
    public final ViewPager2 pager2;

    /**
     * A nested TitleBarBinding rather than a View.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final TextView week;

    private ActivitySleepRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView day,
            @NonNull View indicator, @NonNull TextView month, @NonNull ViewPager2 pager2,
            @NonNull TitleBarBinding titleBar, @NonNull TextView week) {
        this.rootView = rootView;
        this.day = day;
        this.indicator = indicator;
        this.month = month;
        this.pager2 = pager2;
        this.titleBar = titleBar;
        this.week = week;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySleepRecordBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to a null parent with no attaching, so the root stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySleepRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the returned view is the layout root; the addView below
        // attaches it when requested and needs a non-null parent then.
        View root = inflater.inflate(R.layout.activity_sleep_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySleepRecordBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // A null lookup breaks out here with id naming the missing view. Lookups go day,
        // indicator, month, pager2, title_bar, week, and only the first missing one in that order
        // is reported.
        missingId: {
            id = R.id.day;
            TextView day = ViewBindings.findChildViewById(rootView, id);
            if (day == null) {
                break missingId;
            }

            id = R.id.indicator;
            View indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.month;
            TextView month = ViewBindings.findChildViewById(rootView, id);
            if (month == null) {
                break missingId;
            }

            id = R.id.pager2;
            ViewPager2 pager2 = ViewBindings.findChildViewById(rootView, id);
            if (pager2 == null) {
                break missingId;
            }

            id = R.id.title_bar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // Built before week is looked up, so a missing week discards this nested binding and
            // still throws.
            TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

            id = R.id.week;
            TextView week = ViewBindings.findChildViewById(rootView, id);
            if (week == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; otherwise bind fails here with
            // ClassCastException even after every lookup succeeded.
            return new ActivitySleepRecordBinding((LinearLayout) rootView, day, indicator, month,
                    pager2, binding_titleBar, week);
        }
        // For a missing view the message reads like "Missing required view with ID:
        // com.telrimex.watchmanager:id/week".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
