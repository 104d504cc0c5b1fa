/*
 * A computer player that always goes all in, whatever the situation, and stakes its whole stack as
 * the raise.
 */
package com.elnetia.poffline.player;

import com.elnetia.poffline.PGame;
import com.elnetia.poffline.drawables.Board;

import java.util.HashSet;

public class PlayerAllIn extends Player {
	private static final long serialVersionUID = 1L;

	public PlayerAllIn(String name, int money, int facenr) {
		super(name, money, facenr);
	}

	public PlayerAllIn(String name, int money, float posX, float posY, int facenr) {
		super(name, money, posX, posY, facenr);
	}

	@Override
	public PAction getNextAction(int callAmount, Board board,
			HashSet<PAction> possibleActions, PGame game) {
		// possibleActions is not consulted, so ALLIN is returned even when the set lacks it.
		action = PAction.ALLIN;
		raise = money;
		return action;
	}
}
