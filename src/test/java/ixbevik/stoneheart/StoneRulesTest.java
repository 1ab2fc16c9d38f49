/*
 * Tests the stone-matching rules of StoneController on a real StoneState, with StoneGame replaced
 * by a Mockito mock so that sounds, animations and level ends can be verified without graphics.
 * setUp seeds the shared random, points the controller at the state's map and makes scoreValue pay
 * ten per stone; board fills the 9 by 9 map from text rows. The tests then swap stones, run
 * gravity, or queue removals through toremoveInit, toremoveAdd and toremoveRefresh, and inspect
 * the map afterwards.
 */
package ixbevik.stoneheart;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.math.MathUtils;
import ixbevik.lib.simple.MsiStatus;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;

/** the board's rules on a mocked game: no GL, no images */
public class StoneRulesTest {
	StoneGame game;
	StoneController c;
	StoneState st;

	@Before
	public void setUp() {
		// A fixed seed makes refills and reshuffles produce the same stones on every run.
		MathUtils.random.setSeed(7);
		game = mock(StoneGame.class);
		st = game.cstate = new StoneState();
		c = new StoneController(game);
		c.map = st.map;
		// Each stone scores 10, so a line of three gives 30, the minimum the swap test checks.
		when(game.scoreValue(any(), anyInt())).thenAnswer(i -> 10 * (int) i.getArgument(1));
		st.status = MsiStatus.InGame;
	}

	/** rows top first; R G B Y V stones, r g b y v their flowers, # steel */
	void board(String... rows) {
		// Text row r lands at y = 8 - r, so the first row is the top; for 'g' the color index is 1
		// and that color's flower is placed. Nine rows of at least nine chars are needed.
		for (int row = 0; row < 9; row++)
			for (int x = 0; x < 9; x++) {
				char ch = rows[row].charAt(x);
				int color = "RGBYV".indexOf(Character.toUpperCase(ch));
				StoneType t = ch == '#' ? StoneType.Steel : Character.isLowerCase(ch) ? StoneType.getFlower(color, null) : StoneType.getNormal(color);
				st.map.setField(x, 8 - row, new Stone(t));
			}
	}

	// no line and no move anywhere
	static final String[] STUCK = {"RGBYVRGBY", "BYVRGBYVR", "VRGBYVRGB", "GBYVRGBYV", "YVRGBYVRG",
			"RGBYVRGBY", "BYVRGBYVR", "VRGBYVRGB", "GBYVRGBYV"};

	@Test
	public void findsLinesOfThreeOrMore() {
		String[] b = STUCK.clone();
		// The bottom row y 0 gets four reds at x 0 to 3, and column 5 gets greens at y 4, 5 and 6.
		// findLines reports each run as x, y, length and a flag: 1 for the horizontal run, 0 for
		// the vertical one.
		b[8] = "RRRRVRGBY";
		b[2] = "VRGBYGRGB";
		b[4] = "YVRGBGVRG";
		board(b);
		assertEquals(2, c.findLines().size);
		int[] h = c.findLines().get(0);
		assertArrayEquals(new int[]{0, 0, 4, 1}, h);
		assertArrayEquals(new int[]{5, 4, 3, 0}, c.findLines().get(1));
		// (5,5) lies inside the green column; (4,0) holds the V just after the reds.
		assertTrue(c.lineAt(5, 5));
		assertFalse(c.lineAt(4, 0));
	}

	@Test
	public void swapWithoutLineSwapsBack() {
		board(STUCK);
		Stone a = st.getFromMap(0, 0), b = st.getFromMap(1, 0);
		// Swapping the first two bottom stones forms no line, so both go back, the fail sound
		// plays, and no move or score counts.
		assertFalse(c.swap(a, b));
		assertSame(a, st.getFromMap(0, 0));
		assertSame(b, st.getFromMap(1, 0));
		verify(game).play(StoneSound.SwipeFail);
		verify(game, never()).registerMove();
		assertEquals(0, st.score);
	}

	@Test
	public void swapRemovesLineAndRefills() {
		board(STUCK);
		// bottom row R G B Y ..; a red above the G makes R R R after a swap
		st.map.setField(0, 0, new Stone(StoneType.Red));
		st.map.setField(2, 0, new Stone(StoneType.Red));
		Stone red = new Stone(StoneType.Red), green = st.getFromMap(1, 0), above = st.getFromMap(1, 2);
		st.map.setField(1, 1, red);
		// a move stays open in the top row, so no reshuffle follows
		st.map.setField(5, 8, new Stone(StoneType.Yellow));
		st.map.setField(6, 8, new Stone(StoneType.Yellow));
		// Once the line is removed, column 1 drops by one: the swapped stone returns to (1,0) and
		// the one from (1,2) lands on (1,1).
		assertTrue(c.swap(green, red));
		verify(game).registerMove();
		verify(game).play(StoneSound.Swipe);
		assertTrue(st.score >= 30);
		assertTrue(red.isSpent);
		// the green fell one row, the stone above it too; the top is refilled
		assertSame(green, st.getFromMap(1, 0));
		assertSame(above, st.getFromMap(1, 1));
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) assertFalse(st.getFromMap(x, y).isSpent);
		// Three columns each lose a stone, so at least three fall animations are drawn.
		verify(game, atLeast(3)).drawStoneImages(any(), eq(false), eq(StoneAnimation.Fall), anyInt());
		assertEquals(0, c.findLines().size);
		assertTrue(c.checkEnd);
	}

	@Test
	public void gravityStopsAtFixedStones() {
		board(STUCK);
		st.map.setField(3, 4, new Stone(StoneType.Steel));
		Stone s3 = st.getFromMap(3, 3), s6 = st.getFromMap(3, 6);
		st.getFromMap(3, 1).isSpent = true;
		st.getFromMap(3, 5).isSpent = true;
		// In column 3 the stones at y 1 and 5 are spent and steel sits at y 4. The stone from y 3
		// drops to y 2, the one from y 6 drops to y 5, and y 8 gets a new stone with fall 1. The
		// steel stays put, and a second call returns 0.
		assertTrue(c.gravity(0) > 0);
		assertSame(s3, st.getFromMap(3, 2));
		assertSame(s6, st.getFromMap(3, 5));
		assertEquals(StoneType.Steel, st.getFromMap(3, 4).type);
		assertFalse(st.getFromMap(3, 3).isSpent);
		assertFalse(st.getFromMap(3, 8).isSpent);
		assertEquals(1, st.getFromMap(3, 8).fall);
		assertEquals(0, c.gravity(0));
	}

	@Test
	public void flowersCountAndStarsAreHit() {
		board(STUCK);
		st.goal = StoneGoal.Flowers;
		st.goalmax = 1;
		st.starX[0] = 1;
		st.starY[0] = 0;
		st.starCount[0] = 2;
		st.map.setField(0, 0, new Stone(StoneType.FlowerRed));
		st.map.setField(2, 0, new Stone(StoneType.Red));
		Stone red = new Stone(StoneType.Red);
		st.map.setField(1, 1, red);
		// The red flower at (0,0) completes the line, raising goaltotal to 1, and the star on
		// (1,0) drops from two hits to one; with goalmax 1 the level ends as won.
		assertTrue(c.swap(st.getFromMap(1, 0), red));
		assertEquals(1, st.goaltotal);
		assertEquals(1, st.starCount[0]);
		verify(game).hitStar(1, 0, 0, StoneController.SWAPTIME);
		verify(game).play(eq(StoneSound.CollectFlower), anyInt());
		c.checkLevelEnd();
		verify(game).finishLevel(true);
	}

	@Test
	public void noMovesLeftEndsInFailure() {
		board(STUCK);
		st.goalmax = 5;
		st.moves = 0;
		c.checkLevelEnd();
		verify(game).finishLevel(false);
		// A second call records no further finishLevel.
		c.checkLevelEnd();
		verify(game, times(1)).finishLevel(anyBoolean());
	}

	@Test
	public void stuckBoardIsReshuffled() {
		board(STUCK);
		assertFalse(c.hasPossibleMove());
		// Passing true lets the controller reshuffle a board without moves until one exists,
		// leaving no ready-made line.
		c.checkPossibleMoves(true);
		assertTrue(c.hasPossibleMove());
		assertEquals(0, c.findLines().size);
		verify(game).play(eq(StoneSound.Reshuffle), anyInt());
	}

	@Test
	public void matchHitsElementsAround() {
		board(STUCK);
		st.goal = StoneGoal.Rings;
		st.keys[0] = 2;
		// fire over the line's first stone, a cloud over the one above it, a bee beside it
		Stone fire = new Stone(StoneType.Red), cloud = st.getFromMap(0, 1), bee = new Stone(StoneType.Bee);
		fire.blocker = StoneItemType.Fire1;
		cloud.blocker = StoneItemType.Cloud2;
		st.map.setField(0, 0, fire);
		st.map.setField(3, 0, bee);
		st.map.setField(2, 0, new Stone(StoneType.Red));
		st.map.backitems[1][0] = StoneItemType.Key1;
		st.map.backitems[2][0] = StoneItemType.Ring;
		Stone red = new Stone(StoneType.Red);
		st.map.setField(1, 1, red);
		st.map.setField(5, 8, new Stone(StoneType.Yellow));
		st.map.setField(6, 8, new Stone(StoneType.Yellow));
		// The fire blocker takes the hit instead of its stone, the cloud drops from two lives to
		// one, and the bee beside the line is spent. The key under (1,0) lowers keys[0] from 2 to
		// 1, and the ring under (2,0) counts toward the Rings goal and is cleared.
		assertTrue(c.swap(st.getFromMap(1, 0), red));
		assertFalse(fire.isSpent);
		assertEquals(StoneItemType.None, fire.blocker);
		assertEquals(StoneItemType.Cloud1, cloud.blocker);
		assertTrue(bee.isSpent);
		assertEquals(1, st.keys[0]);
		verify(game).countKeys();
		assertEquals(1, st.goaltotal);
		verify(game).animateNewItem(any(), anyInt(), eq(StoneItemType.Ring), any());
		assertEquals(StoneItemType.None, st.map.backitems[2][0]);
	}

	@Test
	public void boosterOrders() {
		board(STUCK);
		int reds = 0;
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) if (st.getFromMap(x, y).type == StoneType.Red) reds++;
		c.toremoveInit(0);
		c.toremoveAdd(c.poolOfSRO.obtain().set(null, StoneScoreType.ColorBomb, StoneType.Red.color, 9, 0, false));
		c.toremoveRefresh();
		int spent = 0;
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) if (st.getFromMap(x, y).isSpent) spent++;
		// The red color bomb marks exactly the red stones spent, and scoring asks scoreValue for
		// that same count.
		assertEquals(reds, spent);
		c.reactToMove();
		assertEquals(0, c.findLines().size);
		verify(game).scoreValue(StoneScoreType.ColorBomb, reds);
	}

	@Test
	public void crabShufflesOnlyItsSquare() {
		board(STUCK);
		Stone[][] before = new Stone[9][9];
		java.util.Set<Stone> was = new java.util.HashSet<Stone>(), is = new java.util.HashSet<Stone>();
		// getFromMap with one index reads cell n at x = n % 9, y = n / 9.
		for (int n = 0; n < 81; n++) before[n % 9][n / 9] = st.getFromMap(n);
		c.toremoveInit(0);
		// A 5 by 5 square centred on (6,2) spans x 4 to 8 and y 0 to 4.
		c.toremoveAdd(c.poolOfSRO.obtain().set(before[6][2], StoneScoreType.ShuffleSquare5x5, 6, 2, 0, false));
		c.toremoveRefresh();
		// columns 4-8, rows 0-4: the same stones in new places; nothing else moves, nothing goes
		int moved = 0;
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) {
				Stone s = st.getFromMap(x, y);
				assertFalse(s.isSpent);
				if (x < 4 || y > 4) assertSame(before[x][y], s);
				else {
					was.add(before[x][y]);
					is.add(s);
					if (s != before[x][y]) moved++;
				}
			}
		assertEquals(was, is);
		assertTrue(moved > 10);
	}

	@Test
	public void loaderReadsKeysBlocksAndCells() {
		// "moves=15 # few" shows that a trailing '#' remark is dropped; the heatmap and grid
		// sections that follow have nine rows each.
		StringBuilder t = new StringBuilder("goal=Chests\ngoalmax=3\nmoves=15 # few\nkeys=2,1,0\nstarcount=3,-1,-1\nheatmap\n");
		// The last heatmap row is y 0, so its first number sets heatmap[0][0] to 5.
		for (int i = 0; i < 9; i++) t.append(i == 8 ? "5 0 0 0 0 0 0 0 0\n" : "0 0 0 0 0 0 0 0 0\n");
		// The first grid row is the top, y 8: Chest1 is registered as "_chest1", "Red/Ring"
		// carries the Ring item, and "Blue/Cloud2" gets a Cloud2 blocker with 2 lives.
		t.append("grid\nChest1 Red/Ring Blue/Cloud2 Random Random Random Random Random Random\n");
		for (int i = 0; i < 8; i++) t.append("Random Random Random Random Random Random Random Random Random\n");
		HashMap<String, Stone> named = new HashMap<String, Stone>();
		StoneLoader.parse(t.toString(), st, named);
		assertEquals(StoneGoal.Chests, st.goal);
		assertEquals(15, st.moves);
		assertArrayEquals(new int[]{2, 1, 0}, st.keys);
		assertEquals(3, st.starCount[0]);
		assertEquals(5, st.heatmap[0][0]);
		assertSame(named.get("_chest1"), st.getFromMap(0, 8));
		assertEquals(StoneItemType.Ring, st.getFromMap(1, 8).item);
		assertEquals(StoneItemType.Cloud2, st.getFromMap(2, 8).blocker);
		assertEquals(2, st.getFromMap(2, 8).lives);
		assertEquals(StoneItemType.Cloud1, StoneItemType.Cloud2.diminish());
		// getLastLevel runs on a loader built with a null game and finds at least one 'l' level.
		assertTrue(new StoneLoader(null).getLastLevel('l') >= 1);
	}
}
