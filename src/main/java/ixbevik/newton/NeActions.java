package ixbevik.newton;

import com.badlogic.gdx.scenes.scene2d.Action;
public class NeActions {
	public static Action msiAction(Object a0, String a1, Object a2) { return null; }
	public static Action action(String a0, Object a1, Object a2) { return null; }
	public static Action changeText(String a0) { return null; }
}
