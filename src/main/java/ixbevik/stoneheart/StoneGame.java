package ixbevik.stoneheart;

import com.badlogic.gdx.scenes.scene2d.Actor;
import ixbevik.lib.simple.Animage;
import ixbevik.libese.App;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import java.util.HashMap;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaImageRing;
import ixbevik.lib.MaInImage;
import ixbevik.lib.tools.MaLevelMap;
import ixbevik.lib.MaText;
import com.badlogic.gdx.math.Matrix4;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.lib.simple.MsiController;
import ixbevik.lib.simple.MsiLevelData;
import ixbevik.lib.simple.MsiOptions;
import ixbevik.lib.simple.MsiStats;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
public class StoneGame {
	public static MsiStats stats;
	public App app;
	public int EPISODE_COUNT;
	public int LAST_LEVEL;
	public StoneController stonecontroller;
	public StoneState cstate;
	public StoneState state;
	public StoneMap map;
	public MsiLevelData leveldata;
	public StoneLoader levelloader;
	public MaLevelMap levelmap;
	public MsiOptions options;
	public MsiController controller;
	public Matrix4 viewMatrix;
	public Matrix4 transformMatrix;
	public SpriteBatch spriteBatch;
	public Stage stage;
	public String round;
	public String roundprevious;
	public Array<StoneParalax> paralaxed;
	public MaImageRing poolOfSparks;
	public Pool<MaImage> poolOfImages;
	public Pool<Vector2> poolOfVectors;
	public HashMap<String,Texture> textures;
	public AssetManager manager;
	public Array<TextureAtlas> atlases;
	public Array<String> atlasNames;
	public Actor loadingLogo;
	public Actor loadingBarImage;
	public HashMap<String,Actor> specialElements;
	public HashMap<String,MsiBorder> specialZones;
	public HashMap<String,Stone> named;
	public Array<Group> groups;
	public Group grLevel;
	public Group grBlinks;
	public Group grGrid;
	public Group grShadows;
	public Group curIntGroup;
	public MaImage[] stars;
	public MaImage[] booster;
	public MaImage boosterImage;
	public int boosterWaiting;
	public Animage aniitem;
	public int interfacetime;
	public int frame;
	public int frameScheduledUpdate;
	public Array<Stone> allthefishes;
	public Stone[] ghosts;
	public boolean slowTime;
	public MaImage scroller;
	public StoneGame(App a0) {}
	public void finishedLoading() {}
	public void clearArrays() {}
	public void update(long a0, int a1) {}
	public void afterOpeningLevel() {}
	public void showFailureLevelNext() {}
	public boolean showStartLevelHelp() { return false; }
	public void hideStartLevel(boolean a0) {}
	public void hideDialogs() {}
	public void actionAnimateText(MaText a0) {}
	public void actionAnimateTextBonus(MaText a0) {}
	public void tappedOnStone(MaImage a0) {}
	protected void actionBooster(int a0) {}
	public void hitStar(int a0, int a1, int a2, int a3) {}
	public void openLevel(char a0, int a1) {}
	public void updateLevelData(boolean a0, boolean a1) {}
	public void createBlocker(Stone a0, int a1) {}
	public void countKeys() {}
	public void increaseColors(MaImage a0, int a1) {}
	public void animateNewItem(MaImage a0, int a1, StoneItemType a2, Stone a3) {}
	public void stoneSuperPinated(Stone a0, int a1) {}
	public String getAnimationAtlasName(String a0) { return null; }
	public MaImage createGridBack(Stone a0) { return null; }
	public MaImage createGridAbove(Stone a0) { return null; }
	public void drawStoneImages(Stone a0, boolean a1, StoneAnimation a2, int a3) {}
	public void loadScreen(String a0, Group a1) {}
	public void checkUnlockedCoinLevel() {}
	public void preOpenScreen(String a0) {}
	public boolean isScrollable() { return false; }
	public void doOpenScreen(String a0) {}
	public int getLevelCount(int a0) { return 0; }
	public int scoreValue(StoneScoreType a0, int a1) { return 0; }
	public void play(StoneSound a0, int a1, float a2) {}
	public void action(Object a0, String a1, int a2) {}
	public void back() {}
	public void registerMove() {}
	public void play(StoneSound a0) {}
	public void play(StoneSound a0, int a1) {}
	public TextureAtlas.AtlasRegion getRegion(String a0) { return null; }
	public String gl(String a0) { return null; }
	public MaImage specialImage(String a0) { return null; }
	public MaText specialText(String a0) { return null; }
	public MaInImage getSpecialInImage(String a0) { return null; }
	public Object getSpecial(String a0) { return null; }
	public Actor getSpecialActor(String a0) { return null; }
	public void openScreen(String a0) {}
	public MaImage addElement(Group a0, MaImage a1, String a2, float a3, float a4, boolean a5) { return null; }
	public TextureAtlas getAnimationAtlas(String a0) { return null; }
	public boolean insideGrid(int a0, int a1) { return false; }
	public void loadAtlas(String a0) {}
	public void unloadAtlas(String a0) {}
	public void loadFont(String a0) {}
	public void loadTexture(String a0) {}
	public void finishLoadingTextures() {}
	public int getLastLevel() { return 0; }
	public int getFirstLevel(int a0) { return 0; }
	public void drawBackgroundFill(TextureRegion a0, float a1) {}
	public void drawBackground(TextureRegion a0, boolean a1, float a2) {}
	public void animateSpark(MaImage a0, int a1, boolean a2, boolean a3) {}
	public void addToDo(String a0) {}
	public void addToDo(String a0, Object a1) {}
	public void updateSelector() {}
	public void updateScore() {}
	public void updateCoins() {}
	public void unTouch() {}
	public void storeRefreshData() {}
	public void showTryExitingLevel() {}
	public void fillBoosterData() {}
	public void drawMap() {}
	public void beforeOpeningLevel() {}
	public String getLevelName(int a0, char a1, boolean a2) { return null; }
	public int getInt(String a0) { return 0; }
	public void animateColorBombPinata(float a0, float a1, int a2) {}
	public void afterLoading(Group a0) {}
	public TextureRegion getBackRegion(StoneItemType a0) { return null; }
	public TextureRegion getItemRegion(StoneItemType a0) { return null; }
}
