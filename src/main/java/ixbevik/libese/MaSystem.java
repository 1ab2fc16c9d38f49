package ixbevik.libese;

public enum MaSystem {
	iOS, Desktop, TV;
}
