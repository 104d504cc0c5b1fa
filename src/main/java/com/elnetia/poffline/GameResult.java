/*
 * Holds one evaluated poker hand: a category code from GameEvaluator, up to three rank scores, the
 * scoring cards and up to four kickers. GameEvaluator fills it through the setters and through the
 * kicker array returned by getKickers. compareTo and substract rank two results by category, then
 * by rank, then by the first differing kicker. equals and hashCode use the same scores and kicker
 * numbers but ignore the scoring cards and suits.
 */
package com.elnetia.poffline;

import com.elnetia.poffline.drawables.Card;

import java.util.Arrays;

/**
 * POJO class for holding highscore values and orders.
 *
 */
public class GameResult implements Comparable<GameResult>
{
    /**
     * Category code, one of GameEvaluator's constants, or 0 when no hand was found.
     */
    private int       highScore;
    /**
     * Main rank of the hand, such as the pair, the triple or the street's top number. lowScore2
     * holds the second rank, such as the lower pair or the full house pair.
     */
    private int       lowScore1;
    private int       lowScore2;
	private int lowScore3;

    /**
     * Scoring cards. The default constructor starts with five empty slots, and the evaluator
     * replaces that array with one sized to the hand.
     */
    private Card[]                              cards;
        
    /**
     * Four kicker slots ordered from high to low, filled in place through getKickers; unused slots
     * stay null.
     */
    private final Card[] kickers = new Card[4];
    
    public GameResult()
    {
        super();
        highScore = 0;
        lowScore1 = 0;
        lowScore2 = 0;
        lowScore3 = 0;                
        cards = new Card[5];
    }

    /**
     * Kickers are not taken here and start empty.
     */
    public GameResult(int highScore, 
                      int lowScore1, 
                      int lowScore2, 
                      int lowScore3, Card[] cards)
    {
        super();
        this.highScore = highScore;
        this.lowScore1 = lowScore1;
        this.lowScore2 = lowScore2;
        this.lowScore3 = lowScore3;
        this.cards = cards;
    }

    public int getHighScore()
    {
        return highScore;
    }

    public void setHighScore(int highScore)
    {
        this.highScore = highScore;
    }

    public int getLowScore1()
    {
        return lowScore1;
    }

    public void setLowScore1(int lowScore1)
    {
        this.lowScore1 = lowScore1;
    }

    public int getLowScore2()
    {
        return lowScore2;
    }

    public void setLowScore2(int lowScore2)
    {
        this.lowScore2 = lowScore2;
    }

    public int getLowScore3()
    {
        return lowScore3;
    }

    public void setLowScore3(int lowScore3)
    {
        this.lowScore3 = lowScore3;
    }

    public Card[] getCards()
    {
        return cards;
    }

    public void setCards(Card[] cards)
    {
        this.cards = cards;
    }

    /**
     * Returns the internal array itself, so writes into it change this result.
     */
    public Card[] getKickers()
    {
        return kickers;
    }
    
    @Override
    public String toString()
    {
        return "GameResult [highScore=" + getHighscoreName(highScore) + "(" + highScore + ")" + 
                ", lowScore1=" + lowScore1 + 
                ", lowScore2=" + lowScore2 + 
                ", lowScore3=" + lowScore3 +
                ", kickers=" + Arrays.toString(kickers) + 
                "], cards=" + Arrays.toString(cards) + "]";
    }
    
    /**
     * Names the category and the main rank. Numbers below the jack are the card value minus 2, so
     * lowScore1 5 gives "(7)", and NUM_ASS gives "Ace". Category 0 gives the fallback name with no
     * rank.
     */
    public String toName(){
        String ret = getHighscoreName(highScore);
        if(highScore > 0){
            String addParen = "";
            if(lowScore1 < Card.NUM_KNAVE){
                // number cards start at 2
                addParen = Integer.toString(lowScore1 + 2);
            }else{
                switch(lowScore1){
                    case Card.NUM_KNAVE:
                        addParen = "Jack";
                        break;
                    case Card.NUM_QUEEN:
                        addParen = "Queen";
                        break;
                    case Card.NUM_KING:
                        addParen = "King";
                        break;
                    case Card.NUM_ASS:
                        addParen = "Ace";
                        break;
                }
            }
            ret += " ("+addParen+")";
        }
        return ret;
    }
    
    /**
     * Uses the same fields as equals, and kickers only by number, so equal results get equal
     * hashes.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + highScore;
        result = prime * result + lowScore1;
        result = prime * result + lowScore2;
        result = prime * result + lowScore3;
        
        for(int i = 0; i < kickers.length; i++)
            if(kickers[i] !=  null)
                result = prime * result + kickers[i].getNumber();
        
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof GameResult))
            return false;
        
        GameResult other = (GameResult) obj;
        if (highScore != other.highScore)
            return false;
        if (lowScore1 != other.lowScore1)
            return false;
        if (lowScore2 != other.lowScore2)
            return false;
        if (lowScore3 != other.lowScore3)
            return false;
        
        // Kickers match only by number. A slot that is null on one side and not on the other makes
        // the results unequal.
        for(int i = 0; i < kickers.length; i++)
            if(kickers[i] !=  null && other.getKickers()[i] != null){
                if(kickers[i].getNumber() != other.getKickers()[i].getNumber())
                    return false;
            }else if(kickers[i] !=  other.getKickers()[i])
                return false;      
        
        return true;
    }
    
    @Override
    public int compareTo(GameResult o)
    {
    	// Maps the float difference to -1, 0 or 1.
    	return (int)Math.signum(this.substract(o));
    }
    
    /**
     * Weighted difference of the scores; positive if this result is better.
     *   
     * @param oppGameResult result to compare with
     * @return the weighted difference
     */
    public float substract(GameResult oppGameResult){
    	// Each score weighs a thirteenth of the one before, so it outweighs everything after it:
    	// a lowScore1 gap of 1 is worth 1/13, more than the largest lowScore2 gap of 12/169.
    	float ret = highScore - oppGameResult.getHighScore()
                +(lowScore1 - oppGameResult.getLowScore1())/13f
                +(lowScore2 - oppGameResult.getLowScore2())/13f/13f
                +(lowScore3 - oppGameResult.getLowScore3())/13f/13f/13f;
    	
    	// Check Kickers if nothing else found
    	if(ret == 0){
	    	// Kicker differences are scaled to 0.001 so they only break ties, and slots that are
	    	// null on either side are skipped. Example: equal pairs with kickers K, 9 against K, 7
	    	// give +0.001 from the second slot.
	    	for(int i = 0; i < kickers.length; i++){
	    		if(kickers[i] != null && oppGameResult.kickers[i] != null && kickers[i].getNumber() != oppGameResult.kickers[i].getNumber()){
	    			ret=ret+Math.signum(kickers[i].getNumber() - oppGameResult.kickers[i].getNumber())*0.001f;
	    			break; // break after first non equal element
	    		}
	    	}
    	}
    	return ret;
    }
    
    /**
     * Any code without a case, 0 included, gets the fallback name.
     */
    private String getHighscoreName(int highscore){
        String ret = "Lonely Winner";
        switch(highscore){
            case GameEvaluator.FLUSH: ret="Flush"; break;
            case GameEvaluator.FOUR_OF_A_KIND: ret="Four of a kind"; break;
            case GameEvaluator.FULL_HOUSE: ret="Full House"; break;            
            case GameEvaluator.HIGH_CARD: ret="High card"; break;
            case GameEvaluator.PAIR: ret="Pair"; break;
            case GameEvaluator.ROYAL_FLUSH: ret="Royal Flush"; break;
            case GameEvaluator.STRAIGHT_FLUSH: ret="Straight Flush"; break;
            case GameEvaluator.STREET: ret="Straight"; break;
            case GameEvaluator.THREE_OF_A_KIND: ret="Three of a kind"; break;
            case GameEvaluator.TWO_PAIRS: ret="Two pairs"; break;
        }
        return ret;
    }
    
}
