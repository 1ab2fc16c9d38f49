package ixbevik.lib;

/** a fixed ring of images reused in turn (sparks) */
public class MaImageRing {
	MaImage[] images;
	int next;

	public MaImageRing(int size) {
		images = new MaImage[size];
		for (int i = 0; i < size; i++) images[i] = new MaImage();
	}

	/** the oldest image, taken off the stage and reset */
	public MaImage getNext() {
		MaImage m = images[next];
		next = (next + 1) % images.length;
		m.remove();
		m.clearActions();
		m.getColor().set(1, 1, 1, 1);
		m.setScale(1);
		m.setRotation(0);
		return m;
	}
}
