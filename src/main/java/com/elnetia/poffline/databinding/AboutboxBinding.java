/*
 * Gives typed access to the views of the aboutbox layout, whose root is a ScrollView. inflate
 * builds the layout and hands its root to bind, which finds each required child by id and throws
 * NullPointerException naming the first one missing. aboutView is the root itself, so it and
 * getRoot return the same object.
 */
package com.elnetia.poffline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnetia.poffline.R;

public final class AboutboxBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout aboutLayout;

    @NonNull
    public final TextView aboutText;

    @NonNull
    public final ScrollView aboutView;

    private AboutboxBinding(@NonNull ScrollView rootView, @NonNull LinearLayout aboutLayout,
            @NonNull TextView aboutText, @NonNull ScrollView aboutView) {
        this.rootView = rootView;
        this.aboutLayout = aboutLayout;
        this.aboutText = aboutText;
        this.aboutView = aboutView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutboxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboutboxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated detached; when attachToParent is true the root is added afterwards,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.aboutbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AboutboxBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out with id still holding the missing view's id, so the
        // message below names it.
        missingId: {
            id = R.id.aboutLayout;
            LinearLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
            if (aboutLayout == null) {
                break missingId;
            }

            id = R.id.aboutText;
            TextView aboutText = ViewBindings.findChildViewById(rootView, id);
            if (aboutText == null) {
                break missingId;
            }

            // Not a child lookup: the root is cast, and a root that is not a ScrollView throws
            // ClassCastException.
            ScrollView aboutView = (ScrollView) rootView;

            return new AboutboxBinding((ScrollView) rootView, aboutLayout, aboutText, aboutView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
