/*
 * Records a short AMR voice clip from the microphone into memory, lets the user play it back, and
 * sends it Base64-encoded as a chat message. showRecordScreen opens the screen with Başlat and
 * Geri. Başlat starts a capture player whose RecordControl writes into recordBuffer, while a timer
 * counts seconds. Durdur, or the timer reaching maxSeconds, calls stopRecording, which commits the
 * clip, copies it into recordedData and offers Gönder, Dinle and Geri. Gönder encodes and sends
 * those bytes and then returns to the chat.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;

public final class RecordCanvas extends GameCanvas implements CommandListener
{

	private Command cmdStart = new Command("Başlat", Command.BACK, 0);
	private Command cmdSend = new Command("Gönder", Command.BACK, 0);
	private Command cmdListen = new Command("Dinle", Command.BACK, 0);
	private Command cmdBack = new Command("Geri", Command.BACK, 0);
	private Command cmdStop = new Command("Durdur", Command.BACK, 0);

	/**
	 * Stays null until stopRecording copies the committed clip. Gönder does nothing while it is
	 * null, and Dinle plays from it.
	 */
	private byte[] recordedData;

	/**
	 * Holds the capture player while recording, and the playback player after Dinle replaces it.
	 */
	public Player player;

	private Timer timer;

	public RecordControl recordControl = null;
	public ByteArrayOutputStream recordBuffer = null;

	/**
	 * While true, commandAction ignores every command. It is cleared at the end of a successful
	 * start or by showError.
	 */
	private boolean busy;

	public String statusText;
	public int maxSeconds;
	/**
	 * The progress bar width is drawn as elapsedSeconds / maxSeconds. Both are reset each time
	 * showRecordScreen runs.
	 */
	public int elapsedSeconds;

	/**
	 * When true, paint shows only statusText and no progress bar.
	 */
	public boolean showingMessage;

	public AppMidlet midlet;
	public Main mainApp;

	////////////////////////////////////////////////////////////
	public RecordCanvas(AppMidlet midlet, Main mainApp)
	////////////////////////////////////////////////////////////
	{
		// With false, key events are still delivered to this canvas in the usual way.
		super (false);
		this.midlet = midlet;
		this.mainApp = mainApp;
		busy = false;
	}

	////////////////////////////////////////////////////////////
	public final void showRecordScreen()
	////////////////////////////////////////////////////////////
	{

		setTitle("Ses Kayıt");
		// Not the chat's 3, so a message that comes in does not replace this screen.
		mainApp.screenState = 6;

		// All five commands are removed before the wanted ones are added, so no command shows
		// twice whatever state the screen was left in.
		removeCommand(cmdStart);
		removeCommand(cmdSend);
		removeCommand(cmdListen);
		removeCommand(cmdBack);
		removeCommand(cmdStop);

		addCommand(cmdStart);
		addCommand(cmdBack);

		this.setCommandListener(this);

		AppMidlet.m_Display.setCurrent(this);

		maxSeconds = 10;
		elapsedSeconds = 0;
		statusText = "Bekliyor...";
		showingMessage = false;

		this.repaint();
	}

	////////////////////////////////////////////////////////////
	public final void paint(Graphics g)
	////////////////////////////////////////////////////////////
	{

		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());

		if (showingMessage)
		{
			g.setColor(0x0000ff);
			g.drawString(statusText, getWidth()/2, getHeight()/2, Graphics.TOP | Graphics.HCENTER);
		}
		else
		{

			g.setColor(0xff0000);
			// The red bar spans the width minus 20 px on each side, and the green part covers the
			// recorded share. For example, on a 176 px screen the bar is 136 px, and 4 of 10
			// seconds gives 136*4/10 = 54 px.
			g.fillRect(20, (getHeight() - 20) / 2, getWidth() - 40, 20);

			if(elapsedSeconds > 0)
			{
				g.setColor(0x00ff00);
				g.fillRect(20, (getHeight() - 20) / 2, (getWidth() - 40) * elapsedSeconds / maxSeconds, 20);
			}

			g.setColor(0x000000);
			g.drawRect(20, (getHeight() - 20) / 2, getWidth() - 40, 20);

			g.setColor(0x0000ff);
			g.drawString(statusText, getWidth()/2, getHeight()/2 + 20, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(Resources.uiIcons[12], 20, (getHeight() / 2) - 20 + 5, Graphics.LEFT | Graphics.BOTTOM);

			g.setColor(0x000000);
			// Shows the seconds left: maxSeconds minus elapsedSeconds.
			g.drawString("" + (maxSeconds - elapsedSeconds) + " sn", getWidth() - 20, (getHeight() / 2) - 20 + 5, Graphics.RIGHT | Graphics.BOTTOM);
		}

	}

	////////////////////////////////////////////////////////////
	private void sendRecording()
	////////////////////////////////////////////////////////////
	{

		statusText = "Gönderiliyor...";
		showingMessage = true;

		// Draws and flushes directly rather than through repaint, so "Gönderiliyor..." appears
		// before the encoding and sending run in this same call.
		paint(getGraphics());
		flushGraphics();

		String b64 = Base64Encoder.encode(recordedData);
		// Message format: "SV", the contact's e-mail, "|", then the Base64 AMR bytes.
		mainApp.connection.sendMessage("SV" + mainApp.contactEmail + "|" + b64);

		removeCommand(cmdStart);
		removeCommand(cmdSend);
		removeCommand(cmdListen);
		removeCommand(cmdBack);
		removeCommand(cmdStop);

		mainApp.showChat();
	}

	////////////////////////////////////////////////////////////
	private void showError(String msg)
	////////////////////////////////////////////////////////////
	{
		busy = false;
		if (player != null) player.close();

		Form f = new Form("HATA");
		f.append("Ses kaydetme özelliği telefonunuz tarafından desteklenmiyor. (" + msg + ")");
		f.addCommand(cmdBack);
		f.setCommandListener(this);
		AppMidlet.m_Display.setCurrent(f);
	}

	////////////////////////////////////////////////////////////
	public final void commandAction(Command c, Displayable dis)
	////////////////////////////////////////////////////////////
	{

		// Guards against a second Başlat while a player is still being built.
		if(busy) return;

		if(c == cmdStart)
		{

			busy = true;

			try
			{
				// Realizing the player comes before getControl, because its controls are only
				// looked up after that.
				player = Manager.createPlayer("capture://audio?encoding=amr");
				player.realize();

				recordControl = (RecordControl)player.getControl("RecordControl");

				recordBuffer = new ByteArrayOutputStream();
				// The output stream is set before startRecord, and captured bytes flow once the
				// player is started.
				recordControl.setRecordStream(recordBuffer);
				recordControl.startRecord();

				player.start();

				// Counts the seconds recorded, and stops as Durdur does at maxSeconds.
				timer = new Timer();
				// This runs on the timer's own thread: the first tick comes after one second, then
				// one tick each second.
				timer.schedule(new TimerTask()
				{
					public void run()
					{
						elapsedSeconds++;
						repaint();
						// Reaching maxSeconds stops the recording exactly as Durdur does. With
						// maxSeconds 10, the tenth tick stops it.
						if (elapsedSeconds == maxSeconds) stopRecording();
					}
				}, 1000, 1000);

				statusText = "Kaydediyor...";
				this.repaint();

				removeCommand(cmdStart);
				removeCommand(cmdSend);
				removeCommand(cmdListen);
				removeCommand(cmdBack);
				removeCommand(cmdStop);

				// While recording, only Durdur is offered, so Geri cannot close the player
				// mid-capture.
				addCommand(cmdStop);

			}
			catch (IOException io)
			{
				showError(io.toString());
				return;
			}
			catch (Exception me)
			{
				showError(me.toString());
				return;
			}

			// On failure the return above skips this line, and showError clears busy instead.
			busy = false;

		}
		else if (c == cmdBack)
		{
			// Leaves without sending. A finished clip stays in recordedData but is not used.
			if (player != null) player.close();
			mainApp.showChat();
		}
		else if (c == cmdSend)
		{
			if (recordedData != null)
			{
	                // player may already be closed here, which close allows; a failure is only
	                // logged, so the send still goes ahead.
	                try
              		{
        	              player.close();
	                }
       		         catch (Exception ex)
	                {
        	              ex.printStackTrace();
	                }
				sendRecording();
			}
		}
		else if (c == cmdStop)
		{
			stopRecording();
		}
		else if (c == cmdListen)
		{
			try
			{
				// Plays the recorded bytes from memory as AMR, once, in place of the last player.
				player.close();
				// Plays the clip from memory, so nothing is written to storage.
				player = Manager.createPlayer(new ByteArrayInputStream(recordedData), "audio/amr");
				player.prefetch();
				player.setLoopCount(1);
				player.start();
			}
			catch (Exception xx)
			{
				showError(xx.toString());
			}
		}
	}

	////////////////////////////////////////////////////////////
	private void stopRecording()
	////////////////////////////////////////////////////////////
	{

		// Stops further ticks. This is also reached from inside the timer task itself.
		timer.cancel();
		statusText = "Hazır...";
		this.repaint();

		try
		{
			// commit finishes writing into recordBuffer, so the bytes are read only after it
			// succeeds.
			recordControl.stopRecord();
			recordControl.commit();
		}
		catch (Exception ex)
		{
			showError(ex.toString());
			return;
		}

		removeCommand(cmdStart);
		removeCommand(cmdSend);
		removeCommand(cmdListen);
		removeCommand(cmdBack);
		removeCommand(cmdStop);

		addCommand(cmdSend);
		addCommand(cmdListen);
		addCommand(cmdBack);

		// Taken after commit, so the copy holds the whole clip.
		recordedData = recordBuffer.toByteArray();

		player.close();
	}

}
