package ixbevik.magicpotion;

import static org.junit.Assert.*;

import ixbevik.lib.simple.MsiStatus;
import ixbevik.stoneheart.*;
import ixbevik.stubs.BillingStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** boosters from the store used in a level, coin packs and the video, the coin level's end */
public class BoosterStoreTest {
	GameHarness h;
	PoGame g;

	@Before
	public void start() {
		h = new GameHarness();
		g = h.game;
		for (int i = 0; i < 100 && !"mainscreen".equals(g.round); i++) h.frames(5);
	}

	@After
	public void close() {
		h.close();
	}

	void openLevelOne() {
		h.action("level-l1");
		h.frames(5);
		h.click("lvl-start");
		h.frames(2);
		assertEquals(MsiStatus.InGame, g.cstate.status);
	}

	String text(String id) {
		return g.specialText(id).label.getText().toString();
	}

	void settle() {
		for (int w = 0; w < 100 && !(g.stonecontroller.idle() && !g.stonecontroller.checkEnd); w++) h.frames(10);
	}

	/** arms the booster of slot i (one owned), taps x,y; the board before the tap */
	Stone[][] use(int i, int x, int y) {
		h.run(() -> {
			if (g.cstate.allboosterunlocked[i] == 0) g.cstate.allboosterunlocked[i] = 1;
			g.showBoosters();
		});
		Stone[][] before = new Stone[9][9];
		for (int n = 0; n < 81; n++) before[n % 9][n / 9] = g.cstate.getFromMap(n);
		int moves = g.cstate.moves;
		h.click("booster" + i);
		assertEquals(i, g.boosterWaiting);
		assertEquals("0", text("_boostercount" + i));
		h.run(() -> h.touch(g.cstate.grid[x][y]));
		settle();
		// used up and settled: no hole, no line left, no move spent
		assertEquals(-1, g.boosterWaiting);
		assertEquals(moves, g.cstate.moves);
		for (int n = 0; n < 81; n++) assertFalse(g.cstate.getFromMap(n).isSpent);
		assertEquals(0, g.stonecontroller.findLines().size);
		return before;
	}

	@Test
	public void boughtPearlShowsInLevelAndTakesAColour() {
		h.run(() -> g.cstate.coins = StoneGame.BOOSTER_PRICE + 5);
		h.action("screen-store");
		h.frames(2);
		// the second is refused: too few coins left
		h.click("store-buy2");
		h.click("store-buy2");
		assertEquals(5, g.cstate.coins);
		openLevelOne();
		assertEquals("1", text("_boostercount2"));
		assertEquals(1f, g.booster[2].getColor().a, 0);
		assertTrue(g.booster[1].getColor().a < 1);
		int color = g.cstate.getFromMap(4, 4).type.color;
		Stone[][] before = use(2, 4, 4);
		for (Stone[] col : before)
			for (Stone s : col) if (s.type.color == color) assertTrue(s.isSpent);
		assertEquals(0, g.cstate.allboosterunlocked[2]);
	}

	@Test
	public void turtleTakesTheRow() {
		openLevelOne();
		Stone[][] before = use(1, 2, 5);
		for (int x = 0; x < 9; x++) assertTrue(before[x][5].isSpent);
		assertTrue(g.cstate.score >= 90);
	}

	@Test
	public void frogAttacksTwice() {
		openLevelOne();
		Stone[][] before = use(4, 4, 4);
		// the cross goes, then what fell into it: at least 3+3 of column 4, 1+1 beside it
		int[] spent = new int[9];
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) if (before[x][y].isSpent) spent[x]++;
		assertTrue(spent[4] >= 6);
		assertTrue(spent[3] >= 2 && spent[5] >= 2);
	}

	@Test
	public void crabShufflesItsSquare() {
		openLevelOne();
		Stone[][] before = use(3, 4, 4);
		int moved = 0;
		for (int x = 2; x <= 6; x++)
			for (int y = 2; y <= 6; y++) if (g.cstate.getFromMap(x, y) != before[x][y]) moved++;
		assertTrue(moved > 10);
		assertEquals(0, g.cstate.allboosterunlocked[3]);
	}

	@Test
	public void coinPackAddsNothingVideoGivesTen() {
		h.run(() -> g.cstate.coins = 5);
		h.action("screen-store");
		h.frames(2);
		assertEquals("store", g.round);
		h.click("store-coins0");
		h.frames(130);
		assertEquals(5, g.cstate.coins);
		// the store asks the billing service each second: a purchase it reports is paid once
		BillingStandIn.setPurchaseForTest("coins0");
		h.frames(130);
		assertEquals(2005, g.cstate.coins);
		assertEquals(2000, g.cstate.bought);
		h.click("watchvideo10");
		assertEquals(2015, g.cstate.coins);
		assertEquals("2015", text("_coincount"));
	}

	@Test
	public void coinLevelEndsInBonusDialogWithItsCoins() {
		h.run(() -> g.cstate.bonuses = 1);
		h.action("screen-selectepisode");
		h.frames(2);
		assertEquals(1f, g.specialImage("_coinlevelbutton").getColor().a, 0);
		h.click("coinlevel");
		h.frames(5);
		assertEquals('c', g.cstate.episode);
		assertEquals(0, g.cstate.bonuses);
		assertEquals(-1, g.back);
		settle();
		assertEquals(MsiStatus.InGame, g.cstate.status);
		// a coin with the last star on it: the feather takes it, the third star boosts every coin
		int[] at = new int[1];
		h.run(() -> {
			StoneState st = g.cstate;
			Stone c = st.getFromMap(4, 4);
			c.type = StoneType.Coin0;
			for (int i = 0; i < 3; i++) st.starX[i] = -1;
			st.stars = 2;
			st.starX[2] = 4;
			st.starY[2] = 4;
			st.starCount[2] = 1;
			st.goalmax = st.goaltotal + 1;
		});
		Stone[][] before = new Stone[9][9];
		for (int n = 0; n < 81; n++) before[n % 9][n / 9] = g.cstate.getFromMap(n);
		long coins = g.cstate.coins;
		h.run(() -> g.cstate.allboosterunlocked[0] = 1);
		h.click("booster0");
		h.run(() -> h.touch(g.cstate.grid[4][4]));
		assertEquals(3, g.cstate.stars);
		for (Stone[] col : before)
			for (Stone s : col) if (s.type.isCoin() && !s.isSpent) assertNotEquals(StoneType.Coin0, s.type);
		settle();
		assertEquals(MsiStatus.FinishedSuccess, g.cstate.status);
		assertTrue(g.cstate.goaltotal >= 1);
		assertEquals(coins + g.cstate.goaltotal + 3 * StoneGame.STAR_COINS, g.cstate.coins);
		// the bonus dialog: coins collected, the witch flying in
		assertEquals("+" + g.cstate.goaltotal, text("_coinratio"));
		assertNotNull(g.witch);
		assertSame(g.specialText("_finishtext").getParent(), g.witch.getParent());
		h.frames(300);
		h.click("lvl-exit");
		h.frames(5);
		// no bonus left: the button is dimmed and opens nothing
		h.action("screen-selectepisode");
		h.frames(2);
		assertEquals(0.5f, g.specialImage("_coinlevelbutton").getColor().a, 0);
		h.click("coinlevel");
		h.frames(5);
		assertEquals("selectepisode", g.round);
	}
}
