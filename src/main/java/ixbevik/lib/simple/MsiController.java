package ixbevik.lib.simple;

public class MsiController {
	public Object selected;
}
