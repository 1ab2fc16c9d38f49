/*
 * Lists the game's sound effects as plain constants with no data of their own; several come in
 * numbered sets, such as Win1 to Win5, Star1 to Star3 and Butterfly1 to Butterfly3.
 */
package ixbevik.stoneheart;

public enum StoneSound {
	Win1, SwipeFail, Swipe, CollectCoin, Bomb, CollectFlower, Key1, Key2, Key3, CollectChest, CollectStar, CollectBee, CollectGhost, MoveGhost, GhostDiminish, MoveHornet, CollectIce, Ring, DestroyCloud, DiminishCloud, DestroySand, DiminishSand, DestroyStone, MoveFish, DiminishStone, BreakLinks, MagicWandAddsStone, Reshuffle, Chainsaw, CollectBall, Chains, Drop, Butterfly1, Butterfly2, Butterfly3, Win2, Win3, Win4, Win5, Fail1, DestroyThorns, DestroyMushroom, FireSizzle, FireSmallSizzle, FireStart, Star1, Star2, Star3, NoStars, Sun, Frog0, Frog1, Frog2, Feather, Feather0, DropLine, DisappointmentClose, Disappointment, Turtle, Pearl, Crab1, Turtle0, Pearl0, DestroyGem, DiminishGem, DiminishCrystal, DestroyCrystal, CrystalBomb, Crab2, Crab0, StarBoost, Brush;
}
