/*
 * Builds and drives the on-screen betting panel for one player decision: a check/call/raise
 * button, an amount label, All In, Fold, and a row of four narrow buttons that add 100, 1000 or
 * 5000 to the amount or reset it. The constructor lays the buttons out around posX/posY, wires
 * their actions and registers the touchable ones with the view. Pressing an amount button changes
 * amount, clamped to playerMoney, and updateLabels then re-derives the main button's text from
 * amount compared with originalAmount. Pressing check/call/raise, All In or Fold stores the chosen
 * PAction in returnAction, but only if allowedActions contains it, and then unregisters the
 * buttons so no further input is taken.
 */
package com.elnetia.poffline.drawables;

import com.elnetia.poffline.GLSurfaceViewTouch;
import com.elnetia.poffline.IButtonAction;
import com.elnetia.poffline.TextureManager;
import com.elnetia.poffline.player.Player.PAction;

import java.util.HashSet;

import javax.microedition.khronos.opengles.GL10;

public class ActionChoise implements IRenderable {
	
	private static final float spacerX = 0.005f;
	private static final float spacerY = 0.0075f;
	private static final float btnWidth = 0.7f;
	private static final float btnHeight = 0.57f;
	/**
	 * Half a full button width less half the horizontal spacer, so two narrow buttons plus one
	 * spacer span exactly one full button: 0.35 - 0.0025 = 0.3475 each, and 2 × 0.3475 + 0.005 =
	 * 0.7.
	 */
	private static final float btnWidthNum = (btnWidth / 2f) - (spacerX / 2f);
	private static final float xScale = 1.3f;
	private static final float xScaleNum = 1.6f;
	private static final int xOffs = 50;
	/**
	 * Smaller text offset that updateLabels gives the amount label once the amount has five or
	 * more digits; xOffs is used otherwise.
	 */
	private static final int xOffs2 = 5;
	private static final int xOffsNum = 20;
	private static final int yOffs = 48;
	private static final int yOffsNum = 48;
	/**
	 * Colour array handed only to the amount label, through setArgb.
	 */
	private static final int[] amountARGB = { 200, 0, 255, 255 };
	
	private GLSurfaceViewTouch view;
	private GLButton btnCheckCallRaise;
	private GLButton btnFold;
	private GLButton btnAllIn;
	private GLButton btnRaise100;
	private GLButton btnRaise1000;
	private GLButton btnRaise5000;
	private GLButton btnRaise0; //reset
	/**
	 * Display only: it is never registered as touchable and gets no action.
	 */
	private GLButton btnAmount;
	/**
	 * Stays NONE until an allowed action is chosen through check/call/raise, All In or Fold.
	 */
	private PAction returnAction;
	private float posX;
	private float posY;
	private int amount;
	/**
	 * Amount at construction; reset restores it, and getCheckCallRaiseAction compares against it
	 * to tell CALL from RAISE.
	 */
	private int originalAmount;
	/**
	 * Upper bound applied to amount after each increment.
	 */
	private int playerMoney;
	/**
	 * Held by reference; it decides which buttons are registered, whether the raise row is drawn
	 * and which choices returnAction accepts. registerAll and unregisterAll both re-read it, so if
	 * it changed between them they would cover different buttons.
	 */
	private HashSet<PAction> allowedActions;
	
	
	
	/**
	 * Layout is derived step by step from the check button's label size, which is known only after
	 * that button exists. The check button goes below and left of posX/posY, the amount label one
	 * row above it, All In one label width to the right on the check row, Fold above All In, and
	 * the four narrow buttons one more row up.
	 */
	public ActionChoise(
			final float posX,
			final float posY,
			final int amount,
			final int playerMoney,
			final GLSurfaceViewTouch view,
			final HashSet<PAction> allowedActions) {
		super();
		returnAction = PAction.NONE;
		this.posX = posX;
		this.posY = posY;
		this.amount = amount;
		this.originalAmount = amount;
		this.playerMoney = playerMoney;
		this.view = view;
		this.allowedActions = allowedActions;
		this.btnCheckCallRaise = new GLButton(
				"Check",
				posX, 
				posY, 
				btnWidth, btnHeight, 
				xOffs, yOffs, 
				xScale);
		// Moves down by one label height plus two vertical spacers, then left by half a label
		// width plus one spacer.
		float tempPosY = posY - (btnCheckCallRaise.getLabelHeight() + spacerY * 2f);
		float tempPosX = posX - (btnCheckCallRaise.getLabelWidth() / 2f + spacerX);
		this.btnCheckCallRaise.setPosY(tempPosY);
		this.btnCheckCallRaise.setPosX(tempPosX);
		this.btnCheckCallRaise.setxSubOffs(tempPosX - this.posX + .14f); //HACK: +.14f: why?
		tempPosY = tempPosY + (this.btnCheckCallRaise.getLabelHeight() + spacerY);
		this.btnAmount = new GLButton(
				"+$" + amount,
				tempPosX, 
				tempPosY, 
				btnWidth, btnHeight, 
				xOffs, yOffs, 
				xScale,
				tempPosX - this.posX + .14f, 0f);	//HACK: +.14f: why?
		this.btnAmount.setArgb(amountARGB);
		// Back down to the check row; All In goes one label width plus a spacer to the right.
		tempPosY = tempPosY - (this.btnCheckCallRaise.getLabelHeight() + spacerY);
		tempPosX = tempPosX + (this.btnCheckCallRaise.getLabelWidth() + spacerX);
		this.btnAllIn = new GLButton(
				"All In",
				tempPosX, 
				tempPosY, 
				btnWidth, btnHeight, 
				xOffs, yOffs, 
				xScale, 
				tempPosX - this.posX - .14f, 0f); //HACK: -.14f: why?
		// Fold sits one row above All In, level with the amount label.
		tempPosY = tempPosY + (this.btnCheckCallRaise.getLabelHeight() + spacerY);		
		this.btnFold = new GLButton(
				"Fold",
				tempPosX, 
				tempPosY, 
				btnWidth, btnHeight, 
				xOffs, yOffs, 
				xScale, 
				tempPosX - this.posX - .14f, 0f);	//HACK: -.14f: why?
		// One more row up for the raise/reset row.
		tempPosY = tempPosY + (this.btnCheckCallRaise.getLabelHeight() + spacerY);
		tempPosX = tempPosX - 0.88124996f; 
		this.btnRaise5000 = new GLButton(
				"+$5000",
				tempPosX, 
				tempPosY, 
				btnWidthNum, btnHeight, 
				xOffsNum, yOffsNum, 
				xScaleNum, 
				tempPosX - this.posX + btnWidthNum / 2f, 
				0f);
		// Each narrow button steps right by its width plus one spacer: 0.3475 + 0.005 = 0.3525.
		tempPosX = tempPosX + (btnWidthNum + spacerX);
		this.btnRaise1000 = new GLButton(
				"+$1000",
				tempPosX, 
				tempPosY, 
				btnWidthNum, btnHeight, 
				xOffsNum, yOffsNum, 
				xScaleNum, 
				tempPosX - this.posX + btnWidthNum / 4f, 0f);		
		tempPosX = tempPosX + (btnWidthNum + spacerX);
		this.btnRaise100 = new GLButton(
				"+$100",
				tempPosX, 
				tempPosY, 
				btnWidthNum, btnHeight, 
				xOffsNum, yOffsNum, 
				xScaleNum, 
				tempPosX - this.posX - btnWidthNum / 4f, 0f);		
		tempPosX = tempPosX + (btnWidthNum + spacerX);
		this.btnRaise0 = new GLButton(
				"reset",
				tempPosX, 
				tempPosY, 
				btnWidthNum, btnHeight, 
				xOffsNum, yOffsNum, 
				xScaleNum, 
				tempPosX - this.posX - btnWidthNum / 2f, 0f);
		// Labels come first so the main button's text matches the initial amount; actions are
		// attached before registration, so every registered button already has its action.
		this.updateLabels();
		this.setActions();
		this.registerAll(this.view);
	}

	@Override
	public void render(final GL10 gl, final TextureManager tex) {
		// Button positions are stored in the same frame as posX/posY, so shifting by minus this
		// panel's position makes each button's net offset its distance from posX/posY. This shift
		// is not undone here.
		gl.glTranslatef(-this.posX, -this.posY, 0f);
		this.translateRender(this.btnCheckCallRaise, gl, tex);
		this.translateRender(this.btnAllIn, gl, tex);
		this.translateRender(this.btnFold, gl, tex);
		this.translateRender(this.btnAmount, gl, tex);
		// The raise row is drawn only under the same condition that registers its buttons and
		// attaches their actions.
		if (this.isCheckCallRaiseAllowed()) {
			this.translateRender(this.btnRaise5000, gl, tex);
			this.translateRender(this.btnRaise1000, gl, tex);
			this.translateRender(this.btnRaise100, gl, tex);
			this.translateRender(this.btnRaise0, gl, tex);
		}
	}

	/**
	 * Translates to the child's position, renders it, then translates back so the next child
	 * starts from the same origin.
	 */
	private void translateRender(IRenderable renderable, GL10 gl, TextureManager tex) {
		gl.glTranslatef(renderable.getPosX() , renderable.getPosY(), 0f);
		renderable.render(gl, tex);
		gl.glTranslatef(-renderable.getPosX() , -renderable.getPosY(), 0f);
	}

	/**
	 * Raise-row actions are attached only when check, call or raise is allowed. Otherwise those
	 * buttons get no action and are never registered.
	 */
	private void setActions() {
		if (this.isCheckCallRaiseAllowed()) {
			this.btnRaise100.setAction(new IButtonAction() {
				private static final long serialVersionUID = 1L;
				public void action() {
					amount = amount + 100;
					// Caps the amount at the player's money: with 2500 held and amount 200,
					// pressing +5000 gives 2500, not 5200.
					amount = Math.min(amount, playerMoney);
					updateLabels();
				}
			});
			this.btnRaise1000.setAction(new IButtonAction() {
				private static final long serialVersionUID = 1L;
				public void action() {
					amount = amount + 1000;
					amount = Math.min(amount, playerMoney);
					updateLabels();
				}
			});
			this.btnRaise5000.setAction(new IButtonAction() {
				private static final long serialVersionUID = 1L;
				public void action() {
					amount = amount + 5000;
					amount = Math.min(amount, playerMoney);
					updateLabels();
				}
			});
			this.btnRaise0.setAction(new IButtonAction() {
				private static final long serialVersionUID = 1L;
				public void action() {
					// Reset returns to the starting amount, not to zero.
					amount = originalAmount;
					updateLabels();
				}
			});	
		}
		this.btnCheckCallRaise.setAction(new IButtonAction() {
			private static final long serialVersionUID = 1L;
			public void action() {
				// The action is worked out at press time, so it reflects any raise-row presses
				// made before.
				PAction paction = getCheckCallRaiseAction();			
				returnAction(paction);
			}
		});
		this.btnAllIn.setAction(new IButtonAction() {
			private static final long serialVersionUID = 1L;
			public void action() {
				returnAction(PAction.ALLIN);
			}
		});		
		this.btnFold.setAction(new IButtonAction() {
			private static final long serialVersionUID = 1L;
			public void action() {
				returnAction(PAction.FOLD);
			}
		});	
	}

	/**
	 * An action not in allowedActions is ignored and the panel stays active. An accepted one is
	 * stored, and the buttons are removed from the view, which ends input for this panel.
	 */
	private void returnAction(PAction paction) {
		if (this.allowedActions.contains(paction)) {
			this.returnAction = paction;
			this.unregisterAll(this.view);
		}
	}

	/**
	 * Later rules override earlier ones: the result starts as CHECK, becomes CALL if amount is
	 * positive, and becomes RAISE if amount exceeds originalAmount. With originalAmount 200,
	 * amount 200 gives CALL, +100 gives 300 and RAISE, and reset gives CALL again. With
	 * originalAmount 0, +100 gives RAISE.
	 */
	private PAction getCheckCallRaiseAction() {
		PAction paction = PAction.CHECK;
		paction = this.amount > 0 ? PAction.CALL : paction;
		paction = this.amount > this.originalAmount ? PAction.RAISE : paction;
		return paction;
	}
	
	private void updateLabels() {
		// More than 9999 means at least five digits, e.g. "+$10000", which gets the smaller x
		// offset.
		if (this.amount > 9999) {
			this.btnAmount.setxOffs(xOffs2);
		} else {
			this.btnAmount.setxOffs(xOffs);
		}
		this.btnAmount.setText("+$" + this.amount);
		final PAction paction = this.getCheckCallRaiseAction();
		if (paction.equals(PAction.CHECK)) {
			this.btnCheckCallRaise.setText("Check");
		} else if (paction.equals(PAction.CALL)) {
			this.btnCheckCallRaise.setText("Call");
		} else if (paction.equals(PAction.RAISE)) {
			this.btnCheckCallRaise.setText("Raise");
		}
		// When check, call and raise are all disallowed, the main button's text is blanked; that
		// button is also left unregistered.
		if (!this.isCheckCallRaiseAllowed()) {
			this.btnCheckCallRaise.setText("");
		}
	}
	
	/**
	 * True if any of CHECK, CALL or RAISE is allowed. It gates the main button, the raise row's
	 * actions, its drawing and touch registration.
	 */
	private boolean isCheckCallRaiseAllowed() {
		return
		this.allowedActions.contains(PAction.CHECK) ||
		this.allowedActions.contains(PAction.CALL) ||
		this.allowedActions.contains(PAction.RAISE);		
	}
	
	/**
	 * Uses the same two conditions as unregisterAll, so the buttons added here are the ones
	 * removed there, as long as allowedActions is unchanged.
	 */
	protected void registerAll(GLSurfaceViewTouch touchableList) {
		if (this.isCheckCallRaiseAllowed()) {
			touchableList.addTouchable(this.btnCheckCallRaise);
		}
		touchableList.addTouchable(this.btnAllIn);
		touchableList.addTouchable(this.btnFold);
		if (this.isCheckCallRaiseAllowed()) {
			touchableList.addTouchable(this.btnRaise5000);
			touchableList.addTouchable(this.btnRaise1000);
			touchableList.addTouchable(this.btnRaise100);
			touchableList.addTouchable(this.btnRaise0);
		}
	}

	/**
	 * Called by returnAction once a choice is accepted; being public, it can also be called from
	 * outside.
	 */
	public void unregisterAll(GLSurfaceViewTouch touchableList) {
		if (this.isCheckCallRaiseAllowed()) {
			touchableList.removeTouchable(this.btnCheckCallRaise);
		}		
		touchableList.removeTouchable(this.btnAllIn);
		touchableList.removeTouchable(this.btnFold);		
		if (this.isCheckCallRaiseAllowed()) {
			touchableList.removeTouchable(this.btnRaise5000);
			touchableList.removeTouchable(this.btnRaise1000);
			touchableList.removeTouchable(this.btnRaise100);
			touchableList.removeTouchable(this.btnRaise0);
		}
	}
	
	@Override
	public float getPosX() {
		return posX;
	}
	public void setPosX(float posX) {
		this.posX = posX;
	}
	@Override
	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public int getAmount() {
		return this.amount;
	}

	/**
	 * Does not refresh the labels; the new amount shows only when a raise-row press next calls
	 * updateLabels.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}
	
	public PAction getReturnAction() {
		return returnAction;
	}

	/**
	 * Only stores the value; it does not re-register any buttons.
	 */
	public void setReturnAction(PAction action) {
		this.returnAction = action;
	}
}
