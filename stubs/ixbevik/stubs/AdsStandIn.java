// Stand-in for the ad network of the store builds: it shows no ad. A rewarded video counts as
// watched at once, so the game gets its reward; interstitials are never shown.
package ixbevik.stubs;

import ixbevik.libese.App;
import ixbevik.libese.Logg;

public class AdsStandIn {
	public static void order(App app, String what) {
		Logg.log("ads", what);
		if (what.equals("video10") && app.stonegame != null) app.stonegame.action(null, "reward10", 0);
	}
}
