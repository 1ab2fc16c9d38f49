package ixbevik.stoneheart;

import com.badlogic.gdx.utils.Pool;

/**
 * One queued removal: the stone, how it goes (Single, ColorBomb, ShuffleSquare5x5, FrogAttack
 * ...), a cell (or the colour for ColorBomb), the delay in frames and a free flag.
 */
public class StoneRemoveOrder implements Pool.Poolable {
	public Stone stone;
	public StoneScoreType type;
	public int x;
	public int y;
	public int delay;
	public boolean flag;

	public StoneRemoveOrder set(Stone stone, StoneScoreType type, int x, int y, int delay, boolean flag) {
		this.stone = stone;
		this.type = type;
		this.x = x;
		this.y = y;
		this.delay = delay;
		this.flag = flag;
		return this;
	}

	@Override
	public void reset() {
		stone = null;
		type = null;
	}
}
