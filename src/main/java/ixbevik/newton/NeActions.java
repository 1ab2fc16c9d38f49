package ixbevik.newton;

import java.lang.reflect.Method;

import com.badlogic.gdx.scenes.scene2d.Action;

import ixbevik.lib.MaText;
import ixbevik.libese.Logg;
import ixbevik.stoneheart.StoneGame;

/** actions that call back into the game */
public class NeActions {
	/** calls receiver.method(arg) (a public one-argument method) */
	public static Action msiAction(final Object receiver, final String method, final Object arg) {
		return new Action() {
			public boolean act(float delta) {
				for (Method m : receiver.getClass().getMethods()) {
					if (!m.getName().equals(method) || m.getParameterCount() != 1) continue;
					if (arg != null && !m.getParameterTypes()[0].isInstance(arg)) continue;
					try {
						m.setAccessible(true);
						m.invoke(receiver, arg);
					} catch (Exception e) {
						Logg.log("msiAction failed", method, e);
					}
					return true;
				}
				Logg.log("msiAction: no method", method);
				return true;
			}
		};
	}

	/** sends the game the action name for obj */
	public static Action action(final String name, final Object obj, final Object game) {
		return new Action() {
			public boolean act(float delta) {
				((StoneGame) game).action(obj, name, 0);
				return true;
			}
		};
	}

	/** sets the text of the MaText it runs on */
	public static Action changeText(final String text) {
		return new Action() {
			public boolean act(float delta) {
				if (actor instanceof MaText) ((MaText) actor).setText(text);
				return true;
			}
		};
	}
}
