package ixbevik.libese;

/** reaches the running game from code that does not hold it */
public class Mm {
	public static void addToDo(String what, Object obj) {
		if (App.instance != null && App.instance.stonegame != null) App.instance.stonegame.addToDo(what, obj);
	}
}
