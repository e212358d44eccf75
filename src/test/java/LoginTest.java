/*
 * Walks the login form through Phone's test server: the splash key, the empty-e-mail alert, the LO
 * frame, the replies LO0 to LO3, remember-me, a pause and resume, and a refused connection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class LoginTest {
  @Test
  public void aKeyOnTheSplashOpensTheLoginForm() throws Exception {
    // Phone.splash resets Main and shows the splash as after a start.
    Phone.splash();
    Phone.key(Phone.FIRE);
    Phone.await(() -> Phone.current() instanceof Form);
    // The login form carries the program's name as its title.
    assertEquals("Mobil MSN", Phone.current().getTitle());
  }

  @Test
  public void anEmptyEmailGivesTheAlertAndSendsNothing() throws Exception {
    ((TextField) Phone.loginForm().get(0)).setString("");
    Phone.command("Bağlan");
    Phone.await(() -> Phone.current() instanceof Alert);
    assertEquals("Lütfen e-posta adresinizi giriniz !", ((Alert) Phone.current()).getString());
    // connection stays null because nothing is opened when the e-mail is empty.
    assertEquals(null, AppMidlet.m_Main.connection);
  }

  @Test
  public void aGoodLoginSendsLoAndShowsTheContacts() throws Exception {
    String frame = Phone.login("ben@example.com", "parola");
    // Only the start and end of the frame are checked: e-mail, password and status 0 open it, and
    // the part between the version fields is not fixed.
    assertTrue(frame, frame.startsWith("LOben@example.com|parola|0|1.3.0 "));
    assertTrue(frame, frame.endsWith("|1.3"));
    // LO1 lists contacts as name#email#status, joined by '*'.
    Phone.send("LO1|Ali#ali@example.com#0*Ayşe#ayse@example.com#7");
    Phone.await(() -> Phone.current() == AppMidlet.m_KCustom);
    // the list is drawn from Main.contacts, as LO1 listed it
    assertEquals(2, AppMidlet.m_Main.contacts.size());
    assertEquals("ayse@example.com", ((FileEntry) AppMidlet.m_Main.contacts.elementAt(1)).email);
    // a call pauses the MIDlet; the resume goes on with the same list
    KCustom list = AppMidlet.m_KCustom;
    // pauseApp and startApp are called directly, as a call does. The same KCustom must come back
    // and the contacts must not be reloaded.
    MIDletBridge.getMIDletAccess(AppMidlet.midlet).pauseApp();
    MIDletBridge.getMIDletAccess(AppMidlet.midlet).startApp();
    // The sleep gives startApp time to set its screen before the check.
    Thread.sleep(200);
    assertEquals(list, Phone.current());
    assertEquals(2, AppMidlet.m_Main.contacts.size());
  }

  @Test
  public void rememberMeKeepsTheLoginOnlyWhileTicked() throws Exception {
    // Form items: 0 e-mail, 1 password, 2 the status choice, 3 the remember-me box.
    Form form = Phone.fill("ben@example.com", "parola");
    ((ChoiceGroup) form.get(2)).setSelectedIndex(3, true);
    ((ChoiceGroup) form.get(3)).setSelectedIndex(0, true);
    // Connecting stores the ticked login. The LO frame is left unanswered, and loginForm then
    // starts a new session from the splash.
    Phone.connect();
    form = Phone.loginForm();
    assertEquals("ben@example.com", ((TextField) form.get(0)).getString());
    assertEquals("parola", ((TextField) form.get(1)).getString());
    assertEquals(3, ((ChoiceGroup) form.get(2)).getSelectedIndex());
    assertTrue(((ChoiceGroup) form.get(3)).isSelected(0));

    ((ChoiceGroup) form.get(3)).setSelectedIndex(0, false);
    Phone.connect();
    form = Phone.loginForm();
    assertEquals("", ((TextField) form.get(0)).getString());
    assertEquals("", ((TextField) form.get(1)).getString());
    assertFalse(((ChoiceGroup) form.get(3)).isSelected(0));
  }

  @Test
  public void anErrorReplyShowsHataAndGeriGoesBackToTheLoginForm() throws Exception {
    // Each reply code is paired with the start of the text HATA must show.
    String[][] replies = {{"LO0", "Bir hata ile karşılaşıldı."}, {"LO2", "Email adresiniz veya şifreniz hatalı."}};
    for (String[] reply : replies) {
      Phone.login("ben@example.com", "yanlis");
      Phone.send(reply[0]);
      Phone.await(() -> "HATA".equals(Phone.title()));
      assertTrue(Phone.text(), Phone.text().startsWith(reply[1]));
      // the left soft key has no entry here: HATA stays
      Phone.key(Phone.LEFT_SOFT);
      assertEquals("HATA", Phone.title());
      Phone.key(Phone.RIGHT_SOFT);
      Phone.await(() -> Phone.current() instanceof Form);
    }
  }

  /**
   * LO3 carries the same contact list as LO1 but shows UYARI first; Devam, on RIGHT_SOFT, then
   * opens the list.
   */
  @Test
  public void aNewerVersionWarnsThenDevamShowsTheContacts() throws Exception {
    Phone.login("ben@example.com", "parola");
    Phone.send("LO3|Ali#ali@example.com#0");
    Phone.await(() -> "UYARI".equals(Phone.title()));
    assertTrue(Phone.text(), Phone.text().contains("güncel versiyonunu"));
    Phone.key(Phone.RIGHT_SOFT);
    Phone.await(() -> Phone.current() == AppMidlet.m_KCustom);
    assertEquals(1, AppMidlet.m_Main.contacts.size());
  }

  @Test
  public void noServerShowsTheConnectionError() throws Exception {
    Phone.fill("ben@example.com", "parola");
    int port = Phone.server.getLocalPort();
    // With the server closed, Bağlan cannot connect and must show the connection error.
    Phone.server.close();
    try {
      Phone.command("Bağlan");
      Phone.await(() -> "HATA".equals(Phone.title()));
      assertEquals("Bağlantı sorunu oluştu. GPRS bağlantınızı kontrol ediniz.", Phone.text());
    }
    finally {
      // The port is reused because the JAD was rewritten with it when Phone started. The 5 s
      // timeout is restored to match Phone.start.
      Phone.server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
      Phone.server.setSoTimeout(5000);
    }
  }
}
