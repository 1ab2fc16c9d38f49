/*
 * An enumeration of five constants with no fields or methods.
 */
package ixbevik.stoneheart;

public enum Booster {
	Feather, Turtle, Pearl, Crab, Frog;
}
