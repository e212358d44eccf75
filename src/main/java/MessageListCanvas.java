/**
 * Only what MenuCanvas's references to screenType 1 need to compile: no screen of this program
 * sets screenType 1, so there is no message-list screen behind it.
 */
public abstract class MessageListCanvas extends MenuCanvas
{
	public static final MenuItem EMPTY_ITEM = new MenuItem("", 0, null);

	public abstract void handleKey(int keyCode);
}
