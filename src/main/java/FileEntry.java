/**
 * One file entry; selected starts false until the entry is marked.
 */
public final class FileEntry
{
	public String name;
	public String path;
	public int size;
	public boolean selected = false;
}
