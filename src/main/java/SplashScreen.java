import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The first screen: the title over the menu background, then the main menu after about two
 * seconds or at any key.
 */
public final class SplashScreen extends Canvas
{
    Image menuBackground;
    Image titleImage;
    Image logoImage;
    Image footerImage;
    private Skelton skeleton;
    private Timer timer;

    public SplashScreen(Skelton s)
    {
        setFullScreenMode(true);
        skeleton = s;
        try
        {
            menuBackground = Image.createImage("/menu.png");
            titleImage = Image.createImage("/title.png");
            logoImage = Image.createImage("/logo.png");
            footerImage = Image.createImage("/footer.png");
        }
        catch(Exception ex)
        {
            System.out.println("ex in SPLASH createimage" + ex);
        }
    }

    public final void showNotify()
    {
        skeleton.playSound(1);
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            public void run()
            {
                skeleton.resumeMidlet();
            }
        }, 2000);
    }

    public final void keyPressed(int keyCode)
    {
        releaseResources();
        skeleton.resumeMidlet();
    }

    /** Stops the timer, so the menu is opened once; MenuCanvas then drops the images. */
    public final void releaseResources()
    {
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    public final void paint(Graphics g)
    {
        // The images are dropped once the menu shows; a repaint after that draws nothing.
        if(menuBackground == null)
        {
            return;
        }
        g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(titleImage, 120, 40, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(footerImage, 120, 320, Graphics.HCENTER | Graphics.BOTTOM);
    }
}
