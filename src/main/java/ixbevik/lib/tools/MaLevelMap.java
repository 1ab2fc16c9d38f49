package ixbevik.lib.tools;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.stoneheart.StoneGame;
public class MaLevelMap {
	public MaLevelMapEffect specialEffect;
	public Group group;
	public boolean lockx;
	public boolean locky;
	public void savePosition(String a0) {}
	public void init(StoneGame a0, boolean a1, boolean a2) {}
	public void setMinMax(MsiBorder a0) {}
	public void setMinMax(Actor a0, Actor a1) {}
	public void takeRightBorderIntoAccount() {}
	public void restorePosition(String a0, int a1, int a2) {}
	public void moveMapBy(int a0, int a1) {}
	public void moveToCorner(int a0, int a1) {}
}
