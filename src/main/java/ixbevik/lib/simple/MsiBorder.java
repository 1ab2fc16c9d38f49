/*
 * Holds a rectangle's corner x, y and size in public fields, which MaLevelMap.setMinMax turns into
 * scroll limits.
 */
package ixbevik.lib.simple;

/** a rectangle zone of a layout */
public class MsiBorder {
	public float x;
	public float y;
	public float width;
	public float height;

	public MsiBorder() {}

	public MsiBorder(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
