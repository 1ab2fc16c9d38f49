package ixbevik.stoneheart;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import java.util.HashMap;
import java.util.HashSet;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaImageRing;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Animage;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.lib.simple.MsiController;
import ixbevik.lib.simple.MsiLevelData;
import ixbevik.lib.simple.MsiOptions;
import ixbevik.lib.simple.MsiStats;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.lib.tools.MaLevelMap;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.Mel;
import ixbevik.svg.MaSVGInterfaceLoader2;

public class StoneGame {

	// screens: loading, layouts, actions, the frame loop
	public static MsiStats stats;
	public App app;
	public int EPISODE_COUNT;
	public int LAST_LEVEL;
	public MsiLevelData leveldata;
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
	public Array<Group> groups;
	public Group grLevel;
	public Group curIntGroup;
	public int interfacetime;
	public int frame;
	public MaImage scroller;

	// to-dos waiting for their frame
	static class ToDo {
		String what;
		Object obj;
		int delay;
	}
	Array<ToDo> todos = new Array<ToDo>();
	HashSet<String> missingRegions = new HashSet<String>();
	float ticks = 0;
	boolean loaded = false;
	boolean flipPending = false;
	Stage inputStage;
	MaImage selector;

	public StoneGame(App app) {
		this.app = app;
		round = "";
		roundprevious = "";

		manager = new AssetManager(new InternalFileHandleResolver());
		atlases = new Array<TextureAtlas>();
		atlasNames = new Array<String>();
		textures = new HashMap<String,Texture>();

		stage = new Stage(new ExtendViewport(App.width, App.height), new SpriteBatch());
		spriteBatch = new SpriteBatch();
		viewMatrix = new Matrix4().setToOrtho2D(0, 0, App.width, App.height);
		transformMatrix = new Matrix4();

		// 0: the screen's interface (level layers are put behind it), 1: dialogs and help over it
		groups = new Array<Group>();
		for (int i = 0; i < 2; i++) {
			groups.add(new Group());
			stage.addActor(groups.get(i));
		}
		curIntGroup = groups.get(0);
		grLevel = new Group();
		grBlinks = new Group();
		grGrid = new Group();
		grShadows = new Group();

		poolOfImages = new Pool<MaImage>() {
			@Override
			protected MaImage newObject() {
				return new MaImage();
			}
		};
		poolOfVectors = new Pool<Vector2>() {
			@Override
			protected Vector2 newObject() {
				return new Vector2();
			}
		};
		poolOfSparks = new MaImageRing(100);

		specialElements = new HashMap<String,Actor>();
		specialZones = new HashMap<String,MsiBorder>();
		paralaxed = new Array<StoneParalax>();
		levelmap = new MaLevelMap();
		options = new MsiOptions(this);
		controller = new MsiController();
		stats = new MsiStats();
	}

	// One frame: fixed 1/60 s ticks of update, loading, background, stage, keys.
	public void render(float delta) {
		if (stage != inputStage) {
			inputStage = stage;
			Gdx.input.setInputProcessor(stage);
		}
		ticks += delta * 60;
		for (int n = 0; ticks >= 0.999f && n < 5; n++) {
			ticks -= 1;
			frame++;
			update(frame, 0);
		}
		if (ticks > 1) ticks = 0;
		if (manager.update() && !loaded) {
			loaded = true;
			finishedLoading();
		}

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (loaded) {
			spriteBatch.setProjectionMatrix(viewMatrix);
			spriteBatch.setTransformMatrix(transformMatrix);
			spriteBatch.begin();
			drawBackground();
			spriteBatch.end();
			spriteBatch.setColor(1, 1, 1, 1);
		}
		stage.act(delta * 60);
		stage.draw();

		Input in = Gdx.input;
		if (in.isKeyJustPressed(Keys.ESCAPE) || in.isKeyJustPressed(Keys.BACKSPACE) || in.isKeyJustPressed(Keys.BACK)) back();
		if (in.isKeyJustPressed(Keys.LEFT)) controller.move(this, -1, 0);
		if (in.isKeyJustPressed(Keys.RIGHT)) controller.move(this, 1, 0);
		if (in.isKeyJustPressed(Keys.UP)) controller.move(this, 0, 1);
		if (in.isKeyJustPressed(Keys.DOWN)) controller.move(this, 0, -1);
		if (in.isKeyJustPressed(Keys.ENTER)) controller.click(this);
	}

	public void finishedLoading() {
		syncAtlases();
		// coins, bonuses and the daily-reward date of earlier runs
		if (cstate != null) cstate.loadPersistent(this);
	}

	public void clearArrays() {
		specialElements.clear();
		specialZones.clear();
		leveldata.levellabels.clear();
	}

	public void update(long timeDiff, int evt) {
		if (flipPending) {
			flipPending = false;
			float w = App.width;
			App.width = App.height;
			App.height = w;
			reloadScreen();
		}
		runToDos();
		if (levelmap.group != null) for (StoneParalax p : paralaxed) p.update(levelmap.group);
		levelmap.updateScroller(scroller, specialElements.get("_scrollerback"));
		if (controller.selected != null) updateSelector();
		if ("store".equals(round) && timeDiff % 60 == 0) {
			storeUpdate();
			updateCoins();
		}
		if ("level".equals(round)) stonecontroller.update();
	}

	public String getAnimationAtlasName(String layer) {
		return "common.atlas";
	}

	public void loadScreen(String name, Group where) {
		new MaSVGInterfaceLoader2(this, where, 0).open(name);
		afterLoading(where);
	}

	// The coin level button: PoGame dims it or shows the bonuses.
	public void checkUnlockedCoinLevel() {}

	public void preOpenScreen(String screenname) {
		clearArrays();
		curIntGroup = groups.get(0);
		// a screen opens in place, whatever panel the last one had shifted into view (the editor)
		curIntGroup.setPosition(0, 0);
		levelmap.lockx = false;
		levelmap.locky = false;
		if (selector != null) selector.remove();
	}

	public boolean isScrollable() {
		return false;
	}

	public void doOpenScreen(String screenname) {
		groups.get(0).clear();
		groups.get(1).clear();
		loadScreen("interface/" + screenname, groups.get(0));
	}

	public int getLevelCount(int episode) {
		return 30;
	}

	// PoGame picks the sound of each event.
	public void play(StoneSound sound, int delay, float volume) {}

	// "a;b" runs a then b; the generic actions are handled here, the rest by PoGame.
	public void action(Object obj, String action, int value) {
		if (action == null) return;
		if (action.indexOf(';') >= 0) {
			for (String part : action.split(";")) if (part.length() > 0) action(obj, part, value);
			return;
		}
		// the level's own clicks first
		if (levelAction(obj, action, value)) return;
		if (action.startsWith("screen-")) openScreen(action.substring(7));
		else if (action.startsWith("level-") && action.length() > 7) {
			char episode = action.charAt(6);
			int level = getInt(action.substring(7));
			// locked levels stay shut
			if (leveldata.loadLevelStatus(episode, level) >= -1) openLevel(episode, level);
		}
		else if (action.equals("back")) back();
		else if (action.equals("stone_click")) levelClick((MaImage) obj, value);
		else if (action.equals("select")) {
			controller.selected = obj;
			updateSelector();
		}
		else if (action.equals("flipscreen")) flipPending = true;
		else if (action.equals("rateit-normal")) {
			// asked once: after rating the tip never asks again
			cstate.nextreviewtime = 0;
			cstate.savePersistent(this);
			app.openUrl("https://store.example/magicpotion");
			unTouch();
		}
	}

	// One screen up; PoGame handles the screens it knows.
	public void back() {
		if (round.equals("mainscreen")) Gdx.app.exit();
		else if (round.startsWith("selectepisode") || round.startsWith("editor")) openScreen("mainscreen");
		else openScreen("selectepisode");
	}

	public void play(StoneSound sound) {
		play(sound, 0);
	}

	public void play(StoneSound sound, int delay) {
		play(sound, delay, 1f);
	}

	// Searches every loaded atlas; a missing region is logged once.
	public TextureAtlas.AtlasRegion getRegion(String name) {
		if (name == null) return null;
		if (atlases.size != atlasNames.size) syncAtlases();
		for (TextureAtlas atlas : atlases) {
			TextureAtlas.AtlasRegion r = atlas.findRegion(name);
			if (r != null) return r;
		}
		if (missingRegions.add(name)) Logg.list("region missing", name);
		return null;
	}

	// No translations are shipped: the text is its own translation.
	public String gl(String text) {
		return text;
	}

	public MaImage specialImage(String id) {
		Actor a = specialElements.get(id);
		return a instanceof MaImage ? (MaImage) a : null;
	}

	public MaText specialText(String id) {
		Actor a = specialElements.get(id);
		return a instanceof MaText ? (MaText) a : null;
	}

	public MaInImage getSpecialInImage(String id) {
		Actor a = specialElements.get(id);
		return a instanceof MaInImage ? (MaInImage) a : null;
	}

	public Object getSpecial(String id) {
		return specialElements.get(id);
	}

	public Actor getSpecialActor(String id) {
		return specialElements.get(id);
	}

	public void openScreen(String name) {
		roundprevious = round;
		// preOpenScreen still sees the old round (the map position is saved under it)
		preOpenScreen(name);
		round = name;
		doOpenScreen(name);
	}

	// A reused image starts clean: no actions, white, unscaled, the region's size.
	public MaImage addElement(Group group, MaImage img, String region, float x, float y, boolean touchable) {
		img.clearActions();
		img.setColor(1, 1, 1, 1);
		img.setScale(1);
		img.setRotation(0);
		img.setVisible(true);
		img.region = getRegion(region);
		img.setName(region);
		if (img.region != null) img.setSize(img.region.getRegionWidth(), img.region.getRegionHeight());
		img.setPosition(x, y);
		img.setTouchable(touchable ? Touchable.enabled : Touchable.disabled);
		if (img instanceof MaInImage) ((MaInImage) img).game = this;
		if (group != null) group.addActor(img);
		return img;
	}

	public TextureAtlas getAnimationAtlas(String layer) {
		String name = getAnimationAtlasName(layer);
		if (!manager.isLoaded(name)) {
			if (!atlasNames.contains(name, false)) loadAtlas(name);
			manager.finishLoading();
		}
		return manager.get(name, TextureAtlas.class);
	}

	public void loadAtlas(String name) {
		if (atlasNames.contains(name, false)) return;
		atlasNames.add(name);
		manager.load(name, TextureAtlas.class);
	}

	public void unloadAtlas(String name) {
		if (!atlasNames.removeValue(name, false)) return;
		if (manager.isLoaded(name) || manager.contains(name)) manager.unload(name);
	}

	// The atlas list follows atlasNames once everything queued is loaded.
	void syncAtlases() {
		manager.finishLoading();
		atlases.clear();
		for (String name : atlasNames) if (manager.isLoaded(name)) atlases.add(manager.get(name, TextureAtlas.class));
	}

	public void loadFont(String name) {
		MaText.font = new BitmapFont(Gdx.files.internal(name));
	}

	// "back0h.jpg" is gfx/back0h.jpg; textures keeps the name given.
	public void loadTexture(String name) {
		if (textures.containsKey(name)) return;
		textures.put(name, null);
		manager.load("gfx/" + name, Texture.class);
	}

	public void finishLoadingTextures() {
		manager.finishLoading();
		for (String name : textures.keySet())
			if (textures.get(name) == null && manager.isLoaded("gfx/" + name)) textures.put(name, manager.get("gfx/" + name, Texture.class));
	}

	public int getFirstLevel(int episode) {
		int first = 1;
		for (int i = 1; i < episode; i++) first += getLevelCount(i);
		return first;
	}

	// Covers the screen, keeping the picture's proportions.
	public void drawBackgroundFill(TextureRegion region, float alpha) {
		if (region == null) return;
		float scale = Math.max(App.width / region.getRegionWidth(), App.height / region.getRegionHeight());
		float w = region.getRegionWidth() * scale;
		float h = region.getRegionHeight() * scale;
		spriteBatch.setColor(1, 1, 1, alpha);
		spriteBatch.draw(region, (App.width - w) / 2, (App.height - h) / 2, w, h);
	}

	// Stretched over the whole screen (or filled when not updown).
	public void drawBackground(TextureRegion region, boolean updown, float alpha) {
		if (region == null) return;
		if (!updown) {
			drawBackgroundFill(region, alpha);
			return;
		}
		spriteBatch.setColor(1, 1, 1, alpha);
		spriteBatch.draw(region, 0, 0, App.width, App.height);
	}

	// Drawn each frame before the stage.
	public void drawBackground() {}

	// The orientation changed: PoGame rebuilds the stage.
	public void reloadScreen() {}

	// The store asks the billing service for news.
	public void storeUpdate() {}

	public void addToDo(String what) {
		addToDo(what, null);
	}

	// "delay:N:x" runs x N frames later.
	public void addToDo(String what, Object obj) {
		ToDo t = new ToDo();
		if (what.startsWith("delay:")) {
			String[] p = what.split(":", 3);
			t.delay = getInt(p[1]);
			what = p.length > 2 ? p[2] : "";
		}
		t.what = what;
		t.obj = obj;
		todos.add(t);
	}

	void runToDos() {
		if (todos.size == 0) return;
		Array<ToDo> now = new Array<ToDo>();
		for (ToDo t : todos) if (t.delay-- <= 0) now.add(t);
		todos.removeAll(now, true);
		for (ToDo t : now) {
			if (t.what.startsWith("screen-")) openScreen(t.what.substring(7));
			else if (t.what.equals("select")) {
				if (t.obj instanceof Actor && ((Actor) t.obj).getStage() != null) action(t.obj, "select", 0);
			}
			else action(t.obj, t.what, 0);
		}
	}

	// A frame around the keyboard's selection.
	public void updateSelector() {
		Actor sel = controller.selected instanceof Actor ? (Actor) controller.selected : null;
		if (sel == null || sel.getStage() == null) {
			if (selector != null) selector.remove();
			return;
		}
		if (selector == null) {
			selector = new MaImage();
			selector.setTouchable(Touchable.disabled);
			selector.getColor().a = 0.5f;
		}
		if (selector.region == null) selector.region = getRegion("selector");
		Vector2 a = sel.localToStageCoordinates(new Vector2(0, 0));
		Vector2 b = sel.localToStageCoordinates(new Vector2(sel.getWidth(), sel.getHeight()));
		selector.setBounds(a.x - 8, a.y - 8, b.x - a.x + 16, b.y - a.y + 16);
		if (selector.getStage() != stage) stage.addActor(selector);
		else selector.toFront();
	}

	public void updateCoins() {
		MaText coins = specialText("_coincount");
		if (coins != null && cstate != null) coins.setText("" + cstate.coins);
	}

	public void unTouch() {
		stage.cancelTouchFocus();
	}

	public void storeRefreshData() {
		updateCoins();
	}

	// The number at the start of the text: "12" and "12;x" give 12.
	public int getInt(String text) {
		return Mel.getInt(text);
	}

	// Level buttons of a layout become real ones, unless the caller does it (paused).
	public void afterLoading(Group where) {
		if (!leveldata.paused) leveldata.afterLoading(this, where);
	}


	// levels: board, boosters, dialogs, the end
	public StoneController stonecontroller;
	public StoneState cstate;
	public StoneState state;
	public StoneMap map;
	public StoneLoader levelloader;
	public HashMap<String,Stone> named = new HashMap<String,Stone>();
	public Group grBlinks;
	public Group grGrid;
	public Group grShadows;
	public MaImage[] stars = new MaImage[3];
	public MaImage[] booster = new MaImage[5];
	public MaImage boosterImage;
	public int boosterWaiting = -1;
	public Animage aniitem;
	public int frameScheduledUpdate;
	public Array<Stone> allthefishes = new Array<Stone>();
	public Stone[] ghosts = new Stone[3];
	public boolean slowTime;
	// coins for each star a level gets beyond its best
	public static final int STAR_COINS = 10;

	// A tap on a grid cell: an armed booster takes it, else the board's rules.
	public void levelClick(MaImage img, int value) {
		if (stonecontroller == null || !"level".equals(round)) return;
		if (boosterWaiting >= 0) {
			Stone s = cstate.getFromMap(value);
			if (s == null || s.stone == null || s.isSpent || !stonecontroller.canPlay()) return;
			stonecontroller.selectedNrs[0] = value;
			tappedOnStone(img);
		}
		else stonecontroller.tap(value);
	}

	// The level's own clicks; true when handled (the dispatcher asks here first).
	public boolean levelAction(Object obj, String action, int value) {
		if (action.equals("lvl-start")) hideStartLevel(true);
		else if (action.equals("lvl-retry")) {
			hideDialogs();
			openLevel(cstate.episode, cstate.level);
		}
		else if (action.equals("lvl-next")) {
			hideDialogs();
			if (cstate.episode == 'l' && cstate.level < getLastLevel()) openLevel('l', cstate.level + 1);
			else exitLevel();
		}
		else if (action.equals("lvl-exit")) {
			hideDialogs();
			exitLevel();
		}
		else if (action.equals("lvl-stay")) hideDialogs();
		else if (action.startsWith("booster") && action.length() == 8) armBooster(action.charAt(7) - '0');
		else if (action.startsWith("store-buy")) buyBooster(getInt(action.substring(9)));
		// a coin pack goes to the billing service; storeUpdate collects what it reports
		else if (action.startsWith("store-coins")) app.order("billing:buy:coins" + getInt(action.substring(11)));
		else if (action.equals("coinlevel")) {
			// a bonus opens the coin level
			if (cstate.bonuses <= 0) return true;
			cstate.bonuses--;
			cstate.savePersistent(this);
			openLevel('c', 1);
		}
		else return false;
		return true;
	}

	// coins a booster costs in the store
	public static final int BOOSTER_PRICE = 100;

	void buyBooster(int kind) {
		if (kind < 0 || kind >= cstate.allboosterunlocked.length) return;
		if (cstate.coins < BOOSTER_PRICE) {
			App.playSound("bzz.ogg");
			return;
		}
		cstate.coins -= BOOSTER_PRICE;
		cstate.allboosterunlocked[kind]++;
		cstate.savePersistent(this);
		App.playSound("coin.ogg");
		fillBoosterData();
		updateCoins();
	}

	// Arms a booster the player owns; one is spent, the next tap on a stone uses it.
	void armBooster(int i) {
		if (!"level".equals(round) || i < 0 || i >= cstate.boosters.length || i >= booster.length) return;
		if (boosterWaiting >= 0 || booster[i] == null || !stonecontroller.canPlay()) return;
		int kind = cstate.boosters[i].ordinal();
		if (cstate.allboosterunlocked == null || kind >= cstate.allboosterunlocked.length || cstate.allboosterunlocked[kind] <= 0) {
			App.playSound("bzz.ogg");
			return;
		}
		cstate.allboosterunlocked[kind]--;
		cstate.savePersistent(this);
		boosterWaiting = i;
		actionBooster(i);
		showBoosters();
	}

	// The booster bar: each slot's owned count, dimmed at none.
	public void showBoosters() {
		for (int i = 0; i < booster.length; i++) {
			booster[i] = specialImage("_booster" + i);
			int n = 0;
			if (i < cstate.boosters.length && cstate.allboosterunlocked != null && cstate.boosters[i].ordinal() < cstate.allboosterunlocked.length)
				n = cstate.allboosterunlocked[cstate.boosters[i].ordinal()];
			MaText t = specialText("_boostercount" + i);
			if (t != null) t.setText(n);
			if (booster[i] != null) booster[i].getColor().a = n > 0 ? 1f : 0.4f;
		}
	}

	public void beforeOpeningLevel() {
		hideDialogs();
		named.clear();
		allthefishes.clear();
		for (int i = 0; i < ghosts.length; i++) ghosts[i] = null;
		for (int i = 0; i < stars.length; i++) stars[i] = null;
		boosterWaiting = -1;
		boosterImage = null;
		slowTime = false;
		frameScheduledUpdate = 0;
	}

	// Loads the level and opens the "level" screen; PoGame then draws the map from zone corner.
	public void openLevel(char episode, int level) {
		if (!levelloader.load(episode, level)) {
			app.order(":More levels soon!");
			return;
		}
		state = cstate;
		map = cstate.map;
		stonecontroller.map = cstate.map;
		for (MaImage[][] g : new MaImage[][][]{cstate.grid, cstate.gridbacks, cstate.gridaboves, cstate.gridfire})
			for (MaImage[] row : g) java.util.Arrays.fill(row, null);
		stonecontroller.prepareBoard();
		openScreen("level");
	}

	// The board, behind the level's interface in group 0.
	public void drawMap() {
		Group g = groups.get(0);
		for (Group l : new Group[]{grBlinks, grLevel, grShadows, grGrid}) {
			l.remove();
			g.addActorAt(0, l);
		}
		grGrid.setTouchable(Touchable.enabled);
		for (int y = 0; y < StoneState.maxmapy; y++)
			for (int x = 0; x < StoneState.maxmapx; x++)
				drawStoneImages(cstate.getFromMap(x, y), true, StoneAnimation.Appear, 2 * (x + y));
	}

	public void afterOpeningLevel() {
		showBoosters();
		updateLevelData(true, false);
		// the chests show how many keys they wait for
		if (!named.isEmpty()) {
			countKeys();
		}
		// help or play begins on the next frame, when PoGame has placed its stars
		stonecontroller.startPending = true;
	}

	public void startLevel() {
		if (!showStartLevelHelp()) hideStartLevel(true);
	}

	// PoGame shows the help of the levels that have one.
	public boolean showStartLevelHelp() {
		return false;
	}

	// Takes the help away; with effect the play begins.
	public void hideStartLevel(boolean effect) {
		groups.get(1).clear();
		curIntGroup = groups.get(0);
		if (effect) {
			grGrid.setTouchable(Touchable.enabled);
			cstate.status = MsiStatus.InGame;
		}
	}

	public void hideDialogs() {
		groups.get(1).clear();
		curIntGroup = groups.get(0);
		grGrid.setTouchable(Touchable.enabled);
	}

	// A dialog over the level in group 1; the board takes no taps meanwhile.
	public void openDialog(String name) {
		Group g = groups.get(1);
		g.clear();
		g.getColor().a = 1;
		loadScreen(name, g);
		g.remove();
		stage.addActor(g);
		curIntGroup = g;
		grGrid.setTouchable(Touchable.disabled);
		stonecontroller.unselectAll();
	}

	// The end of a level: success saves the stars and opens the next one; else the failure dialog.
	public void finishLevel(boolean success) {
		StoneState st = cstate;
		// the coin level has no failure: what was collected is paid
		if (!success && st.episode != 'c') {
			openDialog("interface/levelfailure");
			play(StoneSound.Fail1);
			showFailureLevelNext();
			return;
		}
		st.status = MsiStatus.FinishedSuccess;
		int old = leveldata.loadLevelStatus(st.episode, st.level);
		st.starDifference = Math.max(0, st.stars - Math.max(old, 0));
		if (st.stars > old) leveldata.saveLevelStatus(st.episode, st.level, st.stars);
		if (st.episode == 'l' && leveldata.loadLevelStatus('l', st.level + 1) < -1) leveldata.saveLevelStatus('l', st.level + 1, -1);
		st.coins += st.starDifference * STAR_COINS;
		// the coin level pays what was collected
		if (st.episode == 'c') st.coins += st.goaltotal;
		if (st.episode == 'l') st.bonusLevelCounter++;
		checkUnlockedCoinLevel();
		st.savePersistent(this);
		boolean bonus = st.episode == 'c' && ixbevik.lib.MaFileCache.has("interface/levelbonus.svg");
		openDialog(bonus ? "interface/levelbonus" : "interface/levelsuccess");
		MaText ratio = specialText("_coinratio");
		if (ratio != null && st.episode == 'c') ratio.setText("+" + st.goaltotal);
		for (int i = 1; i <= 3; i++) {
			MaText t = specialText("_starbonus" + i);
			if (t != null) t.setText("+" + STAR_COINS);
		}
		MaText score = specialText("_finishscore");
		if (score != null) score.setText("" + st.score);
		play(StoneSound.Win1);
		if (st.episode == 'c') actionAnimateTextBonus(specialText("_finishtext"));
		else actionAnimateText(specialText("_finishtext"));
	}

	public void actionAnimateText(MaText txt) {
		if (txt != null) txt.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 30)));
	}

	public void actionAnimateTextBonus(MaText txt) {
		actionAnimateText(txt);
	}

	public void showFailureLevelNext() {
		play(StoneSound.Disappointment, 30);
	}

	public void showTryExitingLevel() {
		if (stonecontroller.ended) exitLevel();
		else openDialog("interface/levelexit");
	}

	// PoGame goes back to the level's chapter map.
	public void exitLevel() {
		openScreen("selectepisode");
	}

	// Sound of a score; PoGame picks it.
	public void play(StoneScoreType what, int time, float volume) {}

	public void tappedOnStone(MaImage actor) {}

	protected void actionBooster(int i) {}

	// The controller has counted the hit down; PoGame flies a finished star to its slot.
	public void hitStar(int hx, int hy, int stri, int delay) {}

	public void updateLevelData(boolean refill, boolean animate) {
		cstate.goaltotaltemporary = cstate.goaltotal;
		MaText t = specialText("_moves");
		if (t != null) t.setText(cstate.moves);
		t = specialText("_goal");
		if (t != null) t.setText(Math.min(cstate.goaltotal, cstate.goalmax) + "/" + cstate.goalmax);
		updateScore();
	}

	public void updateScore() {
		MaText t = specialText("_score");
		if (t != null) t.setText("" + cstate.score);
	}

	public void registerMove() {
		cstate.moves--;
		updateLevelData(false, true);
	}

	public int scoreValue(StoneScoreType type, int count) {
		return 10 * count;
	}

	public boolean insideGrid(int x, int y) {
		return cstate.insideGrid(x, y);
	}

	public int getLastLevel() {
		return levelloader.getLastLevel('l');
	}

	public String getLevelName(int level, char episode, boolean full) {
		if (episode == 'c') return full ? gl("Coin Level") : "C" + level;
		return full ? gl("Level") + " " + level : "" + level;
	}

	// An item let free from a stone, invisible until the game animates it.
	public MaImage itemImage(Stone s, StoneItemType item) {
		MaImage ma = addElement(grBlinks, poolOfImages.obtain(), "item" + item, s.getX(), s.getY(), false);
		ma.setSize(StoneSetup.stoneWidth, StoneSetup.stoneHeight);
		ma.setOrigin(StoneSetup.stoneWidth / 2, StoneSetup.stoneHeight / 2);
		ma.getColor().a = 0;
		return ma;
	}

	public MaImage createGridBack(Stone stone) {
		return null;
	}

	public MaImage createGridAbove(Stone stone) {
		return null;
	}

	// The plain board: a clickable cell and the stone; PoGame draws the full set.
	public void drawStoneImages(Stone stone, boolean drawgrid, StoneAnimation anim, int startdelay) {
		if (stone == null || !stone.type.isStoneElement()) return;
		if (drawgrid) {
			MaInImage grid = (MaInImage) addElement(grGrid, new MaInImage(), "grid", stone.getX(), stone.getY(), true);
			grid.setSize(StoneSetup.stoneWidth, StoneSetup.stoneHeight);
			grid.click = "stone_click";
			grid.value = stone.posx + stone.posy * StoneState.maxmapx;
			cstate.grid[stone.posx][stone.posy] = grid;
		}
		stone.stone = (Animage) addElement(grLevel, new Animage(), stone.type.getImageRegion(), stone.getX(), stone.getY(), false);
		stone.stone.setSize(StoneSetup.stoneWidth, StoneSetup.stoneHeight);
		stone.mask = addElement(grBlinks, poolOfImages.obtain(), stone.type.getMaskRegion(), stone.getX(), stone.getY(), false);
		stone.mask.setSize(StoneSetup.stoneWidth, StoneSetup.stoneHeight);
		stone.mask.hide();
		anim.animate(stone, null, startdelay);
	}

	public void createBlocker(Stone s, int delay) {}

	public void countKeys() {}

	public void increaseColors(MaImage bottle, int delay) {
		cstate.colors++;
	}

	public void animateNewItem(MaImage ma, int delay, StoneItemType item, Stone stone) {}

	public void stoneSuperPinated(Stone st, int delay) {}

	// A few sparks over an image after the delay.
	public void animateSpark(MaImage img, int delay, boolean many, boolean big) {
		if (img == null) return;
		for (int i = 0; i < (many ? 6 : 3); i++) {
			MaImage spark = addElement(grBlinks, poolOfSparks.getNext(), "spark", img.getX() + MathUtils.random(img.getWidth()), img.getY() + MathUtils.random(img.getHeight()), false);
			float size = (big ? 30 : 15) * MathUtils.random(0.5f, 1.5f);
			spark.setSize(size, size);
			spark.setOrigin(size / 2, size / 2);
			spark.getColor().a = 0;
			spark.addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(1), Actions.parallel(Actions.moveBy(0, 40, 40), Actions.alpha(0, 40), Actions.rotateBy(90, 40)), Actions.removeActor()));
		}
	}

	// A burst of light where a colour bomb goes off.
	public void animateColorBombPinata(float x, float y, int delay) {
		MaImage light = addElement(grBlinks, poolOfImages.obtain(), "lightburst3", x, y, false);
		light.setSize(StoneSetup.stoneWidth * 2, StoneSetup.stoneHeight * 2);
		light.setPosition(x + StoneSetup.stoneWidth / 2 - light.getWidth() / 2, y + StoneSetup.stoneHeight / 2 - light.getHeight() / 2);
		light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
		light.getColor().a = 0;
		light.setScale(0.5f);
		light.addAction(Actions.sequence(Actions.delay(delay), Actions.parallel(Actions.alpha(1, 10), Actions.scaleTo(3, 3, 40)), Actions.alpha(0, 20), Actions.removeActor()));
	}

	public TextureRegion getBackRegion(StoneItemType t) {
		return getRegion("back" + t);
	}

	public TextureRegion getItemRegion(StoneItemType t) {
		return getRegion("item" + t);
	}

	// The store: what the player owns of each booster.
	public void fillBoosterData() {
		for (Booster b : Booster.values()) {
			MaText t = specialText("_boostercount" + b.ordinal());
			if (t != null && cstate.allboosterunlocked != null && b.ordinal() < cstate.allboosterunlocked.length) t.setText(cstate.allboosterunlocked[b.ordinal()]);
		}
	}
}

