// Stand-in for the analytics service's tracker, outside code that can't be had here: the two
// calls that the game makes, each written to the log instead of being sent anywhere.
package standin;

import android.util.Log;

public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    public void trackPageView(String page) {
        Log.i(TAG, "page view " + page);
    }

    public void trackEvent(String category, String action, String label, int value) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
    }
}
