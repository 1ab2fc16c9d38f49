package ixbevik.lib;

public class MaInImage extends MaImage {
	public String click;
	public int value;
	public String title;
	public String focusin;
	public boolean additive;
	public MaInImage() {}
}
