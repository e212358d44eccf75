import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas that shows the splash logo (state 0) or the waiting animation (state 1),
 * driven by its own loop running about every 50 ms.
 */
public class Engine extends GameCanvas implements Runnable 
{
	  public AppMidlet app;
	  
		//for game loop
	  public int time, state, frameTick, frameIndex; 
	 
	  // for double buffering
	  private Image buffer;
	
  	private int WIDTH, HEIGHT;
      public Thread thread;
      
  	public Engine(AppMidlet app)
  	{
  		super(false); // not suppressed key events
  		setFullScreenMode(true);
  		this.app=app;
  		init();
  		thread=new Thread(this);
  		thread.start();
  	}
  	
  	public final void init()
  	{
  		state = 0; // initial state

  		if (Settings.getInt("REFRESH_TIME") != 0)
  			Settings.getInt("REFRESH_TIME");
  		WIDTH = getWidth();
  		HEIGHT = getHeight();
  		buffer = Image.createImage(WIDTH, HEIGHT);
  		buffer.getGraphics();

  		// Screens at least 176 wide but under 208 tall are laid out as if 208 tall. KCustom and
  		// Loader apply the same rule.
  		if (WIDTH >= 176 && HEIGHT < 208)
  		{
  			HEIGHT = 208;	
  		}
  		
  		frameTick = 0;
  		frameIndex = 0;
	
    }
  	
  	public void paint(Graphics g)
  	{
  		//erase screen
  		g.setColor(0xffffff);
  		g.fillRect(0, 0, WIDTH, HEIGHT);
  		
  		if (state == 0) // splash logo
  		{
  			Image logo = Resources.uiIcons[0];
  			int logoWidth = logo.getWidth();
  			int logoHeight = logo.getHeight();
  			g.drawImage(Resources.uiIcons[0], (WIDTH - logoWidth)/2, (HEIGHT - logoHeight)/2, 0);
  			return;
  		} 
  		else if (state == 1) // bekleme animasyonu
  		{			
  			g.drawImage(Resources.signalIcons[frameIndex], WIDTH/2, HEIGHT/2 - 10, Graphics.HCENTER | Graphics.BOTTOM);
  			g.setColor(0x2e80b4);
  			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
  			g.drawString("Bağlanılıyor...", WIDTH/2, HEIGHT/2, Graphics.HCENTER | Graphics.TOP);	
  			
  		}
  		
  	}
  	
  	public synchronized void keyPressed(int keyCode)
  	{
      
    	// On the splash screen, any key opens the login form.
    	if (state == 0)
  		{
  			AppMidlet.m_Main.showLoginForm();
  			return;
  		}

  	}
  	
  	public void run()
  	{
  		time=0;
  		
  		while (thread != null)
  		{
  			int elapsedTime;
  			int beginTime = (int)System.currentTimeMillis();
  			
  			if(state==1)
  			{
    	    // The frame advances every 4 ticks and wraps after 6, so signalIcons needs at least 6
    	    // images. At 50 ms per tick that is a new frame every 200 ms and a full cycle every
    	    // 1.2 s.
    	    frameTick++;
    	    
    	    if (frameTick == 4){
    	     frameIndex ++;
    	     if (frameIndex == 6) frameIndex = 0;
    	     frameTick = 0;    	  
    	     repaint();
    	    }
  			}
  			
  			if(AppMidlet.m_Main.alertScreen != null)
  			 AppMidlet.m_Main.alertScreen.refresh();
  			
  			
  			//idle
    	// Both timestamps are truncated to int in the same way, so their difference stays correct
    	// for short intervals. Each loop is padded to 50 ms; a slower loop adds its real duration
    	// to time instead.
    	if ((elapsedTime = (int) System.currentTimeMillis() - beginTime) < 50) // threads out for 50ms
  		{
    		try 
  			{
           	Thread.sleep(50 - elapsedTime);
  			} catch (InterruptedException e) { }
  			
  			time += 50;
  		}
  		else
  		{
  			time += elapsedTime;
  		}
  	
  		}
  	}  	
  
}
