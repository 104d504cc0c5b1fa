/*
 * A computer player driven mostly by chance. It starts from a call or a check, and one random roll
 * can turn that into a fold, an all in or a raise, with adjustments before the flop, when no call
 * or check is offered, and for short stacks. The chosen action and its stake are stored in action
 * and raise.
 */
package com.elnetia.poffline.player;

import com.elnetia.poffline.PGame;
import com.elnetia.poffline.drawables.Board;

import java.util.HashSet;

public class PlayerDummy extends Player {
	private static final long serialVersionUID = 1L;

    public PlayerDummy(String name, int money, int facenr) {
		super(name, money, facenr);
	}

	public PlayerDummy(String name, int money, float posX, float posY, int facenr) {
		super(name, money, posX, posY, facenr);
	}

	@Override
	public PAction getNextAction(int callAmount, Board board,
			HashSet<PAction> possibleActions, PGame game) {
		int amount = 0;
		raise = 0;

		// This reads the previous decision held in the field, so a player that has just raised or
		// gone all in does not do so again until its action changes; the local declared at 612
		// hides the field from then on.
		boolean raiseAlready =
            action == PAction.RAISE || action == PAction.ALLIN;

		// The all-in chance is 0.20, drops to 0.05 before the flop, and rises by 0.10 when neither
		// check nor call is offered; before the flop without those it is 0.15.
		double allInThreshold = 0.20;
		allInThreshold -= board.getCardsVisible() == 0 ? 0.15f : 0.0f;

        int callDiff = callAmount - call;

        PAction action = PAction.FOLD;

		if (possibleActions.contains(PAction.CALL))
			action = PAction.CALL;

		if (possibleActions.contains(PAction.CHECK) && callAmount == call)
			action = PAction.CHECK;

		if (!possibleActions.contains(PAction.CHECK) &&
                !possibleActions.contains(PAction.CALL))
			allInThreshold += 0.10;

		double h = random.nextDouble();

        float raiseThresh = 0.02f;

		if (board.getCardsVisible() == 0)
			raiseThresh += 0.05f;

		// When facing a bet, a roll below 0.15 folds, and it is tested first, so it wins over an
		// all in from the same roll.
		if (h < 0.15 && callAmount > call)
			action = PAction.FOLD;
		else
			if (
                    possibleActions.contains(PAction.ALLIN) && !raiseAlready &&
                        h < allInThreshold)
			{
				action = PAction.ALLIN;
				amount = money;

			}
			else
                if (possibleActions.contains(PAction.RAISE)
                        && !raiseAlready &&
                        ((money - callDiff) > 2000 && h > 0.85 + raiseThresh))
            {
				amount = this.trunc100(random.nextInt(Math.max(1, money - callDiff)) / 5);
				if (amount > 0) action = PAction.RAISE;
            }

		// Stacks under 2000 always go all in, even when ALLIN is not in possibleActions, and an
		// all in always stakes the whole stack.
		if (amount == money) action = PAction.ALLIN;

		if (money < 2000) action = PAction.ALLIN;

		if (action == PAction.ALLIN) amount = money;

		this.action = action;
		this.raise = amount;
		return action;
	}

}
