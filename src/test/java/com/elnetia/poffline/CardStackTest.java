/*
 * Deals two full decks from one stack. Each deck must give 52 cards that differ by Card's
 * equality, and a 53rd draw must throw EmptyStackException. Calling reset must then make a full
 * deck dealable again, which the second pass checks.
 */
package com.elnetia.poffline;

import static org.junit.Assert.assertEquals;

import com.elnetia.poffline.drawables.Card;

import org.junit.Test;

import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.Set;

public class CardStackTest {

    @Test
    public void aDeckHolds52DifferentCardsAndResetDealsAnew() {
        CardStack stack = new CardStack();
        for (int deck = 0; deck < 2; deck++) {
            Set<Card> cards = new HashSet<>();
            for (int i = 0; i < 52; i++)
                cards.add(stack.getNext());
            assertEquals(52, cards.size());
            try {
                stack.getNext();
                throw new AssertionError("a 53rd card");
            } catch (EmptyStackException expected) {
            }
            stack.reset();
        }
    }
}
