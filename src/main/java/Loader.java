/*
 * Draws a black loading screen with a centred logo and a progress bar. Each advance call adds one
 * of 21 steps and repaints.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class Loader extends GameCanvas 
{
	private Image logo;
	private int progress, maxProgress, width, height;
	
	public Loader()
	{
		super(false);  // not suppressed key events
		setFullScreenMode(true);	
		
		//some resources
		try 
		{
			logo = Image.createImage("/res/logo.png");
		} catch (IOException e) 
		{
			System.out.println("(Loader): " + e);
		}		
		
		reset();
	}
	
	public final void reset()
	{
		progress = 0;
		// Each advance call adds one of these 21 steps.
		maxProgress = 21;
		width = getWidth();
		height = getHeight();
		
		if (width >= 176 && height < 208)
		{
			height = 208;	
		}
	}
	
	public final void advance()
	{
		progress ++;
		repaint();
	}
	
	public void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		
		//draw logo
		g.drawImage(logo, width/2, height/2 - 13, Graphics.HCENTER | Graphics.TOP);
		
		//draw loading 
		g.setColor(0xffffff);
		// The bar sits at a fixed y of 180 whatever the screen height; its fill is two lines
		// inside this 80x5 frame.
		g.drawRect((width - 80)/2, 180, 80, 5);
		
		g.setColor(0xFB6A12);
		// Multiplying before dividing keeps the integer result exact enough: progress 7 gives
		// 76*7/21 = 25 pixels, and 21 gives the full 76.
		int len = 76*progress/maxProgress;
		
		g.drawLine((width - 80)/2 + 2, 182, (width - 80)/2 + 2 + len, 182);
		g.drawLine((width - 80)/2 + 2, 183, (width - 80)/2 + 2 + len, 183);
	}
	
}
