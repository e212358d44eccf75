package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for MMAPI's (JSR 135) VideoControl, which MicroEmulator lacks: only the members the
 * MIDlet calls.
 */
public interface VideoControl extends Control {
  int USE_DIRECT_VIDEO = 1;

  Object initDisplayMode(int mode, Object container);

  void setVisible(boolean visible);

  byte[] getSnapshot(String imageType) throws MediaException;
}
