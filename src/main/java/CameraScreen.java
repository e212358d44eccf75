/*
 * Runs the picture-sending screen. startCamera opens a capture player, draws its viewfinder
 * straight onto this canvas and adds Çek and Geri. commandAction then either takes a snapshot,
 * sends it as an SI frame through mainApp.connection and closes the player, or only closes the
 * player; both paths return to the chat. Any exception from the camera or the send replaces the
 * screen with a HATA form whose Geri reaches the same commandAction.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Shows the camera's viewfinder, takes a picture and sends it Base64-encoded over the chat
 * connection.
 */
public final class CameraScreen extends GameCanvas implements CommandListener
{

	/**
	 * commandAction tells the two commands apart by reference, so their shared BACK type and
	 * priority only affect where the phone places them.
	 */
	private Command cmdShoot = new Command("Çek", Command.BACK, 0);
	private Command cmdBack = new Command("Geri", Command.BACK, 0);

	public Player player;

	public VideoControl videoControl = null;

	public AppMidlet midlet;
	public Main mainApp;

	////////////////////////////////////////////////////////////
	public CameraScreen(AppMidlet midlet, Main mainApp)
	////////////////////////////////////////////////////////////
	{
		super (false);
		this.midlet = midlet;
		this.mainApp = mainApp;
	}

	////////////////////////////////////////////////////////////
	public final void startCamera()
	////////////////////////////////////////////////////////////
	{

		setTitle("Resim Gönder");
		// Not the chat's 3, so a message that comes in does not replace this screen.
		mainApp.screenState = 6;

		try
		{
			// On a phone without video capture this throws, and the catch shows HATA before any
			// command is added to this canvas.
			player = Manager.createPlayer("capture://video");
			player.realize();

			// getControl is called only after realize, which is when a player's controls become
			// available.
			videoControl = (VideoControl)player.getControl("VideoControl");
			videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
			videoControl.setVisible(true);

			player.start();
		}
		catch (Exception ex)
		{
			showError(ex.toString());
			return;
		}

		addCommand(cmdShoot);
		addCommand(cmdBack);

		this.setCommandListener(this);

		AppMidlet.m_Display.setCurrent(this);
	}

	////////////////////////////////////////////////////////////
	private void showError(String msg)
	////////////////////////////////////////////////////////////
	{
		Form f = new Form("HATA");
		f.append("Resim çekme özelliği telefonunuz tarafından desteklenmiyor. (" + msg + ")");
		f.addCommand(cmdBack);
		f.setCommandListener(this);
		AppMidlet.m_Display.setCurrent(f);
	}

	////////////////////////////////////////////////////////////
	public final void commandAction(Command c, Displayable dis)
	////////////////////////////////////////////////////////////
	{

		if (c == cmdShoot)
		{
			try
			{
				// null asks for the default snapshot encoding, which is PNG in JSR-135.
				byte[] bytes = videoControl.getSnapshot(null);
				// Message format: "SI", the contact's e-mail, "|", then the Base64 image bytes.
				mainApp.connection.sendMessage("SI" + mainApp.contactEmail + "|" + Base64Encoder.encode(bytes));
				player.close();
			}
			catch (Exception ex)
			{
				showError(ex.toString());
				return;
			}

			mainApp.showChat();
		}
		else if (c == cmdBack)
		{
			// player can be null here, because createPlayer may have thrown before assigning it,
			// and Geri then comes from the HATA form.
			if (player != null) player.close();
			mainApp.showChat();
		}
	}

}
