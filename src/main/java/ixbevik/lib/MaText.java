/*
 * A group wrapping one MaLabel in the shared font, resized to the label's preferred size on every
 * text change so layout code can read its width and height. The group's alpha (hide, show) and the
 * label's colour (setColor) are kept apart, and both multiply into the drawn text.
 */
package ixbevik.lib;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

/** a text: a group holding one label in the game font */
public class MaText extends Group {
	/** the game font, set by StoneGame.loadFont; libGDX's own font until then */
	public static BitmapFont font;
	public MaLabel label;

	public MaText() {
		this("");
	}

	public MaText(String text) {
		// Until a font is assigned, the first text built creates libGDX's default font and every
		// later text reuses it.
		if (font == null) font = new BitmapFont();
		label = new MaLabel(text, new LabelStyle(font, Color.WHITE));
		addActor(label);
		setText(text);
	}

	public void setText(String text) {
		label.setText(text);
		label.setSize(label.getPrefWidth(), label.getPrefHeight());
		setSize(label.getWidth(), label.getHeight());
	}

	public void setText(int v) {
		setText(String.valueOf(v));
	}

	/** colour in 0-255 channels (the label's colour) */
	public void setColor(int r, int g, int b, float a) {
		label.setColor(r / 255f, g / 255f, b / 255f, a);
	}

	public void finishandhide() {
		MaActions.finish(this);
		hide();
	}

	public void hide() {
		getColor().a = 0;
	}

	public void show() {
		getColor().a = 1;
	}

	public void addSequence(Action... actions) {
		addAction(Actions.sequence(actions));
	}

	public void moveToFront() {
		toFront();
	}

	public void addSequenceToLabel(Action... actions) {
		label.addAction(Actions.sequence(actions));
	}
}
