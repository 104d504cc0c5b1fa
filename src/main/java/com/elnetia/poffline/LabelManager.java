package com.elnetia.poffline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Makes the textures that show text: one square texture per text and colours, its text in the top
 * fifth. Labels are asked for on every frame, so each is drawn once and then kept; it must be
 * used on the thread that owns the GL context.
 */
public class LabelManager
{
	private static final String TAG = LabelManager.class.toString();

	/** Height of the text band as a share of the texture's height. */
	public static final float labelTexHeight = 0.2f;

	private static final int texSize = 256;
	private static final float textSize = 40f;
	private static final float outlineWidth = 4f;
	/** Text position and stretch for labels that do not give their own. */
	private static final int defaultXOffs = 4;
	/**
	 * With text size 40, a baseline at 48 keeps the letters inside the band of 0.2 * 256 = 51
	 * pixels.
	 */
	private static final int defaultYOffs = 48;
	private static final float defaultXScale = 0.8f;
	/** Textures kept at most; the one asked for least recently is deleted first. */
	private static final int maxLabels = 128;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Map<String, Integer> labels;

	public LabelManager(final GL10 gl, Context ctx)
	{
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		// Access order (the third argument true) makes get() move a label to the end, so the
		// eldest entry is always the one asked for least recently.
		labels = new LinkedHashMap<String, Integer>(maxLabels, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
				// Runs after each put, so it fires at the 129th label; the GL texture is deleted
				// before its entry goes, else it would stay allocated with no name kept.
				if (size() <= maxLabels)
					return false;
				gl.glDeleteTextures(1, new int[] { eldest.getValue() }, 0);
				return true;
			}
		};
	}

	/**
	 * The texture for text in colour (a, r, g, b), outlined in the opaque colour (r2, g2, b2).
	 */
	public int getLabel(String text, int a, int r, int g, int b, int r2, int g2, int b2, GL10 gl)
	{
		return getLabel(text, a, r, g, b, defaultXOffs, defaultYOffs, defaultXScale, r2, g2, b2, gl);
	}

	/**
	 * The texture for text in colour (a, r, g, b), outlined in the opaque colour (r2, g2, b2); xOffs
	 * is the text's left edge and yOffs its baseline in pixels of the 256-pixel texture, xScale
	 * stretches it across.
	 */
	public int getLabel(String text, int a, int r, int g, int b, int xOffs, int yOffs, float xScale,
			int r2, int g2, int b2, GL10 gl)
	{
		// The key holds every drawing parameter, so the same text in another colour or place gets
		// its own texture, e.g. "Fold|255,255,255,255|4,48,0.8|0,0,0".
		String key = text + "|" + a + "," + r + "," + g + "," + b + "|" + xOffs + "," + yOffs + "," + xScale
				+ "|" + r2 + "," + g2 + "," + b2;
		Integer texName = labels.get(key);
		if (texName == null) {
			texName = makeLabel(text, a, r, g, b, xOffs, yOffs, xScale, r2, g2, b2, gl);
			labels.put(key, texName);
			Putils.Log_v(TAG, "label texture " + texName + ": " + text);
		}
		return texName;
	}

	private int makeLabel(String text, int a, int r, int g, int b, int xOffs, int yOffs, float xScale,
			int r2, int g2, int b2, GL10 gl)
	{
		Bitmap bitmap = Bitmap.createBitmap(texSize, texSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The paint is shared by all labels, so stretch, style and colour are set anew for each
		// one.
		paint.setTextScaleX(xScale);

		// the outline first, the text over it
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(outlineWidth);
		paint.setARGB(255, r2, g2, b2);
		// The fill drawn next covers the inner half of the 4-pixel stroke, leaving an outline
		// about 2 pixels wide.
		canvas.drawText(text, xOffs, yOffs, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setARGB(a, r, g, b);
		canvas.drawText(text, xOffs, yOffs, paint);

		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already copied the pixels to GL, so the bitmap is not needed after it.
		bitmap.recycle();
		return textures[0];
	}
}
