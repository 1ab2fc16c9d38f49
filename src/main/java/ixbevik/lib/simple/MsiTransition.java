package ixbevik.lib.simple;

import ixbevik.lib.MaImage;
public enum MsiTransition {
	FadeTowards;
	public void draw(MaImage a0) {}
}
