package ixbevik.lib.simple;

public class MsiOptions {
	public void quickhide() {}
	public void action(String a0) {}
	public boolean visible() { return false; }
	public void toggleOptions() {}
}
