package ixbevik.lib;

import com.badlogic.gdx.scenes.scene2d.Action;
public class ActionMoveCircular {
	public static Action actionCircle(float a0, float a1, float a2, float a3, boolean a4, float a5) { return null; }
}
