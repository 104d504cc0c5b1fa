/*
 * Declares a handler for a touch point, given the viewport size, ratio and view.
 */
package com.elnetia.poffline;

public interface ITouchObject
{

    boolean processEvent(float x, float y, int vpWidth, int vpHeight, float vpRatio, GLSurfaceViewTouch view);

}
