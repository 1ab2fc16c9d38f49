package ixbevik.magicpotion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import java.util.Iterator;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaText;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneParalax;

public class PoGame extends StoneGame
{			
	
// Shows a lock on the arrow and blocks the next-chapter icon while the given level is still locked
public void lockArrow(int id,MaInImage img,MaInImage icon)
{
	
	// A status below -1 counts as locked. The id passed in is the first level of the following
	// chapter, this chapter's offset plus one, e.g. desert (offset 30) checks 61 and forest checks
	// 31.
	if (leveldata.loadLevelStatus('l',id)<-1)
	{		
		// The arrow shows the lock region instead of its own and is nudged 7 to the left to sit
		// over the arrow position.
		img.region = getRegion("lock");
		// The current width is applied again after the region swap, so the new region is drawn at
		// the arrow's width.
		img.setProportionalWidth(img.getWidth());
		img.addX(-7);		
		img.getColor().a = 0.5f;
		// Only the next-chapter icon is made untouchable; the arrow image stays touchable and only
		// changes look.
		icon.setTouchable(Touchable.disabled);
	}
}

// Sets up a chapter map: titles, links to the neighbouring maps, parallax layers and level offsets
public void fixMap(Group g,String name)
{
	
	getSpecialInImage("_backimage");
	// The current and next images are the round chapter links; their click target and circle
	// picture are set per chapter below.
	MaInImage mapcurrent = getSpecialInImage("_currentimage");
	MaInImage mapnext = getSpecialInImage("_nextimage");
	
	MaText mapcurrentname = specialText("_title_episode");
	MaText mapchapter = specialText("_title_chapter");
	MaText mapstars = specialText("_starcount_this");
	
	getSpecialInImage("_arrowprev");
	MaInImage mapnnext = getSpecialInImage("_arrownext");
	
	MaInImage scroller = getSpecialInImage("_scroller");		
	// The scroller and its background are both drawn at half opacity.
	getSpecialInImage("_scrollerback").getColor().a=0.5f;
	scroller.getColor().a=0.5f;
	
	// Level offset for this chapter. Level numbers in the map's strings are shifted by it, so
	// level 1 on the desert map (fix 30) becomes 31. Chapters 1 to 6 are 30 levels apart; from
	// haunted (180) on the step is 60, e.g. mushrooms 240, beach 300.
	int fix = 0;
	
	if (name.equals("forest"))
	{		
		// The index passed is the chapter number minus one: forest 0 up to autumn 13.
		countStars(0);
			
		// The first chapter has no previous map. Its marked image is removed, and the "current"
		// circle is left empty and links back to episode selection.
		specialImage("_hideiffirst").remove();
		// Map ids run 1 to 9 and then continue with letters, so chapter 10 is map-a and chapter 14
		// is map-e. The part after the semicolon gives the transition direction: maptoleft goes
		// forward, maptoright goes back.
		mapnext.click = "map-2;maptoleft";
		mapcurrent.click="screen-selectepisode";
		mapcurrent.region = getRegion("circle-empty");
		mapnext.region = getRegion("circle-desert");
		
		mapcurrentname.setText(gl("Mythical Meadows"));
		mapchapter.setText(gl("Chapter")+" 1");
		
		// PARALAX LAYERS				
		MaImage pplx1 = specialImage("_paralax1");
		pplx1.clearActions();				
		// Only the forest map moves the second layer 200 to the left before it is set up.
		specialImage("_paralax2").addX(-200);
		specialImage("_paralax2").clearActions();
		pplx1 = specialImage("_paralax2");
		
		pplx1.clearActions();	
		pplx1.region = getRegion("front-forest");
		
		pplx1 = specialImage("_paralax1");
		
		pplx1.clearActions();	
		pplx1.region =  getRegion("front-forest");
			
		MaImage pplx22 = specialImage("_paralax3");

		// Chapters 1 to 6 use two parallax layers and hide the third; from haunted on, all three
		// layers get the chapter region and are registered.
		pplx22.hide();
		// Each visible layer is moved down or up by App.py once per call before it is wrapped in a
		// StoneParalax. The third layer gets the same shift only in the chapters that show it.
		pplx1.addY(App.py);
		specialImage("_paralax2").addY(App.py);
		// Every layer is registered in paralaxed with the same arguments, so all layers of a map
		// move alike.
		StoneParalax p1 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p1);
		
		pplx1 = specialImage("_paralax2");
		StoneParalax p2 = new StoneParalax(pplx1,1.25f,0);
		paralaxed.add(p2);
		lockArrow(31,mapnnext,mapnext);
	}
	else if (name.equals("desert"))
	{			
		fix = 30;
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
		lockArrow(61,mapnnext,mapnext);
			
	}
		
	else if (name.equals("lava"))
	{				
		fix = 60;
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

		lockArrow(91,mapnnext,mapnext);
	}		
	
	else if (name.equals("ice"))
	{		
		fix = 90;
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
		lockArrow(121,mapnnext,mapnext);
	}
	else if (name.equals("wood"))
	{
		fix = 120;
		countStars(4);
		mapcurrent.click="map-4;maptoright";
		mapnext.click="map-6;maptoleft";
		mapcurrent.region = getRegion("circle-ice");
		mapnext.region = getRegion("circle-mountains");
		
		mapcurrentname.setText(gl("Whimsical Woods"));
		mapchapter.setText(gl("Chapter")+" 5");
		lockArrow(151,mapnnext,mapnext);
		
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
		lockArrow(151,mapnnext,mapnext);

	}
	else if (name.equals("mountains"))
	{
				
		fix = 150;
		countStars(5);
		mapcurrent.click="map-5;maptoright";
		mapnext.click="map-7;maptoleft";
		mapcurrent.region = getRegion("circle-wood");
		mapnext.region = getRegion("circle-haunted");
		
		mapcurrentname.setText(gl("Magnetic Mountains"));
		mapchapter.setText(gl("Chapter")+" 6");
		lockArrow(181,mapnnext,mapnext);
		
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
		
		lockArrow(181,mapnnext,mapnext);
	}
	else if (name.equals("haunted"))
	{
		fix = 180;
		countStars(6);
		mapcurrent.click="map-6;maptoright";
		mapnext.click="map-8;maptoleft";
		mapcurrent.region = getRegion("circle-mountains");
		mapnext.region = getRegion("circle-mushrooms");
		
		mapcurrentname.setText(gl("Fictional Fortress"));
		mapchapter.setText(gl("Chapter")+" 7");
		lockArrow(241,mapnnext,mapnext);
		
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
		// From haunted on, the title, chapter and star texts are recoloured to stand out on the
		// darker art. Cave and later chapters use a warm tint instead of white.
		mapcurrentname.setColor(255,255,255,1f);
		mapchapter.setColor(255,255,255,1f);
		mapstars.setColor(255,255,255,1f);
		
		lockArrow(241,mapnnext,mapnext);
		
	}
	else if (name.equals("mushrooms"))
	{
		fix = 240;
		countStars(7);
		mapcurrent.click="map-7;maptoright";
		mapnext.click="map-9;maptoleft";
		mapcurrent.region = getRegion("circle-haunted");
		mapnext.region = getRegion("circle-beach");
		
		mapcurrentname.setText(gl("Made-up Mushrooms"));
		mapchapter.setText(gl("Chapter")+" 8");
		lockArrow(301,mapnnext,mapnext);
		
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
		
		lockArrow(301,mapnnext,mapnext);
	}
	else if (name.equals("beach"))
	{			
		fix = 300;
		countStars(8);
		mapcurrent.click="map-8;maptoright";
		mapnext.click="map-a;maptoleft";
		mapcurrent.region = getRegion("circle-mushrooms");
		mapnext.region = getRegion("circle-cave");
		
		mapcurrentname.setText(gl("Illusionary Islands"));
		mapchapter.setText(gl("Chapter")+" 9");
		
		lockArrow(361,mapnnext,mapnext);
		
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
			
		lockArrow(361,mapnnext,mapnext);
	}
	else if (name.equals("cave"))
	{			
		fix = 360;
		countStars(9);
		mapcurrent.click="map-9;maptoright";
		mapnext.click="map-b;maptoleft";
		mapcurrent.region = getRegion("circle-beach");
		mapnext.region = getRegion("circle-jungle");
		
		mapcurrentname.setText(gl("Capricious Cavern"));
		mapchapter.setText(gl("Chapter")+" 10");
		
		lockArrow(421,mapnnext,mapnext);
		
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
		
		lockArrow(421,mapnnext,mapnext);
	}
	else if (name.equals("jungle"))
	{			
		fix = 420;
		countStars(10);
		mapcurrent.click="map-a;maptoright";
		mapnext.click="map-c;maptoleft";
		mapcurrent.region = getRegion("circle-cave");
		mapnext.region = getRegion("circle-hills");
		
		mapcurrentname.setText(gl("Fallacious Forest"));
		mapchapter.setText(gl("Chapter")+" 11");
		
		lockArrow(481,mapnnext,mapnext);
		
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
		
		lockArrow(481,mapnnext,mapnext);
	}
	else if (name.equals("hills"))
	{		
		// Chapters 12 to 14 open only when EPISODE_COUNT is large enough. Returning here skips the
		// renumbering loop, the layer widths and afterLoading, and the episode select screen is
		// opened instead.
		if (EPISODE_COUNT<13){
			openScreen("selectepisode");
			app.order(":New chapter coming soon!");
			return;
		}
		
		fix = 480;
		countStars(11);
		mapcurrent.click="map-b;maptoright";
		mapnext.click="map-d;maptoleft";
		mapcurrent.region = getRegion("circle-jungle");
		mapnext.region = getRegion("circle-canyon");
		
		mapcurrentname.setText(gl("Hilarious Hills"));
		mapchapter.setText(gl("Chapter")+" 12");
		
		lockArrow(481,mapnnext,mapnext);
		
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
		
		lockArrow(541,mapnnext,mapnext);
		Logg.list("AAAA", mapcurrent.click);
	}
	
	
	else if (name.equals("canyon"))
	{			
		if (EPISODE_COUNT<14){
			openScreen("selectepisode");
			app.order(":New chapter coming soon!");
			return;
		}
		
		fix = 540;
		countStars(12);
		mapcurrent.click="map-c;maptoright";
		mapnext.click="map-e;maptoleft";
		mapcurrent.region = getRegion("circle-hills");
		mapnext.region = getRegion("circle-autumn");
		
		mapcurrentname.setText(gl("Captivating Canyon"));
		mapchapter.setText(gl("Chapter")+" 13");
		
		lockArrow(541,mapnnext,mapnext);
		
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
		
		lockArrow(601,mapnnext,mapnext);
		Logg.list("AAAA", mapcurrent.click);
	}
	
	else if (name.equals("autumn"))
	{			
		if (EPISODE_COUNT<15){
			openScreen("selectepisode");
			app.order(":New chapter coming soon!");
			return;
		}
		
		fix = 600;
		countStars(13);
		mapcurrent.click="map-d;maptoright";
		// The last chapter has no next map, so the forward link returns to episode selection and
		// shows an empty circle.
		mapnext.click="screen-selectepisode";
		mapcurrent.region = getRegion("circle-canyon");
		mapnext.region = getRegion("circle-empty");
		
		mapcurrentname.setText(gl("Awesome Autumn"));
		mapchapter.setText(gl("Chapter")+" 14");
		
		lockArrow(601,mapnnext,mapnext);
		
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
		
		lockArrow(661,mapnnext,mapnext);
		Logg.list("AAAA", mapcurrent.click);
	}
	else if (!name.equals("autumn"))
	{
		// Any name not matched above keeps offset 0, so the renumbering loop below is skipped and
		// the map keeps its own level numbers.
		fix = 0;
	}
	else
	{			
		if (EPISODE_COUNT<15){
			openScreen("selectepisode");
			app.order(":New chapter coming soon!");
			return;
		}
		
		fix = 480;
		countStars(13);
		mapcurrent.click="map-e;maptoright";
		mapnext.click="map-g;maptoleft";
		mapcurrent.region = getRegion("circle-canyon");
		mapnext.region = getRegion("circle-empty");
		
		mapcurrentname.setText(gl("Awesome Autumn"));
		mapchapter.setText(gl("Chapter")+" 14");
		
		lockArrow(481,mapnnext,mapnext);
		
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
		
		lockArrow(541,mapnnext,mapnext);
		Logg.list("AAAA", mapcurrent.click);
	}
	
	// Shift the level numbers of the map's images by the chapter offset
	if (fix>0)
	for (Iterator<Actor> i = g.getChildren().iterator(); i.hasNext();){
		Actor a = i.next();
		if (a instanceof MaInImage)
		{
			MaInImage ii = (MaInImage)a;
			ii.click = addToStringWithLevels(ii.click, fix, ii);
			ii.title = addToStringWithLevels(ii.title, fix, null);
			ii.focusin = addToStringWithLevels(ii.focusin, fix, null);
		
		}
	}
	// All three layers get the same width in every chapter, including the third layer where it was
	// hidden.
	specialImage("_paralax1").setProportionalWidth(1307);
	specialImage("_paralax2").setProportionalWidth(1307);	
	specialImage("_paralax3").setProportionalWidth(1307);
	// Runs last so it sees the level strings after the offset has been added.
	leveldata.afterLoading(this,g);
	
	}



}
