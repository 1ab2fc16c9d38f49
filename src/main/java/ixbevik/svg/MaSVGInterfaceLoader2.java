package ixbevik.svg;

import com.badlogic.gdx.scenes.scene2d.Group;
import ixbevik.stoneheart.StoneGame;
public class MaSVGInterfaceLoader2 {
	public MaSVGInterfaceLoader2(StoneGame a0, Group a1, int a2) {}
	public void open(String a0) {}
}
