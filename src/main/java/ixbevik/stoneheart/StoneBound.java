/*
 * A plain holder pairing a Stone with a Vector2 and an image.
 */
package ixbevik.stoneheart;

import ixbevik.lib.MaImage;
import com.badlogic.gdx.math.Vector2;
public class StoneBound {
	public Stone bound1;
	public Vector2 boundvector;
	public MaImage boundImage;
}
