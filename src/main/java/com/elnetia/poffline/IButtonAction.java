package com.elnetia.poffline;

import java.io.Serializable;

/**
 *
 * Interface for doing an action.
 *
 */
public interface IButtonAction extends Serializable
{

    /**
     * Runs the action bound to a button. It is Serializable so it can be stored together with its
     * owner.
     */
    void action();

}
