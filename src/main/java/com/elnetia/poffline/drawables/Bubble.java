package com.elnetia.poffline.drawables;

import com.elnetia.poffline.TextureManager;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class Bubble implements IRenderable, Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Read when each Bubble's quads are built, so a later change affects only bubbles created
	 * afterwards.
	 */
	public static float width = 0.5f;
	public static float height = 0.5f;
	
	private Quad quad = new Quad(width, height, true);
	private Quad quadText = new Quad(width, height / 1.5f, true);
	
	protected float posX = 0.5f;
	protected float posY = 0.5f;
	protected int bubbleNum = 5;
	protected String text1 = "call";
	protected String text2 = "and raise 2000";
	/**
	 * Time of the last show call in milliseconds; render measures the 1500 ms display window from
	 * it.
	 */
	protected long activateTime = 0l;
	protected boolean visible = false;

	
	@Override
	public void render(GL10 gl, TextureManager tex) {
		if (!this.visible) {
			return;
		}		
		// Expiry is checked only during render, so visible stays true until a frame is drawn after
		// the 1500 ms window.
		final long dTime = System.currentTimeMillis() - this.activateTime;
		if (dTime > 1500l) {
			this.visible = false;
			return;
		}
		float textBubbleOffsX = 0.127f;
		float textBubbleOffsY = 0f;
		// Vertical text offset for each bubble number; any number outside 0 to 5 uses -0.06.
		switch (bubbleNum) {
			case 0:
				textBubbleOffsY = 0.120000005f;
				break;
			case 1:
				textBubbleOffsY = 0.14f;
				break;
			case 2:
				textBubbleOffsY = 0.21000001f;
				break;
			case 3:
				textBubbleOffsY = 0.19f;
				break;
			case 4:
				textBubbleOffsY = 0.19f;
				break;
			case 5:
				textBubbleOffsY = 0.11f;
				break;
			default:
				textBubbleOffsY = -0.06f;
				break;
		}
		int maxLen = 0;
		if (this.text1 != null) {
			maxLen = this.text1.length();
		}
		// A second line shifts the first line by -0.03 in y and counts toward the widest line.
		if (this.text2 != null && this.text2.length() > 0) {
			textBubbleOffsY -= .03f;
			if (this.text2.length() > maxLen) {
				maxLen = this.text2.length();
			} 
		}
		// Shifts the text left 0.0075 per character of the longer line. With "call" and "and raise
		// 2000" (14 characters), x is 0.127 − 0.105 = 0.022; for bubble 5, y is 0.11 − 0.03 =
		// 0.08.
		textBubbleOffsX = textBubbleOffsX - maxLen * 0.0075f;
		
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		tex.bindTextureBubble(bubbleNum);
		this.quad.draw(gl);
		if (this.text1 != null && this.text1.length() > 0) {
			// These translations are not undone before returning, so the matrix ends offset by the
			// text position, plus 0.07 more when a second line was drawn.
			gl.glTranslatef(textBubbleOffsX, textBubbleOffsY, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 
					tex.getLabelManager().getLabel(this.text1, 0, 255, 255, 255, 50, 50, 0.5f, 0, 0, 0, gl));
			this.quadText.draw(gl);
		}
		if (this.text2 != null && this.text2.length() > 0) {
			gl.glTranslatef(0, 0.07f, 0f);
			gl.glBindTexture(GL10.GL_TEXTURE_2D,
					tex.getLabelManager().getLabel(this.text2, 0, 255, 255, 255, 50, 50, 0.5f, 0, 0, 0, gl));
			this.quadText.draw(gl);
		}
		gl.glDisable(GL10.GL_BLEND);
	}

	/**
	 * Sets the position to 0.5, 0.5 plus an offset chosen by bubbleNum; numbers outside 0 to 5
	 * keep 0.5, 0.5. show does not call this, so the position follows bubbleNum only after it
	 * runs.
	 */
	public void adjustPos() {
		float offsX = 0f;
		float offsY = 0f;
		switch (this.bubbleNum) {
			case 0: 
				offsX = -0.025f;
				offsY = 0.0f;
				break;
			case 1: 
				offsX = -0.25f;
				offsY = -0.0f;
				break;
			case 2: 
				offsX = -0.27f;
				offsY = -0.09f;
				break;
			case 3: 
				offsX = -0.08f;
				offsY = -0.2f;
				break;				
			case 4: 
				offsX = 0.12f;
				offsY = -0.1f;
				break;
			case 5: 
				offsX = 0.11f;
				offsY = 0.0f;
				break;				
		}	
		this.setPosX(0.5f + offsX);
		this.setPosY(0.5f + offsY);
	}

	/**
	 * Restarts the 1500 ms window even if the bubble is already showing.
	 */
	public void show(final String text1, final String text2, final int bubbleNum) {
		this.setText1(text1);
		this.setText2(text2);
		this.setBubbleNum(bubbleNum);
		this.setActivateTime(System.currentTimeMillis());
		this.setVisible(true);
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

	public int getBubbleNum() {
		return bubbleNum;
	}

	public void setBubbleNum(int bubbleNum) {
		this.bubbleNum = bubbleNum;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}

	public long getActivateTime() {
		return activateTime;
	}

	public void setActivateTime(long activateTime) {
		this.activateTime = activateTime;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
