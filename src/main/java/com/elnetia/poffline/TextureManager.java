/*
 * Loads every bitmap the card table draws into OpenGL ES texture objects once, inside the
 * constructor, and keeps their ids so drawing code can later select one with a single bind call.
 * Each bind method looks up a stored id for the table, chip, suit, card number, card back, bubble
 * or player portrait and binds it to GL_TEXTURE_2D on the GL10 handle saved at construction.
 * loadTexture does the per-image work: it creates an id, sets filtering and wrapping, decodes the
 * resource, uploads it and frees the bitmap. The constructor issues GL calls, so it has to run
 * while that GL context is current. A LabelManager built with the same GL handle and context is
 * handed out through getLabelManager.
 */
package com.elnetia.poffline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.elnetia.poffline.drawables.Card;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager 
{	
	/**
	 * Slot numbers 0 to 5 match the cases in bindTexturePlayerSmiley; any other value falls back
	 * to the first portrait there.
	 */
	public final static int PLAYERNUM_PLAYER1 = 0;
	public final static int PLAYERNUM_PLAYER2 = 1;
	public final static int PLAYERNUM_PLAYER3 = 2;
	public final static int PLAYERNUM_PLAYER4 = 3;
	public final static int PLAYERNUM_PLAYER5 = 4;
	public final static int PLAYERNUM_PLAYER6 = 5;

	/**
	 * Kept so the bind methods need no GL argument; every later bind goes to this same handle.
	 */
	private GL10 gl;
	
	/**
	 * Each id stays 0 until the constructor loads it, and 0 names GL's default texture rather than
	 * an uploaded image.
	 */
	private int idTable = 0;
	private int idHeart = 0;
	private int idSpade = 0;
	private int idClub = 0;
	private int idDiamond = 0;
	private int idBack = 0;
	private int idPlayer1 = 0;
	private int idPlayer2 = 0;
	private int idPlayer3 = 0;
	private int idPlayer4 = 0;
	private int idPlayer5 = 0;
	private int idPlayer6 = 0;
	private int idChipRed = 0;
	/**
	 * Index 0 holds card value 2 and index 12 holds value 14, so index = value - 2; the red array
	 * uses the same layout.
	 */
	private int[] idNumbersBlack = new int[13];
	private int[] idNumbersRed = new int[13];
	/**
	 * Six bubble textures, picked modulo 6 by bindTextureBubble.
	 */
	private int[] idBubbles = new int[6];

	private LabelManager labelManager;

	
	public TextureManager(GL10 gl, Context ctx)
	{
		// needed later to bind the textures
		this.gl = gl;

		// Built before the textures, with the same GL handle and context.
		labelManager = new LabelManager(gl, ctx);
		
		// store ids for textures
		idTable = loadTexture(gl, ctx, R.drawable.table);
		idHeart = loadTexture(gl, ctx, R.drawable.cardheart);
		idSpade = loadTexture(gl, ctx, R.drawable.cardspade);
		idClub = loadTexture(gl, ctx, R.drawable.cardclub);
		idDiamond = loadTexture(gl, ctx, R.drawable.carddiamond);
		idBack = loadTexture(gl, ctx, R.drawable.cardback);
		idPlayer1 = loadTexture(gl, ctx, R.drawable.playerplayer1);
		idPlayer2 = loadTexture(gl, ctx, R.drawable.playergeorge);
		idPlayer3 = loadTexture(gl, ctx, R.drawable.playerjohn);
		idPlayer4 = loadTexture(gl, ctx, R.drawable.playerhenry);
		idPlayer5 = loadTexture(gl, ctx, R.drawable.playerlulu);
		idPlayer6 = loadTexture(gl, ctx, R.drawable.playerjeff);
		idChipRed = loadTexture(gl, ctx, R.drawable.chipred);
		
		idBubbles[0] = loadTexture(gl, ctx, R.drawable.bubble1);
		idBubbles[1] = loadTexture(gl, ctx, R.drawable.bubble2);
		idBubbles[2] = loadTexture(gl, ctx, R.drawable.bubble3);
		idBubbles[3] = loadTexture(gl, ctx, R.drawable.bubble4);
		idBubbles[4] = loadTexture(gl, ctx, R.drawable.bubble5);
		idBubbles[5] = loadTexture(gl, ctx, R.drawable.bubble6);
		
		// For example a card of value 10 lands at index 8 and loads cardnumb10.
		idNumbersBlack[0] = loadTexture(gl, ctx, R.drawable.cardnumb2);
		idNumbersBlack[1] = loadTexture(gl, ctx, R.drawable.cardnumb3);
		idNumbersBlack[2] = loadTexture(gl, ctx, R.drawable.cardnumb4);
		idNumbersBlack[3] = loadTexture(gl, ctx, R.drawable.cardnumb5);
		idNumbersBlack[4] = loadTexture(gl, ctx, R.drawable.cardnumb6);
		idNumbersBlack[5] = loadTexture(gl, ctx, R.drawable.cardnumb7);
		idNumbersBlack[6] = loadTexture(gl, ctx, R.drawable.cardnumb8);
		idNumbersBlack[7] = loadTexture(gl, ctx, R.drawable.cardnumb9);
		idNumbersBlack[8] = loadTexture(gl, ctx, R.drawable.cardnumb10);
		idNumbersBlack[9] = loadTexture(gl, ctx, R.drawable.cardnumb11);
		idNumbersBlack[10] = loadTexture(gl, ctx, R.drawable.cardnumb12);
		idNumbersBlack[11] = loadTexture(gl, ctx, R.drawable.cardnumb13);
		idNumbersBlack[12] = loadTexture(gl, ctx, R.drawable.cardnumb14);

		idNumbersRed[0] = loadTexture(gl, ctx, R.drawable.cardnumr2);
		idNumbersRed[1] = loadTexture(gl, ctx, R.drawable.cardnumr3);
		idNumbersRed[2] = loadTexture(gl, ctx, R.drawable.cardnumr4);
		idNumbersRed[3] = loadTexture(gl, ctx, R.drawable.cardnumr5);
		idNumbersRed[4] = loadTexture(gl, ctx, R.drawable.cardnumr6);
		idNumbersRed[5] = loadTexture(gl, ctx, R.drawable.cardnumr7);
		idNumbersRed[6] = loadTexture(gl, ctx, R.drawable.cardnumr8);
		idNumbersRed[7] = loadTexture(gl, ctx, R.drawable.cardnumr9);
		idNumbersRed[8] = loadTexture(gl, ctx, R.drawable.cardnumr10);
		idNumbersRed[9] = loadTexture(gl, ctx, R.drawable.cardnumr11);
		idNumbersRed[10] = loadTexture(gl, ctx, R.drawable.cardnumr12);
		idNumbersRed[11] = loadTexture(gl, ctx, R.drawable.cardnumr13);
		idNumbersRed[12] = loadTexture(gl, ctx, R.drawable.cardnumr14);
	}

	
	public void bindTextureBubble(int numBubble)
	{
		// The remainder wraps counts past five, e.g. 7 binds index 1 (bubble2); a negative
		// argument gives a negative remainder and throws ArrayIndexOutOfBoundsException.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, idBubbles[numBubble%6]);
	}
	
	
	public void bindTextureTable() 
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, idTable);
	}

	
	public void bindTextureChipRed()
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, idChipRed);
	}
	
	public void bindTextureCardColor(Card.CardColor cardColor)
	{
		// Starts at 0, so a colour none of the four cases matches binds the default texture.
		int idTex = 0;
		
		switch(cardColor)
		{
			case HEARTS:
				idTex = idHeart;
				break;
			case SPADES:
				idTex = idSpade;
				break;
			case DIAMONDS:
				idTex = idDiamond;
				break;
			case CLUBS:
				idTex = idClub;
				break;
		}
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, idTex);
	}
	
	/**
	 * number is an array index, not a card value: 0 to 12, e.g. 8 selects the texture for value
	 * 10; hearts and diamonds use the red set, every other colour the black set.
	 */
	public void bindTextureNumber(int number, Card.CardColor color)
	{
		int idTex;
		
		if(color.equals(Card.CardColor.HEARTS) || color.equals(Card.CardColor.DIAMONDS))
			idTex = idNumbersRed[number];
		else
			idTex = idNumbersBlack[number];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, idTex);
	}

	public void bindTextureCardBack()
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, idBack);
	}
	

	// player drawing
	public void bindTexturePlayerSmiley(int playerNum)
	{
		// Out-of-range numbers bind the first portrait instead of leaving the previous texture
		// bound.
		switch(playerNum)
		{
			case PLAYERNUM_PLAYER1:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, idPlayer1);
				break;
			case PLAYERNUM_PLAYER2:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, idPlayer2);
				break;
			case PLAYERNUM_PLAYER3:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, idPlayer3);
				break;
			case PLAYERNUM_PLAYER4:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, idPlayer4);
				break;
			case PLAYERNUM_PLAYER5:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, idPlayer5);
				break;
			case PLAYERNUM_PLAYER6:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, idPlayer6);
				break;
			default:
				gl.glBindTexture(GL10.GL_TEXTURE_2D, idPlayer1);
				break;
		}
	}
	
	/**
	 * Returns a fresh id for one drawable; on return that texture is still bound to GL_TEXTURE_2D,
	 * so callers wanting another must bind it themselves.
	 */
	public int loadTexture(GL10 gl, Context context, int resource) 
	{
        int[] textures = new int[1];

        //generate a texture id
        gl.glGenTextures(1, textures, 0); 
        int curTexId = textures[0];        

        // Binding first makes the parameter calls and the upload below apply to this new texture.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, curTexId);        //bind texture path
      
        // set the filters
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
                           GL10.GL_TEXTURE_MIN_FILTER,
                           GL10.GL_LINEAR);
        // Only level 0 is uploaded, so the minifying filter above must be non-mipmap or the
        // texture would be incomplete.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
                           GL10.GL_TEXTURE_MAG_FILTER,
                           GL10.GL_LINEAR);

        // repeating strategy
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
                           GL10.GL_TEXTURE_WRAP_S, 
                           GL10.GL_CLAMP_TO_EDGE);
        // Clamping stops linear filtering from blending in texels from the opposite edge; the
        // GL_REPLACE env mode set next is texture-unit state, not per-texture, and makes texel
        // colours replace the current vertex colour.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, 
                           GL10.GL_TEXTURE_WRAP_T, 
                           GL10.GL_CLAMP_TO_EDGE);

        // Set the texture blended mode to replace
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, 
                     GL10.GL_TEXTURE_ENV_MODE,
                     GL10.GL_REPLACE);
      
        InputStream is = context.getResources().openRawResource(resource);
        Bitmap bitmap;

        try
        {
            // The finally block closes the stream whether decoding returns or throws; once
            // texImage2D has copied the pixels into GL, the bitmap is recycled to free its memory.
            bitmap = BitmapFactory.decodeStream(is);
        }
        finally 
        {                            
            // A failure while closing is ignored, since decoding is already finished by then.
            try 
            {
                 is.close();
            } 
            catch(IOException e) 
            {}
        }
                                                
        // Load/use the bitmap as the texture
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D,
                           0, bitmap, 0);
        
        // recycle 
        bitmap.recycle();
 
        // return the textures ID
        return curTexId; 
    }	
	
	/**
	 * Returns the instance created in the constructor; no new one is made per call.
	 */
	public LabelManager getLabelManager()
	{
		return labelManager;
	}
}
