package ixbevik.lib;

import java.util.HashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/** texts of internal files, read once */
public class MaFileCache {
	static HashMap<String,String> cache = new HashMap<String,String>();

	/** caches the file's text, "" when it is missing */
	public static void load(String path) {
		FileHandle f = Gdx.files.internal(path);
		cache.put(path, f.exists() ? f.readString("UTF-8") : "");
	}

	public static boolean has(String path) {
		String s = cache.get(path);
		return (s != null && !s.isEmpty()) || Gdx.files.internal(path).exists();
	}

	/** the file's text (String), loaded on demand; never null */
	public static Object get(String path) {
		if (!cache.containsKey(path)) load(path);
		return cache.get(path);
	}
}
