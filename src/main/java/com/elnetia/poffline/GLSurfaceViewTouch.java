package com.elnetia.poffline;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GLSurfaceViewTouch extends GLSurfaceView {
  // der renderer
  private PRenderer myRenderer;
  // liste, um die registrierten Buttons zu speichern
  private final List<WeakReference<ITouchObject>> buttonList = Collections.synchronizedList(new ArrayList<WeakReference<ITouchObject>>());
  /**
   * Guards buttonList: iteration takes the read lock and changes take the write lock, because
   * iterating the synchronized list alone is not protected against concurrent changes.
   */
  private final ReentrantReadWriteLock touchableLock = new ReentrantReadWriteLock();

  public GLSurfaceViewTouch(Context context) {
    super(context);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    // da die aenderungen im gl thread stattfinden, muessen
    // wir alle berechnungen dort durchfuehren
    final AtomicBoolean res = new AtomicBoolean(false);
    // read now: the framework reuses the event once this method returns
    final float x = event.getX();
    final float y = event.getY();
    queueEvent(new Runnable() {
        public void run() {

        // Defaults of 1 are passed to the buttons when no renderer is set.
        int vpWidth = 1;
        int vpHeight = 1;
        float vpRatio = 1f;
        if (GLSurfaceViewTouch.this.myRenderer != null) {
          vpWidth = GLSurfaceViewTouch.this.myRenderer.getVpWidth();
          vpHeight = GLSurfaceViewTouch.this.myRenderer.getVpHeight();
          vpRatio = GLSurfaceViewTouch.this.myRenderer.getVpRatio();
        }

        touchableLock.readLock().lock();
        try {
          // Entries are weak references, so a button that is no longer referenced elsewhere can be
          // collected; its cleared entry is skipped here but stays in the list.
          for (WeakReference<ITouchObject> ref : buttonList) {
            ITouchObject curButton = ref.get();

            if (curButton == null) {
              continue;
            }

            // The y value is shifted by the renderer's viewport height offset, so buttons receive
            // viewport coordinates. The first button that consumes the event stops the loop, so
            // list order decides priority.
            if (curButton.processEvent(x, y - (GLSurfaceViewTouch.this.myRenderer != null ? GLSurfaceViewTouch.this.myRenderer.getVpHeightOffs() : 0), vpWidth, vpHeight, vpRatio, GLSurfaceViewTouch.this)) {
              res.set(true);
              break;
            }
          }
        } finally {
          touchableLock.readLock().unlock();
        }
      }
    });

    // das ergebniss ist in res gespeichert
    return res.get();
  }

  /**
   * Fuegt den entsprechenden Touch-Listener der Liste hinzu.<br>
   * Ist ein Renderer gesetzt, wird die aktion nicht sofort ausgefuehrt, sondern in der <br>
   * Render-Warteschlange eingetragen, um eine koordinierte Durchfuehrung zu gewaehrleisten.
   * 
   * @param touchable Das Listener-Objekt
   */
  public void addTouchable(final ITouchObject touchable) {
    // With a renderer set, the change is queued on the GL thread, so it runs in order with the
    // queued touch handling instead of in the middle of it.
    if (this.myRenderer != null) {
      queueEvent(new Runnable() {
        public void run() {
          addTouchableDirect(touchable);
        }
      });
    } else {
      addTouchableDirect(touchable);
    }
  }

  /**
   * F&uuml;hrt das <code>addTouchable()</code> direkt (also nicht getaktet) durch.
   * Bei gesetztem Renderer wird dies aus dem Renderer thread aufgerufen (siehe <code>queueEvent()</code>).
   * 
   * @param touchable
   */
  private void addTouchableDirect(ITouchObject touchable) {
        touchableLock.writeLock().lock();
        try {
      buttonList.add(new WeakReference<ITouchObject>(touchable));
    } finally {
      touchableLock.writeLock().unlock();
    }
  }

  /**
   * Entfernt den Button-Listener aus der entsprechenden Liste.<br>
   * Ist ein Renderer gesetzt, wird die aktion nicht sofort ausgefuehrt, sondern in der <br>
   * Render-Warteschlange eingetragen, um eine koordinierte Durchfuehrung zu gewaehrleisten.
   * 
   * @param touchable Das Listener-Objekt
   */
  public void removeTouchable(final ITouchObject touchable) {
    if (this.myRenderer != null) {
      queueEvent(new Runnable() {
        public void run() {
          removeTouchableDirect(touchable);
        }
      });
    } else {
      removeTouchableDirect(touchable);
    }
  }

  /**
   * F&uuml;hrt das <code>removeTouchable()</code> direkt (also nicht getaktet) durch.
   * Bei gesetztem Renderer wird dies aus dem Renderer thread aufgerufen (siehe <code>queueEvent()</code>).
   * 
   * @param touchable
   */
  private void removeTouchableDirect(ITouchObject touchable) {
    touchableLock.writeLock().lock();
    try {
      WeakReference<ITouchObject> r = null;
      for (WeakReference<ITouchObject> ref : buttonList) {
        ITouchObject curButton = ref.get();

        // Only the last entry equal to touchable is removed; if the same listener was added twice,
        // one entry stays registered.
        if (curButton != null && curButton.equals(touchable)) {
          r = ref;
        }
      }

      if (r != null) {
        buttonList.remove(r);
      }
    } finally {
      touchableLock.writeLock().unlock();
    }
  }

  /**
   * Gibt das Renderer-Objekt zur&uuml;ck.
   * 
   * @return Renderer-Objekt
   */
  public PRenderer getMyRenderer() {
    return myRenderer;
  }

  /**
   * Setzt das Renderer-Objekt.
   * 
   * @param renderer Renderer-Objekt
   */
  public void setMyRenderer(PRenderer renderer) {
    this.myRenderer = renderer;
  }
}
