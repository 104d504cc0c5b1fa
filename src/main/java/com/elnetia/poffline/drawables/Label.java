/*
 * Draws a fixed text as a texture on a centered 0.25 by 0.25 quad. Each render asks the texture
 * manager's LabelManager for a texture of the current text in the current color, binds it and
 * draws the quad with alpha blending. The position is only stored for the IRenderable getters, and
 * render does not translate by it.
 */
package com.elnetia.poffline.drawables;

import com.elnetia.poffline.LabelManager;
import com.elnetia.poffline.TextureManager;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Displays a text as an unalterable Label (Texture based)
 * 
 */
    public class Label implements IRenderable, Serializable
    {
        private static final long serialVersionUID = 1L;
        /**
         * Quad size in the same units as the positions, so the label takes a quarter of the width.
         */
        protected static final float quadHeight = 0.25f;
        protected static final float quadWidth = 0.25f;
        /**
         * Height of one text line on the quad; Pot translates by this between its two labels to
         * stack them.
         */
        public static final float labelHeight = LabelManager.labelTexHeight * quadHeight;
        public static final float labelWidth = quadWidth;
        public static final int argbDefault[] = new int[] { 180, 0, 0, 255 };
        /**
         * Used by Pot for the money amount.
         */
        public static final int argbDefault2[] = new int[] { 180, 70, 70, 255 };
        public static final int argbActive[] = new int[] { 180, 255, 0, 0 };

        /** x position of Label in range 0..1 */
        protected float posX = 0;

        /** y position of Label in range 0..1 (from top, not OpenGL bottom!) */
        protected float posY = 0;

        /**
         * Passed to getLabel unchanged on every render, so a setText shows on the next frame.
         */
        protected String text = "";
        /** font ARGB color */
        protected int[] argb = argbDefault;

        private Quad labelQuad = new Quad(quadWidth, quadHeight, true);

        public Label(String text, float x, float y)
        {
            this.text = text;
            posX = x;
            posY = y;
        }

        /**
         * Blending is enabled only around this draw so that the label texture's alpha shows
         * through, then it is switched off again so later draws are not blended.
         */
        public void render(GL10 gl, TextureManager texMan)
        {
            LabelManager l = texMan.getLabelManager();
            gl.glBindTexture(GL10.GL_TEXTURE_2D, l.getLabel(text, argb[0], argb[1], argb[2], argb[3], 255, 255, 255, gl));
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            labelQuad.draw(gl);
            gl.glDisable(GL10.GL_BLEND);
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

        public int[] getArgb()
        {
            return argb;
        }

        /**
         * Stores the array reference itself, so changing one of the shared static color arrays
         * changes every label that uses it.
         */
        public void setArgb(int[] argb)
        {
            this.argb = argb;
        }
        
        
    }
