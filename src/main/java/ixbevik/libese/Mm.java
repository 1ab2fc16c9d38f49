package ixbevik.libese;

public class Mm {
	public static void addToDo(String a0, Object a1) {}
}
