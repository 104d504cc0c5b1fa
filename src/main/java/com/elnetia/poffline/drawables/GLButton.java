package com.elnetia.poffline.drawables;

import android.graphics.RectF;

import com.elnetia.poffline.GLSurfaceViewTouch;
import com.elnetia.poffline.IButtonAction;
import com.elnetia.poffline.ITouchObject;
import com.elnetia.poffline.LabelManager;
import com.elnetia.poffline.Putils;
import com.elnetia.poffline.TextureManager;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL Button
 * 
 */
public class GLButton implements IRenderable, ITouchObject, Serializable {
    private static final long serialVersionUID = 1L;

    public static final String TAG = GLButton.class.toString();

    /**
     * Milliseconds the pressed colour stays before render resets it.
     */
    public static final int activeVisible = 250;
    public static final int argbDefault[] = new int[] { 180, 255, 38, 200 };
    /**
     * Colours are {alpha, red, green, blue} and are passed in that order to LabelManager.getLabel.
     * argb holds a reference to one of these shared arrays, so mutating it changes every button.
     */
    public static final int argbActive[] = new int[] { 180, 150, 20, 120 };

    protected String text;
    protected float width = 0.25f;
    protected float height = 0.25f;
    public float labelHeight = LabelManager.labelTexHeight * height;
    public float labelWidth = width;
    protected float posX = 0;
    protected float posY = 0;
    /** font ARGB color */
    protected int[] argb = argbDefault;
    /** font x offset for label rendering */
    protected int xOffs;
    /** font y offset for label rendering */
    protected int yOffs;
    /** font size scaling */
    protected float xScale;
    /** optionally we can tweak the button hit area to the middle of the label */
    protected float xSubOffs;
    /** optionally we can tweak the button hit area to the middle of the label */
    protected float ySubOffs;

    private long pressedTime = 0;
    private boolean showActive = false;
    private IButtonAction action = null;
    private RectF rect;

    private Quad labelQuad;

    /**
     * Creates a new button
     * 
     * @param text
     *            the text to show
     * @param posX
     *            the x position (0..1)
     * @param posY
     *            the y position (0..1) from bottom
     * @param width
     *            button width (1 is fullscreen)
     * @param height
     *            button height (1 is fullscreen)
     * @param xOffs
     *            font offset x for label rendering
     * @param yOffs
     *            font offset y for label rendering
     * @param xScale
     *            font size scaling for label rendering
     */
    public GLButton(String text, float posX, float posY, float width, float height, int xOffs, int yOffs, float xScale) {
        // The hit area gets no extra sub-offset.
        this(text, posX, posY, width, height, xOffs, yOffs, xScale, 0f, 0f);
    }
    
    /**
     * Creates a new button
     * 
     * @param text
     *            the text to show
     * @param posX
     *            the x position (0..1)
     * @param posY
     *            the y position (0..1) from bottom
     * @param width
     *            button width (1 is fullscreen)
     * @param height
     *            button height (1 is fullscreen)
     * @param xOffs
     *            font offset x for label rendering
     * @param yOffs
     *            font offset y for label rendering
     * @param xScale
     *            font size scaling for label rendering
     * @param xSubOffs
     *            optional supplementary x offset for the hit area
     * @param ySubOffs
     *            optional supplementary y offset for the hit area
     */
    public GLButton(String text, float posX, float posY, float width, float height, int xOffs, int yOffs, float xScale, float xSubOffs, float ySubOffs) {
        this.text = text;
        this.width = width;
        this.height = height;
        this.xOffs = xOffs;
        this.yOffs = yOffs;
        this.xSubOffs = xSubOffs;
        this.ySubOffs = ySubOffs;
        this.xScale = xScale;
        
        labelHeight = LabelManager.labelTexHeight * height;
        labelWidth = width;
        
        this.posX = posX;
        // posY is stored shifted to the label's vertical centre, while rect uses the unshifted
        // argument. Example: posY 0.5, height 0.25 and labelHeight 0.1 store 0.5 + 0.125 - 0.05 =
        // 0.575.
        this.posY = posY + height / 2 - labelHeight / 2;
        
        labelQuad = new Quad(width, height, true);
        rect = new RectF(posX - width / 2, posY - height / 2, posX + width / 2, posY + height / 2);
    }

    /**
     * Creates a new button
     * 
     * @param text
     *            the text to show
     * @param posX
     *            the x position (0..1)
     * @param posY
     *            the y position (0..1) from bottom
     * @param width
     *            button width (1 is fullscreen)
     * @param height
     *            button height (1 is fullscreen)
     */
    public GLButton(String text, float posX, float posY, float width, float height) {
        // Default font offsets 16/50 and scale 0.85 are used when no label tuning is given.
        this(text, posX, posY, width, height, 16, 50, 0.85f);
    }

    /**
     * callback on button press, executes the action
     */
    public void onButtonPressed() {
        Putils.Log_v(TAG, text + ": pressed");
        if (action != null) {
            action.action();
        }
    }

    /**
     * Hit test in normalized 0..1 coordinates: raw pixels are divided by the viewport size first,
     * then the sub-offsets are added. For a vpRatio above 1 the x and y sub-offsets and the
     * label width shrink by 1/vpRatio; for one below 1 only the label height is scaled, by
     * vpRatio.
     */
    public boolean processEvent(float x, float y, int vpWidth, int vpHeight, float vpRatio, final GLSurfaceViewTouch view) {
        x = x / vpWidth;
        y = y / vpHeight;
        x += xSubOffs * (vpRatio > 1 ? 1 / vpRatio : 1);
        y += ySubOffs * (vpRatio > 1 ? 1 / vpRatio : 1);

        float lw = labelWidth * (vpRatio > 1 ? 1 / vpRatio : 1);
        float lh = labelHeight * (vpRatio < 1 ? vpRatio : 1);

        // The hit area is rebuilt on every event and covers one label height, from posY - 2*lh up
        // to posY - lh, not the button rect from the constructor or setters. Example: posY 0.5 and
        // lh 0.05 give a vertical range of 0.4..0.45.
        rect = new RectF(posX - lw / 2, posY - 2 * lh, posX + lw / 2, posY - lh);

        // A hit sets the active colour and timestamp before the action runs, so the pressed colour
        // shows even if the action opens a popup.
        if (rect.contains(x, y)) {
            showActive = true;
            view.requestRender();
            pressedTime = System.currentTimeMillis();

            argb = argbActive;

            onButtonPressed();

            // switch back to inactive color after ms
            view.postDelayed(new Runnable() {
                public void run() {
                    view.requestRender();
                }
            }, activeVisible + 2);

            return true;
        }
        return false;
    }

    public void render(GL10 gl, TextureManager texMan) {
        // check color
        if (showActive && System.currentTimeMillis() - pressedTime > activeVisible) {
            showActive = false;
            argb = argbDefault;
        }

        LabelManager l = texMan.getLabelManager();
        gl.glBindTexture(GL10.GL_TEXTURE_2D, l.getLabel(text, argb[0], argb[1], argb[2], argb[3], xOffs, yOffs, xScale, 255, 255, 255, gl));
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        labelQuad.draw(gl);
        gl.glDisable(GL10.GL_BLEND);
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
        rect = new RectF(posX - width / 2, posY - height / 2, posX + width / 2, posY + height / 2);
    }

    public float getPosY() {
        return posY;
    }

    /**
     * The same shift as the constructor, using the current height and labelHeight. The rect uses
     * the unshifted argument.
     */
    public void setPosY(float posY) {
        this.posY = posY + height / 2 - labelHeight / 2;
        rect = new RectF(posX - width / 2, posY - height / 2, posX + width / 2, posY + height / 2);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int[] getArgb() {
        return argb;
    }

    public void setArgb(int[] argb) {
        this.argb = argb;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Changing width or height does not rebuild labelQuad, rect or the label size.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(float labelHeight) {
        this.labelHeight = labelHeight;
    }

    public float getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(float labelWidth) {
        this.labelWidth = labelWidth;
    }

    public Quad getLabelQuad() {
        return labelQuad;
    }

    public void setLabelQuad(Quad labelQuad) {
        this.labelQuad = labelQuad;
    }

    public float getxSubOffs() {
        return xSubOffs;
    }

    public void setxSubOffs(float xSubOffs) {
        this.xSubOffs = xSubOffs;
    }

    public float getySubOffs() {
        return ySubOffs;
    }

    public void setySubOffs(float ySubOffs) {
        this.ySubOffs = ySubOffs;
    }

    public IButtonAction getAction() {
        return action;
    }

    public void setAction(IButtonAction action) {
        this.action = action;
    }

    public int getxOffs() {
        return xOffs;
    }

    public void setxOffs(int xOffs) {
        this.xOffs = xOffs;
    }

    public int getyOffs() {
        return yOffs;
    }

    public void setyOffs(int yOffs) {
        this.yOffs = yOffs;
    }
}
