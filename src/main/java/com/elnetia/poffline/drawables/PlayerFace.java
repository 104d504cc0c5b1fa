package com.elnetia.poffline.drawables;

import com.elnetia.poffline.TextureManager;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a player face on the screen
 * 
 */
    public class PlayerFace implements IRenderable, Serializable
    {
        private static final long serialVersionUID = 1L;
        /**
         * These are mutable statics read once when each quad is created, so changing them later
         * only affects faces built afterwards.
         */
        public static float width = 0.15f;
        public static float height = 0.15f;

        private Quad quad = new Quad(width, height, true);

        /** x position of face in range 0..1 */
        protected float posX = 0;

        /** y position of face in range 0..1 (from top, not OpenGL bottom!) */
        protected float posY = 0;

        protected int playerNum;

        public PlayerFace(int playerNum)
        {
            this.playerNum = playerNum;
        }

        public void render(GL10 gl, TextureManager texMan)
        {
            // The player's texture is bound by the texture manager. Position comes from the
            // caller's GL transform.
            texMan.bindTexturePlayerSmiley(playerNum);
            quad.draw(gl);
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
    }
