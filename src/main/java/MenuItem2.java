import javax.microedition.lcdui.Image;

/**
 * One menu entry: an icon image shown with its text label.
 */
public final class MenuItem2
{
	public Image icon;
	public String label;
}
