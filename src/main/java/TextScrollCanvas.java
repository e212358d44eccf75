/*
 * Draws a vertically scrollable list of text runs and images on a MenuCanvas, wrapping text word
 * by word at the screen width. addText appends ContentItem entries. Each paint lays all entries
 * out again from the top, moving cursorX and cursorY and drawing only what falls on screen, so
 * cursorY ends as the content height. refresh reads that height and the flags set by handleKey and
 * cleared by handleKeyRelease to move scrollOffset in 20-pixel steps, and the scroll bar is sized
 * from the same height and offset.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

////////////////////////////////////////////////////////////
// Kaydırılabilir bir ekrandaki içerik için kullanılabilir.
////////////////////////////////////////////////////////////
public final class TextScrollCanvas extends MenuCanvas
{

	/**
	 * Holds ContentItem objects in display order. addText only adds type 0 (text), while
	 * drawContent also draws type 1 (images).
	 */
	private Vector items;

	/**
	 * Set by key presses and cleared on release, so scrolling continues for as long as the key is
	 * held.
	 */
	private boolean scrollingUp;
	private boolean scrollingDown;

	private int cursorX;
	private int cursorY;

	/**
	 * Stays zero or negative: it is the vertical shift added to every drawn y, where -40 moves
	 * content 40 px up.
	 */
	public int scrollOffset;

	/**
	 * Stays zero until the first text item is drawn, because only drawWrappedText sets it from the
	 * current font.
	 */
	private int lineHeight;

	////////////////////////////////////
	public TextScrollCanvas(String title, Main main)
	////////////////////////////////////
	{
		super.screen = this;
		super.screenType = 0;

		super.screenWidth = getWidth();
		super.screenHeight = getHeight();

		super.title = title;

		initState();
	}

	////////////////////////////////////
	private void initState()
	////////////////////////////////////
	{

		items = new Vector();

		scrollingUp = false;
		scrollingDown = false;

		cursorX = 4;
		cursorY = 4;

		scrollOffset = 0;

	}

	////////////////////////////////////
	public final void addText(String s, int color, int fontStyle, int newLine, boolean underline)
	////////////////////////////////////
	{

		ContentItem w = new ContentItem(0, s);
		w.color = color;
		w.fontStyle = fontStyle;
		w.newLine = newLine;
		w.underlined = underline;
		items.addElement(w);

		this.repaint();

	}

	////////////////////////////////////
	private static boolean isInside(int px, int py, int bx, int by, int bw, int bh)
	////////////////////////////////////
	{
		// All bounds are inclusive, so a point exactly on the right or bottom edge counts as
		// inside.
		return(px <= bx + bw && px >= bx && py <= by + bh && py >= by);
	}

	////////////////////////////////////
	private void drawWrappedText(Graphics g, String s)
	////////////////////////////////////
	{

		// Splits on single spaces only. A run that ends with a space gives no trailing empty word.
		String[] strTemp = splitText(s, " ");
		int lines = 0;

		lineHeight = super.font.getHeight() + 2;

		for(int i = 0; i < strTemp.length; i++)
		{

			int l = super.font.stringWidth(strTemp[i] + " ");

			// Moves cursorX past the word. If that passes the screen width, the word starts a new
			// line at x = 4 (cursorX - l). For example, at width 100 with 40 px words, x runs 4,
			// 44, 84, and the third word wraps to 4.
			cursorX += l;

			if (cursorX > super.screenWidth)
			{
				lines++;
				cursorX = l + 4;
			}

			// A word is drawn only if the current y or the line below it lies on screen, which
			// skips drawing for far-off text.
			if(isInside(4, cursorY + scrollOffset, 0, 0, super.screenWidth, super.screenHeight) ||
				isInside(4, cursorY + scrollOffset + lineHeight * (lines + 1), 0, 0, super.screenWidth, super.screenHeight))
				g.drawString(strTemp[i] + " ", cursorX - l, cursorY + lineHeight * lines + scrollOffset, 0);

		}

		// cursorX keeps the end of the last word, so the next item continues on the same line
		// unless its newLine is 1.
		cursorY += lineHeight * lines;

	}

	////////////////////////////////////
	private void drawScrollBar(Graphics g)
	////////////////////////////////////
	{

		int barTmpHeight = super.screenHeight - (2 * super.barHeight) - 1;

		g.setColor(0xffffff);
		g.drawLine(super.screenWidth - 1, super.barHeight + 1, super.screenWidth - 1, super.barHeight + barTmpHeight);
		g.setColor(0xe7e8ea);
		g.drawLine(super.screenWidth - 2, super.barHeight + 1, super.screenWidth - 2, super.barHeight + barTmpHeight);
		g.setColor(0xcdcbcc);
		g.drawLine(super.screenWidth - 3, super.barHeight + 1, super.screenWidth - 3, super.barHeight + barTmpHeight);
		g.setColor(0xb4b2b3);
		g.drawLine(super.screenWidth - 4, super.barHeight + 1, super.screenWidth - 4, super.barHeight + barTmpHeight);

		int barTrackHeight = barTmpHeight + 1 + super.barHeight;

		// The thumb top and length scale by the content height cursorY + 30 + barHeight. With
		// screenHeight 200, barHeight 20, cursorY 400 and scrollOffset -90, the track is 180, the
		// top is 180*90/450 = 36 and the length is 159*180/450 = 63.
		int barScrollTop = (barTrackHeight * scrollOffset * -1) / (cursorY + 30 + super.barHeight);
		int barScrollBottom = (barTmpHeight * barTrackHeight) / (cursorY + 30 + super.barHeight);

		g.setColor(0x292b2a);
		g.drawLine(super.screenWidth - 1, super.barHeight + barScrollTop + 1, super.screenWidth - 1, super.barHeight + barScrollTop + barScrollBottom);

		g.setColor(0x484a49);
		g.drawLine(super.screenWidth - 2, super.barHeight + barScrollTop + 1, super.screenWidth - 2, super.barHeight + barScrollTop + barScrollBottom);

		g.setColor(0x616161);
		g.drawLine(super.screenWidth - 3, super.barHeight + barScrollTop + 1, super.screenWidth - 3, super.barHeight + barScrollTop + barScrollBottom);

		g.setColor(0x7c7c7c);
		g.drawLine(super.screenWidth - 4, super.barHeight + barScrollTop + 1, super.screenWidth - 4, super.barHeight + barScrollTop + barScrollBottom);

	}

	////////////////////////////////////
	public final void paint(Graphics g)
	////////////////////////////////////
	{
		// Content is drawn into the off-screen buffer first, then paintScreen draws over it in the
		// same buffer, and the result is copied to the screen.
		super.prepareBuffer(g);
		drawContent(super.bufferGraphics);
		super.paintScreen(super.bufferGraphics);
		super.paintBuffer(g);
	}

	////////////////////////////////////
	private void drawContent(Graphics g)
	////////////////////////////////////
	{

		g.setColor(0xffffff);
		g.fillRect(0, 0, super.screenWidth, super.screenHeight);

		cursorX = 4;
		// Layout restarts at the top on every paint. The first line is placed using the height of
		// whatever font the last paint left in super.font.
		cursorY = (4 + (super.font.getHeight() + 8));

		for(int i = 0; i < items.size(); i++)
		{

			ContentItem it = (ContentItem)items.elementAt(i);

			if(it.type == 0)
			{

				String text = (String)it.content;
				if(text != null)
				{

					if(it.newLine == 1)
					{
						// A new line is only started when the cursor is mid-line, so a newLine
						// item after an image or at the start does not add a blank line.
						if(cursorX > 4)
						{
							cursorX = 4;
							cursorY += lineHeight;
						}
					}

					g.setColor(it.color);
					// Changes the shared super.font, which drawWrappedText measures with and which
					// later paints keep using.
					super.font = Font.getFont(Font.FACE_MONOSPACE, it.fontStyle, super.fontSize);
					g.setFont(super.font);
					drawWrappedText(g, text);

				}

			}
			else if(it.type == 1)
			{

				Image img = (Image)it.content;

				if(img != null)
				{

					int offsetY = 0;
					// An image that follows text on the same line is pushed one line down.
					if(cursorX > 4)
						offsetY = lineHeight;

					if(isInside(4, cursorY + scrollOffset + offsetY, 0, 0, super.screenWidth, super.screenHeight) ||
						isInside(4, cursorY + scrollOffset + offsetY + img.getHeight(), 0, 0, super.screenWidth, super.screenHeight))
					{
						if(it.centered)
							g.drawImage(img, super.screenWidth / 2, cursorY + scrollOffset + offsetY, Graphics.HCENTER | Graphics.TOP);
						else
							g.drawImage(img, 4, cursorY + scrollOffset + offsetY, 0);
					}

					cursorY += img.getHeight();

					cursorX = 4;
					// After an image the cursor moves down its height plus lineHeight + 4 and back
					// to x = 4.
					cursorY += (lineHeight + 4);

				}

			}

		}

		drawScrollBar(g);

	}

	////////////////////////////////////
	public final synchronized void handleKey(int key)
	////////////////////////////////////
	{
		// In portrait mode UP and DOWN scroll. Otherwise LEFT scrolls up and RIGHT scrolls down.
		switch (getGameAction(key))
		{
			case Canvas.UP:
				if(super.portrait)
					scrollingUp = true;
				break;
			case Canvas.LEFT:
				if(!super.portrait)
					scrollingUp = true;
				break;
			case Canvas.RIGHT:
				if(!super.portrait)
					scrollingDown = true;
				break;
			case Canvas.DOWN:
				if(super.portrait)
					scrollingDown = true;
				break;
		}
	}

	////////////////////////////////////
	public final synchronized void handleKeyRelease(int key)
	////////////////////////////////////
	{
		// Clears the flags set by handleKey, using the same orientation mapping.
		switch (getGameAction(key))
		{
			case Canvas.UP:
				if(super.portrait)
					scrollingUp = false;
				break;
			case Canvas.LEFT:
				if(!super.portrait)
					scrollingUp = false;
				break;
			case Canvas.RIGHT:
				if(!super.portrait)
					scrollingDown = false;
				break;
			case Canvas.DOWN:
				if(super.portrait)
					scrollingDown = false;
				break;
		}
	}

	////////////////////////////////////
	public final void refresh()
	////////////////////////////////////
	{

		// Uses cursorY from the last paint as the content height.
		int cursorOffset = super.barHeight + 30;

		if (scrollingUp)
		{

			if (scrollOffset < 0)
			{
				scrollOffset += 20;
				if(cursorY > super.screenHeight - cursorOffset)
					super.showHintBottom = true;
			}

			if (scrollOffset == 0)
			{
				super.showHintTop = false;
			}

			// serviceRepaints first finishes any pending paint, so the new offset is shown by the
			// following repaint.
			serviceRepaints();
			this.repaint();

		}
		else if (scrollingDown)
		{

			// Scrolls down until offset reaches -cursorY + screenHeight - cursorOffset. With
			// cursorY 400, screenHeight 200 and barHeight 20 the limit is -250, and a step from
			// -240 ends at -260.
			if (scrollOffset > -cursorY + super.screenHeight - cursorOffset)
			{
				scrollOffset -= 20;
				super.showHintTop = true;

				if(cursorY > super.screenHeight - cursorOffset)
					super.showHintBottom = true;

			}

			if (scrollOffset <= -cursorY + super.screenHeight - cursorOffset)
			{
				super.showHintBottom = false;
			}

			serviceRepaints();
			this.repaint();

		}

	}

	////////////////////////////////////
	private static String[] splitText(String strIsim, String strBolen)
	////////////////////////////////////
	{

        String strIsimTemp2[] = null;

        try
        {
            int start = 0, count = 0, maxPieces = 10000;
            int n = strIsim.length();
            int x = 0;
            // Room for at most 10000 pieces, filled from index 0 with no gaps, so copying by the
            // same index fits in an array of size count.
            String strIsimTemp[] = new String[maxPieces];
            while (n > 0)
            {
                // With no delimiter left, the rest is the final piece. An empty input never enters
                // the loop and gives an empty array.
                if (strIsim.indexOf(strBolen) == -1)
                {
                    strIsimTemp[x] = strIsim;
                    break;
                }
                else
                {
                    String t = strIsim.substring(start, strIsim.indexOf(strBolen));
                    // Skips exactly one character, so the delimiter is taken to be one character
                    // long. Two spaces in a row give an empty piece.
                    start = strIsim.indexOf(strBolen) + 1;
                    strIsim = strIsim.substring(start, strIsim.length());
                    start = 0;
                    n = strIsim.length();
                    if (t.equals(""))
                    {
                        strIsimTemp[x] = "";
                    }
                    else
                    {
                        strIsimTemp[x] = t;
                    }
                    x++;
                }
            }

            for (int k = 0; k < strIsimTemp.length; k++)
            {
                if (strIsimTemp[k] != null)
                {
                    count++;
                }
            }

            strIsimTemp2 = new String[count];
            for (int l = 0; l < strIsimTemp.length; l++)
            {
                if (strIsimTemp[l] != null)
                {
                    strIsimTemp2[l] = strIsimTemp[l];
                }
            }


            return strIsimTemp2;
        }
        catch(Exception e)
        {
            System.out.println("Hata: SplitText > " + e.toString());
        }

        return strIsimTemp2;

    }

}
