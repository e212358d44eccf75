import javax.microedition.lcdui.Image;

/**
 * One menu entry: an icon image shown with its text label.
 */
public final class MenuItem
{
	public Image icon;
	public String label;
	public int kind; // 1: opens a submenu of the entries whose parent it is
	public MenuItem parent;

	public MenuItem(String label, int kind, MenuItem parent)
	{
		this.label = label;
		this.kind = kind;
		this.parent = parent;
	}
}
