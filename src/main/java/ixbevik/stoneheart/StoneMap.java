package ixbevik.stoneheart;

public class StoneMap {
	public Stone[][] map;
	public StoneItemType[][] backitems;
	public StoneItemType[][] backs;
	public StoneItemType[][] aboves;
	public StoneMap() {}
	public void setField(int a0, int a1, Stone a2) {}
	public void setItem(int a0, int a1, StoneItemType a2) {}
	public void setBack(int a0, int a1, StoneItemType a2) {}
	public void setBackItem(int a0, int a1, StoneItemType a2) {}
	public Stone getFromMap(int a0, int a1) { return null; }
}
