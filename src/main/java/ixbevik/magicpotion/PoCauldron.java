/*
 * Runs a shelf of potion slots spread over screens 800 units wide, where locked potions start
 * brewing once their requirement is met and are released by tapping the cauldron and then a box.
 * loadPotionsData builds allpotions from potions.data and restores each potion's brewing, unlocked
 * and slot state from Preferences. drawPotions binds slot images to potions. findUnlockable marks
 * newly met requirements and collects up to three brewing potions. Taps arrive in action as
 * strings: a cauldron tap goes to clicked, which lays out boxes, a box tap goes to unlock, and a
 * shelf tap goes to select, which describes or swaps potions.
 */
package ixbevik.magicpotion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.Calendar;

import ixbevik.lib.MaActions;
import ixbevik.lib.MaFileCache;
import ixbevik.lib.MaImage;
import ixbevik.lib.MaInImage;
import ixbevik.lib.MaText;
import ixbevik.lib.simple.MaAnims;
import ixbevik.libese.App;
import ixbevik.libese.Logg;
import ixbevik.libese.Mel;
import ixbevik.libese.Mm;
import ixbevik.newton.NeActions;
import ixbevik.stoneheart.StoneGame;

/**
 * One instance serves a PoGame, which supplies the named special images and texts, gl translation,
 * star totals and the shared cstate; the statics day, year, day2 and year2 are shared by every
 * instance.
 */
public class PoCauldron {

    PoGame game;
    
    /**
     * Both arrays hold 80 entries and are filled by index in loadPotionsData, so the data must
     * stay within 80 potion lines and stored slot numbers below 80.
     */
    public PoCauldron( PoGame g ){
        game = g;    
        allpotions = new PoPotion[80];
        shelf = new int[80];
        loadPotionsData();
    }
    
    /**
     * The 800 offset matches the column*800 placement in select: moveRight slides the level group
     * one screen left so the next screen to the right comes into view, and moveLeft does the
     * reverse, both with a bouncing ease over the same duration.
     */
    public void moveRight(){ game.grLevel.addAction( Actions.moveBy( -800, 0, 60, Interpolation.bounceOut ) ); }
    public void moveLeft(){ game.grLevel.addAction( Actions.moveBy( 800, 0, 60, Interpolation.bounceOut  ) ); }
    
    /**
     * Shelf slot of the current selection, or -1 when nothing is selected; unselect resets it.
     */
    int selected =-1;
    
    /**
     * Star and circle sprites that register through action; animateCauldronOn sends the stars
     * rising from the light and fades the circles, and animateCauldronOff does the opposite.
     */
    Array<MaImage> stars = new Array<MaImage>();
    Array<MaImage> circles = new Array<MaImage>();
    
    /**
     * Dispatches click strings set on images. Branches that use object cast it to MaImage, so the
     * senders are images; touched-slot strings carry the slot index after the second dash.
     */
    public void action( String action,  Object object ){
        // Only a box on offer takes a tap; a hidden one (alpha 0) leaves its spot empty.
        if( action.startsWith("cauldron-unlock") && ((MaImage) object).getColor().a == 0 ) return;
        // Stars and circles register once and start hidden; they only appear when a cauldron
        // animation repositions and animates them.
        if( action.equals("cauldron-star") ){
            stars.add((MaImage) object);
            ((MaImage) object).hide();
        } else if( action.equals("cauldron-circle") ){
            circles.add((MaImage) object);
            ((MaImage) object).hide();
        } else if( action.equals("cauldron-click") ){            
            // A tap on the cauldron itself.
            clicked();     
        } else if( action.equals("cauldron-finished2") ){            
            ((MaImage)object).finishActions();
            ((MaImage)object).hide();
        }  else if( action.equals("cauldron-finished") ){       
            // This string is sent by NeActions at the end of a released item's own action sequence
            // in unlock, so the finish and hide are queued through Mm.addToDo as a separate step
            // instead of calling finishActions from inside that running sequence.
            Mm.addToDo("cauldron-finished2", object );            
        }  else if( action.equals("cauldron-unlock0") ){  
            // Box taps: the digit is the box position 0 to 2, which unlock uses to pick the item
            // and box images to animate.
            unlock(0);
        }  else if( action.equals("cauldron-unlock1") ){  
            unlock(1);
        }  else if( action.equals("cauldron-unlock2") ){  
            unlock(2);
        }  else if( action.startsWith("cauldron-touched-") ){  
            // For "cauldron-touched-17" the split gives "cauldron", "touched" and "17", so num is
            // 17 and shelf[17] gives the index of the potion shown in that slot.
            int num = Mel.getInt( action.split("\\-")[2] ); // number on shelf
            PoPotion potion = allpotions[ shelf[ num] ]; // corresponding potion
            // A locked potion first snaps back to its stored home center, so an earlier animation
            // stopped mid-way cannot shift where it rests, then jumps and rattles; it is still
            // selected so its requirement text appears.
            if( !potion.unlocked ){
                MaAnims.Finish.once( potion.image );
                potion.image.setCenterX( potion.centerx );
                potion.image.setCenterY( potion.centery );
                MaAnims.JumpAndShake.once( potion.image, 0 );
                App.playSound("rattle.ogg");
                select( num );
            } else {                        
                // select it
                select( num );
            }
        }
    }
    
    /**
     * Hides the selection overlays and the text panel and clears selected. textBack and then
     * description are moved to the front so they draw above the shelf images the next time select
     * shows them. doubleSelected is left as is; select only honours it while selected is not -1.
     */
    public void unselect(){
        MaImage below = game.specialImage("_below");
        MaImage above = game.specialImage("_above");
        MaText description = game.specialText("_description");
        MaText description2 = game.specialText("_description2");
        MaImage textBack = game.specialImage("_textback");
        
        textBack.moveToFront();
        description.moveToFront();
        
        // Pending actions on the overlays, such as the forever pulse started by a double
        // selection, are finished before hiding.
        above.finishActions();
        below.finishActions();         
        
        below.hide();
        above.hide();
        
        description.hide();
        description2.hide();
        
        textBack.hide();       
        
        selected = -1;
    }
    
    /**
     * Builds the text for a locked potion. itemname maps subtype codes to display names, with
     * numeric subtypes 1 to 9 naming areas and type "finish" using the subtype unchanged, and gl
     * then translates it. Each type builds a progress line from countCollected, or from
     * game.allstars for potion and music, and returns endtxt instead once the requirement holds,
     * because such a potion is brewing and waits for a box. A null subtype gives an empty name; an
     * unknown type returns an empty string.
     */
    public String getDescriptionText( PoPotion potion ){
       String txt;
       String itemname = "Crown";
        if( potion.type.equals("finish") ){
            itemname = potion.subtype;
        } else if( potion.subtype != null ){
            if( potion.subtype.equals("Pinata") ) itemname = "Pinatas";
            else if( potion.subtype.equals("Rainbow") ) itemname = "Rainbow Stones";
            else if( potion.subtype.equals("Coin") ) itemname = "Coins";
            else if( potion.subtype.equals("Move") ) itemname = "Moves";
            else if( potion.subtype.equals("CurrentBoosters") ) itemname = "Boosters";
            else if( potion.subtype.equals("Chainsaw") ) itemname = "Chainsaws";
            else if( potion.subtype.equals("Ball") ) itemname = "Spiky Balls";
            else if( potion.subtype.equals("Chest") ) itemname = "Chests";
            
            else if( potion.subtype.equals("Magnify") ) itemname = "Looking Glass";
            else if( potion.subtype.equals("Fire") ) itemname = "Fires";

            else if( potion.subtype.equals("1") ) itemname = "Mythical Meadows";
            else if( potion.subtype.equals("2") ) itemname = "Dreamy Desert";
            else if( potion.subtype.equals("3") ) itemname = "Volatile Volcano";
            else if( potion.subtype.equals("4") ) itemname = "Abstract Iceberg";
            else if( potion.subtype.equals("5") ) itemname = "Whimsical Woods";
            else if( potion.subtype.equals("6") ) itemname = "Magnetic Mountains";
            else if( potion.subtype.equals("7") ) itemname = "Fictional Fortress";
            else if( potion.subtype.equals("8") ) itemname = "Muddy Mushrooms";
            else if( potion.subtype.equals("9") ) itemname = "Illusionary Islands";
            
            else if( potion.subtype.equals("Failure") ) itemname = "";
            else if( potion.subtype.equals("Crown") ) itemname = "Crown";
            else if( potion.type.equals("above") ){
                itemname = potion.subtype;
            }
            else itemname = ""; // any other subtype
        } else itemname = "";
        
        
        // Returned once the requirement is met but the potion has not been released by a box yet.
        String endtxt =  game.gl("Unlocked.")  +"\r\n" + game.gl("Brewing in the cauldron.");
        String trans = game.gl(itemname);        
               
        // Example: requiresstars 30 with game.allstars 24 returns the "Requires © 30 to unlock."
        // text; with 30 or more stars it returns endtxt.
        if( potion.type.equals("potion") || potion.type.equals("music") ){
             txt = game.gl("Requires ©") + potion.requiresstars + " "+ game.gl("to unlock.");
            
             if( potion.requiresstars > game.allstars ) return txt;
             else return endtxt;
                       
        } else if( potion.type.equals("above") ){
            // For "above" the item name is the raw subtype when it matches none of the known
            // codes.
            int value = countCollected( potion );            
            txt = value+"/"+potion.requiresstars+" "+trans+"\r\n" + game.gl("Collect more to unlock.");            
             if( potion.requiresstars > value ) return txt;
             else return endtxt;
                                
        } else if( potion.type.equals("potions") ){
             int value = countCollected( potion );
             // The count here is the number of unlocked potions, from the "potions" branch of
             // countCollected.
             txt = value+"/"+potion.requiresstars+" " + game.gl("of Cauldron Collectibles")+"\r\n" + game.gl("Unlock more to get the")+" "+trans+".";                
             if( potion.requiresstars > value )       return txt;
             else return endtxt;                
                
        } else if( potion.type.equals("allstars") ){
             int value = countCollected( potion );
             // The subtype is the area number whose stars countCollected counts, and trans is that
             // area's name.
             txt = value+"/"+potion.requiresstars+" " + game.gl("stars in")+" "+trans+".\r\n" +game.gl("Collect all to unlock.");
             
             if( potion.requiresstars > value )       return txt;
             else return endtxt;
             
        } else if( potion.type.equals("use") ){
             // Example: type use, subtype Chainsaw, requiresstars 10 and a counter of 4 give "4/10
             // uses of Chainsaws." and the prompt line, each piece passed through gl.
             int value = countCollected( potion );
             txt = value+"/"+potion.requiresstars+" " +game.gl("uses of")+" " + trans+".\r\n" +game.gl("Use it more to unlock.");                
             if( potion.requiresstars > value )   return txt;
             else return endtxt;                
             
        } else if( potion.type.equals("have") ){
            int value = countCollected( potion );
            // "have" reports the counter as the best reached so far, and the target must not
            // exceed it.
            txt = game.gl("Have")+" "+potion.requiresstars+" "+trans+" "+game.gl("in a level.")+"\r\n" + game.gl("You had a maximum of")+" "+value+".";
                
            if( potion.requiresstars > value ) return txt;
            else return endtxt; 
                
        } else if( potion.type.equals("havecurrently") ){
            int value = countCollected( potion );
            txt = game.gl("Have")+" "+potion.requiresstars+" "+trans+".\r\n"+game.gl("You have")+" "+value+".";
                
            if( potion.requiresstars > value )      return txt;
            else return endtxt;
                                 
        } else if( potion.type.equals("finish") ) {
            int value = countCollected( potion );
            txt = game.gl("Finished")+" "+value+"/"+potion.requiresstars+" "+trans+".\r\n"+game.gl("Finish more to unlock.");                
            if( potion.requiresstars > value )      return txt;               
            else return endtxt;
            
        } else if( potion.type.equals("exactly") ) {
            // Only equality counts as met, so going past the target shows the locked text again;
            // unlike the other types this text shows no current count.
            int value = countCollected( potion );
            txt = game.gl("Have exactly")+" "+potion.requiresstars+" "+trans+" "+game.gl("to unlock.")+"\r\n";
            
            if( potion.requiresstars != value )      return txt;               
            else return endtxt;
            
        } else if( potion.type.equals("minleft") ) {
            int value = countCollected( potion );
            // The counter is compared with at least, so any value of requiresstars or more counts
            // as met.
            txt = game.gl("Finish with at least")+"\r\n"+potion.requiresstars+" "+trans+" "+game.gl("to unlock.");
            
            if( potion.requiresstars > value )      return txt; 
            else return endtxt;
                            
        } else if( potion.type.equals("failure") ) {
            int value = countCollected( potion );
            txt = game.gl("You have failed")+" "+trans+" "+value+" "+game.gl("times.")+"\r\n"+game.gl("Fail")+" "+potion.requiresstars+" "+game.gl("times to unlock.");
            // When the subtype maps to an empty name, as Failure does, this second form drops the
            // name so no double space appears between "failed" and the count.
            if( trans.equals("") ) txt = game.gl("You have failed")+" "+value+" "+game.gl("times.")+"\r\n"+game.gl("Fail")+" "+potion.requiresstars+" "+game.gl("times to unlock.");
            
            if( potion.requiresstars > value )      return txt; 
            else return endtxt;
            
        } else if( potion.type.equals("spend") ) {
            int value = countCollected( potion );
            // Same layout as gather and create: current counter over target, then a prompt line.
            txt = game.gl("You have spent")+" "+value+"/"+potion.requiresstars+" "+trans+"\r\n"+game.gl("Spend more to unlock.");
            
            if( potion.requiresstars > value )      return txt; 
            else return endtxt;
            
        } else if( potion.type.equals("gather") ) {
            int value = countCollected( potion );
            txt = value+"/"+potion.requiresstars+" "+trans+"\r\n"+game.gl("Gather more to unlock.");
            
            if( potion.requiresstars > value )      return txt; 
            else return endtxt;
            
        } else if( potion.type.equals("create") ) {
            int value = countCollected( potion );
            txt = value+"/"+potion.requiresstars+" "+trans+"\r\n"+game.gl("Create more to unlock.");
            
            if( potion.requiresstars > value )      return txt; 
            else return endtxt;
            
        } else {  txt = "";   }
        
        return txt;
    }
    
    /**
     * Builds the second line for an unlocked potion, stating what it was awarded for. It maps
     * subtype the same way as getDescriptionText but never calls countCollected, so it does not
     * depend on current progress; select passes the result through gl once more.
     */
    public String getDescriptionUnlocked( PoPotion potion ){
        String itemname = "Crown";
        if( potion.type.equals("finish") ){
            itemname = potion.subtype;
        } else  if( potion.subtype != null ){                  
             if( potion.subtype.equals("Pinata") ) itemname = "Pinatas";
            else if( potion.subtype.equals("Rainbow") ) itemname = "Rainbow Stones";
            else if( potion.subtype.equals("Coin") ) itemname = "Coins";
            else if( potion.subtype.equals("Move") ) itemname = "Moves";
            else if( potion.subtype.equals("CurrentBoosters") ) itemname = "Boosters";
            else if( potion.subtype.equals("Chainsaw") ) itemname = "Chainsaws";
            else if( potion.subtype.equals("Ball") ) itemname = "Spiky Balls";
            else if( potion.subtype.equals("Chest") ) itemname = "Chests";
            
            else if( potion.subtype.equals("Magnify") ) itemname = "Looking Glass";
            else if( potion.subtype.equals("Fire") ) itemname = "Fires";

            else if( potion.subtype.equals("1") ) itemname = "Mythical Meadows";
            else if( potion.subtype.equals("2") ) itemname = "Dreamy Desert";
            else if( potion.subtype.equals("3") ) itemname = "Volatile Volcano";
            else if( potion.subtype.equals("4") ) itemname = "Abstract Iceberg";
            else if( potion.subtype.equals("5") ) itemname = "Whimsical Woods";
            else if( potion.subtype.equals("6") ) itemname = "Magnetic Mountains";
            else if( potion.subtype.equals("7") ) itemname = "Fictional Fortress";
            else if( potion.subtype.equals("8") ) itemname = "Muddy Mushrooms";
            else if( potion.subtype.equals("9") ) itemname = "Illusionary Islands";
            
            else if( potion.subtype.equals("Failure") ) itemname = "";
            else if( potion.subtype.equals("Crown") ) itemname = "Crown";
            else if( potion.type.equals("above") ) itemname = potion.subtype;
            else itemname = ""; // any other subtype
        } else itemname = "";
        
        String txt;       
        
        String trans = game.gl(itemname); 
        
        if( potion.type.equals("potion") || potion.type.equals("music") ){
             // Example: requiresstars 30 gives the translated "For ©" followed by 30.
             txt = game.gl("For ©") + potion.requiresstars;
            return txt;
        } else if( potion.type.equals("above") ){
            txt = game.gl("For getting")+" "+potion.requiresstars+ " "+trans;
            return txt;
        } else if( potion.type.equals("potions") ){
             txt = game.gl("For getting")+" "+potion.requiresstars +" "+ game.gl("of Cauldron Collectibles");               
            return txt;
        } else if( potion.type.equals("allstars") ){
             txt = game.gl("For getting")+" "+potion.requiresstars + game.gl("© in") + " "+trans;             
             return txt;
        } else if( potion.type.equals("use") ){
             // The count comes after the item name here, the reverse of most other award lines.
             txt = game.gl("For using")+" "+trans+" "+potion.requiresstars+ game.gl(" times");                
             return txt;
        } else if( potion.type.equals("have") ){            
            txt = game.gl("For having")+" "+potion.requiresstars+" "+trans+" "+game.gl("in a level.");                
            return txt;
        } else if( potion.type.equals("havecurrently") ){            
            txt = game.gl("For having")+" "+potion.requiresstars+" "+trans;                
            return txt;
        } else if( potion.type.equals("finish") ) {            
            txt = game.gl("For finishing")+" "+potion.requiresstars+" "+trans;                
            return txt;
        } else if( potion.type.equals("exactly") ) {            
            txt = game.gl("For getting exactly")+" "+potion.requiresstars+" "+trans;       
            return txt;
        } else if( potion.type.equals("minleft") ) {            
            txt = game.gl("For finishing with")+" "+potion.requiresstars+" "+trans+game.gl(" left");                             
            return txt;
        } else if( potion.type.equals("failure") ) {            
            txt = game.gl("For failing")+" "+trans+ " "+potion.requiresstars+game.gl(" times");
            
            // With no item name the count is followed by a fixed "  times" that is not passed
            // through gl.
            if( trans.equals("") ) txt = game.gl("For failing")+" "+potion.requiresstars+"  times";                          
            return txt;
        } else if( potion.type.equals("spend") ) {            
            txt = game.gl("For spending")+" "+potion.requiresstars+" "+trans+"";                            
            return txt;
        } else if( potion.type.equals("gather") ) {            
            txt = game.gl("For getting")+" "+potion.requiresstars+" "+trans;
            return txt;
        } else if( potion.type.equals("create") ) {            
            txt = game.gl("For creating")+" "+potion.requiresstars+" "+trans;                
            return txt;
        } else {  return "";   }      
    }
    
    /**
     * Handles a tap on shelf slot num. A second tap on the selected slot arms swap mode and a
     * third unselects; a tap on another slot while armed swaps the two potions when both are
     * unlocked; any other tap selects num and shows its description panel beside its row.
     */
    public void select( int num ){
        Logg.list("SELECT",num,shelf[num]);
        if( selected == num ){
           
            // The first repeat tap arms swapping by pulsing the below overlay; the next repeat tap
            // clears everything.
            if( doubleSelected ) unselect();
            else {             
                MaImage below = game.specialImage("_below");
                MaAnims.ScalePulse.forever( below );
                doubleSelected = true;
                setInstruction("Tap on a different item to swap. Tap again to unselect.");
            }
            
           return;
            
        } else {
            
            // Looked up before the swap check because both the swap and the plain selection below
            // need the tapped potion.
            PoPotion potion = allpotions[ shelf[num] ]; // corresponding potion
            // was different or none
            if( selected != -1 && doubleSelected ){
                PoPotion selPot = allpotions[ shelf[selected] ];
                if( potion.unlocked && selPot.unlocked )
                {
                    // DOUBLE SELECTION
                    // swap positions
                    int sel = shelf[selected];
                    shelf[selected] = shelf[num];
                    shelf[num] = sel;                
                    
                    sel = selPot.shelf;
                    selPot.shelf = potion.shelf;
                    potion.shelf = sel;                
                    
                    float selx = selPot.centerx; 
                    float sely = selPot.centery; 
                    
                    selPot.centerx = potion.centerx; 
                    selPot.centery = potion.centery; 
                    
                    potion.centerx = selx;
                    potion.centery = sely;             
                
                    selPot.image.finishActions();
                    potion.image.finishActions();
                
                    MaAnims.ScalePulse.repeat( selPot.image, 2 );
                    MaAnims.ScalePulse.repeat( potion.image, 2 );
                
                    // Removing and re-adding puts both images at the end of their parent's
                    // children, so they draw above neighbouring potions while sliding past them.
                    Group parent = potion.image.getParent();
            
                    potion.image.remove();
                    parent.addActor( potion.image );                   
                    
                    selPot.image.remove();
                    parent.addActor( selPot.image );
                    
                    // Each image moves so its center lands on its newly exchanged home center.
                    selPot.image.addAction(Actions.moveTo(  selPot.centerx - selPot.image.getWidth()/2,  selPot.centery-selPot.image.getHeight()/2, 60 ) );
                    potion.image.addAction(Actions.moveTo(  potion.centerx - potion.image.getWidth()/2,  potion.centery-potion.image.getHeight()/2, 60 ) );
                    
                    // The click strings carry the slot index, so they are exchanged too; otherwise
                    // tapping a moved image would report its old slot.
                    String selClick = selPot.image.click;
                    selPot.image.click = potion.image.click;
                    potion.image.click = selClick;
                    
                    
                    unselect();
                    
                    // Saved at once so the new pos values survive a restart.
                    savePotionsData();
                    
                    App.playSound("woosh.ogg");
                
                    return;   
                }
            }
                
            // Plain selection: unselect clears the previous overlays first, then selected and
            // doubleSelected are set for this slot.
            setInstruction("Tap again to start swapping.");
                
            unselect();
            selected = num;            
            doubleSelected = false;
           
            MaImage below = game.specialImage("_below");
            MaImage above = game.specialImage("_above");
            MaText description = game.specialText("_description");
            MaText description2 = game.specialText("_description2");
            MaImage textBack = game.specialImage("_textback");           
            
            below.show();
            above.show();
            description.show();
            textBack.show();
            
            // place in a corner
            int column = num/16 +1; // screen the shelf slot is on
            // Slots run 16 per screen and 4 per row. Example: slot 21 gives column 2 and row 1, so
            // the panel X is 2*800+45 = 1645 and its Y is 50+(4-1-1)*212 = 474; row 0 gives 686,
            // row 2 gives 262.
            int row = num%16/4; // 0 1 2 3
            Logg.list( column, row );
            
            // place textback
            textBack.setX( column*800 + 45);
            textBack.getColor().a = 0.7f;
            
            // Row 3 reuses row 1's height.
            if(row != 3 )
              textBack.setY( 50 + (4-row-1) * 212 );
            else
              textBack.setY( 50 + 424 );
            
            
            // place the text inside the text back 
            description.setY( textBack.getCenterY()-description.getHeight()/2 );
            description.setX( textBack.getCenterX() -description.getWidth()/3 );
            description.setX( textBack.getX() );
            // The label is centered within the panel's width by its own X, since the text actor
            // itself sits at the panel's left edge.
            description.label.setX( (textBack.getWidth()-description.label.getWidth())/2 );
            
            // The second line sits 35 units below the first, measured with the first line's
            // height.
            description2.setY( textBack.getCenterY()-description.getHeight()/2-35 );
            description2.setX( textBack.getCenterX() -description.getWidth()/3 );
            description2.setX( textBack.getX() );
            description2.label.setX( (textBack.getWidth()-description2.label.getWidth())/2 );
            
            // Unlocked potions show their translated name and the award line, and music potions
            // also start the track named by subtype in the music folder. Locked ones show only the
            // progress text, with description2 left hidden by unselect.
            if( potion.unlocked ){
                description.label.setAlignment( Align.center );   
                description.setText(  potion.translation );
                
                if( potion.type.equals("music") )
                    game.app.musicPlay("music/"+potion.subtype);
               
                description2.show();
                description2.setText( game.gl(getDescriptionUnlocked( potion )) );
            } else {
                description.setText( getDescriptionText( potion ) );
            }
           
            // below and above sit at the potion's X center, lowered by 40% of their own height and
            // squashed to half height.
            below.setCenterX( potion.image.getCenterX() );
            below.setY( potion.image.getY()-below.getHeight()*0.4f );
            below.setScaleY( 0.5f );
            below.getColor().a = 0.4f;
            below.remove();
            Group parent = potion.image.getParent();
            // Inserted just before the potion image in its parent, so it draws behind the potion.
            parent.addActorBefore( potion.image, below );
            
            
            
            above.setCenterX( potion.image.getCenterX() );
            above.setY( potion.image.getY()-above.getHeight()*0.4f );
            above.setScaleY( 0.5f );
            above.getColor().a = 0.2f;
            above.remove();
            parent = potion.image.getParent();
            // Inserted just after the potion image, so it draws over it at alpha 0.2.
            parent.addActorAfter( potion.image, above );
        }
    }
    
    /**
     * True after a second tap on the selected slot; the next tap on another slot then tries a
     * swap.
     */
    boolean doubleSelected = false;
    
    final boolean HIDEREQUIREMENTS = true;
    
    /**
     * True until the first cauldron tap with something to open, which stashes each item and box
     * image's layout X in its type field.
     */
    boolean firstTime = true;
    
    /**
     * Tested by clicked when nothing is unlockable; clicked sets it false after laying out boxes.
     */
    boolean finished = false;
    
    /**
     * Instructions are translated through gl before they are shown.
     */
    public void setInstruction( String t ){
        game.specialText("_instruction").setText( game.gl(t) );
    }
    
    /**
     * Puts the cauldron into its idle state: stops its shake and sets rotation to 0, clears and
     * hides the three cauldron lights, hides the items and boxes, fades the stars out and sets the
     * circles rising from the light in a loop.
     */
    public void animateCauldronOff(){
        App.playSound("boiling2.ogg");
        
        MaImage cauldron = game.specialImage("_thecauldron");
        MaImage light1 = game.specialImage("_cauldronlight1");
        MaImage light2 = game.specialImage("_cauldronlight2");
        MaImage light3 = game.specialImage("_cauldronlight3");
        MaImage light = game.specialImage("_light");        
        
        cauldron.finishActions();
        light1.clearActions(); light1.hide();
        light2.clearActions(); light2.hide();
        light3.clearActions(); 
        light3.hide();
        
        light.clearActions();
                
        cauldron.setRotation(0);
                
        // The 0.2 speed setting brackets only the light's pulse call, with restore right after it.
        MaAnims.speed(0.2f);
        MaAnims.ScalePulse.forever( light );
        MaAnims.restore();
        for( int i=0;i<3;i++ ){
           game.specialImage("_item"+i).hide(); 
           game.specialImage("_item"+i+"box").hide(); 
        }
        for( int i=0;i<stars.size;i++ ){
            MaImage star = stars.get(i);
            star.clearActions();          
            MaAnims.FadeOut.once(star);
        } 
        
        for( int i=0;i<circles.size;i++ ){
            MaImage circle = circles.get(i);           
            circle.finishActions();     
            circle.clearActions();
            // move is a random offset across the light's width, centered on its middle; with a
            // width of 300, Mel.rand(0,300)-150 lands between -150 and 150.
            int move = (int) (Mel.rand( 0, light.getWidth() ) -light.getWidth()/2);
            
            circle.setX( light.getCenterX() + move );
            circle.setY( light.getY() +Mel.rand(0,10) );
            // Each circle starts near the bottom of the light at that offset, at a random scale
            // between 0.5 and 2.5.
            float scale = Mel.randF(0.5f,2.5f);
            circle.setScaleX( scale );
            circle.setScaleY( scale );
            // Two forever loops run side by side: alpha swings between 0.2 and 0.4, and position
            // rises 800 units with half the offset as sideways drift, then jumps back in zero
            // time. The targets read getX and getY after the setX and setY above, so every rise
            // restarts from the random spawn point.
            circle.addForever( Actions.alpha(0.2f, Mel.rand(15,25))   , 
                                Actions.alpha(0.4f, Mel.rand(15,25)) );
            circle.addForever( 
                        Actions.moveTo( circle.getX() + move/2,circle.getY()+800, Mel.rand(160,320) )
                        ,Actions.moveTo( circle.getX(),circle.getY(), 0    )                       
                    );
    
        }
    }
    
    /**
     * Set by the first cauldron tap that has something to open; it blocks further taps and makes
     * animateCauldronOn return at once until loaded clears it.
     */
    boolean alreadyClicked = false;
    
    /**
     * Switches to the active state: boiling sound, instruction, shaking cauldron, colour-cycling
     * lights, rising stars and fading circles. Does nothing once alreadyClicked is set.
     */
    public void animateCauldronOn(){
        if( alreadyClicked ) return;
        
        App.playSound("boiling1.ogg");
        setInstruction("Tap on the cauldron to unlock new potions");
       
        MaImage cauldron = game.specialImage("_thecauldron");
        MaImage light1 = game.specialImage("_cauldronlight1");
        MaImage light2 = game.specialImage("_cauldronlight2");
        MaImage light3 = game.specialImage("_cauldronlight3");
        MaImage light = game.specialImage("_light");
       
        MaAnims.speed(0.2f);
        MaAnims.ScalePulse.forever( light );
        MaAnims.restore();
        MaAnims.JumpAndShake.forever( cauldron );
        // Each light loops through transparent, cyan-tinted and yellow-tinted colours; light1's
        // cycle lasts 65 against 60 for the other two, so it drifts out of step with them.
        light1.addForever( 
                 Actions.color( new Color(1,1,1,0), 25 )                
                ,Actions.color( new Color(0.5f,1,1,0.2f), 18 )                
                ,Actions.color( new Color(1,1,0.5f,0.3f), 22 )        
        );
        
        light2.addForever( 
                 Actions.color( new Color(1,1,1,0), 20 )                
                ,Actions.color( new Color(0.5f,1,1,0.2f), 20 )                
                ,Actions.color( new Color(1,1,0.5f,0.3f), 20 )        
        );
        light3.addForever( 
                 Actions.color( new Color(1,1,1,0), 20 )                
                ,Actions.color( new Color(0.5f,1,1,0.2f), 18 )                
                ,Actions.color( new Color(1,1,0.5f,0.3f), 22 )        
        );
        
        for( int i=0;i<stars.size;i++ ){
            MaImage star = stars.get(i);
            
            star.finishActions();     
            star.clearActions();
            // Stars use the same random offset as circles but drift twice it sideways, rise
            // faster, over 60 to 120 against 160 to 320, and start at a random rotation.
            int move = (int) (Mel.rand( 0, light.getWidth() ) -light.getWidth()/2);
            
            star.setX( light.getCenterX() + move );
            star.setY( light.getY() +Mel.rand(0,10) );
            
            star.setRotation(Mel.rand(0,360));
            
            star.addForever( Actions.alpha(0.2f, Mel.rand(15,25))   , 
                                Actions.alpha(0.4f, Mel.rand(15,25)) );
            
            star.addForever( 
                         Actions.moveTo( star.getX() + move*2,star.getY()+800, Mel.rand(60,120) )
                        ,Actions.moveTo( star.getX(),star.getY(), 0    )                       
                    );
            
        }  
        
        
        // Items and boxes stay hidden here; clicked shows them after the tap.
        for( int i=0;i<3;i++ ){
           game.specialImage("_item"+i).hide(); 
           game.specialImage("_item"+i+"box").hide(); 
        }
        
        for( int i=0;i<circles.size;i++ ){
            MaImage circle = circles.get(i);
            
            circle.clearActions();
            
            MaAnims.FadeOut.once(circle);
                       
        }
    }
    
    /**
     * Set by findUnlockableStatic: true when no loaded potion is still locked.
     */
    boolean noUnlockable = false;
    
    /**
     * Set by findUnlockableStatic when both saved opening dates are today; getUnlockableCount then
     * reports 0.
     */
    boolean notToday = false;
    
    /**
     * Handles a cauldron tap. With something unlockable it lays out one item and box per pending
     * potion, up to three, and moves the count into unlockableCountOld for unlock to pick from;
     * otherwise it shows why nothing opens and refreshes the idle or unlock state.
     */
    public void clicked(){
        if( alreadyClicked ){
            setInstruction("Return tomorrow for more!");
            return;
        }
        // anything to click
        if( unlockableCount > 0 ){
            App.playSound("whoosh1.ogg");
            alreadyClicked = true;
            Calendar calendar = Calendar.getInstance();
            int daynum = calendar.get(Calendar.DAY_OF_YEAR);              
            int currentyear = calendar.get(Calendar.YEAR);
            
            // "Choose 2 boxes" appears only when two or more potions brew and no box has been
            // opened yet today, that is when the first saved date is not today.
            if( unlockableCount >= 2 && 
                    ( daynum != day || currentyear != year ) ){
                setInstruction("Choose 2 boxes");
            } else  {
                setInstruction("Choose a box");
            }
           
            
            
            // Layout by count: with 3 every item and box keeps its layout X; with 2, item 0 moves
            // 120 right, item 1 moves 120 left and item 2 is removed; with 1, item 0 takes item
            // 2's position and items 1 and 2 are removed.
            MaImage item = game.specialImage("_item0");  
            
            MaAnims.ScalePulseAndRotate.forever(item);            
            // The layout X, cast to int, is stored in type only on the first tap, so later taps
            // restore it before shifting instead of adding 120 again on top of an earlier shift.
            if( firstTime ) item.type = (int) item.getX();
            else {
                item.setX( item.type );                       
                item.show();
            }
            if( unlockableCount == 1 ){                
                item.setPosition( game.specialImage("_item2" ) );
            }
            
            if( unlockableCount == 2 ){                
                item.setX( item.getX()+120 );
            }
           
            item = game.specialImage("_item1");
            MaAnims.ScalePulseAndRotate.forever(item);            
            if( firstTime ) item.type = (int) item.getX();
            else {
               item.setX( item.type );
               item.show();
            }
            if( unlockableCount == 1 ){                
                item.remove();
            }            
            if( unlockableCount == 2 ){                
                item.setX( item.getX()-120 );
            }
            
            item = game.specialImage("_item2");
            MaAnims.ScalePulseAndRotate.forever(item);            
            if( firstTime ) item.type = (int) item.getX();
            else {
                item.setX( item.type );                
                item.show();
            }
            
            if( unlockableCount == 2 || unlockableCount == 1){                
                item.remove();
            }          
            
            item = game.specialImage("_item0box");  
            if( firstTime ) item.type = (int) item.getX();
            else {
                item.setX( item.type );                                       
            }
            // Boxes start at zero scale and grow to 1.5 before their pulse.
            item.setScaleX( 0 );
            item.setScaleY( 0 );
            item.addSequence( Actions.scaleTo( 1.5f,1.5f,80 ) );
            MaAnims.ScalePulse.forever(item,80);            
            if( unlockableCount == 1 ){                
                item.setPosition( game.specialImage("_item2box" ) );
                }
            if( unlockableCount == 2 ){                
                item.setX( item.getX()+120 );
                
            }
            
            item = game.specialImage("_item1box");  
            if( firstTime ) item.type = (int) item.getX();
            else {
                item.setX( item.type );                                       
            }
            item.setScaleX( 0 );
            item.setScaleY( 0 );
            item.addSequence( Actions.scaleTo( 1.5f,1.5f,80 ) );
            MaAnims.ScalePulse.forever(item,80);            
            if( unlockableCount == 1 ){                
                item.remove();
            }if( unlockableCount == 2 ){                
                item.setX( item.getX()-120 );
               
            }
            
            item = game.specialImage("_item2box");  
            if( firstTime ) item.type = (int) item.getX();
            else {
                item.setX( item.type );                                       
            }
            item.setScaleX( 0 );
            item.setScaleY( 0 );
            item.addSequence( Actions.scaleTo( 1.5f,1.5f,80 ) );
            MaAnims.ScalePulse.forever(item,80);            
            if( unlockableCount == 2 || unlockableCount == 1 ){                
                item.remove();
                
            }
            
            // unlock reads unlockableCountOld, and unlockableCount drops to 0 so
            // getUnlockableCount reports nothing pending while the boxes are up.
            unlockableCountOld = unlockableCount;
            unlockableCount = 0;
            
            
            firstTime = false;
            finished = false;
        }  else {
            // notToday comes from the last findUnlockableStatic run.
            if( notToday ){
              setInstruction("Return tomorrow for more!");
              
            } else {
                setInstruction("");
            }
            // While finished is false the blurb says the cauldron is brewing and the idle
            // animation runs; otherwise findUnlockable recomputes the state and sets the blurb
            // itself.
            if( !finished ) {                
                game.specialText("_blurb").setText( game.gl("Cauldron is brewing.") );
                MaAnims.FlashText.once( game.specialText("_blurb") );
                animateCauldronOff();
            } else                        
                findUnlockable();                
            
            // The blurb flashes after either branch, so a text just set by findUnlockable is
            // flashed as well.
            MaAnims.FlashText.once( game.specialText("_blurb") );
         }        
    }
    
    /**
     * day and year hold the date of the latest first opening of a day, day2 and year2 the latest
     * second opening; they are static so the static saveCurrentDay can update them.
     */
    static int day,day2;
    static int year,year2;
            
    
    /**
     * maxcount is the number of potions parsed and bounds savePotionsData's loop; unlocked is the
     * unlocked total counted at load and is not updated by unlock. Both stay -1 only until the
     * constructor's loadPotionsData runs.
     */
    int maxcount = -1;
    int unlocked = -1;
    
    
    public int getCount(){          return maxcount;        }
    public int getUnlockedCount(){  return unlocked;        }
    public int getUnlockableCount(){ if( notToday ) return 0; return unlockableCount; }
   
    
    
    /**
     * Opens box num: takes a random brewing potion from the first unlockableCountOld entries of
     * unlockable, marks it unlocked, puts in its real art and flies it from the box to its shelf
     * home while the box item follows and fades. It then saves potion state and the opening date,
     * recounts, and keeps the boxes only if another pick is allowed.
     */
    public void unlock( int num ){
        unselect();
        
        // random pick among the brewing potions
        int newunlock = unlockable[ Mel.rand(0,unlockableCountOld-1) ];
        // Cleared after one pick; the recount below sets it for a second box of the same opening.
        unlockableCountOld = 0;
        PoPotion potion = allpotions[ newunlock ];
        
        for( int i=0;i<3;i++ ){
            if( i==num){
                // moving item to the front
                potion.image.moveToFront();
                App.playSound("win6small.ogg");
                MaImage item = game.specialImage("_item"+i);
                item.finishActions();
                item.remove();
                MaAnims.ScalePulseAndRotate.repeat(item,20);
                // The item is re-added just before the potion image in their parent, so it draws
                // behind the potion it releases.
                Group parent = potion.image.getParent();
                parent.addActorBefore( potion.image, item );
                
                MaImage itbox = game.specialImage("_item"+i+"box");
                itbox.clearActions();
                itbox.hide();
                // The box returns to its stashed layout X so the next layout starts from there.
                itbox.setX( itbox.type);
                
                // PULL THE POCIONITO
                potion.unlocked = true;                
                
                // The real region replaces the hidden art before swapPotionRegion sizes the image
                // to it and records the home center from the image's current shelf position; this
                // has to happen before the image is moved onto the box, or the box center would
                // become its home.
                potion.image.region = game.getRegion( potion.region );
                
                swapPotionRegion(potion);
                
                potion.image.setCenterX(itbox.getCenterX());
                potion.image.setCenterY(itbox.getCenterY());                
                
                MaAnims.ScalePulse.repeat(potion.image,40);
                
                // After a delay of 240 the potion moves so its center lands on its home, then a
                // sound plays.
                potion.image.addDelayed(240,
                       
                      
                       Actions.moveTo(potion.centerx-potion.image.getWidth()/2,
                                      potion.centery-potion.image.getHeight()/2,
                                      200 )
                       
                      ,MaActions.playSound("win7small.ogg",1)
                                 
                );
                
                // The item trails to the same spot while fading, waits, returns to its stashed X
                // at its current Y and finally sends cauldron-finished, which ends in action
                // hiding it.
                item.addDelayed(240,
                        Actions.moveTo(potion.centerx-item.getWidth()/2,potion.centery-item.getHeight()/2,200)
                       ,Actions.alpha(0,120)
                       ,Actions.delay(130)
                       ,Actions.moveTo( item.type,item.getY() )                       
                       ,NeActions.action("cauldron-finished", item, game )
                        
                        
                );
                
                
                
                savePotionsData();
                saveCurrentDay();
                // fx marks this item as in flight so the turn-off loop below does not stop and
                // hide it mid-animation.
                item.fx = true;
                
            }            
        }
               
       // The recount leaves out the potion just opened, since it is now unlocked;
       // animateCauldronOn returns early because alreadyClicked is set. After the first opening of
       // a day only day is today, so one more pick can stay allowed; after the second, day2 is
       // today too, notToday holds and findUnlockable sets the count to 0. The fresh count becomes
       // what the next box tap picks from.
       findUnlockable();
       unlockableCountOld = unlockableCount;
       // With nothing left to pick, every item and box not in flight is stopped and hidden before
       // the idle animation starts.
       if( unlockableCount <= 0 ){
            Logg.list("TURNING OFF");
             for( int j=0;j<3;j++ ){
                 if( !game.specialImage("_item"+j).fx ) {
                    game.specialImage("_item"+j).finishActions();
                    game.specialImage("_item"+j+"box").finishActions();
                    game.specialImage("_item"+j).clearActions();
                    game.specialImage("_item"+j+"box").clearActions();

                    game.specialImage("_item"+j).hide();
                    game.specialImage("_item"+j+"box").hide();    
                 }
            }    
            animateCauldronOff();
        }
    }
    
    /**
     * unlockableCount is the pending count from the last findUnlockableStatic, or 0 after clicked
     * or a notToday result; unlockableCountOld is the count unlock picks from; unlockable holds up
     * to three potion indices.
     */
    int unlockableCount = 0;
    int unlockableCountOld = 0;
    int[] unlockable;
    
    /**
     * Refreshes notToday, marks newly eligible potions as brewing and fills unlockable. Brewing is
     * never cleared here, so a potion stays brewing even if its counter later drops. Example: if
     * potions 5, 9, 12 and 30 are locked and brewing, unlockable becomes {5, 9, 12} and the count
     * is 3, while 30 waits for a later call.
     */
    public int findUnlockableStatic(){
       notToday = false;
        unlockable = new int[3];  
        int count = 0;
        
        // Check times
        
        
        Calendar calendar = Calendar.getInstance();
        int daynum = calendar.get(Calendar.DAY_OF_YEAR);
        int currentyear = calendar.get(Calendar.YEAR);
        
        
        
        // notToday needs both saved openings to be today; when only day matches, a second box is
        // still allowed.
        if( daynum == day && currentyear == year && daynum == day2 && currentyear == year2  ){
            notToday = true;
        }
        
        // CHECK STUFF
        
                
        boolean found = false;
        
        for( int i=0;i<allpotions.length;i++ ){   
            if( allpotions[i] == null ) continue;
            
            // Potions already unlocked or brewing are not tested again.
            if( allpotions[i].unlocked || allpotions[i].brewing ) continue;
            
            
            // potion and music compare against the overall star total, exactly needs the counter
            // to equal the target, and every other type needs countCollected of at least
            // requiresstars.
            if( allpotions[i].type.equals("potion") || allpotions[i].type.equals("music") ){
                if( allpotions[i].requiresstars <= game.allstars ){
                    allpotions[i].brewing = true;
                    found = true;
                    continue;
                }
            } else if( allpotions[i].type.equals("exactly")  ){
                if( allpotions[i].requiresstars == countCollected( allpotions[i] ) ) {
                    allpotions[i].brewing = true;
                    found = true;
                    continue;
                }
            } else {
                if( allpotions[i].requiresstars <= countCollected( allpotions[i] ) ){
                    allpotions[i].brewing = true;
                    found = true;
                    continue;
                }
            }
        }
        // Saved only when some flag was newly set.
        if( found ) savePotionsData();
        
        // Assumed true until a locked potion is seen in the loop below.
        noUnlockable = true;
        
        // Indices are taken in array order, j and count rise together, and the loop stops at three
        // because unlockable has three entries; noUnlockable is already false by then.
        for( int i=0,j=0;i<allpotions.length;i++ ){
            if( allpotions[i] != null && !allpotions[i].unlocked ){
                noUnlockable = false;
                if( allpotions[i].brewing  ){
                    unlockable[j] = i;
                    j++;
                    count++;
                }
                if( j == 3 ) break;
            }
        }
        unlockableCount = count;
        return count;
    }
    
    /**
     * Returns the current progress value for a potion's requirement. allstars has countStars count
     * the area named by the numeric subtype and reads starscountlocal; potions counts unlocked
     * potions; a subsubtype names a stats counter read with 0 as default and is checked before
     * subtype; Coin truncates the coin total to int; CurrentBoosters reloads boosters and sums the
     * positive entries of allboosterunlocked. Anything else counts 0.
     */
    public int countCollected( PoPotion potion ){
        if( potion.type.equals("allstars") ) {
            game.countStars( Mel.getInt(potion.subtype) );
            
            return game.starscountlocal;
        }
        else if( potion.type.equals("potions") ) {
            int count = 0;
            for( int i=0;i<allpotions.length;i++ ){
                if( allpotions[i] != null && allpotions[i].unlocked )
                    count++;
            }
            return count;
        } else if( potion.subsubtype != null ){
            return StoneGame.stats.intLoad( potion.subsubtype, 0 );
        } else if( potion.subtype != null ){
            if( potion.subtype.equals("Coin") ){
                return (int)game.cstate.coins;
            } else if( potion.subtype.equals("CurrentBoosters") ){
                game.cstate.loadBoosters( game );
                // check boosters
                int count = 0;
                for( int i=0;i<game.cstate.allboosterunlocked.length;i++ ){                     
                    if( game.cstate.allboosterunlocked[i] > 0 )
                        count +=game.cstate.allboosterunlocked[i];
                }
                
                return count;
            }
        }
        return 0;
    }
    
    /**
     * Runs findUnlockableStatic and sets the blurb text and cauldron animation to match; the blurb
     * is cleared and hidden first and is flashed later by clicked. noUnlockable is tested first,
     * so it wins even on a day with both openings used.
     */
    public void findUnlockable(){
        
         int count = findUnlockableStatic();
         game.specialText("_blurb").setText("");
         game.specialText("_blurb").hide();
        
        if( noUnlockable ){
            game.specialText("_blurb").setText("Everything unlocked for now!");
            animateCauldronOff();
        } else if( notToday && count > 0 ){
            game.specialText("_blurb").setText("Get back tomorrow to unlock another box!");
            unlockableCount = 0;
            animateCauldronOff();
        } else if( count > 0 ){
            animateCauldronOn();
        } else {
            game.specialText("_blurb").setText("Get back later for more!");
            animateCauldronOff();
        }       
    }
    
    /**
     * Records a box opening. If the first saved date is already today this is the second opening
     * of the day and goes into da2/ya2 and day2/year2; otherwise it starts a new day in da/ya and
     * day/year. Example: with day 100 stored and today being day 100 of the same year, the second
     * pair is written, after which findUnlockableStatic sees both as today.
     */
    public static void saveCurrentDay(){
        Calendar calendar = Calendar.getInstance();
        int daynum = calendar.get(Calendar.DAY_OF_YEAR);              
        int currentyear = calendar.get(Calendar.YEAR);
        
        Preferences pref = Gdx.app.getPreferences( App.prefix+"cauldron" );
        if( day==daynum && year==currentyear ){
            pref.putInteger("da2",daynum);              
            pref.putInteger("ya2",currentyear);
            
            day2 = daynum;
            year2 = currentyear;
        } else {
            pref.putInteger("da",daynum);              
            pref.putInteger("ya",currentyear); 
            
            day = daynum;
            year = currentyear;
        }
        pref.flush();
    }
    
    /**
     * Writes brewing, unlocked and slot for the first maxcount potions under keys indexed by
     * potion number, then flushes so the values persist at once.
     */
    public void savePotionsData(){
        Preferences pref = Gdx.app.getPreferences( App.prefix+"cauldron" );
        for( int i=0;i<maxcount;i++ ){
            pref.putBoolean("ber"+i,allpotions[i].brewing);
            pref.putBoolean("u"+i,allpotions[i].unlocked);
            pref.putInteger("pos"+i,allpotions[i].shelf);
        }
        pref.flush();
    }
    
    /**
     * Restores the opening dates, parses potions.data into allpotions, applies each potion's saved
     * state and then an optional localized name file. Lines with four or more '|' fields become
     * the next potion: region, name, requiresstars, type, then optional subtype and subsubtype;
     * shorter lines, blank ones included, are skipped without using an index, and a four-field
     * line leaves subtype and subsubtype null.
     */
    public void loadPotionsData(){       
        Preferences pref = Gdx.app.getPreferences( App.prefix+"cauldron" );
        // Missing date keys fall back to fixed defaults.
        day = pref.getInteger("da",14);
        year = pref.getInteger("ya",1982);
        
        day2 = pref.getInteger("da2",14);
        year2 = pref.getInteger("ya2",1982);
        
               
        String wholeFile = (String) MaFileCache.get("potions.data");    
        String wholeFileLocale = (String) MaFileCache.get("potions.data."+App.locale);
        // Lines split on either \n or \r\n.
        String[] allLines = wholeFile.split("\\r?\\n");
         // Every slot starts at -1 so drawPotions hides slots no potion claims.
         for( int i=0;i<shelf.length;i++ )
            shelf[i] = -1;
       
        maxcount = 0;
        unlocked = 0;
        
        int count = 0;
        for( String line : allLines ){          
            String[] all = line.split("\\|");
            if( all.length > 3 ){
                maxcount++;
                allpotions[count] = new PoPotion();
                allpotions[count].region = all[0];
                allpotions[count].name  = all[1];
                allpotions[count].requiresstars = Mel.getInt( all[2]);
                allpotions[count].type = all[3];  
                if( all.length > 4 )
                    allpotions[count].subtype = all[4];
                if( all.length > 5 )
                    allpotions[count].subsubtype = all[5];                
                allpotions[count].brewing = pref.getBoolean("ber"+count,false);
                allpotions[count].unlocked =pref.getBoolean("u"+count,false);
                if( allpotions[count].unlocked )
                    unlocked++;
                
                // A potion without a saved pos uses its own index as its slot; swaps in select
                // change that, and the slot map is rebuilt from these values.
                allpotions[count].shelf = pref.getInteger("pos"+count,count);
                shelf[ allpotions[count].shelf ] = count;
                
                // The untranslated name is the fallback when no locale line matches.
                allpotions[count].translation = allpotions[count].name;
                
                count++;
            }
        }  
        
        if( wholeFileLocale.equals("") && !Gdx.files.internal( wholeFileLocale ).exists() ){
            return;
        }
        
        Logg.list("wholeFileLocaleLoaded");
        String[] allLinesLocale = wholeFileLocale.split("\\r?\\n");
        
        // index of the next potion to translate, advanced only by usable lines
        int localeIndex = 0;
        // Locale lines map to potions by order, not by key: the n-th usable line goes to potion n,
        // and its name replaces the translation only when its first field equals that potion's
        // region; a mismatch keeps the default name but still uses up that potion's turn.
        for( int i=0;i<allLinesLocale.length;i++ ){
            String[] all = allLinesLocale[i].split("\\|");            
            if( all !=null && all.length > 1 && localeIndex < allpotions.length && allpotions[localeIndex]!=null ){
                Logg.list( all[1], allpotions[localeIndex].name );
                if( allpotions[localeIndex].region.equals( all[0] ) )                   
                    allpotions[localeIndex].translation = all[1];
                localeIndex++;
            }
        }
    }
    
    /**
     * Potions in data-file order; entries from maxcount on stay null.
     */
    PoPotion[] allpotions;
    
    int[] shelf; // potion index for each shelf slot, -1 when empty
    
    /**
     * Sizes a potion image to its current region and records its home center. Example: a 100 by
     * 140 region has a ratio of about 0.71 and is set 160 high, while a 150 by 120 region has 1.25
     * and is set 140 wide. The X center is restored after resizing but Y is not, so centery
     * reflects the new size; the origin is centered so scale and rotation animations act about the
     * middle.
     */
    public void swapPotionRegion( PoPotion potion ){
        
        MaInImage inimage = potion.image;        
        float regionRelation = (float)inimage.region.getRegionWidth() / (float)inimage.region.getRegionHeight();
                
        float oldx = inimage.getCenterX();
        // Regions narrower than 0.8625 width over height are sized to 160 high; wider ones are
        // sized to 140 wide.
        if( regionRelation < 0.8625f ){
            inimage.setProportionalHeight( 160 );            
        } else {
            inimage.setProportionalWidth( 140 );
        }
        
        inimage.setCenterX( oldx );
        
        inimage.setOriginCenter();
        
        potion.centerx = inimage.getCenterX();
        potion.centery = inimage.getCenterY();
    }
        
    /**
     * Binds each slot image "_potion"+i to the potion in shelf[i]: real art when unlocked, one
     * hidden region when brewing and another for other locked potions. It then sizes the image,
     * makes it touchable and sets its click string to the slot index. Empty slots are hidden.
     * select and unlock use the potion.image and home centers set here.
     */
    public void drawPotions(){
        game.specialImage("_below").hide();
        game.specialImage("_above").hide();
        game.specialText("_description").hide();
        game.specialText("_description2").hide();
        game.specialImage("_textback").hide();
               
        for( int i=0;i<shelf.length;i++ ){
              // find potion image
            MaInImage inimage = game.getSpecialInImage("_potion"+i);
           
            if( shelf[i]==-1 ) {
                inimage.hide();
            } else {
                PoPotion potion = allpotions[ shelf[i] ];
                if( potion.unlocked ){                    
                    inimage.region = game.getRegion(potion.region);
                } else if( potion.brewing ) {
                    inimage.region = game.getRegion("citem-hidden2");
                } else {
                    inimage.region = game.getRegion("citem-hidden3");
                }   
            
                potion.image = inimage;
                            
                swapPotionRegion( potion );

                inimage.setTouchable(Touchable.enabled);
                inimage.click = "cauldron-touched-"+i;
            }
        }
    }
    
   
        
    /**
     * Prepares the screen: moves the level map group into the current group, draws the shelf,
     * loads persistent state, counts stars and achievements, then recomputes what can be unlocked.
     */
    public void loaded(){
        game.levelmap.group.remove();
        game.curIntGroup.addActor( game.levelmap.group );
        drawPotions();
        
        game.cstate.loadPersistent( game );
        game.countStars(-1);
        game.countAchievements();
        
        // Runs after the loading and counting calls because its checks read game.allstars and
        // game.cstate.
        findUnlockable();
        
        // Cleared last so the first cauldron tap of this visit is accepted.
        alreadyClicked = false;
    }  
}
