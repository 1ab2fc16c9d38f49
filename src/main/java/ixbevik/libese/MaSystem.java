/*
 * Four platform constants; App.system and App.subsystem each hold one, compared by isSystem.
 */
package ixbevik.libese;

public enum MaSystem {
	iOS, Android, Desktop, TV;
}
