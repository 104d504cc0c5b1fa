/*
 * Scores seven-card hands, written in the short text form that Cards reads, with GameEvaluator. It
 * checks the category each hand gets, the name GameResult gives it, and how two results compare.
 * Kickers, tied hands and the ace-low straight are covered, as well as the order of the ten
 * categories.
 */
package com.elnetia.poffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hand rules behind every showdown: GameEvaluator's categories and GameResult's order. */
@RunWith(RobolectricTestRunner.class)
public class GameEvaluatorTest {

    private static GameResult score(String cards) {
        return new GameEvaluator().getScore(Cards.hand(cards));
    }

    @Test
    public void eachCategoryIsFoundInSevenCardsAndRanksAboveTheOneBelow() {
        // These are ten hands in rising order: high card, pair, two pair, three of a kind,
        // straight, flush, full house, four of a kind, straight flush and royal flush. Index i
        // expects the score HIGH_CARD + i, so the category constants must be consecutive.
        String[] hands = {
                "As Jd 9c 7h 5s 3d 2c",
                "As Ad 9c 7h 5s 3d 2c",
                "As Ad 9c 9h 5s 3d 2c",
                "As Ad Ac 9h 5s 3d 2c",
                "9s 8d 7c 6h 5s Kd 2c",
                "As Js 9s 7s 3s Kd 2c",
                "As Ad Ac 9h 9s 3d 2c",
                "As Ad Ac Ah 9s 3d 2c",
                "9s 8s 7s 6s 5s Kd 2c",
                "As Ks Qs Js Ts 3d 2c",
        };
        for (int i = 0; i < hands.length; i++) {
            GameResult result = score(hands[i]);
            assertEquals(hands[i], GameEvaluator.HIGH_CARD + i, result.getHighScore());
            if (i > 0)
                assertTrue(hands[i], result.compareTo(score(hands[i - 1])) > 0);
        }
        // Five spades with 9 to 5 on the table still score only a flush, since the 5 is a diamond
        // and no straight is all one suit.
        assertEquals("a flush is not a straight flush", GameEvaluator.FLUSH,
                score("9s 8s 7s 6s 2s 5d Kc").getHighScore());
    }

    @Test
    public void theAceCountsLowInAStraight() {
        // A 2 3 4 5 is a straight whose top card counts as 5, so it is named 5, and the 6-high
        // straight in the next line beats it.
        GameResult wheel = score("As 2d 3c 4h 5s Kd 9c");
        assertEquals(GameEvaluator.STREET, wheel.getHighScore());
        assertEquals("Straight (5)", wheel.toName());
        assertEquals("Straight (6)", score("As 2d 3c 4h 5s 6d Kc").toName());
        assertTrue(score("As 2d 3c 4h 5s 6d Kc").compareTo(wheel) > 0);
        assertEquals("Straight (Ace)", score("As Kd Qc Jh Ts 3d 2c").toName());
    }

    @Test
    public void showdownsFollowTheStandardRanking() {
        GameResult flush = score("Ah Jh 9h 7h 3h Kd 2c");
        // The hearts 5 to 9 form a straight flush to 9, even with a second 6 among the seven
        // cards.
        GameResult straightFlush = score("6d 5h 6h 7h 8h 9h 2c");
        assertEquals("Straight Flush (9)", straightFlush.toName());
        assertTrue(straightFlush.compareTo(flush) > 0);

        // With two sets of three, the 7s make the three and the 2s the pair, so the hand is a full
        // house of sevens. In the next lines, sevens full of jacks beat sevens full of twos, and
        // eights full beat both.
        GameResult twoTriples = score("7h 7d 7s 2h 2d 2s Kc");
        assertEquals("Full House (7)", twoTriples.toName());
        assertTrue(twoTriples.compareTo(flush) > 0);
        GameResult sevensFullOfJacks = score("7h 7d 7s Jh Jd 3s 2c");
        assertEquals("Full House (7)", sevensFullOfJacks.toName());
        assertTrue(sevensFullOfJacks.compareTo(twoTriples) > 0);
        assertTrue(sevensFullOfJacks.compareTo(score("8h 8d 8s 2h 2d 4s 5c")) < 0);

        assertTrue("flushes compare card by card", flush.compareTo(score("Ah Jh 9h 7h 2h Kd 3c")) > 0);
        // Aces over twos beats kings over queens, because the higher pair is compared first.
        assertTrue(score("Ah Ad 2s 2c 7h 5d 3c").compareTo(score("Kh Kd Qs Qc 7h 5d 3c")) > 0);
        assertTrue(score("Ah Ad As 2h 2d").compareTo(score("Kh Kd Ks Qh Qd")) > 0);
    }

    @Test
    public void kickersDecideBetweenEqualCategories() {
        // These hands are equal up to the deciding card: A beats Q as the kicker to kings, J beats
        // T next to queens and fives, and in the high-card hands the fifth card, 5, beats 4. In
        // the last line, a higher pair beats a better kicker.
        assertTrue(score("Kd Kc Ah 9s 7d 4c 2h").compareTo(score("Ks Kh Qh 9c 7s 4d 2d")) > 0);
        assertTrue(score("Qd Qc 5h 5s Jd 4c 2h").compareTo(score("Qs Qh 5d 5c Ts 4d 2d")) > 0);
        assertTrue(score("Ad Kc 9h 7s 5d 4c 2h").compareTo(score("As Kh 9c 7d 3s 4d 2d")) > 0);
        assertTrue(score("Kd Kc Ah 9s 7d 4c 2h").compareTo(score("Ad Ac 3h 4s 7c 9c 2s")) < 0);
    }

    @Test
    public void equalHandsCompareEqual() {
        // Both best hands are K K A 9 7. The 4 and the 3 fall outside the five cards counted, so
        // the results are equal, hash alike and compare as 0.
        GameResult one = score("Kd Kc Ah 9s 7d 4c 2h");
        GameResult other = score("Ks Kh Ac 9d 7h 3s 2c");
        assertEquals(0, one.compareTo(other));
        assertEquals(one, other);
        assertEquals(one.hashCode(), other.hashCode());
    }

    @Test
    public void namesTellTheCategoryAndItsTopCard() {
        assertEquals("Pair (King)", score("Kd Kc Ah 9s 7d 4c 2h").toName());
        assertEquals("High card (10)", score("Td 8c 6h 5s 3d").toName());
        assertEquals("Full House (Queen)", score("Qd Qc Qh 9s 9d 4c 2h").toName());
        assertEquals("Royal Flush (Ace)", score("As Ks Qs Js Ts 3d 2c").toName());
        // A GameResult built without cards is named Lonely Winner.
        assertEquals("Lonely Winner", new GameResult().toName());
    }
}
