/*
 * An enumeration holding a single constant, None, with no behaviour.
 */
package ixbevik.lib.tools;

public enum MaLevelMapEffect {
	None;
}
