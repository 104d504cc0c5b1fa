/*
 * Gives typed access to the views of the termsbox layout, whose root is a ScrollView. It inflates
 * R.layout.termsbox but looks up children by the ids aboutLayout and aboutText, so that layout has
 * to define those ids. bind throws NullPointerException naming the first missing child; aboutView
 * and getRoot both return the root.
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

public final class TermsboxBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout aboutLayout;

    @NonNull
    public final TextView aboutText;

    @NonNull
    public final ScrollView aboutView;

    private TermsboxBinding(@NonNull ScrollView rootView, @NonNull LinearLayout aboutLayout,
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
    public static TermsboxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TermsboxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is attached only when attachToParent is true, and then parent must not be null.
        View root = inflater.inflate(R.layout.termsbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TermsboxBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup leaves id set to the missing view, which the exception message then
        // reports.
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

            // Taken from the root by cast rather than by lookup; a non-ScrollView root throws
            // ClassCastException.
            ScrollView aboutView = (ScrollView) rootView;

            return new TermsboxBinding((ScrollView) rootView, aboutLayout, aboutText, aboutView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
