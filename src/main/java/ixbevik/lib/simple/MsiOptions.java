package ixbevik.lib.simple;

import java.util.Map;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import ixbevik.lib.MaText;
import ixbevik.libese.App;
import ixbevik.stoneheart.StoneGame;

/**
 * Options panel of interface/top. Its parts are the special elements whose id starts with "_opt"
 * (not "_optionexit"): e.g. _optpanel, _optmusic (opt-music), _optsound (opt-sound), _optclose
 * (opt-close). "opt-toggle" opens and closes it.
 */
public class MsiOptions {
	StoneGame game;
	boolean open = false;

	public MsiOptions(StoneGame game) {
		this.game = game;
		Preferences p = prefs();
		App.isMusicOn = p.getBoolean("music", true);
		App.isSoundOn = p.getBoolean("sound", true);
	}

	Preferences prefs() {
		return Gdx.app.getPreferences(App.prefix + "options");
	}

	// Hidden at once, with no fade; every new screen starts with the panel closed.
	public void quickhide() {
		open = false;
		for (Actor a : parts()) {
			a.clearActions();
			a.getColor().a = 0;
			a.setTouchable(Touchable.disabled);
		}
	}

	// True while the screen itself is in front, i.e. the panel is closed.
	public boolean visible() {
		return !open;
	}

	public void toggleOptions() {
		open = !open;
		Array<Actor> parts = parts();
		// opened over everything, the map too, keeping the panel's own order
		if (open) {
			parts.sort((a, b) -> a.getZIndex() - b.getZIndex());
			for (Actor a : parts) a.toFront();
		}
		for (Actor a : parts) {
			a.clearActions();
			a.setTouchable(open ? Touchable.enabled : Touchable.disabled);
			a.addAction(Actions.alpha(open ? 1 : 0, 10));
		}
		if (open) refresh();
	}

	public void action(String action) {
		if (action.equals("opt-toggle")) toggleOptions();
		else if (action.equals("opt-close")) { if (open) toggleOptions(); }
		else if (action.equals("opt-music")) {
			App.setMusic(!App.isMusicOn);
			prefs().putBoolean("music", App.isMusicOn).flush();
			refresh();
		}
		else if (action.equals("opt-sound")) {
			App.isSoundOn = !App.isSoundOn;
			prefs().putBoolean("sound", App.isSoundOn).flush();
			refresh();
		}
	}

	// Switched-off buttons are dimmed; optional labels _optmusictext/_optsoundtext say on/off.
	void refresh() {
		mark("_optmusic", App.isMusicOn);
		mark("_optsound", App.isSoundOn);
		MaText t = game.specialText("_optmusictext");
		if (t != null) t.setText(game.gl("Music") + (App.isMusicOn ? ": on" : ": off"));
		t = game.specialText("_optsoundtext");
		if (t != null) t.setText(game.gl("Sound") + (App.isSoundOn ? ": on" : ": off"));
	}

	void mark(String id, boolean on) {
		Actor a = game.specialElements.get(id);
		if (a == null || !open) return;
		a.clearActions();
		a.getColor().a = on ? 1 : 0.4f;
	}

	Array<Actor> parts() {
		Array<Actor> ret = new Array<Actor>();
		for (Map.Entry<String, Actor> e : game.specialElements.entrySet())
			if (e.getKey().startsWith("_opt") && !e.getKey().equals("_optionexit")) ret.add(e.getValue());
		return ret;
	}
}
