/**
 * One chat message: password is its text, nickname the sender ("Ben" for one's own), account the
 * recipient and server the time; unreadCount and timeout are bold and italic (0 or 1), maxItems the
 * text colour.
 */
public final class UserInfo
{
	public String password;
	public String nickname;
	public String account;
	public String server;
	public int unreadCount;
	public int timeout;
	public int maxItems;
}
