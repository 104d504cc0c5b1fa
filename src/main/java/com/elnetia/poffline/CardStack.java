/*
 * Holds a shuffled deck of cards; the constructor and reset refill it with one card per colour and
 * value 0 to 12, and getNext hands out the top card.
 */
package com.elnetia.poffline;

import com.elnetia.poffline.drawables.Card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class CardStack implements Serializable {
    private static final long serialVersionUID = 1L;

	private final Stack<Card> stack = new Stack<Card>();

	public CardStack() {
		stack.ensureCapacity(56);
		reset();
	}
	
	public void reset() {
		List<Card> l = new ArrayList<Card>(56);
		for (Card.CardColor c : Card.CardColor.values()) {
			for (int v = 0; v < 13; v++) {
				// erzeuge eine neue karte und fuege sie dem stapel hinzu
				l.add(new Card(c, v, true));
			}
		}
		Collections.shuffle(l);
		stack.clear();
		stack.addAll(l);
	}
	
	public Card getNext() {
		// Throws EmptyStackException once every card has been drawn, until reset refills the
		// stack.
		return stack.pop();
	}
}
