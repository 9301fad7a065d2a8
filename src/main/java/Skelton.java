/*
 * Runs the MIDlet's screen flow, stored settings and music. The constructor loads settings from a
 * record store, builds one shared menu and one shared text screen, and opens on the splash screen.
 * ShowWindow maps a numeric id to a rebuilt menu, a text page or the game canvas and records the
 * id in screenId. commandAction turns a selection into a child id (screenId*10 + index) and a
 * Back/Ok press into the parent id (screenId/10), so the numbering itself encodes the screen tree.
 * playSound and stopSound manage five looping MIDI players, and starting one stops the others.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Skelton extends MIDlet implements CommandListener {
    public Display display;
    public GameCanvas game;
    SplashScreen splashScreen;
    public GameSettings param;
    /**
     * Id of the current screen as set by ShowWindow; commandAction derives the next id from it by
     * multiplying or dividing by 10.
     */
    int screenId;
    private boolean gameSaved = false;
    MenuCanvas menu;
    private Command okCommand = new Command("Ok", Command.OK, 2);
    private Command backCommand = new Command("Back", Command.CANCEL, 1);
    private Command exitCommand = new Command("Exit", Command.CANCEL, 2);
    private Command selectCommand = new Command("Select", Command.OK, 1);
    private Command endCommand = new Command("End", Command.EXIT, 0);

    TextScreen textScreen=null;
    private Player welcomePlayer;
    private Player backgroundPlayer;
    private Player levelCompletePlayer;
    private Player gameOverPlayer;
    private Player congratulationPlayer;
     int leftSoftKey=-6;
    int rightSoftKey=-7;
    
    int spareValueC=-5;  

    boolean exitRequested;
    /**
     * Set by the level intro and clue screens; when the intro is dismissed (case 100) it picks
     * game.startGame() over game.nextLevel().
     */
    private boolean firstLevel;
    /**
     * savedIndex0 to savedIndex3 hold the menu selection for menu depths 0 to 3; menuDepth picks
     * the slot that commandAction writes on select and restores on Back/Ok.
     */
    private int savedIndex0;
    private int savedIndex1;
    private int menuDepth=0;
    private int savedIndex2;
    private int savedIndex3;

    
    public Skelton() {
        System.out.println("in Skelton()");

        display = Display.getDisplay(this);
        param = new GameSettings(this);
 
        GameData.init();
        
        splashScreen = new SplashScreen(this);
        game = new GameCanvas(this);
        
        RecordStore recordStore;
        try {
             // Fewer than 3 records means no settings have been stored, so defaults are written
             // with param.save(); otherwise records 1 to 3 are read.
             if ((recordStore = RecordStore.openRecordStore("RYW", true)).getNumRecords() < 3) {
                recordStore.closeRecordStore();
                param.atMenu = true;
                param.hasSavedGame = false;
                param.soundOn = false;
                param.effectsOn = false;
                param.save();
            } else {
                // A first byte of 1 turns sound off and any other value turns it on; record 2 is
                // decoded the same way for effects.
                byte[] soundSetting = recordStore.getRecord(1);
                if (soundSetting[0] == 1) {
                    param.soundOn = false;
                } else {
                    param.soundOn = true;
                }
                byte[] effectSetting = recordStore.getRecord(2);
                if (effectSetting[0] == 1) {
                    param.effectsOn = false;
                } else {
                    param.effectsOn = true;
                }
                // Any exception from the store is swallowed, so whatever values param held before
                // the failed read stay in use.
                param.load(recordStore.getRecord(3));
                recordStore.closeRecordStore();
            }

        } catch (Exception e) {
        }

        // The menu and text screen are created once and reused; each screen change only swaps
        // their title, items or text.
        menu = new MenuCanvas("Menu",this);
        menu.setCommandListener(this);
        menu.addCommand(selectCommand);

        textScreen=new TextScreen(this);
        textScreen.setCommandListener(this);
        textScreen.addCommand(okCommand);

        // The splash screen is shown first; screenId becomes 0.
        ShowWindow(0);
    }

    /**
     * Copies param.hasSavedGame into gameSaved before rebuilding the main menu, because
     * buildMenu(1) and commandAction both use gameSaved to decide whether a Resume entry exists.
     */
    public void resumeMidlet() {
        if(param.hasSavedGame)
        {
            gameSaved=true;
        }
        else if(!param.hasSavedGame)
        {
            gameSaved=false;
        }
        ShowWindow(1);
        menu.selectedIndex = 0;
    }
    /**
     * Rebuilds the shared menu in place: id 1 gives the main menu, id 13 the Info submenu; any
     * other id changes nothing.
     */
    private void buildMenu(int id) {

switch (id) {

        case 1:
             menuDepth=0;
            // The count is read once before the loop, and the first item is removed that many
            // times, which empties the list from the front.
            int i = menu.itemCount;
            for (int j = 0; j < i; j++) {
                menu.removeItem(0);
            }
            menu.setTitle("Main Menu");

            try {
                // Resume appears only with a saved game, which shifts every later entry down by
                // one; commandAction undoes this shift.
                if (gameSaved) {
                    menu.addItem("Resume");
                }
                menu.addItem("New Game");
                if (!param.soundOn) {
                menu.addItem("Sound off");
                } else {
                    menu.addItem("Sound on");
                }
                menu.addItem("Info");
            } catch (Exception e) {
            }

            // The main menu offers Exit in place of Back, since there is no parent screen to go
            // back to.
            menu.removeCommand(backCommand);
            menu.addCommand(exitCommand);

            break;

        case 13:
            
            int k = menu.itemCount;
            for (int j = 0; j < k; j++) {
                menu.removeItem(0);
            }
            menu.setTitle("Info");

            try {
                menu.addItem("High Score");
                menu.addItem("Theme");
                menu.addItem("Help");
                menu.addItem("About Us");
                menu.addItem("Disclaimer");
            } catch (Exception e) {
            }

            // The submenu swaps Exit for Back, so a Back press returns to screen 13/10 = 1, the
            // main menu.
            menu.removeCommand(exitCommand);
            menu.addCommand(backCommand);

            break;

    }
 }



/**
 * Single entry point for screen changes: shows the screen for id i and sets screenId, which may
 * differ from i (the game is recorded as 10 or 11, text pages after a level as 1000 or 2000).
 */
public void ShowWindow(int i) {
 System.out.println("ScreenID--------------->" + i);
switch (i) {

case 0:
     display.setCurrent(splashScreen);
screenId = 0;
break;

case 1: 
case 13:
buildMenu(i);
    // Setting the menu again while it shows would park its thread.
    if (display.getCurrent() != menu) {
    display.setCurrent(menu);
    }

   
screenId =i;
break;

// New Game (main menu entry 11) does not start play directly; it opens the Level 1 intro text
// first.
case 11:
ShowWindow(1001);
    break;

case 130:
textScreen.heading = "High Score";
// Concatenating with "" turns the stored high score into text for the page.
textScreen.setText("" + param.highScore);
display.setCurrent(textScreen);
screenId = 130;
break;

case 131:
textScreen.heading = "Theme";
textScreen.setText("Some one may be intentionally wrong and someone may be right by chance. " +
"Doesn\u2019t it happen ever? Yes ofcourse! Get a chance to solve the murder mystery. Everyone makes a mistake " +
"in one or the other way. You could be benefitted for the mistakes of the murderer. Find the hidden " +
"clues and make out the truth of the murder mystery. Find out the real killer and let the innocent be " +
"free from the cops under the false intuition.");
display.setCurrent(textScreen);
screenId = 131;
break;

case 132:
textScreen.heading = "Help";
textScreen.setText("Keys:"+
"\nUse key 4 or Left navigation key to move the player Left."+
"\nUse key 6 or Right navigation key to move the player Right."+
"\nUse key 2 or Up navigation key to move the player ahead."+
"\nUse key 8 or Down navigation key to move the player backwards."+
"\nUse Key 5 to select the object."+
"\nUse Key 1 to hit the opponent."+
"\nInstructions:"+
"\nCollect all the clues within the limited time period else you will loose the game."+
"\nAvoid selecting wrong clues else you may loose the time."+
"\nScores:"+
"\nAfter crossing each level you will get the time left in addition with the time available to play " +
"the level. You will get 100 points after cross each level.");
display.setCurrent(textScreen);
screenId = 132;
break;

case 133:
textScreen.heading = "About Us";
textScreen.setText("Copyright 2010: Example Game Studio.");
display.setCurrent(textScreen);
screenId = 133;
break;

case 134:
textScreen.heading = "Disclaimer";
textScreen.setText("By running this application, you do acknowledge that you have read and accepted " +
"this disclaimer. Developed with the sole aim to entertain, our gaming applications are exclusively inventive " +
"and creative endeavors of ours. Any resemblance with our applications should be considered as merely " +
"coincidental and unintentional.");
display.setCurrent(textScreen);
screenId = 134;
break;


// Reached by Ok on a level intro (1000/10 = 100); the game canvas is shown after startGame or
// nextLevel has run.
case 100:
if (firstLevel) {
    game.startGame();
} else {
    game.nextLevel();
}
display.setCurrent(this.game);
    screenId = 11;
break;


// Reached by Ok on a clue text (2000/10 = 200); sets clueFound on the game and returns to it
// without starting a level.
case 200:
this.game.clueFound=true;
display.setCurrent(this.game);
screenId = 11;
    break;


// Resume entry: marks the app as no longer at the menu, so pauseApp will pause the game, then
// shows the canvas.
case 10:
param.atMenu = false;
display.setCurrent(game);
    screenId = 10;
break;

case 12:
 // toggles the sound setting, stopping the music or starting the welcome track, and rebuilds the main menu
 if (param.soundOn) {
  param.soundOn = false;
  for (int type = 1; type <= 5; type++) {
   stopSound(type);
  }
 } else if (!param.soundOn) {
  param.soundOn = true;
  playSound(1);
 }
 param.save();
 buildMenu(1);
            break;

// Level intros 1001 to 1005 all record screenId 1000, so Ok on any of them leads to case 100; only
// Level 1 sets firstLevel to true.
case 1001:
 textScreen.heading = "Level 1";
 textScreen.setText("Get familiar with the tricks of a spy and search the items hidden in the room." +
 " Practice for an instance and get into the struggle of finding the truth. " +
 "You have to search 1 hidden item in the room within the limited time period.");
 display.setCurrent(textScreen);
 screenId = 1000;

 firstLevel = true;
break;

case 1002:
textScreen.heading = "Level 2";
textScreen.setText("The murder mystery starts now! Your search starts from the Bed room. " +
"Get 3 clues: Camera, Cigarette and Gun and move a step closer to the culprit. " +
"Get all the clues with you in the given time period and move ahead.");
display.setCurrent(textScreen);
screenId = 1000;

firstLevel = false;
break;

case 1003:
textScreen.heading = "Level 3";
textScreen.setText("You have entered in to the drawing room and now this is the time to get some important clues from the place as this is the center of the house." +
" Search for next 3 clues: Glass, Mobile and Gun Silencer. Remember get back with the clues in the limited time period." );
display.setCurrent(textScreen);
screenId = 1000;

firstLevel = false;
break;

case 1004:
textScreen.heading = "Level 4";
textScreen.setText("This is a tough time to get into and to solve the puzzle of being right or wrong. " +
"Search ID card, Purse and Dairy in the Lawn and solve the case. A single mistake of yours may open " +
"the gate of loosing the case. The only thing you require is the sharp mind, eyes and the concentration. " );
display.setCurrent(textScreen);
screenId = 1000;

firstLevel = false;
break;

case 1005:
textScreen.heading = "Level 5";
textScreen.setText("A dark place to search the minor but most important clues which are the key to solve the murder mystery." +
" You are in the Garage to make the final attempt of solving the case. Ring, Letter and the Finger Prints will prove to be of utmost important for you to solve the case." +
" Search these final 3 clues and let the innocent get free from the trouble.");
display.setCurrent(textScreen);
screenId = 1000;

firstLevel = false;
break;


// Clue texts 2001 to 2006 all record screenId 2000, so Ok on any of them leads to case 200.
case 2001:
textScreen.heading = "Level 1";
textScreen.setText("You have got the clue.");
display.setCurrent(textScreen);
screenId = 2000;

firstLevel = true;
break;

case 2002:
textScreen.heading = "Level 2";
textScreen.setText("You have got all the clues with you with your perfect IQ and the great confidence." +
" Be more active and get into the depth of case.");
display.setCurrent(textScreen);
screenId = 2000;

firstLevel = false;
break;

case 2003:
textScreen.heading = "Level 3";
textScreen.setText("The culprit must have worn the same glasses and may have used the gun silencer, you found, while doing this sinful task.");
display.setCurrent(textScreen);
screenId = 2000;

firstLevel = false;
break;

case 2004:
textScreen.heading = "Level 4";
textScreen.setText("Great job done! You have gathered the identity of killer. Go ahead with full spirit and catch the perilous murderer.");
display.setCurrent(textScreen);
screenId = 2000;

firstLevel = false;
break;

case 2005:
textScreen.heading = "Level 5";
textScreen.setText("Good always win over evils. Helping someone in need is the biggest achievement for anyone " +
"and that\u2019s what you did. You helped an innocent to get free from the trouble.");
display.setCurrent(textScreen);
screenId = 2000;

firstLevel = false;
break;

case 2006:
// No heading is set here, so the page keeps whatever heading the last text screen used.
textScreen.setText("Sharpen your mind to get close to the killer. ");
display.setCurrent(textScreen);
screenId = 2000;

firstLevel = false;
break;
}
}

/**
* application lifecycle functions... called by the hanset
*/
protected void startApp() {
System.out.println("in startApp()");
}

/**
 * The game is paused only when play is in progress; while the menu is up there is nothing to
 * pause.
 */
protected void pauseApp() {
if (!param.atMenu) {
game.pause();
}
}

protected void destroyApp(boolean unconditional) {
// atMenu is set before param.save() runs, so the settings are written with the app marked as at
// the menu.
param.atMenu = true;
try {
Thread.sleep(50);
} catch (Exception ex) {
}
param.save();
notifyDestroyed();
}

public void setAlert(String alertText) {
Alert alert = new Alert("");
alert.setString(alertText);
display.setCurrent(alert, alert);
}

//=============================EVENT HANDLING ================================
public void commandAction(Command c, Displayable s) {
// Handles every command from the menu and text screen; a select moves one level down the id tree,
// Back or Ok moves one level up.
if (c == endCommand) {
destroyApp(true);
}
   if (c == List.SELECT_COMMAND || c == selectCommand) {
 int nextId ;

    // on the main menu the index is shifted when there is no "Resume" entry
    if ((screenId /10 == 0)) {
     // On the main menu (screenId 1) the index is raised by one without a saved game, so ids stay
     // fixed: 10 Resume, 11 New Game, 12 Sound, 13 Info. Example: no saved game, "New Game" at
     // index 0 gives nextId 1 and ShowWindow(11).
     nextId=menu.selectedIndex;
   if( ! gameSaved) {
       nextId++;
   }
    } else {
nextId = menu.selectedIndex;
    }

    // the sound entry keeps its selection; other entries remember the index for this depth
    if (( gameSaved ) && (nextId == menu.itemCount-2 ) && ( screenId == 1 )) {
     
        // The sound entry sits at itemCount-2 in both layouts: with a saved game 4 items and index
        // 2, without one 3 items and index 1 (nextId 2 = itemCount-1). Selecting it keeps the
        // highlight there, and menuDepth is not raised, because case 12 stays on the main menu.
        menu.selectedIndex = menu.itemCount-2;
    } else if (( !gameSaved ) && (nextId == menu.itemCount-1 ) && ( screenId == 1 )) {
    
        menu.selectedIndex = menu.itemCount-2;

    } else {
      // Any other selection opens a deeper screen, so the current index is stored for this depth
      // and the new screen starts at index 0.
      if(menuDepth==0){
      savedIndex0=menu.selectedIndex;
      }
                      if(menuDepth==1){
      savedIndex1=menu.selectedIndex;
      }
                   if(menuDepth==2){
      savedIndex2=menu.selectedIndex;
      }
                  if(menuDepth==3){
      savedIndex3=menu.selectedIndex;
      }
      menuDepth++;
      menu.selectedIndex = 0;
    }
    // Example: on the Info menu (screenId 13) index 2 gives 130 + 2 = 132, the Help page.
    ShowWindow(screenId*10 + nextId);
   
             

    menu.gunFiring = false;

  } else if (c == backCommand || c == okCommand) {
   // ShowWindow runs before the index is restored, because buildMenu(1) resets menuDepth to 0 and
   // the restore must read the depth as it ends up.
   menuDepth--;
   ShowWindow(screenId / 10);
   if(menuDepth==0) menu.selectedIndex =savedIndex0;
   if(menuDepth==1) menu.selectedIndex =savedIndex1;
   if(menuDepth==2) menu.selectedIndex =savedIndex2;
   if(menuDepth==3) menu.selectedIndex =savedIndex3;
  } else if (c == exitCommand) {
		
				    // Only raises the flag; nothing in this method closes the app or changes the
				    // screen.
				    exitRequested = true;
  }
}

//============================ Load functions ===================================
// readFromFile 
public byte[] readFromFile(String fileName) {
// Reads the resource twice: once to count its bytes, then again to fill an array of exactly that
// size. A missing resource makes getLength return 0, so the result is an empty array.
byte[] temp = new byte[getLength(fileName)];
DataInputStream in = new DataInputStream(getClass().getResourceAsStream(fileName));
try {
in.readFully(temp);
in.close();
} catch (Exception e) {
}
return temp;
}

/**
 * Counts bytes by reading the stream one byte at a time to the end; errors are swallowed and the
 * count reached so far is returned.
 */
public int getLength(String fileName) {
int count = 0;
DataInputStream in = new DataInputStream(getClass().getResourceAsStream(fileName));
try {
while (in.read() != -1) {
count++;
}
in.close();
} catch (Exception e) {
}
return count;
}

public void playSound(int type) {
try {
// Nothing plays while param.soundOn is false.
if (!param.soundOn) {
return;
}
// Types map to tracks: 1 welcome, 2 level complete, 3 game over, 4 congratulation, 5 background;
// any other type plays nothing.
switch (type) {
case 1:
stopSound(2);
stopSound(3);
stopSound(4);
stopSound(5);
stopSound(6);
stopSound(7);
// The player is created lazily and kept until stopSound releases it, so replaying the same type
// while it runs reuses one player.
if (welcomePlayer == null) {
welcomePlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/welcome.mid")), "audio/midi");
}
if (welcomePlayer.getState() != Player.STARTED) {
// A loop count of -1 repeats the track until it is stopped; start() is skipped when the player is
// already STARTED, so repeated calls do not restart it.
welcomePlayer.setLoopCount(-1);
welcomePlayer.start();
}
break;
case 2:
stopSound(1);
stopSound(3);
stopSound(4);
stopSound(5);
stopSound(6);
stopSound(7);
if (levelCompletePlayer == null) {
levelCompletePlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/levelcomplete.mid")), "audio/midi");
}
if (levelCompletePlayer.getState() != Player.STARTED) {
levelCompletePlayer.setLoopCount(-1);
levelCompletePlayer.start();
}
break;
case 3:
stopSound(1);
stopSound(2);
stopSound(4);
stopSound(5);
stopSound(6);
stopSound(7);
if (gameOverPlayer == null) {
gameOverPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/gameover.mid")), "audio/midi");
}
if (gameOverPlayer.getState() != Player.STARTED) {
gameOverPlayer.setLoopCount(-1);
gameOverPlayer.start();
}
break;
case 4:
stopSound(1);
stopSound(2);
stopSound(3);
stopSound(5);
stopSound(6);
stopSound(7);
if (congratulationPlayer == null) {
congratulationPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/congratulation.mid")), "audio/midi");
}
if (congratulationPlayer.getState() != Player.STARTED) {
congratulationPlayer.setLoopCount(-1);
congratulationPlayer.start();
}
break;
case 5:
stopSound(1);
stopSound(2);
stopSound(3);
stopSound(4);
stopSound(6);
stopSound(7);
if (backgroundPlayer == null) {
backgroundPlayer = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/background.mid")), "audio/midi");
}
if (backgroundPlayer.getState() != Player.STARTED) {
backgroundPlayer.setLoopCount(-1);
backgroundPlayer.start();
}
break;
}
} catch (Exception e) {
// On any failure, such as a missing resource, the player for this type is released so the next
// call builds a fresh one.
stopSound(type);
}
}

/**
 * Stops, deallocates and closes the player for the type, then nulls the field so playSound creates
 * a new one; a null player or an unknown type does nothing, and exceptions are swallowed.
 */
public void stopSound(int type) {
try {
switch (type) {
case 1:
if (welcomePlayer != null) {
welcomePlayer.stop();
welcomePlayer.deallocate();
welcomePlayer.close();
welcomePlayer = null;
System.gc();
}
break;
case 2:

if (levelCompletePlayer != null) {
levelCompletePlayer.stop();
levelCompletePlayer.deallocate();
levelCompletePlayer.close();
levelCompletePlayer = null;
System.gc();
}
break;
case 3:

if (gameOverPlayer != null) {
gameOverPlayer.stop();
gameOverPlayer.deallocate();
gameOverPlayer.close();
gameOverPlayer = null;
System.gc();
}
break;
case 4:

if (congratulationPlayer != null) {
congratulationPlayer.stop();
congratulationPlayer.deallocate();
congratulationPlayer.close();
congratulationPlayer = null;
System.gc();
}
break;
case 5:
if (backgroundPlayer != null) {
backgroundPlayer.stop();
backgroundPlayer.deallocate();
backgroundPlayer.close();
backgroundPlayer = null;
System.gc();
}
break;
}
} catch (Exception e) {
}
}


}
