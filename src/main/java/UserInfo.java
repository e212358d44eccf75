/**
 * One chat message: its text, the sender ("Ben" for one's own), the recipient and the time; bold
 * and italic are 0 or 1, color the text colour.
 */
public final class UserInfo
{
	public String text;
	public String sender;
	public String recipient;
	public String time;
	public int bold;
	public int italic;
	public int color;
}
