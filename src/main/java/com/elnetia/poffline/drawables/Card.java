/*
 * Models a playing card as a suit and a number plus display flags. A face-up card is drawn as two
 * stacked quads, suit sign then number; a hidden one is drawn as a single double-height back. With
 * visible false nothing is drawn. Equality and hash code use only suit and number, so a card
 * matches itself whether hidden, shown or highlighted.
 */
package com.elnetia.poffline.drawables;

import com.elnetia.poffline.TextureManager;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class Card implements IRenderable, Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Read when each Card's quads are built, so setWidth/setHeight affect only cards created
	 * afterwards, while render reads height on every call for its offsets.
	 */
	private static float width = 0.1f;
	private static float height = 0.07f;
	
	
	private Quad quad = new Quad(width, height, true);
	/**
	 * Twice the height, so the back covers the area of both the suit quad and the number quad.
	 */
	private Quad quadHidden = new Quad(width, height * 2f, true);
	
	public enum CardColor {
		HEARTS, SPADES, DIAMONDS, CLUBS; 
	}
	
	private CardColor color;
	private int number;
	private boolean hidden;
	private boolean visible;
	private boolean highlight = false; 
	public static final int NUM_ASS = 12; 
	public static final int NUM_KING = 11;
	public static final int NUM_QUEEN = 10;
	public static final int NUM_KNAVE = 9;
	/**
	 * Gap between neighbouring cards; Board adds it to getWidth for each step along its row.
	 */
	public static float spacer = 0.0075f;
	protected float posX = 0f;
	protected float posY = 0f;
	
	public Card(final CardColor color, final int number, final boolean hidden, final boolean visible) {
		super();
		this.color = color;
		this.number = number;
		this.hidden = hidden;
		this.visible = visible;
	}
	
	public Card(final CardColor color, final int number, final boolean hidden) {
		this(color, number, hidden, true);
	}

	@Override
	public void render(final GL10 gl, final TextureManager tex) {
		if (!this.visible) {
			return;
		}
		if (this.hidden) {
			tex.bindTextureCardBack();
			this.quadHidden.draw(gl);
		} else {
			// Highlight tints the face by colour (1, 0.5, 1) through modulate mode. The colour is
			// reset to white after drawing, but blending is left enabled.
			if (this.isHighlight()) {
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glColor4f(1f, 0.5f, 1f, 1f);
			}
			//render color sign (spade, club, ..)
			gl.glTranslatef(0f, height / 2f, 0f);
			// The suit sign is drawn half a height above the card's origin and the number half a
			// height below; the final half-height step returns the matrix to where it began.
			tex.bindTextureCardColor(this.color);
			this.quad.draw(gl);
			//render label
			gl.glTranslatef(0f, -height, 0f);
			tex.bindTextureNumber(this.number, this.color);
			this.quad.draw(gl);
			gl.glTranslatef(0f, height / 2f, 0f);
			if (this.isHighlight()) {
				gl.glColor4f(1f, 1f, 1f, 1f);
			}
		}
	}
	
	public boolean isHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public static float getWidth() {
		return width;
	}

	public static void setWidth(float width) {
		Card.width = width;
	}

	public static float getHeight() {
		return height;
	}

	public static void setHeight(float height) {
		Card.height = height;
	}
	
	public CardColor getColor() {
		return color;
	}

	public void setColor(CardColor color) {
		this.color = color;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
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

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isHighlight() {
		return this.highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}
	
	/**
	 * Combines only suit and number, consistent with equals, so display flags never affect hash
	 * lookups.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((color == null) ? 0 : color.hashCode());
		result = prime * result + number;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Card))
			return false;
		Card other = (Card) obj;
		if (color != other.color)
			return false;
		if (number != other.number)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// Short form such as "HEARTS:12".
		return "" + this.color + ":" + this.number;
	}
	
	public String toStringDetail() {
		return "Card [color=" + color + ", number=" + number + ", hidden="
				+ hidden + ", visible=" + visible + "]";
	}
}
