package ixbevik.lib.simple;

import java.util.HashMap;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaText;
import ixbevik.libese.App;
import ixbevik.stoneheart.StoneGame;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Level statuses (below -1 locked, -1 open, 0..3 stars) kept per save slot, and the level buttons
 * of the maps built from them.
 */
public class MsiLevelData {
	public String gamecode = "1";
	public Color color = new Color(1, 1, 1, 1);
	public Color colorshadow;
	public Color colorshadownotactive;
	public Color colornotactive = new Color(1, 1, 1, 0.3f);
	public float yshadow;
	public int digits;
	// While true, a loaded layout's level buttons are left for the caller (fixMap) to set up.
	public boolean paused;
	public Array<MaText> levellabels = new Array<MaText>();

	// lock, lock-unlocked, 3, 2, 1, 0 stars, open, closed
	TextureRegion[] regions = new TextureRegion[8];
	HashMap<Character, String[]> types = new HashMap<Character, String[]>();

	Preferences prefs() {
		return Gdx.app.getPreferences(App.prefix + "levels" + gamecode);
	}

	public int loadLevelStatus(char episode, int level) {
		return prefs().getInteger("" + episode + level, -2);
	}

	public void saveLevelStatus(char episode, int level, int status) {
		prefs().putInteger("" + episode + level, status).flush();
	}

	public void addLevelType(char episode, String name, String shortname) {
		types.put(episode, new String[] { name, shortname });
	}

	public void setLevelRegions(TextureRegion lock, TextureRegion lockunlocked, TextureRegion stars3, TextureRegion stars2, TextureRegion stars1, TextureRegion stars0, TextureRegion open, TextureRegion closed) {
		regions = new TextureRegion[] { lock, lockunlocked, stars3, stars2, stars1, stars0, open, closed };
	}

	// Locked: closed button under a lock; open: the open button; solved: the button of its stars.
	public TextureRegion getRegion(int status) {
		if (status < -1) return regions[7];
		if (status == -1) return regions[6];
		return regions[5 - Math.min(status, 3)];
	}

	// Every "level-<ep><n>" image of the group becomes a level button with its number.
	public void afterLoading(StoneGame game, Group group) {
		Array<Actor> all = new Array<Actor>(group.getChildren());
		for (Actor a : all) {
			if (!(a instanceof MaInImage)) continue;
			MaInImage img = (MaInImage) a;
			if (img.click == null || !img.click.startsWith("level-")) continue;
			String code = img.click.split(";")[0].split("\\-")[1];
			char episode = code.charAt(0);
			int level = game.getInt(code.substring(1));
			img.type = level;
			int status = loadLevelStatus(episode, level);

			TextureRegion r = getRegion(status);
			if (r != null) img.region = r;
			if (status < -1 && regions[0] != null) {
				MaImage lock = new MaImage();
				lock.region = regions[0];
				lock.setSize(img.getWidth() * 0.5f, img.getWidth() * 0.5f * regions[0].getRegionHeight() / regions[0].getRegionWidth());
				lock.setPosition(img.getX() + img.getWidth() - lock.getWidth() * 0.8f, img.getY());
				lock.setTouchable(Touchable.disabled);
				group.addActorAfter(img, lock);
			}

			MaText txt = new MaText("" + level);
			float w = txt.label.getPrefWidth();
			float h = txt.label.getPrefHeight();
			// Centered 25 above the middle: doOpenScreen moves every label 25 down.
			txt.setPosition(img.getX() + (img.getWidth() - w) / 2, img.getY() + (img.getHeight() - h) / 2 + 25);
			Color c = status < -1 ? colornotactive : color;
			if (c != null) txt.label.setColor(c);
			txt.setTouchable(Touchable.disabled);
			group.addActor(txt);
			levellabels.add(txt);
		}
	}
}
