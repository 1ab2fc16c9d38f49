/*
 * Runs the game on top of StoneGame. The constructor queues atlases, a font and data files and
 * seeds save data, and finishedLoading opens the main screen. The overrides decide how screens,
 * chapter maps, levels, stones, blockers, boosters, items and sounds look and behave. Opening a
 * level goes through openLevel, which clears the last transition, lets the base class load the
 * level, sets the grid origin from the corner zone, draws the map and then calls afterOpeningLevel
 * to pick the background, place the three stars and start goal music. Screen changes go through
 * preOpenScreen, which swaps the cauldron and editor atlases, and doOpenScreen, which loads
 * layouts and calls fixMap for chapter maps. Most effects share stonecontroller.delay as a running
 * timeline: each step schedules actions at that delay and pushes it forward, so later removals,
 * sounds and animations wait for earlier ones.
 */
package ixbevik.magicpotion;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import ixbevik.lib.ActionMoveCircular;
import ixbevik.lib.MaActions;
import ixbevik.lib.MaFileCache;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.Animage;
import ixbevik.lib.simple.MaAnims;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.lib.simple.MsiLevelData;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.lib.simple.MsiTransition;
import ixbevik.lib.tools.MaLevelMapEffect;
import ixbevik.libese.App;
import ixbevik.libese.Games;
import ixbevik.libese.Logg;
import ixbevik.libese.MaSystem;
import ixbevik.libese.Mel;
import ixbevik.newton.NeActions;
import ixbevik.newton.NeAnimated;
import ixbevik.stoneheart.Booster;
import ixbevik.stoneheart.Stone;
import ixbevik.stoneheart.StoneAnimation;
import ixbevik.stoneheart.StoneBound;
import ixbevik.stoneheart.StoneController;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneGoal;
import ixbevik.stoneheart.StoneItemType;
import ixbevik.stoneheart.StoneLoader;
import ixbevik.stoneheart.StoneParalax;
import ixbevik.stoneheart.StoneScoreType;
import ixbevik.stoneheart.StoneSetup;
import ixbevik.stoneheart.StoneSound;
import ixbevik.stoneheart.StoneState;
import ixbevik.stoneheart.StoneType;
import ixbevik.svg.MaSVGInterfaceLoader2;

/**
 * The same StoneState is reachable here as cstate and state, and the controller shares its map.
 * Timed work is expressed as delays passed to Actions.delay or added to stonecontroller.delay.
 * frameScheduledUpdate is set to frame plus that delay plus a margin, so the controller delay is
 * measured against the same frame counter.
 */
public class PoGame extends StoneGame {

    /**
     * Set by preOpenScreen for screens whose name starts with cauldron and set to null for every
     * other screen. countAchievements builds a temporary one when it is null and clears it again
     * afterwards. The move and cauldron branches in action() check it for null before use.
     */
    PoCauldron cauldron;
    /**
     * Created by preOpenScreen only for editor screens, together with loading the maker atlas, and
     * set to null for all other screens; action() forwards maker- actions to it.
     */
    PoMaker maker;
    /**
     * The animated witch on result dialogs, built by drawWitch. update() trails sparks behind it
     * while it moves. hideDialogs removes it and sets it to null, so update stops adding sparks
     * for a witch that is gone.
     */
    Animage witch;

    /**
     * Number of hat price slots doOpenScreen fills on the hats screen, looking up _hatprice0 to
     * _hatprice38. Each of those elements must exist in the hats layout, because every slot is
     * hidden or given a region without a null check.
     */
    final int HATCOUNT=39;

    final float magicstarspeed=100;
    /**
     * Reference points for the magicstar actions in action(). A star's horizontal distance from
     * magicstarx, or its vertical distance from magicstary for magicstarh, sets where in the
     * shared blink cycle it lights up, so a row of stars flashes as a sweep.
     */
    final float magicstarx=820;
    final float magicstary=660;


    /**
     * Fish images found on the level screen as _fish0 to _fish9. afterOpeningLevel empties and
     * refills the list for each level, and update() moves every entry on each call.
     */
    Array<MaImage> fishes=new Array<MaImage>();
    /**
     * Bounds of a fish's horizontal speed in pixels per update call. fishRestart picks a value
     * between them each time a fish turns or a level starts.
     */
    final float fishspeedMin=0.2f;
    final float fishspeedMax=1.5f;


    /**
     * X position of the witch at the last spark check. A spark is added only when her current x
     * differs from it.
     */
    float witchlastX=0;
    /**
     * Counts taps on stones the pearl booster cannot use. actionBooster resets it when the pearl
     * is picked. tappedOnStone gives the pearl up once the count passes 10.
     */
    int pearlwatchdog=0;


    /**
     * Atlas region name of the full goal image. updateLevelData sets it on refill and reads it on
     * every call to rebuild the crop from the untouched atlas region.
     */
    String goalregion="flowergoal-empty";

    /**
     * Possible stars over every episode, three per level, written by countStars(-1). allstars
     * holds the earned total from the same pass, and starscountlocal the earned stars of the last
     * single chapter counted.
     */
    public int starscount=0;
    public int starscountlocal=0;
    public int allstars=0;

    /**
     * Horizontal position of the level map group, taken when openLevel runs.
     */
    float lastMapX=0;
    /**
     * Progress of the background cross-fade between rounds. doOpenScreen sets it to 0, and
     * drawBackground raises it by 0.025 per call up to 1, so a full fade takes 40 draws.
     */
    float backgroundalpha=1f;

    /**
     * Sets episode limits and the shared state objects, queues the atlases and font, loads data
     * files and seeds save data. Level types and region sets that need the loaded atlases are set
     * up later in finishedLoading.
     */
    public PoGame(App app){
        super(app);

	    // With 12 episodes and LAST_LEVEL at 480, openLevel sends any level above 480 back to
	    // episode select. fixMap's hills, canyon and autumn branches need 13, 14 and 15 episodes
	    // and also fall back to episode select with these values.
	    EPISODE_COUNT=12;
	    LAST_LEVEL=16*30;

        App.game= Games.MagicPotion;

        // The controller, cstate and state end up pointing at one StoneState, and the controller
        // and game share its map. A change made through any of these names is therefore seen
        // through all of them.
        stonecontroller=new StoneController(this);
        cstate=new StoneState();
        map=cstate.map;
        stonecontroller.map=cstate.map;
        state=cstate;


        leveldata   =new MsiLevelData();
        // The save slot comes from the pref preference store and defaults to 1. Hat choice and hat
        // purchases live in a different store, the one named with prefs.
        Preferences prefs=Gdx.app.getPreferences(App.prefix + "pref");
        leveldata.gamecode=prefs.getString("slot","1");


        levelloader=new StoneLoader(this);


        // getAnimationAtlasName only ever returns additional, goal or common, and all three are
        // queued here. The cauldron and maker atlases are loaded per screen by preOpenScreen.
        loadAtlas("interface.atlas");
        loadAtlas("goal.atlas");
        loadAtlas("common.atlas");
        loadAtlas("paralax.atlas");

        loadAtlas("additional.atlas");

        loadFont("cantoro1.fnt");


        // Style of the level number labels: white text, 30% alpha when not active, no shadow
        // colours, 40 stored in yshadow and three digits.
        leveldata.color                 =new Color(1,1,1,1);
        leveldata.colorshadow           =null;
        leveldata.colorshadownotactive  =null;
        leveldata.colornotactive        =new Color(1,1,1,0.3f);
        leveldata.yshadow               =40f;
        leveldata.digits                =3;

	    levelmap.specialEffect= MaLevelMapEffect.None;

        // Any negative stored status is normalised to -1 for levels 1 to 6 and for levels 31 and
        // 61. lockArrow treats statuses below -1 as locked, and selectFirstNotSolvedLevel looks
        // for -1, so these levels start open but unsolved. Levels 31 and 61 are the first levels
        // of the second and third chapters, the ids lockArrow checks on the forest and desert
        // maps.
        if (leveldata.loadLevelStatus('l',1)<0) leveldata.saveLevelStatus('l',1,-1);
        if (leveldata.loadLevelStatus('l',2)<0) leveldata.saveLevelStatus('l',2,-1);
        if (leveldata.loadLevelStatus('l',3)<0) leveldata.saveLevelStatus('l',3,-1);
        if (leveldata.loadLevelStatus('l',4)<0) leveldata.saveLevelStatus('l',4,-1);
        if (leveldata.loadLevelStatus('l',5)<0) leveldata.saveLevelStatus('l',5,-1);
        if (leveldata.loadLevelStatus('l',6)<0) leveldata.saveLevelStatus('l',6,-1);

        if (leveldata.loadLevelStatus('l',31)<0) leveldata.saveLevelStatus('l',31,-1);
        if (leveldata.loadLevelStatus('l',61)<0) leveldata.saveLevelStatus('l',61,-1);

        // The general data file is loaded first and then the one for the current App.locale.
        MaFileCache.load("potions.data");
        MaFileCache.load("potions.data."+App.locale);


        App.setDontDuplicateSounds();
    }


    /**
     * Resets the projection to the current App.width and App.height, builds a new stage, and
     * reopens the current round through the to-do queue rather than directly.
     */
    public void reloadScreen(){
        viewMatrix.setToOrtho2D( 0, 0, App.width, App.height);
        spriteBatch.setProjectionMatrix(viewMatrix);
        spriteBatch.setTransformMatrix(transformMatrix);

        // The old stage and its SpriteBatch are disposed before being replaced. Each reload builds
        // a fresh stage with its own SpriteBatch and re-queues the current round's screen.
        stage.getBatch().dispose();
        stage.dispose();
        stage=new Stage(new ExtendViewport(App.width, App.height),new SpriteBatch());
        // The camera is shifted by App.px and App.py, the same offsets the rest of the code treats
        // as the left and bottom edge of the visible area.
        stage.getCamera().translate(App.px, App.py, 0);

        this.addToDo("screen-"+round);

    }


	/**
	 * Completes setup after loading: registers the three level types with their short prefixes,
	 * installs the default level-button regions, opens the main screen and starts the theme music.
	 */
	@Override
	public void finishedLoading(){
		super.finishedLoading();

        leveldata.colorshadow=null;
        leveldata.colorshadownotactive=null;

        // Level types are keyed by the episode characters used elsewhere: 'l' for normal levels,
        // 'c' for coin levels and 'b' for bonus levels.
        leveldata.addLevelType('l',gl("Level"),"L");

        leveldata.addLevelType('c',gl("Coin Level"),"C");
        leveldata.addLevelType('b',gl("Bonus"),"B");


        // Eight regions in a fixed order. doOpenScreen passes the same order for each chapter and
        // only swaps the four level-3 to level-0 entries for themed ones.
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


    /**
     * Besides the base arrays, drops every parallax layer, so a new map starts with none before
     * fixMap or a paralax-top action adds its own.
     */
    @Override
    public void clearArrays(){
        super.clearArrays();

        if(paralaxed!=null){paralaxed.clear();}
    }

    /**
     * Gives a fish a new random speed and depth when it leaves the screen or when a level starts;
     * its direction in fish.fx is left to the caller.
     */
    public void fishRestart(MaImage fish){
        // Speed is stored in the int field type as thousandths of a pixel per update; update()
        // divides it by 1000.
        fish.type=(int)(1000*Mel.randF(fishspeedMin,fishspeedMax));
        // The new y lies between App.py and the water line minus the fish height, so the whole
        // fish starts under the water. Example: water at 400 and a 60 tall fish give a y from
        // App.py up to 340.
        fish.setY(Mel.rand(App.py,cstate.waterlevelInPixels-fish.getHeight()));

    }


    /**
     * Runs the base update, then trails sparks behind a moving witch and moves every fish of the
     * level.
     */
    @Override
    public void update(long timeDiff,int evt){
        super.update(timeDiff,evt);

        // Spark emission runs only on calls where timeDiff is even.
        if (timeDiff%2==0){

            // magic sparks trailing the moving witch
            if( (witch!=null) && (witch.getParent()!=null)) {

                // A spark is added only when the witch moved since the last check, so a witch
                // standing still leaves no trail.
                if (witchlastX!=witch.getX()){
                    // The spark comes from the spark pool and joins the witch's own parent group.
                    // Its x is 0 here and is set below from her facing.
                    MaImage spark= addElement(witch.getParent(),
                            poolOfSparks.getNext(),
                            "spark",
                            0,
                            witch.getY()+Mel.randF(-50,50),
                            false);


                    // Size is 1.5 to 2.5 times 15, so each spark is 22.5 to 37.5 pixels square.
                    float scale=Mel.randF(1.5f,2.5f);

                    // The spark goes on the side she flies away from: 340 right of her x when the
                    // skeleton is flipped, 200 left of it otherwise.
                    if(witch.animated.skeleton.getFlipX()){
                        spark.setX(witch.getX()+340);
                    }else{
                        spark.setX(witch.getX()-200);
                    }

                    scale*=15f;
                    spark.setWidth(scale);
                    spark.setHeight(scale);
                    spark.setOriginCenter();
                    spark.getColor().a=1;

                    spark.setRotation(Mel.rand(0, 360));

                    // Three forever loops and one slow drift of 260 down over 260 make the spark
                    // pulse, spin and flicker while it sinks. The spark is then passed to
                    // MaAnims.Spark.remove with 160.
                    spark.addForever(
                            Actions.scaleTo(1.05f, 1.05f, 16f),
                            Actions.scaleTo(0.95f, 0.95f, 16f));

                    spark.addForever(
                            Actions.rotateBy(45f,16f));
                    spark.addAction(
                            Actions.moveBy(0f,-260f,260f)
                    );
                    spark.addForever(
                            Actions.alpha(0.8f,16f),
                            Actions.alpha(1f,16f)
                    );

                    MaAnims.Spark.remove(spark, 160);
                }

                // Updated on every checked call while a witch exists, whether or not a spark was
                // added.
                witchlastX=witch.getX();
            }

        }


	    // Each fish sinks back under the water line, wobbles up and down, and swims in its fx
	    // direction at type/1000 pixels per call.
	    Iterator<MaImage> fishIterator= fishes.iterator();
	    while (fishIterator.hasNext()){
		    MaImage fish= fishIterator.next();
            // A fish higher than the water line minus its height sinks 1 pixel per call, which
            // brings it back under when the water level drops.
            if (fish.getY()>cstate.waterlevelInPixels-fish.getHeight()){
                fish.setY(fish.getY()-1);
            }

            // Random vertical wobble of up to half a pixel each way.
            fish.setY(fish.getY()+Mel.randF(-0.5f,0.5f));


            // fx true swims right and false swims left.
            if (fish.fx){
                fish.setX(fish.getX()+(fish.type/1000f));
            }
            else{
                fish.setX(fish.getX()-(fish.type/1000f));
            }
            // A fish turns only once it is two widths past an edge, so it is fully off screen
            // before its speed and depth change. Example: App.width 1280, App.px 0 and a 50 wide
            // fish turn left once x exceeds 1380.
            if (fish.getX()>App.width-App.px+fish.getWidth()*2){
                fish.fx=false;
                fishRestart(fish);
            }
            else if (fish.getX()<App.px-fish.getWidth()*2){
                fish.fx=true;
                fishRestart(fish);
            }


		}


    }


    /**
     * Background number in use. The start value of -100 differs from every number
     * afterOpeningLevel passes, so the first level always counts as a change.
     */
    int back=-100;
    /**
     * File name of the loaded background texture, or null until getBackRegion loads one for the
     * current number.
     */
    String backName=null;

    /**
     * Region wrapping the loaded background texture, returned by getBackRegion while backName is
     * set.
     */
    TextureRegion backTextureRegion=null;



    /**
     * Switches the background number. A real change unloads the previous texture and clears
     * backName, so getBackRegion loads the new file on its next call. Passing the same number
     * again keeps the loaded texture.
     */
    public void setBack(int newb){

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
    /**
     * Position in the line-sound cycle of play(StoneScoreType, ...). registerMove resets it to 0
     * for every move.
     */
    int lastLine=0;


    /**
     * Prepares a freshly opened level: picks the background, runs the base setup, collects the
     * fish, places the three stars and starts music chosen by the level goal.
     */
    @Override
    public void afterOpeningLevel(){

        cstate.slowScore=false;

        // Coin levels use background -1, normal levels one background per level range, and
        // anything else 7. Levels 91 to 120 get 4 and 121 to 150 get 3, and 481 to 540 reuse 10.
        // Example: level 200 falls in 181 to 240 and gets 6.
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

        // Emptied before this level's fish are collected, so fish of the previous level are no
        // longer moved by update().
        fishes.clear();

        if (this.specialElements.containsKey("_levelnr"))
            ((MaText) this.specialElements.get("_levelnr")).setText(getLevelName(state.level,state.episode,true));


        // Up to ten fish are taken from the layout, moved to index 0 of grGrid so they draw behind
        // the grid cells, added to the list and given a random speed and depth.
        for (int i = 0; i <10 ; i++) {

            if (this.specialElements.containsKey("_fish"+i)){
                MaImage fish=  (MaImage)this.specialElements.get("_fish"+i);

                fish.remove();
                grGrid.addActorAt(0, fish);
                fishes.add(fish);
                fishRestart(fish);
            }

        }

        // Stars _star1 to _star3 must exist in the level layout. Each is moved into grBlinks so it
        // draws above the board.
        for (int i = 0; i < 3; i++) {
            stars[i] =(MaImage) this.specialElements.get("_star" + (i + 1));

            stars[i].remove();
            grBlinks.addActor(stars[i]);

            // A star whose count is -1 has no place yet. When heat map data exists, marked by
            // heatmap[0][0] not being -1, it goes on the hottest droppable stone; otherwise random
            // stones are tried.
            if (  (cstate.starCount[i]==-1)  && (cstate.heatmap[0][0]!=-1) ){
                // place the star on the hottest droppable stone, with some jitter
                float heatMapJitter[][]=new float[9][9];
                for (int ix = 0; ix < 9; ix++) {
                    for (int iy = 0; iy < 9; iy++) {
                        // Adding up to 0.9 breaks ties between cells of equal heat at random. For
                        // whole-number heats it never lifts a cell past one a full unit hotter.
                        heatMapJitter[ix][iy] = cstate.heatmap[ix][iy] + 0.9f * (float)Math.random();
                    }
                }

                int bestX = -1;
                int bestY = -1;
                // The search starts at 0, so only droppable cells with positive jittered heat can
                // be chosen. If none qualifies, bestX and bestY stay -1.
                float maxHeat = 0;
                for (int ix = 0; ix < 9; ix++) {
                    for (int iy = 0; iy < 9; iy++) {
                        if (heatMapJitter[ix][iy]  > maxHeat) {
                            Stone s = cstate.getFromMap(ix, iy);
                            if ( (s!=null) && (s.type.isDroppable())) {
                                maxHeat = heatMapJitter[ix][iy];
                                bestX = ix;
                                bestY = iy;
                            }
                        }
                    }
                }


                // The heat is capped at 9 before it becomes the star count. The count then drops
                // by 2, 1, 1 or 0 as the move budget grows, with a floor of 1. Regions
                // star-1 to star-9 must therefore exist.
                if (cstate.heatmap[bestX][bestY] > 9) {
                    cstate.heatmap[bestX][bestY] = 9;
                }

                // Example: heat 7 gives 5 hits with fewer than 10 moves, 6 with 10 to 24 moves and
                // 7 with 25 or more.
                if (cstate.moves < 10)
                    cstate.starCount[i] = cstate.heatmap[bestX][bestY] - 2;
                else if (cstate.moves < 15)
                    cstate.starCount[i] = cstate.heatmap[bestX][bestY] - 1;
                else if (cstate.moves < 25)
                    cstate.starCount[i] = cstate.heatmap[bestX][bestY] - 1;
                else
                    cstate.starCount[i] = cstate.heatmap[bestX][bestY];

                // Example: heat 2 with 5 moves gives 0, which this raises to 1.
                if (cstate.starCount[i] < 1) cstate.starCount[i] = 1;

                cstate.starY[i] = bestY;
                cstate.starX[i] = bestX;

                // cool down the chosen cell and halve its neighbours
                cstate.heatmap[bestX][bestY] = 0;
                // All eight neighbours with heat above 1 are halved by the three branches below:
                // directly above and below, the four diagonals, and left and right. The next star
                // is therefore pushed away from this spot.
                for (int ix = 0; ix < 9; ix++) {
                    for (int iy = 0; iy < 9; iy++) {
                        if (cstate.heatmap[ix][iy] > 1) {
                            if ((ix == bestX) && ((iy == bestY - 1) || (iy == bestY + 1))) {
                                cstate.heatmap[ix][iy] = cstate.heatmap[ix][iy] / 2;
                            } else if (
                                    (
                                            (ix == bestX - 1) || (ix == bestX + 1))
                                            && ((iy == bestY - 1) || (iy == bestY + 1))
                                    )
                                cstate.heatmap[ix][iy] = cstate.heatmap[ix][iy] / 2;
                            else if (((ix == bestX - 1) || (ix == bestX + 1))
                                    && (iy == bestY))
                                cstate.heatmap[ix][iy] = cstate.heatmap[ix][iy] / 2;
                        }
                    }
                }


            } else   if (  (cstate.starCount[i]==-1)   ){
                // Random placement tries at most 200 cells and takes the first droppable,
                // non-steel stone that does not already hold one of the other stars.
                int limit=200;
                while ( (cstate.starCount[i]==-1)  &&   (limit>0)       ){
                    limit--;
                    int randX= Mel.rand(0,StoneState.maxmapx-1);
                    int randY= Mel.rand(0,StoneState.maxmapy-1);
                    Stone s=cstate.getFromMap(randX,randY);
                    if (s!=null)
                            if ( s.type.isDroppable()   && (s.type!=StoneType.Steel)      ){

                                boolean found=false;
                                for (int j = 0; j < 3; j++) {
                                    if  (  ((cstate.starX[j]==randX) && (cstate.starY[j]==randY  ))     ){
                                        found=true;
                                    }
                                }
                                if (!found){
                                    cstate.starY[i] = randY;
                                    cstate.starX[i] = randX;


                                    // Fewer moves give smaller counts: 1 below 10 moves, a pick
                                    // from 1, 1 and 2 below 15, Mel.rand(1, 2) below 25, and a
                                    // pick from 1, 2, 2, 2, 3, 3 otherwise.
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


            // The star is drawn at the screen position of its cell, so a star placed on cell (3,
            // 4) sits over that stone.
            stars[i].setX(Stone.getStoneX(cstate.starX[i]));
            stars[i].setY(Stone.getStoneY(cstate.starY[i]));

            // The region name carries the count, so a star that needs 3 hits shows star-3; hitStar
            // swaps the region as the count drops.
            stars[i].region = getRegion("star-" + cstate.starCount[i]);


            // Music follows the goal. Coin levels pick one of seven tracks at random, and the
            // final else covers any value outside 0 to 6.
            switch (cstate.goal) {
                case Coins:
int track=Mel.rand(0, 6);
                    if (track==0)   app.musicStart("music/mp-magicring.ogg");
                    else if (track==1)   app.musicStart("music/mp-firestone.ogg");
                    else if (track==2)   app.musicStart("music/mp-sandstone.ogg");
                    else if (track==3)   app.musicStart("music/mp-acorn.ogg");
                    else if (track==4)   app.musicStart("music/mp-bee.ogg");
                    else if (track==5)   app.musicStart("music/mp-ghosts.ogg");
                    else if (track==6)   app.musicStart("music/mp-acornspiky.ogg");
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

    /**
     * Draws the witch above the better-time text and plays her fall animation once before the base
     * failure dialog runs. Subtracting the parent's x turns the screen centre into the parent's
     * own coordinates.
     */
    @Override
    public void showFailureLevelNext(){
        MaText tmp= specialText("_bettertime");

        witch=drawWitch(tmp.getParent(),App.width/2f-tmp.getParent().getX(),tmp.getY()+120,false);
        witch.animated.pushAnimation("fall0",false, false);
        witch.animated.alpha=1f;
        super.showFailureLevelNext();
    }
	

    /**
     * Shows a help screen in place of the normal start dialog on the listed levels of episode 'l'
     * and returns true. Any other level returns false and leaves the start dialog to the caller.
     */
    @Override
    public boolean showStartLevelHelp(){


        // Help levels: 1, 2, 7, 13, 54, 181, 183, 241, 371, 421 and 433, each with its own text
        // and picture in the chain below.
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


            // The start dialog is hidden without its effect, and the board stops taking touches
            // while the help is shown.
            hideStartLevel(false);
            grGrid.setTouchable(Touchable.disabled);


                    // The help layout loads into the cleared dialog group with interfacetime at
                    // 20, which is set to 40 once loading is done.
                    groups.get(1).getColor().a=1;
                    groups.get(1).clear(false);
                    interfacetime=20;
                    loadScreen("interface/levelhelp",groups.get(1));
                    interfacetime=40;

            // Both interface groups are re-added to the stage so they sit above everything else,
            // with group 1 on top.
            groups.get(0).remove();
            groups.get(1).remove();
            stage.addActor(groups.get(0));
            stage.addActor(groups.get(1));

            // Status goes back to NotStarted and the timers are cleared so the level clock does
            // not count the time spent reading help. The lvl-stay action in action() reopens this
            // help while the status is still NotStarted.
            state.status= MsiStatus.NotStarted;
            curIntGroup=groups.get(1);


            state.timeEnd = -1;
            state.timePaused = 0;
            state.timePauseStarted = -1;


            MaText label = (MaText)  specialElements.get("_info");
            if (label!=null){
                String info="";

                String helpName="";
                boolean force=false;


                    // Each help level gets a text and a region or animation name. force is true
                    // only for the seven entries up to level 183.
                    if(state.level==1)       {   info="Match stones with flowers to collect flowers.";  helpName="help-flowers";  force=true; }
                    else if(state.level==2)       {   info="Match stones close to clouds to reduce clouds.";  helpName="help-clouds";  force=true; }
                    else if(state.level==7)       {   info="To remove thorns match the stone under it.";  helpName="help-bush";  force=true; }
                    else if(state.level==13)      {   info="To remove sand match stones above it.";  helpName="help-sand";    force=true; }

                    else if(state.level==54)       {   info="Try using rainbow stone on another rainbow.";           helpName="help-rainbows";  force=true; }
                    else
                    if(state.level==180+1)      {   info="Remove stones below ghosts to scare them off.";   helpName="help-ghosts";   force=true; }
                    else
                    if(state.level==180+3)   {  info="Ghosts can carry keys and other items.";        helpName="help-ghosts2";  force=true; }



                    else
                    if(state.level==240+1)
                                             {   info="Mushrooms explode when hit 8 times.";        helpName="help-mushroom";  }
                    else
                    if(state.level==370+1)
                                             {   info="Gems explode when matched with colors.";     helpName="help-gems";  }
                    else
                    if(state.level==420+1) {   info="Chestnuts are spiky - you can't swap them.";        helpName="help-chestnut";  }
                    else
                    if(state.level==432+1)    {   info="Portals swap elements each turn.";        helpName="help-portals";  }




                     label.setText(gl(info));

                if(force)   label.finishandhide();

                // _item shows the help picture. A static region with the help name replaces the
                // image region; without one, an animated rig from the help atlas takes the image's
                // place and size.
                MaImage image=(MaImage) this.specialElements.get("_item");

                if (image!=null){
                    if (getRegion(helpName)!=null){
                        image.region=getRegion(helpName);
                        image.setProportionalWidth(image.getWidth());
                    }
                    else {
                        // no static picture: show the animated help instead
                        image.remove();
                        // The rig is added at the image's position, scaled by 2, shifted half a
                        // width right and 15% of the height down, and moved into the dialog group.
                        // Any earlier aniitem is removed first, so only one help animation exists.
                        Animage helpAnim = (Animage) addElement(grLevel, new Animage(), helpName, (int) image.getX(), (int) image.getY(), false);
                        helpAnim.setRotation(0);
                        helpAnim.setHeight(image.getHeight());
                        helpAnim.setWidth(image.getWidth());
                        helpAnim.setOriginCenter();
                        helpAnim.animated = new NeAnimated(helpAnim, getAnimationAtlas("help"), helpName);
                        helpAnim.animated.animScale=2;

                        helpAnim.animated.animShiftX=image.getWidth()*0.5f;
                        helpAnim.animated.animShiftY=-image.getHeight()*0.15f;

                        helpAnim.animated.pushAnimation("idle",false,true);
                        curIntGroup.addActor(helpAnim);
                        if (aniitem!=null) aniitem.remove();
                        aniitem=helpAnim;
                        // The key is removed because the image it named has been detached from the
                        // screen.
                        specialElements.remove("_item");

                    }
                }


            }

            return true;
        }
        return false;

    }


	/**
	 * When the start dialog hides with its effect, the stars pulse away and the four board groups
	 * move into interface group 0.
	 */
	@Override
	public void hideStartLevel(boolean effect){
		super.hideStartLevel(effect);
		if(effect){
			for(int i=0; i<3; i++){
				stars[i].hide();
				MaAnims.ScalePulseHide.once(stars[i],100);
			};
			// Each group is inserted at index 0 in turn (blinks, level, shadows, grid), so the
			// final order from the bottom is grGrid, grShadows, grLevel, grBlinks, all under the
			// rest of group 0.
			if(grLevel!=null) grLevel.remove();
			if(grShadows!=null) grShadows.remove();
			if(grBlinks!=null) grBlinks.remove();
			if(grGrid!=null) grGrid.remove();
			groups.get(0).addActorAt(0,grBlinks);
			groups.get(0).addActorAt(0,grLevel);
			groups.get(0).addActorAt(0,grShadows);
			groups.get(0).addActorAt(0,grGrid);
		}
	}
	/**
	 * Clearing witch stops update() from adding sparks for a witch that was removed.
	 */
	@Override
	public void hideDialogs(){
		super.hideDialogs();
		if( witch != null ) { witch.remove(); witch = null; };
	}

	/**
	 * Animates the level-complete dialog. The witch flies in from the left, visits each earned
	 * star, lights it and shows any bonus text, then leaves to the right while the dialog text
	 * fades in.
	 */
	@Override
	public void actionAnimateText(MaText txt){
		if(txt==null) return;
		witch = drawWitch( txt.getParent(), App.px-1000, txt.getY(), false );
		if(witch==null) return;

		// All three bonus texts and bonus coins must exist, or the method stops here after the
		// witch was drawn.
		if(getSpecial("_starbonus1")==null || getSpecial("_starbonus2")==null || getSpecial("_starbonus3")==null ) return;
		if(getSpecial("_starbonuscoin1")==null || getSpecial("_starbonuscoin2")==null || getSpecial("_starbonuscoin3")==null) return;

		specialText("_starbonus1").getColor().a = 0;
		specialImage("_starbonuscoin1").getColor().a = 0;
		specialText("_starbonus2").getColor().a = 0;
		specialImage("_starbonuscoin2").getColor().a = 0;
		specialText("_starbonus3").getColor().a = 0;
		specialImage("_starbonuscoin3").getColor().a = 0;

		// Running start time for each step.
		int duration = 0;
		// With no stars the witch flies to the middle star position and plays star0, and the
		// closing steps start at 110.
		if(cstate.stars<=0){
			MaImage star = specialImage("_finishstar1");
			if(star==null){
				return;
			}
			witch.addSequence( moveTo(star.getX()-200,star.getY()-100,50), MaActions.swapAnimation("star0",false) );
			duration=110;
			play(StoneSound.NoStars,50);
		}
		// Each earned star adds one step that starts at duration: the witch flies to 250 left and
		// 70 below the star, the star region swaps a little later, and the star sound plays 60
		// before the step ends. Example with two stars: the first step runs 0 to 125 with its
		// sound at 65, the second 125 to 200 with its sound at 140, and the witch leaves at 200.
		if(cstate.stars>=1){
			MaImage star = specialImage("_finishstar0");
			if(star==null){
				return;
			}
			star.addSequence( delay(duration+50+40), MaActions.swapRegion( getRegion("normalstar") ) );

			witch.addSequence( delay(duration), moveTo(star.getX()-200-50,star.getY()-70,50), MaActions.swapAnimation("fly",false), MaActions.swapAnimation("spell",false) );
			duration+=125;
			play(StoneSound.Star1,duration-60);

			// Bonus texts follow the star difference: 3 or more shows all three, 2 shows the
			// second and third, 1 only the third. Each fades in 10 after its star's step ends and
			// rises 100.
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

		// The witch flies out to the right once the last step has ended.
		witch.addSequence( delay(duration), MaActions.swapAnimation("fly",true), moveTo(App.width+1000,witch.getY(),65) );

		if(txt ==null ) return;
		txt.label.getColor().a = 0;
		// The dialog text fades in 40 before the witch leaves, at 160 in the two-star example.
		duration-=40;
		txt.addSequenceToLabel( delay(duration),alpha(1, 30));
		// The coin ratio and the help animation, when present, fade in after 60 whatever the star
		// count.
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

	/**
	 * Animates the bonus-level result. A mirrored witch flies in from the right to near the
	 * centre, casts a happy or unhappy spell, then flies out to the left.
	 */
	@Override
	public void actionAnimateTextBonus(MaText txt){

		if(txt ==null ) return;

		witch = drawWitch( txt.getParent(), App.width+1000, txt.getY(), true );
		if(witch==null) return;

		// The happy animations play when at least 5% of goalmax was reached.
		if(cstate.goaltotal>=cstate.goalmax*0.05f ){
			// Example: with goalmax 200, goaltotal must reach 10 for the happy version.
			witch.addSequence(  moveTo(App.width/2f-witch.getWidth()/2+250,witch.getY(),50), MaActions.swapAnimation("spell",false), delay(100), MaActions.swapAnimation("fly",true), moveTo(App.px-1000,witch.getY(),65) );
		}else{
			witch.addSequence(  moveTo(App.width/2f-witch.getWidth()/2+250,witch.getY(),50), MaActions.swapAnimation("spellunhappy",false), delay(100), MaActions.swapAnimation("flyunhappy",true), moveTo(App.px-1000,witch.getY(),65) );
		}

		// The text fades in after 180, once the witch is near the end of her path.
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
	/**
	 * Builds the witch rig in group g at (x, y), looping fly, mirrored when flipX is set, and
	 * wearing the hat saved under shsh. Returns null for a null group. A hat id with no mapping
	 * gives the plain witch-hat attachment, and an attachment error is printed without stopping.
	 */
	public Animage drawWitch(Group g, float x, float y, boolean flipX){
		if(g==null) return null;
        Animage elem = (Animage)addElement( g, new Animage(), "witch", (int)x, (int)y, false );
        elem.setRotation(0);
        elem.setOriginCenter();

        elem.animated = new NeAnimated(elem, getAnimationAtlas("witch"), "witch");
        elem.animated.animScale = 1;
		if(flipX) elem.animated.skeleton.setFlipX(true);

        elem.animated.pushAnimation("fly",false,true);

		// hat index stored in the preferences selects the hat attachment
		int hat = Gdx.app.getPreferences(App.prefix + "prefs").getInteger("shsh", 0);
		try{
			elem.animated.skeleton.setAttachment("witch-hat", getHatName(hat) );
		}catch(Exception e){
			e.printStackTrace();
		}
        return elem;
	}

	
	/**
	 * Applies a waiting booster to the tapped stone. Each branch shrinks the floating booster icon
	 * back into the pool, plays its creature animation, queues removals on the controller, lets it
	 * react and recheck moves, and pushes frameScheduledUpdate past the effect.
	 */
	@Override
	public void tappedOnStone(MaImage actor) {
		// boosterWaiting is the booster slot index, or -1 when none waits; without one the tap
		// does nothing here.
		if (boosterWaiting!=-1) {

			if (cstate.boosters[boosterWaiting]==Booster.Feather) {
				boosterImage.clearActions();
				boosterImage.addForever( Actions.rotateTo(-10,10), Actions.rotateTo(10,10),Actions.scaleTo(0,0,10), MaActions.returnToPool(poolOfImages, boosterImage), Actions.removeActor() );

				// The target is the controller's first selected stone, not the tapped actor
				// itself.
				Stone stone = cstate.getFromMap( stonecontroller.selectedNrs[0] );
				
				// The feather starts one screen height above the stone, falls onto it over 80,
				// plays its sound, then keeps falling one screen down out of view.
				Animage bg = (Animage) addElement(grBlinks, new Animage(), "feather", stone.getX(), stone.getY(), false);
				bg.setRotation( 0 );
				bg.setOriginCenter();
				bg.animated = new NeAnimated( bg, getAnimationAtlas("feather"), "feather");
				bg.addSequence( Actions.delay(300), Actions.removeActor());
				// Sizes the rig against the stone height; the pearl, crab and frog use 120, 50 and 150
				// the same way.
				bg.animated.animScale = 50f / StoneSetup.stoneHeight;
				bg.animated.animShiftX = StoneSetup.stoneWidth*0.5f;
				bg.animated.animShiftY = StoneSetup.stoneHeight*0.1f;
				bg.animated.pushAnimation("idle", false, false);
				bg.animated.updateAnimation(1, false); 
				bg.animated.alpha = 1;
				bg.setY( stone.getY() + App.height - App.py);

				// The stone image, and any image above it, move into interface group 0 once the
				// controller delay is reached.
				stone.stone.addSequence( Actions.delay(stonecontroller.delay), MaActions.addToGroup(groups.get(0)) );
				if (stone.above!=null) {
					stone.above.addSequence( Actions.delay(stonecontroller.delay+1), MaActions.addToGroup(groups.get(0)) );
				}
				bg.addSequence( Actions.moveTo( stone.getX(), stone.getY(), 80), 
								NeActions.msiAction( this, "play", StoneSound.Feather ),
								Actions.delay(20),
								Actions.moveTo( stone.getX(), stone.getY() - App.height + App.py, 150)
								);
				
				// One Single removal is queued at the controller delay after 30 was added.
				stonecontroller.toremoveInit(60); 
				stonecontroller.delay += 30;
				stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(stone, StoneScoreType.Single, stone.posx, stone.posy, stonecontroller.delay, false) );
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				stonecontroller.checkPossibleMoves(true);
					
				// The scheduled update waits 100 past the effect's delay.
				frameScheduledUpdate = frame + stonecontroller.delay + 100;
				boosterImage = null;
				

			}
			
			else if (cstate.boosters[boosterWaiting]==Booster.Turtle) {

				boosterImage.clearActions();
				boosterImage.addForever( Actions.rotateTo(-10,10), Actions.rotateTo(10,10),Actions.scaleTo(0,0,10), NeActions.msiAction( this, "play", StoneSound.Turtle ), MaActions.returnToPool(poolOfImages, boosterImage), Actions.removeActor() );

				Stone stone = cstate.getFromMap( stonecontroller.selectedNrs[0] );
				
				// The turtle starts 300 past the right edge and swims to 300 left of App.px over
				// 300.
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

				bg.setX( App.width - App.px + 300);

				Stone removestone;
				
				bg.addSequence( Actions.moveTo( App.px - 300, stone.getY(), 300  )  );
				
				stonecontroller.toremoveInit(20);
				// Clears the tapped row from column 8 down to 0. The delay grows by 20 per column,
				// including empty cells, so stones vanish right to left in step with the turtle.
				for (int dx=0;dx<StoneState.maxmapx;dx++) {
					removestone = cstate.getFromMap(StoneState.maxmapx-1-dx, stone.posy);
					if (removestone!=null) {
						stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(removestone, StoneScoreType.Single, removestone.posx, removestone.posy, stonecontroller.delay, false) );
					}
					// Example: nine columns add 180, so the leftmost stone goes 160 after the
					// rightmost.
					stonecontroller.delay += 20;
				}
				
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				stonecontroller.checkPossibleMoves(true);
					
				// Only 10 of margin, because the row removal is already spread over the turtle's
				// swim.
				frameScheduledUpdate = frame + stonecontroller.delay + 10;
				boosterImage = null;
			}
			else if (cstate.boosters[boosterWaiting]==Booster.Pearl) {
				

				// The pearl needs a stone that is swappable and whose type can change colour.
				Stone stone = cstate.getFromMap( stonecontroller.selectedNrs[0] );
				if (!stone.isSwappable(cstate) || !stone.type.isChangable() ){
					// A bad pick buzzes and clears the selection but keeps the pearl waiting. On
					// the eleventh bad pick the icon is returned to the pool and the pearl is
					// given up.
					pearlwatchdog++;
					App.playSound("bzz.ogg");
					stonecontroller.unselectAll();
					if (pearlwatchdog>10) {
						boosterImage.clearActions();
						boosterImage.addForever( Actions.rotateTo(-10,10), Actions.rotateTo(10,10),Actions.scaleTo(0,0,10), MaActions.returnToPool(poolOfImages, boosterImage), Actions.removeActor() );
						boosterImage = null;
						boosterWaiting=-1;
					}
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

				// The pearl drops to 100 below the stone, switches to its empty animation and
				// plays its sound, then leaves downwards.
				bg.addSequence( Actions.moveTo( stone.getX(), stone.getY()-100, 50), 
						MaActions.swapAnimation("nopearl", false),
						NeActions.msiAction( this, "play", StoneSound.Pearl ),
						Actions.delay(80),
						Actions.moveTo( stone.getX(), stone.getY() - App.height + App.py, 50)
						);
				
				// The pinata animation runs at the current delay, and then a ColorBomb of the
				// stone's colour is queued.
				stonecontroller.toremoveInit(60);
				animateColorBombPinata(stone.getX(), stone.getY(), stonecontroller.delay);
				stonecontroller.toremoveInit(60); 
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
				
				// The crab goes into grShadows, below the stones, and walks in from the right edge
				// along the stone's row.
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
				
				
				stonecontroller.toremoveInit(60); 
				// ShuffleSquare5x5 is queued around the stone; scoreValue gives this type 0
				// points.
				stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(stone, StoneScoreType.ShuffleSquare5x5, stone.posx, stone.posy, stonecontroller.delay, false) );
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				stonecontroller.checkPossibleMoves(true);
					
				frameScheduledUpdate = frame + stonecontroller.delay + 100;
				boosterImage = null;
			}
			else if (cstate.boosters[boosterWaiting]==Booster.Frog) {
				
				// The frog icon keeps its wobble and hops onto the tapped actor with three sounds
				// before going back to the pool.
				boosterImage.clearActions();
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
				// In the first four rows, posy 0 to 3, the frog uses eatright, mirrored when posx
				// is 5 or more. Higher rows use eatdown from posx 6 and eat otherwise. Example: a
				// stone at (6, 2) gets eatright mirrored.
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
			
				// The cell is copied before the first pass, and the second FrogAttack, queued 40
				// after the first round, uses the copies.
				int x = stone.posx;
				int y = stone.posy;
				stonecontroller.toremoveInit(60); 
				stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(stone, StoneScoreType.FrogAttack, stone.posx, stone.posy, stonecontroller.delay, false) );
				
				stonecontroller.delay += 15;
				
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				stonecontroller.toremoveInit(stonecontroller.delay+40);
					
				// and one more
				
				stonecontroller.toremoveAdd( stonecontroller.poolOfSRO.obtain().set(stone, StoneScoreType.FrogAttack, x, y, stonecontroller.delay, false) );
				stonecontroller.delay += 15;
				stonecontroller.toremoveRefresh();
				stonecontroller.reactToMove();
				stonecontroller.checkPossibleMoves(true);
					
				// 200 of margin covers both frog passes.
				frameScheduledUpdate = frame + stonecontroller.delay + 200;
				boosterImage = null;
			}
			

			// Reached after every branch except a bad pearl pick, which returned above.
			stonecontroller.unselectAll();
			boosterWaiting = -1;
		}
		
	}

	/**
	 * Starts a booster. For the five creature boosters it plays an intro sound and floats an icon
	 * above the booster button until a stone is tapped. For any other booster boosterImage ends as
	 * null.
	 */
	@Override
	protected void actionBooster(int i) {
		MaImage b = null;
		if (cstate.boosters[i]==Booster.Frog ||  cstate.boosters[i]==Booster.Feather ||  cstate.boosters[i]==Booster.Crab 
				||  cstate.boosters[i]==Booster.Pearl ||  cstate.boosters[i]==Booster.Turtle ) {
			
			String animName = "fly";
			// moveTime is the wobble and hover period. The feather hovers slowly at 100, frog and
			// crab at 10, while pearl and turtle keep the default 8.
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
				// A freshly picked pearl starts with no bad picks.
				pearlwatchdog = 0;
			} else if (cstate.boosters[i]==Booster.Turtle) {
				play(StoneSound.Turtle0);
				animName = "turtle-shell"; 
			}
			
			// Taken from the image pool, so tappedOnStone can return it there when the booster is
			// used.
			b = addElement(groups.get(0), poolOfImages.obtain(), animName, booster[i].getX(), booster[i].getY(), false);
		    b.clonePositionOnly(booster[i]);
		    b.setProportionalWidth( booster[i].getWidth() ) ;
			// Raised by 40% of the button height.
			b.setY( b.getY() + booster[i].getHeight() * 0.4f );
			b.getColor().a=1;
			b.setOriginCenter();
			
			b.addForever( Actions.rotateTo(-10,moveTime), Actions.rotateTo(10,moveTime)  );
			// Six-point hover loop within 10 pixels left, above and below the start. The positions
			// are captured now, so the loop always circles the starting point.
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
	
	
	/**
	 * Upgrades every visible coin stone that has a mask to the next coin type, swapping its region
	 * and pulsing it at the controller delay. If any coin changed, plays the boost sound and
	 * refreshes the goal display without a refill.
	 */
	public void boostAllCoins() {
		// and count them
		Stone mapStone;
		int counter = 0;
		for(int x=0; x< StoneState.maxmapx; x++) {
			for(int y=0; y< StoneState.maxmapy;y++) {
				mapStone = cstate.getFromMap(x, y);
				// and count
				if ((mapStone!=null) && (mapStone.stone!=null) && mapStone.type.isCoin() && mapStone.mask!=null && mapStone.isVisible()) {
					mapStone.type = StoneType.boostCoin(mapStone.type);
					mapStone.stone.addSequence( Actions.delay(stonecontroller.delay), MaActions.swapRegion( getRegion("gem"+mapStone.type.name()) ) );

					// change anims
					MaAnims.PopUp.once(mapStone.stone, stonecontroller.delay);
					MaAnims.Blink.once(mapStone.mask, stonecontroller.delay);

					counter++;
				}
			}
		}

		if (counter>0) {
			play(StoneSound.StarBoost, stonecontroller.delay);
			updateLevelData(false, false);
		}
		
		
	}
	
	/**
	 * After the base hit, a star whose count is 0 or less is collected; otherwise its region is
	 * updated to the remaining count.
	 */
	@Override
	public void hitStar(int hx, int hy, int stri, int delay) {
		super.hitStar(hx, hy, stri, delay);
		
		if (cstate.starCount[stri]<=0) {
			// real star
			MaImage star = (MaImage) specialElements.get("_levelstar"+cstate.stars);
			
			if (star==null) {
				return;
			}
			
			if (stri >= stars.length) return;
			if (stars[stri]==null) return;
			
			play(StoneSound.CollectStar, delay);
			cstate.stars++;
			// Scored after the increment: the third star during play gives 5000 * 3 = 15000, while
			// after FinishedSuccess each star gives 100.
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
			// Clearing the entry makes later hits on this index return early.
			stars[stri] = null;
			
			// In a coin episode the third star upgrades every coin on the board.
			if ((cstate.episode=='c') && (cstate.stars==3)) {
				boostAllCoins();
			}
		} else {
			if (stri >= stars.length) return;
			if (stars[stri]==null) return;
			stars[stri].remove();
			grBlinks.addActor(stars[stri]);
			// During play the star pulses and hides; otherwise it only pulses.
			if (cstate.status==MsiStatus.InGame) {
				MaAnims.ScalePulseHide.once( stars[stri], delay);			
			} else {
				MaAnims.ScalePulse.once( stars[stri], delay);			
			}
			stars[stri].addSequence(Actions.delay(delay), MaActions.swapRegion( getRegion("star-"+cstate.starCount[stri]) ) );
			
		}
		
	}

	
	/**
	 * Opens a level after checking that it exists. The corner zone sets the grid origin only after
	 * the base openLevel call and before drawMap uses it; the top interface and afterOpeningLevel
	 * run last.
	 */
	@Override
	public void openLevel(char episode, int level) {
		
		// Beyond LAST_LEVEL, 480, a notice shows on episode select. Beyond getLastLevel only a
		// notice is shown and the current screen stays.
		if (level>LAST_LEVEL) {
			openScreen("selectepisode");
			app.order(":New chapter coming soon!");
			return;
		}
		if (level>getLastLevel()) {
			Logg.list( getLastLevel() );
			app.order(":More levels soon!");
			return;
		}
		
		// Each level that passes the checks first orders ads:interstitial:load from the app.
		app.order("ads:interstitial:load");
		
		cleanTransition();
		
		
		if (controller!=null)
		controller.selected = null;
		
		// The controller timeline restarts at 0 for the new level.
		stonecontroller.delay = 0;
		stonecontroller.frameToEndAnimations = 0;
		
		if (levelmap!=null)
		if (levelmap.group!=null){
			// Remembers where the map was scrolled.
			lastMapX = levelmap.group.getX();
		}
		
		beforeOpeningLevel();
		
    	super.openLevel(episode, level);
		
		// The corner zone must exist in the level layout.
		MsiBorder zone = specialZones.get("corner");
		StoneSetup.gridLeft = zone.x;
		StoneSetup.gridBottom= zone.y;
		drawMap();

		loadScreen("interface/top-level", groups.get(0) );

		options.quickhide();
		
		afterOpeningLevel();
	}

	
    /**
     * Fills the goal meter. On refill it picks the goal's full and empty images; on every call it
     * crops the full image to the fraction of the goal done.
     */
    @Override
    public void updateLevelData(boolean refill,boolean animate)
    {
    	super.updateLevelData(refill,animate);
    	
    	
    	/* fill goal */
        MaImage fg = specialImage("_goalimage");
        MaImage fgb = specialImage("_goalimagebottom");
        if (fg!=null && fgb!=null)
        {
	        // On refill fg gets a new TextureRegion copied from the atlas, so the crop below never
	        // changes the shared region, and fg.type keeps the full pixel height. fgb shows the
	        // empty image. All four acorn and chestnut goals use the AcornBelow images.
	        if (refill)
	        if (cstate.goal==StoneGoal.Flowers)
	        {
	        	goalregion = "flowergoal-full";
	        
	        	fg.region = new TextureRegion(getRegion("flowergoal-full"));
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
            
	        
	        // Fraction of the goal done. Coin episodes always show full, values strictly between
	        // 0.9 and 1 show as 0.95, and anything above 1 shows full. With goalmax 0 and some
	        // progress the ratio is infinite, and the cap makes it 1.
	        float scale =  (float)cstate.goaltotaltemporary  / cstate.goalmax;
	        
	        if (cstate.episode=='c')   scale=1;

	        if (scale<1f &&  scale >0.9f) scale=0.95f;
	        
	        if (scale>1f) scale=1f;
	        
        	// The crop is rebuilt from the atlas region's own Y and the full height in fg.type,
        	// not from fg.region, so repeated calls never compound. The crop keeps the bottom of the
        	// image.
        	fg.region.setRegionY((int) (getRegion(goalregion).getRegionY() + fg.type - fg.type * scale));
          	// Example: full height 200 and scale 0.5 skip the top 100 rows of the region and keep
          	// 100, and the scale is applied from origin y 0.
          	fg.region.setRegionHeight((int) (fg.type*scale));
          
          	fg.setOriginY(0);
      		fg.setScaleY(scale);
	      
        }
  
    }

	/**
	 * Draws a stone's blocker and uberblocker images. A blocker top goes into grBlinks as s.above
	 * and its bottom into grLevel just before the stone image as s.below; missing regions are
	 * skipped. A non-zero delay makes each image fade in at that delay.
	 */
	@Override
	public void createBlocker(Stone s,int delay)
    {
		if (s.blocker!=StoneItemType.None)
		{
			// Region names come from the enum's text, blocker plus name plus Top or Bottom.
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
                
          
                // A big mushroom's top is twice the stone size.
                if (s.type.isBigMushroom())
                {
                	image.setWidth(image.getWidth()*2);
                	image.setHeight(image.getHeight()*2);
                	image.setOriginCenter();
                	
                }
                
            	s.above = image;
            	
            	/*
            	 * animate fire
            	 */
	               if (s.blocker.isFire())
	               {
	            		// Fire tops flicker and wobble.
	            		animateFire(s.above);
	               }
                	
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
		
		
		// Both uberblocker images go into grBlinks and are assigned after the blocker's, so with
		// both present s.above and s.below refer to the uberblocker images.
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
    
	/**
	 * After the base count, updates each chest's key overlay and opens chests whose keys reached
	 * 0. Chests _chest1 to _chest3 are handled only when they have no blocker or a fire blocker.
	 */
	@Override
	public void countKeys()
	{
		super.countKeys();
 
		for (int i=0;i<3;i++)
		{
        	Stone s = named.get("_chest"+ (i+1));
        	
        	if (s!=null && s.stone!=null)
        	if (s.blocker == null || s.blocker == StoneItemType.None || s.blocker.isFire())
        	{
        	
        		String region= null;

        		// Key counts 2 to 5 choose aboveChest1 to aboveChest4; 1 or fewer leaves region
        		// null.
        		if (cstate.keys[i]==2) region = "aboveChest1";
        		else if (cstate.keys[i]==3) region = "aboveChest2";
        		else if (cstate.keys[i]==4) region = "aboveChest3";
        		else if (cstate.keys[i]==5) region = "aboveChest4";
        		
              	// Overlay work is skipped for fire-blocked chests, whose s.above holds the fire
              	// image. A new overlay fades in at the controller delay; an existing one swaps
              	// region, or goes back to the pool once one key or fewer is left.
              	if (s.blocker == null || !s.blocker.isFire())
            	if (s.above==null && region!=null)
            	{
            		MaImage mi = addElement(grBlinks, poolOfImages.obtain(), region, s.getX(), s.getY(),false);            		 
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
            	
        		// Opening: the delay grows by 10, lives drop to 0, a content stone without a
        		// blocker inherits the chest's blocker and the matching lives, and then the
        		// blocker and the chest are removed at that delay.
        		if (cstate.keys[i]<=0)
        		{
        			Logg.list("OPENING CHEST");
        			
        			stonecontroller.delay+=10;
        			
        			s.lives=0;
        			 
        			if (s.insidechest!=null)
        			if (s.insidechest.blocker==StoneItemType.None)
        			{
        				Logg.list("BLOCKER NONE, FIXING");
        				s.insidechest.blocker = s.blocker; 
        				s.insidechest.lives = s.insidechest.type.getLives(s.blocker);
    				}
        			
        			stonecontroller.removeBlocker(s, stonecontroller.delay, false, true);
        			
        			s.blocker=StoneItemType.None;
        			
        			stonecontroller.removeStone(s, stonecontroller.delay, true);
        		}
        	}
		}
	}

    /**
     * Sends an item from below to the board centre: it fades in 60 before delay, grows six times
     * while rising, then fades and goes back to the pool. Two sequences run side by side, one for
     * alpha and disposal and one for motion.
     */
    public void animateNewItemToCenterFromDown(MaImage el,int delay)
    {
        // The item's corner goes half its size left of and below the map centre, so the item
        // itself ends centred.
        float x = StoneState.getMapCenterX()-el.getWidth()/2;
        float y = StoneState.getMapCenterY()-el.getHeight()/2;
        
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
    
    /**
     * Like the variant above, but alpha starts 10 after delay and motion at delay, moving straight
     * to the centre and growing six times over 50.
     */
    public void animateNewItemToCenter(MaImage el,int delay)
    {
        float x = StoneState.getMapCenterX()-el.getWidth()/2;
        float y = StoneState.getMapCenterY()-el.getHeight()/2; 
        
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
    
    /**
     * Centres the item and grows it six times over 100 while a third sequence runs two
     * actionCircle steps around the centre, passing 300 and 100 as the other values.
     */
    public void animateNewItemRotateAround(MaImage el,int delay)
    {
        float x = StoneState.getMapCenterX()-el.getWidth()/2;
        float y = StoneState.getMapCenterY()-el.getHeight()/2; 
        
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
        
        el.addSequence(
        		ActionMoveCircular.actionCircle(x, y, 300, 1, false, 100),
        		ActionMoveCircular.actionCircle(x, y, 300, 1, false, 100)
        		);
        
    }
    
    /* adds a colour and randomly recolours stones, moving the bottle over each changed one */
    @Override
    public void increaseColors(MaImage bottle,int delay)
    {
    	// Does nothing when the colour count is 0 or less.
    	if (cstate.colors<=0) return;
    	
    	play(StoneSound.Brush,stonecontroller.delay-30);
    	
        float x = StoneState.getMapCenterX()-bottle.getWidth()/2;
        float y = StoneState.getMapCenterY()-bottle.getHeight()/2; 
        
        bottle.addDelayed(delay, 
        		Actions.alpha(1, 10),
        		Actions.scaleTo(2, 2, 20)
        		
        		);
        
        // Recolouring starts 30 after the bottle appears, and the controller delay moves with it
        // so later effects wait.
        delay+=30;
        stonecontroller.delay+=30;
        
        // The count is raised first, so each cell's test, Mel.rand(0, colors) giving 0, already
        // uses the new count.
        cstate.colors++;
        
        
        for (int i=0;i<StoneState.maxmapx;i++)
        for (int j=0;j<StoneState.maxmapy;j++)
        {
        	if (Mel.rand(0, cstate.colors)==0)
        	{
        		Stone s = cstate.getFromMap(i, j);
        		
        		if (s.stone !=null)
        		{
        			StoneType type = s.type;
        			// The new stone type is colour index colors-1, or colors-2 while dark blue or
        			// dark pink is active.
        			if (cstate.darkblue)
        			stonecontroller.applyColor(StoneType.getNormal(cstate.colors-2), s, delay,true);
        			else
        			if (cstate.darkpink)
            			stonecontroller.applyColor(StoneType.getNormal(cstate.colors-2), s, delay,true);
        			else      
            			stonecontroller.applyColor(StoneType.getNormal(cstate.colors-1), s, delay,true);
        			
        			
            	        // Only a stone whose type really changed gets a bottle visit, and each
            	        // visit adds 21. Example: three changed stones add 63 on top of the first
            	        // 30.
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
     
        
        // The bottle fades out 20 before the final delay and goes back to the pool.
        bottle.addSequence(Actions.delay(delay-20),
              Actions.alpha(0, 30),
     		 MaActions.returnToPool(poolOfImages, bottle),
     		    Actions.removeActor()
      );
    }


	/**
	 * Animates an item released from a stone. Every item sparks first, then its type picks the
	 * effect. Effects that take time add it to the controller delay, so later removals wait for
	 * them.
	 */
	@Override
	public void animateNewItem(MaImage ma, int laydelay, StoneItemType itemtype, Stone thestone) {
		animateSpark(ma, laydelay,false,false);
		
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
			
			// Rings fly to the goal image, and the flight time is added to the controller delay.
			int time =animateMovingTo(ma,specialImage("_goalimage"), 80, laydelay,true);
			stonecontroller.delay+=time;
		} else if (itemtype == StoneItemType.Key1 ){
			// Each key flies to its chest and shakes it on arrival. If the chest or its image is
			// missing, nothing more happens.
			Stone chest1= named.get("_chest1");
			if (chest1==null || chest1.stone==null){return;}
			play(StoneSound.Key1, laydelay);
			
			int time= animateMovingTo(ma,chest1.stone, 80, laydelay,true);
			MaAnims.Shake.once(chest1.stone, laydelay+time);
			stonecontroller.delay+=time;
		} else if (itemtype == StoneItemType.Key2 ){
			Stone chest2= named.get("_chest2");
			if (chest2==null || chest2.stone==null){return;}
			play(StoneSound.Key2, laydelay);
			
			int time = animateMovingTo(ma,chest2.stone, 80, laydelay,true);
			MaAnims.Shake.once(chest2.stone, laydelay+time);
			stonecontroller.delay+=time;
			
		} else if (itemtype == StoneItemType.Key3 ){
			Stone chest3= named.get("_chest3");
			if (chest3==null || chest3.stone==null){return;}
			play(StoneSound.Key3, laydelay);
			
			int time = animateMovingTo(ma,chest3.stone, 80, laydelay,true);
			MaAnims.Shake.once(chest3.stone, laydelay+time);
			stonecontroller.delay+=time;
			
			
		} else if (itemtype == StoneItemType.Chainsaw ){
			stats.intInc("Chainsaw",1);
			play(StoneSound.Chainsaw, stonecontroller.delay);
			
			// The chainsaw pulses and spins for as long as it exists.
			ma.addForever(
					Actions.scaleTo(1f,1f,30f),
					Actions.scaleTo(1.2f,1.2f,30f)
				);
			ma.addForever(	
				Actions.rotateBy(360f, 180f)
			);
			
			// Path from the chainsaw stone as offsets: (-1,0), (-1,1), (-1,2), (0,2), (1,2),
			// (2,2), (2,1), (2,0), (2,-1), (2,-2), (1,-2), (0,-2), (-1,-2), (-2,-2), (-3,-2),
			// (-3,-1), (-3,0). Each existing stone on it is visited over 10, removed, and adds 5
			// to the delay.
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
				
				Stone pathStone=cstate.getFromMap(cx, cy);
				
				if (pathStone!=null && pathStone.stone!=null){
					animateMovingTo(ma,pathStone.stone, 10, stonecontroller.delay,false);
					chainsawTarget(ma, pathStone);
					stonecontroller.delay+=5;
				}
			}
			// Disposal waits for the last cut plus 5.
			ma.addSequence(
					Actions.delay(stonecontroller.delay+5), 
					Actions.alpha(0f,10f), 
					MaActions.returnToPool(poolOfImages, ma), 
					Actions.removeActor()
				);
			
						
		} else if (itemtype == StoneItemType.Bomb || itemtype == StoneItemType.BombSmall){
			// A full bomb sounds three times, 10 apart, at falling volume.
			play(StoneSound.Bomb, stonecontroller.delay,1f);
			if (itemtype == StoneItemType.Bomb){play(StoneSound.Bomb, stonecontroller.delay+10,0.9f);play(StoneSound.Bomb, stonecontroller.delay+20,0.8f);}
			// Three bomb images, the original and two pooled clones; BombSmall only sends the
			// first.
			MaImage[] bombimages= new MaImage[]{
					ma,
					poolOfImages.obtain().clone(ma),
					poolOfImages.obtain().clone(ma)
					};
			
			bombimages[1].remove();grBlinks.addActor(bombimages[1]);
			bombimages[2].remove();grBlinks.addActor(bombimages[2]);
			
			// arstones gathers goal targets and arstones2 is the fallback pool.
			Array<Stone>arstones= new Array<Stone>();
			Array<Stone>arstones2= new Array<Stone>();
			for (int i=0;i<StoneState.maxmapx;i++){
				for (int j=0;j<StoneState.maxmapy;j++){
					Stone cstone=cstate.getFromMap(i, j);
					// Base filter: a visible, unprotected, unused stone with lives, not a chest,
					// steel, fish, crystal colour or chained stone; acorns pass only on nut goals.
					// The goal then decides which of these become targets.
					if (cstone!=null && cstone.stone!=null && !cstone.isProtected && !cstone.isSpent && !cstone.isUsed && cstone.lives>=0 && !cstone.type.isChest() && cstone.type!=StoneType.Steel && !cstone.type.isFish()
						&& (!cstone.type.isAcorn() || cstate.goal.isNut()) && cstone.blocker!=StoneItemType.Chains && !cstone.type.isCrystalColor()){
						switch(cstate.goal){
						
						
						case Ghosts:
							if (cstone.item!=null && cstone.item.isGhost()){
								arstones.add(cstone);
							}
							break;
						// For acorns moving down: up to two removable stones below each acorn,
						// stopping at the bottom row. Example: an acorn in row 3 checks rows 2, 1
						// and 0.
						case AcornsBelow:
						case ChestnutBelow:
							if (cstone.type.isAcorn()){
								int bfound=0;
								for (int iz=1;iz<10;iz++){
									if (j-iz<0){
										break;
									} else {
										Stone below=cstate.getFromMap(i, j-iz);
										if (below!=null) Logg.list("HEYb",below.stone!=null,below.type, !below.isProtected, !below.isSpent, !below.isUsed, below.lives>=0, !below.type.isImmortal());
										if (below!=null && below.stone!=null && !below.isProtected && !below.isSpent && !below.isUsed && below.lives>=0 && !below.type.isImmortal() && !below.type.isCrystalColor() ){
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
							
						// For acorns moving up: the stone directly above each acorn.
						case ChestnutAbove:
						case AcornsAbove:
							if (cstone.type.isAcorn()){
								Stone above=cstate.getFromMap(i, j+1);
								if (above!=null && above.stone!=null && !above.isProtected && !above.isSpent && !above.isUsed && above.lives>=0 && !above.type.isImmortal()){
									arstones.add(above);
								}
							}
							break;
						// Chest goals target stones with a key as subitem, item or back item.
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
						// Sand goals target cells whose background is one of the four sand levels.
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
			// dist caps how many stones the first fallback collects, 100 to 300. Afterwards it is
			// reused as the number still missing from three.
			int dist=Mel.rand(100, 300);
			int maxtime=10;
			int tosearch=3;
			if (itemtype == StoneItemType.BombSmall){
				tosearch=1;
			}
			// not enough goal targets: fall back to ever less strict random stones
			if (arstones.size<tosearch){
				for (int i=0; i<map.map.length; i++){
					for (int j=0;j<map.map[i].length;j++){
						Stone s= cstate.getFromMap(i, j);
						// First fallback: stones that have lives or carry an item.
						if (s!=null && s.stone!=null && !s.isProtected && !s.isSpent && !s.isUsed && (s.lives>0 || s.item!=null) && !s.type.isImmortal() && !s.type.isCrystalColor()){
							arstones2.add(s);
							dist--;
						}
						if (dist<0){break;}
					}
				}
				arstones2.shuffle();
				dist=3-arstones.size;
			for (int i=0;i<dist;i++){
				if (arstones2.size>i && !arstones2.get(i).type.isImmortal()  && !arstones2.get(i).type.isCrystalColor()){
					arstones.add(arstones2.get(i));
				}
			}
			}
			
			// The second fallback drops the lives condition, and the third also allows used
			// stones. Both share the distreal cap of 1000 to 3000.
			int distreal=Mel.rand(1000,3000);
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
				distreal=3-arstones.size;
			for (int i=0;i<distreal;i++){
				if (arstones2.size>i && !arstones2.get(i).type.isImmortal()){
					arstones.add(arstones2.get(i));
				}
			}
			}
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
			// are ignored, and images without a target go back to the pool.
			arstones.shuffle();
			// Example: BombSmall with one target uses image 0, and images 1 and 2 go straight back
			// to the pool.
			for (int i=0;i<bombimages.length;i++){
				if (bombimages[i]==null){continue;}
				if (i>=tosearch || arstones.size<i+1){bombimages[i].addAction(MaActions.returnToPool(poolOfImages, bombimages[i]));continue;}
				int ftime=bombTarget(bombimages[i], arstones.get(i), false);
				if (ftime>maxtime){
					maxtime=ftime;
				}

			}
			// The delay grows by the longest flight, and at least by 10.
			stonecontroller.delay+=maxtime;
						
		}

	}
	
	/**
	 * Shakes and sparks a stone at the current delay and removes it 5 later. A null stone or stone
	 * image is ignored.
	 */
	public void chainsawTarget(MaImage ma, Stone astone){
		if (astone==null || astone.stone==null){return;}
		MaAnims.Shake.once(astone.stone, stonecontroller.delay);
		animateSpark(astone.stone,stonecontroller.delay, true,false);
		stonecontroller.removeStone(astone,  stonecontroller.delay+5);

	}
	/**
	 * Flies the image to the stone and removes the stone on arrival, returning the flight time.
	 * Without a target the image is only detached and 80 is returned.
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
	

	
	/**
	 * Moves from to a point a quarter of the target's width in from its left edge, at its bottom,
	 * and returns the flight time. A null target returns defaultduration with nothing scheduled.
	 */
	private int animateMovingTo(MaImage from, MaImage to, int defaultduration,int delay,boolean dispose) {
		if (to==null){return defaultduration;}
		Vector2 p1= poolOfVectors.obtain();
		Vector2 p2= poolOfVectors.obtain();
		p1.x=from.getX();
		p1.y=from.getY();
		p2.x=to.getX()+0.25f*to.getWidth();
		p2.y=to.getY();
		float distpixels=p1.dst(p2);
		if (distpixels< 800){
			// shorter distance, shorter flight (rounded)
			defaultduration=(int)(defaultduration*(distpixels/800f)+0.5f);
			// Example: default 80 over 400 pixels gives 40; over 50 pixels it gives 5, which rises
			// to the floor of 10.
			if (defaultduration<10){
				defaultduration=10;
			}
		}
		from.addSequence(
				Actions.delay(delay+10),
				Actions.moveTo(p2.x, p2.y, defaultduration,Interpolation.sine)
				);
		// Both sequences start at delay+10. With dispose the image fades in, waits for the flight,
		// fades out over 50 and goes back to the pool; without it the image stays where it lands.
		if (dispose){
			from.addSequence(Actions.delay(delay+10),Actions.alpha(1f, 10f),Actions.delay(defaultduration),Actions.alpha(0f, 50f),MaActions.returnToPool(poolOfImages, from),Actions.removeActor());
		} else {
			from.addSequence(Actions.delay(delay+10),Actions.alpha(1f, 10f));
		}
		// The two vectors go back to their pool once their values have been copied into the
		// actions.
		poolOfVectors.free(p1);
		poolOfVectors.free(p2);
		
		return defaultduration;
		
	}
	/**
	 * Same as above, but the target point comes from the stone's grid cell instead of its current
	 * actor position.
	 */
	private int animateMovingTo(MaImage from, Stone to, int defaultduration,int delay,boolean dispose) {
		if (to==null){return defaultduration;}
		Vector2 p1= poolOfVectors.obtain();
		Vector2 p2= poolOfVectors.obtain();
		p1.x=from.getX();
		p1.y=from.getY();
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
	
	/**
	 * Adds a light burst two stones wide behind the stones for a super pinata. At delay it jumps
	 * to the stone actor's centre and slides back to the cell centre over 10 while it grows and
	 * fades.
	 */
	@Override
	public void stoneSuperPinated(Stone st,int delay){
		super.stoneSuperPinated(st, delay);
		MaImage maLight=addElement(grBlinks, poolOfImages.obtain(), "lightburst3", 0, 0, false);
		maLight.setHeight(StoneSetup.stoneHeight*2);
		maLight.setWidth(StoneSetup.stoneHeight*2);
		maLight.getColor().a=0f;
		maLight.setCenterX(Stone.getStoneX(st.posx)+StoneSetup.stoneWidth/2f);
		maLight.setCenterY(Stone.getStoneY(st.posy)+StoneSetup.stoneWidth/2f);
		maLight.setOriginCenter();
		maLight.setScaleX(0.5f);
		maLight.setScaleY(0.5f);
		// Inserted before grLevel's first child so it draws behind every stone.
		maLight.remove(); grLevel.addActorBefore(grLevel.getChildren().get(0), maLight);
		float rdelay=delay;
		// The slide back uses the x and y read now, the cell centre set above.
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
	
	/**
	 * Maps a layer name to its atlas by prefix. The first test catches goal-Ghosts before the
	 * general goal test, so goal-Ghosts-full resolves to additional.atlas while flowergoal-full
	 * resolves to goal.atlas. Unmatched names such as bee fall to common.atlas.
	 */
	@Override
	public String getAnimationAtlasName(String layer) {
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

	
	/**
	 * Creates a cell's background image in grGrid and stores it in cstate.gridbacks. It starts
	 * invisible and shows a background type or back item when the map has one; rows at maxmapy or
	 * above stay hidden.
	 */
	@Override
	public MaImage createGridBack(Stone stone) {
		MaImage back = addElement(grGrid, poolOfImages.obtain(), "gridfire", stone.getX(), stone.getY(), false);
		back.setRotation(0);
		back.setHeight(StoneSetup.stoneHeight);
		back.setWidth(StoneSetup.stoneWidth);
		back.setOriginCenter();
		back.setY(back.getY()+1);
		back.getColor().a = 0;
		cstate.gridbacks[stone.posx][stone.posy] = back;
		
		if (cstate.map.backs[stone.posx][stone.posy] != null) {
			back.region = getBackRegion(cstate.map.backs[stone.posx][stone.posy]);
			if (stone.posy>=StoneState.maxmapy) back.getColor().a = 0;
			else back.getColor().a = 1;
			
			// Portal backgrounds pulse and rotate forever.
			if (cstate.map.backs[stone.posx][stone.posy].isPortal()) {
				MaAnims.ScalePulseAndRotate.forever(back);
			}
		}
		else if (cstate.map.backitems[stone.posx][stone.posy] != null) if (cstate.map.backitems[stone.posx][stone.posy] != StoneItemType.None) {
			// A back item is half size and shifted half a cell right, so it sits in the lower
			// right quarter of the cell.
			back.region = getItemRegion(cstate.map.backitems[stone.posx][stone.posy]);
			if (stone.posy>=StoneState.maxmapy) back.getColor().a = 0;
			else back.getColor().a = 1;
			back.setHeight(StoneSetup.stoneHeight/2f);
			back.setWidth(StoneSetup.stoneWidth/2f);
			back.setOriginCenter();
			back.addX(StoneSetup.stoneWidth/2f);
		}
		
		return back;
	}
	/**
	 * Replaces the cell's above image with a new one named from map.aboves. Any old image is freed
	 * to the pool and detached first.
	 */
	@Override
	public MaImage createGridAbove(Stone stone) {
		if (cstate.gridaboves[stone.posx][stone.posy]!=null) {
			poolOfImages.free(cstate.gridaboves[stone.posx][stone.posy]);
			cstate.gridaboves[stone.posx][stone.posy].remove();
			cstate.gridaboves[stone.posx][stone.posy] = null;
		}
		MaImage above = addElement(grBlinks, poolOfImages.obtain(), "blocker"+cstate.map.aboves[stone.posx][stone.posy]+"Top", stone.getX(), stone.getY(), false);
		above.setRotation(0);
		above.setHeight(StoneSetup.stoneHeight);
		above.setWidth(StoneSetup.stoneWidth);
		above.setOriginCenter();
		above.setY(above.getY()+1);
		above.getColor().a = 1;
		cstate.gridaboves[stone.posx][stone.posy] = above;
		return above;
	}
	
	/**
	 * Builds every actor for one stone: grid cell and backs, type resolution, shadow, image,
	 * creature animations, mask, links, entry animation and blockers. A null stone draws nothing,
	 * and grid images are made only for non-empty stones with drawgrid set.
	 */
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
				
				// The index assumes rows of maxmapx (nine) cells. Because nine is odd, the
				// even-index rule alternates along rows and columns, so every other cell gets
				// alpha 0.85. The same number becomes the click value.
				int num = stone.posx+stone.posy*StoneState.maxmapx;
				if (num%2==0) {
					grid.getColor().a = 0.85f;
				}
				
				grid.click = "stone_click";
				grid.value = num;
				cstate.grid[stone.posx][stone.posy] = grid;
				
				// Cells inside the grid get a back image, an above image and a hidden fire image.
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
			
			
		// Random types resolve here. RandomSpecial rerolls up to three times while it would
		// complete a line, so a line is still possible after the third roll.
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
			// Colour substitutions for level options: violet becomes dark blue or dark pink, and
			// yellow becomes the first coin type.
			if (stone.type == StoneType.Violet && cstate.darkblue) stone.type = StoneType.DarkBlue;
			if (stone.type == StoneType.Violet && cstate.darkpink) stone.type = StoneType.DarkPink;
			if (stone.type == StoneType.Yellow && cstate.yellowtogold) stone.type = StoneType.Coin0;
			
			// The shadow is 110% of the stone height, with width in the region's aspect, centred
			// horizontally and 8 lower.
			MaImage shadow = addElement(grShadows, poolOfImages.obtain(), stone.type.getShadowRegion(), stone.getX(), stone.getY(), false);
			shadow.setRotation(0);
			shadow.setHeight(StoneSetup.stoneHeight*1.10f);
			shadow.setWidth(Mel.getProportional(shadow.region.getRegionWidth(), shadow.getHeight(), shadow.region.getRegionHeight()));
			shadow.setX((shadow.getX()+(StoneSetup.stoneWidth-shadow.getWidth())/2));
			shadow.setY(shadow.getY()-8);
			shadow.setOriginCenter();
			stone.shadow = shadow;
			// In slow time the shadow is hidden and the whole shadow group is detached.
			if (slowTime) {stone.shadow.setVisible(false); grShadows.remove();};
			
			Animage image = (Animage) addElement(grLevel, new Animage(), stone.type.getImageRegion(), stone.getX(), stone.getY(), false);
			image.setRotation(0);
			image.setHeight(StoneSetup.stoneHeight);
			image.setWidth(StoneSetup.stoneWidth);
			image.setOriginCenter();

			if (stone.type == StoneType.Bee) {
				image.animated = new NeAnimated(image, getAnimationAtlas("bee"), "bee");
				// The scale makes the animation 40 units tall whatever the stone size.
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

			// Ghosts with itemlives above 0 use the multi rig and fly plus the lives number.
			// Others use ghostitem2 when ghostsStep is 0 or the goal is Ghosts or Auto, and
			// ghostitem otherwise. Every ghost image ends in grBlinks, hidden for chests, and is
			// stored in ghosts by its colour.
			if (stone.item.isGhost()) {
				Animage itemImage = (Animage) addElement(grLevel, new Animage(), stone.type.getImageRegion(), stone.getX(), stone.getY(), false);
				itemImage.setRotation(0);
				itemImage.setHeight(StoneSetup.stoneHeight);
				itemImage.setWidth(StoneSetup.stoneWidth);
				itemImage.setOriginCenter();
				
				Logg.list("GHOST LIVES", stone.itemlives);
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
					stone.itemimage.remove();
					grBlinks.addActor(stone.itemimage);
				}
				ghosts[stone.item.getGhostColor()]=stone;
			}



			// stone.stone must be set before createBlocker below, which inserts the bottom blocker
			// before it.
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

			// Flowers and fish start their idle animation 100 after the entry.
			if (stone.type.isFlower()) StoneAnimation.Dancing.animate(stone, startdelay+100);
			if (stone.type.isFish()) StoneAnimation.DancingSquish.animate(stone, startdelay+100);


			// MushroomC is drawn at twice the size, with its mask and shadow scaled to match.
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
	 * Draws a link image for each bound whose first stone is this one, horizontal or vertical by
	 * the bound vector, and inserts it at index 0 of grBlinks.
	 */
	public void createLink(Stone stone, StoneAnimation anim, int startdelay) {
		if (stone.boundGroup>=0) {
			for (StoneBound bound: cstate.bounds) if (bound.bound1==stone) {
				if (bound.boundvector.x!=0) {
					MaImage linkI = addElement(grBlinks, poolOfImages.obtain(), "linkStone1", stone.getX(), stone.getY(), false);
					linkI.setRotation(0);
					linkI.setProportionalHeight(StoneSetup.stoneHeight);
					// Example with 83 pixel stones: a link to the right starts 76.8 right of the
					// stone's x, one to the left about 6.2 left of it.
					if (bound.boundvector.x<0) linkI.setX(stone.getX()-StoneSetup.stoneWidth+StoneSetup.stoneWidth*0.925f);
					else
						linkI.setX(stone.getX()+StoneSetup.stoneWidth*0.925f);
					linkI.setOriginCenter();
					bound.boundImage = linkI;
					linkI.remove();
					grBlinks.addActorAt(0, linkI);
					MaAnims.PopUp.once(linkI, startdelay);
				}
				else 
				if (bound.boundvector.y!=0) {
					MaImage linkI = addElement(grBlinks, poolOfImages.obtain(), "linkStone2", stone.getX(), stone.getY(), false);
					linkI.setRotation(0);
					linkI.setProportionalWidth(StoneSetup.stoneWidth);
					// Vertical links use 94%: about 78 up, or about 5 down.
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
	 * Counts same-colour stones going outward from ti: 0, 1 or 2, with the second counted only
	 * when the first matches. A null neighbour ends the count.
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
	 * True when ti's colour would complete three in a row. Left and right counts are added, so one
	 * match on each side also counts. Example: red, then ti red, then red gives 1 + 1 = 2 and a
	 * line. The vertical count starts again from 0.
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
	
	/**
	 * The alpha flicker waits for the controller delay plus 5, while the scale wobble starts at
	 * once.
	 */
	private void animateFire(MaImage fire) {
		fire.addSequence(Actions.delay(stonecontroller.delay+5),Actions.forever(Actions.sequence(Actions.alpha(0.9f, 30), Actions.alpha(1f, 30) )));
		fire.addForever(
				Actions.scaleTo(1, 0.9f, 10),
				Actions.scaleTo(1, 1, 10),
				Actions.scaleTo(1.1f, 1, 10),
				Actions.scaleTo(1, 1, 10)
				);
	}
	
	/**
	 * Adds num transparent sparks inside the image and passes each to MaAnims.Spark.remove with
	 * delay. Example: a 100 wide image with bound 0.5 gets sparks 25 to 75 pixels in from its left
	 * edge.
	 */
	public void sparkImage(MaImage image, int num, float bound, int delay, float scaleadd) {
		for (int i=0; i<num; i++) {
			// The spark lands randomly inside the central fraction bound of the image.
			float px = image.getX()+(image.getWidth()-image.getWidth()*bound)/2+Mel.rand(0, (int)(image.getWidth()*bound));
			float py = image.getY()+(image.getHeight()-image.getHeight()*bound)/2+Mel.rand(0, (int)(image.getHeight()*bound));
				
			MaImage spark = addElement(grBlinks, poolOfSparks.getNext(),"spark", px, py, false);
			float scale = Mel.randF(0.5f, 1.5f)*15;
			spark.setWidth(scale);
			spark.setHeight(scale);
			spark.setOriginCenter();
			spark.getColor().a = 0;
			spark.setRotation(Mel.rand(0, 360));
			MaAnims.Spark.remove(spark, delay);
		}
	}

	/**
	 * Picks layouts by orientation. Portrait screens use the interface-vertical variant when its
	 * svg or pak is cached. Landscape screens use the named layout when it exists and otherwise
	 * load the vertical one through loadDialogScreen, which scales it down.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void loadScreen(String name, Group where) {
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
	
	/**
	 * Loads a vertical layout into a new group under where and fits it into a landscape screen. A
	 * platform variant ending in -ios, -desktop or -tv is used when cached; iOS is read from
	 * App.system and the others from App.subsystem.
	 */
	public void loadDialogScreen(String name, Group where) {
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

		// Default fit: scale 0.8125 around origin (400, 640), shifted 240 right and 240 down.
		scale = 0.8125f;
		group.setX(240);
		group.setY(-240);
		
		// Names are matched in order, so store wins over help and help over cauldron when a name
		// contains several.
		if (name.contains("store")) {
			scale = 0.65624994f;
		}
		else if (name.contains("help")) {
			// Help pages are larger and moved 640 further down, and their _max marker 1280 down,
			// so the scroll limit doOpenScreen takes from it follows.
			scale = 1.0625f; 
			group.setY(group.getY()-640);
			MaImage bordermax = specialImage("_max");
			bordermax.setY(bordermax.getY()-1280);
		}
		else if (name.contains("cauldron")) {
			scale = 0.5625f;
			// The cauldron map border shrinks with the layout. Example: a width of 3000 becomes
			// 1720 and then 1548.
			MsiBorder border2 = specialZones.get("_mapborder");
			Logg.list(border2.x, border2.y, border2.width, border2.height);
			border2.x-=290;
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
		// Every 6 on the counter converts into one bonus and the remainder is kept. State is saved
		// after each conversion.
		while (cstate.bonusLevelCounter>=6) {
			// Example: a counter of 13 adds two bonuses and leaves 1.
			cstate.bonuses++;
			cstate.bonusLevelCounter-=6;
			cstate.savePersistent(this);
		}
		
		MaText text = this.specialText("_coinleveltext");
		
		// With no bonuses the text and button are dimmed to half; otherwise the text shows the
		// bonus count.
		if (text!=null) {
			if (cstate.bonuses==0) {
				text.label.getColor().a = 0.5f;
				MaImage btn = specialImage("_coinlevelbutton");
				btn.getColor().a = 0.5f;
			}
			else
				text.setText(cstate.bonuses);
		}
	}
	
	
	/**
	 * Shows unlocked and total cauldron achievements, and makes the cauldron button jump and its
	 * vapour glow blue when something can be unlocked. A cauldron built here only for counting is
	 * discarded afterwards, so the screen's cauldron state is unchanged.
	 */
	public void countAchievements() {
		MaText text = this.specialText("_achievementcount");
		
		boolean addedCauldron = false;
		if (cauldron==null) {
			addedCauldron = true;
			cauldron = new PoCauldron(this);
			cauldron.findUnlockableStatic();
		}
		
		int unlocked = cauldron.getUnlockedCount();
		int total = cauldron.getCount();
		int unlockable = cauldron.getUnlockableCount();
		
		MaImage vape = specialImage("_vape");
		
		if (unlockable>0) {
			MaImage secauldron = specialImage("_secauldron");
			if (secauldron!=null) {
				MaAnims.JumpAndShake.forever(secauldron);
				if (vape!=null) {
				// The colour is 44, 178 and 251 out of 256.
				vape.getColor().r = 44f/256f;
				vape.getColor().g = 178f/256f;
				vape.getColor().b = 251f/256f;
				MaAnims.ScalePulse.forever(vape);
				}
			}
		}
		else {
			if (vape!=null) vape.remove();
		}
		
		if (addedCauldron) cauldron = null;
		
		if (text!=null) {
			text.setText("½ " + unlocked+"/"+total);
		}
	}
	

	
	
	/**
	 * Sums earned stars from saved level statuses. With -1 it totals every episode and writes
	 * per-chapter texts and the grand total; otherwise it counts one chapter, levelset being
	 * zero-based. Only positive statuses add stars.
	 */
	public void countStars(int levelset) {
		if (levelset==-1) {
			allstars = 0;
			starscount = 0;
			for (int i=0; i<EPISODE_COUNT; i++) {
				// Episode numbers are one-based. Example: index 6 is episode 7 with 60 levels, so
				// 180 stars are possible there.
				int levelcount = getLevelCount(i+1);
				int firstlevel = getFirstLevel(i+1);
				int stars=0;
				for (int j=0; j<levelcount; j++) {
					int levelStars = leveldata.loadLevelStatus('l', firstlevel+j);
					if (levelStars>0) stars+=levelStars;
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
				int levelStars = leveldata.loadLevelStatus('l', firstlevel+j);
				if (levelStars>0) stars+=levelStars;
			}
			
			starscountlocal = stars;
			MaText texts = specialText("_starcount_"+(levelset));
			
			// A missing per-chapter text falls back to _starcount_this.
			if (texts==null) texts = specialText("_starcount_this");
			
			if (texts!=null) {
				texts.setText("© "+stars+"/"+levelcount*3);
			}
		}
	}
			
	
// Shows a lock on the arrow and blocks the next-chapter icon while the given level is still locked
public void lockArrow(int id,MaInImage img,MaInImage icon)
{
	
	// A status below -1 counts as locked. The id passed in is the first level of the following
	// chapter, that chapter's offset plus one.
	if (leveldata.loadLevelStatus('l',id)<-1 && img.region!=getRegion("lock"))
	{		
		// The arrow shows the lock region instead of its own and is nudged 7 to the left to sit
		// over the arrow position. A map that locks its arrow a second time leaves it as it is.
		img.region = getRegion("lock");
		img.setProportionalWidth(img.getWidth());
		img.addX(-7);		
		img.getColor().a = 0.5f;
		// The next-chapter icon stops taking touches while the lock shows.
		icon.setTouchable(Touchable.disabled);
	}
}

// Sets up a chapter map: titles, links to the neighbouring maps, parallax layers and level offsets
public void fixMap(Group g,String name)
{
	
	MaInImage mapcurrent = getSpecialInImage("_currentimage");
	MaInImage mapnext = getSpecialInImage("_nextimage");
	
	MaText mapcurrentname = specialText("_title_episode");
	MaText mapchapter = specialText("_title_chapter");
	MaText mapstars = specialText("_starcount_this");
	
	MaInImage arrowNext = getSpecialInImage("_arrownext");
	
	MaInImage scroller = getSpecialInImage("_scroller");		
	// The scroller and its back are half transparent.
	getSpecialInImage("_scrollerback").getColor().a=0.5f;
	scroller.getColor().a=0.5f;
	
	// Level offset for this chapter. Level numbers in the map's strings are shifted by it, so
	// level 1 on the desert map (offset 30) becomes 31. Chapters 1 to 6 are 30 levels apart; from
	// haunted (180) on the step is 60, e.g. mushrooms 240, beach 300.
	int levelOffset = 0;
	
	if (name.equals("forest"))
	{		
		countStars(0);
			
		// The first chapter has no previous map, so the element marking it is removed and the
		// current-map button leads back to episode select.
		specialImage("_hideiffirst").remove();
		mapnext.click = "map-2;maptoleft";
		mapcurrent.click="screen-selectepisode";
		mapcurrent.region = getRegion("circle-empty");
		mapnext.region = getRegion("circle-desert");
		
		mapcurrentname.setText(gl("Mythical Meadows"));
		mapchapter.setText(gl("Chapter")+" 1");
		
		// PARALAX LAYERS				
		MaImage pplx1 = specialImage("_paralax1");
		// Forest to mountains give two parallax layers the chapter's front image and hide the
		// third; later chapters fill all three. Every layer is raised by App.py and added as a
		// StoneParalax with factor 1.25.
		pplx1.clearActions();				
		specialImage("_paralax2").addX(-200);
		specialImage("_paralax2").clearActions();
		pplx1 = specialImage("_paralax2");
		
		pplx1.clearActions();	
		pplx1.region = getRegion("front-forest");
		
		pplx1 = specialImage("_paralax1");
		
		pplx1.clearActions();	
		pplx1.region =  getRegion("front-forest");
			
		MaImage pplx22 = specialImage("_paralax3");

		pplx22.hide();
		pplx1.addY(App.py);
		specialImage("_paralax2").addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		pplx1 = specialImage("_paralax2");
		StoneParalax p2 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p2);
		lockArrow(31,arrowNext,mapnext);
	}
	else if (name.equals("desert"))
	{			
		levelOffset = 30;
		countStars(1);
		mapcurrent.click="map-1;maptoright";
		mapnext.click="map-3;maptoleft";
		mapcurrent.region = getRegion("circle-forest");
		mapnext.region = getRegion("circle-lava");
		
		mapcurrentname.setText(gl("Dreamy Desert"));
		mapchapter.setText(gl("Chapter")+" 2");
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-desert");		
		pplx1 = specialImage("_paralax2");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-desert");		
		
		pplx1 = specialImage("_paralax1");
			
		MaImage pplx22 = specialImage("_paralax3");

		pplx22.hide();
		pplx1.addY(App.py);
		specialImage("_paralax2").addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);

		pplx1 = specialImage("_paralax2");
		StoneParalax p2 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p2);			
		lockArrow(61,arrowNext,mapnext);
			
	}
		
	else if (name.equals("lava"))
	{				
		levelOffset = 60;
		countStars(2);
		mapcurrent.click="map-2;maptoright";
		mapnext.click="map-4;maptoleft";
		mapcurrent.region = getRegion("circle-desert");
		mapnext.region = getRegion("circle-ice");
		
		mapcurrentname.setText(gl("Volatile Volcano"));
		mapchapter.setText(gl("Chapter")+" 3");
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region =  getRegion("front-volcano");
		pplx1 = specialImage("_paralax2");
		pplx1.clearActions();	
		pplx1.region =  getRegion("front-volcano");

		pplx1 = specialImage("_paralax1");
			
		MaImage pplx22 = specialImage("_paralax3");

		pplx22.hide();
		pplx1.addY(App.py);
		specialImage("_paralax2").addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		pplx1 = specialImage("_paralax2");
		StoneParalax p2 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p2);	

		lockArrow(91,arrowNext,mapnext);
	}		
	
	else if (name.equals("ice"))
	{		
		levelOffset = 90;
		countStars(3);
		mapcurrent.click="map-3;maptoright";
		mapnext.click="map-5;maptoleft";
		mapcurrent.region = getRegion("circle-lava");
		mapnext.region = getRegion("circle-wood");
		
		mapcurrentname.setText(gl("Abstract Iceberg"));
		mapchapter.setText(gl("Chapter")+" 4");
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-ice");
		
		pplx1 = specialImage("_paralax2");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-ice");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx1 = specialImage("_paralax1");
		pplx22.hide();
		pplx1.addY(App.py);
		specialImage("_paralax2").addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		pplx1 = specialImage("_paralax2");
		StoneParalax p2 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p2);	
		lockArrow(121,arrowNext,mapnext);
	}
	else if (name.equals("wood"))
	{
		levelOffset = 120;
		countStars(4);
		mapcurrent.click="map-4;maptoright";
		mapnext.click="map-6;maptoleft";
		mapcurrent.region = getRegion("circle-ice");
		mapnext.region = getRegion("circle-mountains");
		
		mapcurrentname.setText(gl("Whimsical Woods"));
		mapchapter.setText(gl("Chapter")+" 5");
		lockArrow(151,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-wood");
		
		pplx1 = specialImage("_paralax2");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-wood");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx1 = specialImage("_paralax1");
		pplx22.hide();
		pplx1.addY(App.py);
		specialImage("_paralax2").addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		pplx1 = specialImage("_paralax2");
		StoneParalax p2 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p2);	
		lockArrow(151,arrowNext,mapnext);

	}
	else if (name.equals("mountains"))
	{
				
		levelOffset = 150;
		countStars(5);
		mapcurrent.click="map-5;maptoright";
		mapnext.click="map-7;maptoleft";
		mapcurrent.region = getRegion("circle-wood");
		mapnext.region = getRegion("circle-haunted");
		
		mapcurrentname.setText(gl("Magnetic Mountains"));
		mapchapter.setText(gl("Chapter")+" 6");
		lockArrow(181,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-mountains");
		
		pplx1 = specialImage("_paralax2");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-mountains");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx1 = specialImage("_paralax1");
		pplx22.hide();
		pplx1.addY(App.py);
		specialImage("_paralax2").addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		pplx1 = specialImage("_paralax2");
		StoneParalax p2 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p2);	
		
		lockArrow(181,arrowNext,mapnext);
	}
	else if (name.equals("haunted"))
	{
		levelOffset = 180;
		countStars(6);
		mapcurrent.click="map-6;maptoright";
		mapnext.click="map-8;maptoleft";
		mapcurrent.region = getRegion("circle-mountains");
		mapnext.region = getRegion("circle-mushrooms");
		
		mapcurrentname.setText(gl("Fictional Fortress"));
		mapchapter.setText(gl("Chapter")+" 7");
		lockArrow(241,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-haunted");
		
		MaImage pplx2 = specialImage("_paralax2");
		pplx2.clearActions();	
		pplx2.region = getRegion("front-haunted");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx22.clearActions();	
		pplx22.region = getRegion("front-haunted");
		
		
		pplx1.addY(App.py);
		pplx2.addY(App.py);
		pplx22.addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		StoneParalax p2 = new StoneParalax(pplx2,1.25f,0);
		paralaxed.add(p2);	
			
		StoneParalax p3 = new StoneParalax(pplx22,1.25f,0);
		paralaxed.add(p3);	
		// Later chapters also tint the title, chapter and star texts.
		mapcurrentname.setColor(255,255,255,1f);
		mapchapter.setColor(255,255,255,1f);
		mapstars.setColor(255,255,255,1f);
		
		lockArrow(241,arrowNext,mapnext);
		
	}
	else if (name.equals("mushrooms"))
	{
		levelOffset = 240;
		countStars(7);
		mapcurrent.click="map-7;maptoright";
		mapnext.click="map-9;maptoleft";
		mapcurrent.region = getRegion("circle-haunted");
		mapnext.region = getRegion("circle-beach");
		
		mapcurrentname.setText(gl("Made-up Mushrooms"));
		mapchapter.setText(gl("Chapter")+" 8");
		lockArrow(301,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-mushrooms");
		
		MaImage pplx2 = specialImage("_paralax2");
		pplx2.clearActions();	
		pplx2.region = getRegion("front-mushrooms");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx22.clearActions();	
		pplx22.region = getRegion("front-mushrooms");
		
		
		pplx1.addY(App.py);
		pplx2.addY(App.py);
		pplx22.addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		StoneParalax p2 = new StoneParalax(pplx2,1.25f,0);
		paralaxed.add(p2);	
		
			
		StoneParalax p3 = new StoneParalax(pplx22,1.25f,0);
		paralaxed.add(p3);	
		mapcurrentname.setColor(255,255,255,1f);
		mapchapter.setColor(255,255,255,1f);
		mapstars.setColor(255,255,255,1f);
		
		lockArrow(301,arrowNext,mapnext);
	}
	else if (name.equals("beach"))
	{			
		levelOffset = 300;
		countStars(8);
		mapcurrent.click="map-8;maptoright";
		mapnext.click="map-a;maptoleft";
		mapcurrent.region = getRegion("circle-mushrooms");
		mapnext.region = getRegion("circle-cave");
		
		mapcurrentname.setText(gl("Illusionary Islands"));
		mapchapter.setText(gl("Chapter")+" 9");
		
		lockArrow(361,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-beach");
		
		MaImage pplx2 = specialImage("_paralax2");
		pplx2.clearActions();	
		pplx2.region = getRegion("front-beach");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx22.clearActions();	
		pplx22.region = getRegion("front-beach");
		
		
		pplx1.addY(App.py);
		pplx2.addY(App.py);
		pplx22.addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		StoneParalax p2 = new StoneParalax(pplx2,1.25f,0);
		paralaxed.add(p2);	
		
		StoneParalax p3 = new StoneParalax(pplx22,1.25f,0);
		paralaxed.add(p3);	
			
		lockArrow(361,arrowNext,mapnext);
	}
	else if (name.equals("cave"))
	{			
		levelOffset = 360;
		countStars(9);
		mapcurrent.click="map-9;maptoright";
		mapnext.click="map-b;maptoleft";
		mapcurrent.region = getRegion("circle-beach");
		mapnext.region = getRegion("circle-jungle");
		
		mapcurrentname.setText(gl("Capricious Cavern"));
		mapchapter.setText(gl("Chapter")+" 10");
		
		lockArrow(421,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-cave");
		
		MaImage pplx2 = specialImage("_paralax2");
		pplx2.clearActions();	
		pplx2.region = getRegion("front-cave");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx22.clearActions();	
		pplx22.region = getRegion("front-cave");
		
		
		pplx1.addY(App.py);
		pplx2.addY(App.py);
		pplx22.addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		StoneParalax p2 = new StoneParalax(pplx2,1.25f,0);
		paralaxed.add(p2);	
		
		StoneParalax p3 = new StoneParalax(pplx22,1.25f,0);
		paralaxed.add(p3);	
		mapcurrentname.setColor(255,240,200,1f);
		mapchapter.setColor(255,240,200,1f);
		mapstars.setColor(255,240,200,1f);
		
		lockArrow(421,arrowNext,mapnext);
	}
	else if (name.equals("jungle"))
	{			
		levelOffset = 420;
		countStars(10);
		mapcurrent.click="map-a;maptoright";
		mapnext.click="map-c;maptoleft";
		mapcurrent.region = getRegion("circle-cave");
		mapnext.region = getRegion("circle-hills");
		
		mapcurrentname.setText(gl("Fallacious Forest"));
		mapchapter.setText(gl("Chapter")+" 11");
		
		lockArrow(481,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-jungle");
		
		MaImage pplx2 = specialImage("_paralax2");
		pplx2.clearActions();	
		pplx2.region = getRegion("front-jungle");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx22.clearActions();	
		pplx22.region = getRegion("front-jungle");
		
		
		pplx1.addY(App.py);
		pplx2.addY(App.py);
		pplx22.addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		StoneParalax p2 = new StoneParalax(pplx2,1.25f,0);
		paralaxed.add(p2);	
		
		StoneParalax p3 = new StoneParalax(pplx22,1.25f,0);
		paralaxed.add(p3);	
		mapcurrentname.setColor(255,240,200,1f);
		mapchapter.setColor(255,240,200,1f);
		mapstars.setColor(255,240,200,1f);
		
		lockArrow(481,arrowNext,mapnext);
	}
	else if (name.equals("hills"))
	{		
		// Chapters beyond EPISODE_COUNT send the player back to episode select with a notice.
		if (EPISODE_COUNT<13){
			openScreen("selectepisode");
			app.order(":New chapter coming soon!");
			return;
		}
		
		levelOffset = 480;
		countStars(11);
		mapcurrent.click="map-b;maptoright";
		mapnext.click="map-d;maptoleft";
		mapcurrent.region = getRegion("circle-jungle");
		mapnext.region = getRegion("circle-canyon");
		
		mapcurrentname.setText(gl("Hilarious Hills"));
		mapchapter.setText(gl("Chapter")+" 12");
		
		lockArrow(481,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-hills");
		
		MaImage pplx2 = specialImage("_paralax2");
		pplx2.clearActions();	
		pplx2.region = getRegion("front-hills");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx22.clearActions();	
		pplx22.region = getRegion("front-hills");
		
		
		pplx1.addY(App.py);
		pplx2.addY(App.py);
		pplx22.addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		StoneParalax p2 = new StoneParalax(pplx2,1.25f,0);
		paralaxed.add(p2);	
		
		StoneParalax p3 = new StoneParalax(pplx22,1.25f,0);
		paralaxed.add(p3);
		
		mapcurrentname.setColor(255,240,200,1f);
		mapchapter.setColor(255,240,200,1f);
		mapstars.setColor(255,240,200,1f);
		
		lockArrow(541,arrowNext,mapnext);
		Logg.list("AAAA", mapcurrent.click);
	}
	
	
	else if (name.equals("canyon"))
	{			
		if (EPISODE_COUNT<14){
			openScreen("selectepisode");
			app.order(":New chapter coming soon!");
			return;
		}
		
		levelOffset = 540;
		countStars(12);
		mapcurrent.click="map-c;maptoright";
		mapnext.click="map-e;maptoleft";
		mapcurrent.region = getRegion("circle-hills");
		mapnext.region = getRegion("circle-autumn");
		
		mapcurrentname.setText(gl("Captivating Canyon"));
		mapchapter.setText(gl("Chapter")+" 13");
		
		lockArrow(541,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-canyon");
		
		MaImage pplx2 = specialImage("_paralax2");
		pplx2.clearActions();	
		pplx2.region = getRegion("front-canyon");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx22.clearActions();	
		pplx22.region = getRegion("front-canyon");
		
		
		pplx1.addY(App.py);
		pplx2.addY(App.py);
		pplx22.addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		StoneParalax p2 = new StoneParalax(pplx2,1.25f,0);
		paralaxed.add(p2);	
		
		StoneParalax p3 = new StoneParalax(pplx22,1.25f,0);
		paralaxed.add(p3);
		
		lockArrow(601,arrowNext,mapnext);
		Logg.list("AAAA", mapcurrent.click);
	}
	
	else if (name.equals("autumn"))
	{			
		if (EPISODE_COUNT<15){
			openScreen("selectepisode");
			app.order(":New chapter coming soon!");
			return;
		}
		
		levelOffset = 600;
		countStars(13);
		mapcurrent.click="map-d;maptoright";
		mapnext.click="screen-selectepisode";
		mapcurrent.region = getRegion("circle-canyon");
		mapnext.region = getRegion("circle-empty");
		
		mapcurrentname.setText(gl("Awesome Autumn"));
		mapchapter.setText(gl("Chapter")+" 14");
		
		lockArrow(601,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-autumn");
		
		MaImage pplx2 = specialImage("_paralax2");
		pplx2.clearActions();	
		pplx2.region = getRegion("front-autumn");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx22.clearActions();	
		pplx22.region = getRegion("front-autumn");
		
		
		pplx1.addY(App.py);
		pplx2.addY(App.py);
		pplx22.addY(App.py);
		
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		StoneParalax p2 = new StoneParalax(pplx2,1.25f,0);
		paralaxed.add(p2);	
		
		StoneParalax p3 = new StoneParalax(pplx22,1.25f,0);
		paralaxed.add(p3);
		
		lockArrow(661,arrowNext,mapnext);
		Logg.list("AAAA", mapcurrent.click);
	}
	else if (!name.equals("autumn"))
	{
		levelOffset = 0;
	}
	else
	{			
		if (EPISODE_COUNT<15){
			openScreen("selectepisode");
			app.order(":New chapter coming soon!");
			return;
		}
		
		levelOffset = 480;
		countStars(13);
		mapcurrent.click="map-e;maptoright";
		mapnext.click="map-g;maptoleft";
		mapcurrent.region = getRegion("circle-canyon");
		mapnext.region = getRegion("circle-empty");
		
		mapcurrentname.setText(gl("Awesome Autumn"));
		mapchapter.setText(gl("Chapter")+" 14");
		
		lockArrow(481,arrowNext,mapnext);
		
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();	
		pplx1.region = getRegion("front-next");
		
		MaImage pplx2 = specialImage("_paralax2");
		pplx2.clearActions();	
		pplx2.region = getRegion("front-next");
		
		MaImage pplx22 = specialImage("_paralax3");
		pplx22.clearActions();	
		pplx22.region = getRegion("front-next");
		
		
		pplx1.addY(App.py);
		pplx2.addY(App.py);
		pplx22.addY(App.py);
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		StoneParalax p2 = new StoneParalax(pplx2,1.25f,0);
		paralaxed.add(p2);	
		
		StoneParalax p3 = new StoneParalax(pplx22,1.25f,0);
		paralaxed.add(p3);
		
		
		mapcurrentname.setColor(255,240,200,1f);
		mapchapter.setColor(255,240,200,1f);
		mapstars.setColor(255,240,200,1f);
		
		lockArrow(541,arrowNext,mapnext);
		Logg.list("AAAA", mapcurrent.click);
	}
	
	// Shift the level numbers of the map's images by the chapter offset
	if (levelOffset>0)
	for (Iterator<Actor> i = g.getChildren().iterator(); i.hasNext();){
		Actor a = i.next();
		if (a instanceof MaInImage)
		{
			MaInImage ii = (MaInImage)a;
			// click also writes the shifted number into the image's type, which
			// selectFirstNotSolvedLevel reads as the level number; title and focusin only get
			// their text shifted.
			ii.click = addToStringWithLevels(ii.click, levelOffset, ii);
			ii.title = addToStringWithLevels(ii.title, levelOffset, null);
			ii.focusin = addToStringWithLevels(ii.focusin, levelOffset, null);
		
		}
	}
	// All three layers get a proportional width of 1307.
	specialImage("_paralax1").setProportionalWidth(1307);
	specialImage("_paralax2").setProportionalWidth(1307);	
	specialImage("_paralax3").setProportionalWidth(1307);
	// leveldata.afterLoading runs last, after the level strings were shifted.
	leveldata.afterLoading(this,g);
	
	}



    // Shifts the number in every "-"-separated part (like "l12") by offset
    public String addToStringWithLevels(String input, int offset, MaImage image) {
        // A string without "-" is returned unchanged, so "l12" alone is not shifted. A trailing
        // dash does not help, because split drops trailing empty parts. Parts of length 1, and
        // parts whose second character is not a digit, are kept as they are. Example: "l12-x-b3"
        // with offset 5 gives "l17-x-b8".
        String ret = "";

        if (input != null) {
            if (input.length() > 1) {
                String[] values = input.split("\\-");
                if (values.length > 1) {
                    boolean first = true;
                    for (String s : values) {
                        if (s.length() > 1) {
                            if (s.charAt(1) >= '0' && s.charAt(1) <= '9') {
                                char type = s.charAt(0);
                                int number = getInt(s.substring(1));
                                number += offset;
                                // image.type ends with the last shifted number. Example: level-l12
                                // with offset 30 gives level-l42 and type 42, while level stays as
                                // it is because its second character is not a digit.
                                if (image != null) image.type = number;
                                s = "" + type + number;
                            }
                        }

                        if (first) {
                            ret += s;
                        } else {
                            ret += "-" + s;

                        }

                        first = false;
                    }
                } else ret = input;
            } else ret = input;
        } else ret = input;

        return ret;
    }


    /**
     * Finishes every pending asset load and rebuilds atlases in atlasNames order, so region
     * lookups use the current set of atlases. The NeAnimated cache is cleared so animations are
     * built again from those atlases.
     */
    public void rebuildAtlasData() {
            while (manager.update() == false)
                manager.finishLoading();

        atlases.clear();
        for (String atlasName : atlasNames)
        {
            TextureAtlas atlas = manager.get(atlasName, TextureAtlas.class);
            atlases.add(atlas);
        }
        if(loadingLogo!=null)loadingLogo.remove();
        if(loadingBarImage!=null)loadingBarImage.remove();
        NeAnimated.sdatacache.clear();
    }





    /**
     * Resets per-screen state before the base switch: stone size back to 83, level group emptied,
     * cauldron and editor atlases swapped, and the map position saved under the current round.
     */
    @Override
    public void preOpenScreen(String screenname) {
        if(controller!=null) controller.selected = null;


        StoneSetup.stoneWidth = 83;
        StoneSetup.stoneHeight = 83;

        if (grLevel != null) {
            // Run the level group's actions to their end before clearing it
            grLevel.act(1000f);
            grLevel.act(1000f);
            grLevel.act(1000f);
            grLevel.act(1000f);
            grLevel.act(1000f);

            grLevel.clear(false);
        }

        // Cauldron and editor atlases are never loaded together: cauldron screens unload maker,
        // and other screens unload cauldron and load maker only for editor screens.
        if (screenname.startsWith("cauldron")) {
            cauldron = new PoCauldron(this);
            unloadAtlas("maker.atlas");
            loadAtlas("cauldron.atlas");
            rebuildAtlasData();
            maker = null;

        } else {
            cauldron = null;
            unloadAtlas("cauldron.atlas");

            if (screenname.startsWith("editor")) {
                maker = new PoMaker(this);
                loadAtlas("maker.atlas");

            }
            else
            {
                maker = null;
                unloadAtlas("maker.atlas");
            }

            rebuildAtlasData();



        }

        // Saved under the round being left; doOpenScreen restores positions by round name.
        levelmap.savePosition(round);



        super.preOpenScreen(screenname);


    }

    /**
     * Levels on a chapter map: 60 from haunted on, 30 for the first six and any other name.
     * doOpenScreen picks map-main or map-main2 by this count.
     */
    public int getLevelCount(String location) {
        if (location.equals("haunted")) return 60;
        if (location.equals("mushrooms")) return 60;
        if (location.equals("beach")) return 60;
        if (location.equals("cave")) return 60;
        if (location.equals("jungle")) return 60;
        if (location.equals("hills")) return 60;
        if (location.equals("autumn")) return 60;
        if (location.equals("canyon")) return 60;


        return 30;
    }

    /**
     * Empties both interface groups and all board groups and puts the interface groups back on the
     * stage in order. On desktop a fade transition is drawn with a spark first. Pooled images are
     * cleared before the groups are emptied.
     */
    public void cleanTransition() {
        if (App.isSystem(MaSystem.Desktop))
        {
            MaImage spark = poolOfSparks.getNext();
            stage.addActor(spark);
            MsiTransition.FadeTowards.draw(spark);
        }
        Logg.list("TEST","cleanTransition");
        poolOfImages.clear();
        groups.get(0).clear(false);
        groups.get(1).clear(false);
        groups.get(0).remove();
        groups.get(1).remove();
        stage.addActor(groups.get(0));
        stage.addActor(groups.get(1));

        // grLevel must be non-null here.
        grLevel.clear(false);
        grBlinks.clear(false);
        grGrid.clear(false);
        grShadows.clear(false);
    }

    /**
     * Screens whose round starts with map, help, selectepisode, cauldron or hats scroll through
     * levelmap.
     */
    @Override
    public boolean isScrollable() {
        if (round.startsWith("map")) return true;
        if (round.startsWith("help")) return true;
        if (round.startsWith("selectepisode")) return true;
        if (round.startsWith("cauldron")) return true;
        if (round.startsWith("hats")) return true;

        return false;
    }

    /**
     * Opens a screen: clears the old one, loads the main and screen layouts, sets chapter styles
     * and map layouts, then finishes per-screen setup. Premium players get the premium main
     * screen.
     */
    @Override
    public void doOpenScreen(String screenname) {
        cleanTransition();

        if (App.premium && (screenname.equals("mainscreen"))) screenname = "mainscreen-premium";

        stats.flush();


        // Outside levels the theme plays and the main interface is loaded under the screen's own
        // layout.
        if (round.equals("level") == false) {
            app.musicPlay("music/mp-theme.ogg");
            loadScreen("interface/main", groups.get(0));
        }


        // mapType names the chapter for map rounds and stays empty otherwise. Each chapter also
        // sets its level-button star regions: mountains and jungle reuse wood, haunted and hills
        // ice, mushrooms and cave lava, and autumn and canyon mix ice for three stars with lava
        // for the rest.
        String mapType = "";
        {

            if (round.equals("map-forest")) {
                mapType = "forest";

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
            }
            if (round.equals("map-desert")) {
                mapType = "desert";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-desert"),
                        getRegion("level-2-desert"),
                        getRegion("level-1-desert"),
                        getRegion("level-0-desert"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );

            }
            if (round.equals("map-lava")) {
                mapType = "lava";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-lava"),
                        getRegion("level-2-lava"),
                        getRegion("level-1-lava"),
                        getRegion("level-0-lava"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );

            }
            if (round.equals("map-ice")) {
                mapType = "ice";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-ice"),
                        getRegion("level-2-ice"),
                        getRegion("level-1-ice"),
                        getRegion("level-0-ice"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );
            }
            if (round.equals("map-wood")) {
                mapType = "wood";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-wood"),
                        getRegion("level-2-wood"),
                        getRegion("level-1-wood"),
                        getRegion("level-0-wood"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );
            }

            if (round.equals("map-mountains")) {
                mapType = "mountains";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-wood"),
                        getRegion("level-2-wood"),
                        getRegion("level-1-wood"),
                        getRegion("level-0-wood"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );
            }
            if (round.equals("map-haunted")) {
                mapType = "haunted";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-ice"),
                        getRegion("level-2-ice"),
                        getRegion("level-1-ice"),
                        getRegion("level-0-ice"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );
            }
            if (round.equals("map-mushrooms")) {
                mapType = "mushrooms";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-lava"),
                        getRegion("level-2-lava"),
                        getRegion("level-1-lava"),
                        getRegion("level-0-lava"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );
            }
            if (round.equals("map-beach")) {
                mapType = "beach";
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
            }

            if (round.equals("map-cave")) {
                mapType = "cave";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-lava"),
                        getRegion("level-2-lava"),
                        getRegion("level-1-lava"),
                        getRegion("level-0-lava"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );
            }

            if (round.equals("map-jungle")) {
                mapType = "jungle";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-wood"),
                        getRegion("level-2-wood"),
                        getRegion("level-1-wood"),
                        getRegion("level-0-wood"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );
            }

            if (round.equals("map-hills")) {
                mapType = "hills";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-ice"),
                        getRegion("level-2-ice"),
                        getRegion("level-1-ice"),
                        getRegion("level-0-ice"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );
            }

            if (round.equals("map-autumn")) {
                mapType = "autumn";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-ice"),
                        getRegion("level-2-lava"),
                        getRegion("level-1-lava"),
                        getRegion("level-0-lava"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );
            }


            if (round.equals("map-canyon")) {
                mapType = "canyon";
                leveldata.setLevelRegions(
                        getRegion("levellock"),
                        getRegion("levellock-unlocked"),
                        getRegion("level-3-ice"),
                        getRegion("level-2-lava"),
                        getRegion("level-1-lava"),
                        getRegion("level-0-lava"),
                        getRegion("level-open"),
                        getRegion("level-closed")
                );
            }

        }


        // A new screen starts its background cross-fade from 0.
        backgroundalpha = 0;
        leveldata.paused = false;
        if (isScrollable()) {

            leveldata.paused = false;
            levelmap.group = new Group();


            // Episode select loads its layout and then checks the daily reward.
            if (round.equals("selectepisode")) {
                loadScreen("interface/selectepisode3", levelmap.group);
                checkDailyRewards();
            } else {

                if (mapType.equals("")) {
                    loadScreen("interface/" + screenname, levelmap.group);
                }

                else
                {
                    // leveldata.paused is true only while each map layout loads and false in
                    // between.
                    int levelCount = getLevelCount(mapType);
                    leveldata.paused = true;
                    if (levelCount == 30) loadScreen("interface/map-main", levelmap.group);
                    else
                        loadScreen("interface/map-main2", levelmap.group);

                    leveldata.paused = false;




                    leveldata.paused = true;
                    loadScreen("interface/map-top", groups.get(0));
                    leveldata.paused = false;

                    MsiBorder _mapborder;

                    // Landscape shrinks the map to 90% and scales the border zone to match, so the
                    // scroll limits still fit.
                    if (App.width > App.height) {
                        // The map is shrunk to 90% in landscape, and the border zone is scaled by
                        // the same factor so the scroll limits still match.
                        levelmap.group.setScale(0.9f);

                        _mapborder = specialZones.get("_mapborder");
                        _mapborder.width*=0.9f;
                        _mapborder.height*=0.9f;
                    }


                    fixMap(levelmap.group, mapType);

                    // The first unsolved level is selected only when a controller exists.
                    if(controller!=null){
                        selectFirstNotSolvedLevel();
                        updateSelector();
                    }
                }

            }
        } else {
            Logg.list("TEST","loading",screenname);
            loadScreen("interface/" + screenname, groups.get(0));
        }

        leveldata.paused = true;




        // Level screens init the stone controller; other screens get the top bar with options
        // hidden.
        if (screenname.startsWith("level") == false) {
            loadScreen("interface/top", groups.get(0));

            options.quickhide();
        } else stonecontroller.init();

        if(screenname.equals("mainscreen")){
            if(specialElements.containsKey("_showoptions")){
                specialElements.get("_showoptions").getColor().a = 0;

            }

        }


        // Level labels move 25 down.
        if (leveldata.levellabels.size > 0) {
            for (MaText txt : leveldata.levellabels) {
                txt.label.setY(txt.label.getY()-25);
            }
        }


        if(specialImage("_editorbutton")!=null){
            specialImage("_editorbutton").hide();
        }



        // On the main screen the flip button shows the other orientation: flipvertical in
        // landscape and fliphorizontal in portrait. Other screens turn the exit option into a back
        // button.
        if (round.equals("mainscreen")) {
            if (specialImage("_flipscreen") != null) {
                if (App.width > App.height) {
                    specialImage("_flipscreen").region = getRegion("flipvertical");
                } else {
                    specialImage("_flipscreen").region = getRegion("fliphorizontal");
                }

                if (specialElements.containsKey("_flipscreentext")) {
                    specialText("_flipscreentext").hide();
                    specialImage("_flipscreen").hide();

                }
            }
        } else
        {
            ((MaImage)specialElements.get("_optionexit")).region = getRegion("optionback");
        }

        scroller = null;

        // Scrollable screens register their map with levelmap, limit it to the _mapborder zone and
        // restore the saved position for the round.
        if (round.startsWith("selectepisode")) {
            scroller = specialImage("_scroller");

            countStars(-1);

            countAchievements();

            MsiBorder _mapborder = specialZones.get("_mapborder");

            levelmap.init(this, false, true);
            levelmap.group.remove();
            curIntGroup.addActor(levelmap.group);
            levelmap.setMinMax(_mapborder);
            levelmap.takeRightBorderIntoAccount();

            levelmap.restorePosition(round, 10000, 0);
        }

        if (round.startsWith("map-")) {
            scroller = specialImage("_scroller");

            MsiBorder _mapborder = specialZones.get("_mapborder");

            levelmap.init(this, false, true);
            levelmap.group.remove();
            curIntGroup.addActor(levelmap.group);

            levelmap.setMinMax(_mapborder);
            levelmap.takeRightBorderIntoAccount();

            levelmap.restorePosition(round, 10000, 0);



            // Maps sit at y 400 in portrait and at 60 in landscape.
            if (App.width < App.height){
                levelmap.group.setY(400);
            }
            else
                levelmap.group.setY(60);

            if (round.equals("map-forest")) countStars(0);

            else if (round.equals("map-desert")) countStars(1);
            else if (round.equals("map-lava")) countStars(2);
            else if (round.equals("map-ice")) countStars(3);
            else if (round.equals("map-wood")) countStars(4);
            else if (round.equals("map-mountains")) countStars(5);
            else if (round.equals("map-haunted")) countStars(6);
            else if (round.equals("map-mushrooms")) countStars(7);
            else if (round.equals("map-beach")) countStars(8);
            else if (round.equals("map-cave")) countStars(9);
            else if (round.equals("map-jungle")) countStars(10);
            else if (round.equals("map-hills")) countStars(11);
            else if (round.equals("map-canyon")) countStars(12);
            else if (round.equals("map-autumn")) countStars(13);

        } else if (round.startsWith("cauldron")) {
            scroller = specialImage("_scroller");

            levelmap.init(this, false, true);
            levelmap.group.remove();
            curIntGroup.addActorBefore(curIntGroup.getChildren().get(0), levelmap.group);

            MsiBorder _mapborder = specialZones.get("_mapborder");
            levelmap.setMinMax(_mapborder);
            levelmap.takeRightBorderIntoAccount();

            levelmap.restorePosition(round, 10000, 0);

        }  else if (round.startsWith("hats")) {
            if (isScrollable()) {
                scroller = specialImage("_scroller");

                levelmap.init(this, false, true);
                levelmap.group.remove();
                curIntGroup.addActor(levelmap.group);

                MsiBorder _mapborder = specialZones.get("_mapborder");

                levelmap.setMinMax(_mapborder);
                levelmap.takeRightBorderIntoAccount();
                levelmap.restorePosition(round, 10000, 0);

            }

            // Owned and free hats, with a price below 0, hide their price tag; others show coin
            // plus the price, for example coin300.
            for(int t = 0 ;t < HATCOUNT; t++){
                int hatprice =getHatPrice(t);

                MaImage cur = specialImage("_hatprice"+t);
                if(hatprice < 0){
                    cur.hide();
                }
                else
                {
                    cur.region = getRegion("coin"+hatprice);
                }
            }

            // Show the current hat, keeping the region's aspect ratio
            MaImage cur = specialImage("_currenthat");
            cur.region = getRegion(getHatName(getCurrentHat()));
            float regionWidth = cur.region.getRegionWidth();
            float regionAspect = regionWidth / cur.region.getRegionHeight();
            float actorAspect = cur.getWidth()/cur.getHeight();
            // Example: an actor of 100 by 100 and a region of 200 by 100 give aspects 1 and 2, so
            // scaleY is 0.5.
            cur.setScaleY(actorAspect/regionAspect);
            Logg.list(regionAspect,actorAspect);


        } else if (round.startsWith("help")) {
            

            // Help pages scroll between the _min and _max markers, which are removed once used,
            // and start at corner (0, 1). In landscape the map is moved above the other children.
            levelmap.init(this, true, false);
            levelmap.group.remove();
            curIntGroup.addActorBefore(curIntGroup.getChildren().get(0), levelmap.group);



            if (App.width > App.height) curIntGroup.addActor(levelmap.group);

            levelmap.setMinMax(getSpecialActor("_min"), getSpecialActor("_max"));


            getSpecialActor("_min").remove();
            getSpecialActor("_max").remove();

            levelmap.moveToCorner(0, 1);
        }

        // Every screen refreshes the coin-level button and the store data.
        checkUnlockedCoinLevel();

        storeRefreshData();

        if (round.equals("store")) {
            fillBoosterData();
        }

    }

    /**
     * Returns -7 for hat 0 and for bought hats, which selectHat marks with -7 under h plus the id.
     * Other prices: 100 for ids 1 and 2, 200 for 3 to 8, 300 for 9 to 14, 500 for 15 to 17 and
     * 1000 from 18 up.
     */
    public int getHatPrice(int hatno){

            int hatprice = Gdx.app.getPreferences(App.prefix+"prefs").getInteger("h"+hatno,0);
            if(hatno == 0 || hatprice < 0)return -7;
            hatprice = 200;

            if( hatno == 0 || hatno == 1 || hatno == 2)
              hatprice = 100;
            else
            if( hatno >= 9 && hatno <= 14 )
                hatprice = 300;
            else
            if( hatno >= 15 && hatno <= 17 )
                hatprice = 500;
            else
            if( hatno >= 18 && hatno <= 20 )
                hatprice = 1000;

            if(hatno >20) hatprice = 1000;
        return hatprice;
    }



    /**
     * Selects the lowest-numbered level button whose status is -1, falling back to the lowest
     * level and then to _currentimage. Only MaInImage children with a level- click take part.
     */
    private void selectFirstNotSolvedLevel() {
        Iterator<Actor> it = levelmap.group.getChildren().iterator();
        Actor curActor;
        MaInImage firstUnsolved = null;
        MaInImage lowestLevel = null;

        int lowestLevelNumber = 1000000;
        int firstUnsolvedNumber = 1000000;

        while (it.hasNext()) {
            curActor = it.next();
            if (curActor instanceof MaInImage) {
                MaInImage curImage = (MaInImage) curActor;

                if (curImage.click != null) {
                    if (curImage.click.startsWith("level-")) {
                        // lowestLevel is the lowest-numbered level, kept as a fallback. Setting it on
                        // first sight keeps a fallback even when every type is at or above the
                        // 1000000 start value.
                        if(lowestLevel == null) lowestLevel = curImage;
                        if (curImage.type < lowestLevelNumber) {
                            lowestLevel = curImage;
                            lowestLevelNumber = curImage.type;
                        }

                        // The first character after "level-" is passed as the level type and
                        // curImage.type as the number; a status of -1 marks a candidate for
                        // firstUnsolved.
                        String levelId = curImage.click.split("\\-")[1];
                        int levelStatus = leveldata.loadLevelStatus(levelId.charAt(0), curImage.type);

                        if (curImage.type < firstUnsolvedNumber) {
                            if (levelStatus == -1) {
                                firstUnsolved = curImage;
                                firstUnsolvedNumber = curImage.type;
                            }

                        }


                    }
                }
            }
        }

        if(firstUnsolved == null) firstUnsolved = lowestLevel;

        if (firstUnsolved != null) {
            // The selection is queued now and again after a delay of 10.
            addToDo("select", firstUnsolved);
            addToDo("delay:10:select", firstUnsolved);


        } else addToDo("select", specialImage("_currentimage"));
    }

    public void checkDailyRewards() {
        MaText info = specialText("_information");
        if (info != null) info.hide();

        // Only day of year and year are compared. yesterday is computed with Calendar, so on 1
        // January it is 31 December of the previous year.
        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);


        // Streak rule. The same day shows a tip. Day and year both 0 means no reward has been
        // claimed yet, so day 1 is given. The day right after the last one, also across a new
        // year, continues with day cstate.daynr+1. Anything else resets to day 1.
        if ((cstate.day == currentDay) && (cstate.year == currentYear)) {
            randomTip();
        } else if ((cstate.day == 0) && (cstate.year == 0)) {
            dailyReward(1);
        } else if ((cstate.year == yesterday.get(Calendar.YEAR)) && (cstate.day == yesterday.get(Calendar.DAY_OF_YEAR))) {
            dailyReward(cstate.daynr + 1);
        } else {
            dailyReset();
        }

    }

    /**
     * Shows a rate prompt when Mel.rand(0, 2) gives 0, level 20 has a status above 1 and
     * nextreviewtime is above 1. Otherwise the info text stays hidden and its button untouchable.
     */
    public void randomTip() {
        String update = "";
        String action = "";

        if (Mel.rand(0, 2) == 0) {
            if (leveldata.loadLevelStatus('l', 20) > 1) {
                if (cstate.nextreviewtime > 1) {
                    update = "©©©©© Good game? Rate it! ©©©©©";
                    action = "rateit-normal";
                }
            }
        }

        MaText info = specialText("_information");
        MaInImage reviewbtn = (MaInImage) specialImage("_infoclick");

        if ((info != null) && (reviewbtn != null)) {
            info.hide();
            reviewbtn.setTouchable(Touchable.disabled);

            if (!update.equals("")) {
                info.setText(update);
                info.show();
                if (!action.equals("")) {
                    reviewbtn.click = action;
                    reviewbtn.show();
                    reviewbtn.setTouchable(Touchable.enabled);
                }
            }
        }
    }

    /**
     * Clears the streak and gives the day 1 reward; dailyReward then raises daynr to 1.
     */
    public void dailyReset() {
        cstate.day = 0;
        cstate.year = 0;
        cstate.daynr = 0;
        cstate.savePersistent(this);

        dailyReward(1);
    }

 
	/**
	 * Grants the reward for a streak day, advances the streak, saves, and animates a ghost
	 * carrying the reward. A day of -1 does nothing.
	 */
	public void dailyReward(int day)
	{
		if (day==-1) return;
		int bonus = -1;
		

		     // Days 1 to 5 give that many coins and day 6 gives 10. Only days below 1 that are not
		     // multiples of 7 reach the day<7 branch.
		     if (day==1) bonus = 1;
		else if (day==2) bonus = 2;
		else if (day==3) bonus = 3;
		else if (day==4) bonus = 4;
		else if (day==5) bonus = 5;
		else if (day==6) bonus = 10;
		else if (day%7==0) 
					{
			           // Every multiple of 7, and also day 0, gives a bonus level instead of
			           // coins. Later days that are not multiples of 7 give 10 coins.
			           cstate.bonuses++;
					   cstate.savePersistent(this);
					   bonus = -1;
					}

		else if (day<7) bonus = 1;
		else bonus = 10;
		
		// daynr grows by one whatever day was passed in.
		cstate.daynr++;
		cstate.updateGameDate(this);
		
		if (bonus>0) cstate.coins+=bonus;

					   
			cstate.savePersistent(this);
			
			
			 MaText info = specialText("_information");
			 // Without the info text the reward is saved but not shown.
			 if (info==null) return;
			 info.addSequence(Actions.alpha(1,10));
			 
			 if (bonus<0)
			    info.setText("Day "+day+" reward: +1 bonus level!");
			 else
				info.setText("Day "+day+" reward: +"+ bonus+" coins!"); 
			 	     
			 	Animage ghost = (Animage)addElement(grLevel, new Animage(),"ghost", (int)App.px-300, (int)(info.getY()), false);
				ghost.setRotation(0);
				ghost.setOriginCenter();
				ghost.animated = new NeAnimated(ghost, getAnimationAtlas("ghost"), "ghost");
				ghost.animated.animScale=1f;
				ghost.animated.pushAnimation("idle", false, true);
			    curIntGroup.addActor(ghost);	
			    
			    
			    
			    try
			    {

				// The ghost holds a coin attachment named after the bonus, or the full chest image
				// for a bonus level; an attachment error is printed and the animation goes on.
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
			    
				// The text shows for 360, the coin counter updates at 240, and the ghost crosses
				// to the centre over 120 and then drops its load.
				info.addSequenceToLabel(Actions.alpha(0,0),Actions.alpha(1,10),Actions.delay(360),Actions.alpha(0,10));
				specialText("_coincount").addSequence(Actions.delay(240),NeActions.changeText(cstate.coins+""));
				 
				 ghost.addSequence(Actions.moveTo(App.width/2f, ghost.getY(),120),MaActions.swapAnimation("idledrop", false),Actions.delay(90),Actions.alpha(0,10),Actions.removeActor() );
				 
	
	}	
	
	

	/**
	 * Starts decorative loops on layout elements by action name; unknown names do nothing.
	 */
	public void animate(Actor actor , String what)
	{
		if (what.equals("animate-linestar"))
		{
		  if (actor instanceof MaImage)
		  {
			  MaImage m = (MaImage)actor;
			  
        	  m.clearActions();
        	  m.getColor().a=0;
        	  
        	  // The cycle is the same for every star, so only the phase follows x.
        	  float p = (m.getX() % 1280);
        	  
        	  // Example: x 640 waits 32 first. Every cycle lasts 1280/20 = 64 of delay plus 75 of
        	  // fades, whatever the position.
        	  m.addAction(Actions.forever(Actions.sequence(Actions.delay(p/20),
        			             Actions.alpha(1, 10),Actions.alpha(0.2f, 25),Actions.alpha(0, 40),
        			             Actions.delay((1280-p)/20) ))); 
		  }
		}
		else if (what.equals("animate-line"))
		{
			  if (actor instanceof MaImage)
			  {
				  MaImage m = (MaImage)actor;
				  
				  
	        	  m.clearActions();
	        	  m.getColor().a=0.25f;
	        	  MaAnims.AlphaPulse.delayed(m, Mel.rand(0,100), true);

			  }
		}
		else if (what.equals("animate-rotate"))
		{
	        	  actor.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(-360,180)))); 
		}
		else if (what.equals("animate-hang"))
		{
	        	  // Hang swings from the top edge; sway below pivots on the bottom edge.
	        	  actor.setOriginY(actor.getHeight());
	        	  actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f,20),Actions.scaleTo(0.95f,0.95f,10)))) ;    	  
	        	  actor.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-10,180),Actions.rotateTo(0,180),Actions.rotateTo(10,180),Actions.rotateTo(0,180)) )) ;    	  
		}
		else if (what.equals("animate-sway"))
		{
			actor.setOriginY(0);
            actor.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-10,180),Actions.rotateTo(0,180),Actions.rotateTo(10,180),Actions.rotateTo(0,180)) )) ;    	  
		}
		else if (what.equals("animate-bounce"))
		{
			  actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f,25),
					                                        Actions.scaleTo(1.05f, 1.05f,75,Interpolation.bounceOut),
					                                        Actions.scaleTo(1f, 1f,25),
					                                        Actions.delay(20)
					                                        ))) ;
		}
		else if (what.equals("animate-smallbounce"))
		{
			  actor.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.90f, 0.96f,50),
					                                        Actions.scaleTo(1.1f, 1.1f,150,Interpolation.bounceOut),
					                                        Actions.scaleTo(1f, 1f,50),
					                                        Actions.delay(20)
					                                        ))) ;
		}
	}	
	
	/**
	 * Reads the selected hat from the prefs store, 0 when none was saved.
	 */
	public int getCurrentHat()
	{
		Preferences prefs = Gdx.app.getPreferences(App.prefix+"prefs");
		return prefs.getInteger("shsh",0);
		
		
	}
	/**
	 * Buys the hat when it has a positive price and there are enough coins, then selects it,
	 * flushes and reopens the hats screen so prices refresh. Owned hats and hat 0 have a price
	 * below 0 and are selected free. Example: hat 10 costs 300, so 250 coins shows the not-enough
	 * message.
	 */
	private void selectHat(int value) {
	
		int price = getHatPrice(value);
		Logg.list("HATPRICE",price,cstate.coins);
		
		Preferences prefs = Gdx.app.getPreferences(App.prefix+"prefs");
		
		if (price>0) 
		{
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
		
		prefs.putInteger("shsh", value);
		prefs.flush();
		openScreen("hats");
	}
	/**
	 * Routes interface actions after the base class. Tests run in order and the first match wins,
	 * so a prefix test must stay below any longer name it would also match.
	 */
	public void action(Object obj,String action, int what)
	{
		super.action(obj, action,what);
		
		if (action.startsWith("watchvideo10"))
		{
			app.order("ads:video10");
		}
		else
		if (action.startsWith("soundtrack"))
		{
			// Opens an external page for the soundtrack and releases the touch.
			app.openUrl("https://soundtrack.example/music");
			unTouch();
		}
		else
		if (action.startsWith("reward10"))
		 {
		    // Adds ten coins, saves and shows the new count.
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
		      // The text after "hat" is parsed as the hat number.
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
		if (action.equals("lvl-stay") && state.status==MsiStatus.NotStarted) showStartLevelHelp();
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
			 // Adds the given actor as a parallax layer.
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
			   // Scrolls left by one width over three times its width, then jumps back, forever.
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
			        	  float p = (820-m.getX()/2+130); 
			        	  // Every light's cycle has the same length whatever p is, so lights stay in
			        	  // step and differ only in phase. For x above 1900, p goes negative because
			        	  // Java % keeps the sign.
			        	  p = ((p*100f)/790f) % 100;
			  
			        	  // Example: x 400 gives p 750, scaled to about 94.9, and c about 1.7. The
			        	  // cycle is 55 + 3c + p = 155 for every light.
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
		        	  
		        	  // Same sweep for stars: a delay of 100-p first and p last, so each cycle is
		        	  // 155. Example: x 0 gives 950, scaled to about 20.3, for a first delay of
		        	  // about 79.7.
		        	  float p = (magicstarx-m.getX()/2+130); 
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
		        	  
		        	  // Vertical sweep measured from magicstary.
		        	  float p = (magicstary-m.getY()+130); 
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
		        	  
		        	  // A wider sweep over 1150 pixels, with the order of the two delays reversed.
		        	  float p = (magicstarx-m.getX()+330); 
		        	  // The +66 shifts the whole sweep.
		        	  p = (((p*100f)/1150f)+66) % 100;
		        	  m.addAction(Actions.forever(Actions.sequence(Actions.delay(  p),Actions.alpha(1,10),Actions.alpha(0.2f,15),Actions.alpha(0.0f,30),Actions.delay(100-p))));  
		        	    
		        	}
			}
	
	}
	
    
	
	/**
	 * Returns the level background, loading back plus nr plus v.jpg for portrait or h.jpg for
	 * landscape on the first call after setBack cleared backName. The load blocks until the asset
	 * manager has finished.
	 */
	public TextureRegion getBackRegion(boolean portrait,int nr)
	{
		if (portrait)
		{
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

	/**
	 * Checks the store and consumes one purchase, adding its coins to coins and bought and saving.
	 * It goes on only when getIAnswer gives 1 after each order. coins0 gives 2000, coins1 20000
	 * and coins2 22000.
	 */
	public void storeUpdate() 
	{	
		app.order("billing:store");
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
							cstate.coins+=200*110;
							cstate.bought+=200*110;
							cstate.savePersistent(this);
						}
					}
						
				}
			}
	}
	 
	/**
	 * Level screens fill with the chapter background for the current orientation; every other
	 * screen uses the back region.
	 */
	public void drawBackground(String what,boolean updown, float alpha)
	{
		if (what.equals("level"))
		{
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
	/**
	 * Draws the background, cross-fading from the previous round's while backgroundalpha rises.
	 */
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
	
	public void exitLevel()
	{
		     // Each world covers a range of levels: 30 levels up to 180, then 60 per world. Anything
		     // that is not a level in episode 'l' goes to episode select through the deferred to-do
		     // queue.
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
	/**
	 * Back-button handling. While options.visible() is true, levels ask before exiting, map, hats,
	 * help and cauldron go to episode select, episode select goes to the main screen and the store
	 * to the previous round. Otherwise the store returns to the level or to episode select, and
	 * any other screen toggles options.
	 */
	public void back()
	{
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
	/**
	 * Each move restarts the line-sound cycle.
	 */
	public void registerMove()
	{
		super.registerMove();
		lastLine=0;
	}
	
	/**
	 * Plays the sound for a score type now, or after time through an action on grLevel, or on the
	 * stage root when there is no level group. Types with no case are silent.
	 */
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
			  
		  // SuperPinated sets volume 0.7 and falls through to the win4small sound shared with
		  // RandomPinatas and Screen.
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
					   
					   // Example from a new move: blip3, blip3g, shl, blip3c. The fifth line hits
					   // the reset and plays shl, and the counter wraps to 1, so the sixth plays
					   // blip3g.
					   if (lastLine==0) snd = "blip3.ogg";  else
					   if (lastLine==1) snd = "blip3g.ogg"; else
					   if (lastLine==2) snd = "shl.ogg"; else
					   if (lastLine==3) snd = "blip3c.ogg"; else
					    lastLine = 0;
					   lastLine++;
					   
					  break;
		   // Blue and pink horizontal lines play blip7 at half volume; vertical ones come in below
		   // and keep the default blip2 at half volume.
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
		
		if (snd.equals("")) return;
		
            if (time==0)
            {
             App.playSound(snd, volume);
            }
            else
                {
                		if (grLevel!=null)grLevel.addAction(Actions.sequence(Actions.delay(time),MaActions.playSound(snd, volume)));
                	           else
                	           	   stage.getRoot().addAction(Actions.sequence(Actions.delay(time),MaActions.playSound(snd, volume))); 
                }
            
        
	}

    /**
     * Episodes 1 to 6 have 30 levels and later ones 60, matching the level ranges exitLevel uses.
     */
    @Override
    public int getLevelCount(int episode)
    {
        if(episode>6) return 60;
        else return 30;
    }

    /**
     * Ids 1 to 38 map to hat assets whose numbers do not follow the id order. Any other
     * id, including 0 or a negative one, falls back to the plain
     * "witch-hat" name.
     */
    public String getHatName( int id ){
        switch( id )
        {
            case 1: return "witch-hat15";
            case 2: return "witch-hat14";
            case 3: return "witch-hat5";
            case 4: return "witch-hat4";
            case 5: return "witch-hat3";
            case 6: return  "witch-hat2";
            case 7: return "witch-hat18";
            case 8: return "witch-hat16";
            case 9: return "witch-hat13";
            case 10: return "witch-hat17";
            case 11: return "witch-hat8";
            case 12: return "witch-hat10";
            case 13: return "witch-hat12";
            case 14: return "witch-hat11";
            case 15: return "witch-hat1";
            case 16: return "witch-hat6";
            case 17: return "witch-hat7";
            case 18: return "witch-hat9";

            case 19: return "witch-hat20";
            case 20: return "witch-hat19";
            case 21: return "witch-hat21";
            case 22: return "witch-hat22";

            case 23: return "witch-hat23";
            case 24: return "witch-hat24";
            case 25: return "witch-hat25";

            case 26: return "witch-hat26";
            case 27: return "witch-hat27";
            case 28: return "witch-hat28";

            case 29: return "witch-hat29";
            case 30: return "witch-hat30";
            case 31: return "witch-hat31";
            case 32: return "witch-hat32";
            case 33: return "witch-hat33";
            case 34: return "witch-hat34";
            case 35: return "witch-hat35";
            case 36: return "witch-hat36";
            case 37: return "witch-hat37";
            case 38: return "witch-hat38";



        }
        return "witch-hat";
    }

    @Override
    public int scoreValue( StoneScoreType type,  int count)
    {

        // After a successful finish every count is tripled before the type factor applies.
        if( cstate.status==MsiStatus.FinishedSuccess  ) count*=3;

        // Example: a Horizontal of 4 scores 120 in play and 360 after success. Star gives 5000 per
        // count in play but a flat 100 after success. Unlisted types give 10 per unit.
        switch ( type )
        {
            case Horizontal: return 30*count;
            case Vertical: return 30*count;
            case Runed: return 40*count;
            case SingleAcorn: return 220*count;
            case Star: if( cstate.status==MsiStatus.FinishedSuccess  ) return 100; else return 5000*count;
            case Single: return 10*count;
            case ApplyColor: return 50*count;
            case ApplyColorToPinata: return 50*count;
            case LineH: return 120*count;
            case LineV: return 120*count;
            case NineSquare: return 120*count;
            case LineHFull: return 130*count;
            case LineVFull: return 130*count;
            case LineHBlue: return 150*count;
            case LineVBlue: return 150*count;
            case LineHPink: return 155*count;
            case LineVPink: return 155*count;
            case Pinated: return 250*count;
            case SuperPinated: return 1000*count;
            case RuneShaped: return 100*count;
            case FrogAttack: return 200*count;
            case Square: return 50*count;
            case Cross: return 60*count;
            case ShuffleSquare3x3: return 0*count;
            case ShuffleSquare5x5: return 0*count;
            case ColorBomb: return 300*count;
            case ColorBombHorizontal: return 600*count;
            case ColorBombVertical: return 600*count;
            case ColorBombRune: return 600*count;
            case LineHColor: return 30*count;
            case LineVColor: return 30*count;
            case Screen: return 800*count;
            case SinglePinatedCoin: return 50*count;
            case SpikeShaped: return 250*count;
            case CrystalBomb: return 600*count;
            case RuneShapedColor: return 30*count;
            case FourSquare: return 120*count;
            case RuneShapedDouble: return 200*count;
            case RandomPinatas: return 100*count;

        }

        return count*10;
    }

    /**
     * Plays a named game sound now or after delayMilis, queued the same way as score sounds. Win
     * sounds are silent while music is on, and sounds with no case are silent.
     */
    @Override
    public void play(StoneSound sound, int delayMilis, float volume )
    {
        String soundName = "dice4.ogg";


        switch(sound)
        {
            case Win1: if(App.isMusicOn) soundName =  ""; else soundName = "win1.ogg"; break;
            // SwipeFail keeps the default dice4 on 0 or 3 and uses dice26 or dice27 on 1 or 2; the
            // default branch silences any other value.
            case SwipeFail:
                switch(Mel.rand(0, 3))
                {
                    case 0: break;
                    case 1: soundName = "dice26.ogg"; break;
                    case 2: soundName = "dice27.ogg"; break;
                    case 3: break;
                    default: soundName =  ""; break;
                }
                break;

            case Swipe:
                switch(Mel.rand(0, 3))
                {
                    case 0: soundName = "dice7.ogg"; break;
                    case 1: soundName = "dice6.ogg"; break;
                    case 2: soundName = "dice6.ogg"; break;
                    case 3: soundName = "dice7.ogg"; break;
                    default: soundName =  ""; break;
                }
                break;
            case CollectCoin:  soundName = "coin.ogg";  break;
            case Bomb:  soundName = "rocket.ogg";  break;
            case CollectFlower: soundName = "coin4.ogg";  break;
            case Key1: soundName = "coin4.ogg";  break;
            case Key2: soundName = "coin4.ogg";  break;
            case Key3: soundName = "coin4.ogg";  break;
            case CollectChest: soundName = "chestopen.ogg";  break;
            case CollectStar: soundName = "coin6.ogg"; break;
            case CollectBee: soundName = "bee.ogg"; break;
            case CollectGhost: soundName = "ghost.ogg"; break;
            case MoveGhost: soundName = "ghost.ogg"; volume=0.5f; break;
            case GhostDiminish: soundName = "ghostcry.ogg"; volume=0.5f; break;
            case MoveHornet: soundName = "bee.ogg"; volume=0.5f; break;
            case CollectIce: soundName = "icebreak2.ogg"; break;
            case Ring: soundName = "coin6.ogg"; break;
            case DestroyCloud: soundName = "woosh.ogg"; break;
            case DiminishCloud: soundName = "woosh.ogg"; break;
            case DestroySand: soundName = "woosh.ogg"; break;
            case DiminishSand: soundName = "woosh.ogg"; break;

            case DestroyStone:   volume=0.3f;  soundName = "rock.ogg";  break;
            case MoveFish: soundName = "bubblesswim.ogg"; volume=0.5f;  break;
            case DiminishStone: soundName = "rock.ogg"; volume=0.2f;  break;
            case BreakLinks: soundName = "trtr.ogg"; volume=0.2f;  break;

            case MagicWandAddsStone: soundName = "sound7.ogg"; break;
            case Reshuffle: soundName = "dice19withmagic.ogg"; break;
            case Chainsaw: soundName = "saw.ogg"; break;
            case CollectBall: soundName = "swordhit.ogg"; break;

            case Chains: soundName = "chainrattle.ogg";  volume=0.5f; break;

            case Drop: soundName = "bubble.ogg"; break;

            case Butterfly1: soundName = "flying.ogg"; volume=1f; break;
            case Butterfly2: volume=0.7f; soundName = "win3big.ogg";  break;
            case Butterfly3: soundName = "woosh.ogg"; volume=1f; break;

            case Win2: if(App.isMusicOn) soundName =  ""; else soundName = "win2.ogg"; break;
            case Win3: if(App.isMusicOn) soundName =  ""; else soundName = "win3big.ogg"; break;
            case Win4: if(App.isMusicOn) soundName =  ""; else soundName = "win4small.ogg"; break;
            case Win5: if(App.isMusicOn) soundName =  ""; else soundName = "win5.ogg"; break;

            case Fail1:

                soundName = "fail1.ogg";

                break;

            case DestroyThorns: soundName = "bush.ogg"; volume=0.2f; break;
            case DestroyMushroom: soundName = "whoosh1.ogg"; volume=1f; break;
            case FireSizzle:  soundName = "shizzle.ogg"; break;
            case FireSmallSizzle:  soundName = "shizzle.ogg";  volume=0.5f; break;
            case FireStart:  soundName = "firestart.ogg";  break;
            case Star1: soundName = "child-one.ogg"; break;
            case Star2: soundName = "child-two.ogg"; break;
            case Star3: soundName = "child-three.ogg"; break;
            case NoStars: soundName = "nostars.ogg";  break;
            case Sun: soundName = "leaves.ogg";  break;

            case Frog0: soundName = "buzz1.ogg";  volume=1.0f; break;
            case Frog1: soundName = "frog1.ogg";  volume=1.0f; break;
            case Frog2: soundName = "frog1.ogg";  volume=0.5f; break;
            case Feather: soundName = "woosh.ogg"; break;
            case Feather0: soundName = "woosh.ogg"; break;

            // Drop lines pick one of five clicks at half volume.
            case DropLine:
                switch(Mel.rand(0, 4))
                {
                    case 0: soundName = "shclick1.ogg";  volume=0.5f;  break;
                    case 1: soundName = "shclick2.ogg";  volume=0.5f;  break;
                    case 2: soundName = "shclick3.ogg";  volume=0.5f;  break;
                    case 3: soundName = "shclick4.ogg";  volume=0.5f;  break;
                    case 4: soundName = "shclick5.ogg";  volume=0.5f;  break;

                    default: soundName =  ""; volume=0.5f; break;
                }
                break;

            case DisappointmentClose: soundName = "thatwasclose.ogg";  break;

            case Disappointment:
                switch(Mel.rand(0, 4))
                {
                    case 0: soundName = "ohwell.ogg";  break;
                    case 1: soundName = "ohno.ogg";  break;
                    case 2: soundName = "ohsnap.ogg";  break;
                    case 3: soundName = "oh.ogg";   break;
                    case 4: soundName = "noway.ogg";  break;
                    default: soundName =  "";  break;
                }
                break;

            case Turtle:  soundName = "shl.ogg";  break;
            case Pearl:  soundName = "star.ogg";  break;
            case Crab1:  soundName = "dicebreak6.ogg";  break;

            case Turtle0:  soundName = "shl.ogg";  break;
            case Pearl0:  soundName = "star.ogg";  break;

            case DestroyGem:  soundName = "crystal14.ogg";  volume = 0.6f; break;
            case DiminishGem: soundName = "crystal2.ogg";  volume = 0.6f; break;
            case DiminishCrystal: soundName = "crystal11.ogg";  break;
            case DestroyCrystal: soundName = "crystal13.ogg";  break;
            case CrystalBomb:  soundName = "crystal12.ogg";  break;
            default: soundName = ""; break;
        }

        if(!soundName.equals(""))
        {
            if(delayMilis==0)
            {
                App.playSound(soundName, volume);
            }else
            {
                // without a level group the delayed sound runs on the stage root
                if(grLevel==null) stage.getRoot().addAction(  Actions.sequence( Actions.delay(delayMilis), MaActions.playSound(soundName, volume) )) ;
                else grLevel.addAction(  Actions.sequence( Actions.delay(delayMilis), MaActions.playSound(soundName, volume) )) ;
            }
        }

    }
}
