/*
 * Runs a level editor over three stone maps, building a layered grid of images for the current map
 * and editing it from named UI actions. loaded() sets the stone size and grid origin, then clears
 * every map before drawing, because drawMap reads each cell of map[currentMap]. A "maker-put"
 * click writes the selected region into one of four per-stone layers, picked by the name's prefix.
 * "maker-swap" cycles that selection through related variants. The selected string is shared by
 * put, swap and the preview image.
 */
package ixbevik.magicpotion;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;

import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.simple.Animage;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.libese.Logg;
import ixbevik.stoneheart.Stone;
import ixbevik.stoneheart.StoneItemType;
import ixbevik.stoneheart.StoneMap;
import ixbevik.stoneheart.StoneSetup;
import ixbevik.stoneheart.StoneState;
import ixbevik.stoneheart.StoneType;

public class PoMaker {
	PoGame game;

	int mode = 0;
	int currentMap = 0;
	/**
	 * Entries stay null until clearMap() runs; currentMap picks the one that drawMap and maker-put
	 * use.
	 */
	StoneMap map[] = new StoneMap[3];

	public PoMaker(PoGame game){
		this.game = game;
	}
	
	public void clearMap(){
		for(int i=0;i<map.length;i++){
			map[i] = new StoneMap(); 
			clearMap(map[i]);
		}
	}
	
	/**
	 * Fills every cell with a Random stone and no item, but resets the back layers only for cells
	 * that game.cstate reports as inside the grid.
	 */
	public void clearMap(StoneMap map){
		for(int i=0;i<map.map.length;i++){
			for(int j=0;j<map.map[i].length;j++){
				Stone stone = new Stone();
				
				stone.type = StoneType.Random;
				
				map.setField(i, j, stone);
				map.setItem(i, j, StoneItemType.None);
				
				if(game.cstate.insideGrid(i, j)){
					map.setBack(i, j, StoneItemType.None);
					map.setBackItem(i, j, StoneItemType.None);
				}
			}
		}
	}
	
	/**
	 * A fresh grLevel group replaces the old one, so earlier stone layers are dropped, while each
	 * grid cell image is added straight to group 0.
	 */
	public void drawMap(){
		game.grLevel.remove();		
		game.grLevel = new Group();
		game.grLevel.setX(0);
		game.grLevel.setY(0);
		
		StoneMap map = this.map[currentMap];
		
		for(int i=0;i<StoneState.maxmapx;i++){
			for(int j=0;j<StoneState.maxmapy;j++){
				Stone s = map.getFromMap(i, j);
				s.posx = i;
				s.posy = j;
				
				String regionname = s.type.getImageRegion();
				// Falls back to "gem-" plus the type name when the type's own image region is not
				// in the atlas.
				if(game.getRegion(regionname)==null) regionname = "gem-"+s.type.toString();
				
				MaInImage baseimage = (MaInImage) game.addElement(game.groups.get(0),new MaInImage(), "grid", (int)Stone.getStoneX(s.posx), (int)Stone.getStoneY(s.posy), true);
				
				// The layers are added in the order below, stone, above, item, and scene2d draws
				// later children on top, so items cover blockers, which cover stones.
				Animage below = (Animage) game.addElement(game.grLevel,new Animage(), "empty", (int)Stone.getStoneX(s.posx), (int)Stone.getStoneY(s.posy), false);
				below.setWidth(StoneSetup.stoneWidth);
				below.setHeight(StoneSetup.stoneHeight);
				s.below = below;
							
				s.stone = (Animage) game.addElement(game.grLevel,new Animage(), regionname, (int)Stone.getStoneX(s.posx), (int)Stone.getStoneY(s.posy), false);
				s.stone.setWidth(StoneSetup.stoneWidth);
				s.stone.setHeight(StoneSetup.stoneHeight);
						
				Animage above = (Animage) game.addElement(game.grLevel,new Animage(), "empty", (int)Stone.getStoneX(s.posx), (int)Stone.getStoneY(s.posy), false);
				above.setWidth(StoneSetup.stoneWidth);
				above.setHeight(StoneSetup.stoneHeight);
				s.above = above;
				
				Animage itemimage = (Animage) game.addElement(game.grLevel,new Animage(), "empty", (int)Stone.getStoneX(s.posx), (int)Stone.getStoneY(s.posy), false);
				itemimage.setWidth(StoneSetup.stoneWidth);
				itemimage.setHeight(StoneSetup.stoneHeight);
				s.itemimage = itemimage;	

				// the grid cell is the clickable target and remembers its map coordinates
				baseimage.click="maker-put";
				// i and j ride on type and value so that maker-put can find this stone again from
				// the clicked image.
				baseimage.type = i;
				baseimage.value = j;
				baseimage.setWidth(s.stone.getWidth());
				baseimage.setHeight(s.stone.getHeight());
				
				s.shadow = baseimage;
			}
		}
		
		// grLevel is attached only after all layers are built, and it sits above the grid cells
		// already in group 0.
		game.groups.get(0).addActor(game.grLevel);
	}

	/**
	 * Holds a full region name with its prefix, which decides the layer a put writes to.
	 */
	String selected = "gem-Random";
	
	public void loaded(){
		// Stones are square, and their origin comes from the "corner" zone, before the maps are
		// drawn with these sizes.
		StoneSetup.stoneWidth = 45.555557f;
		StoneSetup.stoneHeight = StoneSetup.stoneWidth;
		
		MsiBorder thezone = game.specialZones.get("corner");
		StoneSetup.gridLeft = thezone.x;
		StoneSetup.gridBottom = thezone.y;
		
		Logg.list("loaded");
		
		game.specialImage("_coin").finishandhide();
		game.specialText("_coincount").finishandhide();
		
		clearMap();
		drawMap();
		
		setSelected();
		
	}
	
	/**
	 * The options and select actions slide group 0 sideways to show panels at x 0, -1200 or -2400.
	 */
	public void action(String action, Object source){
		Logg.list(action);
		
		if(action.equals("maker-options1")){
			game.groups.get(0).setX(-1200);
		}else if(action.equals("maker-options2")){
			game.groups.get(0).setX(0);
		}else if(action.equals("maker-select")){
			game.groups.get(0).setX(-2400);
		}else if(action.equals("maker-put")){
						
			MaInImage cell = (MaInImage)source;
			Logg.list("x",cell.type, "y",cell.value, selected);
			
			// cell.type and cell.value are the column and row stored on the grid image by drawMap.
			Stone s = map[currentMap].getFromMap(cell.type, cell.value);
			TextureAtlas.AtlasRegion region = null;
			boolean swapped = false;
			
			// putting the same element again cycles to its next variant
			if(selected.startsWith("gem")){
				// A swap changes selected, so the region read just after is the next variant, and
				// swapped keeps it out of the recent slots.
				if(s.stone.region==game.getRegion(selected)){
					action("maker-swap",source);
					swapped = true;
				}				
				region = game.getRegion(selected);
				s.stone.region = region;
			}
			// Back regions go to the below layer, blocker regions to the above layer, and item
			// regions to itemimage.
			if(selected.startsWith("back")){
				if(s.below.region==game.getRegion(selected)){
					action("maker-swap",source);
					swapped = true;
				}				
				region = game.getRegion(selected);
				s.below.region = region;
			}
			if(selected.startsWith("blocker")){
				if(s.above.region==game.getRegion(selected)){
					action("maker-swap",source);
					swapped = true;
				}				
				region = game.getRegion(selected);
				s.above.region = region;
			}
			if(selected.startsWith("item")){
				if(s.itemimage.region==game.getRegion(selected)){
					action("maker-swap",source);
					swapped = true;
				}				
				region = game.getRegion(selected);
				s.itemimage.region = region;
			}
			
			// nextSlot is the slot that will be overwritten next. If it already shows this region,
			// the scan is skipped.
			MaImage nextSlot = game.specialImage("_put"+nextItem);
			
			// remember the element in the recently used slots unless it is already there
			if (nextSlot.region!=region && !swapped) {
				// Slots _put0 to _put9 form a ring filled from nextItem. Finding the region in
				// any of them stops without writing.
				for(int i=0;i<10;i++){
					if (game.specialImage("_put"+i).region==region){
						return;
					}

				}
				nextSlot.region = region;
				nextSlot.setName(selected);
				
				// Wraps the ring, for example nextItem 9 goes to 10 and is reset to 0.
				nextItem++;
				if(nextItem > 9) nextItem = 0;
			}
			
			
		}else if(action.equals("maker-element") || action.equals("maker-elementselect")){
			// The clicked palette image's name is the region name. Images without a name are
			// ignored, and a pick returns the view to x 0.
			MaImage element = (MaImage)source;
			if(element.getName()==null) return;
			
			selected = element.getName();
			setSelected();
			
			game.groups.get(0).setX(0);
		}else if(action.equals("maker-swap")){
			// Gem names resolve through StoneType. Every other prefix resolves through
			// StoneItemType.
			if(!isItem(selected)){
				StoneType item = getType(selected);
				Logg.list(item,item.color,StoneType.getNextColor(item.color));
				// Colour-based types move to the next colour within the same family. Random,
				// RandomFlower and Empty cycle in that order, and Stone1 to Stone6 loop. Bee and
				// the chests jump to an item type and return at once, since setSelected(String)
				// has already set the new selection.
				if(item.isColor()){			
					item = StoneType.getNormalOldOrder(StoneType.getNextColor(item.color));
				}else if(item.isFlower() && item!=StoneType.RandomFlower){
					item = StoneType.getFlower(StoneType.getNextColor(item.color),item);
				}else if(item.isRune()){
					item = StoneType.getRune(StoneType.getNextColor(item.color),item);
				}else if(item.isHorizontal()){
					item = StoneType.getHorizontal(StoneType.getNextColor(item.color),item);
				}else if(item.isVertical()){
					item = StoneType.getVertical(StoneType.getNextColor(item.color),item);
				}else if(item==StoneType.Ball){			
					item = StoneType.Ice;
				}else if(item==StoneType.Ice){			
					item = StoneType.Ball;
				}else if(item==StoneType.FishLeft){			
					item = StoneType.FishRight;
				}else if(item==StoneType.FishRight){			
					item = StoneType.FishLeft;
				}else if(item==StoneType.Stone1){			
					item = StoneType.Stone2;
				}else if(item==StoneType.Stone2){			
					item = StoneType.Stone3;
				}else if(item==StoneType.Stone3){			
					item = StoneType.Stone4;
				}else if(item==StoneType.Stone4){			
					item = StoneType.Stone5;
				}else if(item==StoneType.Stone5){			
					item = StoneType.Stone6;
				}else if(item==StoneType.Stone6){			
					item = StoneType.Stone1;
				}else if(item==StoneType.Random){			
					item = StoneType.RandomFlower;
				}else if(item==StoneType.RandomFlower){			
					item = StoneType.Empty;
				}else if(item==StoneType.Empty){			
					item = StoneType.Random;
				}else if(item==StoneType.Bee){		
					setSelected(StoneItemType.Hornet.toString());
					return;
				}else if(item==StoneType.Chest1){		
					setSelected(StoneItemType.Key1.toString());
					return;
				}else if(item==StoneType.Chest2){		
					setSelected(StoneItemType.Key2.toString());
					return;
				}else if(item==StoneType.Chest3){		
					setSelected(StoneItemType.Key3.toString());
					return;
				}
				
				// setSelected(String) re-attaches whichever prefix has a region for this name.
				setSelected(item.toString());
				
			}else{
				StoneItemType item = getItemType(selected);
				Logg.list(item);
				
				// Clouds 1 to 5 loop, and the other pairs toggle. Hornet goes back to Bee. Keys
				// step to the next chest, so chests and keys form one loop: Chest1, Key1, Chest2,
				// Key2, Chest3, Key3, Chest1.
				if(item==StoneItemType.Cloud1){			
					item = StoneItemType.Cloud2;
				}else if(item==StoneItemType.Cloud2){			
					item = StoneItemType.Cloud3;
				}else if(item==StoneItemType.Cloud3){			
					item = StoneItemType.Cloud4;
				}else if(item==StoneItemType.Cloud4){			
					item = StoneItemType.Cloud5;
				}else if(item==StoneItemType.Cloud5){			
					item = StoneItemType.Cloud1;
				}else if(item==StoneItemType.Bomb){			
					item = StoneItemType.BombSmall;
				}else if(item==StoneItemType.BombSmall){			
					item = StoneItemType.Bomb;
				}else if(item==StoneItemType.Sand1){			
					item = StoneItemType.Sand2;
				}else if(item==StoneItemType.Sand2){			
					item = StoneItemType.Sand1;
				}else if(item==StoneItemType.Fire1){			
					item = StoneItemType.Fire2;
				}else if(item==StoneItemType.Fire2){			
					item = StoneItemType.Fire1;
				}else if(item==StoneItemType.Sun){			
					item = StoneItemType.Drop;
				}else if(item==StoneItemType.Drop){			
					item = StoneItemType.Sun;
				}else if(item==StoneItemType.Hornet){		
					setSelected(StoneType.Bee.toString());
					return;
				}else if(item==StoneItemType.Key1){		
					setSelected(StoneType.Chest2.toString());
					return;
				}else if(item==StoneItemType.Key2){		
					setSelected(StoneType.Chest3.toString());
					return;
				}else if(item==StoneItemType.Key3){		
					setSelected(StoneType.Chest1.toString());
					return;
				}
				
				setSelected(item.toString());
			}
		}
		
	}
	
	/**
	 * Index 0 to 9 of the recent slot _put that the next new element overwrites.
	 */
	int nextItem = 0;
	
	// picks the first region prefix that exists for the given element name
	public void setSelected(String what){
		// The first of eight candidate names found in the atlas wins. If none is found, selected
		// is left as "blocker-" plus what, and the preview gets a null region.
		selected = "gem"+what;
		if(game.getRegion(selected)==null) selected = "gem-"+what;
		if(game.getRegion(selected)==null) selected = "item"+what;
		if(game.getRegion(selected)==null) selected = "item-"+what;
		if(game.getRegion(selected)==null) selected = "back"+what;
		if(game.getRegion(selected)==null) selected = "back-"+what;
		if(game.getRegion(selected)==null) selected = "blocker"+what;
		if(game.getRegion(selected)==null) selected = "blocker-"+what;
		setSelected();
	}
	/**
	 * A name without a dash has its prefix cut off by length: 7 characters for "blocker" and 4 for
	 * "item" or "back". A dashed name such as "item-Bomb" takes the part after the dash, giving
	 * Bomb.
	 */
	private StoneItemType getItemType(String what) {
		String parts[] = what.split("\\-");
		if(parts.length < 2){
			if(what.startsWith("blocker")) return StoneItemType.valueOf(what.substring(7));
			else if(what.startsWith("item")) return StoneItemType.valueOf(what.substring(4));
			else if(what.startsWith("back")) return StoneItemType.valueOf(what.substring(4));
		}
		return StoneItemType.valueOf(parts[1]);
	}
	private StoneType getType(String what) {
		return StoneType.get(what);
	}

	/**
	 * Shows the selection in the _selecteditem preview, and must be called again whenever selected
	 * changes.
	 */
	public void setSelected(){
		game.specialImage("_selecteditem").region = game.getRegion(selected);
	}
	
	/**
	 * Back and blocker names count as items here too, because only the "gem" prefix marks a stone.
	 */
	public boolean isItem(String what){
		return !what.startsWith("gem");
	}
}
