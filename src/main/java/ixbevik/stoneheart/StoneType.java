package ixbevik.stoneheart;

import com.badlogic.gdx.math.MathUtils;

/**
 * Kinds of stones. color is the matching colour (0..6), -1 for stones that never match.
 * Coloured kinds: normal stones, flowers (goal Flowers) and coins (yellow gold).
 */
public enum StoneType {
	Red(0), Green(1), Blue(2), Yellow(3), Violet(4), Orange(5), White(6),
	// substitutes of Violet
	DarkBlue(4), DarkPink(4),
	FlowerRed(0), FlowerGreen(1), FlowerBlue(2), FlowerYellow(3), FlowerViolet(4), FlowerOrange(5), FlowerWhite(6),
	// gold stones, worth more with every boost
	Coin0(3), Coin1(3), Coin2(3), Coin3(3),
	Random(-1), RandomFlower(-1), RandomSpecial(-1), Empty(-1), Steel(-1),
	Bee(-1), MushroomC(-1), Ball(-1), Ice(-1), FishLeft(-1), FishRight(-1),
	Stone1(-1), Stone2(-1), Stone3(-1), Stone4(-1), Stone5(-1), Stone6(-1),
	Chest1(-1), Chest2(-1), Chest3(-1);

	public static final int COLORS = 7;
	static final StoneType[] normal = {Red, Green, Blue, Yellow, Violet, Orange, White};
	static final StoneType[] flowers = {FlowerRed, FlowerGreen, FlowerBlue, FlowerYellow, FlowerViolet, FlowerOrange, FlowerWhite};

	public int color;

	StoneType(int color) {
		this.color = color;
	}

	public boolean isColor() { return ordinal() <= DarkPink.ordinal(); }
	public boolean isFlower() { return (this == RandomFlower) || (name().startsWith("Flower")); }
	public boolean isCoin() { return name().startsWith("Coin"); }
	public boolean isRandom() { return this == Random || this == RandomFlower || this == RandomSpecial; }
	public boolean isChest() { return this == Chest1 || this == Chest2 || this == Chest3; }
	public boolean isFish() { return this == FishLeft || this == FishRight; }
	public boolean isBee() { return this == Bee; }
	public boolean isBigMushroom() { return this == MushroomC; }
	public boolean isRock() { return name().startsWith("Stone"); }
	// no acorns, crystals, runes or line stones in this game's set
	public boolean isAcorn() { return false; }
	public boolean isCrystalColor() { return false; }
	public boolean isRune() { return false; }
	public boolean isHorizontal() { return false; }
	public boolean isVertical() { return false; }

	/** falls when the cell below empties */
	public boolean isDroppable() { return color >= 0 || isRandom() || this == Bee || this == Ball || this == Ice; }
	/** can take another colour (pearl, brush) */
	public boolean isChangable() { return color >= 0 && !isCoin(); }
	public boolean isImmortal() { return this == Steel || this == Empty; }
	/** has a stone image */
	public boolean isStoneElement() { return this != Empty && !isRandom(); }

	public int coinValue() {
		switch (this) {
			case Coin0: return 1;
			case Coin1: return 2;
			case Coin2: return 5;
			case Coin3: return 10;
			default: return 0;
		}
	}

	/** hits the stone takes: its blocker's, else its own (rocks, mushroom) */
	public int getLives(StoneItemType blocker) {
		if (blocker != null && blocker != StoneItemType.None) return blocker.getLives();
		if (isRock()) return name().charAt(5) - '0';
		if (this == MushroomC) return 8;
		return 0;
	}

	public String getImageRegion() { return "gem" + name(); }
	public String getShadowRegion() { return "gemshadow"; }
	public String getMaskRegion() { return "gemmask"; }

	public static int getNextColor(int color) {
		return (color + 1) % COLORS;
	}

	public static StoneType getNormalOldOrder(int color) {
		return normal[(color < 0 ? 0 : color) % COLORS];
	}

	public static StoneType getNormal(int i) {
		return getNormalOldOrder(i);
	}

	public static StoneType getFlower(int color, StoneType item) {
		if (color < 0) return item;
		return flowers[color % COLORS];
	}

	public static StoneType getRune(int color, StoneType item) { return item; }
	public static StoneType getHorizontal(int color, StoneType item) { return item; }
	public static StoneType getVertical(int color, StoneType item) { return item; }

	/** from a region name: "gemRed", "gem-Random" or a plain "Red"; null when unknown */
	public static StoneType get(String name) {
		if (name == null) return null;
		if (name.startsWith("gem-")) name = name.substring(4);
		else if (name.startsWith("gem")) name = name.substring(3);
		for (StoneType t : values()) if (t.name().equals(name)) return t;
		return null;
	}

	public static StoneType boostCoin(StoneType t) {
		if (t == Coin0) return Coin1;
		if (t == Coin1) return Coin2;
		if (t == Coin2 || t == Coin3) return Coin3;
		return t;
	}

	static int randomColor(StoneState st) {
		int n = Math.max(1, Math.min(COLORS, st.colors));
		return MathUtils.random(n - 1);
	}

	/** a stone of one of the level's colours, with the level's substitutions */
	public static StoneType getRandomColor(StoneState st) {
		StoneType t = normal[randomColor(st)];
		if (t == Violet && st.darkblue) t = DarkBlue;
		else if (t == Violet && st.darkpink) t = DarkPink;
		if (t == Yellow && st.yellowtogold) t = Coin0;
		return t;
	}

	public static StoneType getRandomFlower(StoneState st) {
		return flowers[randomColor(st)];
	}
}
