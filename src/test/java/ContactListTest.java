/*
 * Checks KCustom's contact list against frames from the test server: the order it draws, DU status
 * changes, new-message flags, scrolling, opening a chat and holding a key in a long chat.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/** The contact list as KCustom builds it from Main.contacts. */
public class ContactListTest {
  /** The phone paints the list, as it does after each key. */
  private static void paint() {
    // serviceRepaints forces the queued paint to finish now, so the items are rebuilt before they
    // are read.
    AppMidlet.m_KCustom.repaint();
    AppMidlet.m_KCustom.serviceRepaints();
  }

  private static String listed() throws Exception {
    paint();
    // items is private, so it is read by reflection.
    Field field = KCustom.class.getDeclaredField("items");
    field.setAccessible(true);
    StringBuilder names = new StringBuilder();
    for (Object entry : (Vector<?>) field.get(AppMidlet.m_KCustom)) names.append(((FileEntry) entry).name);
    return names.toString();
  }

  @Test
  public void newMessagesFirstThenByStatusWithFiveBesideOne() throws Exception {
    Phone.contacts("A#a@x#8*B#b@x#5*C#c@x#0*D#d@x#3*E#e@x#1*F#f@x#7*G#g@x#0*H#h@x#6");
    // Expected: C and G (status 0) keep their input order, and B (5) sits right before E (1).
    assertEquals("CGBEDHAF", listed());
    Phone.send("MEf@x|merhaba|0|0|0");
    // F is the sixth entry of Main.contacts, which keep LO1's order while the drawn list is
    // sorted. The flag is set off the test thread, so it is awaited.
    Phone.await(() -> ((FileEntry) AppMidlet.m_Main.contacts.elementAt(5)).hasNewMessage);
    // A new message moves F ahead of every other entry.
    assertEquals("FCGBEDHA", listed());
  }

  @Test
  public void aScrolledListCountsNoExtraRow() throws Exception {
    int count = 12;
    StringBuilder contacts = new StringBuilder();
    // Entries take the form name#email#status, joined by '*', e.g. K0#k0@x#0*K1#k1@x#0.
    for (int i = 0; i < count; i++) contacts.append(i == 0 ? "" : "*").append("K" + i + "#k" + i + "@x#0");
    Phone.contacts(contacts.toString());
    paint();
    // as many rows as the phone's font lets fit between the two bars
    int rows = AppMidlet.m_KCustom.visibleCount;
    assertTrue("the list is longer than the screen", rows > 1 && rows < count);
    // rows presses of DOWN move the selection one past the last visible row, which scrolls the
    // list by exactly one entry.
    for (int i = 0; i < rows; i++) {
      Phone.key(Phone.DOWN);
      paint();
    }
    assertEquals(1, AppMidlet.m_KCustom.scrollOffset);
    assertEquals(rows, AppMidlet.m_KCustom.visibleCount);
    // fewer entries below the scroll than the screen holds, as when the list got shorter
    AppMidlet.m_KCustom.scrollOffset = count - (rows - 1);
    paint();
    assertEquals(rows - 1, AppMidlet.m_KCustom.visibleCount);
  }

  @Test
  public void duChangesTheContactsStatus() throws Exception {
    Phone.contacts("A#a@x#0*B#b@x#8");
    assertEquals("AB", listed());
    // b goes from 8 to 0 and a from 0 to 4. Waiting on a, the later frame, means both have been
    // handled, and B now sorts first.
    Phone.send("DUb@x|0");
    Phone.send("DUa@x|4");
    Phone.await(() -> ((FileEntry) AppMidlet.m_Main.contacts.elementAt(0)).status == 4);
    assertEquals("BA", listed());
  }

  @Test
  public void upDownAndFireOpenTheSelectedChatWhichShowsNewMessages() throws Exception {
    Phone.contacts("A#a@x#0*B#b@x#0*C#c@x#0");
    Phone.key(Phone.DOWN);
    Phone.key(Phone.DOWN);
    Phone.key(Phone.UP);
    Phone.key(Phone.FIRE);
    Phone.await(() -> "B".equals(Phone.title()));
    // "Mesaj Yok" fills a chat that has no messages yet.
    assertEquals("Mesaj Yok", Phone.text());
    Phone.send("MEb@x|selam|1|0|255");
    Phone.await(() -> Phone.text().endsWith("selam"));
  }

  @Test
  public void holdingDownScrollsALongChat() throws Exception {
    Phone.contacts("A#a@x#0");
    Phone.key(Phone.FIRE);
    for (int i = 0; i < 30; i++) Phone.send("MEa@x|mesaj " + i + "|0|0|0");
    Phone.await(() -> Phone.text().contains("mesaj 29"));
    TextScrollCanvas chat = (TextScrollCanvas) Phone.current();
    chat.serviceRepaints();
    Phone.key(Phone.DOWN);
    // Only one keyPressed is given, so reaching -60 shows the chat keeps scrolling while the key
    // is held.
    Phone.await(() -> chat.scrollOffset <= -60);
    Phone.display().keyReleased(Phone.DOWN);
    // The two samples, 200 ms apart, must match once the key is released.
    Thread.sleep(200);
    int stopped = chat.scrollOffset;
    Thread.sleep(200);
    assertEquals(stopped, chat.scrollOffset);
  }
}
