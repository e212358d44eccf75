/*
 * Starts the application once. It shows the loading canvas, loads images, builds the Main, KCustom
 * and Engine objects, and then hands the display to the Engine. These objects sit in static fields
 * so the other classes reach one another through AppMidlet. Exit clears the Engine's thread, which
 * ends its loop, and then ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class AppMidlet extends MIDlet 
{
	public static Display m_Display;
	public static Engine m_Engine;
	public static Main m_Main;
	public static KCustom m_KCustom;
	public static Loader m_Loader;
	public static MIDlet midlet = null;
	private static Player player = null;

	public void startApp() 
	{
		// The phone calls startApp again when it resumes the MIDlet: the session goes on.
		if (midlet != null) return;
		try {
			// This is set before anything is built, so a later startApp returns early even if
			// construction stopped partway.
			midlet = this;
			m_Display = Display.getDisplay(this);
			m_Loader = new Loader();
			m_Display.setCurrent(m_Loader);
			Resources.loadImages();
			LoadSound();
			m_Main = new Main(this);
			m_KCustom = new KCustom(this);
			m_Engine = new Engine(this);
			// The Engine replaces the Loader only after every object above has been built.
			m_Display.setCurrent(m_Engine);
		}
		catch (Exception ex)
		{
			System.out.println("Error: "+ex);
		}
		
		
	}

	public void Exit()
	{
		destroyApp(false);
		notifyDestroyed();
	}
	public void destroyApp(boolean unconditional)
	{
		// Engine.run loops while this field is non-null, so clearing it ends the loop after its
		// current pass.
		m_Engine.thread=null;	 
        Display.getDisplay(this).setCurrent(null);		
	}
	
	public void Titre()
	{
		Display m_Display = Display.getDisplay(this);
		m_Display.vibrate(2000);
	}
	
	public void LoadSound()
	{
	}
	
	public void PlaySound()
	{
	}

	public void pauseApp(){}

	public void StopSound()
	{
		try
		{
		    player.stop();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
