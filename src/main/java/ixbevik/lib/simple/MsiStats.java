package ixbevik.lib.simple;

public class MsiStats {
	public int intLoad(String a0, int a1) { return 0; }
	public void intInc(String a0, int a1) {}
	public void flush() {}
}
