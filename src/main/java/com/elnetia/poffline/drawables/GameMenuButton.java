package com.elnetia.poffline.drawables;

import com.elnetia.poffline.GLSurfaceViewTouch;
import com.elnetia.poffline.IButtonAction;
import com.elnetia.poffline.PofflineActivity;
import com.elnetia.poffline.Putils;

/**
 * MENU BUTTON
 * 
 */
public class GameMenuButton extends GLButton {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new "MENU button"
     * @param posX the x position of the button
     * @param posY the y position
     * @param view the opengl surface
     * @param activity the activity
     */
    public GameMenuButton(float posX, float posY, final GLSurfaceViewTouch view, final PofflineActivity activity) {
        // Size, font offsets and scale are fixed for the "Menu" label.
        super("Menu", posX, posY, 0.32f, 0.26f, 55, 50, 1.3f);

        setAction(new IButtonAction() {
            private static final long serialVersionUID = 1L;

            public void action() {
                Putils.Log_v("MenuButton", "button pressed");
                // MenuBox.Show ignores repeated presses while a menu is already open.
                MenuBox.Show(activity, view);
            }
        });

        // The button registers itself with the view, so creating one makes it touchable at once.
        view.addTouchable(this);
    }
}
