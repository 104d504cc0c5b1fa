package com.elnetia.poffline.drawables;

import com.elnetia.poffline.PGame;
import com.elnetia.poffline.TextureManager;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Displays the big round title text in the middle of the screen.<br>
 * e.g. preflop, flop, turn, river
 * 
 */
public class RoundTitle implements IRenderable, Serializable
{
	private static final long serialVersionUID = 1L;
	/** width of the big title text rendering */
	public static float width = 0.9f;
	/** height of the big title text rendering */
	public static float height = 0.6f;
	
	/** Quad we use to render the text */
	private Quad quad = new Quad(width, height, true);
	
	/** x position */
	protected float posX = 0.5f;
	/** y position */
	protected float posY = 0.5f;
	/** the text we want to display */
	protected String text = "";
	/** the time in ms when the big text was requested (System.currentTimeMillis() called on activation) */
	protected long activateTime = 0;
	/** flag indicating if the text shall be visible at all */
	protected boolean visible = false;
	/** time / duration in ms how long the title text shall be visible (PGame.normalWait for normal) */
	protected int waitTime = PGame.normalWait;
	
	public RoundTitle()
	{
	}

	@Override
	public void render(GL10 gl, TextureManager texMan)
	{
		if (!visible)
			return;
		
		// The title hides itself on the first render after waitTime ms. A title that is never
		// rendered stays visible.
		if ((System.currentTimeMillis() - activateTime) > waitTime)
		{
			visible = false;
			return;
		}
		
		// 0 length in case of null text (avoid nullptr exc)
		int length = text == null ? 0 : text.length();
		
		gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // do not render empty strings
		if ( text != null && text.length() > 0 )
		{
			// The font x offset shrinks 5 per character to roughly centre the text. Example:
			// "Flop" gives 120 - 20 = 100, and texts over 24 characters get a negative offset.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texMan.getLabelManager().getLabel(text, 200, 0, 255, 255, 120 - length*5, 50, 0.5f, 255, 255, 255, gl));
			quad.draw(gl);
		}
		
        gl.glDisable(GL10.GL_BLEND);
	}
	
	public void show(String text)
	{
		show(text, PGame.normalWait);
	}
	
	public void show(String text, int waitTime)
	{
		// A new call restarts the timer and replaces any title still showing.
		this.waitTime = waitTime;
		this.text = text;
		this.activateTime = System.currentTimeMillis();
		visible = true;
	}
	
	public float getPosX()
	{
		return posX;
	}
	
	public void setPosX(float posX)
	{
		this.posX = posX;
	}
	
	public float getPosY()
	{
		return posY;
	}
	
	public void setPosY(float posY)
	{
		this.posY = posY;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public long getActivateTime()
	{
		return activateTime;
	}

	public void setActivateTime(long activateTime)
	{
		this.activateTime = activateTime;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
