package ixbevik.lib;

public class MaImageRing {
	public MaImage getNext() { return null; }
}
