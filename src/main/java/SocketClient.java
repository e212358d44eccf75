/*
 * Keeps one socket to the server, whose address comes from the Server-Address application property
 * with a default when absent. connect opens the data streams and starts this thread, which blocks
 * reading UTF strings whose first two characters pick a handler: LO login reply, DU contact status
 * change, ME incoming message. Handlers split the payload on "|", update owner.contacts or the
 * main object's messages, and switch screens. sendMessage writes on the caller's thread, so
 * outgoing and incoming traffic share the socket without further coordination.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketClient extends Thread {
  private Main owner;
  public DataInputStream input;
  public DataOutputStream output;
  private SocketConnection socket;

  public SocketClient(Main owner) {
    this.owner = owner;
  }

  /**
   * On IOException the socket is closed, false is returned and the reader thread is not started;
   * on success the thread starts only once both streams exist.
   */
  public final boolean connect() {
    try {
      String address = AppMidlet.midlet.getAppProperty("Server-Address");
      if (address == null) address = "203.0.113.10:8770";
      socket = (SocketConnection) Connector.open("socket://" + address);
      input = new DataInputStream(socket.openDataInputStream());
      output = new DataOutputStream(socket.openDataOutputStream());
    }
    catch (IOException e) {
      try {
        if (socket != null) socket.close();
      }
      catch (IOException t) {}
      System.out.println("Server ile bağlantı kurulamadı!");
      return false;
    }
    System.out.println("Client connection complete...");
    start();
    return true;
  }

  /**
   * writeUTF prefixes the text with its two-byte length, matching readUTF on the other side; any
   * exception is printed rather than passed to the caller.
   */
  public final void sendMessage(String text) {
    try {
      if (output != null) {
        output.writeUTF(text);
        output.flush();
      }
      else System.out.println("Connection failed...");
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Field 0 is a reply code: 0 and 2 show errors, 4 needs number, SMS text and text for an SMS
   * confirmation, 5 shows field 1 as a fatal error, and 1 or 3 carry a contact list in field 1.
   */
  private void handleLoginReply(String message) {
    String[] items = split(message, "|");
    if(items.length < 1) return;
    int reply = Integer.parseInt(items[0]);
    if(reply==0) {
      AppMidlet.m_Main.showError("Bir hata ile karşılaşıldı.\nLütfen daha sonra tekrar deneyiniz.");
    }
    else if(reply==2) {
      AppMidlet.m_Main.showError("Email adresiniz veya şifreniz hatalı. Lütfen düzeltip tekrar deneyiniz.");
    }
    else if(reply==4) {
      if(items.length < 4) return;
      String number = items[1];
      String smsText = items[2];
      String text = items[3];
      AppMidlet.m_Main.showSmsConfirm(number, smsText, text);
    }
    else if(reply==5) {
      if(items.length < 2) return;
      String error = items[1];
      AppMidlet.m_Main.showFatalError(error);
    }
    else if(reply==1 || reply==3) {
      String entries = items.length > 1 ? items[1] : "";
      if(!entries.equals("")) {
        // Contacts are separated by "*" and each holds name, email and status separated by "#";
        // "A#B#2*" adds one contact with status 2, appended to whatever owner.contacts already
        // holds.
        items = split(entries, "*");
        for(int i=0; i<items.length; i++) {
          if(!items[i].equals("")) {
            String[] item = split(items[i], "#");
            if(item.length < 3) continue;
            String name = item[0];
            String email = item[1];
            int status = Integer.parseInt(item[2]);
            FileEntry entry = new FileEntry();
            entry.name = name;
            entry.email = email;
            entry.status = status;
            owner.contacts.addElement(entry);
          }
        }
      }

      // Code 1 opens the contact screen; code 3 shows a warning instead.
      if(reply==1) AppMidlet.m_KCustom.open();
      else AppMidlet.m_Main.showWarning("Uygulamanın güncel versiyonunu kumsal.example sitesinden indirebilirsiniz.");
    }
  }

  /**
   * The payload is "email|status"; only the first contact with that email is updated and an
   * unknown email is ignored.
   */
  private void handleStatusChange(String message) {
    String[] items = split(message, "|");
    if(items.length < 2) return;
    String email = items[0];
    int status = Integer.parseInt(items[1]);
    for(int i=0; i<owner.contacts.size(); i++) {
      FileEntry entry = (FileEntry) owner.contacts.elementAt(i);
      if(entry.email.equals(email)) {
        entry.status = status;
        AppMidlet.m_KCustom.repaint();
        break;
      }
    }
  }

  /**
   * The payload holds sender, text, bold, italic and color; the message is stored with the user's
   * own email as recipient and the current time.
   */
  private void handleMessage(String message) {
    String[] items = split(message, "|");
    if(items.length < 5) return;
    String sender = items[0];
    String text = items[1];
    int bold = Integer.parseInt(items[2]);
    int italic = Integer.parseInt(items[3]);
    int color = Integer.parseInt(items[4]);
    UserInfo info = new UserInfo();
    info.text = text;
    info.sender = sender;
    info.recipient = AppMidlet.m_Main.email;
    info.time = Main.currentTime();
    info.bold = bold;
    info.italic = italic;
    info.color = color;
    AppMidlet.m_Main.messages.addElement(info);
    // screenState 3 refreshes the chat view; screenState 5 flags the sender's contact as having a
    // new message and reopens the contact list.
    if(AppMidlet.m_Main.screenState==3) AppMidlet.m_Main.showChat();
    else if(AppMidlet.m_Main.screenState==5) {
      for(int i=0; i<owner.contacts.size(); i++) {
        FileEntry entry = (FileEntry) owner.contacts.elementAt(i);
        if(entry.email.equals(sender)) {
          entry.hasNewMessage = true;
          AppMidlet.m_KCustom.repaint();
          break;
        }
      }
      AppMidlet.m_KCustom.open();
    }
  }

  //===========================================================================

  public final void run() {
    try {
      while (true) {
        // readUTF blocks until a full length-prefixed string arrives, and a string shorter than
        // two characters is skipped.
        String text = input.readUTF();
        System.out.println("gelen: " + text);
        if (text != null && text.length() >= 2) {
          String header = text.substring(0, 2);
          String request = text.substring(2, text.length());
          // Only NumberFormatException is caught per message, so a bad number skips that message
          // while the loop keeps running.
          try {
            if(header.equals("LO")) handleLoginReply(request);
            else if(header.equals("DU")) handleStatusChange(request);
            else if(header.equals("ME")) handleMessage(request);
          }
          catch(NumberFormatException e) {
            System.out.println("Hata:" + e);
          }
        }
      }
    }
    catch(IOException e) {
      // Any read IOException ends the loop and closes both streams and the socket.
      System.out.println("Hata:" + e);
      try {
        input.close();
        output.close();
        socket.close();
      }
      catch (IOException t) {}
    }

  }

  //===========================================================================

  private static String[] split(String original, String separator) {
    // Splits at each occurrence, skipping one character after it: "a|b|" gives ["a", "b"], "a||b"
    // gives ["a", "", "b"], and "" gives an empty array.
    Vector parts = new Vector();
    int size = original.length();
    while (size > 0) {
      int index = original.indexOf(separator);
      if (index == -1) {
        parts.addElement(original);
        break;
      }
      parts.addElement(original.substring(0, index));
      original = original.substring(index + 1, original.length());
      size = original.length();
    }
    String[] result = new String[parts.size()];
    parts.copyInto(result);
   return result;
  }
}
