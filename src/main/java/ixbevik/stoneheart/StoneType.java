package ixbevik.stoneheart;

public enum StoneType {
	Steel, Random, RandomFlower, RandomSpecial, Empty, Violet, DarkBlue, DarkPink, Yellow, Coin0, Bee, MushroomC, Ball, Ice, FishLeft, FishRight, Stone1, Stone2, Stone3, Stone4, Stone5, Stone6, Chest1, Chest2, Chest3;
	public int color;
	public boolean isDroppable() { return false; }
	public boolean isChangable() { return false; }
	public boolean isCoin() { return false; }
	public boolean isBigMushroom() { return false; }
	public int getLives(StoneItemType a0) { return 0; }
	public boolean isChest() { return false; }
	public boolean isFish() { return false; }
	public boolean isAcorn() { return false; }
	public boolean isCrystalColor() { return false; }
	public boolean isImmortal() { return false; }
	public boolean isBee() { return false; }
	public boolean isFlower() { return false; }
	public int coinValue() { return 0; }
	public boolean isStoneElement() { return false; }
	public String getShadowRegion() { return null; }
	public String getImageRegion() { return null; }
	public String getMaskRegion() { return null; }
	public boolean isColor() { return false; }
	public boolean isRune() { return false; }
	public boolean isHorizontal() { return false; }
	public boolean isVertical() { return false; }
	public static int getNextColor(int a0) { return 0; }
	public static StoneType getNormalOldOrder(int a0) { return null; }
	public static StoneType getFlower(int a0, StoneType a1) { return null; }
	public static StoneType getRune(int a0, StoneType a1) { return null; }
	public static StoneType getHorizontal(int a0, StoneType a1) { return null; }
	public static StoneType getVertical(int a0, StoneType a1) { return null; }
	public static StoneType get(String a0) { return null; }
	public static StoneType boostCoin(StoneType a0) { return null; }
	public static StoneType getNormal(int a0) { return null; }
	public static StoneType getRandomColor(StoneState a0) { return null; }
	public static StoneType getRandomFlower(StoneState a0) { return null; }
}
