////////////////////////////////////////////////////////////
// bu sınıf, TextScrollCanvas'ta içerik oluşturmaya yarıyor
////////////////////////////////////////////////////////////
public final class ContentItem
{

	public int type; // 0 = yazı, 1 = resim
	public Object content;
	public int color;
	public int fontStyle;
	public int newLine; // 0 = devamı, 1 = yeni satır
	public boolean underlined;
	public boolean centered; // resimler icin

	////////////////////////////////////
	public ContentItem(int type, Object content)
	////////////////////////////////////
	{
		// Only type and content are set here; other fields keep Java defaults (0 or false).
		this.type = type;
		this.content = content;
	}

}
