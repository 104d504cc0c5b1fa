/*
 * Gives typed access to the views of the popup layout, a LinearLayout root holding a nested
 * LinearLayout and six buttons for about, close, exit, terms and the one- and two-player new-game
 * choices. inflate builds the layout and passes its root to bind, which looks up every child by id
 * and either returns a binding holding all of them or throws. The binding holds references only;
 * wiring the buttons is left to whoever receives it.
 */
package com.elnetia.poffline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnetia.poffline.R;

public final class PopupBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout LinearLayout02;

    @NonNull
    public final Button about;

    @NonNull
    public final Button close;

    @NonNull
    public final Button exit;

    @NonNull
    public final Button newGame1Player;

    @NonNull
    public final Button newGame2Player;

    @NonNull
    public final Button terms;

    private PopupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout02,
            @NonNull Button about, @NonNull Button close, @NonNull Button exit,
            @NonNull Button newGame1Player, @NonNull Button newGame2Player,
            @NonNull Button terms) {
        this.rootView = rootView;
        this.LinearLayout02 = LinearLayout02;
        this.about = about;
        this.close = close;
        this.exit = exit;
        this.newGame1Player = newGame1Player;
        this.newGame2Player = newGame2Player;
        this.terms = terms;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so layout parameters come from parent without attaching; the root is
        // added only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and the first null breaks out of this block with id naming
        // that view; e.g. if both close and exit are absent, the message reports close.
        missingId: {
            id = R.id.LinearLayout02;
            LinearLayout LinearLayout02 = ViewBindings.findChildViewById(rootView, id);
            if (LinearLayout02 == null) {
                break missingId;
            }

            id = R.id.about;
            Button about = ViewBindings.findChildViewById(rootView, id);
            if (about == null) {
                break missingId;
            }

            id = R.id.close;
            Button close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.exit;
            Button exit = ViewBindings.findChildViewById(rootView, id);
            if (exit == null) {
                break missingId;
            }

            id = R.id.newGame1Player;
            Button newGame1Player = ViewBindings.findChildViewById(rootView, id);
            if (newGame1Player == null) {
                break missingId;
            }

            id = R.id.newGame2Player;
            Button newGame2Player = ViewBindings.findChildViewById(rootView, id);
            if (newGame2Player == null) {
                break missingId;
            }

            id = R.id.terms;
            Button terms = ViewBindings.findChildViewById(rootView, id);
            if (terms == null) {
                break missingId;
            }

            // The root is cast to LinearLayout here, so a layout with another root type throws
            // ClassCastException even when every child was found.
            return new PopupBinding((LinearLayout) rootView, LinearLayout02, about, close, exit,
                    newGame1Player, newGame2Player, terms);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
