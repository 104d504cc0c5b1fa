/*
 * Puts every computer seat of a six-seat game with one human into 400 random situations. Each
 * situation has a random board stage, hole cards, money, amount to call and previous action. The
 * test checks that the action a player picks is always in the set that getPossibleActions allowed.
 */
package com.elnetia.poffline;

import static org.junit.Assert.assertTrue;

import com.elnetia.poffline.drawables.Card;
import com.elnetia.poffline.player.Player;
import com.elnetia.poffline.player.Player.PAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Random;

/** The computer players that PGame seats choose only what the game allows. */
@RunWith(RobolectricTestRunner.class)
public class ComputerPlayersTest {

    @Test
    public void everyChoiceIsAmongTheAllowedActions() {
        PGame game = new PGame(6, 1, new GLSurfaceViewTouch(RuntimeEnvironment.getApplication()));
        // A fixed seed makes every run deal the same situations, so a failure repeats.
        Random random = new Random(7);
        PAction[] before = { PAction.NONE, PAction.CHECK, PAction.CALL, PAction.RAISE };
        for (int deal = 0; deal < 400; deal++) {
            CardStack stack = new CardStack();
            Card[] board = game.getBoard().getCards();
            // Picks how many board cards are face up: none before the flop, then three, four or
            // five.
            int shown = new int[] { 0, 3, 4, 5 }[random.nextInt(4)];
            for (int i = 0; i < 5; i++) {
                board[i] = stack.getNext();
                board[i].setHidden(i >= shown);
                // Cards not yet turned are both hidden and invisible, as a board still being dealt
                // would be.
                board[i].setVisible(i < shown);
            }
            // Seat 0 is left out; only seats 1 to 5 are asked.
            for (int seat = 1; seat < 6; seat++) {
                Player player = game.getPlayers()[seat];
                player.newRound();
                player.setCard1(stack.getNext());
                player.setCard2(stack.getNext());
                player.setMoney(100 + random.nextInt(40000));
                int call = random.nextInt(20000);
                // Half the time the player has already paid the whole call; otherwise some amount
                // up to it, leaving the rest to pay.
                player.setCall(random.nextBoolean() ? call : random.nextInt(call + 1));
                player.setAction(before[random.nextInt(before.length)]);
                player.setRaise(0);
                HashSet<PAction> allowed = game.getPossibleActions(player, call);
                PAction chosen = player.getNextAction(call, game.getBoard(), allowed, game);
                assertTrue(player.getClass().getSimpleName() + " chose " + chosen + " of " + allowed,
                        allowed.contains(chosen));
            }
        }
    }
}
