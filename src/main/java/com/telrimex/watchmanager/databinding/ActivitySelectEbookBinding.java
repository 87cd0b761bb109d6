/*
 * Wraps the views of the activity_select_ebook layout in typed, final fields so callers reach them
 * without their own findViewById calls. A caller gets an instance from either inflate overload,
 * which inflates the layout and passes its root to bind, or from bind directly on a view tree that
 * already exists. bind looks up seven children by id in a fixed order, wraps the title_bar child
 * in a nested TitleBarBinding, and only then calls the private constructor. If any lookup returns
 * null, no instance is made and bind throws instead, so every instance holds all seven references.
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

public final class ActivitySelectEbookBinding implements ViewBinding {
    /**
     * Kept private and handed out through getRoot; bind casts the tree root to RelativeLayout, so
     * a layout whose root is another type fails there with a ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView confirmBtn;

    @NonNull
    public final TextView dialog;

    @NonNull
    public final RecyclerView ebookList;

    @NonNull
    public final EditText input;

    @NonNull
    public final LinearLayout searchBar;

    @NonNull
    public final ContactSideBar sideBar;

    /**
     * Holds the TitleBarBinding built from the title_bar child rather than the child view itself.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    /**
     * Private, so bind is the only caller, and each argument has already passed its null check by
     * the time it arrives here.
     */
    private ActivitySelectEbookBinding(@NonNull RelativeLayout rootView, @NonNull TextView confirmBtn,
            @NonNull TextView dialog, @NonNull RecyclerView ebookList, @NonNull EditText input,
            @NonNull LinearLayout searchBar, @NonNull ContactSideBar sideBar,
            @NonNull TitleBarBinding titleBar) {
        this.rootView = rootView;
        this.confirmBtn = confirmBtn;
        this.dialog = dialog;
        this.ebookList = ebookList;
        this.input = input;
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
    public static ActivitySelectEbookBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectEbookBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so parent only supplies layout params and inflate
        // returns the layout's own root rather than the parent; attaching is done by hand below,
        // and bind receives that root either way.
        View root = inflater.inflate(R.layout.activity_select_ebook, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and then parent must be non-null or this
            // call throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySelectEbookBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // Any null lookup breaks out of this labeled block, skipping the return, and control falls
        // through to the throw below with id still naming the missing view. Lookups run in this
        // order, so when several views are absent only the first one checked is reported, for
        // example confirm_btn ahead of dialog.
        missingId: {
            id = R.id.confirm_btn;
            TextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (confirmBtn == null) {
                break missingId;
            }

            id = R.id.dialog;
            TextView dialog = ViewBindings.findChildViewById(rootView, id);
            if (dialog == null) {
                break missingId;
            }

            id = R.id.ebook_list;
            RecyclerView ebookList = ViewBindings.findChildViewById(rootView, id);
            if (ebookList == null) {
                break missingId;
            }

            id = R.id.input;
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = R.id.search_bar;
            LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }

            id = R.id.sideBar;
            ContactSideBar sideBar = ViewBindings.findChildViewById(rootView, id);
            if (sideBar == null) {
                break missingId;
            }

            id = R.id.title_bar;
            // Fetched as a plain View because it is handed to TitleBarBinding.bind rather than
            // stored directly.
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

            return new ActivitySelectEbookBinding((RelativeLayout) rootView, confirmBtn, dialog,
                    ebookList, input, searchBar, sideBar, binding_titleBar);
        }
        // getResourceName gives the full name, for example
        // "com.telrimex.watchmanager:id/confirm_btn", so the message says which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
