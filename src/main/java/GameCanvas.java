import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The clue hunt: five levels, one room each. The player walks the room and searches for the clues
 * hidden at fixed spots before the clock runs out, while an opponent walks towards him.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    Skelton skeleton;
    /** Set by Skelton when Ok is pressed on a level result or game over screen. */
    boolean clueFound;
    /** The game's state, which GameSettings keeps: level 1 to 5, seconds left, score, and the clues found as bits. */
    int level;
    int timeLeft;
    int score;
    int found;
    /** Seconds each level gives, before the time carried over from the level before. */
    private static final int[] LEVEL_TIME = { 60, 90, 90, 120, 120 };
    /** Where each level's clues lie in its room, as x, y pairs. */
    private static final int[][] CLUES = {
        { 200, 120 },
        { 40, 100, 190, 150, 120, 230 },
        { 60, 220, 180, 80, 140, 170 },
        { 30, 160, 210, 250, 100, 110 },
        { 190, 200, 50, 270, 80, 140 }
    };
    private static final int STEP = 10;
    /** How near the player must stand to a clue to find it. */
    private static final int REACH = 20;
    /** Seconds lost by searching where no clue lies. */
    private static final int WRONG_PICK = 5;
    private int playerX;
    private int playerY;
    private int opponentX;
    private int opponentY;
    private Image room;
    private Image player;
    private Image opponent;
    private Thread thread;
    private boolean shown;
    private boolean paused;
    private int ticks;

    public GameCanvas(Skelton s)
    {
        setFullScreenMode(true);
        skeleton = s;
        place();
    }

    public final void startGame()
    {
        level = 1;
        score = 0;
        timeLeft = LEVEL_TIME[0];
        startLevel();
    }

    /** The next level gets its own time plus what was left of the last one. */
    public final void nextLevel()
    {
        level++;
        timeLeft += LEVEL_TIME[level - 1];
        startLevel();
    }

    private void startLevel()
    {
        found = 0;
        place();
        skeleton.param.atMenu = false;
    }

    /** The player starts at the bottom of the room, the opponent at its top left. */
    private void place()
    {
        playerX = 120;
        playerY = 290;
        opponentX = 20;
        opponentY = 60;
    }

    /** Stops the clock until a key is pressed. */
    public final void pause()
    {
        paused = true;
    }

    /** Drops the images while the menu shows; showNotify loads them again. */
    public final void reset()
    {
        room = null;
        player = null;
        opponent = null;
    }

    private int clueCount()
    {
        return CLUES[level - 1].length / 2;
    }

    private boolean levelDone()
    {
        return found == (1 << clueCount()) - 1;
    }

    private boolean touching()
    {
        return Math.abs(opponentX - playerX) < 20 && Math.abs(opponentY - playerY) < 30;
    }

    /** Takes seconds off the clock; at 0 the game is over. */
    private void loseTime(int seconds)
    {
        timeLeft -= seconds;
        if(timeLeft <= 0)
        {
            timeLeft = 0;
            skeleton.playSound(3);
            skeleton.ShowWindow(2006);
        }
    }

    /** 5 or fire: finds a clue within reach, or costs time. */
    private void search()
    {
        for(int i = 0; i < clueCount(); i++)
        {
            if((found & (1 << i)) == 0 && Math.abs(CLUES[level - 1][2 * i] - playerX) <= REACH
                && Math.abs(CLUES[level - 1][2 * i + 1] - playerY) <= REACH)
            {
                found |= 1 << i;
                if(levelDone())
                {
                    score += 100;
                    skeleton.playSound(2);
                    skeleton.ShowWindow(2000 + level);
                }
                return;
            }
        }
        loseTime(WRONG_PICK);
    }

    /** Leaves play for the main menu, keeping the game for Resume or ending it. */
    private void toMenu(boolean keep)
    {
        if(!keep && score > skeleton.param.highScore)
        {
            skeleton.param.highScore = score;
        }
        skeleton.param.hasSavedGame = keep;
        skeleton.param.atMenu = true;
        skeleton.param.save();
        skeleton.resumeMidlet();
    }

    /** One tick of about 100 ms: the opponent steps, and every tenth tick the clock counts a second. */
    private void tick()
    {
        if(clueFound)
        {
            // Back from a result screen: the next level's intro, or the end of the game.
            clueFound = false;
            if(timeLeft > 0 && level < CLUES.length)
            {
                skeleton.ShowWindow(1001 + level);
            }
            else
            {
                if(timeLeft > 0)
                {
                    skeleton.playSound(4);
                }
                toMenu(false);
            }
        }
        else if(!paused && timeLeft > 0 && !levelDone())
        {
            opponentX += opponentX < playerX ? 1 : opponentX > playerX ? -1 : 0;
            opponentY += opponentY < playerY ? 1 : opponentY > playerY ? -1 : 0;
            if(++ticks % 10 == 0)
            {
                // Touching the opponent, the clock runs at double speed.
                loseTime(touching() ? 2 : 1);
            }
        }
    }

    public final void keyPressed(int keyCode)
    {
        if(paused)
        {
            paused = false;
        }
        else if(keyCode == skeleton.rightSoftKey)
        {
            toMenu(true);
        }
        else if(keyCode == KEY_NUM1)
        {
            // A hit next to the opponent sends him back to where he started.
            if(Math.abs(opponentX - playerX) <= 30 && Math.abs(opponentY - playerY) <= 40)
            {
                opponentX = 20;
                opponentY = 60;
            }
        }
        else
        {
            int action = getGameAction(keyCode);
            if(keyCode == KEY_NUM4 || action == LEFT)
            {
                playerX = Math.max(10, playerX - STEP);
            }
            else if(keyCode == KEY_NUM6 || action == RIGHT)
            {
                playerX = Math.min(230, playerX + STEP);
            }
            else if(keyCode == KEY_NUM2 || action == UP)
            {
                playerY = Math.max(40, playerY - STEP);
            }
            else if(keyCode == KEY_NUM8 || action == DOWN)
            {
                playerY = Math.min(310, playerY + STEP);
            }
            else if(keyCode == KEY_NUM5 || action == FIRE)
            {
                search();
            }
        }
        repaint();
    }

    public final void showNotify()
    {
        setFullScreenMode(true);
        try
        {
            room = Image.createImage("/room" + level + ".png");
            player = Image.createImage("/player.png");
            opponent = Image.createImage("/opponent.png");
        }
        catch(Exception ex)
        {
            System.out.println("ex in GAME createimage" + ex);
        }
        // The background track plays in a level, not on the way back from a result screen.
        if(!clueFound)
        {
            skeleton.playSound(5);
        }
        shown = true;
        if(thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
        else
        {
            synchronized(this)
            {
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
        while(Thread.currentThread() == thread)
        {
            try
            {
                if(shown)
                {
                    tick();
                    synchronized(this)
                    {
                        wait(100);
                    }
                    repaint();
                    serviceRepaints();
                }
                else
                {
                    synchronized(this)
                    {
                        // Checked under the lock, so a showNotify in between is not missed.
                        if(!shown)
                        {
                            wait();
                        }
                    }
                }
            }
            catch(Exception ex)
            {
            }
        }
    }

    public final void paint(Graphics g)
    {
        if(room != null)
        {
            g.drawImage(room, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        for(int i = 0; i < clueCount(); i++)
        {
            if((found & (1 << i)) != 0)
            {
                g.setColor(255, 0, 0);
                g.drawArc(CLUES[level - 1][2 * i] - 10, CLUES[level - 1][2 * i + 1] - 10, 20, 20, 0, 360);
            }
        }
        if(opponent != null)
        {
            g.drawImage(opponent, opponentX, opponentY, Graphics.HCENTER | Graphics.VCENTER);
        }
        if(player != null)
        {
            g.drawImage(player, playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
        }
        int lineHeight = GameData.fontHeight();
        GameData.drawText(g, "Level " + level, 4, 2, Graphics.LEFT | Graphics.TOP, 0);
        GameData.drawText(g, "Time " + timeLeft, 236, 2, Graphics.RIGHT | Graphics.TOP, 0);
        GameData.drawText(g, "Score " + score, 4, 2 + lineHeight, Graphics.LEFT | Graphics.TOP, 0);
        int count = 0;
        for(int i = 0; i < clueCount(); i++)
        {
            count += (found >> i) & 1;
        }
        GameData.drawText(g, "Clues " + count + "/" + clueCount(), 236, 2 + lineHeight, Graphics.RIGHT | Graphics.TOP, 0);
        if(paused)
        {
            GameData.drawText(g, "Paused", 120, 160, Graphics.HCENTER | Graphics.VCENTER, 0);
        }
    }
}
