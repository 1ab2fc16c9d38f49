package ixbevik.lib.simple;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import ixbevik.libese.App;

// Named int counters kept in the "stats" preferences.
public class MsiStats {
	Preferences prefs;
	boolean dirty = false;

	Preferences prefs() {
		if (prefs == null) prefs = Gdx.app.getPreferences(App.prefix + "stats");
		return prefs;
	}

	public int intLoad(String key, int def) {
		if (key == null) return def;
		return prefs().getInteger(key, def);
	}

	public void intInc(String key, int by) {
		if (key == null) return;
		prefs().putInteger(key, intLoad(key, 0) + by);
		dirty = true;
	}

	// Written out once per screen, not on every increment.
	public void flush() {
		if (!dirty) return;
		prefs().flush();
		dirty = false;
	}
}
