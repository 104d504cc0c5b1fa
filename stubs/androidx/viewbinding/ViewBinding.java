// Stand-in for androidx.viewbinding, which no registry reachable here serves: only the member
// that the classes in databinding/ call.
package androidx.viewbinding;

import android.view.View;

/**
 * A class that holds the views of one inflated layout.
 */
public interface ViewBinding {

    /** The layout's root view. */
    View getRoot();
}
