package ixbevik.magicpotion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaActions;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Animage;
import ixbevik.lib.simple.MaAnims;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.MaSystem;
import ixbevik.libese.Mel;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeAnimated;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneParalax;
import ixbevik.stoneheart.StoneScoreType;

public class PoGame extends StoneGame 
{
 
	public void dailyReward(int day)
	{
		// -1 means there is no reward to give today.
		if (day==-1) return;
		int bonus = -1;
		

		     if (day==1) bonus = 1;
		else if (day==2) bonus = 2;
		else if (day==3) bonus = 3;
		else if (day==4) bonus = 4;
		else if (day==5) bonus = 5;
		else if (day==6) bonus = 10;
		else if (day%7==0) 
					{
			           // Every multiple of 7, and also day 0, gives a bonus level instead of
			           // coins. Later days that are not multiples of 7 give 10 coins; for example,
			           // day 14 gives a bonus level and day 9 gives 10 coins.
			           cstate.bonuses++;
					   cstate.savePersistent(this);
					   bonus = -1;
					}

		else if (day<7) bonus = 1;
		else bonus = 10;
		
		// The day counter, date and coins are saved before any UI work. This way the reward is
		// kept even when the information text is missing and the method returns early.
		cstate.daynr++;
		cstate.updateGameDate(this);
		
		if (bonus>0) cstate.coins+=bonus;

					   
			cstate.savePersistent(this);
			
			
			 MaText b = specialText("_information");
			 if (b==null) return;
			 b.addSequence(Actions.alpha(1,10));
			 
			 if (bonus<0)
			    b.setText("Day "+day+" reward: +1 bonus level!");
			 else
				b.setText("Day "+day+" reward: +"+ bonus+" coins!"); 
			 	     
			 	Animage ghost = (Animage)addElement(grLevel, new Animage(),"ghost", (int)App.px-300, (int)(b.getY()), false);
				ghost.setRotation(0);
				ghost.setOriginCenter();
				ghost.animated = new NeAnimated(ghost, getAnimationAtlas("ghost"), "ghost");
				ghost.animated.animScale=1f;
				ghost.animated.pushAnimation("idle", false, true);
			    curIntGroup.addActor(ghost);	
			    
			    
			    
			    // A missing attachment is only logged, so the ghost animation and the text still
			    // play.
			    try
			    {

				if (bonus>=0)
					ghost.animated.skeleton.setAttachment("coin"   , "coin"+bonus);
				else
					ghost.animated.skeleton.setAttachment("coin"   , "chestgoal-full");
			    }
			    catch (Exception e)
			    {
			    	e.printStackTrace();
			    	
			    	Logg.debug("BIG BIG BIG BIG PROBLEM !!!!");
			    }
			    
				b.addSequenceToLabel(Actions.alpha(0,0),Actions.alpha(1,10),Actions.delay(360),Actions.alpha(0,10));
				// The displayed coin count changes only after the delay, while the ghost is still
				// on screen.
				specialText("_coincount").addSequence(Actions.delay(240),NeActions.changeText(cstate.coins+""));
				 
				 ghost.addSequence(Actions.moveTo(App.width/2f, ghost.getY(),120),MaActions.swapAnimation("idledrop", false),Actions.delay(90),Actions.alpha(0,10),Actions.removeActor() );
				 
	
	}	
	
	PoCauldron cauldron;
	
	PoMaker maker;

	public void animate(Actor l , String what)
	{
		if (what.equals("animate-linestar"))
		{
		  if (l instanceof MaImage)
		  {
			  MaImage m = (MaImage)l;
			  
        	  m.clearActions();
        	  m.getColor().a=0;
        	  
        	  // The cycle is p/20 + 75 + (1280-p)/20 = 139 for every star, so only the phase
        	  // follows x. For example, x=640 waits 32 before the flash and 32 after it.
        	  float p = (((float)m.getX()) % 1280);
        	  
        	  m.addAction(Actions.forever(Actions.sequence(Actions.delay(p/20),
        			             Actions.alpha(1, 10),Actions.alpha(0.2f, 25),Actions.alpha(0, 40),
        			             Actions.delay((1280-p)/20) ))); 
		  }
		}
		else if (what.equals("animate-line"))
		{
			  if (l instanceof MaImage)
			  {
				  MaImage m = (MaImage)l;
				  
				  
	        	  m.clearActions();
	        	  m.getColor().a=0.25f;
	        	  MaAnims.AlphaPulse.delayed(m, Mel.rand(0,100), true);

			  }
		}
		else if (what.equals("animate-rotate"))
		{
	        	  l.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(-360,180)))); 
		}
		else if (what.equals("animate-hang"))
		{
	        	  // Putting the origin at the top edge makes the rotation swing from the top.
	        	  l.setOriginY(l.getHeight());
	        	  l.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f,20),Actions.moveBy(0.95f,0.95f,10)))) ;    	  
	        	  l.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-10,180),Actions.rotateTo(0,180),Actions.rotateTo(10,180),Actions.rotateTo(0,180)) )) ;    	  
		}
		else if (what.equals("animate-sway"))
		{
			// Putting the origin at the bottom edge makes the image sway around its base.
			l.setOriginY(0);
            l.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-10,180),Actions.rotateTo(0,180),Actions.rotateTo(10,180),Actions.rotateTo(0,180)) )) ;    	  
		}
		else if (what.equals("animate-bounce"))
		{
			  l.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f,25),
					                                        Actions.scaleTo(1.05f, 1.05f,75,Interpolation.bounceOut),
					                                        Actions.scaleTo(1f, 1f,25),
					                                        Actions.delay(20)
					                                        ))) ;
		}
		else if (what.equals("animate-smallbounce"))
		{
			  l.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.90f, 0.96f,50),
					                                        Actions.scaleTo(1.1f, 1.1f,150,Interpolation.bounceOut),
					                                        Actions.scaleTo(1f, 1f,50),
					                                        Actions.delay(20)
					                                        ))) ;
		}
	}	
	
	public int getCurrentHat()
	{
		Preferences prefs = Gdx.app.getPreferences(App.prefix+"prefs");
		// The selected hat is stored under "shsh" and defaults to 0.
		int shsh = prefs.getInteger("shsh",0);
		
		return shsh;
		
		
	}
	private void selectHat(int value) {
	
		int price = getHatPrice(value);
		Logg.list("HATPRICE",price,cstate.coins);
		
		Preferences prefs = Gdx.app.getPreferences(App.prefix+"prefs");
		
		// A price of 0 or less selects the hat for free. Otherwise the coins are deducted and
		// saved before the hat is marked as bought under "h"+value.
		if (price>0) 
		{
			// When the player cannot afford the hat, the selection is left unchanged.
			if (price>cstate.coins) {
				specialText("_notenoughcoins0").finishandhide();
				specialText("_notenoughcoins0").addSequence(Actions.alpha(1, 10),Actions.delay(120),Actions.alpha(0, 10));
				App.playSound("bzz.ogg");
				return;
			}	else
			{	
				cstate.coins-=price;
				cstate.savePersistent(this);
				prefs.putInteger("h"+value, -7);
				App.playSound("coin.ogg");
				App.playSound("coin6.ogg");
			}
		}
		
		// This single flush writes both the purchase mark and the selection.
		prefs.putInteger("shsh", value);
		prefs.flush();
		// The hats screen is reopened to show the new selection.
		openScreen("hats");
	}
	public void action(Object obj,String action, int what)
	{
		// The base class handles every action first. The chain below only adds the game-specific
		// ones, and the first prefix that matches wins.
		super.action(obj, action,what);
		
		if (action.startsWith("watchvideo10"))
		{
			app.order("ads:video10");
		}
		else
		if (action.startsWith("soundtrack"))
		{
			app.openUrl("https://soundtrack.example/music");
			unTouch();
		}
		else
		if (action.startsWith("reward10"))
		 {
		    cstate.coins+=10l;
		    cstate.savePersistent(this);
			App.playSound("coin.ogg");
			updateCoins();
		  }
		else
		if (action.startsWith("hideifpremium"))
		{
			if (App.premium) ((Actor)obj).getColor().a = 0;
		}
		else
		if (action.startsWith("hideiftv"))
		{
			if (App.isSystem(MaSystem.TV)) ((Actor)obj).getColor().a = 0;
		}
		else
		if (action.startsWith("hat"))
		 {
		      // The text after "hat" is parsed as the hat number; for example, "hat3" selects hat
		      // 3.
		      selectHat(Mel.getInt(action.substring(3)));
		     
		  }
		else
		if (action.startsWith("moveright"))
			{
			    if (cauldron!=null) cauldron.moveRight();
	
			}
		else
		if (action.startsWith("moveleft"))
			{
			if (cauldron!=null) cauldron.moveLeft();
			}
		else
		if (action.startsWith("cauldron-"))
		{
			if (cauldron!=null) cauldron.action(action,obj);
		}
		else
		if (action.startsWith("maker-"))
		{
			if (maker!=null) maker.action(action,obj);
		}

        else	
		if (action.startsWith("loaded:cauldron"))
		   {
			   if (cauldron!=null) cauldron.loaded();
		   }
		else	   
		if (action.startsWith("loaded:editor"))
			{
				maker.loaded();
			}
		else
		if (action.startsWith("opt-"))
		{
			
			options.action(action);
			
		}
		else
		if (action.equals("map-lockx")) levelmap.lockx=true;
		else
		if (action.equals("map-locky")) levelmap.locky=true;	
		else
		if (action.equals("maptoleft")) levelmap.moveMapBy(-10000, 0);
		else
		if (action.equals("maptoright")) levelmap.moveMapBy(10000, 0);
		else
		if (action.equals("map-1")) openScreen("map-forest");
		else
		if (action.equals("map-2")) openScreen("map-desert");
		else
		if (action.equals("map-3")) openScreen("map-lava");
		else
		if (action.equals("map-4")) openScreen("map-ice");
		else
		if (action.equals("map-5")) openScreen("map-wood");
		else
		if (action.equals("map-6")) openScreen("map-mountains");
		else
		if (action.equals("map-7")) openScreen("map-haunted");
		else
		if (action.equals("map-8")) openScreen("map-mushrooms");
		else
		if (action.equals("map-9")) openScreen("map-beach");
		else
		if (action.equals("map-a")||(action.equals("map-10"))) openScreen("map-cave");
		else
		if (action.equals("map-b")||(action.equals("map-11"))) openScreen("map-jungle");
		else
		if (action.equals("map-c")||(action.equals("map-12"))) openScreen("map-hills");
		else
		if (action.equals("map-d")||(action.equals("map-13"))) openScreen("map-canyon");
		else
		if (action.equals("map-e")||(action.equals("map-14"))) openScreen("map-autumn");
		else
		if (action.equals("paralax-top")) 
			{
			 StoneParalax p = new StoneParalax((Actor)obj,1.25f,0);
			 paralaxed.add(p);
			}
  		else
		if (action.equals("animatevapor"))
		{
			if (obj instanceof MaImage) 
			 {
			   MaImage m = (MaImage)obj;
			   m.clearActions();
			   MaAnims.ScalePulse.forever(m);
			  }
		}
		else
  		if (action.equals("paralax1")) 
		{
			if (obj instanceof MaImage) 
			 {
			   MaImage m = (MaImage)obj;
			   m.clearActions();
			   // The image scrolls left by its own width over width*3 time, then jumps back at
			   // once. The start position is captured once when this runs.
			   m.addAction(Actions.forever(Actions.sequence(Actions.moveTo(m.getX()-m.getWidth(), m.getY(),(int)m.getWidth()*3),Actions.moveTo(m.getX(), m.getY()))));
			   
			  }
		}
		else
  		if (action.equals("paralax2")) 
		{
			if (obj instanceof MaImage) 
			 {
			   MaImage m = (MaImage)obj;
			   m.clearActions();
			   m.addAction(Actions.forever(Actions.sequence(Actions.moveTo(m.getX()-m.getWidth(), m.getY(),(int)m.getWidth()*3),Actions.moveTo(m.getX(), m.getY()))));
			   
			  }
		}
		else
		  if (action.equals("blinkingstar")) 
			{
				if (obj instanceof MaImage) 
				 {
				   MaImage m = (MaImage)obj;
	        	   m.clearActions();
	        	   m.getColor().a=1;
	        	   MaAnims.AlphaPulse.delayed(m, Mel.rand(0,100), true);
	        	   
	        	  }
			}
		  else
		  if (action.startsWith("animate-")) 
			{
				animate((Actor)obj, action);
	        	   
	        	  }
		  else
		  	if (action.equals("magiclight")) 
		  		{
			    	   if(obj instanceof MaInImage)
			        	{
			        	  MaInImage m = (MaInImage)obj;
			        	  m.additive = true;
			        	  m.clearActions();
			        	  m.getColor().a=0;
			        	  
			        	  // phase offset (0..100) taken from the horizontal position, so lights flash in a sweep
			        	  float p = (820-((float)m.getX()/2)+130); 
			        	  // Every light's cycle adds up to 155 whatever p is: c + (10+c) + (15+c)
			        	  // + 30 + p with c = (100-p)/3. So lights stay in step and differ only in
			        	  // phase. For example, x=0 gives p=950*100/790 % 100 ≈ 20.3, and x=320
			        	  // gives p=0. For x above 1900, p goes negative because Java % keeps the
			        	  // sign.
			        	  p = ((p*100f)/790f) % 100;
			  
			        	  float c = (100-p)/3;
			        	  m.addAction(Actions.forever(Actions.sequence(Actions.delay(c),
			        			                                   Actions.alpha(0.3f,10+c),
			        			                                   Actions.alpha(0.2f,15+c),
			        			                                   Actions.alpha(0.0f,30),
			        			                   Actions.delay(p))));
			        	  
			        	    
			      }
		  		}
			else
			if (action.equals("magicstar")) 
			{
		    	   if(obj instanceof MaImage)
		        	{
		        	  MaImage m = (MaImage)obj;
		        	  m.clearActions();
		        	  m.getColor().a=0;
		        	  
		        	  float p = (820-((float)m.getX()/2)+130); 
		        	  // The cycle is (100-p) + 55 + p = 155 for every star, so only the phase
		        	  // depends on x.
		        	  p = ((p*100f)/790f) % 100;
		        	  m.addAction(Actions.forever(Actions.sequence(Actions.delay(100-p),Actions.alpha(1,10),Actions.alpha(0.2f,15),Actions.alpha(0.0f,30),Actions.delay(p))));  
		        	    
		        	}
			}
			else
			if (action.equals("magicstarh")) 
			{
		    	   if(obj instanceof MaImage)
		        	{
		        	  MaImage m = (MaImage)obj;
		        	  m.clearActions();
		        	  m.getColor().a=0;
		        	  
		        	  // This is the vertical variant: the phase comes from y, so stars flash in a
		        	  // sweep from top to bottom.
		        	  float p = (660-((float)m.getY())+130); 
		        	  p = ((p*100f)/790f) % 100;
		        	  m.addAction(Actions.forever(Actions.sequence(Actions.delay(100-p),Actions.alpha(1,10),Actions.alpha(0.2f,15),Actions.alpha(0.0f,30),Actions.delay(p))));  
		        	    
		        	}
			}
			else  
			if (action.equals("magicstar2")) 
			{
		    	   if(obj instanceof MaImage)
		        	{
		        	  MaImage m = (MaImage)obj;
		        	  m.clearActions();
		        	  m.getColor().a=0;
		        	  
		        	  float p = (820-((float)m.getX())+330); 
		        	  // The +66 shifts the whole sweep. For example, x=0 gives 1150*100/1150 + 66
		        	  // = 166, so p=66. The cycle is still 155.
		        	  p = (((p*100f)/1150f)+66) % 100;
		        	  m.addAction(Actions.forever(Actions.sequence(Actions.delay(  p),Actions.alpha(1,10),Actions.alpha(0.2f,15),Actions.alpha(0.0f,30),Actions.delay(100-p))));  
		        	    
		        	}
			}
	
	}
	
    
	TextureRegion backTextureRegion;
	
	public TextureRegion getBackRegion(boolean portrait,int nr)
	{
		if (portrait)
		{
		  // Once backName is set, later calls return the cached region no matter what portrait or
		  // nr are. backName has to be cleared before another background can load.
		  if (backName==null)
		  {
			backName = "back"+nr+"v.jpg";
		    loadTexture(backName);
		    while(!manager.update()) manager.finishLoading();
			finishLoadingTextures();
			backTextureRegion = new TextureRegion(textures.get(backName)); 
		  }
		  return backTextureRegion;
		} else
		{
			  if (backName==null)
			  {
				backName = "back"+nr+"h.jpg";
			    loadTexture(backName);
			    while(!manager.update()) manager.finishLoading();
			    finishLoadingTextures();
				backTextureRegion = new TextureRegion(textures.get(backName));  
			  }
			  return backTextureRegion;
		}
	}

	float backgroundalpha;
	int back;
	String backName;
	public void storeUpdate() 
	{	
		app.order("billing:store");
		// Coins are only granted when the store reports an update and a consumed item. Item ids
		// that are not recognised are ignored.
		if (app.getIAnswer()==1)
			{	
				app.order("billing:wasUpdated");
				
				app.order("billing:consume");
				if (app.getIAnswer()==1)
					{	
					String item = app.getSAnswer();
					
					if (item!=null)
					{
						if (item.equals("coins0"))
						    {
								cstate.coins+=2000;
								// bought keeps the running total of purchased coins, separate from
								// the current balance.
								cstate.bought+=2000;
								cstate.savePersistent(this);
							}
						else
						if (item.equals("coins1"))
					    {
							cstate.coins+=20000;
							cstate.bought+=20000;
							cstate.savePersistent(this);
						}
						else
						if (item.equals("coins2"))
					    {
							// This adds 22000 coins.
							cstate.coins+=200*110;
							cstate.bought+=200*110;
							cstate.savePersistent(this);
						}
					}
						
				}
			}
	}
	 
	public void drawBackground(String what,boolean updown, float alpha)
	{
		if (what.equals("level"))
		{
		       // The portrait image is used whenever the screen is taller than it is wide.
		       if (App.width<App.height)
		       	   drawBackgroundFill(getBackRegion(true,back), alpha);
		       else
		       	   drawBackgroundFill(getBackRegion(false,back), alpha);
		}
		else
		{
			drawBackground(getRegion("back"),true,alpha);
		}
	}
	public void drawBackground()
	{
		// cross-fade from the previous screen's background to the current one
		if ((backgroundalpha!=1)&&(!roundprevious.equals(round)))
		{
			
			drawBackground(roundprevious,true,1);
			drawBackground(round, true, backgroundalpha);
			
			backgroundalpha+=0.025f;
			if (backgroundalpha>1) backgroundalpha=1;
		}
		else
		{
			drawBackground(round,true,1);			
		}
		
	}
	
	int lastLine;
	public void exitLevel()
	{
		     // Each world covers a range of levels: 30 levels up to 180, then 60 per world. For
		     // example, level 200 maps to map-haunted. Anything that is not a level in episode 'l'
		     // goes to episode select through the deferred to-do queue.
		     if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=30)) openScreen("map-forest");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=60)) openScreen("map-desert");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=90)) openScreen("map-lava");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=120)) openScreen("map-ice");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=150)) openScreen("map-wood");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=180)) openScreen("map-mountains");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=240)) openScreen("map-haunted");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=300)) openScreen("map-mushrooms");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=360)) openScreen("map-beach");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=420)) openScreen("map-cave");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=480)) openScreen("map-jungle");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=540)) openScreen("map-hills");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=600)) openScreen("map-canyon");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=660)) openScreen("map-autumn");
		else if ((round.startsWith("level"))&&(state.episode=='l')&&(state.level<=720)) openScreen("map-next");
		else
		addToDo("screen-selectepisode");
		
			
		 
	}
	public void back()
	{
		// When options.visible() is true, back goes up the screen hierarchy. Otherwise it leaves
		// the store or toggles the options.
		if (options.visible())
		{
			if (round.startsWith("level")) showTryExitingLevel(); else
			if (round.startsWith("map"))
			             {
				           openScreen("selectepisode");
			             }
			else if ((round.startsWith("hats")))
			{
				openScreen("selectepisode");	
			}
			else if ((round.startsWith("help")))
			{
				openScreen("selectepisode");
			}
			else
			if (round.startsWith("cauldron")) {
			                                    openScreen("selectepisode");
			                                    
			}
			else
			if (round.startsWith("selectepisode"))
			   {
				  openScreen("mainscreen");
			   }
			else
			if (round.startsWith("store"))
			{
				  openScreen(roundprevious);
			}
			else super.back();
		}
		else
		{
			if ((round.startsWith("store")))
			{
			  // From the store, back reopens the current level if the store was opened from one.
			  if (roundprevious.equals("level"))
			  {
				  openLevel(state.episode,state.level);
			  } else
			      openScreen("selectepisode");
			}
			else
			  options.toggleOptions();
		}
	}
	public void registerMove()
	{
		super.registerMove();
		// After each move the line-clear sound sequence starts over from its first sound.
		lastLine=0;
	}
	
	public void play(StoneScoreType what,int time, float volume)
	{
		
		String snd = "blip2.ogg";
		
		switch (what)
		{
		  case SingleAcorn:
			  snd = "coin4.ogg";
			  break;
			  
		  case FrogAttack:
			  snd = "star.ogg";
			  break;
			  
		  case ColorBomb:
		  case ColorBombHorizontal:
		  case ColorBombVertical:
		  case ColorBombRune:
			  snd = "win5small.ogg";
			  break;
			  
		  case FourSquare:
		  case NineSquare:
		  case Cross:
		  case RuneShaped:
		  case RuneShapedColor:
		  case RuneShapedDouble:
	          snd = "dicebreak4.ogg";
			  break;		  
		  case Square:
	          snd = "dicebreak3.ogg";
			  break;
			  
		  case Runed:
	          snd = "diceclick3.ogg";
			  break;
			  
		  // There is no break here, so the reduced 0.7 volume carries into the shared win4small
		  // case below.
		  case SuperPinated:
			  volume=0.7f;
		  case RandomPinatas:
		  case Screen:
          snd = "win4small.ogg";
		  break;
		  
		  case Horizontal:
	          snd = "diceclick7.ogg";
			  break;
			  
		  case Vertical:
	          snd = "diceclick6.ogg";
			  break;
			  
		  case LineHColor:
			  case LineHFull:
			  case LineVColor:
			  case LineVFull:
					   
					   // cycles through the line sounds on consecutive lines
					   snd = "shl.ogg";
					   
					   // Starting from lastLine 0, the sounds go blip3, blip3g, shl, blip3c. At 4
					   // the else resets the counter to 0 and keeps shl, and the increment makes
					   // it 1. After the first pass the cycle is blip3g, shl, blip3c, shl.
					   if (lastLine==0) snd = "blip3.ogg";  else
					   if (lastLine==1) snd = "blip3g.ogg"; else
					   if (lastLine==2) snd = "shl.ogg"; else
					   if (lastLine==3) snd = "blip3c.ogg"; else
					    lastLine = 0;
					   lastLine++;
					   
					  break;
		   // LineHBlue and LineHPink fall through on purpose: they set blip7 and then pick up the
		   // 0.5 volume below. LineVBlue and LineVPink keep the default blip2 sound at 0.5 volume.
		   case LineHBlue:
		   case LineHPink:
			   snd = "blip7.ogg";
		 case LineVBlue:
		 case LineVPink:
			 volume=0.5f;
		  break;
		 default:
			 snd = "";
			 break;
		}
		
		// An empty name means no sound for this score type.
		if (snd.equals("")) return;
		
            if (time==0)
            {
             App.playSound(snd, volume);
            }
            else
                {
                		// Delayed sounds are queued on the level group when it exists, and on the
                		// stage root otherwise.
                		if (grLevel!=null)grLevel.addAction(Actions.sequence(Actions.delay(time),MaActions.playSound(snd, volume)));
                	           else
                	           	   stage.getRoot().addAction(Actions.sequence(Actions.delay(time),MaActions.playSound(snd, volume))); 
                }
            
        
	}
	 
}
