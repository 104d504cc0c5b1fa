/*
 * Ranks a set of playing cards as a poker hand and returns a GameResult that describes it.
 * getScore runs one private test per hand category, from high card up to royal flush, and keeps
 * the last test that reports its own category, so the highest category present wins. Each test
 * works on a copy sorted by number from high to low. It fills the category, the rank scores, the
 * scoring cards and the kickers, or it leaves the default result (category 0) when its hand is
 * absent. getScoreSkipNonVisible filters to visible cards first, and since the evaluator holds no
 * fields, calls can come in any order.
 */
package com.elnetia.poffline;

import com.elnetia.poffline.drawables.Card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameEvaluator implements Serializable
{
    private static final long   serialVersionUID = 1L;

    /**
     * Category codes ordered by hand strength. GameResult compares results by subtracting these
     * codes, so a category gap of 1 outweighs every rank term behind it (their largest total, with
     * ranks 0 to 12, stays below 1).
     */
    public static final int HIGH_CARD = 1;
    public static final int PAIR = 2;
    public static final int TWO_PAIRS = 3;
    public static final int THREE_OF_A_KIND = 4;
    public static final int STREET = 5;
    public static final int FLUSH = 6;
    public static final int FULL_HOUSE = 7;
    public static final int FOUR_OF_A_KIND = 8;
    public static final int STRAIGHT_FLUSH = 9;
    public static final int ROYAL_FLUSH = 10;

    /**
     * Check only visible cards.
     */
    public GameResult getScoreSkipNonVisible(Card[] cards)
    {
        // Null or empty input, and input with no visible card, all end with this default result of
        // category 0.
        GameResult gr = new GameResult();
        if (cards != null && cards.length > 0) {
            List<Card> visibleCards = new ArrayList<Card>();
            for (Card card : cards) {
                if (card.isVisible())
                    visibleCards.add(card);
            }
            gr = getScore(visibleCards.toArray(new Card[0]));
        }
        return gr;
    }

    /**
     * Main method to test for all possible Poker Hands
     */
    public GameResult getScore(Card[] cards)
    {
        // An empty array returns this default result, with category 0 and no scores.
        GameResult result = new GameResult();

        if (cards == null | cards.length < 1) {
            return result;
        }

        // High card succeeds for any non-empty input, so it is the baseline that the stronger
        // tests may replace.
        GameResult best = getHighCard(cards); // at least the High Card

        // Each test is checked against its own code because a failed test still returns a result
        // (category 0), and that result must not replace a weaker hand already found.
        GameResult gr_pair = getPair(cards);
        if (gr_pair.getHighScore() == PAIR)
            best = gr_pair;

        GameResult gr_twoPairs = getTwoPairs(cards);
        if (gr_twoPairs.getHighScore() == TWO_PAIRS)
            best = gr_twoPairs;

        GameResult gr_threeOfAKind = getThreeOfAKind(cards);
        if (gr_threeOfAKind.getHighScore() == THREE_OF_A_KIND)
            best = gr_threeOfAKind;

        GameResult gr_street = getStreet(cards);
        if (gr_street.getHighScore() == STREET)
            best = gr_street;

        GameResult gr_flush = getFlush(cards);
        if (gr_flush.getHighScore() == FLUSH)
            best = gr_flush;

        GameResult gr_fullHouse = getFullHouse(cards);
        if (gr_fullHouse.getHighScore() == FULL_HOUSE)
            best = gr_fullHouse;

        GameResult gr_fourOfAKind = getFourOfAKind(cards);
        if (gr_fourOfAKind.getHighScore() == FOUR_OF_A_KIND)
            best = gr_fourOfAKind;

        GameResult gr_straightFlush = getStraightFlush(cards);
        if (gr_straightFlush.getHighScore() == STRAIGHT_FLUSH)
            best = gr_straightFlush;

        // The royal flush test reruns the straight flush test and only relabels it, so a hand that
        // is both replaces the straight flush result here.
        GameResult gr_royalFlush = getRoyalFlush(cards);
        if (gr_royalFlush.getHighScore() == ROYAL_FLUSH)
            best = gr_royalFlush;

        return best;
    }

    /**
     * Finds the two highest pairs. The first equal neighbours in the sorted list are the highest
     * pair; they are removed and the rest is scanned the same way for the next pair. lowScore1
     * holds the higher pair's number, lowScore2 the lower one, and one kicker comes from what is
     * left. Example: K K K 5 5 gives kings over fives with a king kicker, and getScore still keeps
     * the full house found later.
     */
    private GameResult getTwoPairs(Card[] inCards)
    {
        List<Card> cards = sortDesc(inCards);
        GameResult result = new GameResult();

        if (inCards == null | inCards.length < 1) {
            return result;
        }

        boolean pairFound = false;
        List<Card> pairCards = new ArrayList<Card>();

        for (int i = 0; i < inCards.length - 1; i++) {
            if (cards.get(i).getNumber() == cards.get(i + 1).getNumber()) {
                pairCards.add(cards.get(i));
                pairCards.add(cards.get(i + 1));

                // Removing at i twice takes out the pair, because the second card shifts into slot
                // i after the first removal.
                if (cards.size() > 0)
                    cards.remove(i);
                if (cards.size() > 0)
                    cards.remove(i);

                pairFound = true;
                break;
            }
        }

        // Without a first pair the default result is returned; a single pair is scored by getPair
        // instead.
        if (!pairFound)
            return result;

        for (int i = 0; i < cards.size() - 1; i++) {
            if (cards.get(i).getNumber() == cards.get(i + 1).getNumber()) {
                pairCards.add(cards.get(i));
                pairCards.add(cards.get(i + 1));
                // Sorting the four cards puts the higher pair at 0-1 and the lower pair at 2-3, so
                // indexes 0 and 2 give the two pair numbers.
                pairCards = sortDesc(pairCards);

                result.setHighScore(TWO_PAIRS);
                result.setLowScore1(pairCards.get(0).getNumber());
                result.setLowScore2(pairCards.get(2).getNumber());

                if (cards.size() > 0)
                    cards.remove(i);
                if (cards.size() > 0)
                    cards.remove(i);

                setKickers(cards, result, 1);

                result.setCards(new Card[] {
                        pairCards.get(0), pairCards.get(1), pairCards.get(2), pairCards.get(3),
                });
                break;
            }
        }

        return result;
    }

    /**
     * Counts cards per color. When one color reaches five, all cards of that color are scored,
     * sorted high to low, and cards holds every one of them, which can be more than five.
     */
    private GameResult getFlush(Card[] inCards)
    {
        GameResult result = new GameResult();

        if (inCards == null | inCards.length < 1) {
            return result;
        }

        List<Card> flushCards = new ArrayList<Card>();
        Map<Card.CardColor, Integer> colorCount = new HashMap<Card.CardColor, Integer>();
        
        for(Card card : inCards){
            if(!colorCount.containsKey(card.getColor())){
                colorCount.put(card.getColor(), 0);
            }
            colorCount.put(card.getColor(), colorCount.get(card.getColor())+1);
        }
        // If several colors reached five, the last one in the map's iteration order is used.
        Card.CardColor flushColor = null;
        for(Card.CardColor color : colorCount.keySet()){
            if(colorCount.get(color) >= 5){
                flushColor = color;
            }
        }

        if(flushColor != null){
            result.setHighScore(FLUSH);
            for(Card card : inCards){
                if(card.getColor() == flushColor){
                    flushCards.add(card);
                }
            }
            flushCards = sortDesc(flushCards);
            // The highest flush card is scored and the next four are the kickers, so flushes
            // compare card by card.
            result.setLowScore1(flushCards.get(0).getNumber());
            setKickers(flushCards.subList(1, flushCards.size()), result, 4);
            result.setCards(flushCards.toArray(new Card[] {}));
        }

        return result;
    }

    /***
     * Test for Straight Flush. Needs at least 5 cards in one color. Only go on
     * testing for a street restricted to that color if there are at least 5
     * cards of one color.
     */
    private GameResult getStraightFlush(Card[] inCards)
    {
        GameResult result = new GameResult();

        if (inCards == null | inCards.length < 1) {
            return result;
        }

        Map<Card.CardColor, Integer>   colorCount = new HashMap<Card.CardColor, Integer>();
        List<Card.CardColor>           colorsFivePlus = new ArrayList<Card.CardColor>();

        for(Card card : inCards){
            if(!colorCount.containsKey(card.getColor())){
                colorCount.put(card.getColor(), 0);
            }
            colorCount.put(card.getColor(), colorCount.get(card.getColor())+1);
        }
        for(Card.CardColor color : colorCount.keySet()){
            if(colorCount.get(color) >= 5){
                colorsFivePlus.add(color);
            }
        }
        // Each color with five or more cards is tested with a street built only from that color.
        // The first color whose street is found is returned relabelled, keeping the street's top
        // number in lowScore1 and its five cards.
        for(Card.CardColor color : colorsFivePlus){
            GameResult testStraightFlush = getStreet(inCards, color);
            if(testStraightFlush.getHighScore() == STREET){
                testStraightFlush.setHighScore(STRAIGHT_FLUSH);
                return testStraightFlush;
            }
        }

        return result;
    }

    /**
     * A straight flush topped by an ace is relabelled. An ace-low straight flush scores the five
     * as its top, so it stays a straight flush.
     */
    private GameResult getRoyalFlush(Card[] inCards)
    {
        GameResult result = getStraightFlush(inCards);
        if (result.getHighScore() == STRAIGHT_FLUSH && result.getLowScore1() == Card.NUM_ASS)
            result.setHighScore(ROYAL_FLUSH);
        return result;
    }

    /**
     * Counts cards per number, keeps the highest triple and the best pair among the other numbers,
     * and collects every card of those two numbers sorted high to low.
     */
    private GameResult getFullHouse(Card[] inCards)
    {
        GameResult result = new GameResult();

        if (inCards == null | inCards.length < 1) {
            return result;
        }

        List<Card> fullHouseCards = new ArrayList<Card>();
        Map<Integer, Integer> cardCount = new HashMap<Integer, Integer>();
        
        // Count the cards per number
        for(Card card : inCards){
            if(!cardCount.containsKey(card.getNumber())){
                cardCount.put(card.getNumber(), 0);
            }
            cardCount.put(card.getNumber(), cardCount.get(card.getNumber())+1);
        }
        int twoOfKind = -1;
        int threeOfKind = -1;
        // The highest triple is kept; the pair is the highest other number that appears at least
        // twice, so a lower second triple counts as the pair.
        for(Integer ckey : cardCount.keySet()){
            if(cardCount.get(ckey)==3 && ckey > threeOfKind){
                twoOfKind = Math.max(twoOfKind, threeOfKind);
                threeOfKind = ckey;
            }else if(cardCount.get(ckey)>=2 && ckey > twoOfKind){
                twoOfKind = ckey;
            }
        }
        if(twoOfKind > -1 && threeOfKind > -1){
            result.setHighScore(FULL_HOUSE);
            // A full house ranks by its triple first, then by its pair.
            result.setLowScore1(threeOfKind);
            result.setLowScore2(twoOfKind);
            // All cards of both numbers are collected, so a hand with two triples yields six
            // cards.
            for(Card card : inCards){
                if(card.getNumber()==twoOfKind || card.getNumber()==threeOfKind){
                    fullHouseCards.add(card);
                }
            }
            fullHouseCards = sortDesc(fullHouseCards);
            result.setCards(fullHouseCards.toArray(new Card[] {}));
        }

        return result;
    }

    /***
     * Test for Street. Just sort the cards and check for 5 in a row.
     */
    private GameResult getStreet(Card[] inCards)
    {
    	return getStreet(inCards, null);
    }
    
    /**
     * Finds the highest run of five consecutive numbers, optionally only among cards of one color,
     * with an ace also allowed below the lowest number. It walks the deduplicated list keeping cnt
     * as the run length and startCard as the number of the lowest card reached. The result's
     * lowScore1 is the run's top number and cards holds its five cards.
     */
    private GameResult getStreet(Card[] inCards, Card.CardColor onlyInThisColor)
    {
        GameResult result = new GameResult();

        if (inCards == null | inCards.length < 1) {
            return result;
        }

        // The loop below works on this sorted copy: it drops other colors first, then repeated
        // numbers.
        List<Card> cards = sortDesc(inCards);

        // remove cards with duplicate numbers
    	Iterator<Card> cit = cards.iterator();
    	int index = 0;
    	while(cit.hasNext()){
    		Card card = cit.next();
    		// In color-restricted mode the other colors go first, so a card of the wanted color
    		// is never dropped for one of another color; index stays on the next card.
    		if(onlyInThisColor != null && card.getColor() != onlyInThisColor){
    			cit.remove();
    			continue;
    		}
    		// index is the kept position of the current card, so cards.get(index-1) is the
    		// previous kept card. After a duplicate is removed, index-- and index++ cancel out.
    		if(index > 0){
    			Card prevCard = cards.get(index-1);
    			// Only the first card of each number is kept.
    			if(card.getNumber()==prevCard.getNumber()){
    				cit.remove();
    				index--;
    			}
    		}
    		index++;
    	}
        int size = cards.size();

        if (cards == null | size < 1) {
            return result;
        }

        boolean aceLow = false;

        List<Card> streetCards = new ArrayList<Card>();
        // Check best card - For 1-2-3-4-5 - Card Ace counts as 1
        boolean hasAss = cards.get(0).getNumber() == Card.NUM_ASS && (onlyInThisColor == null || cards.get(0).getColor() == onlyInThisColor);

        Putils.Log_d("GameEvaluator", "testStreet has Ass: " + hasAss);
        int cnt = 1, startCard = 0;
        for (int i = 0; i < size; i++) {
        	if(onlyInThisColor != null && cards.get(i).getColor() != onlyInThisColor){
        		continue; // ignore non wanted color
        	}
        	
            // Stops at the first five-card run; since the list runs from high to low, that run is
            // the highest one.
            if (cnt >= 5)
                break;

            // Check for ass
            if (cnt == 4 && startCard == 0 && hasAss) {
                Putils.Log_d("GameEvaluator", "42Ass found");
                streetCards.add(cards.get(cards.size() - 1));
                streetCards.add(cards.get(0));

                aceLow = true;
                cnt++;
                break;
            }

            if (i < size - 1) {
                // next card must be one lower and, if requested, of the same color
                if (cards.get(i).getNumber() == 1 + cards.get(i + 1).getNumber()
                        && (onlyInThisColor == null || cards.get(i + 1).getColor() == onlyInThisColor)) {

                    // Only the upper card of each step is added; the lower card joins only on the
                    // step that completes the run, so a broken run leaves no stray card.
                    streetCards.add(cards.get(i)); // add card
                    if (i <= cards.size() - 2) {
                        if (cnt == 4) // last card of the street
                            streetCards.add(cards.get(i + 1));

                    }
                    startCard = cards.get(i + 1).getNumber();
                    cnt++;
                    Putils.Log_d("GameEvaluator", "startCard=" + startCard + " cnt=" + cnt);
                } else
                {
                    // A gap or a repeated break restarts the run from the current card.
                    streetCards.clear();
                    Putils.Log_d("GameEvaluator", "reset, i=" + i);
                    cnt = 1;
                }
            }

        }

        Putils.Log_d("GameEvaluator", "end cnt=" + cnt);
        // Example: 9 8 7 6 5 (numbers 7 to 3) ends with startCard 3, so lowScore1 is 7, the nine.
        // A 5 4 3 2 ends with startCard 0 and low -1, so lowScore1 is 3, the five.
        if (cnt >= 5) {
            int low = startCard;
            if (aceLow) // the ace counts one below the lowest card
                low -= 1;

            result.setHighScore(STREET);
            result.setLowScore1(low + 4);
            result.setCards(streetCards.toArray(new Card[] {}));
        }

        return result;
    }

    /**
     * In the sorted list four equal numbers sit side by side, so the first such window is the
     * quad. Its number goes to lowScore1, its four cards to cards, and the highest other card is
     * the kicker.
     */
    private GameResult getFourOfAKind(Card[] inCards)
    {
        List<Card> cards = sortDesc(inCards);
        GameResult result = new GameResult();

        if (inCards == null | inCards.length < 1) {
            return result;
        }

        for (int i = 0; i < inCards.length - 3; i++) {
            if (cards.get(i).getNumber() == cards.get(i + 1).getNumber() &&
                    cards.get(i + 1).getNumber() == cards.get(i + 2).getNumber() &&
                    cards.get(i + 2).getNumber() == cards.get(i + 3).getNumber()) {

                result.setHighScore(FOUR_OF_A_KIND);
                result.setLowScore1(cards.get(i).getNumber());

                result.setCards(new Card[4]);
                result.getCards()[0] = cards.get(i);
                result.getCards()[1] = cards.get(i + 1);
                result.getCards()[2] = cards.get(i + 2);
                result.getCards()[3] = cards.get(i + 3);

                cards.remove(i);
                cards.remove(i);
                cards.remove(i);
                cards.remove(i);

                setKickers(cards, result, 1);

                break;
            }
        }

        return result;
    }

    /**
     * The first window of three equal neighbours is the highest triple; two kickers come from the
     * rest. With four of a kind present this test also matches, but getScore prefers the later
     * quad test.
     */
    private GameResult getThreeOfAKind(Card[] inCards)
    {
        List<Card> cards = sortDesc(inCards);
        GameResult result = new GameResult();

        if (inCards == null | inCards.length < 1) {
            return result;
        }

        for (int i = 0; i < inCards.length - 2; i++) {
            if (cards.get(i).getNumber() == cards.get(i + 1).getNumber() &&
                    cards.get(i + 1).getNumber() == cards.get(i + 2).getNumber()) {

                result.setHighScore(THREE_OF_A_KIND);
                result.setLowScore1(cards.get(i).getNumber());

                result.setCards(new Card[3]);
                result.getCards()[0] = cards.get(i);
                result.getCards()[1] = cards.get(i + 1);
                result.getCards()[2] = cards.get(i + 2);

                cards.remove(i);
                cards.remove(i);
                cards.remove(i);

                setKickers(cards, result, 2);

                break;
            }
        }

        return result;
    }

    /**
     * The first equal neighbours in the sorted list form the highest pair, and three kickers are
     * taken from the rest.
     */
    private GameResult getPair(Card[] inCards)
    {
        List<Card> cards = sortDesc(inCards);
        GameResult result = new GameResult();

        if (inCards == null | inCards.length < 1) {
            return result;
        }

        for (int i = 0; i < inCards.length - 1; i++) {
            if (cards.get(i).getNumber() == cards.get(i + 1).getNumber()) {
                result.setHighScore(PAIR);
                result.setLowScore1(cards.get(i).getNumber());

                result.setCards(new Card[2]);
                result.getCards()[0] = cards.get(i);
                result.getCards()[1] = cards.get(i + 1);

                cards.remove(i);
                cards.remove(i);

                setKickers(cards, result, 3);

                break;
            }
        }
        return result;
    }

    /**
     * Card with highest Number - only one Card
     */
    private GameResult getHighCard(Card[] inCards)
    {
        GameResult result = new GameResult();

        if (inCards == null | inCards.length < 1) {
            return result;
        }

        List<Card> cards = sortDesc(inCards);
        result.setHighScore(HIGH_CARD);
        result.setCards(new Card[] {
            cards.get(0)
        });
        result.setLowScore1(cards.get(0).getNumber());
      
        cards.remove(0);
        // The next four highest cards become the kickers.
        setKickers(cards, result, 4);

        return result;
    }

    /**
     * Sets the highscore kickers.
     * 
     * @param cards remaining cards
     * @param result gameResult
     * @param num how many cards are needed.
     */
    private void setKickers(List<Card> cards, GameResult result, int num)
    {
        // Sorting again keeps the kickers from high to low whatever order the caller's list has;
        // an empty list is left as it is.
        if (cards != null && cards.size() > 0)
            cards = sortDesc(cards);

        // Fills at most num of the four kicker slots. Slots past the available cards are set to
        // null, and slots from num onward are left untouched.
        for (int i = 0; i < result.getKickers().length && i < num; i++) {
            if (cards.size() > i)
                result.getKickers()[i] = cards.get(i);
            else
                result.getKickers()[i] = null;
        }
    }
    
    /**
     * Copies the cards into a new list, so the caller's array keeps its order.
     */
    private List<Card> sortDesc(Card[] inCards){
        List<Card> cards = new ArrayList<Card>(7);
        // sort cards high to low
        for (Card card : inCards) {
            cards.add(card);
        }
        return sortDesc(cards);
    }
    
    /**
     * Sorts in place by number only, highest first, and returns the same list. Collections.sort is
     * stable, so cards of equal number keep their input order, and that order decides which
     * duplicate getStreet keeps.
     */
    private List<Card> sortDesc(List<Card> inCards){
        Collections.sort(inCards, new Comparator<Card>() {
            @Override
            public int compare(Card card1, Card card2) {
                int number1 = card1.getNumber();
                int number2 = card2.getNumber();
                return number2 - number1;
            }
        });
        return inCards;
    }

}
