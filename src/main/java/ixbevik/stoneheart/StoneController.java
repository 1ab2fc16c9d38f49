package ixbevik.stoneheart;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import ixbevik.lib.MaImage;
import ixbevik.lib.simple.MsiStatus;

/**
 * The rules of the board. The model changes at once; the images follow through scene2d
 * actions started `delay` frames from now, so a whole move with its cascades is worked out in
 * one call and the level end is looked at once the animations are over (update()).
 */
public class StoneController {
	public static final int SWAPTIME = 12;
	public static final int VANISHTIME = 15;

	public StoneMap map;
	public int[] selectedNrs = {-1, -1};
	public int delay;
	public int frameToEndAnimations;
	public Pool<StoneRemoveOrder> poolOfSRO = new Pool<StoneRemoveOrder>() {
		@Override
		protected StoneRemoveOrder newObject() {
			return new StoneRemoveOrder();
		}
	};
	// the level starts on the next frame, once PoGame has placed its stars
	public boolean startPending;
	// the board settled after a move: the goal and the moves left are looked at when idle
	public boolean checkEnd;
	public boolean ended;

	StoneGame game;
	Array<StoneRemoveOrder> toremove = new Array<StoneRemoveOrder>();
	// stones next to this wave's matches, each hit once
	Array<Stone> touched = new Array<Stone>(true, 16);

	public StoneController(StoneGame game) {
		this.game = game;
	}

	StoneState st() {
		return game.cstate;
	}

	Stone get(int x, int y) {
		return map.getFromMap(x, y);
	}

	public void init() {
		unselectAll();
		toremove.clear();
		delay = 0;
		frameToEndAnimations = 0;
		checkEnd = false;
		ended = false;
	}

	/** random cells of a new level get colours that make no line; the board must have a move */
	public void prepareBoard() {
		for (int y = 0; y < StoneState.maxmapy; y++)
			for (int x = 0; x < StoneState.maxmapx; x++) {
				Stone s = get(x, y);
				if (s == null || !s.type.isRandom()) continue;
				StoneType kind = s.type;
				for (int i = 0; i < 30; i++) {
					s.type = kind == StoneType.RandomFlower ? StoneType.getRandomFlower(st()) : StoneType.getRandomColor(st());
					if (!lineAt(x, y)) break;
				}
			}
		if (!hasPossibleMove()) shuffle(shufflable(0, 0, 99), 0, true);
	}

	// ---- matching

	boolean matchable(Stone s) {
		return s != null && !s.isSpent && s.type.color >= 0 && (s.blocker == null || !s.blocker.isCloud());
	}

	int count(Stone s, int x, int y, int dx, int dy) {
		int n = 0;
		while (true) {
			Stone o = get(x + dx * (n + 1), y + dy * (n + 1));
			if (!matchable(o) || o.type.color != s.type.color) return n;
			n++;
		}
	}

	/** the stone at x,y is part of a line of 3 or more */
	public boolean lineAt(int x, int y) {
		Stone s = get(x, y);
		if (!matchable(s)) return false;
		return count(s, x, y, 1, 0) + count(s, x, y, -1, 0) >= 2 || count(s, x, y, 0, 1) + count(s, x, y, 0, -1) >= 2;
	}

	/** every line of 3+ as {x, y, length, 1 horizontal / 0 vertical} from its first stone */
	public Array<int[]> findLines() {
		Array<int[]> lines = new Array<int[]>();
		for (int y = 0; y < StoneState.maxmapy; y++)
			for (int x = 0; x < StoneState.maxmapx; x++) {
				Stone s = get(x, y);
				if (!matchable(s)) continue;
				Stone l = get(x - 1, y), d = get(x, y - 1);
				if ((!matchable(l) || l.type.color != s.type.color) && count(s, x, y, 1, 0) >= 2)
					lines.add(new int[]{x, y, count(s, x, y, 1, 0) + 1, 1});
				if ((!matchable(d) || d.type.color != s.type.color) && count(s, x, y, 0, 1) >= 2)
					lines.add(new int[]{x, y, count(s, x, y, 0, 1) + 1, 0});
			}
		return lines;
	}

	void swapModel(Stone a, Stone b) {
		int ax = a.posx, ay = a.posy;
		map.setField(b.posx, b.posy, a);
		map.setField(ax, ay, b);
	}

	public boolean hasPossibleMove() {
		for (int x = 0; x < StoneState.maxmapx; x++)
			for (int y = 0; y < StoneState.maxmapy; y++) {
				Stone a = get(x, y);
				if (a == null || !a.isSwappable(st())) continue;
				for (int dir = 0; dir < 2; dir++) {
					Stone b = get(x + 1 - dir, y + dir);
					if (b == null || !b.isSwappable(st())) continue;
					swapModel(a, b);
					boolean ok = lineAt(a.posx, a.posy) || lineAt(b.posx, b.posy);
					swapModel(a, b);
					if (ok) return true;
				}
			}
		return false;
	}

	// ---- the player's taps

	public boolean idle() {
		return game.frame >= frameToEndAnimations && game.frame >= game.frameScheduledUpdate;
	}

	public boolean canPlay() {
		return !ended && st().status == MsiStatus.InGame && st().moves > 0 && idle();
	}

	/** a tap on cell x+y*9: select, swap with the selected neighbour, or select anew */
	public void tap(int nr) {
		if (!canPlay()) return;
		Stone s = st().getFromMap(nr);
		if (s == null || !s.isSwappable(st())) {
			unselectAll();
			return;
		}
		int sel = selectedNrs[0];
		Stone a = st().getFromMap(sel);
		unselectAll();
		if (sel == nr) return;
		if (a != null && Math.abs(a.posx - s.posx) + Math.abs(a.posy - s.posy) == 1) swap(a, s);
		else select(nr);
	}

	void select(int nr) {
		selectedNrs[0] = nr;
		Stone s = st().getFromMap(nr);
		if (s != null && s.mask != null) {
			s.mask.show();
			s.mask.addAction(forever(sequence(alpha(0.4f, 15), alpha(1, 15))));
		}
	}

	public void unselectAll() {
		for (int i = 0; i < selectedNrs.length; i++) {
			Stone s = game.cstate == null ? null : st().getFromMap(selectedNrs[i]);
			if (s != null && s.mask != null) {
				s.mask.clearActions();
				s.mask.hide();
			}
			selectedNrs[i] = -1;
		}
	}

	/** one move: swaps two neighbours; without a line they swap back and no move is spent */
	public boolean swap(Stone a, Stone b) {
		toremoveInit(0);
		exchange(a, b, 0);
		if (!lineAt(a.posx, a.posy) && !lineAt(b.posx, b.posy)) {
			exchange(a, b, SWAPTIME);
			game.play(StoneSound.SwipeFail);
			frameToEndAnimations = game.frame + 2 * SWAPTIME;
			return false;
		}
		game.play(StoneSound.Swipe);
		game.registerMove();
		delay = SWAPTIME;
		removeLines(findLines());
		delay += VANISHTIME;
		reactToMove();
		checkPossibleMoves(true);
		return true;
	}

	void exchange(Stone a, Stone b, int d) {
		int ax = a.posx, ay = a.posy, bx = b.posx, by = b.posy;
		swapModel(a, b);
		float dx = (bx - ax) * StoneSetup.stoneWidth, dy = (by - ay) * StoneSetup.stoneHeight;
		shift(a, dx, dy, d, SWAPTIME);
		shift(b, -dx, -dy, d, SWAPTIME);
	}

	/** moves all images of a stone by dx,dy after d frames */
	void shift(Stone s, float dx, float dy, int d, int time) {
		for (Actor a : new Actor[]{s.stone, s.shadow, s.mask, s.above, s.below, s.itemimage})
			if (a != null) a.addAction(sequence(delay(d), moveBy(dx, dy, time)));
	}

	// ---- removing

	void removeLines(Array<int[]> lines) {
		touched.clear();
		for (int[] l : lines) {
			addScore(l[3] == 1 ? StoneScoreType.Horizontal : StoneScoreType.Vertical, l[2], delay);
			for (int i = 0; i < l[2]; i++) {
				Stone s = get(l[0] + l[3] * i, l[1] + (1 - l[3]) * i);
				for (int n = 0; n < 4; n++) {
					Stone o = get(s.posx + (n == 0 ? 1 : n == 1 ? -1 : 0), s.posy + (n == 2 ? 1 : n == 3 ? -1 : 0));
					if (o != null && !touched.contains(o, true)) touched.add(o);
				}
				removeStone(s, delay);
			}
		}
		// a match touches its neighbours: clouds step down, bees and rocks are hit
		for (Stone o : touched)
			if (!o.isSpent && !matchedNow(o, lines)) {
				if (o.blocker != null && o.blocker.isCloud()) hitBlocker(o, delay);
				else if (o.type.isBee() || o.type.isRock()) removeStone(o, delay);
			}
		touched.clear();
	}

	boolean matchedNow(Stone o, Array<int[]> lines) {
		for (int[] l : lines) {
			int dx = o.posx - l[0], dy = o.posy - l[1];
			if (l[3] == 1 ? dy == 0 && dx >= 0 && dx < l[2] : dx == 0 && dy >= 0 && dy < l[2]) return true;
		}
		return false;
	}

	void addScore(StoneScoreType type, int count, int d) {
		if (count <= 0) return;
		st().score += game.scoreValue(type, count);
		game.play(type, d, 1f);
	}

	public void removeStone(Stone s, int d) {
		removeStone(s, d, false);
	}

	/** takes the stone off the board after d frames; without force a blocker or a life goes first */
	public void removeStone(Stone s, int d, boolean force) {
		if (s == null || s.isSpent || s.type == StoneType.Empty) return;
		if (!force) {
			if (s.type.isImmortal() || s.type.isChest()) return;
			if (s.hasBlocker()) {
				hitBlocker(s, d);
				return;
			}
			if (s.lives > 1) {
				s.lives--;
				game.play(StoneSound.DiminishStone, d);
				if (s.stone != null) s.stone.addAction(sequence(delay(d), scaleTo(0.85f, 0.85f, 5), scaleTo(1, 1, 5)));
				return;
			}
		}
		s.isSpent = true;
		collect(s, d);
		vanish(s, d);
	}

	void vanish(Stone s, int d) {
		if (s.stone != null) s.stone.addAction(sequence(delay(d), parallel(scaleTo(0, 0, VANISHTIME), alpha(0, VANISHTIME)), removeActor()));
		fadeAway(d, s.shadow, s.mask, s.above, s.below, s.itemimage);
	}

	/** the images fade out after d frames and leave the stage */
	void fadeAway(int d, Actor... images) {
		for (Actor a : images)
			if (a != null) a.addAction(sequence(delay(d), alpha(0, VANISHTIME), removeActor()));
	}

	void goal(int n) {
		st().goaltotal += n;
		st().goaltotaltemporary = st().goaltotal;
	}

	/** what a removed stone gives: goal, items, star hits */
	void collect(Stone s, int d) {
		StoneState st = st();
		if (s.type.isFlower() && st.goal == StoneGoal.Flowers) {
			goal(1);
			game.play(StoneSound.CollectFlower, d);
		} else if (s.type.isCoin() && st.goal == StoneGoal.Coins) {
			goal(s.type.coinValue());
			game.play(StoneSound.CollectCoin, d);
		} else if (s.type.isBee() && st.goal == StoneGoal.Bees) {
			goal(1);
			game.play(StoneSound.CollectBee, d);
		} else if (s.type.isChest() && st.goal == StoneGoal.Chests) {
			goal(1);
			game.play(StoneSound.CollectChest, d);
		}
		release(s, s.item, d);
		s.item = StoneItemType.None;
		if (st.insideGrid(s.posx, s.posy)) {
			StoneItemType back = map.backitems[s.posx][s.posy];
			if (back != null && back != StoneItemType.None) {
				map.backitems[s.posx][s.posy] = StoneItemType.None;
				MaImage img = st.gridbacks[s.posx][s.posy];
				if (img != null) img.addAction(sequence(delay(d), alpha(0, 10)));
				release(s, back, d);
			}
		}
		for (int i = 0; i < 3; i++)
			if (st.starX[i] == s.posx && st.starY[i] == s.posy && st.starCount[i] > 0) {
				st.starCount[i]--;
				game.hitStar(s.posx, s.posy, i, d);
			}
	}

	/** an item comes free: it flies where the game sends it, rings and keys count */
	void release(Stone s, StoneItemType item, int d) {
		if (item == null || item == StoneItemType.None || item == StoneItemType.Hornet || item.isGhost()) return;
		if (item == StoneItemType.Ring && st().goal == StoneGoal.Rings) goal(1);
		game.animateNewItem(game.itemImage(s, item), d, item, s);
		if (item.isKey()) {
			st().keys[item.getKeyIndex()]--;
			game.countKeys();
			// at one key or less PoGame gives a chest's overlay back to its pool: forget it
			for (int i = 0; i < 3 && game.named != null; i++) {
				Stone chest = game.named.get("_chest" + (i + 1));
				if (chest != null && st().keys[i] <= 1 && !chest.hasBlocker()) chest.above = null;
			}
		}
	}

	/** the blocker over a stone loses a step; at the last one it goes */
	void hitBlocker(Stone s, int d) {
		StoneItemType b = s.blocker, next = b.diminish();
		if (next == StoneItemType.None) {
			// the last step: the blocker goes (with its sound), the stone stays
			if (b.isFire() && st().goal == StoneGoal.Fire) goal(1);
			removeBlocker(s, d, true, true);
			return;
		}
		s.blocker = next;
		s.lives = s.type.getLives(next);
		game.play(b.isCloud() ? StoneSound.DiminishCloud : StoneSound.FireSmallSizzle, d);
		// both images show the step left
		stepImage(s.above, "blocker" + next + "Top", d);
		stepImage(s.below, "blocker" + next + "Bottom", d);
	}

	void stepImage(final MaImage img, String region, int d) {
		if (img == null) return;
		final TextureRegion r = game.getRegion(region);
		if (r != null) img.addAction(sequence(delay(d), run(() -> img.region = r)));
	}

	public void removeBlocker(Stone s, int d, boolean sound, boolean images) {
		if (s == null) return;
		StoneItemType b = s.blocker;
		if (sound && b != null && b != StoneItemType.None)
			game.play(b.isCloud() ? StoneSound.DestroyCloud : b.isFire() ? StoneSound.FireSizzle : StoneSound.Chains, d);
		if (images) {
			// a chest has no blocker: its key overlay went back to PoGame's pool already
			if (b != null && b != StoneItemType.None) fadeAway(d, s.above, s.below);
			s.above = null;
			s.below = null;
		}
		s.blocker = StoneItemType.None;
		s.lives = s.type.getLives(null);
	}

	public void applyColor(StoneType type, Stone s, int d, boolean animate) {
		if (s == null || s.isSpent || !s.type.isChangable() || s.hasBlocker() || s.type == type) return;
		s.type = type;
		if (s.stone == null) return;
		final MaImage img = s.stone;
		final TextureRegion r = game.getRegion(type.getImageRegion());
		img.addAction(sequence(delay(d), run(() -> img.region = r)));
		if (animate) img.addAction(sequence(delay(d), scaleTo(1.3f, 1.3f, 8), scaleTo(1, 1, 8)));
	}

	// ---- falling

	/** fixed cells: holes of the board, and stones that stay where they are */
	boolean fixed(Stone s) {
		return s == null || s.type == StoneType.Empty || (!s.isSpent && (!s.type.isDroppable() || s.hasBlocker()));
	}

	/** stones fall into the holes, new ones drop in from above; the frames it takes */
	public int gravity(int d) {
		int most = 0;
		for (int x = 0; x < StoneState.maxmapx; x++) {
			int y = 0;
			while (y < StoneState.maxmapy) {
				int top = y;
				while (top < StoneState.maxmapy && !fixed(get(x, top))) top++;
				int write = y;
				for (int r = y; r < top; r++) {
					Stone s = get(x, r);
					if (s.isSpent) continue;
					if (r != write) {
						map.setField(x, write, s);
						shift(s, 0, -(r - write) * StoneSetup.stoneHeight, d, StoneAnimation.fallTime(r - write));
						most = Math.max(most, r - write);
					}
					write++;
				}
				int news = top - write;
				for (int k = 0; k < news; k++) {
					Stone n = newStone();
					n.fall = news;
					map.setField(x, write + k, n);
					game.drawStoneImages(n, false, StoneAnimation.Fall, d);
				}
				most = Math.max(most, news);
				y = top + 1;
			}
		}
		return StoneAnimation.fallTime(most);
	}

	Stone newStone() {
		StoneState st = st();
		if (st.flowerchance > 0 && MathUtils.random(99) < st.flowerchance) return new Stone(StoneType.getRandomFlower(st));
		return new Stone(StoneType.getRandomColor(st));
	}

	// ---- orders (boosters) and what follows a move

	public void toremoveInit(int d) {
		toremove.clear();
		delay = d;
	}

	public void toremoveAdd(StoneRemoveOrder o) {
		toremove.add(o);
	}

	/** carries out the queued orders */
	public void toremoveRefresh() {
		int end = delay;
		for (StoneRemoveOrder o : toremove) {
			execute(o);
			end = Math.max(end, o.delay + VANISHTIME);
			poolOfSRO.free(o);
		}
		toremove.clear();
		delay = Math.max(delay, end);
		game.updateScore();
	}

	void execute(StoneRemoveOrder o) {
		int n = 0;
		switch (o.type) {
			case ColorBomb:
				// every stone of colour o.x
				for (int x = 0; x < StoneState.maxmapx; x++)
					for (int y = 0; y < StoneState.maxmapy; y++) {
						Stone s = get(x, y);
						if (matchable(s) && s.type.color == o.x) {
							removeStone(s, o.delay);
							n++;
						}
					}
				break;
			case ShuffleSquare5x5:
			case ShuffleSquare3x3:
				int r = o.type == StoneScoreType.ShuffleSquare5x5 ? 2 : 1;
				shuffle(shufflable(o.x - r, o.y - r, 2 * r + 1), o.delay, false);
				break;
			case FrogAttack:
				// the cell and its four neighbours
				for (int i = 0; i < 5; i++) {
					Stone s = get(o.x + (i == 1 ? 1 : i == 2 ? -1 : 0), o.y + (i == 3 ? 1 : i == 4 ? -1 : 0));
					if (s != null && !s.isSpent && !s.type.isImmortal()) {
						removeStone(s, o.delay + 3 * i);
						n++;
					}
				}
				break;
			default:
				Stone s = o.stone != null && !o.stone.isSpent ? o.stone : get(o.x, o.y);
				if (s != null && !s.isSpent) {
					removeStone(s, o.delay);
					n = 1;
				}
				break;
		}
		addScore(o.type, n, o.delay);
	}

	/** after stones went: falls and cascades until the board is still */
	public void reactToMove() {
		for (int i = 0; i < 100; i++) {
			delay += gravity(delay);
			Array<int[]> lines = findLines();
			if (lines.size == 0) break;
			removeLines(lines);
			delay += VANISHTIME;
		}
		game.updateLevelData(false, true);
		game.updateScore();
		checkEnd = true;
		frameToEndAnimations = Math.max(frameToEndAnimations, game.frame + delay + 10);
	}

	/** with no move left the board is shuffled */
	public void checkPossibleMoves(boolean animate) {
		if (hasPossibleMove()) return;
		Array<Stone> all = shufflable(0, 0, 99);
		shuffle(all, delay, true);
		if (animate) game.play(StoneSound.Reshuffle, delay);
		delay += 25;
		frameToEndAnimations = Math.max(frameToEndAnimations, game.frame + delay + 10);
	}

	/** stones that may change places, in the square from x,y of the size */
	Array<Stone> shufflable(int x0, int y0, int size) {
		Array<Stone> all = new Array<Stone>();
		for (int x = Math.max(0, x0); x < Math.min(StoneState.maxmapx, x0 + size); x++)
			for (int y = Math.max(0, y0); y < Math.min(StoneState.maxmapy, y0 + size); y++) {
				Stone s = get(x, y);
				if (s != null && s.isSwappable(st()) && matchable(s)) all.add(s);
			}
		return all;
	}

	/** the stones change places; settle: until no line is ready and a move exists */
	void shuffle(Array<Stone> stones, int d, boolean settle) {
		int n = stones.size;
		if (n < 2) return;
		int[] xs = new int[n], ys = new int[n];
		for (int i = 0; i < n; i++) {
			xs[i] = stones.get(i).posx;
			ys[i] = stones.get(i).posy;
		}
		Array<Stone> order = new Array<Stone>(stones);
		for (int tries = 0; tries < 200; tries++) {
			order.shuffle();
			for (int i = 0; i < n; i++) map.setField(xs[i], ys[i], order.get(i));
			if (!settle || (findLines().size == 0 && hasPossibleMove())) break;
		}
		for (int i = 0; i < n; i++) {
			Stone s = stones.get(i);
			shift(s, (s.posx - xs[i]) * StoneSetup.stoneWidth, (s.posy - ys[i]) * StoneSetup.stoneHeight, d, 20);
		}
	}

	// ---- the end

	/** called each frame in a level */
	public void update() {
		if (game.cstate == null) return;
		if (startPending) {
			startPending = false;
			game.startLevel();
		}
		if (checkEnd && idle()) {
			checkEnd = false;
			checkLevelEnd();
		}
	}

	/** goal reached: success; moves used up: failure */
	public void checkLevelEnd() {
		StoneState st = st();
		if (ended || st.status != MsiStatus.InGame) return;
		if (st.goalmax > 0 && st.goaltotal >= st.goalmax) {
			ended = true;
			game.finishLevel(true);
		} else if (st.moves <= 0) {
			ended = true;
			game.finishLevel(false);
		}
	}
}
