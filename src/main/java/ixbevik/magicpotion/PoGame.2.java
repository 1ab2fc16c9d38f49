package ixbevik.magicpotion;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import ixbevik.lib.MaActions;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Animage;
import ixbevik.lib.simple.MaAnims;
import ixbevik.libese.App;
import ixbevik.newton.NeAnimated;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneSound;

public class PoGame extends StoneGame {
	Animage witch;

	@Override
	public void hideStartLevel(boolean effect){
		super.hideStartLevel(effect);
		if(effect){
			for(int i=0; i<3; i++){
				stars[i].hide();
				MaAnims.ScalePulseHide.once(stars[i],100);
			};
			// Detach first so the re-insert below moves these groups rather than leaving them at
			// their old index.
			if(grLevel!=null) grLevel.remove();
			if(grShadows!=null) grShadows.remove();
			if(grBlinks!=null) grBlinks.remove();
			if(grGrid!=null) grGrid.remove();
			// Each insert goes to index 0, so the last one added is drawn furthest back: grGrid,
			// then grShadows, grLevel and grBlinks, all behind the rest of group 0.
			groups.get(0).addActorAt(0,grBlinks);
			groups.get(0).addActorAt(0,grLevel);
			groups.get(0).addActorAt(0,grShadows);
			groups.get(0).addActorAt(0,grGrid);
		}
	}
	@Override
	public void hideDialogs(){
		super.hideDialogs();
		// Clear the field so a later animation call does not reuse a removed actor.
		if( witch != null ) { witch.remove(); witch = null; };
	}

	@Override
	public void actionAnimateText(MaText txt){
		if(txt==null) return;
		witch = drawWitch( txt.getParent(), App.px-1000, txt.getY(), false );
		if(witch==null) return;

		// Continue only when all six bonus elements exist. They are hidden below until their own
		// sequences fade them in.
		if(getSpecial("_starbonus1")==null || getSpecial("_starbonus2")==null || getSpecial("_starbonus3")==null ) return;
		if(getSpecial("_starbonuscoin1")==null || getSpecial("_starbonuscoin2")==null || getSpecial("_starbonuscoin3")==null) return;

		specialText("_starbonus1").getColor().a = 0;
		specialImage("_starbonuscoin1").getColor().a = 0;
		specialText("_starbonus2").getColor().a = 0;
		specialImage("_starbonuscoin2").getColor().a = 0;
		specialText("_starbonus3").getColor().a = 0;
		specialImage("_starbonuscoin3").getColor().a = 0;

		// Running start time for each step. With 3 stars it goes 0, 125, 200, 275, and the star
		// sounds play at 65, 140 and 215. With 0 stars it ends at 110.
		int duration = 0;
		if(cstate.stars<=0){
			MaImage star = specialImage("_finishstar1");
			if(star==null){
				return;
			}
			witch.addSequence( moveTo(star.getX()-200,star.getY()-100,50), MaActions.swapAnimation("star0",false) );
			duration=110;
			play(StoneSound.NoStars,50);
		}
		if(cstate.stars>=1){
			MaImage star = specialImage("_finishstar0");
			// An early return here leaves txt at its current alpha, because it is only zeroed
			// further down.
			if(star==null){
				return;
			}
			// The first star swaps to its filled image at duration+90 (90 with no earlier step),
			// so it changes after the witch arrives at 50.
			star.addSequence( delay(duration+50+40), MaActions.swapRegion( getRegion("normalstar") ) );

			witch.addSequence( delay(duration), moveTo(star.getX()-200-50,star.getY()-70,50), MaActions.swapAnimation("fly",false), MaActions.swapAnimation("spell",false) );
			duration+=125;
			play(StoneSound.Star1,duration-60);

			// Bonus labels appear on the last starDifference stars. A difference of 1 shows only
			// the third, and 3 shows all three.
			if(cstate.starDifference>=3){
				specialText("_starbonus1").addSequence( alpha(0), delay(duration+10), alpha(1f,10f), alpha(0f,50f) );
				specialText("_starbonus1").addSequence( delay(duration+10), moveBy(0,100,60) );

				specialImage("_starbonuscoin1").addSequence( alpha(0), delay(duration+10), alpha(1f,10f), alpha(0f,50f) );
				specialImage("_starbonuscoin1").addSequence( delay(duration+10), moveBy(0,100,60) );
			}
		}
		if(cstate.stars>=2){
			MaImage star = specialImage("_finishstar1");
			if(star==null){
				return;
			}
			star.addSequence( delay(duration+10+40), MaActions.swapRegion( getRegion("normalstar") ) );

			witch.addSequence( delay(duration), moveTo(star.getX()-200-50,star.getY()-70,10), MaActions.swapAnimation("fly",false), MaActions.swapAnimation("spell",false) );
			duration+=75;
			play(StoneSound.Star2,duration-60);

			if(cstate.starDifference>=2){
				specialText("_starbonus2").addSequence( alpha(0), delay(duration+10), alpha(1f,10f), alpha(0f,50f) );
				specialText("_starbonus2").addSequence( delay(duration+10), moveBy(0,100,60) );

				specialImage("_starbonuscoin2").addSequence( alpha(0), delay(duration+10), alpha(1f,10f), alpha(0f,50f) );
				specialImage("_starbonuscoin2").addSequence( delay(duration+10), moveBy(0,100,60) );
			}
		}
		if(cstate.stars>=3){
			MaImage star = specialImage("_finishstar2");
			if(star==null){
				return;
			}
			star.addSequence( delay(duration+10+40), MaActions.swapRegion( getRegion("normalstar") ) );

			witch.addSequence( delay(duration), moveTo(star.getX()-200-50,star.getY()-70,10), MaActions.swapAnimation("fly",false), MaActions.swapAnimation("spell",false) );
			duration+=75;
			play(StoneSound.Star3,duration-60);

			if(cstate.starDifference>=1){
				specialText("_starbonus3").addSequence( alpha(0), delay(duration+10), alpha(1f,10f), alpha(0f,50f) );
				specialText("_starbonus3").addSequence( delay(duration+10), moveBy(0,100,60) );

				specialImage("_starbonuscoin3").addSequence( alpha(0), delay(duration+10), alpha(1f,10f), alpha(0f,50f) );
				specialImage("_starbonuscoin3").addSequence( delay(duration+10), moveBy(0,100,60) );
			}
		}

		witch.addSequence( delay(duration), MaActions.swapAnimation("fly",true), moveTo(App.width+1000,witch.getY(),65) );

		if(txt ==null ) return;
		txt.label.getColor().a = 0;
		// The result text starts fading in 40 units before the witch leaves. With 3 stars that is
		// at 235.
		duration-=40;
		txt.addSequenceToLabel( delay(duration),alpha(1, 30));
		MaText ratio = specialText("_coinratio");
		if(ratio!=null){
			ratio.label.hide();
			ratio.addSequenceToLabel( delay(60), alpha(1, 30));
		}
		if(aniitem!=null){
			aniitem.hide();
			aniitem.addSequence( delay(60), alpha(1, 30));
		}
	}

	@Override
	public void actionAnimateTextBonus(MaText txt){

		if(txt ==null ) return;

		// The witch starts past the right edge and is flipped so it flies leftward and exits at
		// App.px-1000.
		witch = drawWitch( txt.getParent(), App.width+1000, txt.getY(), true );
		if(witch==null) return;

		// The happy animations play when at least 5% of goalmax was reached. For example, goalmax
		// 200 needs goaltotal of at least 10.
		if(cstate.goaltotal>=cstate.goalmax*0.05f ){
			witch.addSequence(  moveTo(App.width/2f-witch.getWidth()/2+250,witch.getY(),50), MaActions.swapAnimation("spell",false), delay(100), MaActions.swapAnimation("fly",true), moveTo(App.px-1000,witch.getY(),65) );
		}else{
			witch.addSequence(  moveTo(App.width/2f-witch.getWidth()/2+250,witch.getY(),50), MaActions.swapAnimation("spellunhappy",false), delay(100), MaActions.swapAnimation("flyunhappy",true), moveTo(App.px-1000,witch.getY(),65) );
		}

		txt.label.getColor().a = 0;
		txt.addSequenceToLabel( delay(180),alpha(1, 30));
		MaText ratio = specialText("_coinratio");
		if(ratio!=null){
			ratio.label.hide();
			ratio.addSequenceToLabel( delay(60), alpha(1, 30));
		}
		if(aniitem!=null){
			aniitem.hide();
			aniitem.addSequence( delay(60), alpha(1, 30));
		}
	}
	public Animage drawWitch(Group g, float x, float y, boolean hackFly){
		if(g==null) return null;
        Animage elem = (Animage)addElement( g, new Animage(), "witch", (int)x, (int)y, false );
        elem.setRotation(0);
        elem.setOriginCenter();

        elem.animated = new NeAnimated(elem, getAnimationAtlas("witch"), "witch");
        elem.animated.animScale = 1;
		if(hackFly) elem.animated.skeleton.setFlipX(true);

        elem.animated.pushAnimation("fly",false,true);

		// hat index stored in the preferences selects the hat attachment
		int hat = Gdx.app.getPreferences(App.prefix + "prefs").getInteger("shsh", 0);
		// If the saved hat index has no matching attachment, the default hat stays and the error
		// is only logged.
		try{
			elem.animated.skeleton.setAttachment("witch-hat", getHatName(hat) );
		}catch(Exception e){
			e.printStackTrace();
		}
        return elem;
	}
}
