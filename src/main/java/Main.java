/*
 * Drives the client's screens and login flow. It builds each form, text box and scrolling canvas,
 * records which one is showing in screenState, and routes Command events and MenuItem picks to the
 * matching handler. Login normalizes the credentials, persists choices through Settings, opens the
 * SocketClient once and sends a LO line. Status changes and chat messages go out as DU and ME
 * lines. Sent messages are kept in the messages vector, which showChat filters by contactEmail,
 * and returnState picks where the message box leads after send or back.
 */
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class Main implements CommandListener, ItemListener {
    // <editor-fold desc="Alanlar">
    private AppMidlet midlet;
    /**
     * Created by connect() only while it is null, so later logins reuse the same client.
     */
    public SocketClient connection;
    /**
     * The camera and recording screens are built once in the constructor and are handed this
     * object.
     */
    public CameraScreen imageSender;
    public RecordCanvas soundSender;
    /**
     * A new picker replaces this one on each emoticon request, so its selection starts at 0.
     */
    public EmoticonPicker emoticonPicker;

    // Form ve giris alanlari
    public Form form;
    private TextField emailField;
    private TextField passwordField;
    /**
     * Rebuilt by showMessageBox. EmoticonPicker writes into it directly, so it must exist before
     * the picker opens.
     */
    public TextBox messageBox;
    public ChoiceGroup statusGroup;
    public ChoiceGroup rememberGroup;

    // Kullanici bilgileri
    public String email;
    public String password;
    /**
     * Decides which messages showChat displays and which recipient handleMessage addresses.
     */
    public String contactEmail;
    public String contactName;

    // Komutlar
    public Command connectCommand = new Command("Bağlan", Command.BACK, 1);
    public Command okCommand = new Command("Tamam", Command.BACK, 1);
    public Command sendCommand = new Command("Gönder", Command.BACK, 1);
    public Command backCommand = new Command("Geri", Command.BACK, 1);
    public Command addEmoticonCommand = new Command("İfade Ekle", Command.BACK, 1);

    // Arayuz ogeleri
    public MenuItem backItem = new MenuItem("Geri", 0, null);
    public MenuItem exitItem = new MenuItem("Çıkış", 0, null);
    public MenuItem writeMessageItem = new MenuItem("Mesaj Yaz", 0, null);
    public MenuItem continueItem = new MenuItem("Devam", 0, null);
    public MenuItem sendTextItem = new MenuItem("Gönder", 0, null);
    public MenuItem sendImageItem = new MenuItem("Resim Gönder", 0, null);
    public MenuItem sendSoundItem = new MenuItem("Ses Gönder", 0, null);

    // Durum degiskenleri
    public int screenState;
    public int returnState; // 3: Mesaj ekranindan
    /**
     * Holds UserInfo entries appended in send order; reset() replaces it with an empty vector.
     */
    public Vector messages;
    public Vector contacts;
    public TextScrollCanvas alertScreen;

    // SMS
    public String smsAddress;
    public String smsBody;
    // </editor-fold>

    // <editor-fold desc="Baslatma">
    public Main(AppMidlet app) {
        midlet = app;
        imageSender = new CameraScreen(app, this);
        soundSender = new RecordCanvas(app, this);
        // reset runs last, so the state code, message list and contact list start fresh.
        reset();
    }

    public final void reset() {
        // screenState codes are 0 login form, 1 status form, 2 message box, 3 chat view and 4
        // alert-style screen; commandAction and itemSelected branch on them.
        screenState = 0;
        messages = new Vector();
        contacts = new Vector();
        contactEmail = "";
    }
    // </editor-fold>

    // <editor-fold desc="Metin Yardimcilari">
    /**
     * Protokol icin metni normalize eder. Turkce karakterleri Ingilizce karsiliklarina donusturur ve protokol
     * karakterlerini temizler.
     */
    public static String normalizeText(String text) {
        // Trims, turns the separators # & | * into spaces, then folds Turkish letters to ASCII;
        // for example " çiçek|x " becomes "cicek x". Trimming happens first, so a lone "#" becomes
        // a single space, not empty.
        String result = text.trim();
        result = result.replace('#', ' ');
        result = result.replace('&', ' ');
        result = result.replace('|', ' ');
        result = result.replace('*', ' ');
        result = result.replace('ı', 'i');
        result = result.replace('ğ', 'g');
        result = result.replace('ü', 'u');
        result = result.replace('ş', 's');
        result = result.replace('ö', 'o');
        result = result.replace('ç', 'c');
        result = result.replace('Ğ', 'G');
        result = result.replace('Ü', 'U');
        result = result.replace('Ş', 'S');
        result = result.replace('İ', 'I');
        result = result.replace('Ö', 'O');
        return result.replace('Ç', 'C');
    }
    // </editor-fold>

    // <editor-fold desc="Ekran Gecisleri">
    public final void connect() {
        connection = new SocketClient(this);
        // On failure the fatal error screen offers only the exit item.
        if (!connection.connect()) {
            showFatalError("Bağlantı sorunu oluştu. GPRS bağlantınızı kontrol ediniz.");
        }
    }

    public final void showLoginForm() {
        screenState = 0;
        form = new Form("Mobil MSN");
        emailField = new TextField("E-posta adresi :", null, 50, TextField.EMAILADDR);
        passwordField = new TextField("Parola :", null, 30, TextField.PASSWORD);
        // The fields are prefilled from the saved USER and PASS values, which handleLogin blanks
        // when remembering is off.
        emailField.setString(Settings.getString("USER"));
        passwordField.setString(Settings.getString("PASS"));
        form.append(emailField);
        form.append(passwordField);
        // The order of the statuses defines the index that is saved as STATUS and sent to the
        // server. showStatusForm builds the same list, so both must keep the same order.
        statusGroup = new ChoiceGroup("Durum :", ChoiceGroup.POPUP);
        statusGroup.append("Çevrimiçi", Resources.uiIcons[8]);
        statusGroup.append("Meşgul", Resources.uiIcons[10]);
        statusGroup.append("Hemen Dönecek", Resources.uiIcons[11]);
        statusGroup.append("Dışarıda", Resources.uiIcons[11]);
        statusGroup.append("Telefonda", Resources.uiIcons[10]);
        statusGroup.append("Öğlen Yemeğinde", Resources.uiIcons[11]);
        statusGroup.append("Çevrimdışı Göster", Resources.uiIcons[9]);
        statusGroup.setSelectedIndex(Settings.getInt("STATUS"), true);
        form.append(statusGroup);
        rememberGroup = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
        rememberGroup.append("Beni anımsa", null);
        // REM is inverted: 0 means remember, so the box is ticked only when REM is 0.
        rememberGroup.setSelectedIndex(0, Settings.getInt("REM") == 0);
        form.append(rememberGroup);
        form.addCommand(connectCommand);
        form.setCommandListener(this);
        AppMidlet.m_Display.setCurrent(form);
    }

    /**
     * The three alert screens differ only in title and in the one item offered: back returns to
     * login, exit quits, continue opens m_KCustom. Each sets screenState 4, which commandAction
     * ignores.
     */
    public final void showError(String message) {
        screenState = 4;
        alertScreen = new TextScrollCanvas("HATA", AppMidlet.m_Main);
        alertScreen.fontSize = Font.SIZE_MEDIUM;
        alertScreen.addText(message, 0xff0000, Font.STYLE_BOLD, 1, false);
        alertScreen.addItem(backItem);
        alertScreen.listener = this;
        AppMidlet.m_Display.setCurrent(alertScreen);
    }

    public final void showFatalError(String message) {
        screenState = 4;
        alertScreen = new TextScrollCanvas("HATA", AppMidlet.m_Main);
        alertScreen.fontSize = Font.SIZE_MEDIUM;
        alertScreen.addText(message, 0xff0000, Font.STYLE_BOLD, 1, false);
        alertScreen.addItem(exitItem);
        alertScreen.listener = this;
        AppMidlet.m_Display.setCurrent(alertScreen);
    }

    public final void showWarning(String message) {
        screenState = 4;
        alertScreen = new TextScrollCanvas("UYARI", AppMidlet.m_Main);
        alertScreen.fontSize = Font.SIZE_MEDIUM;
        alertScreen.addText(message, 0xff0000, Font.STYLE_BOLD, 1, false);
        alertScreen.addItem(continueItem);
        alertScreen.listener = this;
        AppMidlet.m_Display.setCurrent(alertScreen);
    }

    /**
     * Address and body are kept in fields so that picking sendTextItem later can send them. The
     * text is drawn in blue (0xff).
     */
    public final void showSmsConfirm(String address, String body, String message) {
        screenState = 4;
        smsAddress = address;
        smsBody = body;
        alertScreen = new TextScrollCanvas("ÜYELİK", AppMidlet.m_Main);
        alertScreen.fontSize = Font.SIZE_MEDIUM;
        alertScreen.addText(message, 0xff, Font.STYLE_BOLD, 1, false);
        alertScreen.addItem(sendTextItem);
        alertScreen.listener = this;
        AppMidlet.m_Display.setCurrent(alertScreen);
    }

    /**
     * Shows the same status list as the login form, preselected from STATUS; OK sends the new
     * index, and back leaves without sending.
     */
    public final void showStatusForm() {
        screenState = 1;
        form = new Form("Durum");
        statusGroup = new ChoiceGroup("Durum Değiştir :", ChoiceGroup.POPUP);
        statusGroup.append("Çevrimiçi", Resources.uiIcons[8]);
        statusGroup.append("Meşgul", Resources.uiIcons[10]);
        statusGroup.append("Hemen Dönecek", Resources.uiIcons[11]);
        statusGroup.append("Dışarıda", Resources.uiIcons[11]);
        statusGroup.append("Telefonda", Resources.uiIcons[10]);
        statusGroup.append("Öğlen Yemeğinde", Resources.uiIcons[11]);
        statusGroup.append("Çevrimdışı Göster", Resources.uiIcons[9]);
        statusGroup.setSelectedIndex(Settings.getInt("STATUS"), true);
        form.append(statusGroup);
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        AppMidlet.m_Display.setCurrent(form);
    }

    public final void showMessageBox() {
        screenState = 2;
        // Builds a fresh empty box each time, titled with contactName and capped at 200
        // characters.
        messageBox = new TextBox(contactName, "", 200, TextField.ANY);
        messageBox.addCommand(sendCommand);
        messageBox.addCommand(addEmoticonCommand);
        messageBox.addCommand(backCommand);
        messageBox.setCommandListener(this);
        AppMidlet.m_Display.setCurrent(messageBox);
    }

    /**
     * Maps 0/1 bold and italic flags to a Font style, so bold 1 with italic 1 gives STYLE_BOLD |
     * STYLE_ITALIC. Any other flag value falls through to plain.
     */
    private static int messageStyle(UserInfo info) {
        if (info.bold == 0 && info.italic == 0) {
            return Font.STYLE_PLAIN;
        }
        if (info.bold == 1 && info.italic == 0) {
            return Font.STYLE_BOLD;
        }
        if (info.bold == 0 && info.italic == 1) {
            return Font.STYLE_ITALIC;
        }
        if (info.bold == 1 && info.italic == 1) {
            return Font.STYLE_BOLD | Font.STYLE_ITALIC;
        }
        return Font.STYLE_PLAIN;
    }

    public final void showChat() {
        screenState = 3;
        boolean noMessages = true;
        alertScreen = new TextScrollCanvas(contactName, AppMidlet.m_Main);
        int size = messages.size();
        // Walks the vector from the end, so the most recently added message is listed first.
        for (int i = size - 1; i >= 0; i--) {
            UserInfo info = (UserInfo) messages.elementAt(i);
            // Shows only outgoing messages to this contact (sender "Ben") and incoming ones from
            // it. Each gets a bold time marker, ">" for sent and "<" for received, followed by the
            // text in its own colour and style.
            if (info.sender.equals("Ben") && info.recipient.equals(contactEmail)) {
                alertScreen.addText(info.time + " > ", 0x2e80b4, Font.STYLE_BOLD, 1, false);
                alertScreen.addText(info.text, info.color, messageStyle(info), 0, true);
                noMessages = false;
            } else if (info.sender.equals(contactEmail)) {
                alertScreen.addText(info.time + " < ", 0xf79a2a, Font.STYLE_BOLD, 1, false);
                alertScreen.addText(info.text, info.color, messageStyle(info), 0, true);
                noMessages = false;
            }
        }
        // noMessages stays true when no entry matched, so an empty conversation shows a
        // placeholder.
        if (noMessages) {
            alertScreen.addText("Mesaj Yok", 0xff0000, Font.STYLE_BOLD, 1, false);
        }
        alertScreen.addItem(writeMessageItem);
        alertScreen.addItem(backItem);
        alertScreen.addItem(sendImageItem);
        alertScreen.addItem(sendSoundItem);
        alertScreen.listener = this;
        AppMidlet.m_Display.setCurrent(alertScreen);
    }
    // </editor-fold>

    // <editor-fold desc="Olay Isleyicileri">
    public final void itemSelected(MenuItem item) {
        // What backItem does depends on screenState: from an alert screen (4) it opens the login
        // form, from chat (3) it opens m_KCustom, and in any other state it does nothing.
        if (item == backItem) {
            if (screenState == 4) {
                showLoginForm();
            } else if (screenState == 3) {
                AppMidlet.m_KCustom.open();
            }
        } else if (item == sendImageItem) {
            imageSender.startCamera();
        } else if (item == sendSoundItem) {
            soundSender.showRecordScreen();
        } else if (item == writeMessageItem) {
            // returnState 3 makes send or back in the message box return to this chat.
            returnState = 3;
            AppMidlet.m_Main.showMessageBox();
        } else if (item == exitItem) {
            midlet.Exit();
        } else if (item == continueItem) {
            AppMidlet.m_KCustom.open();
        } else if (item == sendTextItem) {
            // SMS gonder
            System.out.println("SMS: " + smsAddress + " " + smsBody);
            // Sends the address and body stored by showSmsConfirm.
            SmsSender sender = new SmsSender(this);
            sender.send(smsAddress, smsBody, 0, 0);
        }
    }

    /**
     * Only states 0–2 show screens with commands; in states 3 and 4 every command is ignored.
     */
    public void commandAction(Command c, Displayable d) {
        if (screenState == 0) {
            handleLogin(c);
        } else if (screenState == 1) {
            handleStatus(c);
        } else if (screenState == 2) {
            handleMessage(c);
        }
    }
    // </editor-fold>

    // <editor-fold desc="Komut Isleyicileri">
    /**
     * Platform bilgisini protokol icin hazirlar (bosluklari alt cizgiyle degistirir)
     */
    private static String toProtocolToken(String value) {
        // Turns each value into one space-terminated token with no inner spaces, e.g. "1.0 beta"
        // becomes "1.0_beta ".
        return value.replace(' ', '_') + " ";
    }

    private void handleLogin(Command c) {
        if (c == connectCommand) {
            // Credentials are normalized before validation, so input of only spaces counts as
            // empty.
            email = normalizeText(emailField.getString());
            password = normalizeText(passwordField.getString());
            int status = statusGroup.getSelectedIndex();
            // The status is saved even when the validation below fails.
            Settings.setInt("STATUS", status);
            // An empty field shows a 2-second Alert and returns, leaving the form and its connect
            // command in place.
            if (email.equals("")) {
                Alert alert = new Alert("Hata", "Lütfen e-posta adresinizi giriniz !", null, null);
                alert.setTimeout(2000);
                AppMidlet.m_Display.setCurrent(alert);
                return;
            }
            if (password.equals("")) {
                Alert alert = new Alert("Hata", "Lütfen parolanızı giriniz !", null, null);
                alert.setTimeout(2000);
                AppMidlet.m_Display.setCurrent(alert);
                return;
            }
            // A ticked box stores REM 0 together with the credentials; an unticked box stores REM
            // 1 and blanks them.
            if (rememberGroup.isSelected(0)) {
                Settings.setInt("REM", 0);
                Settings.setString("USER", email);
                Settings.setString("PASS", password);
            } else {
                Settings.setInt("REM", 1);
                Settings.setString("USER", "");
                Settings.setString("PASS", "");
            }
            // Removing the command prevents a repeated login from this form.
            form.removeCommand(connectCommand);
            AppMidlet.m_Engine.state = 1;
            AppMidlet.m_Display.setCurrent(AppMidlet.m_Engine);
            // The socket is opened only when none exists yet; later logins reuse it.
            if (connection == null) {
                connect();
            }
            // Protokol: LO + username|password|status|platform_data|version
            String platformData = toProtocolToken(AppMidlet.midlet.getAppProperty("MIDlet-Version"))
                    + toProtocolToken(System.getProperty("microedition.platform"))
                    + toProtocolToken(System.getProperty("microedition.profiles"))
                    + toProtocolToken(System.getProperty("microedition.configuration"))
                    + toProtocolToken(System.getProperty("microedition.locale").substring(0, 2));
            // The line is LO followed by email|password|status index|five space-terminated
            // tokens|1.3. The tokens are the app version, platform, profiles, configuration and
            // the locale cut to two characters ("tr-TR" gives "tr").
            connection.sendMessage("LO" + email + "|" + password + "|" + status + "|" + platformData + "|" + "1.3");
        }
    }

    private void handleStatus(Command c) {
        if (c == okCommand) {
            int status = statusGroup.getSelectedIndex();
            // DU carries the selected index. Both OK and back then show m_KCustom; any other
            // command leaves the form up.
            connection.sendMessage("DU" + status);
        } else if (c != backCommand) {
            return;
        }
        AppMidlet.m_Display.setCurrent(AppMidlet.m_KCustom);
    }

    private void handleMessage(Command c) {
        if (c == addEmoticonCommand) {
            // A new picker is built and shown on each request, and its fire key writes back into
            // messageBox.
            emoticonPicker = new EmoticonPicker();
            AppMidlet.m_Display.setCurrent(emoticonPicker);
        } else if (c == sendCommand) {
            String message = messageBox.getString();
            // An empty message is ignored and the box stays on screen.
            if (!message.equals("")) {
                UserInfo info = new UserInfo();
                info.text = message;
                // The message is stored with sender "Ben" and recipient contactEmail so showChat
                // lists it as outgoing; zero flags and colour render it plain.
                info.sender = "Ben";
                info.recipient = contactEmail;
                info.time = currentTime();
                info.bold = 0;
                info.italic = 0;
                info.color = 0;
                messages.addElement(info);
                // Only the sent copy has | replaced, because | separates fields. "hi|there" goes
                // out as ME + contact + "|hi there|0|0|0", while the stored text keeps the bar.
                connection.sendMessage("ME" + contactEmail + "|" + message.replace('|', ' ') + "|" + 0 + "|" + 0 + "|" + 0);
                // returnState 5 opens m_KCustom and 3 returns to the chat; any other value leaves
                // the box showing.
                if (returnState == 5) {
                    AppMidlet.m_KCustom.open();
                } else if (returnState == 3) {
                    showChat();
                }
            }
        } else if (c == backCommand) {
            // Back follows the same returnState routing as a successful send.
            if (returnState == 5) {
                AppMidlet.m_KCustom.open();
            } else if (returnState == 3) {
                showChat();
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Yardimcilar">
    public static String currentTime() {
        Calendar calendar = Calendar.getInstance();
        // Hour and minute are zero-padded to two digits, so 9:05 gives "09:05".
        String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + calendar.get(Calendar.HOUR_OF_DAY);
        }
        String minute = "" + calendar.get(Calendar.MINUTE);
        if (calendar.get(Calendar.MINUTE) < 10) {
            minute = "0" + calendar.get(Calendar.MINUTE);
        }
        return "" + hour + ":" + minute;
    }
    // </editor-fold>
}
