/*
 * Models one seat at the poker table: name, chip count, two hole cards, the last action with its
 * call or raise amount, and the table role, all drawn with OpenGL. Subclasses choose a move in
 * getNextAction and leave it in action, call and raise. render rebuilds the label text from those
 * fields on every frame, so most setters need no redraw step. render's own translations cancel
 * out, so the caller's matrix ends where it started. mergeCards gathers hole and board cards for
 * hand evaluation, and equality and hashing depend on the name alone.
 */
package com.elnetia.poffline.player;

import com.elnetia.poffline.PGame;
import com.elnetia.poffline.TextureManager;
import com.elnetia.poffline.drawables.Board;
import com.elnetia.poffline.drawables.Card;
import com.elnetia.poffline.drawables.IRenderable;
import com.elnetia.poffline.drawables.Label;
import com.elnetia.poffline.drawables.PlayerFace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Serializable, so subclasses keep their per-round state across serialization unless a field is
 * marked transient.
 */
public abstract class Player implements IRenderable, Serializable {
	private static final long serialVersionUID = 1L;

	public enum PAction {
		ANTE, CHECK, CALL, RAISE, ALLIN, FOLD, NONE
	};

	public enum PRole {
		DEALER, SMALLBLIND, BIGBLIND, NONE, WINNER, OUT;
	};

	protected String name = "";
	protected float posX = 0.00f, posY = 0.00f;

    protected PlayerFace playerFace = null;

    protected Card card1 = null;
    protected Card card2 = null;

    protected int money = 0;
    protected int call = 0;
    protected int raise = 0;

    protected PAction action = PAction.NONE;
    protected PRole role = PRole.NONE;

    protected boolean active = false;
    protected boolean isHuman = false;

    /**
     * PlayerDummy draws from this generator; PlayerBrainy declares its own field of the same name,
     * which hides this one.
     */
    protected final Random random = new Random();

    protected Label labelName = null;
    protected Label labelMoney = null;
	protected Label labelAction = null;
	protected Label labelRole = null;

	/**
	 * Field initializers have already run, so the labels start at (0,0) and are stacked 0.05
	 * apart; the positioned constructor moves them afterwards through updateLabelPos.
	 */
	public Player(String name, int money, int facenr) {
        this.name = name;
        this.money = money;

        playerFace = new PlayerFace(facenr);

        labelName   = new Label(name, posX, posY);
        labelMoney  = new Label("", posX, posY + 0.05f);
        labelAction = new Label("", posX, posY + 0.1f);
        labelRole   = new Label("", posX, posY + 0.15f);

		labelMoney.setArgb(Label.argbDefault2);
		labelRole.setArgb(Label.argbDefault2);
	}

	public Player(String name, int money, float posX, float posY, int facenr) {
		this(name, money, facenr);
		this.posX = posX;
		this.posY = posY;
		updateLabelPos();
	}

    /**
     * Keeps the stored label positions in the same 0.05 stack below posY; every position setter
     * calls this after changing the fields.
     */
    private void updateLabelPos() {
        labelName.setPosX(posX);
        labelMoney.setPosX(posX);
        labelAction.setPosX(posX);
        labelRole.setPosX(posX);

        labelName.setPosY(posY);
        labelMoney.setPosY(posY + 0.05f);
        labelAction.setPosY(posY + 0.1f);
        labelRole.setPosY(posY + 0.15f);
    }

	@Override
	public void render(GL10 gl, TextureManager textureManager) {

		// A player who is out draws nothing at all, neither cards nor labels.
		if (role == PRole.OUT)
			return;

        if (action == PAction.FOLD) {
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            gl.glColor4f(0.5f, 0.5f, 0.5f, 0.55f);
        }
        gl.glTranslatef(-(1.5f * Card.getWidth() + 2 * Card.spacer), Card.getHeight(), 0.00f);
        if (card1 != null)
            card1.render(gl, textureManager);
        gl.glTranslatef(Card.getWidth() + Card.spacer, 0.00f, 0.00f);
        if (card2 != null)
            card2.render(gl, textureManager);
        gl.glTranslatef(Card.getWidth() / 2.0f + Card.spacer, -Card.getHeight(),
                0.00f);

        float spacer2 = Card.getWidth() + 0.5f * Card.spacer;
        float spacer3 = PlayerFace.height / 2.0f + Card.spacer;

        gl.glTranslatef(-spacer2, -spacer3, 0.00f);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        playerFace.render(gl, textureManager);

        gl.glDisable(GL10.GL_BLEND);
        gl.glTranslatef(spacer2, spacer3, 0.00f);

        String sAction = "";
        String sRole = "";

        // ANTE and CALL show the call field, while RAISE shows the raise field, so each subclass
        // must fill the matching field.
        switch (action) {
        case ANTE:
            sAction = "Ante $" + call;
            break;
        case FOLD:
            sAction = "Fold";
            break;
        case CHECK:
            sAction = "Check";
            break;
        case CALL:
            sAction = "Call $" + call;
            break;
        case RAISE:
            sAction = "Raise $" + raise;
            break;
        case ALLIN:
            sAction = "All In";
            break;
        default:
            sAction = "";
            break;
        }

        switch (role) {
        case DEALER:
            sRole = "Dealer";
            break;
        case SMALLBLIND:
            sRole = "Small Blind";
            break;
        case BIGBLIND:
            sRole = "Big Blind";
            break;
        case WINNER:
            sRole = "Winner";
            break;
        case OUT:
            sRole = "Out";
            break;
        default:
            sRole = "";
            break;
        }

        labelMoney.setText("$" + money);
        labelAction.setText(sAction);
        labelRole.setText(sRole);

        // The name label of the player whose turn it is gets the active colour; all other players
        // get the default colour.
        if (active)
            labelName.setArgb(Label.argbActive);
        else
            labelName.setArgb(Label.argbDefault);

        // The labels are drawn 0.125 to the right and stepped down by labelHeight. The reverse
        // translations at 185 and 186 return the matrix to the anchor.
        gl.glTranslatef(0.125f, 0.00f, 0.00f);
        labelName.render(gl, textureManager);
        gl.glTranslatef(0.00f, Label.labelHeight, 0.00f);
        labelMoney.render(gl, textureManager);
        gl.glTranslatef(0.00f, Label.labelHeight, 0.00f);
        labelAction.render(gl, textureManager);
        gl.glTranslatef(0.00f, Label.labelHeight, 0.00f);
        labelRole.render(gl, textureManager);
        gl.glTranslatef(0.00f, Label.labelHeight * -3.00f, 0.00f);
        gl.glTranslatef(-0.125f, 0.00f, 0.00f);

        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_REPLACE);
    }

    /**
     * Puts the hole cards first and then the five board cards, skipping a card only when its hide
     * flag is set and the card is hidden. Both hole cards must be set and the board must hold at
     * least five entries. For example, with the player's cards shown and three board cards
     * revealed under hideBoardHidden, the result has 5 cards.
     */
    public Card[] mergeCards(Board board, boolean hideBoardHidden,
            boolean hidePlayerHidden) {
        List<Card> l = new ArrayList<Card>(2);

        if (!hidePlayerHidden || !getCard1().isHidden())
            l.add(getCard1());
        if (!hidePlayerHidden || !getCard2().isHidden())
            l.add(getCard2());

        Card[] cards = board.getCards();
        for (int i = 0; i < 5; i++) {
            Card c = cards[i];
            if (!hideBoardHidden || !c.isHidden())
                l.add(c);
        }

        return l.toArray(new Card[0]);
    }

    /**
     * Returns true when none of CHECK, CALL or RAISE is offered; FOLD, ANTE and ALLIN are ignored,
     * so an empty set also gives true.
     */
    protected boolean onlyAllIn(HashSet<PAction> actions) {
        if (actions.contains(PAction.CHECK) || actions.contains(PAction.CALL)
                || actions.contains(PAction.RAISE))
            return false;
        else
            return true;
    }

    /**
     * Uses the single hide flag for the hole cards and the board alike; with false it always
     * returns all seven cards.
     */
    public Card[] mergeCards(Board board, boolean hidePlayerHidden) {
        List<Card> l = new ArrayList<Card>(2);

        if (!hidePlayerHidden || !getCard1().isHidden())
            l.add(getCard1());
        if (!hidePlayerHidden || !getCard2().isHidden())
            l.add(getCard2());

        Card[] cards = board.getCards();
        for (int i = 0; i < 5; i++) {
            Card c = cards[i];
            if (!hidePlayerHidden || !c.isHidden())
                l.add(c);
        }

        return l.toArray(new Card[0]);
    }

	/**
	 * Rounds down to a multiple of 100 only above 100: 250 gives 200, 199 gives 100, and 80 stays
	 * 80. Negative values pass through unchanged.
	 */
	public int trunc100(int i) {
		if (i <= 100) return i;
		return i / 100 * 100;
	}

    @Override
    public String toString() {
        return "Player [name=" + name + ", money=" + money + ", action="
            + action + ", role=" + role + ", call=" + call + ", raise=" + raise
            + ", card1=" + card1 + ", card2=" + card2 + ", isHuman="
            + isHuman + ", playerFace=" + playerFace + ", active=" + active
            + "]";
    }

	@Override
	public float getPosX() {
		return posX;
	}

	public String getName() {
		return name;
	}

	/**
	 * render never sets the name label's text, so this is the only path that updates it. The name
	 * also drives hashCode, so renaming a player held in a hash set leaves it in the wrong bucket.
	 */
	public void setName(String name) {
		this.name = name;
		labelName.setText(name);
	}

    public Card getCard1() {
        return card1;
    }

    public void setCard1(Card card1) {
        this.card1 = card1;
    }

    public Card getCard2() {
        return card2;
    }

    public void setCard2(Card card2) {
        this.card2 = card2;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }


	/**
	 * The position setters re-sync the labels so that they stay in the same stack.
	 */
	public void setPosX(float posX) {
		this.posX = posX;
		updateLabelPos();
	}

	@Override
	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
		updateLabelPos();
	}

	public void setPosXY(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
        updateLabelPos();
    }

	public int getRaise() {
	    return raise;
	}

	public void setRaise(int raise) {
	    this.raise = raise;
	}

	public PAction getAction() {
	    return action;
	}

	public void setAction(PAction action) {
	    this.action = action;
	}

	public boolean isActive() {
	    return active;
	}

    public void setActive(boolean active) {
        this.active = active;
    }

    public PRole getRole() {
        return role;
    }

    public void setRole(PRole role) {
        this.role = role;
    }

    public int getCall() {
        return call;
    }

	/**
	 * callAmount is the total stake to match, and possibleActions holds the moves the game allows.
	 * The implementations here return their choice and record it on the player.
	 */
	public abstract PAction getNextAction(int call, Board board, HashSet<PAction> possibleActions, PGame game);

    public void setCall(int call) {
        this.call = call;
    }

    public boolean isHuman() {
        return isHuman;
    }

    public void setHuman(boolean isHuman) {
        this.isHuman = isHuman;
    }

	/**
	 * This hook does nothing by default; PlayerBrainy overrides it to clear its per-round memory.
	 */
	public void newRound() {}

	/**
	 * Hashes only the name, matching equals, so two players with the same name count as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof Player)) return false;
		Player other = (Player) obj;
		if (name == null) {
			if (other.name != null) return false;
		}
		else
			if (!name.equals(other.name)) return false;
		return true;
	}
}
