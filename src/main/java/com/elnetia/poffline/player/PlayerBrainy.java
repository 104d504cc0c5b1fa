/*
 * A computer player that decides from two measures: a pre-flop win figure for its hole cards, and
 * how far its visible cards score above the board alone. The first decision of a round fixes
 * startMoney and callLimit, and later decisions reuse them until newRound clears them. The body is
 * a chain of rules that each may overwrite action, so later rules, ending with the all-in checks,
 * override earlier call or raise choices.
 */
package com.elnetia.poffline.player;

import com.elnetia.poffline.GameEvaluator;
import com.elnetia.poffline.GameResult;
import com.elnetia.poffline.PGame;
import com.elnetia.poffline.Putils;
import com.elnetia.poffline.StartProps;
import com.elnetia.poffline.drawables.Board;

import java.util.HashSet;
import java.util.Random;

public class PlayerBrainy extends Player {
	private static final long serialVersionUID = 1L;
	private static final String TAG = PlayerBrainy.class.toString();

	private Random random = new Random();
	private GameEvaluator eval = new GameEvaluator();

	/**
	 * callLimit is the call ceiling for the round, where 0 means not yet computed. otherRaised
	 * adds up every amount this player was asked to add during the round. startMoney is the stack
	 * at the round's first decision.
	 */
	private int callLimit = 0;
	private int otherRaised = 0;
	private int startMoney = 0;

	public PlayerBrainy(String name, int money, float posX, float posY, int facenr) {
		super(name, money, posX, posY, facenr);
	}

	public PlayerBrainy(String name, int money, int facenr) {
		super(name, money, facenr);
	}

	@Override
	public PAction getNextAction(int callAmount, Board board,
			HashSet<PAction> possibleActions, PGame game) {
		if (this.startMoney == 0) this.startMoney = money;

		double h = random.nextDouble();

		// This is what the player must still add. For example, callAmount 600 with 200 already in
		// gives 400, and that amount is also added to otherRaised.
		int callDiff = callAmount - call;
		otherRaised += callDiff;

		// moneyRelCur is the share of the starting stack still held. moneyRelPot is the share of
		// the current stack that calling costs; for example, 400 out of 2000 gives 0.2.
		float moneyRelCur = (float) money / startMoney;
		float moneyRelPot = (float) callDiff / money;

		StartProps.WinSplitLoose wsp = StartProps.getWinSplitLoose(getCard1(), getCard2());
		// Scales the win figure by 1/100 so that it compares with the fractional thresholds used
		// below (0.41 to 0.70).
		float wpower = wsp.getWin() / 100f;

		GameResult resBoard = eval.getScoreSkipNonVisible(game.getBoard().getCards());
		GameResult resPlayer = eval.getScoreSkipNonVisible(mergeCards(game.getBoard(), false));
		Putils.Log_d(TAG, "allin info: resBoard:" + resBoard.getHighScore() + " resPlayer:" + resPlayer.getHighScore() + "  "
				+ name);

		// diffRes measures how much the player's cards improve on the board alone. Values of 2 and
		// 3 widen callLimit, and larger values lead to raising or going all in.
		float diffRes = resPlayer.substract(resBoard);
		Putils.Log_d(TAG, "allin resDiff: " + diffRes + " " + name);

		Putils.Log_d(TAG, "totalCall " + name + ":" + callAmount + " call:" + call + " diff:" + (callDiff) + " portion:"
				+ moneyRelPot + "  wsp:" + wsp + " result diff:" + diffRes);


		// Example: with 3000 chips and wpower 0.5, the limit is 495, or 990 when the random roll
		// is above 0.8.
		if (callLimit == 0) {
			callLimit = (int) (money * wpower * 0.33);
			if (h > 0.80) callLimit = (int) (money * wpower * 2.00f * 0.33);
		}

		// These rules only ever raise the limit, to a third of the starting stack or all of it.
		if (diffRes >= 2.00f) callLimit = Math.max(callLimit, startMoney / 3);
		if (diffRes >= 3.00f) callLimit = Math.max(callLimit, startMoney);

		// The default is to fold, or to check when checking is free.
		action = PAction.FOLD;


		if (possibleActions.contains(PAction.CHECK)) action = PAction.CHECK;

		if (possibleActions.contains(PAction.CALL)) {
			if (call < callLimit) {
				// A call is chosen only when checking is not offered, so the player never pays
				// when it could check.
				if (!possibleActions.contains(PAction.CHECK) && ((wpower >= 0.41 && moneyRelPot < 0.33) || wpower > 0.45))
					action = PAction.CALL;
			}
		}

		if (possibleActions.contains(PAction.CALL)) {
			// A nearly spent stack keeps calling with a decent hand when the call costs a larger
			// share than the share of the starting stack still held.
			if (moneyRelCur < moneyRelPot) {
				if (!possibleActions.contains(PAction.CHECK) && wpower >= 0.425)
					action = PAction.CALL;
			}
		}

		float cardsVisibleGT = 0f;

		// Before any board card shows, both raise thresholds rise by 0.30, to 0.76 and 0.785.
		if (board.getCardsVisible() == 0) cardsVisibleGT = 0.30f;


		if (possibleActions.contains(PAction.RAISE) && call < (int) (callLimit * 0.80) &&
				wpower >= cardsVisibleGT + 0.46)
		{
			// The second block overwrites the first with a larger share. For example, 3000 chips
			// at wpower 0.5 gives 330 and then 450, which trunc100 turns into 400.
			raise = (int) (money * wpower * 0.22);
			if (raise > 0) action = PAction.RAISE;
		}

		if (possibleActions.contains(PAction.RAISE) && call < (int) (callLimit * 0.80) &&
				wpower >= cardsVisibleGT + 0.485)
		{
			raise = (int) (money * wpower * 0.30);
			if (raise > 0) action = PAction.RAISE;
		}

		if (raise > 0) raise = this.trunc100(raise);

		// All in is considered here only when no check, call or raise is on offer.
		if (possibleActions.contains(PAction.ALLIN) && this.onlyAllIn(possibleActions)) {
			if (call < (int) (callLimit * 0.5) && wpower >= 0.55) {
				action = PAction.ALLIN;
				Putils.Log_d(TAG, "allin 1 " + name);
			}
			else
				if (otherRaised > money && wpower > 0.70) {
					action = PAction.ALLIN;
					Putils.Log_d(TAG, "allin 2 " + name);
				}
		}

		if (possibleActions.contains(PAction.CALL)) {
			if (action != PAction.CALL && action != PAction.RAISE && action != PAction.ALLIN &&
					diffRes > 1.0f && call < (int) (callLimit * 0.5)) action = PAction.CALL;
		}

		if (possibleActions.contains(PAction.RAISE)) {
			if (action != PAction.RAISE && action != PAction.ALLIN &&
					diffRes > 1.5 && moneyRelCur < 0.5) {
				if (callAmount < callLimit) {
					// The raise grows with the hand's edge: 2000 chips at diffRes 2 gives 400.
					raise = (int) (money * (diffRes / 10f));
					if (raise > 0) raise = trunc100(raise);
					if (raise > 0) action = PAction.RAISE;
				}
			}
		}

		// From here on, each all-in rule overrides any earlier choice. The last rule makes a stack
		// below three big blinds always go all in whenever all in is offered.
		if (possibleActions.contains(PAction.ALLIN) && diffRes > 3.00f) {
			action = PAction.ALLIN;
			Putils.Log_d(TAG, "allin 3 " + name);
		}
		if (possibleActions.contains(PAction.ALLIN) && this.onlyAllIn(possibleActions) && diffRes >= 2.00f &&
				moneyRelCur > 0.5) {
			action = PAction.ALLIN;
			Putils.Log_d(TAG, "allin 4 " + name);
		}
		if (possibleActions.contains(PAction.ALLIN) && this.onlyAllIn(possibleActions)) {
			if (moneyRelCur > 0.85 || callAmount < callLimit) {
				action = PAction.ALLIN;
				Putils.Log_d(TAG, "allin 5 " + name);
			}
		}

		if (possibleActions.contains(PAction.ALLIN) && money < 3 * game.getBigBlind()) {
			action = PAction.ALLIN;
			Putils.Log_d(TAG, "allin 6 " + name);
		}

		return action;
	}

	@Override
	public void newRound() {
		// Clearing these makes the next decision recompute startMoney and callLimit from the new
		// stack.
		callLimit = 0;
		otherRaised = 0;
		startMoney = 0;
	}

}
