/*
 * Holds one potion's shelf placement, unlock and brewing state, name and type labels, region name
 * and image.
 */
package ixbevik.magicpotion;

import ixbevik.lib.MaInImage;

public class PoPotion {
	int position;
	boolean brewing;
	boolean unlocked;
	int requiresstars;
	String translation;
	
	int shelf;
	float centerx;
	float centery;
	
	String type;
	String subtype;
	String subsubtype;
		
	String name;
	String region;
	
	MaInImage image;
}
