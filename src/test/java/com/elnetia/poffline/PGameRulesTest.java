/*
 * Tests PGame's betting and payout rules on a six-seat game. The private steps of the game thread
 * are run by reflection, on boards and hands the test sets up. Each test checks how the pot is
 * paid out, which actions are offered, how the dealer and blinds move, and how the ante rises.
 * Where money moves, the total that Table.money reports before and after must stay the same.
 */
package com.elnetia.poffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.elnetia.poffline.drawables.Card;
import com.elnetia.poffline.player.Player;
import com.elnetia.poffline.player.Player.PAction;
import com.elnetia.poffline.player.Player.PRole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumSet;

/** PGame's betting and payout rules, on a six-seat game as the activity makes it. */
@RunWith(RobolectricTestRunner.class)
public class PGameRulesTest {
    private PGame game;
    private Player[] players;

    @Before
    public void newGame() {
        Table.fastGame();
        game = new PGame(6, 1, new GLSurfaceViewTouch(RuntimeEnvironment.getApplication()));
        players = game.getPlayers();
        // Every seat starts folded, so only the seats a test sets up take part in the showdown.
        for (Player player : players)
            player.setAction(PAction.FOLD);
    }

    /** Runs one of the game thread's private steps. */
    private void run(String step) throws Exception {
        // The steps take no arguments and are private, so they are looked up by name with no
        // parameter types and opened for the call.
        Method method = PGame.class.getDeclaredMethod(step);
        method.setAccessible(true);
        method.invoke(game);
    }

    private void board(String cards) {
        Card[] board = Cards.hand(cards);
        // The five cards are copied into the board's own array, which the game reads at the
        // showdown.
        System.arraycopy(board, 0, game.getBoard().getCards(), 0, 5);
    }

    /** Seat plays the hand with the cards, having paid into the pot and kept money. */
    private Player inHand(int seat, int money, int paid, PAction action, String cards) {
        Player player = players[seat];
        // The seat first gets both amounts, and moneyToPot then takes paid out of it, leaving
        // money and putting paid into the pot.
        player.setMoney(money + paid);
        game.moneyToPot(player, paid);
        player.setAction(action);
        player.setCard1(Cards.of(cards.substring(0, 2)));
        player.setCard2(Cards.of(cards.substring(3)));
        return player;
    }

    @Test
    public void showdownSplitsATiedPot() throws Exception {
        // The board is a straight from ace down, so both callers play the board and tie. The pot
        // is 1000 + 1000 + 600 = 2600, which splits into 1300 each, giving 5000 + 1300 = 6300. The
        // folded seat keeps 5000, and its 600 stays in the pot that is split.
        board("As Kd Qc Jh Ts");
        Player one = inHand(1, 5000, 1000, PAction.CALL, "2c 3d");
        Player other = inHand(2, 5000, 1000, PAction.CALL, "2d 3h");
        Player folded = inHand(3, 5000, 600, PAction.FOLD, "4c 5d");
        int before = Table.money(game);
        run("doShowdown");
        assertEquals(6300, one.getMoney());
        assertEquals(6300, other.getMoney());
        assertEquals(5000, folded.getMoney());
        assertEquals(PRole.WINNER, one.getRole());
        assertEquals(PRole.WINNER, other.getRole());
        assertEquals(0, game.getPot().getMoney());
        assertEquals(before, Table.money(game));
    }

    @Test
    public void showdownWinnerTakesAtMostItsStakeFromEachAndTheRestGoesBack() throws Exception {
        // The aces win. The all-in winner paid 500, so it takes at most 500 from each of the three
        // stakes, 1500 in all. The 1000 left in the pot goes back in proportion to what the others
        // paid, 1500 and 500 of 2000: the second seat gets 750 and the third 250.
        board("2c 7d 9h Js 4c");
        Player winner = inHand(1, 0, 500, PAction.ALLIN, "As Ah");
        Player second = inHand(2, 5000, 1500, PAction.CALL, "Ks Kh");
        Player third = inHand(3, 3000, 500, PAction.CALL, "Qs Qh");
        int before = Table.money(game);
        run("doShowdown");
        assertEquals(1500, winner.getMoney());
        assertEquals("paid 1500 of the 2000 that the winner did not take", 5000 + 750, second.getMoney());
        assertEquals(3000 + 250, third.getMoney());
        assertEquals(0, game.getPot().getMoney());
        assertEquals(before, Table.money(game));
    }

    @Test
    public void showdownPutsAPlayerLeftWithNothingOut() throws Exception {
        board("2c 7d 9h Js 4c");
        // The winner keeps 500 and takes the whole 2000 pot, ending with 2500. The loser ends with
        // 0 and is put out, while a folded seat that still has money is not.
        Player winner = inHand(1, 500, 1000, PAction.CALL, "As Ah");
        Player loser = inHand(2, 0, 1000, PAction.ALLIN, "Ks Kh");
        int before = Table.money(game);
        run("doShowdown");
        assertEquals(2500, winner.getMoney());
        assertEquals(0, loser.getMoney());
        assertEquals(PRole.OUT, loser.getRole());
        assertNotEquals(PRole.OUT, players[3].getRole());
        assertEquals(before, Table.money(game));
    }

    @Test
    public void possibleActionsFollowCallAndMoney() {
        // With 200 already paid and a call of 200, Check replaces Call. A call of 600 leaves 400
        // to pay, so Call and Raise are offered. A call of 1150 needs 950 more, and a raise would
        // need 1050, which is more than the 1000 the player has. A call of 1200 takes all 1000, so
        // only Fold and All In remain.
        Player human = players[0];
        human.setMoney(1000);
        human.setCall(200);
        human.setAction(PAction.NONE);
        assertEquals(EnumSet.of(PAction.FOLD, PAction.ALLIN, PAction.CHECK, PAction.RAISE),
                game.getPossibleActions(human, 200));
        assertEquals(EnumSet.of(PAction.FOLD, PAction.ALLIN, PAction.CALL, PAction.RAISE),
                game.getPossibleActions(human, 600));
        assertEquals("a raise needs the call and 100 more", EnumSet.of(PAction.FOLD, PAction.ALLIN, PAction.CALL),
                game.getPossibleActions(human, 1150));
        assertEquals("a call of all the money is all in", EnumSet.of(PAction.FOLD, PAction.ALLIN),
                game.getPossibleActions(human, 1200));

        // everyone else folded or all in: a computer player does not raise, a human may
        players[2].setAction(PAction.ALLIN);
        Player computer = players[1];
        computer.setAction(PAction.NONE);
        computer.setMoney(1000);
        computer.setCall(0);
        human.setAction(PAction.ALLIN);
        assertEquals(EnumSet.of(PAction.FOLD, PAction.ALLIN, PAction.CALL), game.getPossibleActions(computer, 200));
        // In the same spot with the computer folded, the human facing 200 is still offered Check
        // and Raise.
        computer.setAction(PAction.FOLD);
        human.setAction(PAction.NONE);
        assertEquals(EnumSet.of(PAction.FOLD, PAction.ALLIN, PAction.CHECK, PAction.RAISE),
                game.getPossibleActions(human, 200));
    }

    @Test
    public void dealerAndBlindsMoveOnPastPlayersWhoAreOut() throws Exception {
        Field dealer = PGame.class.getDeclaredField("dealer");
        dealer.setAccessible(true);
        // The dealer starts at seat 1, and seats 2 and 3 are out. Each initBid moves the dealer,
        // small blind and big blind on past the out seats: 4, 5, 0, then 5, 0, 1, then 0, 1, 4,
        // then 1, 4, 5.
        dealer.setInt(game, 1);
        players[2].setRole(PRole.OUT);
        players[3].setRole(PRole.OUT);
        int[][] expected = { { 4, 5, 0 }, { 5, 0, 1 }, { 0, 1, 4 }, { 1, 4, 5 } };
        for (int[] seats : expected) {
            // Roles from the previous hand are cleared before each initBid, but OUT is kept, as
            // between hands.
            for (Player player : players)
                if (player.getRole() != PRole.OUT)
                    player.setRole(PRole.NONE);
            run("initBid");
            assertEquals(PRole.DEALER, players[seats[0]].getRole());
            assertEquals(PRole.SMALLBLIND, players[seats[1]].getRole());
            assertEquals(PRole.BIGBLIND, players[seats[2]].getRole());
            assertEquals(PRole.OUT, players[2].getRole());
            assertEquals(PRole.OUT, players[3].getRole());
        }
    }

    @Test
    public void anteRisesEveryFifthHandAndPlayersWhoAreOutPayNone() throws Exception {
        players[5].setRole(PRole.OUT);
        // Seat 0 pays 100 in each of the first five hands and 200 in the sixth. After that the big
        // blind is 800. Seat 5 is out, pays nothing and keeps its 20000, and the total stays at
        // six stacks of 20000.
        for (int hand = 1; hand <= 6; hand++) {
            int before = players[0].getMoney();
            run("doAnte");
            assertEquals("hand " + hand, hand <= 5 ? 100 : 200, before - players[0].getMoney());
        }
        assertEquals(800, game.getBigBlind());
        assertEquals(20000, players[5].getMoney());
        assertEquals(6 * 20000, Table.money(game));
    }
}
