/*
 * Drives a logged-in session with one contact, Ali, through Phone. Keys and commands move between
 * the contact list, the chat, the message box, the emoticon picker and the status form. Each test
 * checks the frame the MIDlet writes to the test server or the screen it ends on.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Writing messages, emoticons and changing one's own status. */
public class ChatTest {
  private static TextBox messageBox() throws Exception {
    // The screen change happens on the phone's event thread, so the box is awaited rather than
    // read at once.
    Phone.await(() -> Phone.current() instanceof TextBox);
    return (TextBox) Phone.current();
  }

  @Test
  public void mesajYazFromTheChatSendsAndShowsTheChat() throws Exception {
    Phone.contacts("Ali#ali@example.com#0");
    Phone.key(Phone.FIRE);
    Phone.await(() -> "Ali".equals(Phone.title()));
    Phone.key(Phone.RIGHT_SOFT);
    messageBox().setString("Merhaba");
    Phone.command("Gönder");
    // The frame is ME, the recipient's e-mail, the text, then three numeric fields, all 0 here.
    assertEquals("MEali@example.com|Merhaba|0|0|0", Phone.receive());
    Phone.await(() -> Phone.text().endsWith(" > Merhaba"));
  }

  @Test
  public void mesajYazFromTheListSendsNoEmptyTextAndShowsTheList() throws Exception {
    Phone.contacts("Ali#ali@example.com#0");
    Phone.key(Phone.LEFT_SOFT);
    Phone.key(Phone.FIRE);
    messageBox();
    // Gönder on the empty box must write nothing, so the single receive below proves that only the
    // Selam frame went out.
    Phone.command("Gönder");
    messageBox().setString("Selam");
    Phone.command("Gönder");
    assertEquals("MEali@example.com|Selam|0|0|0", Phone.receive());
    Phone.await(() -> Phone.current() == AppMidlet.m_KCustom);
  }

  @Test
  public void fireInThePickerAddsTheChosenCellsCode() throws Exception {
    Phone.contacts("Ali#ali@example.com#0");
    Phone.key(Phone.LEFT_SOFT);
    Phone.key(Phone.FIRE);
    messageBox().setString("Selam");
    Phone.command("İfade Ekle");
    Phone.await(() -> Phone.current() instanceof EmoticonPicker);
    // From cell 0, DOWN and RIGHT reach row 1, column 1 of the 6x6 grid: 6 + 1 = 7, the cell
    // mapped to ":|". The code is inserted with a space on each side.
    Phone.key(Phone.DOWN);
    Phone.key(Phone.RIGHT);
    Phone.key(Phone.FIRE);
    assertEquals("Selam :| ", messageBox().getString());
  }

  @Test
  public void durumDegistirSendsDuOnTamamOnly() throws Exception {
    Phone.contacts("Ali#ali@example.com#0");
    // Geri goes first and must send nothing, so the one DU3 read after the loop can only come from
    // Tamam.
    for (String command : new String[] {"Geri", "Tamam"}) {
      Phone.key(Phone.LEFT_SOFT);
      Phone.key(Phone.DOWN);
      Phone.key(Phone.FIRE);
      Phone.await(() -> Phone.current() instanceof Form);
      ((ChoiceGroup) ((Form) Phone.current()).get(0)).setSelectedIndex(3, true);
      Phone.command(command);
      Phone.await(() -> Phone.current() == AppMidlet.m_KCustom);
    }
    assertEquals("DU3", Phone.receive());
  }
}
