/*
 * Tests the betting panel on the shared test table by tapping its buttons by their labels, then
 * checks the amount the panel holds and the action it returns. Each test builds a fresh table and
 * closes it afterwards, so no panel or view carries over to the next test.
 */
package com.elnetia.poffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elnetia.poffline.drawables.ActionChoise;
import com.elnetia.poffline.player.Player.PAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;
import java.util.HashSet;

/** The human's action panel, as PlayerHuman puts it on the activity's view, touched as a user would. */
@RunWith(RobolectricTestRunner.class)
public class ActionChoiseTest {
    private Table table;

    @Before
    public void start() {
        table = new Table();
    }

    @After
    public void close() {
        table.close();
    }

    private ActionChoise panel(int amount, int money, EnumSet<PAction> allowed) {
        ActionChoise panel = new ActionChoise(0.5f, 0.25f, amount, money, table.view, new HashSet<>(allowed));
        table.idle();
        return panel;
    }

    @Test
    public void amountsAreCappedAtTheMoneyAndAnActionNotAllowedIsRefused() {
        ActionChoise panel = panel(400, 450, EnumSet.of(PAction.FOLD, PAction.ALLIN, PAction.CALL));
        assertNotNull(table.button("Call"));
        // Adding 5000 to 400 would give 5400, but the panel stops at the 450 the player has.
        table.tap("+$5000");
        assertEquals(450, panel.getAmount());
        // Raise is not in the allowed set, so this tap leaves the return action at NONE, and the
        // panel still takes the taps that follow.
        table.tap("Raise");
        assertEquals("refused", PAction.NONE, panel.getReturnAction());
        table.tap("reset");
        assertEquals(400, panel.getAmount());
        table.tap("Call");
        assertEquals(PAction.CALL, panel.getReturnAction());
        // Once Call is chosen, the panel's buttons are gone, so looking one up finds nothing.
        assertNull("the panel leaves touch handling", table.button("Fold"));
    }

    @Test
    public void checkTurnsIntoRaiseWithAnAmount() {
        ActionChoise panel = panel(0, 3000, EnumSet.of(PAction.FOLD, PAction.ALLIN, PAction.CHECK, PAction.RAISE));
        // With nothing to call, the button reads Check. Adding 1000 and then 100 gives 1100, and
        // the button is then tapped as Raise.
        assertNotNull(table.button("Check"));
        table.tap("+$1000");
        table.tap("+$100");
        assertEquals(1100, panel.getAmount());
        table.tap("Raise");
        assertEquals(PAction.RAISE, panel.getReturnAction());
    }

    @Test
    public void onlyFoldAndAllInWhenTheCallTakesAllTheMoney() {
        // The call of 800 takes all 800 the player has, so neither Call nor the amount buttons are
        // shown, and All In is the way to put the money in.
        ActionChoise panel = panel(800, 800, EnumSet.of(PAction.FOLD, PAction.ALLIN));
        assertNull(table.button("Call"));
        assertNull(table.button("+$100"));
        table.tap("All In");
        assertEquals(PAction.ALLIN, panel.getReturnAction());
    }
}
