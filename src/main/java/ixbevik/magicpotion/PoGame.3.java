package ixbevik.magicpotion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaActions;
import ixbevik.lib.MaImage;
import ixbevik.lib.simple.Animage;
import ixbevik.lib.simple.MaAnims;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeAnimated;
import ixbevik.stoneheart.Booster;
import ixbevik.stoneheart.Stone;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneScoreType;
import ixbevik.stoneheart.StoneSetup;
import ixbevik.stoneheart.StoneSound;
import ixbevik.stoneheart.StoneState;
import ixbevik.stoneheart.StoneType;

public class PoGame extends StoneGame {
	
	@Override
	public void tappedOnStone(MaImage actor) {
		if (boosterWaiting!=-1) {

			// The feather removes only the tapped stone. Its fall reuses the tap-wide delay, and
			// that delay grows by 30 before the removal is queued, so the stone goes only after
			// the feather has landed.
			if (cstate.boosters[boosterWaiting]==Booster.Feather) {
				boosterImage.clearActions();
				boosterImage.addForever( Actions.rotateTo(-10,10), Actions.rotateTo(10,10),Actions.scaleTo(0,0,10), MaActions.returnToPool(poolOfImages, boosterImage), Actions.removeActor() );

				Stone stone = cstate.getFromMap( stonecontroller.selectedNrs[0] );
				
				Animage bg = (Animage) addElement(grBlinks, new Animage(), "feather", stone.getX(), stone.getY(), false);
				bg.setRotation( 0 );
				bg.setOriginCenter();
				bg.animated = new NeAnimated( bg, getAnimationAtlas("feather"), "feather");
				bg.addSequence( Actions.delay(300), Actions.removeActor());
				// Sizes the rig against the stone height, e.g. a 100-unit stone gives a scale of
				// 0.5; the pearl, crab and frog use 120, 50 and 150 the same way.
				bg.animated.animScale = 50f / StoneSetup.stoneHeight;
				bg.animated.animShiftX = StoneSetup.stoneWidth*0.5f;
				bg.animated.animShiftY = StoneSetup.stoneHeight*0.1f;
				bg.animated.pushAnimation("idle", false, false);
				bg.animated.updateAnimation(1, false); 
				bg.animated.alpha = 1;
				// Starts the feather one screen height above the stone so it falls onto it; the
				// second moveTo carries it the same distance below.
				bg.setY( stone.getY() + App.height - App.py);

				// Moves the stone and the one above it into group 0 after the delay, one frame
				// apart.
				stone.stone.addSequence( Actions.delay(stonecontroller.delay), MaActions.addToGroup(groups.get(0)) );
				if (stone.above!=null) {
					stone.above.addSequence( Actions.delay(stonecontroller.delay+1), MaActions.addToGroup(groups.get(0)) );
				}
				bg.addSequence( Actions.moveTo( stone.getX(), stone.getY(), 80), 
								NeActions.msiAction( this, "play", StoneSound.Feather ),
								Actions.delay(20),
								Actions.moveTo( stone.getX(), stone.getY() - App.height + App.py, 150)
								);
				
				int x = stone.posx;
				int y = stone.posy;
				stonecontroller.toremoveInit(60); 
				stonecontroller.delay += 30;
				stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(stone, StoneScoreType.Single, stone.posx, stone.posy, stonecontroller.delay, false) );
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				stonecontroller.checkPossibleMoves(true);
					
				// Blocks the next scheduled update until every queued removal delay has passed,
				// plus a margin.
				frameScheduledUpdate = frame + stonecontroller.delay + 100;
				boosterImage = null;
				

			}
			
			else if (cstate.boosters[boosterWaiting]==Booster.Turtle) {
				// This value is not read below; the turtle always enters from the right.
				boolean mostLeft = (Math.random()<0.5f);

				boosterImage.clearActions();
				boosterImage.addForever( Actions.rotateTo(-10,10), Actions.rotateTo(10,10),Actions.scaleTo(0,0,10), NeActions.msiAction( this, "play", StoneSound.Turtle ), MaActions.returnToPool(poolOfImages, boosterImage), Actions.removeActor() );

				Stone stone = cstate.getFromMap( stonecontroller.selectedNrs[0] );
				
				Animage bg = (Animage) addElement(grBlinks, new Animage(), "turtle", stone.getX(), stone.getY(), false);
				bg.setRotation( 0 );
				bg.setOriginCenter();
				bg.animated = new NeAnimated( bg, getAnimationAtlas("turtle"), "turtle");
				bg.addSequence( Actions.delay(400), Actions.removeActor());
				bg.animated.animScale = 50f / StoneSetup.stoneHeight;
				bg.animated.animShiftX = StoneSetup.stoneWidth*0.5f;
				bg.animated.animShiftY = StoneSetup.stoneHeight*0.1f;
				bg.animated.pushAnimation("swim", false, false);
				bg.animated.updateAnimation(1, false); 
				bg.animated.alpha = 1;

				// Places the turtle 300 units past the right edge; it then crosses to 300 units
				// past the left edge.
				bg.setX( App.width - App.px + 300);

				Stone removestone;
				
				bg.addSequence( Actions.moveTo( App.px - 300, stone.getY(), 300  )  );
				
				int x = stone.posx;
				int y = stone.posy;
				stonecontroller.toremoveInit(20);
				// Clears the tapped row from column 8 down to 0. The delay grows by 20 per column,
				// including empty cells, so stones vanish right to left in step with the turtle,
				// e.g. column 0 goes 160 after column 8.
				for (int dx=0;dx<9;dx++) {
					removestone = cstate.getFromMap(8-dx, stone.posy);
					if (removestone!=null) {
						stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(removestone, StoneScoreType.Single, removestone.posx, removestone.posy, stonecontroller.delay, false) );
					}
					stonecontroller.delay += 20;
				}
				
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				stonecontroller.checkPossibleMoves(true);
					
				frameScheduledUpdate = frame + stonecontroller.delay + 10;
				boosterImage = null;
			}
			else if (cstate.boosters[boosterWaiting]==Booster.Pearl) {
				

				Stone stone = cstate.getFromMap( stonecontroller.selectedNrs[0] );
				// A stone that cannot be swapped or recoloured refuses the pearl. The booster
				// stays armed, so the player can tap again.
				if (!stone.isSwappable(cstate) || !stone.type.isChangable() ){
					pearlwatchdog++;
					App.playSound("bzz.ogg");
					stonecontroller.unselectAll();
					// After more than 10 refused taps the pearl is dropped and the booster
					// disarmed, so play cannot stall on it.
					if (pearlwatchdog>10) {
						boosterImage.clearActions();
						boosterImage.addForever( Actions.rotateTo(-10,10), Actions.rotateTo(10,10),Actions.scaleTo(0,0,10), MaActions.returnToPool(poolOfImages, boosterImage), Actions.removeActor() );
						boosterImage = null;
						boosterWaiting=-1;
					}
					// Leaving here skips the shared cleanup below, so boosterWaiting stays set
					// unless the limit above was reached.
					return;
				}
				
				boosterImage.clearActions();
				boosterImage.addForever( Actions.rotateTo(-10,10), Actions.rotateTo(10,10),Actions.scaleTo(0,0,10), MaActions.returnToPool(poolOfImages, boosterImage), Actions.removeActor() );

			
				
				Animage bg = (Animage) addElement(grBlinks	, new Animage(), "pearl", stone.getX(), stone.getY(), false);
				bg.setRotation( 0 );
				bg.setOriginCenter();
				bg.animated = new NeAnimated( bg, getAnimationAtlas("pearl"), "pearl");
				bg.addSequence( Actions.delay(300), Actions.removeActor());
				bg.animated.animScale = 120f / StoneSetup.stoneHeight;
				bg.animated.animShiftX = StoneSetup.stoneWidth*0.5f;
				bg.animated.animShiftY = StoneSetup.stoneHeight*0.1f;
				bg.animated.pushAnimation("idle", false, false);
				bg.animated.updateAnimation(1, false); 
				bg.animated.alpha = 1;
				bg.setY( stone.getY() + App.height - App.py);

				bg.addSequence( Actions.moveTo( stone.getX(), stone.getY()-100, 50), 
						MaActions.swapAnimation("nopearl", false),
						NeActions.msiAction( this, "play", StoneSound.Pearl ),
						Actions.delay(80),
						Actions.moveTo( stone.getX(), stone.getY() - App.height + App.py, 50)
						);
				
				int x = stone.posx;
				int y = stone.posy;
				stonecontroller.toremoveInit(60);
				animateColorBombPinata(stone.getX(), stone.getY(), stonecontroller.delay);
				stonecontroller.toremoveInit(60); 
				// Queues a colour bomb keyed to the tapped stone's colour, so every stone of that
				// colour is affected, not just this cell.
				stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(stone, StoneScoreType.ColorBomb, stone.type.color, StoneState.maxmapx, stonecontroller.delay, false) );
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				stonecontroller.checkPossibleMoves(true);
					
				frameScheduledUpdate = frame + stonecontroller.delay + 100;
				boosterImage = null;
			}
			else if (cstate.boosters[boosterWaiting]==Booster.Crab) {
				

				boosterImage.clearActions();
				boosterImage.addForever( Actions.rotateTo(-10,10), Actions.rotateTo(10,10),Actions.scaleTo(0,0,10), MaActions.returnToPool(poolOfImages, boosterImage), Actions.removeActor() );

				Stone stone = cstate.getFromMap( stonecontroller.selectedNrs[0] );
				
				Animage bg = (Animage) addElement(grShadows, new Animage(), "crab", stone.getX(), stone.getY(), false);
				bg.setRotation( 0 );
				bg.setOriginCenter();
				bg.animated = new NeAnimated( bg, getAnimationAtlas("crab"), "crab");
				bg.addSequence( Actions.delay(300), Actions.removeActor());
				bg.animated.animScale = 50f / StoneSetup.stoneHeight;
				bg.animated.animShiftX = StoneSetup.stoneWidth*0.5f;
				bg.animated.animShiftY = StoneSetup.stoneHeight*0.1f;
				bg.animated.pushAnimation("move", false, false);
				bg.animated.updateAnimation(1, false); 
				bg.animated.alpha = 1;

				bg.setX( stone.getX() + App.width - App.px + 10);

				bg.addSequence( Actions.moveTo( stone.getX(), stone.getY(), 50), 
								MaActions.swapAnimation("attack", false),
								NeActions.msiAction( this, "play", StoneSound.Crab1 ), Actions.delay(40),
								NeActions.msiAction( this, "play", StoneSound.Crab2 ), Actions.delay(40),
								MaActions.swapAnimation("move", true),
								Actions.moveTo( stone.getX() + App.width - App.px + 10, stone.getY(), 50)
								);
				
				
				int x = stone.posx;
				int y = stone.posy;
				stonecontroller.toremoveInit(60); 
				// The crab shuffles a 5x5 area centred on the tapped stone instead of removing it.
				stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(stone, StoneScoreType.ShuffleSquare5x5, stone.posx, stone.posy, stonecontroller.delay, false) );
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				stonecontroller.checkPossibleMoves(true);
					
				frameScheduledUpdate = frame + stonecontroller.delay + 100;
				boosterImage = null;
			}
			else if (cstate.boosters[boosterWaiting]==Booster.Frog) {
				
				boosterImage.clearActions();
				// Unlike the other boosters, the frog's flying image keeps swaying while a
				// separate sequence moves it to the tapped actor before it shrinks and returns to
				// the pool.
				boosterImage.addForever( Actions.rotateTo(-10,10), Actions.rotateTo(10,10) );

				boosterImage.addSequence( NeActions.msiAction( this, "play", StoneSound.Frog0 ), Actions.moveTo(actor.getX(), actor.getY(), 40), NeActions.msiAction( this, "play", StoneSound.Frog1 ), Actions.scaleTo(0,0,10), Actions.delay(10), NeActions.msiAction( this, "play", StoneSound.Frog2 ),MaActions.returnToPool(poolOfImages, boosterImage), Actions.removeActor() );
								
				Stone stone = cstate.getFromMap( stonecontroller.selectedNrs[0] );
				
				Animage bg = (Animage) addElement(grBlinks, new Animage(), "eatingfrog", stone.getX(), stone.getY(), false);
				bg.setRotation( 0 );
				bg.setOriginCenter();
				bg.animated = new NeAnimated( bg, getAnimationAtlas("eatingfrog"), "eatingfrog");
				bg.addSequence( Actions.delay(300), Actions.removeActor());
				bg.animated.animScale = 150f / StoneSetup.stoneHeight;
				
				bg.animated.animShiftX = StoneSetup.stoneWidth*0.5f;
				bg.animated.animShiftY = StoneSetup.stoneHeight*0.1f;
				// In rows 0–3 the side-facing clip is used, mirrored from column 5 on. Lower rows
				// use the downward clip from column 6 on.
				if (stone.posy<=3) {
					bg.animated.pushAnimation("eatright", false, false);
					if (stone.posx>=5)
						bg.animated.skeleton.setFlipX(true);
					else
						bg.animated.skeleton.setFlipX(false);
				} else {
					if (stone.posx>=6)
						bg.animated.pushAnimation("eatdown", false, false);
					else
						bg.animated.pushAnimation("eat", false, false);
				}
				bg.animated.updateAnimation(1, false); 
				bg.animated.alpha = 1;
			
				int x = stone.posx;
				int y = stone.posy;
				stonecontroller.toremoveInit(60); 
				stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(stone, StoneScoreType.FrogAttack, stone.posx, stone.posy, stonecontroller.delay, false) );
				
				stonecontroller.delay += 15;
				
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				// The second attack starts from the stored grid position (x, y) rather than from
				// stone.posx/posy, which reactToMove may have changed. Its removal queue opens 40
				// after the first attack ends.
				stonecontroller.toremoveInit(stonecontroller.delay+40);
					
				// and one more
				
				stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(stone, StoneScoreType.FrogAttack, x, y, stonecontroller.delay, false) );
				stonecontroller.delay += 15;
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				stonecontroller.checkPossibleMoves(true);
					
				frameScheduledUpdate = frame + stonecontroller.delay + 200;
				boosterImage = null;
			}
			

			// Shared cleanup for every booster handled above; a booster type with no branch is
			// also disarmed here.
			stonecontroller.unselectAll();
			boosterWaiting = -1;
		}
		
	}

	@Override
	protected void actionBooster(int i) {
		MaImage b = null;
		// Only these five boosters are armed with a hovering image; for any other type
		// boosterImage becomes null.
		if (cstate.boosters[i]==Booster.Frog ||  cstate.boosters[i]==Booster.Feather ||  cstate.boosters[i]==Booster.Crab 
				||  cstate.boosters[i]==Booster.Pearl ||  cstate.boosters[i]==Booster.Turtle ) {
			
			String animName = "fly";
			// moveTime sets the speed of both the sway and the hover loop; the feather's 100 makes
			// it drift slowly.
			int moveTime = 8;
			
			if (cstate.boosters[i]==Booster.Frog) {
				play(StoneSound.Frog0);
				animName = "fly"; moveTime = 10;
			} else if (cstate.boosters[i]==Booster.Feather) {
				play(StoneSound.Feather0);
				animName = "feather"; moveTime = 100;
			} else if (cstate.boosters[i]==Booster.Crab) {
				play(StoneSound.Crab0);
				animName = "crab-hand1"; moveTime = 10;
			} else if (cstate.boosters[i]==Booster.Pearl) {
				play(StoneSound.Pearl0);
				animName = "pearl-pearl"; 
				// Each new pearl gets a fresh count of refused taps.
				pearlwatchdog = 0;
			} else if (cstate.boosters[i]==Booster.Turtle) {
				play(StoneSound.Turtle0);
				animName = "turtle-shell"; 
			}
			
			b = (MaImage) addElement(groups.get(0), poolOfImages.obtain(), animName, booster[i].getX(), booster[i].getY(), false);
		    b.clonePositionOnly(booster[i]);
		    b.setProportionalWidth( booster[i].getWidth() ) ;
			b.setY( b.getY() + booster[i].getHeight() * 0.4f );
			b.getColor().a=1;
			b.setOriginCenter();
			
			b.addForever( Actions.rotateTo(-10,moveTime), Actions.rotateTo(10,moveTime)  );
			// The hover path is made of fixed offsets from the position at arming time: up to 10
			// units left and 10 units up or down, ending near its start.
			b.addForever( 
					Actions.moveTo(b.getX()-10, b.getY()+10, moveTime),
					Actions.moveTo(b.getX()-10, b.getY(), moveTime),
					Actions.moveTo(b.getX()-10, b.getY()-10, moveTime),
					Actions.moveTo(b.getX()-5, b.getY()+5, moveTime),
					Actions.moveTo(b.getX(), b.getY()+10, moveTime),
					Actions.moveTo(b.getX()-5, b.getY()+5, moveTime)
					);
		} 
		boosterImage = b;
	}
	
	
	public void boostAllStars() {
		// and count them
		Stone mapStone;
		int counter = 0;
		for(int x=0; x< StoneState.maxmapx; x++) {
			for(int y=0; y< StoneState.maxmapy;y++) {
				mapStone = cstate.getFromMap(x, y);
				// and count
				if ((mapStone!=null) && (mapStone.stone!=null) && mapStone.type.isCoin() && mapStone.mask!=null && mapStone.isVisible()) {
					// The type changes at once, but the new image appears only after the current
					// delay, in step with the running animations.
					mapStone.type = StoneType.boostCoin(mapStone.type);
					mapStone.stone.addSequence( Actions.delay(stonecontroller.delay), MaActions.swapRegion( getRegion("gem"+mapStone.type.name()) ) );

					// change anims
					MaAnims.PopUp.once(mapStone.stone, stonecontroller.delay);
					MaAnims.Blink.once(mapStone.mask, stonecontroller.delay);

					counter++;
				}
			}
		}

		// Sound and level data update only when at least one coin was boosted.
		if (counter>0) {
			play(StoneSound.StarBoost, stonecontroller.delay);
			updateLevelData(false, false);
		}
		
		
	}
	
	@Override
	public void hitStar(int hx, int hy, int stri, int delay) {
		super.hitStar(hx, hy, stri, delay);
		
		// A count of zero or less means the star is complete and flies to the next free level-star
		// slot.
		if (cstate.starCount[stri]<=0) {
			// real star
			MaImage star = (MaImage) specialElements.get("_levelstar"+cstate.stars);
			
			if (star==null) {
				return;
			}
			
			// The bounds and null checks also stop a collected star from being handled twice,
			// since its slot is set to null below.
			if (stri >= stars.length) return;
			if (stars[stri]==null) return;
			
			play(StoneSound.CollectStar, delay);
			// Incremented before scoring, so the score for a star depends on how many have been
			// collected, this one included.
			cstate.stars++;
			cstate.score += scoreValue(StoneScoreType.Star, cstate.stars);
			updateScore();
			stars[stri].clearActions();
			stars[stri].remove();
			grBlinks.addActor(stars[stri]);
			stars[stri].addSequence(Actions.delay(delay), MaActions.swapRegion( getRegion("normalstar") ), 
					Actions.moveTo(star.getX(), star.getY(), 50)
			);

			stars[stri].addSequence(Actions.delay(delay), Actions.alpha(1, 0), Actions.alpha(1,20), Actions.alpha(0,40)  );
			stars[stri].addSequence(Actions.delay(delay), Actions.repeat(5, Actions.sequence( Actions.scaleTo(0.9f, 0.9f, 10), Actions.scaleTo(1.4f, 1.4f, 10) )  ) );
			star.addSequence(Actions.delay(delay), MaActions.swapRegion( getRegion("normalstar") ));
			stars[stri] = null;
			
			// In episode 'c', collecting the third star boosts every coin on the board.
			if ((cstate.episode=='c') && (cstate.stars==3)) {
				boostAllStars();
			}
		} else {
			if (stri >= stars.length) return;
			if (stars[stri]==null) return;
			stars[stri].remove();
			grBlinks.addActor(stars[stri]);
			// During play the pulse ends hidden; outside play the star stays visible.
			if (cstate.status==MsiStatus.InGame) {
				MaAnims.ScalePulseHide.once( stars[stri], delay);			
			} else {
				MaAnims.ScalePulse.once( stars[stri], delay);			
			}
			stars[stri].addSequence(Actions.delay(delay), MaActions.swapRegion( getRegion("star-"+cstate.starCount[stri]) ) );
			
		}
		
	}

	
	int pearlwatchdog;
	float lastMapX;
	@Override
	public void openLevel(char episode, int level) {
		
		// Levels past LAST_LEVEL return to episode selection; levels past getLastLevel only show a
		// message and leave the current screen in place.
		if (level>LAST_LEVEL) {
			openScreen("selectepisode");
			app.order(":New chapter coming soon!");
			return;
		}
		
		app.order("ads:interstitial:load");
		
		cleanTransition();
		
		
		if (controller!=null)
		controller.selected = null;
		
		stonecontroller.delay = 0;
		stonecontroller.frameToEndAnimations = 0;
		if (level>getLastLevel()) {
			Logg.list( getLastLevel() );
			app.order(":More levels soon!");
			return;
		}
		
		if (levelmap!=null)
		if (levelmap.group!=null){
			// The map's scroll position is stored before the base class reopens the level.
			lastMapX = levelmap.group.getX();
		}
		
		beforeOpeningLevel();
		
    	super.openLevel(episode, level);
		
		MsiBorder zone = specialZones.get("corner");
		// The grid origin must come from the "corner" zone before drawMap places the stones.
		StoneSetup.gridLeft = zone.x;
		StoneSetup.gridBottom= zone.y;
		drawMap();

		loadScreen("interface/top-level", groups.get(0) );

		options.quickhide();
		
		afterOpeningLevel();
	}
	
}
