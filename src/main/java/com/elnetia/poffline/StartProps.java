package com.elnetia.poffline;

import com.elnetia.poffline.drawables.Card;

import java.util.HashMap;

/**
 * A class to query win / loose start props of two cards.
 * 
 */
public class StartProps {

	/**
	 * Capacity 169 matches the number of distinct starting hands: 13 pairs plus 78 suited and 78
	 * offsuit rank pairs.
	 */
	private static final HashMap<String, WinSplitLoose> propMap 
		= new HashMap<String, WinSplitLoose>(169);

	static {

		String props = StartProbsString.probs;

		// The string ends with "\n", and split drops the trailing empty piece, so no blank line
		// reaches the parser.
		String[] propsLines = props.split("\n");

		for (String oneLine : propsLines) {
			String[] propOneLine = oneLine.split("\t");

			WinSplitLoose winSplitLoose = new WinSplitLoose(
									Float.parseFloat(propOneLine[1]),
									Float.parseFloat(propOneLine[2]),
									Float.parseFloat(propOneLine[3]));

			// A repeated key would silently overwrite the earlier entry.
			propMap.put(propOneLine[0], winSplitLoose);
		}
	}

	/**
	 * Get win, split and loose probability of two cards.
	 * 
	 * @param card1 the first card
	 * @param card2 the second card
	 * 
	 * @return the win, split and loose probabilities of the two cards
	 *         or <code>null</code>
	 */
	public static WinSplitLoose getWinSplitLoose(Card card1, Card card2) {

		String keyCancat1 = card2string(card1) + card2string(card2);
		String keyCancat2 = card2string(card2) + card2string(card1);
		
		// now we need to sort the concatenation of the cards
		String key;
		// The higher card goes first to match the table keys. Pairs give the same key either way.
		if (card1.getNumber() >= card2.getNumber())
			key = keyCancat1;
		else
			key = keyCancat2;
		
		WinSplitLoose hashResultNoCardColor = propMap.get(key);
		WinSplitLoose hashResultCardColor = null;
		
		// check also for both cards the same color
		if (card1.getColor() == card2.getColor()) {
			// Pairs have no "s" entry, so for them this lookup finds nothing and the plain entry
			// is returned.
			hashResultCardColor = propMap.get(key + "s");
			// take the suited entry if there is no plain one or it has a higher win value
			if (hashResultNoCardColor == null
					|| (hashResultCardColor != null
						&& hashResultCardColor.getWin() > hashResultNoCardColor.getWin())) {
				return hashResultCardColor;
			}
		}
		
		// Null only for a key missing from the table.
		return hashResultNoCardColor;
	}
	
	/**
	 * getNumber() is taken as a rank index where 0 is a deuce. Adding 2 gives the face value, e.g.
	 * 5 gives "7", and 8 to 12 become T, J, Q, K, A. Other values fall through as a number such as
	 * "15" and then miss the map.
	 */
	private static String card2string(Card card) {
		String ret  = "";
		
		ret += "" + (card.getNumber() + 2);
		
		if (card.getNumber() == 8) {
			// T
			ret = "T";	
		} else if (card.getNumber() == Card.NUM_KNAVE) {
			// J		
			ret = "J";
		} else if (card.getNumber() == Card.NUM_QUEEN) {
			// Q		
			ret = "Q";
		} else if (card.getNumber() == Card.NUM_KING) {
			// K
			ret = "K";
		} else if (card.getNumber() == Card.NUM_ASS) {
			// A
			ret = "A";			
		}
		
		return ret;
	}
	
	/**
	 * The fields hold percentages from 0 to 100, not fractions.
	 */
	public static class WinSplitLoose {
		private float win;
		private float split;
		private float loose;

		public WinSplitLoose(float win, float split, float loose) {
			super();
			this.win = win;
			this.split = split;
			this.loose = loose;
		}

		public float getWin() {
			return win;
		}

		public void setWin(float win) {
			this.win = win;
		}

		public float getSplit() {
			return split;
		}

		public void setSplit(float split) {
			this.split = split;
		}

		public float getLoose() {
			return loose;
		}

		public void setLoose(float loose) {
			this.loose = loose;
		}

		@Override
		public String toString() {
			return "WinSplitLoose [win=" + win + ", split=" + split + ", loose="
					+ loose + "]";
		}
	}
}
