import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * AppMidlet started once in MicroEmulator's Headless, in this JVM, with a ServerSocket on 127.0.0.1
 * playing the chat server; keys and commands reach the current screen as the phone gives them.
 */
public final class Phone {
  static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
  static ServerSocket server;
  static Socket socket;
  static DataInputStream in;
  static DataOutputStream out;

  static synchronized void start() throws Exception {
    if (server != null) return;
    server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    server.setSoTimeout(5000);
    String jad = new String(Files.readAllBytes(Paths.get("MobilMSN.jad")), "UTF-8");
    File file = File.createTempFile("MobilMSN", ".jad");
    file.deleteOnExit();
    FileOutputStream os = new FileOutputStream(file);
    os.write(jad.replace("127.0.0.1:8770", "127.0.0.1:" + server.getLocalPort()).getBytes("UTF-8"));
    os.close();
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--propertiesjad", file.getPath(), "AppMidlet"});
    await(() -> current() instanceof Engine);
  }

  /** A new session: the splash shows, as after the start. */
  static void splash() throws Exception {
    start();
    if (socket != null) socket.close();
    socket = null;
    AppMidlet.m_Main.reset();
    AppMidlet.m_Main.connection = null;
    AppMidlet.m_Engine.state = 0;
    AppMidlet.m_Display.setCurrent(AppMidlet.m_Engine);
    await(() -> current() == AppMidlet.m_Engine);
  }

  /** The splash, then a key: the login form. */
  static Form loginForm() throws Exception {
    splash();
    key(FIRE);
    await(() -> current() instanceof Form);
    return (Form) current();
  }

  /** The login form with this e-mail and password typed in. */
  static Form fill(String email, String password) throws Exception {
    Form form = loginForm();
    ((TextField) form.get(0)).setString(email);
    ((TextField) form.get(1)).setString(password);
    return form;
  }

  /** Gives "Bağlan" and accepts the connection; answers the LO frame. */
  static String connect() throws Exception {
    command("Bağlan");
    socket = server.accept();
    socket.setSoTimeout(5000);
    in = new DataInputStream(socket.getInputStream());
    out = new DataOutputStream(socket.getOutputStream());
    return in.readUTF();
  }

  static String login(String email, String password) throws Exception {
    fill(email, password);
    return connect();
  }

  /** Logs in and answers LO1 with these contacts: the contact list shows. */
  static void contacts(String contacts) throws Exception {
    login("ben@example.com", "parola");
    send("LO1|" + contacts);
    await(() -> current() == AppMidlet.m_KCustom);
  }

  static void send(String frame) throws Exception {
    out.writeUTF(frame);
    out.flush();
  }

  static String receive() throws Exception {
    return in.readUTF();
  }

  static Displayable current() {
    return AppMidlet.m_Display == null ? null : AppMidlet.m_Display.getCurrent();
  }

  /** The title the screen shows: a MenuCanvas draws its own. */
  static String title() {
    Displayable d = current();
    return d instanceof MenuCanvas ? ((MenuCanvas) d).title : d.getTitle();
  }

  /** The texts a TextScrollCanvas (a chat, HATA, UYARI) shows; "" on another screen. */
  static String text() {
    StringBuilder text = new StringBuilder();
    try {
      Field field = TextScrollCanvas.class.getDeclaredField("items");
      field.setAccessible(true);
      if (current() instanceof TextScrollCanvas) {
        for (Object item : (Vector<?>) field.get(current())) text.append(((ContentItem) item).content);
      }
    }
    catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    return text.toString();
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess(AppMidlet.midlet).getDisplayAccess();
  }

  /** Presses a key and waits until the phone's event thread has handled it. */
  static void key(int keyCode) throws Exception {
    display().keyPressed(keyCode);
    CountDownLatch handled = new CountDownLatch(1);
    AppMidlet.m_Display.callSerially(handled::countDown);
    handled.await(5, TimeUnit.SECONDS);
  }

  /** Gives the current screen's command with this label to its listener. */
  static void command(String label) throws Exception {
    Displayable d = current();
    Method commands = Displayable.class.getDeclaredMethod("getCommands");
    commands.setAccessible(true);
    for (Object c : (Vector<?>) commands.invoke(d)) {
      if (((Command) c).getLabel().equals(label)) {
        display().commandAction((Command) c, d);
        return;
      }
    }
    throw new AssertionError("no command " + label + " on " + d);
  }

  static void await(BooleanSupplier condition) throws Exception {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    if (!condition.getAsBoolean()) throw new AssertionError("timed out; the screen is " + current());
  }
}
