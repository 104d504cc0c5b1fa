/*
 * Computer poker player that picks its next action from a random draw, the share of its money
 * still needed to match the call, and a win figure looked up for its two hole cards. It checks
 * when it can, may call or raise, and only when it would fold does it score the table cards to
 * upgrade to call, raise or all-in. The chosen action is recorded through setAction, and the
 * amount goes in the inherited raise field.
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

public class PlayerSmarty extends Player {
	private static final long serialVersionUID = 1L;
	private static final String TAG = PlayerSmarty.class.toString();

	private Random random = new Random();
	private GameEvaluator eval = new GameEvaluator();

	public PlayerSmarty(String name, int money, float posX, float posY, int facenr) {
		super(name, money, posX, posY, facenr);
	}

	public PlayerSmarty(String name, int money, int facenr) {
		super(name, money, facenr);
	}

	@Override
	public PAction getNextAction(int totalCall, Board table, HashSet<PAction> legalActions, PGame pGame) {
		double rand = random.nextDouble();
		int diff = totalCall - call;
		// With zero money this float division gives Infinity or NaN rather than throwing.
		float portion = (float) diff / money;
		StartProps.WinSplitLoose wsp = StartProps.getWinSplitLoose( getCard1(), getCard2());
		float win = wsp.getWin() / 100;
		float start=0.1F;
		// Before any table card shows, raising needs win of at least 0.84 instead of 0.59.
		if( table.getCardsVisible() == 0){
			start=0.35F;
		}
		Putils.Log_d( TAG, "totalCall "+name+":"+totalCall+" call:"+call+" diff:"+diff+" portion:"+portion+"  wsp:"+wsp);
		PAction act = PAction.FOLD;
		if (legalActions.contains(PAction.CHECK))
			act = PAction.CHECK;
		// Calls when the needed share is under a quarter of win and rand exceeds 0.25, or on a
		// plain 20% chance.
		if (legalActions.contains(PAction.CALL) && ((portion < win / 4 && rand > 0.25)||rand<0.2))
			act = PAction.CALL;

		// Example: money 1000, diff 200, win 0.8 gives 800 / 4 * 0.8 = 160 before trunc100.
		if (legalActions.contains(PAction.RAISE) && diff < money && raise == 0 && win>=(start+0.49F)  &&  rand>0.15) {
			raise = (int) ((money - diff) / 4.0F * win);
			raise = trunc100(raise);
			if (raise > 0)
				act = PAction.RAISE;
		}

		if (act == PAction.FOLD) {
			// check the current best used cards...
			GameResult result = eval.getScore(mergeCards( table, true, false));
			if (legalActions.contains(PAction.CALL) && result.getHighScore() >= GameEvaluator.TWO_PAIRS && rand>0.25) {
				act = PAction.CALL;
				raise=0;
			}
			if (legalActions.contains(PAction.RAISE) && result.getHighScore() >= GameEvaluator.THREE_OF_A_KIND && rand>0.2) {
				Putils.Log_d( TAG, "assumes three of a kind or better");
				act = PAction.RAISE;
				raise = (int) ((money - diff) * win / 100 * 100);
				raise = trunc100(raise);
			}
			if (legalActions.contains(PAction.ALLIN) && result.getHighScore() >= GameEvaluator.STREET  &&  rand>0.15) {
				act = PAction.ALLIN;
				raise = money;
			}
		}
		// see if all in is needed for any case here
		if( legalActions.contains(PAction.ALLIN)  && raise<0){
			act = PAction.ALLIN;
			raise = money;
		}
		if( legalActions.contains(PAction.ALLIN)  && raise>0  &&  raise==money){
			act = PAction.ALLIN;
		}
		// Below 2000 money, any legal all-in overrides every earlier choice.
		if( legalActions.contains(PAction.ALLIN)  &&  money<2000){
			act = PAction.ALLIN;
		}
		if( act == PAction.ALLIN){
			raise=money;
		}
			
		setAction(act);
		return act;
	}

}
