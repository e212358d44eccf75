import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** In a JVM of its own (surefire forks one for each test class): it ends the MIDlet. */
public class ExitTest {
  @Test
  public void aFatalReplyShowsItsTextAndCikisEndsTheMidlet() throws Exception {
    Phone.login("ben@example.com", "parola");
    Phone.send("LO5|Sunucu bakımda.");
    Phone.await(() -> "HATA".equals(Phone.title()));
    assertEquals("Sunucu bakımda.", Phone.text());
    Phone.key(Phone.RIGHT_SOFT);
    Phone.await(() -> MIDletBridge.getCurrentMIDlet() != AppMidlet.midlet);
  }
}
