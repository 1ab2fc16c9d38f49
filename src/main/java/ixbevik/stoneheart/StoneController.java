package ixbevik.stoneheart;

import com.badlogic.gdx.utils.Pool;
public class StoneController {
	public StoneMap map;
	public int[] selectedNrs;
	public int delay;
	public int frameToEndAnimations;
	public Pool<StoneRemoveOrder> poolOfSRO;
	public StoneController(StoneGame a0) {}
	public void toremoveInit(int a0) {}
	public void toremoveAdd(StoneRemoveOrder a0) {}
	public void toremoveRefresh() {}
	public void reactToMove() {}
	public void checkPossibleMoves(boolean a0) {}
	public void unselectAll() {}
	public void removeBlocker(Stone a0, int a1, boolean a2, boolean a3) {}
	public void removeStone(Stone a0, int a1, boolean a2) {}
	public void removeStone(Stone a0, int a1) {}
	public void applyColor(StoneType a0, Stone a1, int a2, boolean a3) {}
	public void init() {}
}
