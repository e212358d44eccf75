/*
 * Sends a voice clip and a picture from the chat with Ali, decodes what the test server receives,
 * and walks the membership reply from LO4 to the login form.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Base64;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Voice and image sends from a chat, and membership by SMS, on the stand-in devices. */
public class DevicesTest {
  /** Opens the chat with Ali and picks the chat menu's entry at this many steps below Geri. */
  private static void chatMenu(int down) throws Exception {
    Phone.contacts("Ali#ali@example.com#0");
    Phone.key(Phone.FIRE);
    Phone.await(() -> Phone.current() instanceof TextScrollCanvas);
    Phone.key(Phone.LEFT_SOFT);
    for (int i = 0; i < down; i++) Phone.key(Phone.DOWN);
    Phone.key(Phone.FIRE);
  }

  private static byte[] sent(String header) throws Exception {
    String frame = Phone.receive();
    assertTrue(frame, frame.startsWith(header + "ali@example.com|"));
    // The frame is read first, then the chat must be back before the payload is decoded.
    Phone.await(() -> "Ali".equals(Phone.title()));
    // The payload is everything after the first '|'. The MIME decoder skips the line breaks the
    // encoder inserts.
    return Base64.getMimeDecoder().decode(frame.substring(frame.indexOf('|') + 1));
  }

  @Test
  public void aVoiceClipIsRecordedPlayedAndSent() throws Exception {
    // Two steps below Geri is the voice entry; chatMenu(1) below opens the camera.
    chatMenu(2);
    Phone.await(() -> Phone.current() == AppMidlet.m_Main.soundSender);
    Phone.command("Başlat");
    long started = System.currentTimeMillis();
    // a message that comes in waits in the chat and leaves the recording on screen
    Phone.send("MEali@example.com|selam|0|0|0");
    Phone.await(() -> AppMidlet.m_Main.soundSender.elapsedSeconds == 2);
    Phone.command("Durdur");
    long recorded = System.currentTimeMillis() - started;
    Phone.command("Dinle");
    Phone.command("Gönder");
    byte[] clip = sent("SV");
    // Every clip starts with the 6-byte AMR file header "#!AMR\n".
    assertArrayEquals("#!AMR\n".getBytes("US-ASCII"), Arrays.copyOf(clip, 6));
    // The expected size assumes one byte per 20 ms after the header, within 5 bytes; 2000 ms, for
    // example, gives 100 bytes.
    assertEquals(recorded / 20, clip.length - 6, 5);
  }

  @Test
  public void aRecordingStopsByItselfAtMaxSeconds() throws Exception {
    chatMenu(2);
    Phone.await(() -> Phone.current() == AppMidlet.m_Main.soundSender);
    Phone.command("Başlat");
    // maxSeconds is lowered after Başlat, so the running recording must stop on its own after 1
    // second and show Hazır....
    AppMidlet.m_Main.soundSender.maxSeconds = 1;
    Phone.await(() -> "Hazır...".equals(AppMidlet.m_Main.soundSender.statusText));
    Phone.command("Gönder");
    // One second at 50 bytes a second, plus the header, within 3 bytes.
    assertEquals(6 + 50, sent("SV").length, 3);
  }

  @Test
  public void aPictureIsTakenAndSent() throws Exception {
    chatMenu(1);
    Phone.await(() -> Phone.current() == AppMidlet.m_Main.imageSender);
    Phone.command("Çek");
    byte[] png = sent("SI");
    // A PNG starts with 0x89 and "PNG".
    assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
  }

  @Test
  public void membershipSendsTheSmsThenStAndShowsTheLoginForm() throws Exception {
    Phone.login("yeni@example.com", "parola");
    // LO4 carries a number, a text and a message, and shows the ÜYELİK screen. RIGHT_SOFT accepts
    // it, and ST with the e-mail follows.
    Phone.send("LO4|4444|UYE yeni@example.com|Üye olmak için SMS gönderilecek.");
    Phone.await(() -> "ÜYELİK".equals(Phone.title()));
    Phone.key(Phone.RIGHT_SOFT);
    assertEquals("STyeni@example.com", Phone.receive());
    Phone.await(() -> Phone.current() instanceof Form);
  }
}
