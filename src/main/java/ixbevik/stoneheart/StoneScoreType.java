/*
 * Names the ways a stone can be removed and scored; StoneRemoveOrder carries one of them for each
 * queued removal.
 */
package ixbevik.stoneheart;

public enum StoneScoreType {
	SingleAcorn, FrogAttack, ColorBomb, ColorBombHorizontal, ColorBombVertical, ColorBombRune, FourSquare, NineSquare, Cross, RuneShaped, RuneShapedColor, RuneShapedDouble, Square, Runed, SuperPinated, RandomPinatas, Screen, Horizontal, Vertical, LineHColor, LineHFull, LineVColor, LineVFull, LineHBlue, LineHPink, LineVBlue, LineVPink, Star, Single, ApplyColor, ApplyColorToPinata, LineH, LineV, Pinated, ShuffleSquare3x3, ShuffleSquare5x5, SinglePinatedCoin, SpikeShaped, CrystalBomb;
}
