package com.elnetia.poffline.drawables;

import com.elnetia.poffline.TextureManager;

import javax.microedition.khronos.opengles.GL10;

public interface IRenderable
{
	/** x position of object in range 0..1 */
	public float getPosX();

	/** y position of object in range 0..1 (from top, not OpenGL bottom!) */
	public float getPosY();

	/** rendering method to show the object (OpenGL context, texture manager given as parameter) */
	public void render(GL10 gl, TextureManager texMan);
}
