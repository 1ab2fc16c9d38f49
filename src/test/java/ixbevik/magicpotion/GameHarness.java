package ixbevik.magicpotion;

import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.*;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.*;

import ixbevik.lib.MaInImage;
import ixbevik.libese.*;

/** boots the game headless (mock GL, 1280x800, 1/60 s frames); all game work runs on its thread */
public class GameHarness {
	static final String PREFS = ".prefs/magicpotion-test/";
	static int count;
	String temp;
	public App app;
	public PoGame game;
	HeadlessApplication headless;
	final CountDownLatch done = new CountDownLatch(1);

	/** a fresh game with its own preferences (deleted by close) */
	public GameHarness() {
		this("test" + System.nanoTime() + "_" + (count++));
		temp = App.prefix;
	}

	/** a game on the preferences of prefix (same prefix = saved state of an earlier harness) */
	public GameHarness(String prefix) {
		App.prefix = prefix;
		App.locale = "en";
		App.system = App.subsystem = MaSystem.Desktop;
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGenTexture()).thenReturn(1);
		when(gl.glGenBuffer()).thenReturn(1);
		when(gl.glGetActiveAttrib(anyInt(), anyInt(), any(), any())).thenReturn("a_position");
		when(gl.glGetActiveUniform(anyInt(), anyInt(), any(), any())).thenReturn("u_projTrans");
		Gdx.gl = Gdx.gl20 = gl;
		app = PoDesktop.createApp();
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = 500;
		config.preferencesDirectory = PREFS;
		headless = new HeadlessApplication(new ApplicationAdapter() {
			@Override
			public void dispose() {
				app.dispose();
				done.countDown();
			}
		}, config);
		run(() -> {
			Gdx.gl = Gdx.gl20 = gl;
			Gdx.graphics = new MockGraphics() {
				long frame;

				public float getDeltaTime() { return 1 / 60f; }
				public long getFrameId() { return frame++; }
				public int getWidth() { return 1280; }
				public int getHeight() { return 800; }
				public int getBackBufferWidth() { return 1280; }
				public int getBackBufferHeight() { return 800; }
				public GL20 getGL20() { return gl; }
			};
			app.create();
			app.resize(1280, 800);
			game = (PoGame) app.stonegame;
		});
	}

	/** runs r on the game thread and waits for it; its exception is thrown here */
	public void run(Runnable r) {
		CompletableFuture<Void> f = new CompletableFuture<Void>();
		Gdx.app.postRunnable(() -> {
			try {
				r.run();
				f.complete(null);
			} catch (Throwable t) {
				f.completeExceptionally(t);
			}
		});
		try {
			f.get(120, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** n frames of 1/60 s (stage acts 1 unit each) */
	public void frames(int n) {
		run(() -> {
			for (int i = 0; i < n; i++) app.render();
		});
	}

	/** sends the game an action as a layout click would (null element) */
	public void action(String action) {
		run(() -> game.action(null, action, 0));
	}

	/** touches the special element id (its listener calls game.action with its click) */
	public void clickSpecial(String id) {
		run(() -> {
			Actor a = game.getSpecialActor(id);
			if (a == null) throw new AssertionError("no special element " + id);
			touch(a);
		});
	}

	/** touches the first clickable image on the stage whose click string is click */
	public void click(String click) {
		run(() -> {
			MaInImage m = find(game.stage.getRoot(), click);
			if (m == null) throw new AssertionError("no element with click " + click);
			touch(m);
		});
	}

	static MaInImage find(Group g, String click) {
		for (Actor a : g.getChildren()) {
			if (a instanceof MaInImage && click.equals(((MaInImage) a).click)) return (MaInImage) a;
			if (a instanceof Group) {
				MaInImage m = find((Group) a, click);
				if (m != null) return m;
			}
		}
		return null;
	}

	void touch(Actor a) {
		for (InputEvent.Type t : new InputEvent.Type[] { InputEvent.Type.touchDown, InputEvent.Type.touchUp })
			fire(a, t, a.getX() + a.getWidth() / 2, a.getY() + a.getHeight() / 2);
	}

	/** fires a touch event of type at stage point x,y on target */
	void fire(Actor target, InputEvent.Type type, float x, float y) {
		InputEvent e = new InputEvent();
		e.setType(type);
		e.setStage(game.stage);
		e.setStageX(x);
		e.setStageY(y);
		target.fire(e);
	}

	/** stops the game thread (disposes the App) */
	public void close() {
		headless.exit();
		try {
			done.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {}
		File[] files = new File(System.getProperty("user.home"), PREFS).listFiles();
		if (temp != null && files != null) for (File f : files) if (f.getName().startsWith(temp)) f.delete();
	}
}
