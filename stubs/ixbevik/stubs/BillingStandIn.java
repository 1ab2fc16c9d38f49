// Stand-in for the app-store billing service: nothing is ever bought, so every query answers 0.
// Only a test may queue a purchase with setPurchaseForTest; the next "store"/"consume" report it.
package ixbevik.stubs;

import ixbevik.libese.App;
import ixbevik.libese.Logg;

public class BillingStandIn {
	static String pending;

	/** test hook: the store reports this item (e.g. "coins0") as bought, once */
	public static void setPurchaseForTest(String item) {
		pending = item;
	}

	public static void order(App app, String what) {
		Logg.log("billing", what);
		if (what.equals("store")) app.setAnswer(pending != null ? 1 : 0, null);
		else if (what.equals("consume") && pending != null) {
			app.setAnswer(1, pending);
			pending = null;
		}
		else app.setAnswer(0, null);
	}
}
