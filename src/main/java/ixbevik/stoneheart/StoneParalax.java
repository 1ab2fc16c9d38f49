package ixbevik.stoneheart;

import com.badlogic.gdx.scenes.scene2d.Actor;
public class StoneParalax {
	public StoneParalax(Actor a0, float a1, float a2) {}
}
