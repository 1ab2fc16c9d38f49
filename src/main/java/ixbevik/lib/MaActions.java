package ixbevik.lib;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
public class MaActions {
	public static Action swapAnimation(String a0, boolean a1) { return null; }
	public static Action swapRegion(TextureRegion a0) { return null; }
	public static Action returnToPool(Pool<MaImage> a0, MaImage a1) { return null; }
	public static Action addToGroup(Group a0) { return null; }
	public static Action playSound(String a0, float a1) { return null; }
}
