package ixbevik.lib.simple;

import com.badlogic.gdx.scenes.scene2d.Actor;
import ixbevik.lib.MaImage;
public enum MaAnims {
	ScalePulse, ScalePulseHide, Spark, PopUp, Blink, FadeOut, Shake, ScalePulseAndRotate, JumpAndShake, Finish, FlashText, AlphaPulse;
	public void once(Actor a0) {}
	public void once(Actor a0, int a1) {}
	public void remove(MaImage a0, int a1) {}
	public void forever(Actor a0) {}
	public void forever(Actor a0, int a1) {}
	public void repeat(Actor a0, int a1) {}
	public void delayed(Actor a0, int a1, boolean a2) {}
	public static void speed(float a0) {}
	public static void restore() {}
}
