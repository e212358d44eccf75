import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class LoginTest {
  @Test
  public void aKeyOnTheSplashOpensTheLoginForm() throws Exception {
    Phone.splash();
    Phone.key(Phone.FIRE);
    Phone.await(() -> Phone.current() instanceof Form);
    assertEquals("Mobil MSN", Phone.current().getTitle());
  }

  @Test
  public void anEmptyEmailGivesTheAlertAndSendsNothing() throws Exception {
    ((TextField) Phone.loginForm().get(0)).setString("");
    Phone.command("Bağlan");
    Phone.await(() -> Phone.current() instanceof Alert);
    assertEquals("Lütfen e-posta adresinizi giriniz !", ((Alert) Phone.current()).getString());
    assertEquals(null, AppMidlet.m_Main.connection);
  }

  @Test
  public void aGoodLoginSendsLoAndShowsTheContacts() throws Exception {
    String frame = Phone.login("ben@example.com", "parola");
    assertTrue(frame, frame.startsWith("LOben@example.com|parola|0|1.3.0 "));
    assertTrue(frame, frame.endsWith("|1.3"));
    Phone.send("LO1|Ali#ali@example.com#0*Ayşe#ayse@example.com#7");
    Phone.await(() -> Phone.current() == AppMidlet.m_KCustom);
    // the list is drawn from Main.history, as LO1 listed it
    assertEquals(2, AppMidlet.m_Main.history.size());
    assertEquals("ayse@example.com", ((FileEntry) AppMidlet.m_Main.history.elementAt(1)).path);
  }
}
