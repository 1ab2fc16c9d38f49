package ixbevik.lib;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MaImage extends Actor {
	public TextureRegion region;
	public int type;
	public boolean fx;
	public void addForever(Action... a0) {}
	public void addSequence(Action... a0) {}
	public void addDelayed(int a0, Action... a1) {}
	public void hide() {}
	public void show() {}
	public void finishandhide() {}
	public void finishActions() {}
	public void setOriginCenter() {}
	public void setProportionalWidth(float a0) {}
	public void setProportionalHeight(float a0) {}
	public void clonePositionOnly(MaImage a0) {}
	public MaImage clone(MaImage a0) { return null; }
	public void addX(float a0) {}
	public void addY(float a0) {}
	public void setCenterX(float a0) {}
	public void setCenterY(float a0) {}
	public float getCenterX() { return 0; }
	public float getCenterY() { return 0; }
	public void setPosition(MaImage a0) {}
	public void moveToFront() {}
}
