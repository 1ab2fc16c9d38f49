package ixbevik.magicpotion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ixbevik.lib.MaActions;
import ixbevik.lib.simple.MsiStatus;
import ixbevik.libese.App;
import ixbevik.libese.Mel;
import ixbevik.stoneheart.StoneGame;
import ixbevik.stoneheart.StoneScoreType;
import ixbevik.stoneheart.StoneSound;

public class PoGame extends StoneGame
{
    @Override
    public int getLevelCount(int episode)
    {
        // Episodes above 6 hold 60 levels each, and every other episode, including zero or
        // negative values, holds 30.
        if(episode>6) return 60;
        else return 30;
    }

    /**
     * Ids 1 to 38 map to hat assets whose numbers do not follow the id order, so each entry must
     * be kept as written. Any other id, including 0 or a negative one, falls back to the plain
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

        // After a successful finish every count is tripled before the type factor applies. For
        // example, Horizontal with count 2 scores 2*3*30 = 180 instead of 60.
        if( cstate.status==MsiStatus.FinishedSuccess  ) count*=3;

        switch ( type )
        {
            case Horizontal: return 30*count;
            case Vertical: return 30*count;
            case Runed: return 40*count;
            case SingleAcorn: return 220*count;
            // Once the level has finished successfully, Star ignores count and the tripling and
            // returns a flat 100. Otherwise it scores 5000 per item.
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
            // Both shuffle types always score 0, whatever the count.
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

        // Types not listed above score 10 per item, and this total is also tripled after a
        // successful finish.
        return count*10;
    }

    @Override
    public void play(StoneSound sound, int delayMilis, float volume )
    {
        // This initial name is only heard when a nested random switch picks a case that assigns
        // nothing, as SwipeFail does for results 0 and 3. Every unlisted sound is set to empty by
        // the outer default instead.
        String soundName = "dice4.ogg";


        switch(sound)
        {
            // Win jingles are muted whenever music is on, so they never play over it.
            case Win1: if(App.isMusicOn) soundName =  ""; else soundName = "win1.ogg"; break;
            case SwipeFail:
                // Results 1 and 2 pick a variant sound, while 0 and 3 keep the initial
                // "dice4.ogg". Any other result silences the swipe failure.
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
            // Cases that assign volume replace the caller's value entirely, so the volume passed
            // in has no effect for these sounds.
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

            // Setting volume to 1f here forces full volume no matter what the caller asked for.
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

            // Every branch, including the fallback, forces volume to 0.5, so DropLine always plays
            // at half volume.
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
                // Each result picks one of five spoken reactions, and any other result leaves the
                // sound silent.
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

        // An empty name means silence. Win sounds while music is on, unlisted sounds and the
        // nested defaults all end here without playing.
        if(!soundName.equals(""))
        {
            // A delay of exactly zero plays the sound at once. Any other value queues a
            // delay-then-play action sequence instead.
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
