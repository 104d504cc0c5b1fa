/*
 * Checks the starting-hand win percentages from StartProps that the computer players play by. It
 * looks up pairs, suited hands and offsuit hands, in both card orders, against fixed values. It
 * also checks that every ordered pair of distinct cards in a full deck has an entry.
 */
package com.elnetia.poffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elnetia.poffline.drawables.Card;

import org.junit.Test;

/** The starting-hand odds that the computer players play by. */
public class StartPropsTest {

    /**
     * Looks up the two cards given by name and returns only the win part.
     */
    private static float win(String card1, String card2) {
        return StartProps.getWinSplitLoose(Cards.of(card1), Cards.of(card2)).getWin();
    }

    @Test
    public void pairsSuitedAndOffsuitHandsInEitherOrder() {
        assertEquals(84.90f, win("As", "Ah"), 0.001f);
        // A swapped order gives the same value, and suited beats offsuit: 66.20 against 64.50 for
        // ace-king.
        assertEquals(66.20f, win("As", "Ks"), 0.001f);
        assertEquals(66.20f, win("Ks", "As"), 0.001f);
        assertEquals(64.50f, win("Ad", "Ks"), 0.001f);
        assertEquals(64.50f, win("Kd", "As"), 0.001f);
        assertEquals(74.70f, win("Td", "Tc"), 0.001f);
        assertEquals(35.40f, win("2h", "7h"), 0.001f);
        assertEquals(31.70f, win("2c", "7h"), 0.001f);
    }

    @Test
    public void everyTwoCardsHaveOdds() {
        // A new CardStack is drawn 52 times for the full deck, which gives 52 × 51 = 2652 ordered
        // pairs below.
        CardStack deck = new CardStack();
        Card[] cards = new Card[52];
        for (int i = 0; i < 52; i++)
            cards[i] = deck.getNext();
        for (Card one : cards)
            for (Card other : cards)
                if (!one.equals(other))
                    assertNotNull(one + " " + other, StartProps.getWinSplitLoose(one, other));
    }
}
