package com.elnetia.poffline;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnetia.poffline.drawables.GLButton;
import com.elnetia.poffline.drawables.MenuBox;
import com.elnetia.poffline.player.Player;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import standin.StandInGL;

/**
 * The app as a user meets it under Robolectric: PofflineActivity started by its controller, the GL
 * thread's part played with the GL stand-in on an 800 x 480 surface, touches sent as ACTION_DOWN.
 */
class Table {
    static final int WIDTH = 800;
    static final int HEIGHT = 480;

    final ActivityController<PofflineActivity> controller;
    final GL10 gl;
    PofflineActivity activity;
    GLSurfaceViewTouch view;

    Table() {
        gl = StandInGL.create();
        // These flags are static and outlive a test, so they are reset before the activity starts;
        // with alreadyShown false the menu opens by itself again.
        MenuBox.alreadyShown.set(false);
        MenuBox.active.set(false);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(PofflineActivity.class).setup();
        attach();
    }

    /** All the money at the table: the players' and the pot. */
    static int money(PGame game) {
        int sum = game.getPot().getMoney();
        for (Player player : game.getPlayers())
            sum += player.getMoney();
        return sum;
    }

    /** Without waits the computer players act at once. */
    static void fastGame() {
        PGame.smallWait = 1;
        PGame.normalWait = 1;
        PGame.longWait = 1;
    }

    private void attach() {
        activity = controller.get();
        // The GL view is taken to be the first child of the content view.
        view = (GLSurfaceViewTouch) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        idle();
        PRenderer renderer = view.getMyRenderer();
        // The test thread plays the GL thread: surface created, then sized, then one frame drawn.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
        frame();
    }

    /** Destroys the activity and makes it anew, with what it saved. */
    void recreate() {
        controller.recreate();
        attach();
    }

    void close() {
        // An activity already destroyed is left alone.
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    void frame() {
        view.getMyRenderer().onDrawFrame(gl);
    }

    /** Runs what waits on the main thread and then what waits on the GL thread, then draws. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        if (view != null) {
            CountDownLatch done = new CountDownLatch(1);
            // The GL queue runs in order, so the latch counts down only after everything queued
            // before it. After 5 seconds the wait ends whether or not it ran.
            view.queueEvent(done::countDown);
            try {
                done.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Again, for what the GL events posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Draws and idles until the condition holds, at most 30 seconds. */
    void await(String what, BooleanSupplier condition) {
        // A wall-clock limit, so a game thread that never reaches the state fails the test instead
        // of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            frame();
            idle();
            try {
                // Gives the game thread time to move between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The buttons that the view takes touches for, in its order. */
    List<GLButton> touchables() {
        List<GLButton> buttons = new ArrayList<>();
        try {
            // Reads the view's private list by name; renaming the field breaks this. Entries whose
            // referent is gone are skipped.
            Field field = GLSurfaceViewTouch.class.getDeclaredField("buttonList");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<WeakReference<ITouchObject>> list = (List<WeakReference<ITouchObject>>) field.get(view);
            // Holding the list's lock keeps other code that locks it from changing it during the
            // copy.
            synchronized (list) {
                for (WeakReference<ITouchObject> ref : list)
                    if (ref.get() instanceof GLButton)
                        buttons.add((GLButton) ref.get());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return buttons;
    }

    /** The first touchable button that shows the text, or null. */
    GLButton button(String text) {
        for (GLButton button : touchables())
            if (text.equals(button.getText()))
                return button;
        return null;
    }

    /** Waits for a button with the text and touches it. */
    void tap(String text) {
        await("button " + text, () -> button(text) != null);
        tap(button(text));
    }

    /** Touches the middle of the button's hit area. */
    void tap(GLButton button) {
        // ratio is 800 / 480 ≈ 1.667; e.g. posX 0.5 and xSubOffs 0.1 give x = (0.5 − 0.06) × 800 =
        // 352.
        float ratio = (float) WIDTH / HEIGHT;
        tap((button.getPosX() - button.getxSubOffs() / ratio) * WIDTH,
                (button.getPosY() - 1.5f * button.getLabelHeight()) * HEIGHT);
    }

    /** Touches there; as on a device, the event is reused once the view has taken it. */
    void tap(float x, float y) {
        CountDownLatch taken = new CountDownLatch(1);
        // Holds the GL thread until the event has been moved to (-1, -1), so GL work queued while
        // the view took the touch sees the reused event, as on a device.
        view.queueEvent(() -> {
            try {
                taken.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Down and event times 0, no meta keys.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(event);
        event.setLocation(-1, -1);
        taken.countDown();
        idle();
    }

    /** The menu that is showing, or null. */
    PopupWindow menu() {
        // Only the latest popup is looked at; once dismissed it counts as none.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    void clickMenu(int id) {
        assertNotNull("menu showing", menu());
        menu().getContentView().findViewById(id).performClick();
        idle();
    }
}
