package ixbevik.lib.simple;

public class MsiBorder {
	public float x;
	public float y;
	public float width;
	public float height;
}
