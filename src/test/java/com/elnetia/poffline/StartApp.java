package com.elnetia.poffline;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric (README): PofflineActivity on the GL stand-in, the one-player
 * New game chosen in the menu that opens by itself, the app's log on the console while the
 * computer players play, until the human is asked to act.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Prints every Android log line to the console as it is written.
        ShadowLog.stream = System.out;
        Table table = new Table();
        table.clickMenu(R.id.newGame1Player);
        // Times out after 30 seconds if the human is never asked to act.
        table.await("the human's turn", () -> table.button("Fold") != null);
        System.out.println("Your turn: the action panel is up (Check/Call/Raise, All In, Fold).");
        assertNotNull(table.button("All In"));
        // Pauses, stops and destroys the activity unless it is already destroyed.
        table.close();
    }
}
