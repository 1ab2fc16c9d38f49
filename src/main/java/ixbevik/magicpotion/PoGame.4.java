package ixbevik.magicpotion;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ixbevik.lib.ActionMoveCircular;
import ixbevik.lib.MaActions;
import ixbevik.lib.MaImage;
import ixbevik.libese.Logg;
import ixbevik.libese.Mel;
import ixbevik.stoneheart.Stone;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneGoal;
import ixbevik.stoneheart.StoneItemType;
import ixbevik.stoneheart.StoneSetup;
import ixbevik.stoneheart.StoneSound;
import ixbevik.stoneheart.StoneState;
import ixbevik.stoneheart.StoneType;

public class PoGame extends StoneGame 
{
	
    String goalregion;
    @Override
    public void updateLevelData(boolean refill,boolean animate)
    {
    	super.updateLevelData(refill,animate);
    	
    	
    	/* fill goal */
        MaImage fg = specialImage("_goalimage");
        MaImage fgb = specialImage("_goalimagebottom");
        if (fg!=null && fgb!=null)
        {
	        // Only the region choice depends on refill. The cropping below runs on every call and
	        // relies on goalregion, fg.region and fg.type set by an earlier refill call.
	        if (refill)
	        if (cstate.goal==StoneGoal.Flowers)
	        {
	        	goalregion = "flowergoal-full";
	        
	        	fg.region = new TextureRegion(getRegion("flowergoal-full"));
	        	// The full pixel height is kept here as the base for every later crop.
	        	fg.type = fg.region.getRegionHeight();
	        	
	        	fgb.region = new TextureRegion(getRegion("flowergoal-empty"));
	        
	        } else
            if (cstate.goal==StoneGoal.Bees)
	        {
	        	goalregion = "beegoal-full";
	        
	        	fg.region = new TextureRegion(getRegion("beegoal-full"));
	        	fg.type = fg.region.getRegionHeight();
	        	
	        	fgb.region = new TextureRegion(getRegion("beegoal-empty"));
	        
	        } else
            if (cstate.goal==StoneGoal.Ghosts)
            {
            	goalregion = "goal-Ghosts-full";
        		
            	fg.region = new TextureRegion(getRegion("goal-Ghosts-full"));
            	fg.type = fg.region.getRegionHeight();
            	
            	fgb.region = new TextureRegion(getRegion("goal-Ghosts-empty"));
            	
            } else
            if (cstate.goal==StoneGoal.Sand)
            {
            	goalregion = "sandgoal-full";
        	
            	fg.region = new TextureRegion(getRegion("sandgoal-full"));
            	fg.type = fg.region.getRegionHeight();
            	
            	fgb.region = new TextureRegion(getRegion("sandgoal-empty"));
            
            } else
            if (cstate.goal==StoneGoal.Rings)
            {
    			goalregion = "ringgoal-full";	
    		
            	fg.region = new TextureRegion(getRegion("ringgoal-full"));
            	fg.type = fg.region.getRegionHeight();
            	
            	fgb.region = new TextureRegion(getRegion("ringgoal-empty"));
            	
            } else
            if (cstate.goal==StoneGoal.Chests)
            {
            	goalregion = "chestgoal-full";	
            	
            	fg.region = new TextureRegion(getRegion("chestgoal-full"));
            	fg.type = fg.region.getRegionHeight();
            	
            	fgb.region = new TextureRegion(getRegion("chestgoal-empty"));
            	
            } else
            if (cstate.goal==StoneGoal.Fire)
            {
            	goalregion = "firegoal-full";
            	
            	fg.region = new TextureRegion(getRegion("firegoal-full"));
            	fg.type = fg.region.getRegionHeight();
            	
            	fgb.region = new TextureRegion(getRegion("firegoal-empty"));
            	
            	
            } else
            if (cstate.goal==StoneGoal.Coins)
            {
            	goalregion = "coingoal-full";	
            	
            	fg.region = new TextureRegion(getRegion("coingoal-full"));
            	fg.type = fg.region.getRegionHeight();
            	
            	fgb.region = new TextureRegion(getRegion("coingoal-empty"));
            	
            } else
		    if (cstate.goal==StoneGoal.AcornsAbove)
            {
            	// AcornsAbove, AcornsBelow, ChestnutAbove and ChestnutBelow all use the AcornBelow
            	// art.
            	goalregion = "goal-AcornBelow-full";	
            	
            	fg.region = new TextureRegion(getRegion("goal-AcornBelow-full"));
            	fg.type = fg.region.getRegionHeight();
 
            	fgb.region = new TextureRegion(getRegion("goal-AcornBelow-empty"));
            	
            }
            else  
            if (cstate.goal==StoneGoal.AcornsBelow)
            {
            	goalregion = "goal-AcornBelow-full";	
            	
            	fg.region = new TextureRegion(getRegion("goal-AcornBelow-full"));
            	fg.type = fg.region.getRegionHeight();
 
            	fgb.region = new TextureRegion(getRegion("goal-AcornBelow-empty"));
            	
            } else  
            if (cstate.goal==StoneGoal.ChestnutAbove)
            {
            	goalregion = "goal-AcornBelow-full";	
            	
            	fg.region = new TextureRegion(getRegion("goal-AcornBelow-full"));
            	fg.type = fg.region.getRegionHeight();

            	fgb.region = new TextureRegion(getRegion("goal-AcornBelow-empty"));
            	
            } else
            if (cstate.goal==StoneGoal.ChestnutBelow)
            {
            	goalregion = "goal-AcornBelow-full";	
            	
            	fg.region = new TextureRegion(getRegion("goal-AcornBelow-full"));
            	fg.type = fg.region.getRegionHeight();

            	fgb.region = new TextureRegion(getRegion("goal-AcornBelow-empty"));
            	
            }
            
	        
	        float scale =  (float)cstate.goaltotaltemporary  / (float)cstate.goalmax;
	        
	        if (cstate.episode=='c')   scale=1;

	        // Progress strictly between 0.9 and 1 is shown as 0.95, so the goal image looks full
	        // only at 1 or more.
	        if (scale<1f &&  scale >0.9f) scale=0.95f;
	        
	        // Totals above goalmax, including a positive total over a goalmax of 0, give a value
	        // over 1 and are clamped to full.
	        if (scale>1f) scale=1f;
	        
        	// The crop is rebuilt from the atlas region's own Y and the full height in fg.type,
        	// not from fg.region, so repeated calls never compound. Example: height 100 and scale
        	// 0.4 give regionY = baseY + 60 and height 40, which keeps the bottom 40 pixels.
        	fg.region.setRegionY((int) (getRegion(goalregion).getRegionY() + fg.type - fg.type * scale));
          	fg.region.setRegionHeight((int) (fg.type*scale));
          
          	fg.setOriginY(0);
      		// With origin Y at 0, the scaled image shrinks toward its bottom edge, matching the
      		// region cropped from the top.
      		fg.setScaleY(scale);
	      
        }
  
    }

	@Override
	public void createBlocker(Stone s,int delay)
    {
		if (s.blocker!=StoneItemType.None)
		{
			String top =  "blocker"+s.blocker.toString()+"Top";
			String bottom =  "blocker"+s.blocker.toString()+"Bottom";
			
			TextureAtlas.AtlasRegion t = getRegion(top);
			TextureAtlas.AtlasRegion b = getRegion(bottom);
			
			if (t!=null)
			{
				MaImage image = addElement(grBlinks, poolOfImages.obtain(), top, s.getX(), s.getY(),false);
                image.setRotation(0);
            	image.setHeight(StoneSetup.stoneHeight);
            	image.setWidth(StoneSetup.stoneWidth);
                image.setOriginCenter();
                
          
                if (s.type.isBigMushroom())
                {
                	image.setWidth(image.getWidth()*2);
                	image.setHeight(image.getHeight()*2);
                	// The origin is recentred after doubling, so rotation and scaling stay centred
                	// on the larger image.
                	image.setOriginCenter();
                	
                }
                
            	s.above = image;
            	
            	/*
            	 * animate fire
            	 */
	               if (s.blocker.isFire())
	               {
	            		animateFire(s.above);
	               }
                	
                // With a delay, the image starts invisible and fades in after it.
                if (delay!=0)
                {
                	image.getColor().a=0;
                	image.addDelayed(delay,
                			Actions.alpha(1,10));
                }
			}
			if (b!=null)
			{
				MaImage image = addElement(grLevel, poolOfImages.obtain(), bottom, s.getX(), s.getY(),false);
                image.setRotation(0);
            	image.setHeight(StoneSetup.stoneHeight);
            	image.setWidth(StoneSetup.stoneWidth);
                image.setOriginCenter();
                
                /* MOVE TO THE BACK */
               image.remove();
               grLevel.addActorBefore(s.stone, image);
                
            	s.below = image;
            	
                if (delay!=0)
                {
                	image.getColor().a=0;
                	image.addDelayed(delay,
                			Actions.alpha(1,10));
                }
			}
		}  
		
		
		// When both blockers have images, these assignments replace the s.above and s.below set
		// above.
		if (s.uberblocker!=StoneItemType.None)
		{
			
			String top =  "blocker"+s.uberblocker.toString()+"Top";
			String bottom =  "blocker"+s.uberblocker.toString()+"Bottom";

			Logg.list(top,bottom);			
			
			
			TextureAtlas.AtlasRegion t = getRegion(top);
			TextureAtlas.AtlasRegion b = getRegion(bottom);
			
			if (t!=null)
			{
				MaImage image = addElement(grBlinks, poolOfImages.obtain(), top, s.getX(), s.getY(),false);
                image.setRotation(0);
            	image.setHeight(StoneSetup.stoneHeight);
            	image.setWidth(StoneSetup.stoneWidth);
                image.setOriginCenter();
                
            	s.above = image;
                	
                if (delay!=0)
                {
                	image.getColor().a=0;
                	image.addDelayed(delay,
                			Actions.alpha(1,10));
                }
			}
			if (b!=null)
			{
				// The uberblocker bottom stays in grBlinks, unlike the blocker bottom, which goes
				// behind the stone in grLevel.
				MaImage image = addElement(grBlinks, poolOfImages.obtain(), bottom, s.getX(), s.getY(),false);
				image.setRotation(0);
            	image.setHeight(StoneSetup.stoneHeight);
            	image.setWidth(StoneSetup.stoneWidth);
                image.setOriginCenter();
                
            	s.below = image;
            	
                if (delay!=0)
                {
                	image.getColor().a=0;
                	image.addDelayed(delay,
                			Actions.alpha(1,10));
                }
			}
			
		}
    }
    
	@Override
	public void countKeys()
	{
		super.countKeys();
 
		for (int i=0;i<3;i++)
		{
        	Stone s = (Stone) named.get("_chest"+ (i+1));
        	
        	if (s!=null && s.stone!=null)
        	if (s.blocker == null || s.blocker == StoneItemType.None || s.blocker.isFire())
        	{
        	
        		String region= null;

        		// Key counts 2 to 5 map to the four overlay stages. At 1 or less the overlay is
        		// removed, and at 0 or less the chest opens.
        		if (cstate.keys[i]==2) region = "aboveChest1";
        		else if (cstate.keys[i]==3) region = "aboveChest2";
        		else if (cstate.keys[i]==4) region = "aboveChest3";
        		else if (cstate.keys[i]==5) region = "aboveChest4";
        		
              	// Fire-blocked chests still count and can open, but get no key overlay, since
              	// s.above already holds the fire image.
              	if (s.blocker == null || !s.blocker.isFire())
            	if (s.above==null && region!=null)
            	{
            		MaImage mi = addElement(grBlinks, poolOfImages.obtain(), "", s.getX(), s.getY(),false);            		 
            		mi.setRotation(0);
            		mi.setHeight(StoneSetup.stoneHeight);
            		mi.setWidth(StoneSetup.stoneWidth);
            		mi.setOriginCenter();
            		s.above = mi;
            		
            		s.above.getColor().a=0;
            		
            		s.above.addSequence(Actions.delay(stonecontroller.delay),Actions.alpha(1, 5));
            	 

            		
            	} else
            	if (s.above!=null)
    			{
            		
    				if (cstate.keys[i]<=1)
					s.above.addSequence(Actions.delay(stonecontroller.delay), MaActions.returnToPool(poolOfImages,s.above), Actions.removeActor());
					else
					s.above.addSequence(Actions.delay(stonecontroller.delay), MaActions.swapRegion(getRegion(region)));
            	}
            	
        		if (cstate.keys[i]<=0)
        		{
        			Logg.list("OPENING CHEST");
        			
        			// Opening waits 10 past the current controller delay, so it follows the
        			// overlay actions queued above.
        			stonecontroller.delay+=10;
        			
        			s.lives=0;
        			 
        			if (s.insidechest!=null)
        			if (s.insidechest.blocker==StoneItemType.None)
        			{
        				Logg.list("BLOCKER NONE, FIXING");
        				// Chest contents without a blocker take the chest's blocker, and lives are
        				// recomputed for it. This must happen before the chest's blocker is
        				// cleared below.
        				s.insidechest.blocker = s.blocker; 
        				s.insidechest.lives = s.insidechest.type.getLives(s.blocker);
    				}
        			
        			stonecontroller.removeBlocker(s, stonecontroller.delay, false, true);
        			
        			// Cleared after removeBlocker has used it and before removeStone.
        			s.blocker=StoneItemType.None;
        			
        			stonecontroller.removeStone(s, stonecontroller.delay, true);
        		}
        	}
		}
	}

    public void animateNewItemToCenterFromDown(MaImage el,int delay)
    {
        float x = StoneState.getMapCenterX()-el.getWidth()/2;
        float y = StoneState.getMapCenterY()-el.getHeight()/2;
        
        // The fade and the motion run as two parallel sequences, both starting 60 before delay.
        // The fade lasts 90, so the image returns to the pool at delay + 30, after the 60-long
        // motion.
        el.addSequence(
        		
        		Actions.delay(delay - 60),
        		Actions.alpha(1, 10),
        		Actions.delay(30),
        		Actions.alpha(0, 50),
        		
       		 MaActions.returnToPool(poolOfImages, el),
       		    Actions.removeActor()
        		);
        
        el.addSequence(
        		Actions.delay(delay - 60),
        		Actions.moveTo(x, y-100, 10, Interpolation.sine),
        		Actions.scaleTo(6, 6, 30),
        		Actions.moveTo(x, y, 20, Interpolation.sine)
        		);
    }
    
    public void animateNewItemToCenter(MaImage el,int delay)
    {
        float x = StoneState.getMapCenterX()-el.getWidth()/2;
        float y = StoneState.getMapCenterY()-el.getHeight()/2; 
        
        // The fade ends at delay + 100, after the motion and scaling end at delay + 60.
        el.addSequence(
        		Actions.delay(delay + 10),
        		Actions.alpha(1, 10),
        		Actions.delay(30),
        		Actions.alpha(0, 50),
        		
       		 MaActions.returnToPool(poolOfImages, el),
       		    Actions.removeActor()
        		);
        
        el.addSequence(
        		Actions.delay(delay ),
        		Actions.moveTo(x, y, 10),
        		Actions.scaleTo(6, 6, 50)
        		);
    }
    
    public void animateNewItemRotateAround(MaImage el,int delay)
    {
        float x = StoneState.getMapCenterX()-el.getWidth()/2;
        float y = StoneState.getMapCenterY()-el.getHeight()/2; 
        
        // The image returns to the pool at delay + 170.
        el.addSequence(
        		Actions.delay(delay + 10),
        		Actions.alpha(1, 10),
        		Actions.delay(70),
        		Actions.alpha(0, 80),
        		
       		 MaActions.returnToPool(poolOfImages, el),
       		    Actions.removeActor()
        		);
        
        el.addSequence(
        		Actions.delay(delay ),
        		Actions.moveTo(x, y, 10),
        		Actions.scaleTo(6, 6, 100)
        		);
        
        // This orbit starts at once, ignoring delay: two full circles of radius 300 around the
        // centre, 100 each.
        el.addSequence(
        		ActionMoveCircular.actionCircle(x, y, 300, 1, false, 100),
        		ActionMoveCircular.actionCircle(x, y, 300, 1, false, 100)
        		);
        
    }
    
    /* adds a colour and randomly recolours stones, moving the bottle over each changed one */
    @Override
    public void increaseColors(MaImage bottle,int delay)
    {
    	// Nothing happens while colors is 0 or less.
    	if (cstate.colors<=0) return;
    	
    	play(StoneSound.Brush,stonecontroller.delay-30);
    	
        float x = StoneState.getMapCenterX()-bottle.getWidth()/2;
        float y = StoneState.getMapCenterY()-bottle.getHeight()/2; 
        
        bottle.addDelayed(delay, 
        		Actions.alpha(1, 10),
        		Actions.scaleTo(2, 2, 20)
        		
        		);
        
        // The local and controller delays advance together, so later controller actions wait for
        // the bottle.
        delay+=30;
        stonecontroller.delay+=30;
        
        // Raised before recolouring, so the new colour index is colors - 1, or colors - 2 when
        // darkblue or darkpink is set.
        cstate.colors++;
        
        
        for (int i=0;i<StoneState.maxmapx;i++)
        for (int j=0;j<StoneState.maxmapy;j++)
        {
        	// Each cell is recoloured at random, and the chance per cell falls as colors grows.
        	if (Mel.rand(0, cstate.colors)==0)
        	{
        		Stone s = cstate.getFromMap(i, j);
        		
        		if (s.stone !=null)
        		{
        			StoneType type = s.type;
        			if (cstate.darkblue)
        			stonecontroller.applyColor(StoneType.getNormal(cstate.colors-2), s, delay,true);
        			else
        			if (cstate.darkpink)
            			stonecontroller.applyColor(StoneType.getNormal(cstate.colors-2), s, delay,true);
        			else      
            			stonecontroller.applyColor(StoneType.getNormal(cstate.colors-1), s, delay,true);
        			
        			
            	        // Only stones whose type actually changed get a bottle hop. Each hop adds
            	        // 21 to both delays, and its moves total 20, so hops never overlap.
            	        if (type!=s.type)
            	        {
	        			  bottle.addDelayed(delay-15,Actions.moveTo(s.stone.getX(), s.stone.getCenterY(), 10),
	        					  Actions.moveTo(s.stone.getX()-5, s.stone.getY()-5, 5),
		                    		 Actions.moveTo(s.stone.getX()+5, s.stone.getY()+5, 5));
	        			  
        	        	delay+=21;
        	        	stonecontroller.delay+=21;
            	        
            	        }
        		}
        	}
        }
     
        
        // The bottle fades out 20 before the final delay, then returns to the pool.
        bottle.addSequence(Actions.delay(delay-20),
              Actions.alpha(0, 30),
     		 MaActions.returnToPool(poolOfImages, bottle),
     		    Actions.removeActor()
      );
    }
}
