/*
 * Binds the activity_set_person_card layout: its LinearLayout root, two TextViews, an ImageView
 * and a nested title bar binding. inflate turns the layout into a view tree and passes its root to
 * bind. bind finds the four children by id, in the order they appear below, and builds the
 * instance only when all are found; otherwise it throws with the name of the first missing id.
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

public final class ActivitySetPersonCardBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the root to LinearLayout, so the layout's root element must
     * be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView confirmBtn;

    @NonNull
    public final TextView help;

    @NonNull
    public final ImageView qrCode;

    /**
     * A nested binding over the title_bar child, not a View.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    private ActivitySetPersonCardBinding(@NonNull LinearLayout rootView,
            @NonNull TextView confirmBtn, @NonNull TextView help, @NonNull ImageView qrCode,
            @NonNull TitleBarBinding titleBar) {
        this.rootView = rootView;
        this.confirmBtn = confirmBtn;
        this.help = help;
        this.qrCode = qrCode;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySetPersonCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false: the root is created detached and without layout
        // params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySetPersonCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used here only for layout params; attaching happens below when asked for, and
        // it needs a non-null parent then, so bind always gets the layout's own root.
        View root = inflater.inflate(R.layout.activity_set_person_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySetPersonCardBinding bind(@NonNull View rootView) {
        // Each lookup keeps its id so a missing view can be reported by name.
        int id;
        // A null from any lookup leaves this block early with id naming that view, and reaching
        // the return means all four were found. The check order decides which id is reported when
        // more than one is missing, for example confirm_btn ahead of qr_code.
        missingId: {
            id = R.id.confirm_btn;
            TextView confirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (confirmBtn == null) {
                break missingId;
            }

            id = R.id.help;
            TextView help = ViewBindings.findChildViewById(rootView, id);
            if (help == null) {
                break missingId;
            }

            id = R.id.qr_code;
            ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
            if (qrCode == null) {
                break missingId;
            }

            id = R.id.title_bar;
            View titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }
            TitleBarBinding binding_titleBar = TitleBarBinding.bind(titleBar);

            return new ActivitySetPersonCardBinding((LinearLayout) rootView, confirmBtn, help,
                    qrCode, binding_titleBar);
        }
        // getResourceName yields the full name, such as "com.telrimex.watchmanager:id/qr_code",
        // which goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
