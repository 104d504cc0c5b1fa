package com.elnetia.poffline.drawables;

import com.elnetia.poffline.TextureManager;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * The money POT displayed on the game table
 * 
 */
public class Pot implements IRenderable, Serializable
{
	private static final long serialVersionUID = 1L;
	/** position of POT on the table */
	private float posX = 0.575f;
	/** position of POT on the table */
	private float posY = 0.525f;
	/** the current amount of money on the table (sum) */
	private int money = 0;
	
	private Label labelPot = new Label("Pot", 0f, 0f);
	private Label labelMoney = new Label("", 0f, 0f);
	
	public Pot()
    {
        super();
        // use that color for the POT fields
        labelMoney.setArgb(Label.argbDefault2);
    }

	public void render(GL10 gl, TextureManager texMan)
	{	
        // The text is rebuilt every frame from money, so setMoney needs no extra refresh.
        labelMoney.setText("$" + money);
        
        // move down 
        gl.glTranslatef(0.125f, Label.labelHeight, 0f);
        
        // draw "POT" label
        labelPot.render(gl, texMan);
        
        // move down
        gl.glTranslatef(0f, Label.labelHeight, 0f);
        
        // draw number
        labelMoney.render(gl, texMan);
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
	
	public int getMoney()
	{
		return money;
	}
	
	public void setMoney(int money)
	{
		this.money = money;
	}
}
