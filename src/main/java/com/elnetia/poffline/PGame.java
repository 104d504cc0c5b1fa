/*
 * Runs a hold'em-style poker game among human and computer players on a background GameThread.
 * Each pass, the thread takes the PGame monitor and picks a phase by GameState: set up a new game,
 * collect antes and deal hole cards, play the four betting streets, or settle the showdown and
 * move to the next state. Money moves only through moneyToPot and moneyToPlayer, which keep the
 * pot, each stack, each player's call level, the per-hand payedMap and the chip animations in the
 * shared chips list in step. sleep paces every phase and does nothing once the game is stopped or
 * reset to NEWGAME, so a running phase finishes quickly. View, thread and stop flag are transient,
 * so initGameAfterRestore must rebuild them before the thread is started again.
 */
package com.elnetia.poffline;

import com.elnetia.poffline.drawables.Board;
import com.elnetia.poffline.drawables.Bubble;
import com.elnetia.poffline.drawables.Card;
import com.elnetia.poffline.drawables.Chip;
import com.elnetia.poffline.drawables.IRenderable;
import com.elnetia.poffline.drawables.Pot;
import com.elnetia.poffline.drawables.RoundTitle;
import com.elnetia.poffline.drawables.ShowCardsTouchable;
import com.elnetia.poffline.player.Player;
import com.elnetia.poffline.player.PlayerBrainy;
import com.elnetia.poffline.player.PlayerDummy;
import com.elnetia.poffline.player.PlayerHuman;
import com.elnetia.poffline.player.PlayerSmarty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class PGame implements Serializable {
	private static final long serialVersionUID=1L;

    /**
     * When true, tracking is skipped, the evaluated players' cards are revealed at showdown, and
     * several consistency checks throw IllegalStateException instead of carrying on.
     */
    public static  boolean DEBUGMODE = false;
    private final static String TAG = PGame.class.toString();

    public static final boolean SHOW_ADS=true;

    /**
     * Phases the GameThread switches on; SHOWDOWN chooses ANTE or CELEBRATE_WINNER itself, and
     * CELEBRATE_WINNER does nothing until the state is changed from outside.
     */
    public enum GameState {NEWGAME, ANTE, BID, SHOWDOWN, CELEBRATE_WINNER, NONE};
	/**
	 * Indexed by round 0 to 3; doBid shows RoundNames[round + 1] once a street ends, so the last
	 * name is shown before the river card is dealt.
	 */
	private static String[] RoundNames = new String[]{"Preflop", "Flop", "Turn Card", "River Card"};
    /**
     * Pause lengths in milliseconds, passed to sleep and to the title display times.
     */
    public static int smallWait = 600;
    public static int normalWait = 1200;
    public static int longWait = 2000;

	/**
	 * Read by the game thread on every pass and between steps of a phase; setting it to NEWGAME
	 * through setState makes doBid return early and makes sleep skip its wait.
	 */
	private GameState state = GameState.NEWGAME;

	private Player [] players;  
	private CardStack cardStack = new CardStack();
	private Pot pot = new Pot();
	private Board board = new Board();

    private int numPlayers = 0;
    private Random random = new Random();
    private GameEvaluator evaluator = new GameEvaluator(); 
    private Bubble bubble = new Bubble();
    private RoundTitle roundTitle = new RoundTitle();
    /**
     * Chips animating between players and the pot; the list is handed out by getChips, and
     * multi-step reads of it run inside synchronized (chips).
     */
    private List<Chip> chips = Collections.synchronizedList(new ArrayList<>());
    /**
     * dealer is -1 until the first hand picks one at random; call is the amount each player must
     * have put in on the current street; playerLoop counts turns taken in the current betting
     * loop; round is the street, 0 to 3.
     */
    private int dealer = -1, call = 0, playerLoop = 0, round = 0;
    /**
     * True only after a restore in the BID state; doBid then skips its street setup once and
     * continues with the saved round, playerLoop, call and raisor.
     */
    private boolean gameRestored = false; 
    private boolean smallBlindPayed = false; 
    private boolean bigBlindPayed = false; 
    private boolean allButOneFolded = false; 
    private boolean raised = false; 
    /**
     * Extra turns in the preflop loop, because the first two turns there only post the blinds; set
     * to 2 for round 0 and 0 afterwards.
     */
    private int toSmallBlind = 2;
    /**
     * Call level before the current player's action, shown in the "Call $" popup.
     */
    private int lastCall = 0;
    /**
     * Player who last raised or went all-in; the betting loop ends when the turn comes back to
     * this player.
     */
    private Player raisor = null;

    /**
     * The ante grows by anteIncrease at the start of every anteIncreaseRound-th hand. Example:
     * hands 0 to 4 use 100, hands 5 to 9 use 200.
     */
    private int startMoney = 20000;
    private int ante = 0;
    private int anteRound = 0;
    private int anteIncreaseRound = 5;
    private int anteIncrease = 100;
    /**
     * Smallest raise on top of the amount still owed before getPossibleActions offers RAISE.
     */
    private int minRaise = 100;
    private transient GLSurfaceViewTouch view = null;
	protected transient GameThread gameThread = new GameThread();
	/**
	 * Checked by the game loop and by waitPaused; a phase already running goes on until it reaches
	 * one of those checks.
	 */
	private volatile boolean paused;
	private transient volatile boolean stopThread = false;
	/**
	 * Set while a sleep is in progress, so that a second sleep call returns at once instead of
	 * waiting too.
	 */
	private final AtomicBoolean sleepRunning = new AtomicBoolean(false);
	private boolean gameStarted =false;
	private int numHumanPlayers=1;
	/**
	 * Makes sure the "You lost!" messages appear only once per game; initNewGame clears it.
	 */
	private transient boolean lostShown = false;

    /**
     * init (not start) a new game
     */
	public PGame(int numPlayers, int numHumanPlayers, GLSurfaceViewTouch view) {
        // Builds the seats, positions and hidden cards; the thread is not started here, startGame
        // does that.
        this.view = view;
		this.numPlayers = numPlayers;
		this.numHumanPlayers = numHumanPlayers;
		
		this.players = new Player[numPlayers];
		this.initPlayers(startMoney, numHumanPlayers);	
		this.initBoardAndStack();
	}

	/**
	 * Sets up what serialization did not keep (view, thread, sleep flag) and restarts the thread;
	 * a game kept in its BID phase resumes it (gameRestored) instead of starting over.
	 */
	public void initGameAfterRestore(GLSurfaceViewTouch view) {
		// init things not restored after serialization and activate GameThread
		this.view=view;
		// Only a hand saved mid-betting resumes where it stopped; every other state reruns its
		// phase from the start.
		gameRestored = state == GameState.BID;
		stopThread = false;
		sleepRunning.set(false);
		// The thread field is transient and a Thread cannot be started twice, so a fresh one is
		// needed before startGame.
		gameThread = new GameThread();
		// Human players keep their own view reference, which is not kept by serialization either.
		for (Player player : this.getPlayers()) {
            if (player instanceof PlayerHuman)
                ((PlayerHuman) player).setView(view);
        }

		startGame();
	}

    protected void trackPageView(String page) {
        // Tracking happens only outside debug mode and only when the view's context is a
        // PofflineActivity; otherwise nothing is sent.
        if (!DEBUGMODE && view.getContext() instanceof PofflineActivity)
            ((PofflineActivity) view.getContext()).getTracker()
                    .trackPageView(page);
    }
    
    protected void trackEvent(String category, String action, String label, int value) {
        if (!DEBUGMODE && view.getContext() instanceof PofflineActivity)
            ((PofflineActivity) view.getContext()).getTracker()
                    .trackEvent(category, action, label, value);
    }
    
    /**
     * Init roundTitle, clear variables that change during one game run
     */
	private void initNewGame() {

        trackEvent("Game", "init new game", "new", 0);

		// anteRound is above 0 only after at least one hand has been played, so the result of the
		// previous game is reported before everything is reset.
		if (anteRound > 0)
        {
            //one (non first) loop has been done --> game restart
            boolean userWon=false;
            for (Player player : this.players) {
                if (player.isHuman() && player.getRole() == Player.PRole.WINNER) {
                    userWon=true;
                    break;
                }
            }
            trackEvent("Game Result", "game restart", userWon?"human won":"human lost", 1);
        }
			
		// Clears the money and animations of the previous game; dealer -1 lets the next initBid
		// pick a new random dealer.
		chips.clear();
		this.pot.setMoney(0);
		this.dealer = -1;
		this.call=0;
		this.ante = 0;
		this.anteRound=0;
		this.lostShown = false;
		
		//init players
		for (Player player : this.players) {
			player.setAction(Player.PAction.NONE);
			player.setRole(Player.PRole.NONE);			
			player.setMoney(this.startMoney);
			player.setRaise(0);
            player.setCall(0);
			player.setActive(false);
			// Every seat gets a card pair so that initBoardAndStack, which hides getCard1 and
			// getCard2, has objects to work on; the real cards are dealt in doHole.
			player.setCard1(new Card( Card.CardColor.CLUBS, 2, true, false ));
			player.setCard2(new Card( Card.CardColor.DIAMONDS, 4, true, false ));
		}
			
		roundTitle.show("New Game");
		sleep(PGame.normalWait, true);	
	}
	
	/**
	 * init players after a new game has been started.
	 * first humanPlayers human players, then computer players are added
	 * @param money start money of each player
	 * @param humanPlayers number of human players
	 */
	public void initPlayers(int money, int humanPlayers) {
        trackEvent("Game", "init players", "human players", humanPlayers);

		// Humans take the first seats; the first human is created with 0 as the last argument and
		// any further human with 1.
		for (int player = 0; player < humanPlayers; player++) {
			Player human = new PlayerHuman("Player " + (player + 1), money, this.view, player == 0 ? 0 : 1);
			human.setCard1(new Card( Card.CardColor.CLUBS, 2, true, false ));
			human.setCard2(new Card( Card.CardColor.DIAMONDS, 4, true, false ));
            this.players[player] = human;
		}		
		
		// The seat number picks the computer player type. Example with six seats and one human:
		// seat 1 PlayerBrainy, 2 PlayerSmarty, 3 PlayerDummy, 4 PlayerBrainy, 5 PlayerSmarty.
		for (int ic = humanPlayers; ic < numPlayers; ic++) {
            Player computer;
            switch (ic) {
                case 2:
                    computer = new PlayerSmarty("Player " + (ic+1), money, ic);
				    break;
                case 3:
                    computer = new PlayerDummy("Player " + (ic+1), money, ic);
				    break;
                case 4:
                    computer = new PlayerBrainy("Player " + (ic+1), money, ic);
                    break;
                case 5:
                    computer = new PlayerSmarty("Player " + (ic+1), money, ic);
                    break;
                default:
                    computer = new PlayerBrainy("Player " + (ic+1), money, ic);
                    break;
            }
			// Face values ic + 2 and ic + 4 give each computer seat a different pair until doHole
			// deals real cards.
			computer.setCard1(new Card( Card.CardColor.CLUBS, ic+2, true, false ));
			computer.setCard2(new Card( Card.CardColor.DIAMONDS, ic+4, true, false ));
            this.players[ic] = computer;
		}
		
		// A fixed name replaces "Player N" only on seats that are not human.
		if (numPlayers >= 2 && humanPlayers < 2) this.players[1].setName("George"); 
		if (numPlayers >= 3 && humanPlayers < 3) this.players[2].setName("John"); 
		if (numPlayers >= 4 && humanPlayers < 4) this.players[3].setName("Henry"); 
		if (numPlayers >= 5 && humanPlayers < 5) this.players[4].setName("Lulu"); 
		if (numPlayers >= 6 && humanPlayers < 6) this.players[5].setName("Jeff"); 
		
		//init player position depending on number of Player
		initPlayerPositions();
		
		// mark human players
		for (int player = 0; player < humanPlayers; player++) {
			this.players[player].setHuman(true);
		}
		
	 	// Touchables from an earlier setup are removed from the view first, so rebuilding the
	 	// players does not leave duplicates behind.
	 	for (IRenderable keep : this.renderablesToKeep)
	 		getView().removeTouchable((ITouchObject) keep);
	 	this.renderablesToKeep.clear();
	 	// Show-cards touchables are only made when several humans share the device; with one
	 	// human, doHole turns that human's cards face up instead.
	 	if (humanPlayers>1) {
		 	for (Player us : this.players) {
                if (us.isHuman()) {
                    PofflineActivity pa = (PofflineActivity) getView().getContext();
                    this.renderablesToKeep.add(new ShowCardsTouchable(us, getView(), pa));
                }
            }
	 	}
			
	}

	/**
	 * init positions of players
	 */
	private void initPlayerPositions() {
		//init player position depending on number of Player
        if (numPlayers > 0) players[0].setPosXY(.49f, .84f);
		// Positions are fractions of the screen size; seat 0 sits centred horizontally, and the
		// others go round the table in seat order.
		if (numPlayers > 1) players[1].setPosXY(.14f, .765f);
		if (numPlayers > 2) players[2].setPosXY(.14f, .265f);
		if (numPlayers > 3) players[3].setPosXY(.49f, .165f);
		if (numPlayers > 4) players[4].setPosXY(.84000003f, .265f);
		if (numPlayers > 5) players[5].setPosXY(.84000003f, .765f);
	}
	
	/**
	 * Inits a new Board and Cardstack.
	 * Called before each hand
	 */
	public void initBoardAndStack() {
		// Chips are cleared under their own lock because the list is shared through getChips.
		synchronized (chips) {
			this.chips.clear();
		}
		// payedMap holds what each player put in during the whole hand, antes included, so it is
		// cleared once per hand here and not per street.
		this.payedMap.clear();
		this.cardStack.reset();
		// All five board slots become invisible, which lets giveBoardCard fill them from left to
		// right.
		for (int i = 0; i < 5; i++) { 
			this.board.getCards()[i].setHidden( true );
			this.board.getCards()[i].setVisible( false ); 
		}
		this.pot.setMoney( 0 );		
		for (Player u : this.players) {
			u.getCard1().setVisible( false ); 
			u.getCard2().setVisible( false );
			u.getCard1().setHidden( true ); 
			u.getCard2().setHidden( true );
			u.newRound();
		}
	}

	/**
	 * one round of ante. 
	 */
	private void doAnte() {
		initPlayerPositions();
		
		// At anteRound 0 this raises the ante from 0 to 100 without a title; at 5, 10, and so on,
		// the increase is announced.
		if (this.anteRound%this.anteIncreaseRound==0) {
			this.ante+=this.anteIncrease;
			if (anteRound != 0) {
				roundTitle.show("Ante increase +$" + anteIncrease, longWait);
				sleep(longWait, true);
			}
		}
		this.anteRound++;

		roundTitle.show("Everyone pays Ante $" + this.ante);
		sleep(PGame.smallWait, true);
		int i = -1;
		for (Player u : this.players) {
			waitPaused();
			i++;
			// Players who are OUT pay nothing and keep their role; everyone else is set back to
			// NONE before initBid hands out the new roles.
			if (u.getRole() != Player.PRole.OUT) {
				u.setRole(Player.PRole.NONE);
				u.setActive(true);
				u.setAction(Player.PAction.ANTE);
				this.moneyToPot(u, this.ante);
                // The call shown during the ante is set back to 0 afterwards, so the ante does not
                // count toward the first street's call, although payedMap still holds it for the
                // showdown.
                u.setCall(ante);
				Putils.Log_d(TAG, u.getName()+" payed ante "+this.ante);
				bubble.show("Ante $" + this.ante, null, i);
				sleep(PGame.smallWait, true);
                u.setAction(Player.PAction.NONE);
                u.setCall(0);
				u.setActive(false);
				repaint();
			}
		}		
	}

	/**
	 * deal player cards.
	 */
	private void doHole() {
		for (int i = 0; i < numPlayers; i++) {
			Player u = this.players[i];
			if (u.getRole() != Player.PRole.OUT) {
				this.giveCards(u);
				// With one human, that player's cards are shown face up; with several humans they
				// stay hidden on the shared screen.
				if (u.isHuman() && numHumanPlayers==1) {
					this.players[ i ].getCard1().setHidden( false ); 
					this.players[ i ].getCard2().setHidden( false );
				}
				sleep(PGame.smallWait, true);
			}
		}		
	}

	/**
	 * set dealer position (if not yet) and up position
	 */
	private void initBid() {
		// A restored hand already has its dealer and blinds, so moving them again would skip a
		// seat.
		if (gameRestored)
			return;
		
		// The dealer moves to the next seat that is not OUT. Example: four seats, dealer 3, seat 0
		// OUT gives (3 + 1) % 4 = 0, which is OUT, so the dealer becomes 1.
		if (this.dealer < 0) this.dealer = this.random.nextInt( this.numPlayers );
		else {
		    this.dealer++;
            this.dealer %= this.numPlayers;
            while (this.players[this.dealer].getRole() == Player.PRole.OUT)
                this.dealer = (this.dealer+1)%numPlayers;
		}
		// Roles are set in this order, so with only two players left the big blind falls back on
		// the dealer's seat and BIGBLIND replaces DEALER.
		this.players[this.dealer].setRole( Player.PRole.DEALER );
		this.players[getPlayerSmallBlind()].setRole( Player.PRole.SMALLBLIND );
		this.players [getPlayerBigBlind()].setRole( Player.PRole.BIGBLIND );
		repaint();
	}
	
	/**
	 * give each player 2 cards
	 * @param u user to give cards to
	 */
	private void giveCards(Player u) {
	    	    
		// Cards are visible but face down; doHole or the showdown turns them face up.
		Card c1 = this.cardStack.getNext();
		Card c2 = this.cardStack.getNext();
		c1.setHidden( true ); 
		c1.setVisible( true ); 
		c2.setHidden( true );
		c2.setVisible( true ); 
		u.setCard1(c1); 
		u.setCard2(c2);
	}
	
	/**
	 * give board cards
	 */
	private void giveBoardCard() {
		Card card = this.cardStack.getNext();
		card.setHidden( false ); 
		card.setVisible( true );
		for (int i = 0; i < 5; i++) {
			// The card goes into the first slot that is still invisible: three calls after the
			// preflop fill slots 0 to 2, then the turn and river fill 3 and 4.
			if (!this.board.getCards()[ i ].isVisible()) {
				this.board.getCards()[ i ] = card;
				break;
			}
		}
	}
	
	/**
	 * is everybody is folded except one player?
	 */
	private boolean isAllButOneFolded() {
		int cntFolded = 0;
		for (Player u : this.players) {
			// All-in players still count as remaining, so the hand only ends early when at most
			// one player has neither folded nor gone OUT.
			if (u.getAction() == Player.PAction.FOLD || u.getRole() == Player.PRole.OUT ) cntFolded++; 					
		}
		return this.numPlayers - cntFolded <=1;
	}
	
	/**
	 * do bid
	 */
	private void doBid() {
	    Putils.Log_v(TAG, "doBid");
	    
	    // execute preflop, unless we are a restored game
	    if (!gameRestored) {
    		round = 0;
    		this.call=0;
    		this.smallBlindPayed = false;
    		this.bigBlindPayed = false;
    		// A false argument clears every action, FOLD and ALLIN from the last hand included.
    		resetPlayerAction( false );
    
    		// first player after dealer has to do first action. Show flashing dealer
    		this.players[dealer].setActive(true);
    		sleep(PGame.normalWait, true);
    		this.players[dealer].setActive(false);
    		allButOneFolded = false;
    	}
        // One pass per street: preflop, flop, turn, river.
        while (round<4)
        {
            Putils.Log_v(TAG, "round="+round);

            if(!gameRestored) {// we are not after a game restore
                if (stopThread)
                    return;
                if (state == GameState.NEWGAME)
                    return;
                if (allButOneFolded)
                    return;
                // Later street titles are shown at the end of the previous street, so only the
                // preflop title is shown here.
                if (round == 0) // trick to show roundTitle
                    roundTitle.show(RoundNames[round]);
                sleep(PGame.smallWait, true);
                // FOLD and ALLIN stay set, so those players are skipped for the rest of the hand.
                resetPlayerAction(true);
                this.playerLoop = 0;
                this.raisor = null;
                this.raised = false;
                // Example preflop with four seats and dealer 0: turns go to seats 1 (small blind),
                // 2 (big blind), 3, 0, 1, 2, so playerLoop runs 0 to 5 and the blinds act again
                // after the others.
                this.toSmallBlind = round == 0 ? 2 : 0;
                this.allButOneFolded = false;
                this.lastCall = 0;
            }
            else
                gameRestored=false;

            // The loop runs while fewer than numPlayers + toSmallBlind turns have been taken or
            // while a raise is open, and it stops as soon as only one player is left.
            while ((playerLoop<numPlayers+toSmallBlind || raised) && !allButOneFolded)
            {
                waitPaused();
                Putils.Log_d(TAG, "playerLoop=" + playerLoop);

                if (stopThread)
                    return;
                if (state == GameState.NEWGAME)
                    return;

                // The first turn goes to the seat after the dealer. Example: dealer 2 of 4 gives
                // seat 3 for playerLoop 0, then seat 0 for playerLoop 1.
                int i = (playerLoop + 1 + dealer) % numPlayers;
                Player u = this.players[i];

                // the betting round ends when it gets back to the last raiser
                if (u == raisor) {
                    raised = false;
                    break;
                } else
                    allButOneFolded = isAllButOneFolded();

                if (allButOneFolded)
                    break;

                // Worked out before the player acts; the same set later decides whether a RAISE
                // popup reads as a call.
                HashSet<Player.PAction> allowedActions = this.getPossibleActions(u, this.call);

                // Folded, all-in and OUT seats use up a turn without acting, which still counts
                // toward the loop length.
                if (u.getAction() != Player.PAction.FOLD && u.getAction() != Player.PAction.ALLIN && u.getRole() != Player.PRole.OUT)
                {
                    u.setActive(true);
                    sleep(PGame.smallWait, true);

                    Player.PAction ePlayerAction;
                    int raiseAmount = 0;
                    Putils.Log_v(TAG, "before action: call:" + this.call + " " + u);
                    // Each blind is posted once per hand. Example with ante 100: the small blind
                    // pays 200 and call becomes 200, then the big blind pays 400 and call is set
                    // to 400.
                    if (!this.smallBlindPayed && u.getRole() == Player.PRole.SMALLBLIND) {
                        ePlayerAction = null;
                        this.moneyToPot(u, this.getSmallBlind());
                        this.call += this.getSmallBlind();
                        this.smallBlindPayed = true;
                        bubble.show("Small Blind $" + Integer.toString(this.getSmallBlind()), null, i);
                    } else if (!this.bigBlindPayed && u.getRole() == Player.PRole.BIGBLIND) {
                        ePlayerAction = null;
                        this.moneyToPot(u, this.getBigBlind());
                        this.call = this.getBigBlind();
                        this.bigBlindPayed = true;
                        bubble.show("Big Blind $" + Integer.toString(getBigBlind()), null, i);
                    } else {
                        // The player chooses from allowedActions; for a human this can wait for
                        // input, so state and stopThread are checked again right after.
                        ePlayerAction = u.getNextAction(this.call, this.board, allowedActions, this);
                        Putils.Log_d(TAG, "playerAction=" + ePlayerAction);


                        if (state == GameState.NEWGAME)
                            return;
                        if (stopThread)
                            return;
                        if (DEBUGMODE)
                        {
                            if (!allowedActions.contains(ePlayerAction))
                                throw new IllegalStateException("Action " + ePlayerAction + " not allowed.");
                            else if (ePlayerAction == Player.PAction.NONE)
                                throw new IllegalArgumentException("NON action, but stopThread=false");
                        }
                        u.setAction(ePlayerAction);

                        if (ePlayerAction != Player.PAction.FOLD) {
                            // The chosen raise is passed through trunc100 before it is used as the
                            // amount.
                            raiseAmount = u.trunc100(u.getRaise());

                            if (DEBUGMODE && u.getAction() == Player.PAction.RAISE && raiseAmount<=0)
                                throw new IllegalStateException("raised but raise is <=0! player:"+u.getName()+" raise="+raiseAmount);

                            // A CALL or RAISE by a player whose money is already 0 is recorded as
                            // ALLIN.
                            if ((ePlayerAction == Player.PAction.CALL || ePlayerAction == Player.PAction.RAISE) && u.getMoney() == 0) {
                                ePlayerAction = Player.PAction.ALLIN;
                                u.setAction(ePlayerAction);
                            }

                            // For all-in the call level rises to what the player has then put in
                            // on this street; a stack below the current call leaves it as it is.
                            if (ePlayerAction == Player.PAction.ALLIN)
                                raiseAmount = Math.max(0, u.getCall() + u.getMoney() - this.call);

                            this.lastCall = this.call;
                            if (ePlayerAction == Player.PAction.RAISE || ePlayerAction == Player.PAction.ALLIN)
                                this.call += raiseAmount;

                            // The player pays whatever is missing up to the new call level;
                            // moneyToPot caps the payment at the player's stack, while the
                            // player's call is still set to the full level.
                            final int payout = this.call - u.getCall();
                            this.moneyToPot(u, payout);
                            u.setCall(this.call);

                            // An all-in counts as a raise here even when it adds nothing, so the
                            // turn must come round to that player again before the street ends.
                            if (ePlayerAction == Player.PAction.RAISE || ePlayerAction == Player.PAction.ALLIN) {
                                this.raisor = u;
                                this.raised = true;
                            }
                        }
                    }

                    Putils.Log_v(TAG, "before action: call:" + this.call + " " + u);
                    Putils.Log_d(TAG, u.getName() + " payed " + payedMap.get(u) + "  pot: " + this.pot.getMoney());

                    if (u.getAction() != Player.PAction.NONE) {
                        String popupTxt = u.getAction().toString();
                        // When a raise was made and CHECK was not allowed, the popup reads as a
                        // call of lastCall with a line saying "and raise $" the amount. Example:
                        // "Call $400" over "and raise $600".
                        String popupSubTxt = u.getAction() == Player.PAction.RAISE && u.getRaise() > 0 ? "and raise $" + Integer.toString(raiseAmount) : "";
                        if (u.getAction() == Player.PAction.ALLIN)
                            popupSubTxt = "";
                        switch (u.getAction()) {
                            case FOLD:
                                popupTxt = "Fold";
                                break;
                            case CHECK:
                                popupTxt = "Check";
                                break;
                            case CALL:
                                popupTxt = "Call $" + lastCall;
                                break;
                            case RAISE:
                                if (!allowedActions.contains(Player.PAction.CHECK)) {
                                    popupTxt = "Call $" + lastCall;
                                } else {
                                    popupTxt = "Raise $" + Integer.toString(raiseAmount);
                                    popupSubTxt = null;
                                }
                                break;
                            case ALLIN:
                                popupTxt = "All In";
                                break;
                            case ANTE:
                                popupTxt = "Ante $" + Integer.toString(this.ante);
                                break;
                            case NONE:
                                popupTxt = "None";
                                break;
                        }

                        this.bubble.show(popupTxt, popupSubTxt, i);
                    }

                    sleep(PGame.normalWait, true);
                    u.setActive(false);
                    repaint();
                }
                // Counts every turn, including skipped seats and posted blinds.
                playerLoop++;

                if (DEBUGMODE)
                {
                	// In debug mode the chips in play must add up to the start money of all seats;
                	// any mismatch stops the game.
                	int allMoney=this.pot.getMoney();
                	for (Player player : players) {
						allMoney+=player.getMoney();
					}
                	if (allMoney!=startMoney*numPlayers)
                		throw new IllegalStateException ("money loss! allMoney="+allMoney+" but should be "+(startMoney*numPlayers));
                }
            }

            allButOneFolded = isAllButOneFolded();

            // Board cards are only dealt while at least two players remain: three flop cards after
            // round 0, one card after rounds 1 and 2, none after the river.
            if (!allButOneFolded) {
                if (round < 3)
                    this.roundTitle.show(RoundNames[round + 1]);

                if (round == 0)
                {
                    //give flop cards step by step
                    for (int ic=0; ic<3; ic++)
                    {
			    		this.giveBoardCard();
						sleep(PGame.smallWait, true);
                    }
                }
                else if (round <3) // turn & river
                {
		    		this.giveBoardCard();
					sleep(PGame.smallWait, true);
                }
	            sleep(PGame.normalWait, false);
            }

            round++;
        }
	}
	
	private void waitPaused() {
		try {
			// Polls every 100 ms; a stop request ends the wait even while paused.
			while (this.paused && !stopThread) {
				Thread.sleep(100);
			}		
		} catch (InterruptedException e) { e.printStackTrace(); }
	}
	
	private void doShowdown() {
		
		if (DEBUGMODE)
		{
            Putils.Log_d(TAG, "pot.getMoney: "+pot.getMoney());
		    for (Player player : this.players)
                Putils.Log_d(TAG, "player: "+player.getName()+", payed: "+this.payedMap.get(player)+", money: "+player.getMoney()+", action:"+player.getAction()+" role: "+player.getRole());
		}

        // Only players who neither folded nor are OUT are scored; bestResult starts as an empty
        // GameResult, so any real hand compares higher.
        HashMap<Player, GameResult> gameResultByPlayer = new HashMap<Player,GameResult>();
        GameResult bestResult = new GameResult();
        
        int cntPlayerStillInGame = 0;	
		for (Player user : this.players) {			
			if (user.getAction() != Player.PAction.FOLD && user.getRole() != Player.PRole.OUT) {
                if (DEBUGMODE) {
                    user.getCard1().setHidden(false);
                    user.getCard2().setHidden(false);
                }

				// mergeCards combines the player's two hole cards with the five board cards before
				// they are scored.
				Card[] cards = user.mergeCards( this.board, true, false );
				GameResult result = this.evaluator.getScore( cards );

				Putils.Log_d(TAG, "score "+user.getName()+": high:"+result.getHighScore()+" low1:"+result.getLowScore1()+" low2:"+result.getLowScore2()+" low3:"+result.getLowScore3());
				gameResultByPlayer.put(user, result);

                if (result.compareTo(bestResult) > 0) {
                    bestResult = result;
				}

                cntPlayerStillInGame++;
            }
        }

		// Every player whose result equals the best one wins, so a tie leads to a split pot.
		List<Player> winners = new ArrayList<Player>();

        for (Player user : gameResultByPlayer.keySet()) {
            // Cards are only turned face up when at least two players reached the showdown; a win
            // by folds keeps the winner's cards hidden, and the title then shows the name instead
            // of the hand.
            if (cntPlayerStillInGame >= 2 && user.getRole() != Player.PRole.OUT && user.getAction() != Player.PAction.FOLD) {
                user.getCard1().setHidden( false );
                user.getCard2().setHidden( false );
            }

            GameResult gameResult = gameResultByPlayer.get(user);
            if (gameResult.equals( bestResult )) {
            	if (!user.getCard1().isHidden() && !user.getCard2().isHidden())
            		roundTitle.show(gameResult.toName(), longWait*2);
            	else
            		roundTitle.show(user.getName()+" wins", longWait);
                winners.add(user);
                Putils.Log_d(TAG, "winner: "+user.getName());
                if (cntPlayerStillInGame >= 2 || DEBUGMODE) {
                    for (Card card : gameResult.getCards()) if (card!=null) card.setHighlight( true );
                }
            }
		}
        
        if (winners.size()>1) {        
            roundTitle.show("Split Pot", longWait);
		}

        sleep(PGame.longWait, true);

        // sort winners by money payed in

        Collections.sort(winners, new Comparator<Player>() {
			@Override
			public int compare(Player p1, Player p2) {
				    return payedMap.get(p1) - payedMap.get(p2);
			}

        });

        sleep(PGame.normalWait, true);

        for (Player player:winners) {
			player.setActive(true);
            player.setRole( Player.PRole.WINNER );
        }
        sleep(PGame.normalWait, true);


        // winner payout
        
        if (winners.size() > 0) {
        	// pay out each winner and move its share of the chips to it
        	int payField = 0;

        	for (Player player : winners) {
                // A winner gets back what it paid plus, from each other player not OUT, the
                // smaller of its own stake and that player's stake divided by the number of
                // winners. Example: A paid 500, B paid 1000, loser C paid 1000: A gets 500 +
                // min(500, 500) = 1000 and B gets 1000 + min(1000, 500) = 1500.
                int winPay = this.payedMap.get(player);
                for (Player other: this.players) {
                	if (other.getRole() != Player.PRole.WINNER 
                			&& other.getRole() != Player.PRole.OUT 
                			&& payedMap.get(other) != null) {
                		
                		winPay += Math.min(payedMap.get(player), payedMap.get(other)/winners.size()); 
                	}
                }

				Putils.Log_v(TAG, "winner payout ("+player.getName()+"): "+winPay);
				// moneyToPlayer returns what was actually paid, which may be less than winPay if
				// the pot runs out, and that amount is taken off the winner's entry.
				int winPayOut = moneyToPlayer(player, winPay);
        		this.payedMap.put(player, this.payedMap.get(player) - winPayOut);

        		synchronized (chips) {
                	// Chips are split into equal blocks, one per winner. Example: 7 chips and 2
                	// winners give blocks of 4; the second winner's block reaches index 7, which
                	// the size check skips.
                	int sizeForPlayer = (chips.size()+1)/winners.size();
					for (int i=sizeForPlayer*payField; i<sizeForPlayer*(payField+1); i++) {
        				if (chips.size() > i) {
		        			Chip chip = chips.get(i);
			        		// Each chip first jumps to the end of its current move, then heads to
			        		// the winner's seat.
			        		chip.setPosX(chip.getTargetX());
			        		chip.setPosY( chip.getTargetY() );
                            PRenderer renderer = getView().getMyRenderer();
                            // Without a renderer, 1.77 is used as the viewport ratio.
                            float vpRatio = renderer!=null?renderer.getVpRatio():1.77f;
                            chip.setTargetPos(player.getPosX(), player.getPosY(), vpRatio);       			
        				}
        			}
        		}
				payField++;
				
				trackEvent("Game", "round end", "round number", anteRound);
                trackEvent("Game", "round end winner", player.toString(), 1);
			}
        }
        Putils.Log_d(TAG, "pot after winners payout: "+pot.getMoney());

        // pot payout
        
        if (pot.getMoney() > 0) {
            // The rest after rounding goes to the winner in the highest seat, or to seat 0 if no
            // seat holds the WINNER role.
            Player lastWinner = this.players[ 0 ];
            for (Player user : this.players) {
            	if (user.getRole() != Player.PRole.OUT && user.getRole() == Player.PRole.WINNER) {               
                    lastWinner = user;
            	}
            }		
    		int potRest = this.pot.getMoney();
    		int restField =0;
    		for (Player u : this.players) {
    			if (u.getRole() != Player.PRole.OUT 
    					&& u.getRole() != Player.PRole.WINNER 
    					&& u.getAction() != Player.PAction.FOLD) {
    				
    				restField+=this.payedMap.get(u);
    			}
    		}
    		for (Player player : this.players) {
    			if (player.getRole() != Player.PRole.OUT 
    					&& player.getRole() != Player.PRole.WINNER 
    					&& player.getAction() != Player.PAction.FOLD) {
    				
    				int restPay = (int) (potRest * ((float)this.payedMap.get(player)/restField));
					Putils.Log_v(TAG, "rest payout ("+player.getName()+": "+restPay);
    				moneyToPlayer(player, restPay);
    			}
    		}    			
    	
			// give pot rest to the last winner
    		if (this.pot.getMoney() > 0)
                moneyToPlayer(lastWinner, this.pot.getMoney());
    	}
		
		// kick players who have no money left.				
		int cntPlayerHasMoney = 0;
        Player winningPlayer = null;
        int i=0;

        // Players with no money are set OUT; the goodbye bubble only appears the first time, while
        // the player is not yet OUT.
        for (Player u : this.players) {
            if (u.getMoney() == 0) {
                if (u.getRole() != Player.PRole.OUT) {
                    this.bubble.show("Goodbye!", null, i);
                    sleep( PGame.longWait, true );
                }
                u.setRole( Player.PRole.OUT );
                repaint();
			}
            i++;

            if (u.getRole() != Player.PRole.OUT) {
            	// Counts only human players still in the game, which decides whether the loss
            	// messages are shown.
            	if (u.isHuman()) cntPlayerHasMoney++;
            }
        }


        //show "you loose!" message to human players

        if (cntPlayerHasMoney==0 && !lostShown) {
        	roundTitle.show("You lost!", longWait*2);
        	sleep(longWait*2, true);

        	roundTitle.show("Better luck next time", longWait);
            sleep(longWait, true);

            roundTitle.show("To restart press Menu", longWait*2);
            sleep(longWait*2, true);

            this.lostShown=true;
        }

        // debug check if no money is left

        Putils.Log_d(TAG, "pot after complete  payout: "+pot.getMoney());
        if (DEBUGMODE && pot.getMoney() != 0)
            throw new IllegalStateException("Pot.getMoney!=0 after payout. Pot money is "+pot.getMoney()+" numWinners: "+winners.size());

        // debug check: all-in-
        if (DEBUGMODE && this.anteRound==1 && winners.size()==1) {
            int cntAllIn=0;
            int cntRemaining=0;
            for(Player user: this.players)
            {
                if (user.getRole() != Player.PRole.OUT)
                    cntRemaining++;
                if (user.getAction() == Player.PAction.ALLIN && user.getRole() != Player.PRole.OUT)
                    cntAllIn++;

                Putils.Log_i(TAG, user.toString());
            }
            if (cntAllIn==2 && cntRemaining!=this.numPlayers-1)
                throw new IllegalStateException ("all in problem");
        }
        

        // winner: not active
        
        sleep(PGame.normalWait, true);
        
        for (Player u : winners) {
			u.setActive(false);
		}
        sleep(PGame.normalWait, true);

        // check if only 1 player with money left
        
        int cntUserHasMoney = 0;
        // Players left with money stay in; everyone else is set OUT, and winningPlayer ends up as
        // the last seat that still has money.
        for (Player u : this.players) {
            // no money means role is out
            if (DEBUGMODE && u.getRole() == Player.PRole.OUT && u.getMoney()!=0)
                throw new IllegalStateException ("player out but has money: "+u);

            if ( (u.getMoney() != 0) && ( u.getRole() != Player.PRole.OUT )) {
                cntUserHasMoney++;
                winningPlayer = u;
            } else
                u.setRole( Player.PRole.OUT );
        }
        
        // If the game was reset to NEWGAME during the showdown, that state is kept; otherwise two
        // or more players with money start the next hand, and a single one ends the game.
        if (this.state != GameState.NEWGAME) {
			if (cntUserHasMoney > 1){
				sleep(PGame.longWait, true);
	            this.state = GameState.ANTE;
			}
	        else {
	            this.state = GameState.CELEBRATE_WINNER;
	            
	            trackEvent("Game", "final winner", winningPlayer.toString(), anteRound);
                trackEvent("Game Result", "showdown", winningPlayer.isHuman()?"human won":"human lost", 1);
                trackEvent("Game Result", "showdown", "human won", winningPlayer.isHuman()?1:0);

                roundTitle.show(winningPlayer.getName() + " wins the game!", longWait*2);
	            sleep(PGame.longWait*2, true);
	            
	            if (winningPlayer.isHuman()) {
	            	roundTitle.show("Congratulation !", longWait*2);
		            sleep(PGame.longWait*2, true);
		            
	            	roundTitle.show("You did it !!!", longWait*2);
		            sleep(PGame.longWait*2, true);
	            }
	        }
        }
	}

    /**
     * Looks only at actions, so a seat with any other action, an OUT seat included, makes this
     * false.
     */
    protected boolean allOthersAllIn(Player user)
    {
        for (Player player : getPlayers())
            if (!player.equals(user) && player.getAction() != Player.PAction.FOLD && player.getAction() != Player.PAction.ALLIN)
                return false;

        return true;
    }

	/**
	 * Example with minRaise 100: call 400, player has put in 200 and holds 1000. CHECK is not
	 * offered, CALL is because 200 < 1000, and RAISE is because 1000 >= 200 + 100. With exactly
	 * 200 left, only FOLD and ALLIN remain.
	 */
	protected HashSet<Player.PAction> getPossibleActions(Player user, int call) {
		HashSet<Player.PAction> ret = new HashSet<Player.PAction>(5);

		//fold is always an option
		ret.add(Player.PAction.FOLD);
		
		ret.add(Player.PAction.ALLIN); //always allow allin
		
		//call/check
		if (call == user.getCall()) {
			ret.add(Player.PAction.CHECK);
		}
		else if (call - user.getCall() < user.getMoney()) {
			ret.add(Player.PAction.CALL);
		}
		
		//raise (not as computer if all do allin anyway)
		if ((user.isHuman() || !allOthersAllIn(user) ) && user.getMoney() >= call - user.getCall() + minRaise) {
			ret.add(Player.PAction.RAISE);		
		}
		
		return ret;
	}
	
	/**
	 * With true, FOLD and ALLIN survive a new street; with false, used before the preflop, every
	 * action is cleared. Raises are cleared in both cases.
	 */
	protected void resetPlayerAction(boolean keepActionInvest) {
		for (Player u : this.players) {
			if (keepActionInvest) {
				if (u.getAction() != Player.PAction.FOLD 
						&& u.getAction() != Player.PAction.ALLIN )
					u.setAction( Player.PAction.NONE );
			} else  
				u.setAction( Player.PAction.NONE );
			u.setRaise(0);
		}
	}

    /**
     * get money from player and add it to pot. Update GUI
     * @param user    player that pays
     * @param payout how much money to pay
     */
	protected void moneyToPot(Player user, int payout) {
		// The payment is capped at the player's stack, so a short stack pays what it has and the
		// rest is never taken.
		final int pay = Math.min(user.getMoney(), payout);
		user.setMoney(user.getMoney()-pay);
        user.setCall(user.getCall()+pay);
		this.pot.setMoney(this.pot.getMoney() + pay);
		// Adds to the player's total for the whole hand, which the showdown uses to share out the
		// pot.
		Integer streetPayed = this.payedMap.get( user ); 
		if (streetPayed == null) streetPayed = 0;
		streetPayed += pay;
		this.payedMap.put(user, streetPayed);
		
		// Each payment adds one chip that moves from the player's seat to the pot area.
		Chip chip = new Chip();
		chip.setPosX(user.getPosX());
		chip.setPosY( user.getPosY() );
        PRenderer renderer = getView().getMyRenderer();
        float vpRatio = renderer!=null?renderer.getVpRatio():1.77f;
        chip.setTargetPos(.55f, .5f, vpRatio);
		synchronized (chip) {
			chips.add(chip);			
		}
	}

    /**
     * get money from pot and add it to player. Update GUI
     * @param user    player that gets money
     * @param payout how much money to pay player
     */
    protected int moneyToPlayer(Player user, int payout) {
        // Capped at the pot, so the returned amount can be less than the one requested.
        final int pay = Math.min(this.pot.getMoney(), payout);
        this.pot.setMoney(this.pot.getMoney() - pay);
        user.setMoney(user.getMoney()+pay);
		return pay;
    }

	private int getPlayerSmallBlind() {
		// The small blind is the first seat after the dealer that is not OUT; the big blind is
		// found the same way after the small blind.
		int ic = (this.dealer +1 )% this.numPlayers;
		while (this.players[ic].getRole() == Player.PRole.OUT)
		{
			ic++;
			ic%=this.numPlayers;
		}
		return ic;
	}
	
	private int getPlayerBigBlind() {
		int ic = (getPlayerSmallBlind() + 1) % this.numPlayers;
		while (this.players[ic].getRole() == Player.PRole.OUT)
		{
			ic++;
			ic%=this.numPlayers;
		}
		return ic;
	}

	private int getSmallBlind() {
		// Blinds grow with the ante. Example: ante 100 gives a small blind of 200 and a big blind
		// of 400.
		return this.ante*2;
	}
	
	public int getBigBlind() {
		return this.getSmallBlind()*2;
	}

	public void repaint() {
	}
	
	public void sleep(long period, boolean repaintAtBegin) {
		// Does nothing after destroyGame or in NEWGAME, so phases that are being ended or reset
		// run on without waiting.
		if (!stopThread && state != GameState.NEWGAME) {
			// Only one caller waits at a time; any other caller returns at once while a sleep is
			// running.
			if (sleepRunning.get()) { // another sleep is already running
			    return;
            }

			sleepRunning.set(true);
	    	try {
            	if (repaintAtBegin) repaint();
				Thread.sleep(period);
            	if (repaintAtBegin) repaint();
			}
	    	catch (InterruptedException ex) {
				Putils.Log_e(TAG,"cannot sleep: "+ex.getMessage());
			}
			finally {
				// Cleared in finally, so an interrupt cannot leave later sleeps blocked.
				sleepRunning.set(false);
			}
    	}
    }
	
	public class GameThread extends Thread {
		
		@Override
		public void run() {
			while(!stopThread) {
				// Each phase runs while holding the PGame monitor and only if the game is not
				// paused; the idle sleep below runs outside the lock.
				synchronized (PGame.this)
				{
					if (!paused)
					{
						switch (state) {
							case NEWGAME: {
								// A new game rebuilds the players with startMoney and then goes on
								// to the first ante.
								initNewGame();
								initPlayers(startMoney, numHumanPlayers);
								state = GameState.ANTE;
								break;
							}
							case ANTE: {
								initBoardAndStack();
								PGame.this.sleep(PGame.smallWait, true);
								doAnte();
								PGame.this.sleep(PGame.smallWait, true);
								doHole();
								// The state only moves on if no reset to NEWGAME happened during
								// the phase, so a reset is not overwritten.
								if (state != GameState.NEWGAME)
									state = GameState.BID;
								break;
							}
							case BID: {
								initBid();
								doBid();
								if (state != GameState.NEWGAME && !stopThread)
									state = GameState.SHOWDOWN;
								break;
							}
							case SHOWDOWN:
								// doShowdown sets the next state itself.
								doShowdown();
								break;
							case CELEBRATE_WINNER:
								break;
						}
					}
				}
		        PGame.this.sleep(100, false);
			}
		}
	}
	
	public void startGame() {
		// Thread.start may only be called once per thread object, so a game can only be started
		// again after initGameAfterRestore has made a new thread.
		this.gameThread.start();
		this.gameStarted = true;
	}

	public void pauseGame() {
		paused = true;
	}

	public void resumeGame() {
		paused = false;
	}	

	public void destroyGame() {
		// The game loop, sleep, waitPaused and doBid all check this flag and return, so the thread
		// ends after its current step.
		this.stopThread = true;
	}

	public boolean getStopThread() {
		return stopThread;
	}
	
	public GameState getState() {
		return this.state;
	}

	public void setState(GameState state) {
		this.state = state;
	}
	
	public Player[] getPlayers() {
		return players;
	}
	
	public Pot getPot() {
		return this.pot;
	}
	
	public Board getBoard() {
		return this.board;
	}
	
	public int getNumPlayers() {
		return numPlayers;
	}
	
	public void setNumPlayers(int n) {
		this.numPlayers = n;
	}
	
	public GLSurfaceViewTouch getView() {
		return view;
	}

	public boolean isGameStarted() {
		return gameStarted;
	}
	
	public int getNumHumanPlayers() {
		return numHumanPlayers;
	}

	public void setNumHumanPlayers(int n) {
		this.numHumanPlayers = n;
	}
	
	public Bubble getBubble() {
		return bubble;
	}

	public RoundTitle getRoundTitle() {
		return roundTitle;
	}
	
	public List<Chip> getChips() {
		return chips;
	}

	public int getStartMoney() {
		return startMoney;
	}

	public int getAnteRound() {
		return anteRound;
	}
	
	/**
	 * Returns 0 instead of null for players who have not paid, so the comparator and payout
	 * arithmetic can unbox the value directly. The capacity argument is read while numPlayers is
	 * still 0.
	 */
	private Map<Player, Integer> payedMap = new HashMap<Player, Integer>(this.numPlayers) {
		private static final long serialVersionUID = 1L;
	
		public Integer get(Object key) {
			Integer payed = super.get(key);
			if (payed == null) payed=0;
			return  payed;
		};
	};

	/**
	 * Holds the show-cards touchables made for human players in multi-human games, so initPlayers
	 * can remove them again.
	 */
	private List<IRenderable> renderablesToKeep = new ArrayList<IRenderable>();
	public boolean allInCheck=true;

	public void setView(GLSurfaceViewTouch view) {
		this.view=view;
	}
}
