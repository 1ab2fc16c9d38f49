package ixbevik.magicpotion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaFileCache;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Animage;
import ixbevik.lib.simple.MaAnims;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.MaSystem;
import ixbevik.libese.Mel;
import ixbevik.newton.NeAnimated;
import ixbevik.stoneheart.Stone;
import ixbevik.stoneheart.StoneAnimation;
import ixbevik.stoneheart.StoneBound;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneGoal;
import ixbevik.stoneheart.StoneItemType;
import ixbevik.stoneheart.StoneSetup;
import ixbevik.stoneheart.StoneState;
import ixbevik.stoneheart.StoneType;
import ixbevik.svg.MaSVGInterfaceLoader2;

public class PoGame extends StoneGame {
	PoCauldron cauldron;
	
	@Override
	public MaImage createGridBack(Stone stone) {
		MaImage back = addElement(grGrid, poolOfImages.obtain(), "gridfire", stone.getX(), stone.getY(), false);
		back.setRotation(0);
		back.setHeight(StoneSetup.stoneHeight);
		back.setWidth(StoneSetup.stoneWidth);
		back.setOriginCenter();
		back.setY(back.getY()+1);
		// The back starts invisible. It is shown only when the map has a back or a back item here,
		// and cells at or below maxmapy stay hidden.
		back.getColor().a = 0;
		cstate.gridbacks[stone.posx][stone.posy] = back;
		
		if (cstate.map.backs[stone.posx][stone.posy] != null) {
			back.region = getBackRegion(cstate.map.backs[stone.posx][stone.posy]);
			if (stone.posy>=StoneState.maxmapy) back.getColor().a = 0;
			else back.getColor().a = 1;
			
			if (cstate.map.backs[stone.posx][stone.posy].isPortal()) {
				MaAnims.ScalePulseAndRotate.forever(back);
			}
		}
		else if (cstate.map.backitems[stone.posx][stone.posy] != null) if (cstate.map.backitems[stone.posx][stone.posy] != StoneItemType.None) {
			back.region = getItemRegion(cstate.map.backitems[stone.posx][stone.posy]);
			if (stone.posy>=StoneState.maxmapy) back.getColor().a = 0;
			else back.getColor().a = 1;
			// Item backs are half a stone in size and shifted right by half a stone width.
			back.setHeight(StoneSetup.stoneHeight/2f);
			back.setWidth(StoneSetup.stoneWidth/2f);
			back.setOriginCenter();
			back.addX(StoneSetup.stoneWidth/2f);
		}
		
		return back;
	}
	@Override
	public MaImage createGridAbove(Stone stone) {
		// Any previous image for this cell is returned to the pool and detached first, so repeated
		// calls do not stack actors.
		if (cstate.gridaboves[stone.posx][stone.posy]!=null) {
			poolOfImages.free(cstate.gridaboves[stone.posx][stone.posy]);
			cstate.gridaboves[stone.posx][stone.posy].remove();
			cstate.gridaboves[stone.posx][stone.posy] = null;
		}
		MaImage grid = addElement(grBlinks, poolOfImages.obtain(), "blocker"+cstate.map.aboves[stone.posx][stone.posy]+"Top", stone.getX(), stone.getY(), false);
		grid.setRotation(0);
		grid.setHeight(StoneSetup.stoneHeight);
		grid.setWidth(StoneSetup.stoneWidth);
		grid.setOriginCenter();
		grid.setY(grid.getY()+1);
		grid.getColor().a = 1;
		cstate.gridaboves[stone.posx][stone.posy] = grid;
		return grid;
	}
	
	@Override
	public void drawStoneImages (Stone stone, boolean drawgrid, StoneAnimation anim, int startdelay) {
		if (stone==null) return;
		
		if (stone.type!=StoneType.Empty) {
			if (drawgrid) {
				
				MaInImage grid = (MaInImage)addElement(grGrid, new MaInImage(),  "grid", stone.getX(), stone.getY(), true);
				grid.setRotation(0);
				grid.setHeight(StoneSetup.stoneHeight);
				grid.setWidth(StoneSetup.stoneWidth);
				grid.setOriginCenter();
				grid.setY(grid.getY()+1);
				
				// The index assumes rows of nine, e.g. (2,1) gives 11. Because nine is odd, the
				// even-index rule alternates along rows and columns, so every other cell gets
				// alpha 0.85. The same number becomes the click value.
				int num = stone.posx+stone.posy*9;
				if (num%2==0) {
					grid.getColor().a = 0.85f;
				}
				
				grid.click = "stone_click";
				grid.value = num;
				cstate.grid[stone.posx][stone.posy] = grid;
				
				if (insideGrid(stone.posx, stone.posy)) {
					createGridBack(stone);
				}
				
				if (insideGrid(stone.posx, stone.posy)) {
					cstate.gridaboves[stone.posx][stone.posy] = createGridAbove(stone);
				}
				
				if (insideGrid(stone.posx, stone.posy)) {
					MaImage back = addElement(grGrid, poolOfImages.obtain(), "gridfire", stone.getX(), stone.getY(), false);
					back.setRotation(0);
					back.setHeight(StoneSetup.stoneHeight);
					back.setWidth(StoneSetup.stoneWidth);
					back.setOriginCenter();
					back.setY(back.getY()+1);
					back.getColor().a = 0;
					cstate.gridfire[stone.posx][stone.posy] = back;
				}
				
			}
		}
			
			
		// Random kinds are resolved to a concrete type first, because every region below is taken
		// from the type.
		if (stone.type==StoneType.Random) {
			stone.type = StoneType.getRandomColor(cstate);
		} else
		if (stone.type==StoneType.RandomFlower) {
			stone.type = StoneType.getRandomFlower(cstate);
		} else 
		if (stone.type==StoneType.RandomSpecial) {
			// reroll a few times to avoid creating an immediate line
			stone.type = StoneType.getRandomColor(cstate);
			if (createsLine(stone)) stone.type = StoneType.getRandomColor(cstate);
			if (createsLine(stone)) stone.type = StoneType.getRandomColor(cstate);
			if (createsLine(stone)) stone.type = StoneType.getRandomColor(cstate);
		}
		if (stone.type.isStoneElement()) {
			// Dark blue is checked first, so when both flags are set Violet becomes DarkBlue and
			// the dark pink check no longer matches.
			if (stone.type == StoneType.Violet && cstate.darkblue) stone.type = StoneType.DarkBlue;
			if (stone.type == StoneType.Violet && cstate.darkpink) stone.type = StoneType.DarkPink;
			if (stone.type == StoneType.Yellow && cstate.yellowtogold) stone.type = StoneType.Coin0;
			
			MaImage shadow = addElement(grShadows, poolOfImages.obtain(), stone.type.getShadowRegion(), stone.getX(), stone.getY(), false);
			shadow.setRotation(0);
			shadow.setHeight(StoneSetup.stoneHeight*1.10f);
			shadow.setWidth(Mel.getProportional(shadow.region.getRegionWidth(), shadow.getHeight(), shadow.region.getRegionHeight()));
			shadow.setX((shadow.getX()+(StoneSetup.stoneWidth-shadow.getWidth())/2));
			shadow.setY(shadow.getY()-8);
			shadow.setOriginCenter();
			stone.shadow = shadow;
			// In slow time the whole shadow group is detached from its parent, not just this
			// shadow.
			if (slowTime) {stone.shadow.setVisible(false); grShadows.remove();};
			
			Animage image = (Animage) addElement(grLevel, new Animage(), stone.type.getImageRegion(), stone.getX(), stone.getY(), false);
			image.setRotation(0);
			image.setHeight(StoneSetup.stoneHeight);
			image.setWidth(StoneSetup.stoneWidth);
			image.setOriginCenter();

			if (stone.type == StoneType.Bee) {
				image.animated = new NeAnimated(image, getAnimationAtlas("bee"), "bee");
				// The scale makes the animation 40 units tall whatever the stone size, e.g.
				// stoneHeight 80 gives 0.5.
				image.animated.animScale = 40f / StoneSetup.stoneHeight;
				image.animated.animShiftX = StoneSetup.stoneWidth * 0.5f;
				image.animated.animShiftY = StoneSetup.stoneHeight * 0.1f;
				image.animated.pushAnimation("fly", false, true);
			}

			if (stone.item == StoneItemType.Hornet) {
				Animage itemImage = (Animage) addElement(grLevel, new Animage(), stone.type.getImageRegion(), stone.getX(), stone.getY(), false);
				itemImage.setRotation(0);
				itemImage.setHeight(StoneSetup.stoneHeight);
				itemImage.setWidth(StoneSetup.stoneWidth);
				itemImage.setOriginCenter();
				itemImage.animated = new NeAnimated(itemImage, getAnimationAtlas("hornet"), "hornet");
				itemImage.animated.animScale = 40f / StoneSetup.stoneHeight;
				itemImage.animated.animShiftX = StoneSetup.stoneWidth * 0.5f;
				itemImage.animated.animShiftY = StoneSetup.stoneHeight * 0.1f;
				itemImage.animated.pushAnimation("fly", false, true);
				stone.itemimage = itemImage;
				if (stone.type.isChest()) {
					stone.itemimage.hide();
					grBlinks.addActor(stone.itemimage);
				}
			}

			if (stone.type.isFish()) {
				allthefishes.add(stone);
			}

			if (stone.item.isGhost()) {
				Animage itemImage = (Animage) addElement(grLevel, new Animage(), stone.type.getImageRegion(), stone.getX(), stone.getY(), false);
				itemImage.setRotation(0);
				itemImage.setHeight(StoneSetup.stoneHeight);
				itemImage.setWidth(StoneSetup.stoneWidth);
				itemImage.setOriginCenter();
				
				Logg.list("GHOST LIVES", stone.itemlives);
				// Ghosts with lives use the multi atlas and the animation "fly" plus the count,
				// e.g. "fly2".
				if (stone.itemlives>0) { // Multiplied ghost
					itemImage.animated = new NeAnimated(itemImage, getAnimationAtlas("ghostmulti"), "ghostmulti");
				}
				else
				if (cstate.ghostsStep == 0 || cstate.goal==StoneGoal.Ghosts || cstate.goal==StoneGoal.Auto) {
					itemImage.animated = new NeAnimated(itemImage, getAnimationAtlas("ghostitem2"), "ghostitem2");
				}
				else itemImage.animated = new NeAnimated(itemImage, getAnimationAtlas("ghostitem"), "ghostitem");
				
				itemImage.animated.animScale = 50f / StoneSetup.stoneHeight;
				itemImage.animated.animShiftX = StoneSetup.stoneWidth * 0.5f;
				itemImage.animated.animShiftY = StoneSetup.stoneHeight * 0.1f;
				Logg.list("GHOST LIVES", stone.itemlives);
				if (stone.itemlives>0) { // Multiplied ghost
					itemImage.animated.pushAnimation("fly"+stone.itemlives, false, true);
				}
				else itemImage.animated.pushAnimation("fly", true, true);
				
				
				stone.itemimage = itemImage;
				if (stone.type.isChest()) {
					stone.itemimage.hide();
					grBlinks.addActor(stone.itemimage);
				}
				else {
					// Non-chest ghost images move from grLevel to grBlinks, which places them
					// above the level layer.
					stone.itemimage.remove();
					grBlinks.addActor(stone.itemimage);
				}
				// One slot per ghost colour, so a later ghost of the same colour replaces the
				// earlier one.
				ghosts[stone.item.getGhostColor()]=stone;
			}



			stone.stone = image;

			MaImage mask = addElement(grBlinks, poolOfImages.obtain(), stone.type.getMaskRegion(), stone.getX(), stone.getY(), false);
			mask.setRotation(0);
			mask.setHeight(StoneSetup.stoneHeight);
			mask.setWidth(StoneSetup.stoneWidth);
			mask.setOriginCenter();
			stone.mask = mask;
			stone.mask.hide();

			createLink(stone, anim, startdelay);

			anim.animate(stone, null, startdelay);

			if (stone.type.isFlower()) StoneAnimation.Dancing.animate(stone, startdelay+100);
			if (stone.type.isFish()) StoneAnimation.DancingSquish.animate(stone, startdelay+100);


			// The doubling happens after the animations are started. Origins are recentred so
			// scaling and rotation stay centred on the larger size.
			if (stone.type==StoneType.MushroomC) { 
				stone.stone.setWidth(stone.stone.getWidth()*2);
				stone.stone.setHeight(stone.stone.getHeight()*2);
				
				stone.mask.setWidth(stone.mask.getWidth()*2);
				stone.mask.setHeight(stone.mask.getHeight()*2);
				
				stone.shadow.setWidth(stone.shadow.getWidth()*2);
				stone.shadow.setHeight(stone.shadow.getHeight()*2);
				
				stone.stone.setOriginCenter();
				stone.mask.setOriginCenter();
				stone.shadow.setOriginCenter();
			}



			createBlocker(stone, startdelay);
		}

	}
	
	/**
	 * Only bounds whose bound1 is this stone draw a link, so each bound pair gets one image. A
	 * horizontal vector takes precedence over a vertical one.
	 */
	public void createLink(Stone stone, StoneAnimation anim, int startdelay) {
		if (stone.boundGroup>=0) {
			for (StoneBound bound: cstate.bounds) if (bound.bound1==stone) {
				if (bound.boundvector.x!=0) {
					MaImage linkI = addElement(grBlinks, poolOfImages.obtain(), "linkStone1", stone.getX(), stone.getY(), false);
					linkI.setRotation(0);
					linkI.setProportionalHeight(StoneSetup.stoneHeight);
					// For a leftward link this works out to x minus 0.075 stone widths. For a
					// rightward one it sits 0.925 widths to the right.
					if (bound.boundvector.x<0) linkI.setX(stone.getX()-StoneSetup.stoneWidth+StoneSetup.stoneWidth*0.925f);
					else
						linkI.setX(stone.getX()+StoneSetup.stoneWidth*0.925f);
					linkI.setOriginCenter();
					bound.boundImage = linkI;
					linkI.remove();
					// Inserting at index 0 draws the link behind everything else in grBlinks.
					grBlinks.addActorAt(0, linkI);
					MaAnims.PopUp.once(linkI, startdelay);
				}
				else 
				if (bound.boundvector.y!=0) {
					MaImage linkI = addElement(grBlinks, poolOfImages.obtain(), "linkStone2", stone.getX(), stone.getY(), false);
					linkI.setRotation(0);
					linkI.setProportionalWidth(StoneSetup.stoneWidth);
					if (bound.boundvector.y<0) linkI.setY(stone.getY()-StoneSetup.stoneHeight+StoneSetup.stoneHeight*0.94f);
					else
						linkI.setY(stone.getY()+StoneSetup.stoneHeight*0.94f);
					linkI.setOriginCenter();
					bound.boundImage = linkI;
					linkI.remove();
					grBlinks.addActorAt(0, linkI);
					MaAnims.PopUp.once(linkI, startdelay);
				}
				
				
			}
		}
	}
	
	/**
	 * Counts matching stones outward from ti, from 0 to 2. st2 counts only when st1 already
	 * matched, so a gap stops the run. Null neighbours count as no match.
	 */
	public int countLine (Stone ti, Stone st1, Stone st2) {
		int num = 0;
		if (st1!=null && st1.type.color == ti.type.color) {
			num++;
			if (st2!=null && st2.type.color == ti.type.color) num++;
		}
		return num;
	}
	
	/**
	 * Returns true when ti's colour would complete three in a row. Both horizontal sides are
	 * summed, so one match on the left and one on the right gives 2. The count resets before the
	 * vertical check so the two axes never combine.
	 */
	private boolean createsLine(Stone ti) {
		int count = 0;
		
		count+=countLine(ti, cstate.getFromMap(ti.posx+1, ti.posy), cstate.getFromMap(ti.posx+2, ti.posy));
		if (count>=2) return true;
		count+=countLine(ti, cstate.getFromMap(ti.posx-1, ti.posy), cstate.getFromMap(ti.posx-2, ti.posy));
		if (count>=2) return true;
		count=0;
		count+=countLine(ti, cstate.getFromMap(ti.posx, ti.posy-1), cstate.getFromMap(ti.posx, ti.posy-2));
		if (count>=2) return true;
		count+=countLine(ti, cstate.getFromMap(ti.posx, ti.posy+1), cstate.getFromMap(ti.posx, ti.posy+2));
		if (count>=2) return true;
		
		return false;
	}
	
	private void animateFire(MaImage back) {
		back.addSequence(Actions.delay(stonecontroller.delay+5),Actions.forever(Actions.sequence(Actions.alpha(0.9f, 30), Actions.alpha(1f, 30) )));
		back.addForever(
				Actions.scaleTo(1, 0.9f, 10),
				Actions.scaleTo(1, 1, 10),
				Actions.scaleTo(1.1f, 1, 10),
				Actions.scaleTo(1, 1, 10)
				);
	}
	
	public void sparkImage(MaImage image, int num, float bound, int delay, float scaleadd) {
		for (int i=0; i<num; i++) {
			// The spark lands randomly inside the central fraction bound of the image, e.g. width
			// 100 and bound 0.6 gives an x offset of 20 to 80.
			float px = image.getX()+(image.getWidth()-image.getWidth()*bound)/2+Mel.rand(0, (int)(image.getWidth()*bound));
			float py = image.getY()+(image.getHeight()-image.getHeight()*bound)/2+Mel.rand(0, (int)(image.getHeight()*bound));
				
			MaImage spark = addElement(grBlinks, poolOfSparks.getNext(),"spark", px, py, false);
			// Spark size ranges from 7.5 to 22.5.
			float scale = Mel.randF(0.5f, 1.5f)*15;
			spark.setWidth(scale);
			spark.setHeight(scale);
			spark.setOriginCenter();
			spark.getColor().a = 0;
			spark.setRotation(Mel.rand(0, 360));
			MaAnims.Spark.remove(spark, delay);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void loadScreen(String name, Group where) {
		// Portrait screens prefer the interface-vertical version when its file exists. Landscape
		// screens use the named file if present, otherwise the vertical layout scaled through
		// loadDialogScreen.
		if (App.width < App.height) { // Vertical screen
			String dialog = name.replace("interface/", "interface-vertical/");
			if (MaFileCache.has(dialog+".svg") || MaFileCache.has(dialog+".pak")) super.loadScreen(dialog, where);
			else super.loadScreen(name, where);
		}
		else {
			if (MaFileCache.has(name+".svg") || MaFileCache.has(name+".pak")) {
				super.loadScreen(name, where);
			}
			else {
				String dialog = name.replace("interface/", "interface-vertical/");
				Logg.list("loading-horizontal", dialog);
				loadDialogScreen(dialog, where);
			}
		}
	}
	
	public void loadDialogScreen(String name, Group where) {
		// A platform suffix is used only when that file exists. iOS is matched on system, while
		// desktop and TV are matched on subsystem.
		if (App.system == MaSystem.iOS) {
			String nameT = name+"-ios";
			if (MaFileCache.has(nameT+".svg") || MaFileCache.has(nameT+".pak")) name = nameT;
		}
		else if (App.subsystem == MaSystem.Desktop) {
			String nameT = name+"-desktop";
			if (MaFileCache.has(nameT+".svg") || MaFileCache.has(nameT+".pak")) name = nameT;
		}
		else if (App.subsystem == MaSystem.TV) {
			String nameT = name+"-tv";
			if (MaFileCache.has(nameT+".svg") || MaFileCache.has(nameT+".pak")) name = nameT;
		}

		Logg.list("loading-horizontal::", name);
		Group group = new Group();
		where.addActor(group);
		MaSVGInterfaceLoader2 loader = new MaSVGInterfaceLoader2(this, group, 0);
		loader.open(name);	
		
		float scale;

		scale = 0.8125f;
		group.setX(240);
		group.setY(-240);
		
		// The checks use contains in this order, so a name holding both "store" and "help" gets
		// the store scale.
		if (name.contains("store")) {
			scale = 0.65624994f;
		}
		else if (name.contains("help")) {
			scale = 1.0625f; 
			group.setY(group.getY()-640);
			MaImage bordermax = specialImage("_max");
			bordermax.setY(bordermax.getY()-1280);
		}
		else if (name.contains("cauldron")) {
			scale = 0.5625f;
			MsiBorder border2 = specialZones.get("_mapborder");
			Logg.list(border2.x, border2.y, border2.width, border2.height);
			border2.x-=290;
			// Width is reduced by 1280 and then scaled by 0.9, e.g. 2000 becomes 720 and then 648.
			border2.width+=-1280;
			border2.width*=0.9f;
			border2.height*=0.9f;
			MaText txt = specialText("_instruction");
			txt.setX(txt.getX()+240);
			
			MaImage home = specialImage("_home");
			home.setY(home.getY()+150);
			
			
			
		}

		Logg.list(scale);
		group.setOrigin(400, 640);
		group.setScale(scale);
		group.setTransform(true);
		afterLoading(where);
	}


	@Override
	public void checkUnlockedCoinLevel() {
		// Every 6 on the counter converts into one bonus and the remainder is kept, e.g. 14 gives
		// 2 bonuses and leaves 2. State is saved after each conversion.
		while (cstate.bonusLevelCounter>=6) {
			cstate.bonuses++;
			cstate.bonusLevelCounter-=6;
			cstate.savePersistent(this);
		}
		
		MaText text = this.specialText("_coinleveltext");
		
		if (text!=null) {
			// With no bonuses, the text and button are dimmed to half alpha instead of showing a
			// count.
			if (cstate.bonuses==0) {
				text.label.getColor().a = 0.5f;
				MaImage btn = specialImage("_coinlevelbutton");
				btn.getColor().a = 0.5f;
			}
			else
				text.setText(cstate.bonuses);
		}
	}
	
	
	public void countAchievements() {
		MaText text = this.specialText("_achievementcount");
		
		boolean addedCauldron = false;
		// A cauldron built here only for counting is dropped again at the end, so an existing
		// cauldron is never replaced.
		if (cauldron==null) {
			addedCauldron = true;
			cauldron = new PoCauldron(this);
			cauldron.findUnlockableStatic();
		}
		
		int yes = cauldron.getUnlockedCount();
		int max = cauldron.getCount();
		int can = cauldron.getUnlockableCount();
		
		MaImage vape = specialImage("_vape");
		
		if (can>0) {
			MaImage secauldron = specialImage("_secauldron");
			if (secauldron!=null) {
				MaAnims.JumpAndShake.forever(secauldron);
				vape.getColor().r = 44f/256f;
				vape.getColor().g = 178f/256f;
				vape.getColor().b = 251f/256f;
				MaAnims.ScalePulse.forever(vape);
			}
		}
		else {
			if (vape!=null) vape.remove();
		}
		
		if (addedCauldron) cauldron = null;
		
		if (text!=null) {
			text.setText("½ " + yes+"/"+max);
		}
	}
	

	
	public int starscount;
	public int starscountlocal;
	public int allstars;
	
	public void countStars(int levelset) {
		// A value of -1 totals every episode. Episodes are passed 1-based to getLevelCount and
		// getFirstLevel but labelled 0-based in the text names.
		if (levelset==-1) {
			allstars = 0;
			starscount = 0;
			for (int i=0; i<EPISODE_COUNT; i++) {
				int levelcount = getLevelCount(i+1);
				int firstlevel = getFirstLevel(i+1);
				int stars=0;
				for (int j=0; j<levelcount; j++) {
					int str = leveldata.loadLevelStatus('l', firstlevel+j);
					// Non-positive statuses add nothing. Each level allows at most 3 stars in the
					// shown maximum.
					if (str>0) stars+=str;
				}
				allstars+=stars;
				MaText texts = specialText("_starcount"+i);
				if (texts!=null) {
					texts.setText("© "+stars+"/"+levelcount*3);
				}
				starscount+=levelcount*3;
			}


			MaText texts = specialText("_starcount");
			if (texts!=null) {
				texts.setText("© "+allstars+"/"+starscount);
			}
		}
		else {
			int levelcount = getLevelCount(levelset+1);
			int firstlevel = getFirstLevel(levelset+1);
			
			
			int stars=0;
			for (int j=0; j<levelcount; j++) {
				int str = leveldata.loadLevelStatus('l', firstlevel+j);
				if (str>0) stars+=str;
			}
			
			starscountlocal = stars;
			MaText texts = specialText("_starcount_"+(levelset));
			
			// When no set-specific label exists, the generic "_starcount_this" label is used.
			if (texts==null) texts = specialText("_starcount_this");
			
			if (texts!=null) {
				texts.setText("© "+stars+"/"+levelcount*3);
			}
		}
	}

	

	

}
