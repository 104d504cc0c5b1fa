/*
 * Seat for the person at the device. render adds a one-time hint toast when both hole cards are
 * face-down but shown. getNextAction puts an ActionChoise panel on the renderer and blocks the
 * game thread, polling every 50 ms until an allowed action is picked, the game stops, or a new
 * game starts. It then turns the choice into action and raise.
 */
package com.elnetia.poffline.player;

import android.widget.Toast;

import com.elnetia.poffline.GLSurfaceViewTouch;
import com.elnetia.poffline.PGame;
import com.elnetia.poffline.PofflineActivity;
import com.elnetia.poffline.Putils;
import com.elnetia.poffline.R;
import com.elnetia.poffline.TextureManager;
import com.elnetia.poffline.drawables.ActionChoise;
import com.elnetia.poffline.drawables.Board;

import java.util.HashSet;

import javax.microedition.khronos.opengles.GL10;

public class PlayerHuman extends Player {
    private static final long serialVersionUID = 1L;

    /**
     * view is transient, so after deserialization it must be restored with setView before
     * getNextAction is called, which dereferences it.
     */
    private transient GLSurfaceViewTouch view;
    /**
     * cardHintShown is serialized with the player, so a restored player does not show the hint
     * again.
     */
    private boolean cardHintShown = false;

    public PlayerHuman(String name, int money, float posX, float posY, GLSurfaceViewTouch view, int facenr) {
        super(name, money, posX, posY, facenr);
        this.view = view;
    }

    public PlayerHuman(String name, int money, GLSurfaceViewTouch view, int facenr) {
        super(name, money, facenr);
        this.view = view;
    }

    @Override
    public void render(GL10 gl, TextureManager textureManager) {
        super.render(gl, textureManager);
        
        if (
                getCard1() != null && getCard1().isHidden() && getCard1().isVisible() && 
                getCard2() != null && getCard2().isHidden() && getCard2().isVisible() &&
                !cardHintShown
           ) 
        {
            // The flag is set before the toast is posted so that later frames do not queue it
            // again, and runOnUiThread moves the Toast call off the rendering thread.
            if (view != null && view.getContext() instanceof PofflineActivity) {
                this.cardHintShown = true;
                final PofflineActivity activity = (PofflineActivity) view.getContext();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(
                                view.getContext(), 
                                activity.getString(R.string.hint_cards), 
                                PGame.longWait
                        ).show();
                    }
                });
            }
        }
    }

    @Override
    public PAction getNextAction(int callAmount, Board board,
            HashSet<PAction> possibleActions, PGame game) {
        // The panel suggests the smaller of the stack and the amount still owed, and caps any
        // choice at the whole stack.
        final ActionChoise actionChoise = new ActionChoise(0.5f, 0.25f, Math.min(money,
                callAmount - call), money, this.view, possibleActions);

        this.view.getMyRenderer().addRenderable(actionChoise);
        game.repaint();

        boolean viewShown = false;
        try {
            // viewShown is read once, so if the view is not shown, the loop ends only when the
            // game thread is told to stop.
            viewShown = (view != null && view.isShown());

            while (!game.getStopThread() && (!viewShown ||
                    (!possibleActions.contains(actionChoise.getReturnAction()))
                     && game.getState() != PGame.GameState.NEWGAME)) {
                game.sleep(50L, false);
            }
        } finally {
            // The panel is removed even when waiting ends by stopping or by an exception.
            if (view != null && view.getMyRenderer() != null) {
                this.view.getMyRenderer().removeRenderable(actionChoise);
                // a panel left without an answer (new game) must not stay touchable
                actionChoise.unregisterAll(this.view);
            }
        }
        // On stop, NONE is returned and the stored action and raise stay as they were.
        if (game.getStopThread()) return PAction.NONE;

        Putils.Log_d(PGame.class.toString(), "PlayerHuman: p2");

        raise = 0;

        PAction returnAction = actionChoise.getReturnAction();

        if (returnAction.equals(PAction.RAISE)) {
            // The raise counts only the part above the call. For example, choosing 1000 when 600
            // is due and 200 is already in gives 1000 - 400 = 600.
            raise = actionChoise.getAmount() - (callAmount - this.call);
        }
        if (returnAction.equals(PAction.ALLIN)) {
            raise = this.money;
        }

        setAction(returnAction);
        return returnAction;
    }


    public GLSurfaceViewTouch getView() {
        return view;
    }

    /**
     * This must be called again after deserialization, since view is transient.
     */
    public void setView(GLSurfaceViewTouch view) {
        this.view = view;
    }

}
