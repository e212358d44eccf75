package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's SMS, which MicroEmulator lacks: its Connector opens "sms://..." through
 * this class. A text message that is sent is printed with its number.
 */
public class Connection implements ClosedConnection, MessageConnection {
  private String address;

  public javax.microedition.io.Connection open(String name) {
    address = name;
    return this;
  }

  public Message newMessage(String type) {
    return new Text();
  }

  public void send(Message message) {
    Text text = (Text) message;
    System.out.println("SMS to " + (text.address != null ? text.address : address) + ": " + text.payload);
  }

  public void close() {
  }

  private static final class Text implements TextMessage {
    private String address, payload;

    public void setAddress(String address) {
      this.address = address;
    }

    public void setPayloadText(String text) {
      payload = text;
    }
  }
}
