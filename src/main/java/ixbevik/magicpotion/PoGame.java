package ixbevik.magicpotion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import java.util.HashMap;
import java.util.Iterator;
import ixbevik.lib.MaFileCache;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Animage;
import ixbevik.lib.simple.MaAnims;
import ixbevik.lib.simple.MsiLevelData;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.lib.tools.MaLevelMapEffect;
import ixbevik.libese.App;
import ixbevik.libese.Games;
import ixbevik.libese.Logg;
import ixbevik.libese.Mel;
import ixbevik.newton.NeAnimated;
import ixbevik.stoneheart.Stone;
import ixbevik.stoneheart.StoneController;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneLoader;
import ixbevik.stoneheart.StoneState;
import ixbevik.stoneheart.StoneType;

public class PoGame extends StoneGame {

    PoCauldron cauldron;
    PoMaker maker;
    Animage witch;

    final int HATCOUNT=39;

    final float magicstarspeed=100;
    final float magicstarx=820;
    final float magicstary=660;


    Array<MaImage> fishes=new Array<MaImage>();
    final float fishspeedMin=0.2f;
    final float fishspeedMax=1.5f;


    float witchlastX=0;
    int pearlwatchdog=0;


    String goalregion="flowergoal-empty";

    public int starscount=0;
    public int starscountlocal=0;
    public int allstars=0;

    float lastMapX=0;
    float backgroundalpha=1f;

    public PoGame(App app){
        super(app);

	    EPISODE_COUNT=12;
	    // 16*30 = 480.
	    LAST_LEVEL=16*30;

        App.game= Games.MagicPotion;

        stonecontroller=new StoneController(this);
        cstate=new StoneState();
        // The controller and state share one map, and state and cstate refer to the same
        // StoneState.
        map=cstate.map;
        stonecontroller.map=cstate.map;
        state=cstate;


        leveldata   =new MsiLevelData();
        Preferences Scores=Gdx.app.getPreferences(App.prefix + "pref");
        leveldata.gamecode=Scores.getString("slot","1");


        levelloader=new StoneLoader(this);


        loadAtlas("interface.atlas");
        loadAtlas("goal.atlas");
        loadAtlas("common.atlas");
        loadAtlas("paralax.atlas");

        loadAtlas("additional.atlas");

        loadFont("cantoro1.fnt");


        leveldata.color                 =new Color(1,1,1,1);
        leveldata.colorshadow           =null;
        leveldata.colorshadownotactive  =null;
        leveldata.colornotactive        =new Color(1,1,1,0.3f);
        leveldata.yshadow               =40f;
        leveldata.digits                =3;

	    levelmap.specialEffect= MaLevelMapEffect.None;

        // Statuses below -1 are raised to -1 for these levels. Any stored value of -1 or above is
        // left alone.
        if (leveldata.loadLevelStatus('l',1)<0) leveldata.saveLevelStatus('l',1,-1);
        if (leveldata.loadLevelStatus('l',2)<0) leveldata.saveLevelStatus('l',2,-1);
        if (leveldata.loadLevelStatus('l',3)<0) leveldata.saveLevelStatus('l',3,-1);
        if (leveldata.loadLevelStatus('l',4)<0) leveldata.saveLevelStatus('l',4,-1);
        if (leveldata.loadLevelStatus('l',5)<0) leveldata.saveLevelStatus('l',5,-1);
        if (leveldata.loadLevelStatus('l',6)<0) leveldata.saveLevelStatus('l',6,-1);

        if (leveldata.loadLevelStatus('l',31)<0) leveldata.saveLevelStatus('l',31,-1);
        if (leveldata.loadLevelStatus('l',61)<0) leveldata.saveLevelStatus('l',61,-1);

        MaFileCache.load("potions.data");
        // The locale file is loaded after the base data file.
        MaFileCache.load("potions.data."+App.locale);


        App.setDontDuplicateSounds();
    }


    public void reloadScreen(){
        viewMatrix.setToOrtho2D( 0, 0, App.width, App.height);
        spriteBatch.setProjectionMatrix(viewMatrix);
        spriteBatch.setTransformMatrix(transformMatrix);

        // The old stage is disposed before being replaced. Each reload builds a fresh stage with
        // its own SpriteBatch and re-queues the current round's screen.
        stage.dispose();
        stage=new Stage(new ExtendViewport(App.width, App.height),new SpriteBatch());
        stage.getCamera().translate(App.px, App.py, 0);

        this.addToDo("screen-"+round);

    }


	@Override
	public void finishedLoading(){
		super.finishedLoading();

        // The shadow colours are reset after super.finishedLoading(), so any it applied do not
        // remain.
        leveldata.colorshadow=null;
        leveldata.colorshadownotactive=null;

        leveldata.addLevelType('l',gl("Level"),"L");

        leveldata.addLevelType('c',gl("Coin Level"),"C");
        leveldata.addLevelType('b',gl("Bonus"),"B");


        leveldata.setLevelRegions(
                getRegion("levellock"),
                getRegion("levellock-unlocked"),
                getRegion("level-3"),
                getRegion("level-2"),
                getRegion("level-1"),
                getRegion("level-0"),
                getRegion("level-open"),
                getRegion("level-closed")
        );

Logg.list("TEST - LOADING 1");
        // go to main screen
        openScreen("mainscreen");
Logg.list("TEST - LOADING 2");

        app.musicPlay("music/mp-theme.ogg");

    }


    @Override
    public void clearArrays(){
        super.clearArrays();

        if(paralaxed!=null){paralaxed.clear();}
    }

    public void fishRestart(MaImage tmp){
        // Speed is stored in the int field type as thousandths of a pixel per update. For example,
        // randF gives 0.2 to 1.5, which is stored as 200 to 1500; update() divides by 1000, so 750
        // moves the fish 0.75 px per update.
        tmp.type=(int)(1000*Mel.randF(fishspeedMin,fishspeedMax));
        // The new depth keeps the whole fish between the bottom edge App.py and the water line.
        tmp.setY(Mel.rand(App.py,cstate.waterlevelInPixels-tmp.getHeight()));

    }


    @Override
    public void update(long timeDiff,int evt){
        super.update(timeDiff,evt);

        // Sparks are spawned only on updates whose timeDiff is even.
        if (timeDiff%2==0){

            // magic sparks trailing the moving witch
            if( (witch!=null) && (witch.getParent()!=null)) {

                // A spark is only emitted when the witch has moved since the last spark check.
                // witchlastX is updated on every even update.
                if (witchlastX!=witch.getX()){
                    MaImage newmagic_aa= addElement(witch.getParent(),
                            poolOfSparks.getNext(),
                            "spark",
                            0,
                            witch.getY()+Mel.randF(-50,50),
                            false);


                    float scale=Mel.randF(1.5f,2.5f);

                    // When the skeleton is flipped the spark appears 340 px to the right,
                    // otherwise 200 px to the left, behind the direction of travel.
                    if(witch.animated.skeleton.getFlipX()){
                        newmagic_aa.setX(witch.getX()+340);
                    }else{
                        newmagic_aa.setX(witch.getX()-200);
                    }

                    // The spark side is 1.5 to 2.5 times 15, which is 22.5 to 37.5 px.
                    scale*=15f;
                    newmagic_aa.setWidth(scale);
                    newmagic_aa.setHeight(scale);
                    newmagic_aa.setOriginCenter();
                    newmagic_aa.getColor().a=1;

                    newmagic_aa.setRotation(Mel.rand(0, 360));

                    newmagic_aa.addForever(
                            Actions.scaleTo(1.05f, 1.05f, 16f),
                            Actions.scaleTo(0.95f, 0.95f, 16f));

                    newmagic_aa.addForever(
                            Actions.rotateBy(45f,16f));
                    newmagic_aa.addAction(
                            Actions.moveBy(0f,-260f,260f)
                    );
                    newmagic_aa.addForever(
                            Actions.alpha(0.8f,16f),
                            Actions.alpha(1f,16f)
                    );

                    MaAnims.Spark.remove(newmagic_aa, 160);
                }

                witchlastX=witch.getX();
            }

        }


	    Iterator petrol2= fishes.iterator();
	    while (petrol2.hasNext()){
		    MaImage tmp2= (MaImage) petrol2.next();
            // A fish above the water line sinks 1 px per update. The ±0.5 wobble alone would not
            // bring it back down.
            if (tmp2.getY()>cstate.waterlevelInPixels-tmp2.getHeight()){
                tmp2.setY(tmp2.getY()-1);
            }

            tmp2.setY(tmp2.getY()+Mel.randF(-0.5f,0.5f));


            if (tmp2.fx){
                tmp2.setX(tmp2.getX()+((float)tmp2.type/1000f));
            }
            else{
                tmp2.setX(tmp2.getX()-((float)tmp2.type/1000f));
            }
            // Once a fish is more than two of its widths past an edge, it turns round and gets a
            // new speed and depth.
            if (tmp2.getX()>App.width-App.px+tmp2.getWidth()*2){
                tmp2.fx=false;
                fishRestart(tmp2);
            }
            else if (tmp2.getX()<App.px-tmp2.getWidth()*2){
                tmp2.fx=true;
                fishRestart(tmp2);
            }


		}


    }


    /**
     * -100 matches no background index used below, so the first setBack call always takes effect,
     * including setBack(-1).
     */
    int back=-100;
    String backName=null;

    TextureRegion backTextureRegion=null;



    public void setBack(int newb){

        // The previous texture is unloaded only when the index really changes. Opening another
        // level with the same background keeps it loaded.
        if (back!=newb){
            // unload old back
            if ( (backName!=null) && (textures.containsKey(backName))){
                textures.remove(backName);
                manager.unload("gfx/"+backName);
                Logg.log("unloadingTEXTURE:",backName);
            }

            backName=null;
            back=newb;

        }
    }

    HashMap<Integer,TextureRegion> backregions=new HashMap<Integer,TextureRegion>();
    HashMap<Integer,TextureRegion> backregionsvertical=new HashMap<Integer,TextureRegion>();
    int lastLine=0;


    @Override
    public void afterOpeningLevel(){

        cstate.slowScore=false;

        // The ranges are 30 levels wide up to 180 and 60 wide after that. The indices are not in
        // level order: 91 to 120 use 4 and 121 to 150 use 3. Levels 421 to 540 share 10, while
        // later levels and any other episode use 7.
        if(state.episode=='c'){
            setBack(-1);
        }else if (  (state.episode=='l') && (state.level<=30)  ){
            setBack(0);
        }else if (  (state.episode=='l') && (state.level<=60)  ){
            setBack(1);
        }else if (  (state.episode=='l') && (state.level<=90)  ){
            setBack(2);
        }else if (  (state.episode=='l') && (state.level<=120)  ){
            setBack(4);
        }else if (  (state.episode=='l') && (state.level<=150)  ){
            setBack(3);
        }else if (  (state.episode=='l') && (state.level<=180)  ){
            setBack(5);
        }else if (  (state.episode=='l') && (state.level<=240)  ){
            setBack(6);
        }else if (  (state.episode=='l') && (state.level<=300)  ){
            setBack(7);
        }else if (  (state.episode=='l') && (state.level<=360)  ){
            setBack(8);
        }else if (  (state.episode=='l') && (state.level<=420)  ){
            setBack(9);
        }else if (  (state.episode=='l') && (state.level<=480)  ){
            setBack(10);
        }else if (  (state.episode=='l') && (state.level<=540)  ){
            setBack(10);
        }else{
            setBack(7);
        }

        super.afterOpeningLevel();

        // The list is rebuilt for each level so fish from the previous level stop being moved.
        fishes.clear();

        if (this.specialElements.containsKey("_levelnr"))
            ((MaText) this.specialElements.get("_levelnr")).setText(getLevelName(state.level,state.episode,true));


        // Only _fish0 to _fish9 are looked up. Index 0 of grGrid draws each fish under every other
        // grid actor.
        for (int i = 0; i <10 ; i++) {

            if (this.specialElements.containsKey("_fish"+i)){
                MaImage fish=  (MaImage)this.specialElements.get("_fish"+i);

                fish.remove();
                grGrid.addActorAt(0, fish);
                fishes.add(fish);
                fishRestart(fish);
            }

        }

        for (int i = 0; i < 3; i++) {
            // Every level must define _star1 to _star3, because each one is detached and moved
            // into grBlinks without a null check.
            stars[i] =(MaImage) this.specialElements.get("_star" + (i + 1));

            stars[i].remove();
            grBlinks.addActor(stars[i]);

            // The heatmap is used only when heatmap[0][0] is not -1. Otherwise a star with no
            // preset count (-1) falls back to random placement.
            if (  (cstate.starCount[i]==-1)  && (cstate.heatmap[0][0]!=-1) ){
                // place the star on the hottest droppable stone, with some jitter
                float heatMapJitter[][]=new float[9][9];
                for (int ix = 0; ix < 9; ix++) {
                    for (int iy = 0; iy < 9; iy++) {
                        // The jitter is below 0.9 and heatmap values are integers, so it only
                        // breaks ties between equally hot cells. It never lets a cell beat one
                        // with higher integer heat.
                        heatMapJitter[ix][iy] = cstate.heatmap[ix][iy] + 0.9f * (float)Math.random();
                    }
                }

                int runtX = -1;
                int runtY = -1;
                // The search starts at 0, so only droppable cells with positive jittered heat can
                // be chosen. If none qualifies, runtX and runtY stay -1.
                float macs = 0;
                for (int ix = 0; ix < 9; ix++) {
                    for (int iy = 0; iy < 9; iy++) {
                        if (heatMapJitter[ix][iy]  > macs) {
                            Stone s = cstate.getFromMap(ix, iy);
                            if ( (s!=null) && (s.type.isDroppable())) {
                                macs = heatMapJitter[ix][iy];
                                runtX = ix;
                                runtY = iy;
                            }
                        }
                    }
                }


                // The heat is capped at 9 before it becomes the star count. The count then drops
                // by 2, 1, 1 or 0 as the move budget grows, with a floor of 1. For example, heat 9
                // with 12 moves gives 8, and heat 2 with 5 moves gives 0, which is raised to 1.
                // Regions star-1 to star-9 must therefore exist.
                if (cstate.heatmap[runtX][runtY] > 9) {
                    cstate.heatmap[runtX][runtY] = 9;
                }

                if (cstate.moves < 10)
                    cstate.starCount[i] = cstate.heatmap[runtX][runtY] - 2;
                else if (cstate.moves < 15)
                    cstate.starCount[i] = cstate.heatmap[runtX][runtY] - 1;
                else if (cstate.moves < 25)
                    cstate.starCount[i] = cstate.heatmap[runtX][runtY] - 1;
                else
                    cstate.starCount[i] = cstate.heatmap[runtX][runtY];

                if (cstate.starCount[i] < 1) cstate.starCount[i] = 1;

                cstate.starY[i] = runtY;
                cstate.starX[i] = runtX;

                // cool down the chosen cell and halve its neighbours
                cstate.heatmap[runtX][runtY] = 0;
                for (int ix = 0; ix < 9; ix++) {
                    for (int iy = 0; iy < 9; iy++) {
                        if (cstate.heatmap[ix][iy] > 1) {
                            if ((ix == runtX) && ((iy == runtY - 1) || (iy == runtY + 1))) {
                                cstate.heatmap[ix][iy] = cstate.heatmap[ix][iy] / 2;
                            } else if (
                                    (
                                            (ix == runtX - 1) || (ix == runtX + 1))
                                            && ((iy == runtY - 1) || (iy == runtY + 1))
                                    )
                                cstate.heatmap[ix][iy] = cstate.heatmap[ix][iy] / 2;
                            else if (((ix == runtX - 1) || (ix == runtX + 1))
                                    && (iy == runtY))
                                cstate.heatmap[ix][iy] = cstate.heatmap[ix][iy] / 2;
                        }
                    }
                }


            } else   if (  (cstate.starCount[i]==-1)   ){
                // This takes at most 200 random draws. Steel stones and cells already holding a
                // star are rejected, so after 200 misses starCount[i] can still be -1.
                int limit=200;
                while ( (cstate.starCount[i]==-1)  &&   (limit>0)       ){
                    limit--;
                    int runtX= Mel.rand(0,StoneState.maxmapx-1);
                    int runtY= Mel.rand(0,StoneState.maxmapy-1);
                    Stone s=cstate.getFromMap(runtX,runtY);
                    if (s!=null)
                            if ( s.type.isDroppable()   && (s.type!=StoneType.Steel)      ){

                                boolean found=false;
                                for (int j = 0; j < 3; j++) {
                                    if  (  ((cstate.starX[j]==runtX) && (cstate.starY[j]==runtY  ))     ){
                                        found=true;
                                    }
                                }
                                if (!found){
                                    cstate.starY[i] = runtY;
                                    cstate.starX[i] = runtX;


                                    // The counts are weighted: randFrom(1,1,2) gives 1 two times
                                    // in three, and randFrom(1,2,2,2,3,3) gives 2 half the time.
                                    if (cstate.moves < 10)
                                        cstate.starCount[i] = 1;
                                    else if (cstate.moves < 15)
                                        cstate.starCount[i] = (Integer)Mel.randFrom(1,1,2);
                                    else if (cstate.moves < 25)
                                        cstate.starCount[i] = Mel.rand(1,2);
                                    else
                                        cstate.starCount[i] = (Integer)Mel.randFrom(1,2,2,2,3,3);
                                }
                            }
                }
            }


            stars[i].setX(Stone.getStoneX(cstate.starX[i]));
            stars[i].setY(Stone.getStoneY(cstate.starY[i]));

            stars[i].region = getRegion("star-" + cstate.starCount[i]);


            switch (cstate.goal) {
                case Coins:
// If the value falls outside 0 to 6, the default theme plays.
int mr=Mel.rand(0, 6);
                    if (mr==0)   app.musicStart("music/mp-magicring.ogg");
                    else if (mr==1)   app.musicStart("music/mp-firestone.ogg");
                    else if (mr==2)   app.musicStart("music/mp-sandstone.ogg");
                    else if (mr==3)   app.musicStart("music/mp-acorn.ogg");
                    else if (mr==4)   app.musicStart("music/mp-bee.ogg");
                    else if (mr==5)   app.musicStart("music/mp-ghosts.ogg");
                    else if (mr==6)   app.musicStart("music/mp-acornspiky.ogg");
                    else app.musicStart("music/mp-magicpotion.ogg");

                    break;
                case Chests:
                    app.musicStart("music/mp-magicring.ogg");
                    break;
                case Rings:
                    app.musicStart("music/mp-magicring.ogg");

                    break;
                case Fire:
                    app.musicStart("music/mp-firestone.ogg");

                    break;
                case Ghosts:
                    app.musicStart("music/mp-ghosts.ogg");
                    break;

                case Sand:
                    app.musicStart("music/mp-sandstone.ogg");

                    break;
                case ChestnutAbove:
                case ChestnutBelow:
                    app.musicStart("music/mp-acornspiky.ogg");
                    break;

                case AcornsAbove:
                case AcornsBelow:
                    app.musicStart("music/mp-acorn.ogg");

                    break;

                case Bees:
                    app.musicStart("music/mp-bee.ogg");

                    break;

                default:
                    app.musicStart("music/mp-magicpotion.ogg");

                    break;

            }

        }

    }

    @Override
    public void showFailureLevelNext(){
        MaText tmp= specialText("_bettertime");

        // The x is given relative to the parent so the witch lands at the screen's horizontal
        // centre, 120 px above the _bettertime text.
        witch=drawWitch(tmp.getParent(),App.width/2f-tmp.getParent().getX(),tmp.getY()+120,false);
        witch.animated.pushAnimation("fall0",false, false);
        witch.animated.alpha=1f;
        super.showFailureLevelNext();
    }
	

    @Override
    public boolean showStartLevelHelp(){


        // This list must match the branches below. A level listed here with no branch gets empty
        // info text and an empty region name. Level 1 appears twice.
        if ((state.episode=='l')  &&  (
                (state.level==1)||
                        (state.level==2)||
                        (state.level==7)||
                        (state.level==13)||
                        (state.level==54)||

                        (state.level==1)||
                        (state.level==1+180)||
                        (state.level==3+180)||
                        (state.level==1+240)||
                        (state.level==1+370)||
                        (state.level==1+420)||
                        (state.level==1+432)


        ) ) {


            hideStartLevel(false);
            grGrid.setTouchable(Touchable.disabled);


                    groups.get(1).getColor().a=1;
                    groups.get(1).clear(false);
                    interfacetime=20;
                    loadScreen("interface/levelhelp",groups.get(1));
                    interfacetime=40;

            // Removing and re-adding both groups puts them on top of the stage, with group 1 drawn
            // over group 0.
            groups.get(0).remove();
            groups.get(1).remove();
            stage.addActor(groups.get(0));
            stage.addActor(groups.get(1));

            // Resetting the status and timers keeps the level clock from running while the help is
            // shown.
            state.status= MsiStatus.NotStarted;
            curIntGroup=groups.get(1);


            state.timeEnd = -1;
            state.timePaused = 0;
            state.timePauseStarted = -1;


            MaText label = (MaText)  specialElements.get("_info");
            if (label!=null){
                String info="";

                String in="";
                boolean force=false;


                    if(state.level==1)       {   info="Match stones with flowers to collect flowers.";  in="help-flowers";  force=true; }
                    else if(state.level==2)       {   info="Match stones close to clouds to reduce clouds.";  in="help-clouds";  force=true; }
                    else if(state.level==7)       {   info="To remove thorns match the stone under it.";  in="help-bush";  force=true; }
                    else if(state.level==13)      {   info="To remove sand match stones above it.";  in="help-sand";    force=true; }

                    else if(state.level==54)       {   info="Try using rainbow stone on another rainbow.";           in="help-rainbows";  force=true; }
                    else
                    if(state.level==180+1)      {   info="Remove stones below ghosts to scare them off.";   in="help-ghosts";   force=true; }
                    else
                    if(state.level==180+3)   {  info="Ghosts can carry keys and other items.";        in="help-ghosts2";  force=true; }



                    else
                    if(state.level==240+1)
                                             {   info="Mushrooms explode when hit 8 times.";        in="help-mushroom";  }
                    else
                    if(state.level==370+1)
                                             {   info="Gems explode when matched with colors.";     in="help-gems";  }
                    else
                    if(state.level==420+1) {   info="Chestnuts are spiky - you can't swap them.";        in="help-chestnut";  }
                    else
                    if(state.level==432+1)    {   info="Portals swap elements each turn.";        in="help-portals";  }




                     label.setText(gl(info));

                // Only the first help screens (force=true) call finishandhide. The later ones
                // leave the label as loadScreen built it.
                if(force)   label.finishandhide();

                MaImage image=(MaImage) this.specialElements.get("_item");

                if (image!=null){
                    // When a help picture has no static region, it is assumed to exist as an
                    // animation of the same name in the help atlas.
                    if (getRegion(in)!=null){
                        image.region=getRegion(in);
                        image.setProportionalWidth(image.getWidth());
                    }
                    else {
                        // no static picture: show the animated help instead
                        image.remove();
                        Animage newa = (Animage) addElement(grLevel, new Animage(), in, (int) image.getX(), (int) image.getY(), false);
                        newa.setRotation(0);
                        newa.setHeight(image.getHeight());
                        newa.setWidth(image.getWidth());
                        newa.setOriginCenter();
                        newa.animated = new NeAnimated(newa, getAnimationAtlas("help"), in);
                        newa.animated.animScale=2;

                        // This shifts the animation half a width right and 15% of the height down
                        // inside the replaced image's box.
                        newa.animated.animShiftX=image.getWidth()*0.5f;
                        newa.animated.animShiftY=-image.getHeight()*0.15f;

                        newa.animated.pushAnimation("idle",false,true);
                        curIntGroup.addActor(newa);
                        // Only one animated help item is kept. The previous one is removed and
                        // _item is dropped so it is not reused.
                        if (aniitem!=null) aniitem.remove();
                        aniitem=newa;
                        specialElements.remove("_item");

                    }
                }


            }

            return true;
        }
        return false;

    }
	
}
