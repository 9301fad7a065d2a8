import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shared text drawing: the font every screen writes in and the colour of the rows that are not
 * highlighted.
 */
public final class GameData
{
    /** The colour of menu rows that are not highlighted; highlighted rows are drawn black. */
    static int itemColor = 0x666666;
    private static Font font;

    /** Makes the text font; called first from Skelton's constructor. */
    static void init()
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    static int fontHeight()
    {
        return font.getHeight();
    }

    /**
     * Draws text in the game font and the given colour (0 is black). VCENTER, which drawString
     * does not take, centres the text's height on y.
     */
    static void drawText(Graphics g, String text, int x, int y, int anchor, int colour)
    {
        if ((anchor & Graphics.VCENTER) != 0)
        {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= font.getHeight() / 2;
        }
        g.setFont(font);
        g.setColor(colour);
        g.drawString(text, x, y, anchor);
    }
}
