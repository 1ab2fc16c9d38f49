package ixbevik.stoneheart;

public enum StoneAnimation {
	Dancing, DancingSquish;
	public void animate(Stone a0, int a1) {}
	public void animate(Stone a0, Object a1, int a2) {}
}
