import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat gateway server, which can't be had: it speaks the MIDlet's protocol
 * (writeUTF/readUTF frames with a two-letter header) on 127.0.0.1, a thread per client, and relays
 * status changes and messages between the accounts of a small accounts file. Voice clips and
 * pictures land as files in an output folder.
 *
 * java ChatServer [port, 8770] [accounts file, stubs/accounts.txt] [output folder, target/received]
 */
public final class ChatServer extends Thread {
  /** Own status choice 0-6 (login and status forms) to the contact status code the list draws. */
  private static final int[] STATUS_CODES = {0, 1, 3, 4, 5, 6, 7};
  private static final int OFFLINE = 8;

  private static final Map<String, String[]> accounts = new HashMap<String, String[]>(); // password, name, contacts
  private static final Map<String, ChatServer> online = new HashMap<String, ChatServer>();
  private static File outputFolder;
  private static int received;

  private final Socket socket;
  private DataOutputStream output;
  private String email;
  private int status;
  private String lastEmail, lastPassword;

  private ChatServer(Socket socket) {
    this.socket = socket;
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8770;
    BufferedReader reader = new BufferedReader(new InputStreamReader(
        new FileInputStream(args.length > 1 ? args[1] : "stubs/accounts.txt"), "UTF-8"));
    for (String line; (line = reader.readLine()) != null;) {
      String[] fields = line.split("\\|", -1); // e-mail|password|name|contact,contact
      if (fields.length == 4) accounts.put(fields[0], new String[] {fields[1], fields[2], fields[3]});
    }
    reader.close();
    outputFolder = new File(args.length > 2 ? args[2] : "target/received");
    outputFolder.mkdirs();
    ServerSocket server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
    System.out.println("Chat server on 127.0.0.1:" + port + ", " + accounts.size() + " accounts");
    while (true) new ChatServer(server.accept()).start();
  }

  public void run() {
    try {
      DataInputStream input = new DataInputStream(socket.getInputStream());
      output = new DataOutputStream(socket.getOutputStream());
      while (true) {
        String frame = input.readUTF();
        if (frame.length() < 2) continue;
        String header = frame.substring(0, 2), body = frame.substring(2);
        synchronized (accounts) {
          if (header.equals("LO")) login(body.split("\\|"));
          else if (header.equals("ST")) join(body);
          else if (email == null) continue;
          else if (header.equals("DU")) {
            status = Integer.parseInt(body.trim());
            tellContacts();
          }
          else if (header.equals("ME")) relay(body);
          else if (header.equals("SV") || header.equals("SI")) save(header, body);
        }
      }
    }
    catch (IOException e) {
      System.out.println("Closed: " + (email == null ? socket.getRemoteSocketAddress() : email));
    }
    catch (RuntimeException e) {
      System.out.println("Bad frame from " + email + ": " + e);
    }
    synchronized (accounts) {
      if (email != null && online.get(email) == this) {
        online.remove(email);
        tellContacts();
      }
    }
    try {
      socket.close();
    }
    catch (IOException e) {}
  }

  private void login(String[] fields) {
    String[] account = accounts.get(fields[0]);
    lastEmail = fields[0];
    lastPassword = fields[1];
    if (account == null) {
      send("LO4|4444|UYE " + fields[0] + "|Bu e-posta adresi kayıtlı değil. Üye olmak için 4444'e bir SMS gönderilecek.");
      return;
    }
    if (!account[0].equals(fields[1])) {
      send("LO2");
      return;
    }
    email = fields[0];
    status = Integer.parseInt(fields[2]);
    ChatServer previous = online.put(email, this);
    if (previous != null) previous.email = null;
    StringBuilder contacts = new StringBuilder();
    for (String contact : account[2].split(",")) {
      if (!accounts.containsKey(contact)) continue;
      if (contacts.length() > 0) contacts.append('*');
      contacts.append(accounts.get(contact)[1]).append('#').append(contact).append('#').append(statusCode(contact));
    }
    send("LO1|" + contacts);
    System.out.println("Logged in: " + email);
    tellContacts();
  }

  /** After the membership SMS: the account of the last LO is made, with its password. */
  private void join(String address) {
    if (!address.equals(lastEmail) || accounts.containsKey(address)) return;
    accounts.put(address, new String[] {lastPassword, address.split("@")[0], ""});
    System.out.println("New account: " + address);
  }

  private static int statusCode(String address) {
    ChatServer client = online.get(address);
    return client == null ? OFFLINE : STATUS_CODES[client.status];
  }

  /** DU<email>|<code> to the logged-in clients whose accounts list this one. */
  private void tellContacts() {
    for (ChatServer client : online.values()) {
      if (client != this && ("," + accounts.get(client.email)[2] + ",").contains("," + email + ",")) {
        client.send("DU" + email + "|" + statusCode(email));
      }
    }
  }

  private void relay(String body) {
    int bar = body.indexOf('|');
    ChatServer to = online.get(body.substring(0, bar));
    if (to != null) to.send("ME" + email + body.substring(bar));
    System.out.println("Message " + email + " -> " + body.substring(0, bar) + (to == null ? " (not logged in)" : ""));
  }

  private void save(String header, String body) throws IOException {
    int bar = body.indexOf('|');
    String to = body.substring(0, bar);
    byte[] data = Base64.getMimeDecoder().decode(body.substring(bar + 1));
    String kind = header.equals("SV") ? "voice" : "image";
    File file = new File(outputFolder, (++received) + "-" + email + "-" + to + (header.equals("SV") ? ".amr" : ".png"));
    FileOutputStream out = new FileOutputStream(file);
    out.write(data);
    out.close();
    System.out.println(kind + " " + email + " -> " + to + ", " + data.length + " bytes: " + file);
  }

  private void send(String frame) {
    try {
      synchronized (this) {
        output.writeUTF(frame);
        output.flush();
      }
    }
    catch (IOException e) {
      System.out.println("Could not send to " + email + ": " + e);
    }
  }
}
