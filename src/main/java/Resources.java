import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The program's images from /res/ and the emoticon codes. loadImages moves the Loader's bar one
 * step for each of its 21 steps: 14 uiIcons, 6 signalIcons, then the emoticons as one step.
 */
public final class Resources
{
	// 0 splash logo, 1 and 2 scroll hints, 3 to 7 contact status, 8 to 11 own status,
	// 12 microphone, 13 new message
	public static Image[] uiIcons = new Image[14];
	// frames of the "Bağlanılıyor..." animation
	public static Image[] signalIcons = new Image[6];
	// 1 to 36, the picker's 6x6 grid
	public static Image[] emotionImages = new Image[37];

	// {text code, picker cell}
	public static final String[][] emotionCodeMap = {
		{":)", "0"}, {":(", "1"}, {";)", "2"}, {":D", "3"}, {":P", "4"}, {":O", "5"},
		{":S", "6"}, {":|", "7"}, {":'(", "8"}, {":@", "9"}, {"(H)", "10"}, {":$", "11"},
		{"8-|", "12"}, {"|-)", "13"}, {"*-)", "14"}, {"+o(", "15"}, {":[", "16"}, {"(A)", "17"},
		{"(L)", "18"}, {"(U)", "19"}, {"(K)", "20"}, {"(F)", "21"}, {"(W)", "22"}, {"(Y)", "23"},
		{"(N)", "24"}, {"(C)", "25"}, {"(B)", "26"}, {"(D)", "27"}, {"(*)", "28"}, {"(8)", "29"},
		{"(S)", "30"}, {"(G)", "31"}, {"(X)", "32"}, {"(Z)", "33"}, {"(E)", "34"}, {"(?)", "35"}
	};

	public static void loadImages() throws IOException
	{
		for (int i = 0; i < uiIcons.length; i++)
		{
			uiIcons[i] = Image.createImage("/res/ui" + i + ".png");
			AppMidlet.m_Loader.advance();
		}
		for (int i = 0; i < signalIcons.length; i++)
		{
			signalIcons[i] = Image.createImage("/res/signal" + i + ".png");
			AppMidlet.m_Loader.advance();
		}
		for (int i = 1; i < emotionImages.length; i++)
		{
			emotionImages[i] = Image.createImage("/res/emotion" + i + ".png");
		}
		AppMidlet.m_Loader.advance();
	}
}
