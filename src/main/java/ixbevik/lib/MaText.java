package ixbevik.lib;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

public class MaText extends Group {
	public MaLabel label;
	public void setText(String a0) {}
	public void setText(int a0) {}
	public void finishandhide() {}
	public void hide() {}
	public void show() {}
	public void addSequence(Action... a0) {}
	public void moveToFront() {}
	public void addSequenceToLabel(Action... a0) {}
}
