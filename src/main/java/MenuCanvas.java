/*
 * A full-screen scrolling menu that keeps up to ten string items and a selected index, and shows
 * an inclusive window of at most six rows from topIndex to bottomIndex. keyPressed moves the
 * selection with wrap-around and calls adjustWindow to keep the selected row in view. FIRE or the
 * left soft key starts a gun-shot animation instead of firing the select command at once. A thread
 * started by showNotify repaints about every 100 ms while the canvas is shown, and after four
 * ticks of firing it passes the select command to the listener. While skeleton.exitRequested is
 * set, paint draws a Yes/No prompt instead of the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas  extends Canvas implements Runnable
{
    /**
     * itemCount is the number of filled slots in items; selectedIndex stays in 0..itemCount-1 once
     * items exist.
     */
    int itemCount = 0;
    int selectedIndex = 0;
    /**
     * The background is drawn from the top-left corner.
     */
    int backgroundAnchor = Graphics.TOP | Graphics.LEFT;
    private int screenWidth;
    private int screenHeight;
     /**
      * Capacity is fixed at ten and addItem does not grow it, so callers must add at most ten
      * items.
      */
     private String  [] items = new String[10];
    /**
     * topIndex and bottomIndex are both inclusive, so the window shows bottomIndex - topIndex + 1
     * rows.
     */
    private int topIndex = 0 ; //index of the top item
    private int bottomIndex = 0;
    private Command selectCommand;
    private Command backCommand;
    private Skelton skeleton;
    private Font font = Font.getFont(Font.FACE_SYSTEM , Font.STYLE_BOLD ,Font.SIZE_SMALL) ;
    private int fontHeight = GameData.fontHeight();
    private int menuTop ;
    private int lineGap ;
    private int visibleCount ;
    Image menuBackground;
    Image menuBar;
    private int gunX ;
    private int gunY ;
    private  int commandInsetX ;
    private  int commandY ;
    Image upArrow;
    Image downArrow;
    static Image stripImage;
    private byte titleY ;
    private String title;
    private Thread thread;
    private boolean shown;
    private CommandListener commandListener;
    private boolean upPressed;
    private boolean downPressed;
    static Image gunShotImage;
    boolean gunFiring ;
    /**
     * Shared by paint, which steps the highlight and flash frames, and run, which counts the
     * firing ticks; each up or down move resets it to 0.
     */
    private byte animFrame = 0;
    
    /**
     * Keeps the selected row inside a window of visibleCount rows. With visibleCount 6 and window
     * 0..5, selecting 7 gives bottom 7 and top 2; wrapping up from 0 to 8 in nine items gives
     * window 3..8.
     */
    private void adjustWindow()
    {
	    /**
	     * called after changing the selected item to ensure that
	     * the selected item is in the window
	     */

        if(selectedIndex < topIndex  ) //if the selected item is not in our window then move the window up
        {
            topIndex = selectedIndex ;
	    bottomIndex = topIndex + visibleCount - 1;
		}
        else if(selectedIndex > bottomIndex ) //move the window down
        {
            bottomIndex = selectedIndex ;
            topIndex = bottomIndex - visibleCount + 1 ;
        }
	    else if(bottomIndex - topIndex  < visibleCount - 1) //if there are empty space in the bottom and and if it is possible to show more items then show them
	    {
		    // Widens a window that is narrower than visibleCount by one row upward per call, e.g.
		    // 3..6 becomes 2..6; the clamps below then keep both indexes within 0..itemCount-1.
		    topIndex--;
        } 
         if(bottomIndex >= itemCount)
	     {
		    bottomIndex = itemCount -1;
	     }
	     if(topIndex <0)
	     {
		    topIndex = 0;
	     }


    }



    public final void keyPressed (int keyCode)
    {
         // While the exit prompt is up, this key is its Yes; otherwise it starts the shot
         // animation and run sends the command later.
         if (keyCode == skeleton.leftSoftKey || (getGameAction(keyCode) == FIRE) )
         {
             if(skeleton.exitRequested)
                 {
                 skeleton.destroyApp(true);
                 }
            else
                {
                // Presses during firing are ignored so the shot and its countdown are not
                // restarted.
                if(!gunFiring)
                    {
                    if (selectCommand != null && commandListener != null)
                        {
                        gunFiring = true;
                        gunX = 30;
                        // Same vertical origin as the menu bar: the row centre minus 15. lineGap
                        // is 15, so the third visible row gives 130 + 2*(fontHeight+15) - 15.
                        gunY = menuTop + ((selectedIndex - topIndex) * (fontHeight + lineGap))- 15;
                        animFrame = 0;
                        }
                    }
                }
         }

        else if (keyCode ==  skeleton.rightSoftKey)
         {
            // This key is the prompt's No: it clears the flag and the next paint shows the menu
            // again.
            if(skeleton.exitRequested)
                {
                  skeleton.exitRequested = false;
                }
            else
                {
                    if (backCommand != null && commandListener != null)
                    {
                        commandListener.commandAction(backCommand, this);
                    }
                }
            repaint();
         }


	/*Now handle up/down movements*/

        switch (getGameAction(keyCode)) {
                case UP:
                     if(itemCount > 0)
                        {
                        // Java's % keeps the sign of the dividend, so itemCount is added back:
                        // from 0 with five items, (-1 % 5 + 5) % 5 = 4.
                        selectedIndex = ( (selectedIndex - 1) % itemCount + itemCount) % itemCount;
                        adjustWindow();
                        // The flag makes paint play the three-frame highlight animation on the new
                        // row.
                        upPressed =true;
                        animFrame = 0;
                        }
                    break;
                case DOWN:
                     if(itemCount > 0)
                        {
                        // Wraps from the last item to the first, e.g. 4 becomes 0 with five items.
                        selectedIndex = ( (selectedIndex+1) % itemCount );
                        adjustWindow();
                        downPressed =true;
                        animFrame = 0;
                        }
                    break;
                default:
                break;
        }
     }


    /**
     * The layout is fixed for a 240x320 screen and does not read the canvas size. lineGap = 320 /
     * 21 = 15 by integer division, and commandY is 317.
     */
    public MenuCanvas(String title, Skelton s)
    {
        setFullScreenMode(true);
	    this.title = title;
        this.skeleton = s;
        screenWidth = 240 ;
        screenHeight = 320 ;
        menuTop =  130;
        lineGap = screenHeight / 21 ;
        visibleCount = 6 ;
        commandInsetX = 25;
        commandY = screenHeight - 3;
        titleY = 56;
    }




    public final void showNotify()
    {
        setFullScreenMode(true);
        // Drops images held by the splash and text screens and runs gc before loading this menu's
        // images, so both sets are not held in memory at once.
        if(skeleton.splashScreen.menuBackground != null)
            {
            skeleton.splashScreen.menuBackground = null;
            }
         skeleton.splashScreen.releaseResources();
         skeleton.splashScreen.titleImage =null;
         skeleton.splashScreen.logoImage =null;
         skeleton.splashScreen.footerImage =null;
         System.gc();
        
         skeleton.textScreen.upArrow = null;
         skeleton.textScreen.downArrow = null;
         skeleton.textScreen.backBuffer = null;
         System.gc();
         skeleton.game.reset();
        // A failed load is only printed, and that image field stays null. paint then fills white
        // in place of the background and skips a missing bar or arrow.
        try
        {
         stripImage = Image.createImage("/strip_14red.png");

         upArrow = Image.createImage("/upArrow.png");
         downArrow = Image.createImage("/downArrow.png");
            menuBackground = Image.createImage("/menu.png");
            menuBar = Image.createImage("/menu_bar.png");
        gunShotImage = Image.createImage("/gun-shot.png");
        }
        catch(Exception ex)
        {
            System.out.println("ex in MENU createimage" + ex);
        }
        shown = true;
        // The first show starts the thread; later shows wake it from the wait in run.
        if(thread == null)
		{
		    thread = new Thread(this);
		    thread.start();
		}
        else
		{
		    synchronized(this){
			    notify();
		    }
		}

    }

    public final void hideNotify()
    {
	    shown = false;
    }


  public final void run()
  {
	while (Thread.currentThread() == thread)
	{
		 try
		 {
			if(shown == true)
			{
                if(gunFiring)
                    {
                    // Once animFrame reaches 4, commandAction runs on this thread rather than on
                    // the key event thread.
                    animFrame++;
                    if(animFrame >= 4 )
                        {
                        commandListener.commandAction(selectCommand, this);
                        }
                    }
				synchronized(this)
				{
					// Paces frames at about 100 ms and gives showNotify a lock to notify on.
					wait(100);
				}
				repaint();
				// Waits for paint to finish before the next tick, so the animFrame changes in
				// paint and in run come in order.
				serviceRepaints();
			}
			else
			{
				synchronized(this)
				{
					// Parks the thread while the canvas is hidden; showNotify sets shown back to
					// true and notifies to resume. shown is read again under the lock, so a notify
					// that came before this point is not lost.
					if(!shown) wait();
				}
			}
		 }
		 catch(Exception ex)
		 {
		 }
	}
  }



    /**
     * Rows are drawn at menuTop + drawn*(fontHeight+lineGap), where drawn counts from topIndex, so
     * the window's first row is always at y 130.
     */
    public final void paint(Graphics g)
    {
        try{

            g.setFont(font);
            int drawn = 0; //counts the number of items drawn


            if(menuBackground != null)
                g.drawImage(menuBackground,0,0,backgroundAnchor);
            else{
                g.setColor(255,255,255);
                g.fillRect(0,0,screenWidth , screenHeight);
                }
            
            /**
            When exit was requested, ask for confirmation:
            Yes exits the application, No returns to the menu.
            */
            if(skeleton.exitRequested)
            {
                 GameData.drawText(g, "Do you want to Exit ?" , screenWidth /2 ,screenHeight/2 ,Graphics.HCENTER|Graphics.TOP, 0);
                 GameData.drawText(g, "Yes" , commandInsetX ,commandY ,Graphics.LEFT|Graphics.BOTTOM, 0);
                 GameData.drawText(g, "No" , screenWidth - commandInsetX ,commandY ,Graphics.RIGHT|Graphics.BOTTOM, 0);
                 return; // return from this point
            }

            g.setColor(0,0,0);
            if(title != null)
                {
                GameData.drawText(g, title , screenWidth /2 ,titleY ,Graphics.HCENTER|Graphics.TOP, 0);
                }
             for(int i = topIndex ; i <= bottomIndex; i++)
             {
                if(selectedIndex == i )
                {
                    if(gunFiring == false)
                        {
                      int correction = 0;
                       // After a move, the row is first drawn in itemColor and then redrawn by
                       // frame: 0 in colour 0, 1 in itemColor with the bar moved 1 px, 2 in colour
                       // 0, which also clears both flags. animFrame steps once per paint here.
                       if( upPressed || downPressed)
                        {
                        GameData.drawText(g, items[i] , screenWidth /2 ,menuTop + (drawn * (fontHeight + lineGap)) ,Graphics.HCENTER|Graphics.VCENTER, GameData.itemColor);
                            
                        switch(animFrame)
                            {
                            case 0:
                                 GameData.drawText(g, items[i] , screenWidth /2 ,menuTop + (drawn * (fontHeight + lineGap)) ,Graphics.HCENTER|Graphics.VCENTER, 0);
                                break;

                            case 1:
                                 GameData.drawText(g, items[i] , screenWidth /2 ,menuTop + (drawn * (fontHeight + lineGap)) ,Graphics.HCENTER|Graphics.VCENTER, GameData.itemColor);
                                 if(upPressed){
                                     // The bar moves 1 px up on an up move and 1 px down on a down
                                     // move, for frame 1 only.
                                     correction = -1;
                                     }
                                 else 
                                     correction = 1;
                                break;
                            case 2:
                                GameData.drawText(g, items[i] , screenWidth /2 ,menuTop + (drawn * (fontHeight + lineGap)) ,Graphics.HCENTER|Graphics.VCENTER, 0);
                                downPressed = false; 
                                upPressed = false;
                                break;
                            }
                        animFrame++;

                        }
                    else {
                         GameData.drawText(g, items[i] , screenWidth /2 ,menuTop + (drawn * (fontHeight + lineGap)) ,Graphics.HCENTER|Graphics.VCENTER, 0);
                        }

                    if(menuBar != null){
                            // The bar's left edge is at x 30 and its top is 15 px above the row
                            // centre, matching the gunY origin.
                            g.drawImage(menuBar , (screenWidth/2) -90 , (menuTop + (drawn * (fontHeight + lineGap))- 15 + correction) , 0);
                        }
                    }
                    else
                    {
                        // While firing, the row flashes with the animFrame value that run
                        // advances: 0 in colour 0, 1 and 2 in itemColor. From 3 on, this switch
                        // draws nothing.
                        switch(animFrame)
                            {
                                case 0:
                                GameData.drawText(g, items[i] , screenWidth /2 ,menuTop + (drawn * (fontHeight + lineGap)) ,Graphics.HCENTER|Graphics.VCENTER, 0);
                                break;

                                case 1:case 2: 
                                 GameData.drawText(g, items[i] , screenWidth /2 ,menuTop + (drawn * (fontHeight + lineGap)) ,Graphics.HCENTER|Graphics.VCENTER, GameData.itemColor);
                            }

                    g.drawImage(gunShotImage, gunX,gunY ,0);
                            
                        // The shot moves 60 px right per paint from its start at 30: 90, 150, 210
                        // and so on.
                        gunX = gunX + 60;
                    System.out.println("gunX==========" + gunX);

                   }

                    }
                else
                {
                     GameData.drawText(g, items[i] , screenWidth /2 ,menuTop + (drawn * (fontHeight + lineGap)) ,Graphics.HCENTER|Graphics.VCENTER, GameData.itemColor);
                }
                drawn++;

            }
            g.setColor(0,0,0);

             if(selectCommand != null){

                   GameData.drawText(g, selectCommand.getLabel() , commandInsetX ,commandY ,Graphics.LEFT|Graphics.BOTTOM, 0);
                  }
            if(backCommand != null){

                GameData.drawText(g, backCommand.getLabel() , screenWidth - commandInsetX ,commandY ,Graphics.RIGHT|Graphics.BOTTOM, 0);
                      }


            if(topIndex > 0 && upArrow!=null)
            {
            // The up arrow sits above the down arrow's spot, offset by the down arrow's height
            // plus 2 px. It shows only when rows are hidden above.
            g.drawImage(upArrow,skeleton.textScreen.arrowX,skeleton.textScreen.arrowY -downArrow.getHeight() - 2, Graphics.HCENTER|Graphics.BOTTOM );
            }
            if(bottomIndex < itemCount -1 && downArrow!=null)
            {
            // Shown only when rows are hidden below the window.
            g.drawImage(downArrow,skeleton.textScreen.arrowX,skeleton.textScreen.arrowY, Graphics.HCENTER|Graphics.BOTTOM );
            }
       }
        catch(Exception ex)
        {
          System.out.println("ex in paint MENU  "+ex);
        }


    }



    public final void removeCommand(Command cmd)
    {
        // Matches by reference, so only the exact Command object that was added is removed.
        if(cmd == selectCommand ){
                 selectCommand = null;
            }
        else if(cmd == backCommand){
            backCommand = null;
            }
    }



    public final void addCommand(Command cmd)
    {

        // BACK, CANCEL and EXIT types take the right soft key slot and every other type takes the
        // left. Adding a second command of the same kind replaces the first.
        int commandType = cmd.getCommandType();
	    if(commandType == Command.BACK || commandType == Command.CANCEL || commandType == Command.EXIT)
        {
                backCommand = cmd;
        }
	    else
        {
             selectCommand = cmd;
        }
    }

    public final void setCommandListener(CommandListener c)
    {
	    commandListener = c;
    }



    public final void addItem(String item)
    {
        items[itemCount] = item;
	    itemCount++;
	    // Grows the window until it holds visibleCount rows: the first add leaves it at 0..0, the
	    // sixth makes it 0..5, and the seventh leaves it at 0..5.
	    if(bottomIndex - topIndex < visibleCount-1 && bottomIndex < itemCount-1)
	    {
            bottomIndex++;
        }
    }

    public final void setTitle(String t)
    {
        this.title = t;
    }

    public final void removeItem(int index)
	{
		if(itemCount > 0)
		{
			// shifts every item after index up by one, dropping the one at index
			for(int i = index ; i <itemCount - 1; i++)
			{
				items[i] = items[i+1];
			}
            // Clears the freed last slot so the array does not keep a reference to the shifted
            // item.
            items[itemCount - 1] = null;
			itemCount--;
			// selectedIndex is not changed here; adjustWindow only refits and clamps the window.
			adjustWindow();
			repaint();
		}
    }
}
