package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

/**
 * Stand-in for MMAPI's (JSR 135) RecordControl, which MicroEmulator lacks: only the members the
 * MIDlet calls.
 */
public interface RecordControl extends Control {
  void setRecordStream(OutputStream stream);

  void startRecord();

  void stopRecord();

  void commit() throws IOException;
}
