package javax.wireless.messaging;

/**
 * Stand-in for the phone's WMA (JSR 120) API, which MicroEmulator lacks: only the members the
 * MIDlet calls.
 */
public interface Message {
  void setAddress(String address);
}
