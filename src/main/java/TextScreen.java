/*
 * Lays out and draws a scrollable page of text. setText wraps the text into lines. keyPressed
 * either moves topLine one line at a time or passes the left soft key to the stored command. paint
 * draws the heading, the visible slice of lines, the arrows and the command label into backBuffer,
 * then copies that to the screen. The background is borrowed from skeleton.menu, with plain white
 * when it is null.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A page of text under a heading: the Info pages and the level intro and result screens. Like
 * MenuCanvas it is full screen, laid out for 240x320, and hands its command on from the left soft key.
 */
public final class TextScreen extends Canvas
{
    String heading;
    /** The up and down arrows shown while the text runs on above or below the page. */
    Image upArrow;
    Image downArrow;
    /** The page is drawn here first, then copied to the screen. */
    Image backBuffer;
    /** Bottom centre of the down arrow; MenuCanvas draws its arrows there too. */
    int arrowX;
    int arrowY;
    private Skelton skeleton;
    private Command command;
    private CommandListener commandListener;
    private int screenWidth = 240;
    private int screenHeight = 320;
    /**
     * Same face, style and size as GameData's font: setText measures widths with this one, while
     * paint draws through GameData.drawText.
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM , Font.STYLE_BOLD ,Font.SIZE_SMALL);
    /**
     * Read when the object is built, so GameData.init must have run before any TextScreen is
     * created, or fontHeight meets a null font.
     */
    private int fontHeight = GameData.fontHeight();
    private int margin = 8;
    private int textTop;
    private Vector lines = new Vector();
    /**
     * Index of the first line shown, kept between 0 and lines.size() - visibleLines.
     */
    private int topLine;
    private int visibleLines;

    public TextScreen(Skelton s)
    {
        setFullScreenMode(true);
        skeleton = s;
        arrowX = screenWidth / 2;
        arrowY = screenHeight - 3;
        textTop = margin + fontHeight + margin;
        // With a font 12 pixels high, textTop is 28 and (317 - 20 - 28) / 12 gives 22 lines.
        visibleLines = (arrowY - 20 - textTop) / fontHeight;
    }

    /** Breaks the text into lines that fit the width, at spaces and at each '\n'. */
    public final void setText(String text)
    {
        lines.removeAllElements();
        topLine = 0;
        int width = screenWidth - 2 * margin;
        int start = 0;
        // Using <= makes an empty text give one empty line, and makes a text ending in '\n' end
        // with an empty line.
        while(start <= text.length())
        {
            int end = text.indexOf('\n', start);
            if(end < 0)
            {
                end = text.length();
            }
            String line = "";
            int from = start;
            // Each pass takes one word, up to the next space or the paragraph's end; from = space
            // + 1 steps past it, so from passes end once the last word is taken.
            while(from <= end)
            {
                int space = text.indexOf(' ', from);
                if(space < 0 || space > end)
                {
                    space = end;
                }
                String word = text.substring(from, space);
                // A word starts a new line only when the current line is non-empty, so a word
                // wider than 224 pixels still gets a line of its own.
                if(line.length() > 0 && font.stringWidth(line + " " + word) > width)
                {
                    lines.addElement(line);
                    line = word;
                }
                else
                {
                    line = line.length() > 0 ? line + " " + word : word;
                }
                from = space + 1;
            }
            lines.addElement(line);
            start = end + 1;
        }
        repaint();
    }

    /** Loads the arrows again once MenuCanvas has dropped them. */
    public final void showNotify()
    {
        if(upArrow != null)
        {
            return;
        }
        try
        {
            upArrow = Image.createImage("/upArrow.png");
            downArrow = Image.createImage("/downArrow.png");
        }
        catch(Exception ex)
        {
            System.out.println("ex in TEXT createimage" + ex);
        }
    }

    /**
     * Keeps only the last command, without registering it with Displayable, so only this class
     * shows and fires it.
     */
    public final void addCommand(Command cmd)
    {
        command = cmd;
    }

    public final void setCommandListener(CommandListener c)
    {
        commandListener = c;
    }

    public final void keyPressed(int keyCode)
    {
        // Fires only when both a command and a listener are set, and returns without repainting.
        if(keyCode == skeleton.leftSoftKey && command != null && commandListener != null)
        {
            commandListener.commandAction(command, this);
            return;
        }
        switch(getGameAction(keyCode))
        {
            case UP:
                if(topLine > 0)
                {
                    topLine--;
                }
                break;
            case DOWN:
                // Stops once the last line is on the page: with 30 lines and 22 visible, topLine
                // tops out at 8. A page that fits never scrolls.
                if(topLine + visibleLines < lines.size())
                {
                    topLine++;
                }
                break;
            default:
                break;
        }
        repaint();
    }

    public final void paint(Graphics g)
    {
        if(backBuffer == null)
        {
            backBuffer = Image.createImage(screenWidth, screenHeight);
        }
        Graphics b = backBuffer.getGraphics();
        if(skeleton.menu.menuBackground != null)
        {
            b.drawImage(skeleton.menu.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            b.setColor(255, 255, 255);
            b.fillRect(0, 0, screenWidth, screenHeight);
        }
        GameData.drawText(b, heading, screenWidth / 2, margin, Graphics.HCENTER | Graphics.TOP, 0);
        for(int i = 0; i < visibleLines && topLine + i < lines.size(); i++)
        {
            GameData.drawText(b, (String) lines.elementAt(topLine + i), margin, textTop + i * fontHeight, Graphics.LEFT | Graphics.TOP, 0);
        }
        if(topLine > 0 && upArrow != null)
        {
            // Placed above the down arrow's spot, with its bottom 2 pixels over the down arrow's
            // height, so the two stack.
            b.drawImage(upArrow, arrowX, arrowY - downArrow.getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if(topLine + visibleLines < lines.size() && downArrow != null)
        {
            b.drawImage(downArrow, arrowX, arrowY, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if(command != null)
        {
            // The label sits bottom left at x 25, level with the arrows' baseline.
            GameData.drawText(b, command.getLabel(), 25, arrowY, Graphics.LEFT | Graphics.BOTTOM, 0);
        }
        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
}
