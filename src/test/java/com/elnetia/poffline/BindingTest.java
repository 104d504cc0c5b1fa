/*
 * Tests that the generated binding classes find every view they bind in the shipped popup, about
 * and terms layouts. It also tests that binding a hand-built tree that lacks a required view fails
 * with a NullPointerException whose message names that view's full resource id.
 */
package com.elnetia.poffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elnetia.poffline.databinding.AboutboxBinding;
import com.elnetia.poffline.databinding.PopupBinding;
import com.elnetia.poffline.databinding.TermsboxBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The databinding classes bind the shipped layouts and name a view that a layout lacks. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theShippedLayoutsHoldEveryBoundView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        PopupBinding popup = PopupBinding.inflate(inflater);
        // The exit view's root view is the binding's root, so the button was found inside the
        // inflated popup layout.
        assertSame(popup.getRoot(), popup.exit.getRootView());
        AboutboxBinding about = AboutboxBinding.inflate(inflater);
        // The about and terms layouts share the view id aboutText, but each shows its own string.
        assertEquals(context.getString(R.string.about), about.aboutText.getText().toString());
        TermsboxBinding terms = TermsboxBinding.inflate(inflater);
        assertEquals(context.getString(R.string.about_terms), terms.aboutText.getText().toString());
    }

    /**
     * Returns the message of the NullPointerException that bind throws. If bind succeeds, the test
     * fails, since the layout lacked a view.
     */
    private static String missing(Runnable bind) {
        try {
            bind.run();
        } catch (NullPointerException e) {
            return e.getMessage();
        }
        throw new AssertionError("bound a layout that lacks a view");
    }

    @Test
    public void aLayoutThatLacksAViewNamesItInTheError() {
        // An empty LinearLayout lacks the view id that the popup binding reports first.
        LinearLayout root = new LinearLayout(context);
        assertEquals("Missing required view with ID: com.elnetia.poffline:id/LinearLayout02",
                missing(() -> PopupBinding.bind(root)));

        // This tree has the aboutLayout id but nothing inside it, so both the about and the terms
        // bindings get past that view and stop at the missing aboutText.
        ScrollView scroll = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.aboutLayout);
        scroll.addView(layout);
        assertEquals("Missing required view with ID: com.elnetia.poffline:id/aboutText",
                missing(() -> AboutboxBinding.bind(scroll)));
        assertEquals("Missing required view with ID: com.elnetia.poffline:id/aboutText",
                missing(() -> TermsboxBinding.bind(scroll)));
    }
}
