package ixbevik.lib.simple;

public enum MsiStatus {
	NotStarted, InGame, FinishedSuccess;
}
