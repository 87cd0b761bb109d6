/*
 * Binds the activity_smart_notify layout: a LinearLayout root, an ImageView, a RecyclerView, three
 * LinearLayouts and a nested title bar binding. Either inflate overload creates the view tree and
 * passes its root to bind, and bind may also be called on a tree that already exists. bind looks
 * up six ids in a fixed order and wraps title_bar in a TitleBarBinding. It builds the instance
 * only when every lookup succeeded, and otherwise throws a NullPointerException naming the first
 * id it failed to find.
 */
package com.telrimex.watchmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrimex.watchmanager.R;

public final class ActivitySmartNotifyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView addAlarm;

    /**
     * Handed out as found; nothing here sets an adapter or layout manager on it, so the caller has
     * to.
     */
    @NonNull
    public final RecyclerView alarmList;

    /**
     * itemAlarm, itemDrink and itemLongSit are bound to R.id.item_alarm, R.id.item_drink and
     * R.id.item_long_sit respectively.
     */
    @NonNull
    public final LinearLayout itemAlarm;

    @NonNull
    public final LinearLayout itemDrink;

    @NonNull
    public final LinearLayout itemLongSit;

    @NonNull
    public final TitleBarBinding titleBar;

    /**
     * Private, so instances come only from bind, after each argument has passed its null check.
     */
    private ActivitySmartNotifyBinding(@NonNull LinearLayout rootView, @NonNull ImageView addAlarm,
            @NonNull RecyclerView alarmList, @NonNull LinearLayout itemAlarm,
            @NonNull LinearLayout itemDrink, @NonNull LinearLayout itemLongSit,
            @NonNull TitleBarBinding titleBar) {
        this.rootView = rootView;
        this.addAlarm = addAlarm;
        this.alarmList = alarmList;
        this.itemAlarm = itemAlarm;
        this.itemDrink = itemDrink;
        this.itemLongSit = itemLongSit;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySmartNotifyBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as a null parent and false: the root is created detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySmartNotifyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so inflate returns the layout root and parent
        // supplies only layout params; attaching is done below and then requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_smart_notify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySmartNotifyBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // A null from any lookup jumps past the return to the throw below, with id set to that
        // view. Lookups run add_alarm, alarm_list, item_alarm, item_drink, item_long_sit,
        // title_bar, so if alarm_list and item_drink are both absent only alarm_list is reported.
        missingId: {
            id = R.id.add_alarm;
            ImageView addAlarm = ViewBindings.findChildViewById(rootView, id);
            if (addAlarm == null) {
                break missingId;
            }

            id = R.id.alarm_list;
            RecyclerView alarmList = ViewBindings.findChildViewById(rootView, id);
            if (alarmList == null) {
                break missingId;
            }

            id = R.id.item_alarm;
            LinearLayout itemAlarm = ViewBindings.findChildViewById(rootView, id);
            if (itemAlarm == null) {
                break missingId;
            }

            id = R.id.item_drink;
            LinearLayout itemDrink = ViewBindings.findChildViewById(rootView, id);
            if (itemDrink == null) {
                break missingId;
            }

            id = R.id.item_long_sit;
            LinearLayout itemLongSit = ViewBindings.findChildViewById(rootView, id);
            if (itemLongSit == null) {
                break missingId;
            }

            id = R.id.title_bar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

            // Casting to LinearLayout assumes the layout root is one; a different root type throws
            // ClassCastException here.
            return new ActivitySmartNotifyBinding((LinearLayout) rootView, addAlarm, alarmList,
                    itemAlarm, itemDrink, itemLongSit, binding_titleBar);
        }
        // getResourceName turns the int id into a readable name, for example
        // "com.telrimex.watchmanager:id/item_drink", for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
