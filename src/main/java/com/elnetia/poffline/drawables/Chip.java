/*
 * Draws a chip and animates it toward a jittered target. setTargetPos picks a target near the
 * given point with Gaussian noise and starts a 300 ms linear move. Each updatePos call places the
 * chip according to the elapsed time, moving it from its start position to the target until the
 * target is reached. setPosX/setPosY set both the drawn position and the start of the next move.
 */
package com.elnetia.poffline.drawables;

import android.graphics.PointF;

import com.elnetia.poffline.TextureManager;

import java.io.Serializable;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Chip implements IRenderable, Serializable {
	
	private static final long serialVersionUID = 1L;
	protected static transient Random random = new Random();
	private static float width = 0.05f;
	private static float height = 0.05f;
	private Quad quad = new Quad(width, height, true);
	protected float posX = .5f;
	protected float posY = .5f;
	protected float oriPosX = 0.5f;
	protected float oriPosY = 0.5f;
	private float targetX = .5f;
	private float targetY = .5f;
	private float abbrv = 0.02f;
	private long targetSetTime = 0l;
	private long duration = 300l;
	private boolean reached = true;
	
	public Chip() {
		super();		
	}
	
	@Override
	public void render(GL10 gl, TextureManager tex) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		tex.bindTextureChipRed();
		this.quad.draw(gl);
		gl.glDisable(GL10.GL_BLEND);
	}

	public void setTargetPos(final float x, final float y, final float yFactor) {
		// The noise has standard deviation 0.02 in x and 0.02 × yFactor in y, so a yFactor of 0
		// puts the target exactly on y.
		this.targetX = x + (float)Chip.random.nextGaussian() * this.abbrv;
		this.targetY = y + (float)Chip.random.nextGaussian() * (this.abbrv * yFactor);
		this.targetSetTime = System.currentTimeMillis();
		this.reached = false;
	}
	
	public void updatePos() {
		if (this.reached) {
			return;
		}
		// Fraction of the 300 ms elapsed, capped at 1: 150 ms gives 0.5, halfway. From 300 ms on
		// the chip sits exactly on the target, the distance is 0 and reached is set.
		final float factor = Math.min(1f, (System.currentTimeMillis() - this.targetSetTime) / (float)this.duration);
		this.posX = this.oriPosX  + factor * (this.targetX - this.oriPosX); 
		this.posY = this.oriPosY  + factor * (this.targetY - this.oriPosY);
		final float length = PointF.length(this.posX - this.targetX, this.posY - this.targetY);
		if (length < 0.0001) {
			this.reached = true;
		}
	}
	
	public float getPosX() {
		return posX;
	}
	/**
	 * Also moves the animation start. A finished move does not update that start, so the next move
	 * begins from the last value set here, not from the previous target.
	 */
	public void setPosX(float posX) {
		this.posX = posX;
		this.oriPosX = posX;
	}
	public float getPosY() {
		return posY;
	}
	public void setPosY(float posY) {
		this.posY = posY;
		this.oriPosY = posY;
	}
	
	public float getTargetX() {
		return this.targetX;
	}
	
	public void setTargetX(final float targetX) {
		this.targetX = targetX;
	}
	
	public float getTargetY() {
		return this.targetY;
	}
	
	public void setTargetY(final float targetY) {
		this.targetY = targetY;
	}	
}
