package ixbevik.stoneheart;

public class StoneRemoveOrder {
	public StoneRemoveOrder set(Stone a0, StoneScoreType a1, int a2, int a3, int a4, boolean a5) { return null; }
}
