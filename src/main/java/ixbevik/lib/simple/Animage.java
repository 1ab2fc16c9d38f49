package ixbevik.lib.simple;

import ixbevik.newton.NeAnimated;
import ixbevik.lib.MaImage;

public class Animage extends MaImage {
	public NeAnimated animated;
	public Animage() {}
}
