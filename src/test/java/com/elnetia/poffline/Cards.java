package com.elnetia.poffline;

import com.elnetia.poffline.drawables.Card;

/** Face-up cards from text such as "As Td 2c": rank 2..9, T, J, Q, K, A and suit h, s, d, c. */
class Cards {
    private static final String RANKS = "23456789TJQKA";
    private static final String SUITS = "hsdc";

    static Card of(String card) {
        // The suit index depends on the order "hsdc" matching CardColor.values(); ranks run 0 for
        // '2' to 12 for 'A', so "As" is suit 1, rank 12.
        return new Card(Card.CardColor.values()[SUITS.indexOf(card.charAt(1))], RANKS.indexOf(card.charAt(0)), false);
    }

    static Card[] hand(String cards) {
        String[] names = cards.split(" ");
        Card[] hand = new Card[names.length];
        for (int i = 0; i < names.length; i++)
            hand[i] = of(names[i]);
        return hand;
    }
}
