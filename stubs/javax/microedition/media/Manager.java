package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

/**
 * Stand-in for the phone's media Manager, ahead of MicroEmulator's on the classpath: MicroEmulator
 * has no capture devices and no AMR. "capture://audio..." is a microphone that records silent AMR,
 * "capture://video" a camera whose snapshot is a PNG showing the time of the shot, and an
 * "audio/amr" stream goes to a speaker that prints the clip's length where a phone would play it.
 * Only the members the MIDlet calls.
 */
public final class Manager {
  /** Bytes of an AMR-NB frame, header byte included, by its frame type. */
  private static final int[] AMR_FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
  /** A "no data" frame (type 15): 20 ms of silence. */
  private static final int SILENT_FRAME = 0x7C;

  public static Player createPlayer(String locator) throws IOException, MediaException {
    if (locator.startsWith("capture://audio")) return new Microphone();
    if (locator.startsWith("capture://video")) return new Camera();
    throw new MediaException("no such device: " + locator);
  }

  public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
    if (!type.equals("audio/amr")) throw new MediaException("unsupported type: " + type);
    ByteArrayOutputStream clip = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    for (int n; (n = stream.read(buffer)) > 0;) clip.write(buffer, 0, n);
    return new Speaker(clip.toByteArray());
  }

  private abstract static class Device extends BasicPlayer {
    public void close() {
      setState(CLOSED);
    }

    public String getContentType() {
      return null;
    }

    public Control[] getControls() {
      return new Control[0];
    }

    public Control getControl(String type) {
      return this instanceof Control ? (Control) this : null;
    }
  }

  private static final class Microphone extends Device implements RecordControl {
    private OutputStream stream;
    private long started, stopped;

    public String getContentType() {
      return "audio/amr";
    }

    public void setRecordStream(OutputStream stream) {
      this.stream = stream;
    }

    public void startRecord() {
      started = System.currentTimeMillis();
      stopped = 0;
    }

    public void stopRecord() {
      if (stopped == 0) stopped = System.currentTimeMillis();
    }

    /** Writes the recording: the AMR header and a silent frame for each 20 ms recorded. */
    public void commit() throws IOException {
      stopRecord();
      stream.write("#!AMR\n".getBytes("US-ASCII"));
      for (long frame = (stopped - started) / 20; frame > 0; frame--) stream.write(SILENT_FRAME);
      stream.flush();
    }
  }

  private static final class Camera extends Device implements VideoControl {
    public String getContentType() {
      return "image/png";
    }

    public Object initDisplayMode(int mode, Object container) {
      return null;
    }

    public void setVisible(boolean visible) {
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
      BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(new Color(0x2e80b4));
      g.fillRect(0, 0, 160, 120);
      g.setColor(Color.WHITE);
      g.drawString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 10, 64);
      g.dispose();
      try {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
      }
      catch (IOException e) {
        throw new MediaException(e.toString());
      }
    }
  }

  private static final class Speaker extends Device {
    private final byte[] clip;

    Speaker(byte[] clip) {
      this.clip = clip;
    }

    public String getContentType() {
      return "audio/amr";
    }

    public void start() throws MediaException {
      int frames = 0;
      for (int i = 6; i < clip.length; i += AMR_FRAME_SIZES[(clip[i] >> 3) & 15]) frames++;
      System.out.println("Speaker: AMR clip of " + clip.length + " bytes, " + frames * 20 + " ms");
      super.start();
    }
  }
}
