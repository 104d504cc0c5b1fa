package com.elnetia.poffline;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.elnetia.poffline.drawables.Bubble;
import com.elnetia.poffline.drawables.Chip;
import com.elnetia.poffline.drawables.IRenderable;
import com.elnetia.poffline.drawables.Quad;
import com.elnetia.poffline.player.Player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the game on the GL thread. Both axes are in units of the viewport height with y growing
 * down, so an object at posX, posY (fractions of the viewport) is drawn at (posX * vpRatio, posY).
 */
public class PRenderer implements GLSurfaceView.Renderer {

    private final Context context;
    private final PGame game;
    /** Drawn over the table; the game thread adds and removes them while the GL thread draws. */
    private final List<IRenderable> renderables = new CopyOnWriteArrayList<IRenderable>();

    private TextureManager textureManager;
    private Quad tableQuad;
    /**
     * Volatile, since the getters may be read off the GL thread that writes these; 1 keeps the
     * ratio defined before the first surface change.
     */
    private volatile int vpWidth = 1;
    private volatile int vpHeight = 1;
    private volatile float vpRatio = 1f;

    public PRenderer(Context context, PGame game) {
        this.context = context;
        this.game = game;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The GL context may be new here and its old textures gone, so the texture manager is made
        // again.
        textureManager = new TextureManager(gl, context);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        vpWidth = width;
        vpHeight = height;
        vpRatio = (float) width / height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Top 0 and bottom 1 make y grow down; the width is vpRatio, e.g. 800 x 480 gives x from 0
        // to 1.667.
        gl.glOrthof(0f, vpRatio, 1f, 0f, -1f, 1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // Rebuilt on every size change so the table always fills the viewport.
        tableQuad = new Quad(vpRatio, 1f, false);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glLoadIdentity();
        textureManager.bindTextureTable();
        tableQuad.draw(gl);

        // With no depth test, later objects cover earlier ones: the chips over the players, the
        // bubble and the title over the chips.
        draw(gl, game.getBoard());
        draw(gl, game.getPot());
        for (Player player : game.getPlayers())
            draw(gl, player);
        // Iterated under the list's own lock, so code changing the chips must hold the same lock.
        synchronized (game.getChips()) {
            for (Chip chip : game.getChips()) {
                chip.updatePos();
                draw(gl, chip);
            }
        }
        Bubble bubble = game.getBubble();
        bubble.adjustPos();
        draw(gl, bubble);
        draw(gl, game.getRoundTitle());
        for (IRenderable renderable : renderables)
            draw(gl, renderable);
    }

    /** Several render methods leave the matrix moved, so each object starts afresh. */
    private void draw(GL10 gl, IRenderable renderable) {
        gl.glLoadIdentity();
        // x is scaled by vpRatio because the horizontal range runs from 0 to vpRatio, not to 1.
        gl.glTranslatef(renderable.getPosX() * vpRatio, renderable.getPosY(), 0f);
        renderable.render(gl, textureManager);
    }

    public void addRenderable(IRenderable renderable) {
        renderables.add(renderable);
    }

    public void removeRenderable(IRenderable renderable) {
        renderables.remove(renderable);
    }

    public int getVpWidth() {
        return vpWidth;
    }

    public int getVpHeight() {
        return vpHeight;
    }

    public float getVpRatio() {
        return vpRatio;
    }

    /** The viewport covers the whole surface, so touches need no vertical shift. */
    public int getVpHeightOffs() {
        return 0;
    }
}
