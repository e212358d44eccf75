/*
 * Sends one SMS on its own thread through a wireless messaging connection to the stored number.
 * send records the number, text and mode and starts the thread; in mode 0 a successful send is
 * reported to the server as "ST" plus the user's email and the login form is shown. On an
 * IOException it closes the connection and shows an error form, which in mode 0 carries the back
 * command that returns to the login form.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender extends Thread implements CommandListener {
  public String phoneNumber = null;
  public String messageText = null;
  public int mode;
  public Main owner;
  public MessageConnection connection = null;

  public SmsSender(Main owner) {
    this.owner = owner;
  }

  /**
   * A Thread can be started only once, so each instance sends a single message.
   */
  public final void send(String phoneNumber, String messageText, int type, int mode) {
    this.phoneNumber = phoneNumber;
    this.messageText = messageText;
    this.mode = mode;
    start();
  }

  public final void run() {

    System.out.println(messageText);
    try {
      connection = (MessageConnection) Connector.open("sms://" + phoneNumber);
      TextMessage txtMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
      txtMessage.setAddress("sms://" + phoneNumber);
      txtMessage.setPayloadText(messageText);
      connection.send(txtMessage);
      if(mode==0) {
        AppMidlet.m_Main.connection.sendMessage("ST" + AppMidlet.m_Main.email);
        owner.showLoginForm();
      }
      // Closing comes after the mode 0 follow-up, so that work still happens inside the try.
      if (connection != null) connection.close();
    }
    catch (IOException e) {
      // A failed close is ignored so the error form is still shown.
      try {
        if (connection != null) connection.close();
      }
      catch (IOException t) {}
      Form form = new Form("HATA");
      form.append("SMS gönderilemedi ! Lütfen bir Kumsal yetkilisine danışınız.");
      if(mode==0) form.addCommand(owner.backCommand);
      form.setCommandListener(this);
      AppMidlet.m_Display.setCurrent(form);
    }
  }

  public final void commandAction(Command c, Displayable d) {
    // Only the back command reacts; any other command does nothing.
    if(c==owner.backCommand) owner.showLoginForm();
  }
}
