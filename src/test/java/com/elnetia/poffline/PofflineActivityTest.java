/*
 * Runs each of the app's jobs from a freshly built PofflineActivity through the Table helper. The
 * tests tap GL buttons and menu items and then watch the game's log, tagged with PGame's class
 * name, to see what happened. nextLog waits for a line after a given index, so lines logged before
 * an action can't match it. The tests cover the menu, one- and two-human games, the human's
 * actions, showing cards, starting over, the info boxes, back and exit, and recreating the
 * activity mid-game. Every test sets table before anything else, and close destroys the activity
 * afterwards.
 */
package com.elnetia.poffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.elnetia.poffline.drawables.Card;
import com.elnetia.poffline.drawables.GLButton;
import com.elnetia.poffline.drawables.ShowCardsTouchable;
import com.elnetia.poffline.player.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, each run from the start through PofflineActivity as it joins the classes. */
@RunWith(RobolectricTestRunner.class)
public class PofflineActivityTest {
    /**
     * Class.toString gives "class " plus the full name, the same string the game logs under.
     */
    private static final String GAME_TAG = PGame.class.toString();

    private Table table;

    @After
    public void close() {
        // Every test assigns table first, so no null check is needed.
        table.close();
    }

    private PGame game() {
        // Read anew each time, because a new game and recreation both replace the PGame.
        return table.activity.getGame();
    }

    private List<ShadowLog.LogItem> gameLog() {
        return ShadowLog.getLogsForTag(GAME_TAG);
    }

    /** Waits for the next log line from index on that starts with the text, and returns it. */
    private String nextLog(int from, String start) {
        // A one-element array lets the lambda hand the matched line out.
        String[] found = new String[1];
        table.await("log " + start, () -> {
            List<ShadowLog.LogItem> log = gameLog();
            // Each poll rescans from the index and returns the first matching line, so a later
            // match never replaces an earlier one.
            for (int i = from; i < log.size(); i++)
                if (log.get(i).msg.startsWith(start)) {
                    found[0] = log.get(i).msg;
                    return true;
                }
            return false;
        });
        // await throws on timeout, so a return here always carries a line.
        return found[0];
    }

    /** The touch area over the first human's cards. */
    private GLButton firstShowCards() {
        // Takes the first ShowCardsTouchable in the view's order, which the tests treat as the
        // first human's cards.
        for (GLButton button : table.touchables())
            if (button instanceof ShowCardsTouchable)
                return button;
        return null;
    }

    private void startGame(int menuButton) {
        // Set before the Table is built, so the game runs with 1 ms waits from its first step.
        Table.fastGame();
        table = new Table();
        table.clickMenu(menuButton);
        table.await("a human's turn", () -> table.button("Fold") != null);
    }

    @Test
    public void startShowsTheTableMenuButtonAndTheMenu() {
        table = new Table();
        assertNotNull(table.view.getMyRenderer());
        assertNotNull(table.button("Menu"));
        assertNotNull("menu opens by itself", table.menu());
        assertFalse(game().isGameStarted());
    }

    @Test
    public void menuButtonOpensTheMenuAndCloseClosesIt() {
        table = new Table();
        table.clickMenu(R.id.close);
        assertNull(table.menu());
        table.tap("Menu");
        assertNotNull(table.menu());
        table.clickMenu(R.id.close);
        assertNull(table.menu());
    }

    @Test
    public void onePlayerGameDealsPaysAndShowsDown() {
        startGame(R.id.newGame1Player);
        Player[] players = game().getPlayers();
        assertTrue(players[0].isHuman());
        for (Player player : players) {
            assertTrue(player.getCard1().isVisible() && player.getCard2().isVisible());
            // The total check below shows stacks start at 20000, so 19900 or less means an ante of
            // at least 100 was paid.
            assertTrue("ante paid", player.getMoney() <= 19900);
        }
        assertFalse("the human's cards face up", players[0].getCard1().isHidden());
        // Six antes of at least 100 give 600, and the blinds make up the rest of the 1200.
        assertTrue("ante and blinds in the pot", game().getPot().getMoney() >= 1200);

        int from = gameLog().size();
        table.tap("Fold");
        // The winner line marks the end of the hand, so the payout line is logged by then.
        nextLog(from, "winner: ");
        // The exact text, double space included, says the pot was emptied by the payout.
        assertEquals("pot after complete  payout: 0", nextLog(from, "pot after complete"));
        // Counts the actions logged since the fold; at least two came from computer players.
        long acted = gameLog().subList(from, gameLog().size()).stream()
                .filter(item -> item.msg.startsWith("playerAction=")).count();
        assertTrue("computer players acted", acted >= 2);
        // Ante round 2 is the second hand, and the Fold button shows the human is back to act in
        // it.
        table.await("the next hand", () -> game().getAnteRound() == 2 && table.button("Fold") != null);
        // Six players at 20000 each: across stacks and pot, no money was lost or made by the
        // payout.
        assertEquals(6 * 20000, Table.money(game()));
    }

    @Test
    public void humanActionsActAsLabelled() {
        startGame(R.id.newGame1Player);
        // The label depends on whether there is a bet to match, so the test takes whichever button
        // is present.
        GLButton checkOrCall = table.button("Call") != null ? table.button("Call") : table.button("Check");
        String label = checkOrCall.getText();
        // Adding to the bet turns Check or Call into Raise, and reset brings back the label saved
        // above.
        table.tap("+$100");
        assertEquals("Raise", checkOrCall.getText());
        table.tap("reset");
        assertEquals(label, checkOrCall.getText());
        table.tap("+$1000");
        int from = gameLog().size();
        table.tap("Raise");
        // The "before action" line carries the acting player's record, so it shows whose action
        // was taken and its size.
        String acted = nextLog(from, "before action: call:");
        assertTrue(acted, acted.contains("name=Player 1") && acted.contains("action=RAISE, role"));
        assertTrue(acted, acted.contains("raise=1000,"));

        table.await("the human's next turn", () -> table.button("Fold") != null);
        from = gameLog().size();
        table.tap("Fold");
        assertEquals("playerAction=FOLD", nextLog(from, "playerAction="));

        // All In is awaited here because the Fold tap above ended the hand before this turn.
        table.await("the human's next turn", () -> table.button("All In") != null);
        from = gameLog().size();
        table.tap("All In");
        assertEquals("playerAction=ALLIN", nextLog(from, "playerAction="));
    }

    @Test
    public void allInRaisesTheCallToWhatTheHumanPutIn() {
        startGame(R.id.newGame1Player);
        Player human = game().getPlayers()[0];
        // All In puts in the call plus the whole stack. For example, a call of 400 with 19500 left
        // makes 19900.
        int putIn = human.getCall() + human.getMoney();
        // The start of the next player's record, which follows the call amount in the log line.
        String next = "Player [name=" + game().getPlayers()[1].getName() + ",";
        int from = gameLog().size();
        table.tap("All In");
        // The line must show the call raised to putIn for the next player; if it never does, await
        // times out and the test fails.
        nextLog(from, "before action: call:" + putIn + " " + next);
    }

    @Test
    public void twoHumansLookAtTheirCardsInTurn() {
        startGame(R.id.newGame2Player);
        Player first = game().getPlayers()[0];
        Player second = game().getPlayers()[1];
        assertTrue(first.isHuman() && second.isHuman());
        // With two humans at the table, both hands start face down and a hint toast says how to
        // show them.
        assertTrue(first.getCard1().isHidden() && second.getCard1().isHidden());
        assertEquals(table.activity.getString(R.string.hint_cards), ShadowToast.getTextOfLatestToast());

        GLButton cards = firstShowCards();
        // The first tap asks in a dialog before turning the first human's cards up.
        table.tap(cards);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Show cards for Player 1?", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog click reach the game and the GL thread before the cards are
        // checked.
        table.idle();
        assertFalse(first.getCard1().isHidden() || first.getCard2().isHidden());
        assertTrue("the other's stay down", second.getCard1().isHidden());

        // A second tap turns the cards down again without asking.
        table.tap(cards);
        assertTrue(first.getCard1().isHidden() && first.getCard2().isHidden());
    }

    @Test
    public void newGameWhileAGameRunsStartsOver() {
        startGame(R.id.newGame2Player);
        Player oldFirst = game().getPlayers()[0];
        table.tap("Menu");
        table.clickMenu(R.id.newGame2Player);
        // The new game starts in the background, so the test waits until the player objects are
        // replaced.
        table.await("fresh players", () -> game().getPlayers()[0] != oldFirst);
        table.await("a human's turn", () -> table.button("Fold") != null);
        // Ante round 1, the full 120000 and no player OUT show a clean start rather than the old
        // game going on.
        assertEquals(1, game().getAnteRound());
        assertEquals(6 * 20000, Table.money(game()));
        for (Player player : game().getPlayers())
            assertNotSame(Player.PRole.OUT, player.getRole());

        // the new game's controls take the touches, not the old game's
        int from = gameLog().size();
        table.tap("Fold");
        assertEquals("playerAction=FOLD", nextLog(from, "playerAction="));
        GLButton cards = firstShowCards();
        table.tap(cards);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("asked to show the cards", ask);
        assertEquals("Show cards for Player 1?", shadowOf(ask).getTitle().toString());
    }

    /** The menu button opens a box titled with the app's name, showing the text. */
    private void assertBoxFromMenu(int menuButton, String title, int text) {
        // A fresh Table's menu opens by itself, so the item is clicked without tapping Menu.
        table = new Table();
        table.clickMenu(menuButton);
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        // The title is the prefix, with its trailing space, followed by the app's name.
        assertEquals(title + table.activity.getString(R.string.app_name), shadowOf(box).getTitle().toString());
        assertEquals(table.activity.getString(text),
                ((TextView) box.findViewById(R.id.aboutText)).getText().toString());
    }

    @Test
    public void termsFromTheMenu() {
        assertBoxFromMenu(R.id.terms, "Terms of ", R.string.about_terms);
    }

    @Test
    public void aboutFromTheMenu() {
        assertBoxFromMenu(R.id.about, "About ", R.string.about);
    }

    @Test
    public void backClosesTheMenuAndExitLeaves() {
        table = new Table();
        // Back while the menu shows closes the menu and leaves the activity running.
        table.activity.onBackPressed();
        assertNull(table.menu());
        assertFalse(table.activity.isFinishing());
        table.tap("Menu");
        table.clickMenu(R.id.exit);
        assertNull(table.menu());
        assertTrue(table.activity.isFinishing());
    }

    @Test
    public void recreationKeepsTheGame() {
        startGame(R.id.newGame1Player);
        PGame before = game();
        // Saves the six stacks and the human's cards to compare after recreation.
        int[] stacks = new int[6];
        for (int i = 0; i < 6; i++)
            stacks[i] = before.getPlayers()[i].getMoney();
        Card card1 = before.getPlayers()[0].getCard1();
        Card card2 = before.getPlayers()[0].getCard2();

        // The activity is destroyed and rebuilt from what it saved, and the renderer is set up
        // again on the new view.
        table.recreate();
        assertNotSame(before, game());
        // The replaced game must stop its thread, or two games would run at once.
        assertTrue("the old game's thread stops", before.getStopThread());
        for (int i = 0; i < 6; i++)
            assertEquals(stacks[i], game().getPlayers()[i].getMoney());
        assertEquals(card1, game().getPlayers()[0].getCard1());
        assertEquals(card2, game().getPlayers()[0].getCard2());

        int from = gameLog().size();
        table.tap("Fold");
        assertEquals("playerAction=FOLD", nextLog(from, "playerAction="));
        // Ante round 2 shows that the restored game carries on to the next hand.
        table.await("the next hand", () -> game().getAnteRound() == 2);

        // kept during a showdown, the game deals the next hand with its blinds and betting
        table.await("the human's turn", () -> table.button("Fold") != null);
        // A 2000 ms long wait keeps the showdown on screen long enough to recreate during it.
        PGame.longWait = 2000;
        table.tap("Fold");
        table.await("the showdown", () -> game().getState() == PGame.GameState.SHOWDOWN);
        table.recreate();
        // Set back to 1 after recreation, so the next hand's blinds and betting come without
        // delay.
        PGame.longWait = 1;
        table.await("the human's turn in the next hand", () -> table.button("Fold") != null);
    }
}
