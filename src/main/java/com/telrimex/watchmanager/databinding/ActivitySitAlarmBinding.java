/*
 * Gives typed access to the activity_sit_alarm layout: its LinearLayout root, thirty child views
 * and one nested title bar binding, each in a final field. Both inflate overloads build the view
 * tree from the layout and hand its root to bind, which is also the entry point for a tree
 * inflated elsewhere. bind looks up thirty-one ids in one fixed sequence and wraps the title_bar
 * child in a TitleBarBinding partway through. It then passes every result to the private
 * constructor in field order. A single null lookup ends the sequence and bind throws a
 * NullPointerException naming the missing id, so a returned instance never lacks a view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;
import com.telrimex.watchmanager.widget.ShSwitchView;

public final class ActivitySitAlarmBinding implements ViewBinding {
    /**
     * Exposed through getRoot; bind casts the root it was given to LinearLayout, so a root of any
     * other type throws ClassCastException before the constructor runs.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView endTime;

    /**
     * Like every field here it is final and non-null once the constructor has run, because bind
     * stops at the first null before calling it.
     */
    @NonNull
    public final LinearLayout funcLayout;

    /**
     * The interval fields come in threes: TextViews interval15, interval60 and interval90,
     * ImageViews interval1Sel to interval3Sel, and LinearLayouts itemInterval1 to itemInterval3.
     * Each is bound to its own id, such as R.id.interval_15 or R.id.interval_1_sel.
     */
    @NonNull
    public final TextView interval15;

    @NonNull
    public final ImageView interval1Sel;

    @NonNull
    public final ImageView interval2Sel;

    @NonNull
    public final ImageView interval3Sel;

    @NonNull
    public final TextView interval60;

    @NonNull
    public final TextView interval90;

    @NonNull
    public final LinearLayout itemEnd;

    @NonNull
    public final LinearLayout itemInterval1;

    @NonNull
    public final LinearLayout itemInterval2;

    @NonNull
    public final LinearLayout itemInterval3;

    @NonNull
    public final LinearLayout itemLongSitState;

    @NonNull
    public final LinearLayout itemStart;

    /**
     * itemWeek1 to itemWeek7 map to R.id.item_week_1 to R.id.item_week_7; the ImageViews numbered
     * alike, week1Sel to week7Sel, come further down, seven of each.
     */
    @NonNull
    public final LinearLayout itemWeek1;

    @NonNull
    public final LinearLayout itemWeek2;

    @NonNull
    public final LinearLayout itemWeek3;

    @NonNull
    public final LinearLayout itemWeek4;

    @NonNull
    public final LinearLayout itemWeek5;

    @NonNull
    public final LinearLayout itemWeek6;

    @NonNull
    public final LinearLayout itemWeek7;

    /**
     * Typed as the app's own ShSwitchView, so the view under R.id.setting_switch must be that
     * class or a subclass; any other type fails with a ClassCastException when bind assigns the
     * lookup result.
     */
    @NonNull
    public final ShSwitchView settingSwitch;

    @NonNull
    public final TextView startTime;

    /**
     * Holds a TitleBarBinding made from the title_bar child, not the child View itself.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final ImageView week1Sel;

    @NonNull
    public final ImageView week2Sel;

    @NonNull
    public final ImageView week3Sel;

    @NonNull
    public final ImageView week4Sel;

    @NonNull
    public final ImageView week5Sel;

    @NonNull
    public final ImageView week6Sel;

    @NonNull
    public final ImageView week7Sel;

    /**
     * Thirty-two parameters in the same order as the fields and as the argument list in bind's
     * return. Several share a type, so swapping two ImageView or LinearLayout arguments would
     * still compile; edits here and in bind must keep the positions aligned.
     */
    private ActivitySitAlarmBinding(@NonNull LinearLayout rootView, @NonNull TextView endTime,
            @NonNull LinearLayout funcLayout, @NonNull TextView interval15,
            @NonNull ImageView interval1Sel, @NonNull ImageView interval2Sel,
            @NonNull ImageView interval3Sel, @NonNull TextView interval60,
            @NonNull TextView interval90, @NonNull LinearLayout itemEnd,
            @NonNull LinearLayout itemInterval1, @NonNull LinearLayout itemInterval2,
            @NonNull LinearLayout itemInterval3, @NonNull LinearLayout itemLongSitState,
            @NonNull LinearLayout itemStart, @NonNull LinearLayout itemWeek1,
            @NonNull LinearLayout itemWeek2, @NonNull LinearLayout itemWeek3,
            @NonNull LinearLayout itemWeek4, @NonNull LinearLayout itemWeek5,
            @NonNull LinearLayout itemWeek6, @NonNull LinearLayout itemWeek7,
            @NonNull ShSwitchView settingSwitch, @NonNull TextView startTime,
            @NonNull TitleBarBinding titleBar, @NonNull ImageView week1Sel,
            @NonNull ImageView week2Sel, @NonNull ImageView week3Sel, @NonNull ImageView week4Sel,
            @NonNull ImageView week5Sel, @NonNull ImageView week6Sel, @NonNull ImageView week7Sel) {
        this.rootView = rootView;
        this.endTime = endTime;
        this.funcLayout = funcLayout;
        this.interval15 = interval15;
        this.interval1Sel = interval1Sel;
        this.interval2Sel = interval2Sel;
        this.interval3Sel = interval3Sel;
        this.interval60 = interval60;
        this.interval90 = interval90;
        this.itemEnd = itemEnd;
        this.itemInterval1 = itemInterval1;
        this.itemInterval2 = itemInterval2;
        this.itemInterval3 = itemInterval3;
        this.itemLongSitState = itemLongSitState;
        this.itemStart = itemStart;
        this.itemWeek1 = itemWeek1;
        this.itemWeek2 = itemWeek2;
        this.itemWeek3 = itemWeek3;
        this.itemWeek4 = itemWeek4;
        this.itemWeek5 = itemWeek5;
        this.itemWeek6 = itemWeek6;
        this.itemWeek7 = itemWeek7;
        this.settingSwitch = settingSwitch;
        this.startTime = startTime;
        this.titleBar = titleBar;
        this.week1Sel = week1Sel;
        this.week2Sel = week2Sel;
        this.week3Sel = week3Sel;
        this.week4Sel = week4Sel;
        this.week5Sel = week5Sel;
        this.week6Sel = week6Sel;
        this.week7Sel = week7Sel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySitAlarmBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, giving a detached root with no layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySitAlarmBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is false whatever attachToParent says, so inflate returns the
        // layout's own root rather than the parent; the addView below attaches it when asked.
        View root = inflater.inflate(R.layout.activity_sit_alarm, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, otherwise this throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySitAlarmBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // Every lookup below follows the same pattern: set id, look it up, and on null break out
        // of this block. The return is then skipped and the throw after the block runs with id
        // still set to the failing view. The order is fixed, so with item_week_2 and week_3_sel
        // both absent the message names item_week_2, the one checked first.
        missingId: {
            id = R.id.end_time;
            // findChildViewById searches inside rootView, and its generic result is cast to the
            // declared type on assignment, so a view of the wrong class throws ClassCastException
            // here instead of reaching the null check.
            TextView endTime = ViewBindings.findChildViewById(rootView, id);
            if (endTime == null) {
                break missingId;
            }

            id = R.id.func_layout;
            LinearLayout funcLayout = ViewBindings.findChildViewById(rootView, id);
            if (funcLayout == null) {
                break missingId;
            }

            id = R.id.interval_15;
            TextView interval15 = ViewBindings.findChildViewById(rootView, id);
            if (interval15 == null) {
                break missingId;
            }

            // interval_1_sel is checked after interval_15 and before interval_60, so the lookup
            // order does not follow the grouping of the fields; only this order decides which id
            // is reported.
            id = R.id.interval_1_sel;
            ImageView interval1Sel = ViewBindings.findChildViewById(rootView, id);
            if (interval1Sel == null) {
                break missingId;
            }

            id = R.id.interval_2_sel;
            ImageView interval2Sel = ViewBindings.findChildViewById(rootView, id);
            if (interval2Sel == null) {
                break missingId;
            }

            id = R.id.interval_3_sel;
            ImageView interval3Sel = ViewBindings.findChildViewById(rootView, id);
            if (interval3Sel == null) {
                break missingId;
            }

            id = R.id.interval_60;
            TextView interval60 = ViewBindings.findChildViewById(rootView, id);
            if (interval60 == null) {
                break missingId;
            }

            id = R.id.interval_90;
            TextView interval90 = ViewBindings.findChildViewById(rootView, id);
            if (interval90 == null) {
                break missingId;
            }

            id = R.id.item_end;
            LinearLayout itemEnd = ViewBindings.findChildViewById(rootView, id);
            if (itemEnd == null) {
                break missingId;
            }

            id = R.id.item_interval_1;
            LinearLayout itemInterval1 = ViewBindings.findChildViewById(rootView, id);
            if (itemInterval1 == null) {
                break missingId;
            }

            id = R.id.item_interval_2;
            LinearLayout itemInterval2 = ViewBindings.findChildViewById(rootView, id);
            if (itemInterval2 == null) {
                break missingId;
            }

            id = R.id.item_interval_3;
            LinearLayout itemInterval3 = ViewBindings.findChildViewById(rootView, id);
            if (itemInterval3 == null) {
                break missingId;
            }

            id = R.id.item_long_sit_state;
            LinearLayout itemLongSitState = ViewBindings.findChildViewById(rootView, id);
            if (itemLongSitState == null) {
                break missingId;
            }

            id = R.id.item_start;
            LinearLayout itemStart = ViewBindings.findChildViewById(rootView, id);
            if (itemStart == null) {
                break missingId;
            }

            id = R.id.item_week_1;
            LinearLayout itemWeek1 = ViewBindings.findChildViewById(rootView, id);
            if (itemWeek1 == null) {
                break missingId;
            }

            id = R.id.item_week_2;
            LinearLayout itemWeek2 = ViewBindings.findChildViewById(rootView, id);
            if (itemWeek2 == null) {
                break missingId;
            }

            id = R.id.item_week_3;
            LinearLayout itemWeek3 = ViewBindings.findChildViewById(rootView, id);
            if (itemWeek3 == null) {
                break missingId;
            }

            id = R.id.item_week_4;
            LinearLayout itemWeek4 = ViewBindings.findChildViewById(rootView, id);
            if (itemWeek4 == null) {
                break missingId;
            }

            id = R.id.item_week_5;
            LinearLayout itemWeek5 = ViewBindings.findChildViewById(rootView, id);
            if (itemWeek5 == null) {
                break missingId;
            }

            id = R.id.item_week_6;
            LinearLayout itemWeek6 = ViewBindings.findChildViewById(rootView, id);
            if (itemWeek6 == null) {
                break missingId;
            }

            id = R.id.item_week_7;
            LinearLayout itemWeek7 = ViewBindings.findChildViewById(rootView, id);
            if (itemWeek7 == null) {
                break missingId;
            }

            id = R.id.setting_switch;
            ShSwitchView settingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (settingSwitch == null) {
                break missingId;
            }

            id = R.id.start_time;
            TextView startTime = ViewBindings.findChildViewById(rootView, id);
            if (startTime == null) {
                break missingId;
            }

            id = R.id.title_bar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            // The title bar is wrapped as soon as it is found, before the week_N_sel lookups. If
            // one of those then fails, this nested binding is dropped with everything else and
            // only the exception leaves bind.
            TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

            // Seven lookups, week_1_sel through week_7_sel, close the sequence, and each must
            // succeed for the instance to exist.
            id = R.id.week_1_sel;
            ImageView week1Sel = ViewBindings.findChildViewById(rootView, id);
            if (week1Sel == null) {
                break missingId;
            }

            id = R.id.week_2_sel;
            ImageView week2Sel = ViewBindings.findChildViewById(rootView, id);
            if (week2Sel == null) {
                break missingId;
            }

            id = R.id.week_3_sel;
            ImageView week3Sel = ViewBindings.findChildViewById(rootView, id);
            if (week3Sel == null) {
                break missingId;
            }

            id = R.id.week_4_sel;
            ImageView week4Sel = ViewBindings.findChildViewById(rootView, id);
            if (week4Sel == null) {
                break missingId;
            }

            id = R.id.week_5_sel;
            ImageView week5Sel = ViewBindings.findChildViewById(rootView, id);
            if (week5Sel == null) {
                break missingId;
            }

            id = R.id.week_6_sel;
            ImageView week6Sel = ViewBindings.findChildViewById(rootView, id);
            if (week6Sel == null) {
                break missingId;
            }

            id = R.id.week_7_sel;
            ImageView week7Sel = ViewBindings.findChildViewById(rootView, id);
            if (week7Sel == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, with binding_titleBar in the
            // titleBar slot between startTime and week1Sel.
            return new ActivitySitAlarmBinding((LinearLayout) rootView, endTime, funcLayout,
                    interval15, interval1Sel, interval2Sel, interval3Sel, interval60, interval90,
                    itemEnd, itemInterval1, itemInterval2, itemInterval3, itemLongSitState,
                    itemStart, itemWeek1, itemWeek2, itemWeek3, itemWeek4, itemWeek5, itemWeek6,
                    itemWeek7, settingSwitch, startTime, binding_titleBar, week1Sel, week2Sel,
                    week3Sel, week4Sel, week5Sel, week6Sel, week7Sel);
        }
        // The message carries the full resource name, for example
        // "com.telrimex.watchmanager:id/week_3_sel". A failed lookup therefore names its view even
        // though the exception type is NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
