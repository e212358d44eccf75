/**
 * One contact; hasNewMessage starts false until a message from the contact comes in.
 */
public final class FileEntry
{
	public String name;
	public String email;
	public int status;
	public boolean hasNewMessage = false;
}
