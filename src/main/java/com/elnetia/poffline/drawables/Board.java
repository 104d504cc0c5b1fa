/*
 * Holds five cards and draws them as a horizontal row centred on the third card. The constructor
 * fills the row with face-up hearts numbered 1 to 5, which are reached and changed through
 * getCards.
 */
package com.elnetia.poffline.drawables;

import com.elnetia.poffline.TextureManager;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class Board implements IRenderable, Serializable {
	
	private static final long serialVersionUID = 1L;
	float posX = .35f;
	float posY = .525f;
	protected final Card[] cards;
	
	public Board() {
		super();
		this.cards = new Card[5];
		for (int i = 0; i < 5; i++) {
			cards[i] = new Card(Card.CardColor.HEARTS, i+1, false);
		}		
	}
	
	public void render(final GL10 gl, final TextureManager tex) {
		// Shifts left by two card steps (2 × 0.1 + 2 × 0.0075 = 0.215 with the default sizes), so
		// the third card is drawn at the current origin. Each card then advances one step, which
		// leaves the matrix 0.3225 right of where it started.
		gl.glTranslatef(- (Card.getWidth()*2f + Card.spacer*2f) , 0f, 0f);
		for (int i = 0; i < 5; i++) {
			cards[i].render(gl, tex);
			gl.glTranslatef(Card.getWidth() + Card.spacer, 0f, 0f);
		}
	}

	/**
	 * Counts cards that are both visible and face up; three revealed cards with two still hidden
	 * gives 3.
	 */
	public int getCardsVisible() {
		int result = 0;
		if (this.cards != null && this.cards.length > 0) {
			for (Card card : this.cards) {
				if (card.isVisible() && !card.isHidden()) {
					result++;
				}				
			}
		}
		return result;
	}
	
	public float getPosX() {
		return posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}
	
	public Card[] getCards() {
		return cards;
	}
}
