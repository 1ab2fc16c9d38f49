package ixbevik.lib.simple;

/** state of a level round */
public enum MsiStatus {
	NotStarted, InGame, FinishedSuccess, FinishedFailure;
}
