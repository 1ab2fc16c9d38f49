/*
 * Reads an SVG layout with libGDX's XmlReader and adds one actor to the given group per image and
 * text element. rect elements with an id become zones in game.specialZones. open takes the page
 * height from the root, then load walks the children depth first, adding up translate offsets from
 * g elements. Each builder turns the y-down position into a y-up one with height - dy - y, also
 * subtracting the element's height for boxes.
 */
package ixbevik.svg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.XmlReader;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.libese.Logg;
import ixbevik.stoneheart.StoneGame;

/**
 * Builds a screen from interface/NAME.svg: image -> MaImage (MaInImage when clickable), text ->
 * MaText, rect -> zone. SVG is y-down, so y is flipped against the root height.
 */
public class MaSVGInterfaceLoader2 {
	StoneGame game;
	Group group;
	/**
	 * Added to every x, as the starting dx that open passes to load.
	 */
	float shiftX;
	/**
	 * Page height used to flip y; 800 until open reads the root's height attribute.
	 */
	float height = 800;

	public MaSVGInterfaceLoader2(StoneGame game, Group group, int shiftX) {
		this.game = game;
		this.group = group;
		this.shiftX = shiftX;
	}

	public void open(String name) {
		FileHandle file = Gdx.files.internal(name + ".svg");
		// A missing layout is logged and adds nothing to the group.
		if (!file.exists()) {
			Logg.list("layout missing", name);
			return;
		}
		XmlReader.Element root = new XmlReader().parse(file);
		height = num(root.getAttribute("height", "800"));
		load(root, shiftX, 0);
	}

	// Children in file order; a <g transform="translate(x,y)"> shifts its children.
	void load(XmlReader.Element parent, float dx, float dy) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			XmlReader.Element el = parent.getChild(i);
			String tag = el.getName();
			int colon = tag.indexOf(':');
			// Namespace prefixes are dropped, so svg:image is handled like image.
			if (colon >= 0) tag = tag.substring(colon + 1);
			if (tag.equals("g")) {
				// Offsets add up through nesting: a g at translate(10,20) inside one at
				// translate(5,0) shifts its children by 15,20. A transform that is not a translate
				// counts as 0,0.
				float[] t = translate(el.getAttribute("transform", null));
				load(el, dx + t[0], dy + t[1]);
			}
			else if (tag.equals("image")) image(el, dx, dy);
			else if (tag.equals("text")) text(el, dx, dy);
			else if (tag.equals("rect")) rect(el, dx, dy);
		}
	}

	void image(XmlReader.Element el, float dx, float dy) {
		// href wins over xlink:href; with neither, href is an empty string.
		String href = el.getAttribute("href", el.getAttribute("xlink:href", ""));
		String click = el.getAttribute("click", null);
		String title = el.getAttribute("title", null);
		String focusin = el.getAttribute("focusin", null);
		MaImage img;
		// Any of click, title or focusin makes an input image; other images are made untouchable
		// so they take no input.
		if (click != null || title != null || focusin != null) {
			MaInImage in = new MaInImage();
			in.click = click;
			in.title = title;
			in.focusin = focusin;
			in.value = (int) num(el.getAttribute("value", "0"));
			in.game = game;
			img = in;
		} else {
			img = new MaImage();
			img.setTouchable(Touchable.disabled);
		}
		// an image without href is an empty slot: no region, no name
		if (href.isEmpty()) href = null;
		img.region = game.getRegion(href);
		img.setName(href);
		float w = num(el.getAttribute("width", "0"));
		float h = num(el.getAttribute("height", "0"));
		// Example: with height 800, dy 0, y=100 and h=50, the bottom edge lands at 800-100-50 =
		// 650.
		img.setBounds(dx + num(el.getAttribute("x", "0")), height - dy - num(el.getAttribute("y", "0")) - h, w, h);
		img.getColor().a = num(el.getAttribute("opacity", "1"));
		add(el, img);
	}

	void text(XmlReader.Element el, float dx, float dy) {
		String words = el.getText();
		// When the element has no direct text, such as with a tspan inside, the first child's text
		// is used.
		if (words == null && el.getChildCount() > 0) words = el.getChild(0).getText();
		MaText txt = new MaText(words == null ? "" : words.trim());
		float x = dx + num(el.getAttribute("x", "0"));
		float size = num(el.getAttribute("font-size", "0"));
		// The scale makes the font's line height equal to font-size; without font-size the label
		// keeps its style's size.
		if (size > 0) txt.label.setFontScale(size / txt.label.getStyle().font.getLineHeight());
		String fill = el.getAttribute("fill", null);
		// Only #rrggbb fills are applied; other colour forms leave the label's colour as it is.
		if (fill != null && fill.startsWith("#") && fill.length() == 7) txt.label.setColor(Color.valueOf(fill));
		String anchor = el.getAttribute("text-anchor", "start");
		// Measured after the font scale is set, so anchoring uses the scaled width: middle shifts
		// left by half of it, end by all of it.
		float w = txt.label.getPrefWidth();
		if (anchor.equals("middle")) x -= w / 2;
		else if (anchor.equals("end")) x -= w;
		// The svg y is the baseline.
		txt.setPosition(x, height - dy - num(el.getAttribute("y", "0")));
		txt.setTouchable(Touchable.disabled);
		txt.getColor().a = num(el.getAttribute("opacity", "1"));
		add(el, txt);
	}

	void rect(XmlReader.Element el, float dx, float dy) {
		String id = el.getAttribute("id", null);
		// Rects without an id add no zone, since zones are stored by id.
		if (id == null) return;
		MsiBorder b = new MsiBorder();
		b.width = num(el.getAttribute("width", "0"));
		b.height = num(el.getAttribute("height", "0"));
		b.x = dx + num(el.getAttribute("x", "0"));
		// Flipped like images, so b.x and b.y give the zone's bottom-left corner.
		b.y = height - dy - num(el.getAttribute("y", "0")) - b.height;
		game.specialZones.put(id, b);
	}

	// Added, registered when its id starts with "_", then its load-time action runs.
	void add(XmlReader.Element el, Actor actor) {
		// The actor joins the group before its action runs, so the action finds it already in
		// place.
		group.addActor(actor);
		String id = el.getAttribute("id", null);
		if (id != null && id.startsWith("_")) game.specialElements.put(id, actor);
		String action = el.getAttribute("action", null);
		if (action != null) game.action(actor, action, 0);
	}

	static float[] translate(String t) {
		float[] r = new float[2];
		if (t == null || !t.startsWith("translate(")) return r;
		// The text between "translate(" and ")" is split on spaces and commas; a single value
		// leaves y at 0.
		String[] p = t.substring(10, t.indexOf(')')).split("[ ,]+");
		r[0] = num(p[0]);
		if (p.length > 1) r[1] = num(p[1]);
		return r;
	}

	static float num(String s) {
		if (s == null) return 0;
		// A px suffix is dropped; a missing or unparseable value counts as 0.
		s = s.trim().replace("px", "");
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
