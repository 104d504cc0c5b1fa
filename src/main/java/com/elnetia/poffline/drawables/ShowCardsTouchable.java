/*
 * Makes a player's cards a touch target that toggles them between hidden and shown. The object is
 * a GLButton with no text, placed relative to the player's position, and its constructor registers
 * it with the view. A tap while the cards are hidden asks for confirmation in a dialog on the UI
 * thread and reveals both cards only on OK. A tap while they are shown hides them at once. render
 * draws nothing, so the object only acts through the touch path.
 */
package com.elnetia.poffline.drawables;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elnetia.poffline.GLSurfaceViewTouch;
import com.elnetia.poffline.IButtonAction;
import com.elnetia.poffline.PofflineActivity;
import com.elnetia.poffline.Putils;
import com.elnetia.poffline.TextureManager;
import com.elnetia.poffline.player.Player;

import javax.microedition.khronos.opengles.GL10;

public class ShowCardsTouchable extends GLButton {
    private static final long serialVersionUID = 1L;
    private static final String TAG = ShowCardsTouchable.class.toString();
    
    /**
     * The hit test in GLButton.processEvent uses labelWidth, which is set to the width 0.225, and
     * labelHeight, which is LabelManager.labelTexHeight times 0.6. It tests them around a posY
     * shifted up by half the height (0.3) minus half of labelHeight. The font offsets and scale go
     * unused, since render is overridden.
     */
    public ShowCardsTouchable(final Player player, final GLSurfaceViewTouch view, final PofflineActivity activity) {
        super("", 
                player.getPosX() - 0.0635f,
                player.getPosY() + 0.06f,
                0.225f,
                0.6f,
                0, 0, 1f);
        
        setAction(new IButtonAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void action() {
                // The state is read only from card1; card2 is always set together with it, so both
                // are expected to match.
                Putils.Log_v(TAG, "cards pressed for player " + player.getName());
                // we show the cards on the first button press and hide
                // them on the second touch
                
                if (!player.getCard1().isVisible())
                    return; // not visible, don't do anything
                
                // now check hidden flag:
                if (player.getCard1().isHidden())
                {
                    // they are hidden: ask if we are ready to show them:
                    activity.runOnUiThread(new Runnable() {
                        // The dialog is built and shown inside runOnUiThread because Android
                        // dialogs must be created on the UI thread.
                        @Override
                        public void run() {
                            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                            b.setTitle("Show cards for " + player.getName() + "?");
                            b.setMessage("Ready for displaying cards?\n(Hide device from other players!)\n\nTab on the cards again to hide them.");
                            
                            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both cards are revealed only on OK; Cancel just closes the
                                    // dialog, and the cards stay hidden.
                                    player.getCard1().setHidden(false);
                                    player.getCard2().setHidden(false);
                                    dialog.dismiss();
                                }
                            });
                            b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            
                            b.create().show();
                        }
                    });
                    return;
                }
                else 
                {
                    // Hiding needs no confirmation, since it reveals nothing.
                    player.getCard1().setHidden(true);
                    player.getCard2().setHidden(true);
                }
            }
        });
        
        // Registration is what makes the view pass touches to this object's processEvent.
        view.addTouchable(this);
    }

    
    /**
     * Nothing is drawn, so GLButton's label and its active-color handling are skipped; the cards
     * themselves are drawn elsewhere.
     */
    @Override
    public void render(GL10 gl, TextureManager texMan) {
        return; 
    }
}
