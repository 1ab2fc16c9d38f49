/*
 * A Label that hide makes transparent by zeroing its alpha.
 */
package ixbevik.lib;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class MaLabel extends Label {
	public MaLabel(CharSequence text, LabelStyle style) { super(text, style); }
	public void hide() { getColor().a = 0; }
}
