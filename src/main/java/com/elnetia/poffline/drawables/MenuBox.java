/*
 * Opens the popup menu over the GL surface, one at a time. Show returns at once while the active
 * flag is set, then inflates the menu layout into a PopupWindow, wires its six buttons and
 * registers the window with the activity. The actual show is posted to the UI thread. Every button
 * ends by dismissing the popup. The dismiss override clears active and sets alreadyShown, so the
 * menu can be opened again.
 */
package com.elnetia.poffline.drawables;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elnetia.poffline.AboutBox;
import com.elnetia.poffline.GLSurfaceViewTouch;
import com.elnetia.poffline.PofflineActivity;
import com.elnetia.poffline.Putils;
import com.elnetia.poffline.R;
import com.elnetia.poffline.TermsBox;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Displays the Popup-Menu.
 * 
 */
public class MenuBox
{
    /** mutex to not show more than one MenuBox at a time */
    public static final AtomicBoolean active = new AtomicBoolean(false);

    /** true if menu was already displayed */
    public static final AtomicBoolean alreadyShown = new AtomicBoolean(false);

    /**
     * Only one menu at a time: the flag set here stays set until the popup is dismissed or its
     * posted show fails.
     */
    public static void Show(final PofflineActivity activity, final GLSurfaceViewTouch view)
    {
        if (active.get())
            return;
        active.set(true);

        activity.getTracker().trackPageView("/MenuBox");

        // The layout is inflated without a parent, so the WRAP_CONTENT sizes passed to the
        // PopupWindow decide the size.
        LayoutInflater layoutInflater = (LayoutInflater) view.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup, null);
        // Overriding dismiss puts the flag release on every close path, whether it comes from a
        // menu button or from any other caller of dismiss.
        final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        {
            @Override
            public void dismiss()
            {
                active.set(false);
                alreadyShown.set(true);
                super.dismiss();
            }
        };

        // set actions
        Button btnNewGame1Player = popupView.findViewById(R.id.newGame1Player);
        btnNewGame1Player.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // The player count is set before either branch below, so it applies both to a
                // first start and to a restart.
                activity.getTracker().trackEvent("Menu", "Button", "New Game", 1); // 1 for 1 player
                activity.getGame().setNumHumanPlayers(1);

                // startGame is used only while no game has started yet; after that a new game goes
                // through the activity.
                if (!activity.getGame().isGameStarted())
                    activity.getGame().startGame();
                else
                    activity.newGame();

                popupWindow.dismiss();
            }
        });

        Button btnNewGame2Player = popupView.findViewById(R.id.newGame2Player);
        btnNewGame2Player.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                activity.getTracker().trackEvent("Menu", "Button", "New Game", 2); // 2 players
                activity.getGame().setNumHumanPlayers(2);

                if (!activity.getGame().isGameStarted())
                    activity.getGame().startGame();
                else
                    activity.newGame();

                popupWindow.dismiss();
            }
        });

        Button btnAbout = popupView.findViewById(R.id.about);
        btnAbout.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                AboutBox.Show(activity);
                popupWindow.dismiss();
            }
        });

        Button btnTerms = popupView.findViewById(R.id.terms);
        btnTerms.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                TermsBox.Show(activity);
                popupWindow.dismiss();
            }
        });

        Button btnExit = popupView.findViewById(R.id.exit);
        btnExit.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                activity.getTracker().trackEvent("Menu", "Button", "Exit", 0);
                // The activity's open window is cleared before the back action runs, and the popup
                // is dismissed afterwards, which also resets the active flag.
                activity.setOpenWindow(null);
                activity.onBackPressed();
                popupWindow.dismiss();
            }
        });

        Button btnClose = popupView.findViewById(R.id.close);
        btnClose.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });

        // The window is registered with the activity before it is actually shown; the catch below
        // undoes this if showing fails.
        activity.setOpenWindow(popupWindow);
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // The show is posted to the UI thread and may fail if the view is not attached
                    // yet; the menu is then released, so it can be opened again.
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                } catch (Exception e)
                {
                    Putils.Log_e("MenuBox", "error showing menu box: " + e.getMessage());
                    // alreadyShown is left unchanged here because dismiss never ran.
                    active.set(false);
                    activity.setOpenWindow(null);
                }
            }
        });
    }
}
