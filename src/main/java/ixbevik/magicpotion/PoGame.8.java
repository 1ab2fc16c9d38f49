package ixbevik.magicpotion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.Calendar;
import java.util.Iterator;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.MsiBorder;
import ixbevik.lib.simple.MsiTransition;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.MaSystem;
import ixbevik.libese.Mel;
import ixbevik.newton.NeAnimated;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneSetup;

public class PoGame extends StoneGame {

    PoCauldron cauldron;
    PoMaker maker;
    float backgroundalpha;

    // Shifts the number in every "-"-separated part (like "l12") by roundnr
    public String addToStringWithLevels(String input, int roundnr, MaImage image) {
        // A string without "-" is returned unchanged, so "l12" alone is not shifted. A trailing
        // dash does not help, because split drops trailing empty parts. Parts of length 1, and
        // parts whose second character is not a digit, are kept as they are. Example: "l12-x-b3"
        // with roundnr 5 gives "l17-x-b8".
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
                                number += roundnr;
                                // Every shifted part overwrites image.type, so only the last one
                                // stays; in the example above it ends as 8.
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


    public void rebuildAtlasData() {
            // AssetManager.get throws for an asset that is not loaded yet, so all queued loading
            // is finished before any atlas is read back.
            while (manager.update() == false)
                manager.finishLoading();

        atlases.clear();
        // The list is rebuilt in atlasNames order, so after a load or unload it matches the names
        // again.
        for (String atlasName : atlasNames)
        {
            TextureAtlas atlas = manager.get(atlasName, TextureAtlas.class);
            atlases.add(atlas);
        }
        if(loadingLogo!=null)loadingLogo.remove();
        if(loadingBarImage!=null)loadingBarImage.remove();
        NeAnimated.sdatacache.clear();
    }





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

        // At most one of cauldron.atlas and maker.atlas stays loaded. Cauldron screens drop the
        // maker atlas, editor screens drop the cauldron atlas, and all other screens drop both.
        // rebuildAtlasData must run after these calls so the atlas list reflects them.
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

        // Saves the scroll position under the current round, before super.preOpenScreen runs.
        levelmap.savePosition(round);



        super.preOpenScreen(screenname);


    }

    /**
     * Eight named locations have 60 levels; any other name, including an unknown one, gets 30.
     * doOpenScreen picks the map layout from this value.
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
     * Empties the interface groups and the level layers before a new screen is loaded. The spark
     * fade runs on desktop only.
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
        // groups must hold at least two entries here.
        groups.get(0).clear(false);
        groups.get(1).clear(false);
        groups.get(0).remove();
        groups.get(1).remove();
        // Removing and re-adding the groups puts them last among the stage's children. They then
        // draw above everything added earlier, including the desktop spark.
        stage.addActor(groups.get(0));
        stage.addActor(groups.get(1));

        // grLevel must be non-null here; unlike in preOpenScreen, there is no check.
        grLevel.clear(false);
        grBlinks.clear(false);
        grGrid.clear(false);
        grShadows.clear(false);
    }

    @Override
    public boolean isScrollable() {
        if (round.startsWith("map")) return true;
        if (round.startsWith("help")) return true;
        if (round.startsWith("selectepisode")) return true;
        if (round.startsWith("cauldron")) return true;
        if (round.startsWith("hats")) return true;

        return false;
    }

    @Override
    public void doOpenScreen(String screenname) {
        cleanTransition();

        // Premium builds open a separate main screen layout. The later screenname check against
        // "mainscreen" then no longer matches.
        if (App.premium && (screenname.equals("mainscreen"))) screenname = "mainscreen-premium";

        stats.flush();


        // This tests round, not screenname; only the "level" round skips the theme music and the
        // main interface.
        if (round.equals("level") == false) {
            app.musicPlay("music/mp-theme.ogg");
            loadScreen("interface/main", groups.get(0));
        }


        // Several maps reuse other maps' level art. Beach uses the default set, mountains and
        // jungle the wood set, haunted and hills the ice set, and mushrooms and cave the lava set.
        // Autumn and canyon take three stars from ice and the rest from lava.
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


        backgroundalpha = 0;
        leveldata.paused = false;
        if (isScrollable()) {

            leveldata.paused = false;
            levelmap.group = new Group();


            if (round.equals("selectepisode")) {
                loadScreen("interface/selectepisode3", levelmap.group);
                checkDailyRewards();
            } else {

                // mapType stays empty when round is none of the maps above, and the layout is then
                // loaded by the screen's own name.
                if (mapType.equals("")) {
                    loadScreen("interface/" + screenname, levelmap.group);
                }

                else
                {
                    int levelCount = getLevelCount(mapType);
                    // leveldata.paused is true while each map layout loads and false in between.
                    // It is set true again once all loading below is done.
                    leveldata.paused = true;
                    // A 30-level location uses map-main; the 60-level ones use map-main2.
                    if (levelCount == 30) loadScreen("interface/map-main", levelmap.group);
                    else
                        loadScreen("interface/map-main2", levelmap.group);

                    leveldata.paused = false;




                    leveldata.paused = true;
                    loadScreen("interface/map-top", groups.get(0));
                    leveldata.paused = false;

                    MsiBorder _mapborder;

                    if (App.width > App.height) {
                        // The map is shrunk to 90% in landscape, and the border zone is scaled by
                        // the same factor so the scroll limits still match. For example, a
                        // 1000x500 border becomes 900x450.
                        levelmap.group.setScale(0.9f);

                        _mapborder = specialZones.get("_mapborder");
                        _mapborder.width*=0.9f;
                        _mapborder.height*=0.9f;
                    }


                    fixMap(levelmap.group, mapType);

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




        // Level screens get no top bar; they initialise the stone controller instead.
        if (screenname.startsWith("level") == false) {
            loadScreen("interface/top", groups.get(0));

            options.quickhide();
        } else stonecontroller.init();

        if(screenname.equals("mainscreen")){
            if(specialElements.containsKey("_showoptions")){
                specialElements.get("_showoptions").getColor().a = 0;

            }

        }


        if (leveldata.levellabels.size > 0) {
            for (MaText txt : leveldata.levellabels) {
                // Every level label is moved 25 units down after loading.
                txt.label.setY(txt.label.getY()-25);
            }
        }


        if(specialImage("_editorbutton")!=null){
            specialImage("_editorbutton").hide();
        }



        if (round.equals("mainscreen")) {
            if (specialImage("_flipscreen") != null) {
                if (App.width > App.height) {
                    // Landscape shows the flipvertical icon and portrait the fliphorizontal one.
                    specialImage("_flipscreen").region = getRegion("flipvertical");
                } else {
                    specialImage("_flipscreen").region = getRegion("fliphorizontal");
                }

                // When _flipscreentext exists, both the text and the button are hidden.
                if (specialElements.containsKey("_flipscreentext")) {
                    specialText("_flipscreentext").hide();
                    specialImage("_flipscreen").hide();

                }
            }
        } else
        {
            ((MaImage)specialElements.get("_optionexit")).region = getRegion("optionback");
        }

        // Only the scrolling screens below set scroller again; every other screen keeps it null.
        scroller = null;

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



            // In portrait the map sits 400 up, in landscape 60.
            if (App.width < App.height){
                levelmap.group.setY(400);
            }
            else
                levelmap.group.setY(60);

            // The countStars index is fixed per map and does not follow the order of the region
            // blocks: canyon is 12 and autumn 13. An unlisted map counts no stars.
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
            // Inserting before the first interface child makes the map draw beneath the rest of
            // the layout. curIntGroup must already have a child, or get(0) fails.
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

            // Covers hats 0 to 38. Every image from _hatprice0 to _hatprice38 must exist in the
            // layout, since there is no null check.
            for(int t = 0 ;t < 39; t++){
                int hatprice =getHatPrice(t);

                MaImage cur = specialImage("_hatprice"+t);
                if(hatprice < 0){
                    cur.hide();
                }
                else
                {
                    // The region name is "coin" plus the price, so coin100, coin200, coin300,
                    // coin500 and coin1000 must exist in the loaded atlases.
                    cur.region = getRegion("coin"+hatprice);
                }
            }

            // Show the current hat, keeping the region's aspect ratio
            MaImage cur = specialImage("_currenthat");
            cur.region = getRegion(getHatName(getCurrentHat()));
            float reh = (float)cur.region.getRegionWidth();
            // Worked example: a 100x50 region gives reasw 2, and an 80x80 actor gives asw 1. A
            // scaleY of 0.5 then draws it 80x40, the region's own 2:1 ratio. reh holds the region
            // width.
            float reasw = reh / (float)cur.region.getRegionHeight();
            float asw = cur.getWidth()/cur.getHeight();
            cur.setScaleY(asw/reasw);
            Logg.list(reasw,asw);


        } else if (round.startsWith("help")) {
            

            levelmap.init(this, true, false);
            levelmap.group.remove();
            curIntGroup.addActorBefore(curIntGroup.getChildren().get(0), levelmap.group);



            // In landscape the map is appended again, which moves it to the end of the group, so
            // it draws above the interface instead.
            if (App.width > App.height) curIntGroup.addActor(levelmap.group);

            levelmap.setMinMax(getSpecialActor("_min"), getSpecialActor("_max"));


            // _min and _max only mark the scroll bounds; they are removed once setMinMax has read
            // them.
            getSpecialActor("_min").remove();
            getSpecialActor("_max").remove();

            levelmap.moveToCorner(0, 1);
        }

        checkUnlockedCoinLevel();

        storeRefreshData();

        if (round.equals("store")) {
            fillBoosterData();
        }

    }

    public int getHatPrice(int hatno){

            int hatprice = Gdx.app.getPreferences(App.prefix+"prefs").getInteger("h"+hatno,0);
            // Hat 0, or a negative value stored under "h"+hatno, returns -7; callers hide the
            // price for any negative result. Otherwise the stored value is ignored. Hats 1-2 cost
            // 100, 3-8 cost 200, 9-14 cost 300, 15-17 cost 500, and 18 and above cost 1000.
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
     * Queues selection of the lowest-numbered unsolved level button on the map.
     */
    private void selectFirstNotSolvedLevel() {
        Iterator<Actor> it = levelmap.group.getChildren().iterator();
        Actor curActor;
        MaInImage target1 = null;
        MaInImage target2 = null;

        int targetLevelNumber = 1000000;
        int targetLevelNumber2 = 1000000;

        while (it.hasNext()) {
            curActor = (Actor) it.next();
            if (curActor instanceof MaInImage) {
                MaInImage curImage = (MaInImage) curActor;

                if (curImage.click != null) {
                    if (curImage.click.startsWith("level-")) {
                        // target2 is the lowest-numbered level, kept as a fallback. Setting it on
                        // first sight keeps a fallback even when every type is at or above the
                        // 1000000 start value.
                        if(target2 == null) target2 = curImage;
                        if (curImage.type < targetLevelNumber) {
                            target2 = curImage;
                            targetLevelNumber = curImage.type;
                        }

                        // The first character after "level-" is passed as the level type and
                        // curImage.type as the number; a status of -1 marks a candidate for
                        // target1.
                        String stars = curImage.click.split("\\-")[1];
                        int solved = leveldata.loadLevelStatus(stars.charAt(0), curImage.type);

                        if (curImage.type < targetLevelNumber2) {
                            if (solved == -1) {
                                target1 = curImage;
                                targetLevelNumber2 = curImage.type;
                            }

                        }


                    }
                }
            }
        }

        // With no unsolved level, the lowest-numbered one is selected instead. With no level
        // buttons at all, _currentimage is selected.
        if(target1 == null) target1 = target2;

        if (target1 != null) {
            // The selection is queued twice, the second time with a delay of 10.
            addToDo("select", target1);
            addToDo("delay:10:select", target1);


        } else addToDo("select", specialImage("_currentimage"));
    }

    public void checkDailyRewards() {
        MaText info = specialText("_information");
        if (info != null) info.hide();

        Calendar calendar = Calendar.getInstance();
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);



        // Streak rule. The same day shows a tip. Day and year both 0 means no reward has been
        // claimed yet, so day 1 is given. The day right after the last one, in the same year,
        // continues with cstate.daynr. Anything else resets to day 1. Going from the last day of a
        // year to the first of the next changes the year, so that case takes the reset branch.
        if ((cstate.day == currentDay) && (cstate.year == currentYear)) {
            randomTip();
        } else if ((cstate.day == 0) && (cstate.year == 0)) {
            dailyReward(1);
        } else if ((cstate.year == currentYear) && (cstate.day + 1 == currentDay)) {
            dailyReward(cstate.daynr);
        } else {
            dailyReset();
        }

    }

    public void randomTip() {
        String update = "";
        String action = "";

        if (Mel.rand(0, 2) == 0) {
            // Besides the random draw, the prompt needs a status above 1 for level 20 of type 'l'
            // and a nextreviewtime above 1.
            if (leveldata.loadLevelStatus('l', 20) > 1) {
                if (cstate.nextreviewtime > 1) {
                    update = "©©©©© Good game? Rate it! ©©©©©";
                    action = "rateit-normal";
                }
            }
        }

        MaText info = specialText("_information");
        // The cast fails if _infoclick exists but is not a MaInImage.
        MaInImage reviewbtn = (MaInImage) specialImage("_infoclick");

        if ((info != null) && (reviewbtn != null)) {
            // The text is hidden and the button made untouchable first. They become visible and
            // touchable only when the rating prompt is picked.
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

    public void dailyReset() {
        cstate.day = 0;
        cstate.year = 0;
        cstate.daynr = 0;
        // The cleared state is saved before day 1 is granted.
        cstate.savePersistent(this);

        dailyReward(1);
    }
}
