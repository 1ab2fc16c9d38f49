/*
 * An enumeration with one constant, MagicPotion; App.game has this type.
 */
package ixbevik.libese;

public enum Games {
	MagicPotion;
}
