package ixbevik.newton;

import com.badlogic.gdx.scenes.scene2d.Actor;
import java.util.HashMap;
import com.esotericsoftware.spine.Skeleton;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
public class NeAnimated {
	public static HashMap<String,Object> sdatacache;
	public Skeleton skeleton;
	public float alpha;
	public float animScale;
	public float animShiftX;
	public float animShiftY;
	public NeAnimated(Actor a0, TextureAtlas a1, String a2) {}
	public void pushAnimation(String a0, boolean a1, boolean a2) {}
	public void updateAnimation(float a0, boolean a1) {}
}
