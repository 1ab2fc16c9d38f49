package ixbevik.magicpotion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import ixbevik.lib.MaActions;
import ixbevik.lib.MaImage;
import ixbevik.lib.simple.MaAnims;
import ixbevik.libese.Logg;
import ixbevik.libese.Mel;
import ixbevik.stoneheart.Stone;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneItemType;
import ixbevik.stoneheart.StoneSetup;
import ixbevik.stoneheart.StoneSound;
import ixbevik.stoneheart.StoneState;
import ixbevik.stoneheart.StoneType;

public class PoGame extends StoneGame{

	@Override
	public void animateNewItem(MaImage ma, int laydelay, StoneItemType itemtype, Stone thestone) {
		animateSpark(ma, laydelay,false,false);
		
		// Not part of the else-if chain, so a butterfly type also runs any matching branch below.
		if (itemtype.isButterfly()){
			play(StoneSound.Butterfly1, stonecontroller.delay-30);
			animateNewItemToCenterFromDown(ma, laydelay);
			
		}
		
		if (itemtype == StoneItemType.Brush ){
			increaseColors(ma,laydelay);
			
		} else if (itemtype == StoneItemType.Sun ){
			play(StoneSound.Sun, laydelay);
			animateNewItemToCenter(ma, laydelay);
			
		} else if (itemtype == StoneItemType.NormalStone ){
			MaAnims.FadeOut.once(ma, laydelay);
			
			
		} else if (itemtype == StoneItemType.Drop ){
			play(StoneSound.Drop, laydelay);
			animateNewItemToCenter(ma, laydelay);
	
		} else if (itemtype == StoneItemType.Ring ){
			
			play(StoneSound.Ring, laydelay);
			
			int time =animateMovingTo(ma,specialImage("_goalimage"), 80, laydelay,true);
			// The flight time is added to the shared delay so later animations wait for the
			// arrival.
			stonecontroller.delay+=time;
		} else if (itemtype == StoneItemType.Key1 ){
			Stone chest1= named.get("_chest1");
			// With no chest on the board, the key only gets its spark and no sound or flight.
			if (chest1==null || chest1.stone==null){return;}
			play(StoneSound.Key1, laydelay);
			
			int time= animateMovingTo(ma,chest1.stone, 80, laydelay,true);
			MaAnims.Shake.once(chest1.stone, laydelay+time);
			stonecontroller.delay+=time;
		} else if (itemtype == StoneItemType.Key2 ){
			Stone chest1= named.get("_chest2");
			if (chest1==null || chest1.stone==null){return;}
			play(StoneSound.Key2, laydelay);
			
			int time = animateMovingTo(ma,chest1.stone, 80, laydelay,true);
			MaAnims.Shake.once(chest1.stone, laydelay+time);
			stonecontroller.delay+=time;
			
		} else if (itemtype == StoneItemType.Key3 ){
			Stone chest1= named.get("_chest3");
			if (chest1==null || chest1.stone==null){return;}
			play(StoneSound.Key3, laydelay);
			
			int time = animateMovingTo(ma,chest1.stone, 80, laydelay,true);
			MaAnims.Shake.once(chest1.stone, laydelay+time);
			stonecontroller.delay+=time;
			
			
		} else if (itemtype == StoneItemType.Chainsaw ){
			stats.intInc("Chainsaw",1);
			play(StoneSound.Chainsaw, stonecontroller.delay);
			
			ma.addForever(
					Actions.scaleTo(1f,1f,30f),
					Actions.scaleTo(1.2f,1.2f,30f)
				);
			ma.addForever(	
				Actions.rotateBy(360f, 180f)
			);
			
			int cx=thestone.posx;
			int cy=thestone.posy;
			// walk a fixed path of cells around the chainsaw stone
			for (int i=0;i<17;i++){
				switch(i){
				case(0): cx+=-1;cy+=0;break;
				case(1): cx+=0;cy+=1;break;
				case(2): cx+=0;cy+=1;break;
				case(3): cx+=1;cy+=0;break;
				case(4): cx+=1;cy+=0;break;
				case(5): cx+=1;cy+=0;break;
				
				case(6): cx+=0;cy+=-1;break;
				case(7): cx+=0;cy+=-1;break;
				case(8): cx+=0;cy+=-1;break;
				case(9): cx+=0;cy+=-1;break;
				
				case(10): cx+=-1;cy+=0;break; //LEFT then
				case(11): cx+=-1;cy+=0;break;
				case(12): cx+=-1;cy+=0;break;
				case(13): cx+=-1;cy+=0;break;
				case(14): cx+=-1;cy+=0;break;
				
				case(15): cx+=0;cy+=1;break; //End
				case(16): cx+=0;cy+=1;break;
				}
				
				Stone crest=cstate.getFromMap(cx, cy);
				
				if (crest!=null && crest.stone!=null){
					animateMovingTo(ma,crest.stone, 10, stonecontroller.delay,false);
					chainsawTarget(ma, crest);
					stonecontroller.delay+=5;
				}
			}
			// Fade out and return to the pool only after the last staggered cut.
			ma.addSequence(
					Actions.delay(stonecontroller.delay+5), 
					Actions.alpha(0f,10f), 
					MaActions.returnToPool(poolOfImages, ma), 
					Actions.removeActor()
				);
			
						
		} else if (itemtype == StoneItemType.Bomb || itemtype == StoneItemType.BombSmall){
			play(StoneSound.Bomb, stonecontroller.delay,1f);
			// The large bomb layers three blasts at +0, +10 and +20, each quieter than the one
			// before.
			if (itemtype == StoneItemType.Bomb){play(StoneSound.Bomb, stonecontroller.delay+10,0.9f);play(StoneSound.Bomb, stonecontroller.delay+20,0.8f);}
			// One flying image per possible target. The two clones are moved to grBlinks so they
			// draw with the blink layer.
			MaImage[] bombimages= new MaImage[]{
					ma,
					poolOfImages.obtain().clone(ma),
					poolOfImages.obtain().clone(ma)
					};
			
			bombimages[1].remove();grBlinks.addActor(bombimages[1]);
			bombimages[2].remove();grBlinks.addActor(bombimages[2]);
			
			Array<Stone>arstones= new Array<Stone>();
			Array<Stone>arstones2= new Array<Stone>();
			for (int i=0;i<StoneState.maxmapx;i++){
				for (int j=0;j<StoneState.maxmapy;j++){
					Stone cstone=cstate.getFromMap(i, j);
					// Common filter for goal targets. Acorns qualify only on nut goals, and
					// chests, steel, fish, chained and crystal-coloured stones never do.
					if (cstone!=null && cstone.stone!=null && !cstone.isProtected && !cstone.isSpent && !cstone.isUsed && cstone.lives>=0 && !cstone.type.isChest() && cstone.type!=StoneType.Steel && !cstone.type.isFish()
						&& (!cstone.type.isAcorn() || cstate.goal.isNut()) && cstone.blocker!=StoneItemType.Chains && !cstone.type.isCrystalColor()){
						switch(cstate.goal){
						
						
						case Ghosts:
							if (cstone.item!=null && cstone.item.isGhost()){
								arstones.add(cstone);
							}
							break;
						case AcornsBelow:
						case ChestnutBelow:
							if (cstone.type.isAcorn()){
								int bfound=0;
								// Up to 9 cells toward row 0 are scanned, collecting at most two
								// hittable stones per acorn.
								for (int iz=1;iz<10;iz++){
									if (j-iz<0){
										break;
									} else {
										Stone below=cstate.getFromMap(i, j-iz);
										Logg.list("HEYb",below.stone!=null,below.type, !below.isProtected, !below.isSpent, !below.isUsed, below.lives>=0, !below.type.isImmortal());
										if (below!=null && below.stone!=null && !below.isProtected && !below.isSpent && !below.isUsed && below.lives>=0 && !below.type.isImmortal() && !cstone.type.isCrystalColor() ){
											Logg.list("oki");
											arstones.add(below);
											bfound++;
											if (bfound>=2){
												break;
											}
										}
									}
								}
							}
							break;
							
						case ChestnutAbove:
						case AcornsAbove:
							if (cstone.type.isAcorn()){
								Stone above=cstate.getFromMap(i, j+1);
								if (above!=null && above.stone!=null && !above.isProtected && !above.isSpent && !above.isUsed && above.lives>=0 && !above.type.isImmortal()){
									arstones.add(above);
								}
							}
							break;
						case Chests:
							if (cstone.subitem!=null && cstone.subitem.isKey()){
								arstones.add(cstone);
							} else	if (cstone.item!=null && cstone.item.isKey()){
								arstones.add(cstone);
							} else	if (insideGrid(i, j) && map.backitems[i][j]!=null && map.backitems[i][j].isKey()){
								arstones.add(cstone);
							}
							
						
							break;
						case Rings:							
							if (cstone.subitem!=null && cstone.subitem==StoneItemType.Ring && !cstone.type.isChest()){
								arstones.add(cstone);
							} else	if (cstone.item!=null && cstone.item==StoneItemType.Ring){
								if (!cstone.type.isChest()){
									arstones.add(cstone);
								}
							} else	if (insideGrid(i, j) && cstate.map.backitems[i][j]!=null && map.backitems[i][j]==StoneItemType.Ring){
								arstones.add(cstone);
							} else	if (cstone.subitem!=null && cstone.subitem.isKey()){
								arstones.add(cstone);
							} else	if (cstone.item!=null && cstone.item.isKey()){
								arstones.add(cstone);
							} else	if (insideGrid(i, j) && map.backitems[i][j]!=null && map.backitems[i][j].isKey()){
								arstones.add(cstone);
							}
							break;
							
						case Bees:		
							if (cstone.type.isBee()){
								arstones.add(cstone);
							} else	
							if (cstone.subitem!=null && cstone.subitem.isKey()){
								arstones.add(cstone);
							} else	if (cstone.item!=null && cstone.item.isKey()){
								arstones.add(cstone);
							} else	if (cstone.item!=null && cstone.item==StoneItemType.Hornet){
								arstones.add(cstone);
							} else	if (insideGrid(i, j) && cstate.map.backitems[i][j]!=null && cstate.map.backitems[i][j].isKey()){
								arstones.add(cstone);
							}
							break;
						case Flowers:
							if (cstone.type.isFlower()){
								arstones.add(cstone);
							} else	if (cstone.subitem!=null && cstone.subitem.isKey()){
								arstones.add(cstone);
							} else	if (cstone.item!=null && cstone.item.isKey()){
								arstones.add(cstone);
							} else	if (insideGrid(i, j) && cstate.map.backitems[i][j]!=null && cstate.map.backitems[i][j].isKey()){
								arstones.add(cstone);
							}
							break;
						case Coins:
							if (cstone.type.isCoin() && cstone.type.coinValue()>0){
								arstones.add(cstone);
							} else	if (cstone.subitem!=null && cstone.subitem.isKey()){
								arstones.add(cstone);
							} else	if (cstone.item!=null && cstone.item.isKey()){
								arstones.add(cstone);
							} else	if (insideGrid(i, j) && cstate.map.backitems[i][j]!=null && cstate.map.backitems[i][j].isKey()){
								arstones.add(cstone);
							}
							break;
						case Fire:	
							if (cstone.blocker.isFire()){
								arstones.add(cstone);
							}
							break;
						case Sand:
							if (map.backs[i][j]== StoneItemType.Sand1 || map.backs[i][j]== StoneItemType.Sand2
								|| map.backs[i][j]== StoneItemType.Sand3|| map.backs[i][j]== StoneItemType.Sand4){
								arstones.add(cstone);
							}
							break;
						default:
							break;
							
							
						}
					}
					
				}
				
			}	
			int dist=Mel.rand(100, 300);
			int maxtime=10;
			int tosearch=3;
			if (itemtype == StoneItemType.BombSmall){
				tosearch=1;
			}
			// not enough goal targets: fall back to ever less strict random stones
			if (arstones.size<tosearch){
				// The random budget of 100 to 300 candidates stops the scan early. The break only
				// leaves the inner loop, so once the budget is spent each further column still
				// adds at most its first matching stone.
				for (int i=0; i<map.map.length; i++){
					for (int j=0;j<map.map[i].length;j++){
						Stone s= cstate.getFromMap(i, j);
						if (s!=null && s.stone!=null && !s.isProtected && !s.isSpent && !s.isUsed && (s.lives>0 || s.item!=null) && !s.type.isImmortal() && !s.type.isCrystalColor()){
							arstones2.add(s);
							dist--;
						}
						if (dist<0){break;}
					}
				}
				arstones2.shuffle();
				// The top-up aims for three targets even for BombSmall; only the first tosearch
				// entries are used after the final shuffle.
				dist=3-arstones.size;
			for (int i=0;i<dist;i++){
				if (arstones2.size>i && !arstones2.get(i).type.isImmortal()  && !arstones2.get(i).type.isCrystalColor()){
					arstones.add(arstones2.get(i));
				}
			}
			}
			
			int distreal=Mel.rand(1000,3000);
			// Second fallback drops the "has lives or an item" condition.
			if (arstones.size<tosearch){
				for (int i=0; i<map.map.length; i++){
					for (int j=0;j<map.map[i].length;j++){
						Stone s= cstate.getFromMap(i, j);
						if (s!=null && s.stone!=null && !s.isProtected && !s.isSpent && !s.isUsed && !s.type.isImmortal() && !s.type.isCrystalColor()){
							arstones2.add(s);
							distreal--;
						}
						if (distreal<0){break;}
					}
				}
				arstones2.shuffle();
				// This stage's budget is reused by the next stage, which therefore collects only a
				// few extra candidates before breaking.
				distreal=3-arstones.size;
			for (int i=0;i<distreal;i++){
				if (arstones2.size>i && !arstones2.get(i).type.isImmortal()){
					arstones.add(arstones2.get(i));
				}
			}
			}
			// Last fallback also accepts stones already marked used.
			if (arstones.size<tosearch){
				for (int i=0; i<map.map.length; i++){
					for (int j=0;j<map.map[i].length;j++){
						Stone s= cstate.getFromMap(i, j);
						if (s!=null && s.stone!=null && !s.isProtected && !s.isSpent && !s.type.isImmortal() && !s.type.isCrystalColor()){
							arstones2.add(s);
							distreal--;
						}
						if (distreal<0){break;}
					}
				}
				arstones2.shuffle();
				int toadd=3-arstones.size;
				for (int i=0;i<toadd;i++){
					if (arstones2.size>i && !arstones2.get(i).type.isImmortal()  && !arstones2.get(i).type.isCrystalColor()){
						arstones.add(arstones2.get(i));
					}
				}
			}
			// Shuffling picks which targets the tosearch images fly to. Targets beyond that count
			// are ignored.
			arstones.shuffle();
			for (int i=0;i<tosearch;i++){
				if (bombimages[i]==null || arstones.size<i+1){continue;}
				int ftime=bombTarget(bombimages[i], arstones.get(i), false);
				if (ftime>maxtime){
					maxtime=ftime;
				}

			}
			// Advance the shared delay by the longest flight, at least 10, so later steps wait for
			// every bomb.
			stonecontroller.delay+=maxtime;
						
		}

	}
	
	/**
	 * Shakes the stone now and removes it 5 time units later. A null stone or actor is ignored.
	 */
	public void chainsawTarget(MaImage ma, Stone astone){
		if (astone==null || astone.stone==null){return;}
		MaAnims.Shake.once(astone.stone, stonecontroller.delay);
		animateSpark(astone.stone,stonecontroller.delay, true,false);
		stonecontroller.removeStone(astone,  stonecontroller.delay+5);

	}
	/**
	 * Returns the flight time, or 80 when there is no image or target. Without a target, the image
	 * stays detached from the stage.
	 */
	public int bombTarget(MaImage ma, Stone astone,boolean canmarkmissing){
		if (ma==null){return 80;}
		ma.remove();
		int duration=80;
		if (astone!=null && astone.stone!=null){
			grBlinks.addActor(ma);
			duration=animateMovingTo(ma, astone, duration, stonecontroller.delay,true);
	
			MaAnims.Shake.once(ma, stonecontroller.delay+duration);
			animateSpark(astone.stone, stonecontroller.delay+duration, true,true);			
			stonecontroller.removeStone(astone,  stonecontroller.delay+duration);
		}
	return duration;
		
	}
	

	
	private int animateMovingTo(MaImage from, MaImage to, int defaultduration,int delay,boolean dispose) {
		if (to==null){return defaultduration;}
		Vector2 p1= poolOfVectors.obtain();
		Vector2 p2= poolOfVectors.obtain();
		p1.x=from.getX();
		p1.y=from.getY();
		// Aim a quarter of the target's width to the right of its left edge.
		p2.x=to.getX()+0.25f*to.getWidth();
		p2.y=to.getY();
		float distpixels=p1.dst(p2);
		// Flights shorter than 800 px are shortened proportionally with rounding and a floor of
		// 10. With 80: 400 px gives 40; 50 px gives 5.5, which truncates to 5 and is raised to 10.
		if (distpixels< 800){
			// shorter distance, shorter flight (rounded)
			defaultduration=(int)(defaultduration*(distpixels/800f)+0.5f);
			if (defaultduration<10){
				defaultduration=10;
			}
		}
		from.addSequence(
				Actions.delay(delay+10),
				Actions.moveTo(p2.x, p2.y, defaultduration,Interpolation.sine)
				);
		// The fade-in ends 10 time units after the move starts, and the hold of defaultduration
		// ends 10 after arrival. The image then fades over 50 and goes back to the pool. None of
		// this lead-in or fade is in the returned value.
		if (dispose){
			from.addSequence(Actions.delay(delay+10),Actions.alpha(1f, 10f),Actions.delay(defaultduration),Actions.alpha(0f, 50f),MaActions.returnToPool(poolOfImages, from),Actions.removeActor());
		} else {
			from.addSequence(Actions.delay(delay+10),Actions.alpha(1f, 10f));
		}
		// moveTo keeps the coordinates as floats, so the pooled vectors can go back right away.
		poolOfVectors.free(p1);
		poolOfVectors.free(p2);
		
		return defaultduration;
		
	}
	private int animateMovingTo(MaImage from, Stone to, int defaultduration,int delay,boolean dispose) {
		if (to==null){return defaultduration;}
		Vector2 p1= poolOfVectors.obtain();
		Vector2 p2= poolOfVectors.obtain();
		p1.x=from.getX();
		p1.y=from.getY();
		// The target comes from the stone's grid cell, not its actor's current coordinates.
		// to.stone must be non-null for the width.
		p2.x=Stone.getStoneX(to.posx)+0.25f*to.stone.getWidth();
		p2.y=Stone.getStoneY(to.posy);
		float distpixels=p1.dst(p2);
		if (distpixels< 800){
			// shorter distance, shorter flight (rounded)
			defaultduration=(int)(defaultduration*(distpixels/800f)+0.5f);
			if (defaultduration<10){
				defaultduration=10;
			}
		}
		from.addSequence(
				Actions.delay(delay+10),
				Actions.moveTo(p2.x, p2.y, defaultduration,Interpolation.sine)
				);
		if (dispose){
			from.addSequence(Actions.delay(delay+10),Actions.alpha(1f, 10f),Actions.delay(defaultduration),Actions.alpha(0f, 50f),MaActions.returnToPool(poolOfImages, from),Actions.removeActor());
		} else {
			from.addSequence(Actions.delay(delay+10),Actions.alpha(1f, 10f));
		}
		poolOfVectors.free(p1);
		poolOfVectors.free(p2);
		
		return defaultduration;
		
	}
	
	@Override
	public void stoneSuperPinated(Stone st,int delay){
		super.stoneSuperPinated(st, delay);
		MaImage maLight=addElement(grBlinks, poolOfImages.obtain(), "lightburst3", 0, 0, false);
		maLight.setHeight(StoneSetup.stoneHeight*2);
		maLight.setWidth(StoneSetup.stoneHeight*2);
		maLight.getColor().a=0f;
		// Centred on the grid cell; stoneWidth is used for both axes.
		maLight.setCenterX(Stone.getStoneX(st.posx)+StoneSetup.stoneWidth/2f);
		maLight.setCenterY(Stone.getStoneY(st.posy)+StoneSetup.stoneWidth/2f);
		maLight.setOriginCenter();
		maLight.setScaleX(0.5f);
		maLight.setScaleY(0.5f);
		// Inserted as the first child of grLevel so it draws behind the stones.
		maLight.remove(); grLevel.addActorBefore(grLevel.getChildren().get(0), maLight);
		// Three parallel sequences all start after the delay. The light jumps to the stone actor's
		// centre and glides back to the grid centre over 10. It scales from 0.5 to 1 to 2, and its
		// alpha runs in 5, holds 15 and fades 15.
		float rdelay=0f+(float)delay;
		maLight.addAction( Actions.sequence(
				Actions.delay(rdelay),		
				Actions.moveTo(st.stone.getCenterX()-maLight.getWidth()/2,st.stone.getCenterY()-maLight.getWidth()/2,0f),
				Actions.moveTo(maLight.getX(),maLight.getY(),10f)
		));

		maLight.addAction( Actions.sequence(
				Actions.delay(rdelay),		
				Actions.scaleTo(1f, 1f, 15f),
				Actions.scaleTo(2f, 2f, 25f)
		));
		maLight.addAction( Actions.sequence(
				Actions.delay(rdelay),		
				Actions.alpha(0f,0f),
				Actions.alpha(1f,5f),
				Actions.delay(15f),
				Actions.alpha(0f, 15f),
				MaActions.returnToPool(poolOfImages, maLight),
				Actions.removeActor()
				));
	}
	
	@Override
	public String getAnimationAtlasName(String layer) {
		// Order matters: a "goal-Ghosts" layer also contains "goal", so it must be matched here
		// before the general goal test sends it to goal.atlas.
		if(layer.startsWith("eatingfrog") || layer.startsWith("ghost")|| layer.startsWith("goal-Ghosts")){
			return "additional.atlas";
		} else if (layer.contains("goal")) {
			return "goal.atlas";
		} else if (layer.startsWith("witch")|| layer.startsWith("feather")|| layer.startsWith("crab")|| layer.startsWith("turtle")|| layer.startsWith("pearl")) {
			return "goal.atlas";
		} else if (layer.startsWith("wand")) {
			return "goal.atlas";
		}
		return "common.atlas";
	}
}
