package com.elnetia.poffline;

import android.app.Activity;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.elnetia.poffline.drawables.GameMenuButton;
import com.elnetia.poffline.drawables.MenuBox;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import standin.AnalyticsTracker;

/**
 * The game's only activity: the GL table with its Menu button, one human against five computer
 * players or two humans on one device.
 */
public class PofflineActivity extends Activity {
    private static final String TAG = PofflineActivity.class.toString();
    private static final String KEY_GAME = "game";

    private AnalyticsTracker tracker;
    private GLSurfaceViewTouch view;
    private PGame game;
    /** Kept here, since the view holds its touchables only weakly. */
    private GameMenuButton menuButton;
    private PopupWindow openWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // first, since PGame's constructor already tracks
        tracker = new AnalyticsTracker();

        view = new GLSurfaceViewTouch(this);
        final PGame restored = restoreGame(savedInstanceState);
        // A fresh game has six seats, one of them human.
        game = restored != null ? restored : new PGame(6, 1, view);
        PRenderer renderer = new PRenderer(this, game);
        view.setRenderer(renderer);
        view.setMyRenderer(renderer);
        setContentView(view);

        menuButton = new GameMenuButton(0.1f, 0.03f, view, this);
        renderer.addRenderable(menuButton);

        // posted, so that the view has its window when the menu shows or a human is asked to act
        view.post(new Runnable() {
            public void run() {
                // alreadyShown is static, so once shown in this process the menu is not shown
                // again when the activity is made anew without a saved game.
                if (restored != null)
                    restored.initGameAfterRestore(view);
                else if (!MenuBox.alreadyShown.get())
                    MenuBox.Show(PofflineActivity.this, view);
            }
        });
    }

    /**
     * A running game is kept as bytes, so a game that does not serialize (two humans: their
     * show-cards controls hold the view) is not kept and the app does not fail later.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A game not yet started is not kept; a new one is made when the activity comes back.
        if (!game.isGameStarted())
            return;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(game);
            out.close();
            outState.putByteArray(KEY_GAME, bytes.toByteArray());
        } catch (IOException e) {
            Putils.Log_e(TAG, "game not kept: " + e.getMessage());
        }
    }

    private PGame restoreGame(Bundle savedInstanceState) {
        byte[] saved = savedInstanceState == null ? null : savedInstanceState.getByteArray(KEY_GAME);
        if (saved == null)
            return null;
        try {
            // Bytes that do not read back as a PGame give null, and a new game starts.
            return (PGame) new ObjectInputStream(new ByteArrayInputStream(saved)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            Putils.Log_e(TAG, "game not restored: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The game thread is paused before the GL view stops drawing it; on resume the game goes
        // on first too.
        game.pauseGame();
        view.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        game.resumeGame();
        view.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        game.destroyGame();
        // A popup still showing when the activity goes would leak its window.
        if (openWindow != null)
            openWindow.dismiss();
    }

    /** Closes the open menu, if there is one; else leaves the app. */
    @Override
    public void onBackPressed() {
        if (openWindow != null && openWindow.isShowing()) {
            openWindow.dismiss();
            // Cleared, so the next Back leaves the app.
            openWindow = null;
        } else
            super.onBackPressed();
    }

    /** Starts the running game over; its thread deals anew with the number of humans just chosen. */
    public void newGame() {
        game.setState(PGame.GameState.NEWGAME);
    }

    public AnalyticsTracker getTracker() {
        return tracker;
    }

    public PGame getGame() {
        return game;
    }

    public void setOpenWindow(PopupWindow openWindow) {
        this.openWindow = openWindow;
    }
}
