/*
 * A full-screen 6×6 emoticon grid opened from the message box. Arrow keys move a highlighted cell,
 * and the fire key appends the chosen emoticon's text code to the shared message box and then
 * returns to it. paint draws the grid centred from Resources.emotionImages. keyPressed changes
 * selectedIndex, the only state the two share, and repaints.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Emoji secici - mesaj kutusuna ifade eklemek icin
 */
public final class EmoticonPicker extends GameCanvas {
    // <editor-fold desc="Alanlar">
    public int selectedIndex = 0;
    /**
     * Cached screen size that paint uses for centring. The constructor may raise height, so it can
     * differ from getHeight().
     */
    private int width;
    private int height;
    // </editor-fold>

    // <editor-fold desc="Baslatma">
    public EmoticonPicker() {
        super(false);
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        // Screens at least 176 wide but under 208 high are treated as 208 high, which moves the
        // grid down: on 176×180, startY becomes (208 − 150) / 2 = 29 instead of 15.
        if (width >= 176 && height < 208) {
            height = 208;
        }
    }
    // </editor-fold>

    // <editor-fold desc="Cizim">
    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        // The grid is 6 cells of 25 pixels, 150 square, centred; on a 176-wide screen startX =
        // (176 − 150) / 2 = 13.
        int startX = (width - 150) / 2;
        int startY = (height - 150) / 2;
        // selectedIndex maps row-major onto the grid, so index 14 is row 2, column 2.
        int col = selectedIndex % 6;
        int row = selectedIndex / 6;
        // Secili emoji hucresini vurgula
        g.setColor(0xFFFFFF);
        // The highlight box starts 5 pixels up and left of the cell's image position and is drawn
        // before the images, so the images sit on top of it.
        g.fillRect(startX + col * 25 - 5, startY + row * 25 - 5, 25, 25);
        g.setColor(0xFF0000);
        g.drawRect(startX + col * 25 - 5, startY + row * 25 - 5, 25, 25);
        // Emoji izgaralarini ciz
        int index = 1;
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 6; c++) {
                g.drawImage(Resources.emotionImages[index], startX + c * 25, startY + r * 25, 0);
                index++;
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Olay Isleyicileri">
    public final synchronized void keyPressed(final int keyCode) {
        switch (getGameAction(keyCode)) {
            case LEFT:
                // Each move is applied and then undone if it leaves 0..35, so the cursor stops at
                // the edges. LEFT and RIGHT step linearly, so LEFT from 6 lands on 5, the end of
                // the row above.
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex++;
                }
                repaint();
                break;
            case RIGHT:
                selectedIndex++;
                if (selectedIndex > 35) {
                    selectedIndex--;
                }
                repaint();
                break;
            case UP:
                // A vertical move out of range is undone: UP from 3 gives −3 and is restored to 3,
                // and DOWN from 32 gives 38 and returns to 32.
                selectedIndex -= 6;
                if (selectedIndex < 0) {
                    selectedIndex += 6;
                }
                repaint();
                break;
            case DOWN:
                selectedIndex += 6;
                if (selectedIndex > 35) {
                    selectedIndex -= 6;
                }
                repaint();
                break;
            case FIRE:
                // This relies on Main.showMessageBox having built messageBox before this canvas
                // was opened.
                String existing = AppMidlet.m_Main.messageBox.getString();
                String emotionCode = "";
                for (int i = 0; i < Resources.emotionCodeMap.length; i++) {
                    // Each emotionCodeMap row pairs a text code (column 0) with the cell index as
                    // a decimal string (column 1). If no row matches, the code stays empty and
                    // only two spaces are appended.
                    if (Resources.emotionCodeMap[i][1].equals("" + selectedIndex)) {
                        emotionCode = Resources.emotionCodeMap[i][0];
                        break;
                    }
                }
                String result = existing + " " + emotionCode + " ";
                AppMidlet.m_Main.messageBox.setString(result);
                AppMidlet.m_Display.setCurrent(AppMidlet.m_Main.messageBox);
                break;
        }
    }
    // </editor-fold>
}
