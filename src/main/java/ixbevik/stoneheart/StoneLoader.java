package ixbevik.stoneheart;

public class StoneLoader {
	public StoneLoader(StoneGame a0) {}
}
