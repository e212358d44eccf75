/*
 * Abstract full-screen canvas that draws a title bar, a soft-key bar and a pop-up menu with one
 * level of submenu, and routes keys either to menu navigation or to the object in screen.
 * Top-level items, those with no parent, form menuItems: element 0 is the right soft key action
 * and elements 1 and up fill the pop-up, while openSubMenu collects an item's children from
 * allItems by parent reference. Key handling changes the open flags and indexes and then calls
 * refresh, which repaints screen, cast by screenType to one of three classes. prepareBuffer sets
 * screenWidth and screenHeight, which paintScreen and the draw methods use.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class MenuCanvas extends GameCanvas {
  public int screenWidth, screenHeight;                     // size of the screen
  /**
   * 0 means screen is a TextScrollCanvas, 1 a MessageListCanvas and 2 a KCustom; any other value
   * gets no key routing and no repaint.
   */
  public int screenType;                                                                        // type of the screen
  public boolean portrait;
  /**
   * Created once, on the first prepareBuffer, at the screen size of that moment.
   */
  public Image buffer;
  public Graphics bufferGraphics;        // for double buffering
  public Font font;
  public int fontSize;
  /**
   * Recomputed as font height plus 4 whenever a bar is drawn; drawMenu and drawSubMenu read it to
   * sit just above the soft-key bar.
   */
  public int barHeight;
  public boolean showHintTop, showHintBottom;
  public Object screen;
  public ItemListener  listener;                    // listener on menu events
  public String title;                                                                  // title of the current screen
  /**
   * Holds parentless items in add order; index 0 is bound to the right soft key and is never shown
   * in the pop-up.
   */
  private Vector menuItems;

  private boolean menuOpen, subMenuOpen;
  /**
   * menuIndex ranges over 1 to menuItems.size() - 1; subIndex ranges over subItems.
   */
  private int menuIndex, subIndex;
  private Vector allItems, subItems;

  //===========================================================================

  public MenuCanvas() {
    // Passing false keeps keyPressed and keyReleased callbacks coming from GameCanvas.
    super(false);
    setFullScreenMode(true);
    fontSize = Font.SIZE_MEDIUM;
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, fontSize);
    barHeight = font.getHeight() + 4;
    showHintTop = false;
    showHintBottom = true;
    portrait = true;
    menuOpen = false;
    subMenuOpen = false;
    menuItems = new Vector();
    subItems = new Vector();
    allItems = new Vector();
  }

  //===========================================================================

  /** Adds an item to the menu. */

  public final void addItem(MenuItem item) {
    allItems.addElement(item);
    // An item with a parent goes only into allItems and becomes visible when its parent's submenu
    // is opened.
    if(item.parent==null) menuItems.addElement(item);
  }

  /**
   * subItems, the indexes and the open flags are left as they are.
   */
  public final void clearItems() {
    allItems.removeAllElements();
    menuItems.removeAllElements();
  }

  //===========================================================================

  private void refresh() {
    // Repaints the current screen object, not this canvas directly.
    if(screenType==0) ((TextScrollCanvas)screen).repaint();
    else if(screenType==1) ((MessageListCanvas)screen).repaint();
    else if(screenType==2) ((KCustom)screen).repaint();
  }

  //===========================================================================

  private void handleSubMenuKey(int keyCode) {
    // In portrait, UP and DOWN move the selection with wraparound and LEFT closes the submenu;
    // otherwise LEFT and RIGHT move it and UP closes it. With three sub items, UP at index 0 gives
    // -1, which wraps to 2.
    int action=getGameAction(keyCode);
    switch(action) {
      case GameCanvas.UP:
        if(portrait) {
          subIndex--;
          if(subIndex < 0) subIndex = subItems.size() - 1;
        }
        else subMenuOpen = false;
        refresh();
        break;
      case GameCanvas.LEFT:
        if(portrait) subMenuOpen = false;
        else {
          subIndex++;
          if(subIndex > subItems.size() - 1) subIndex = 0;
        }
        refresh();
        break;
      case GameCanvas.RIGHT:
        if(!portrait) {
          subIndex--;
          if(subIndex < 0) subIndex = subItems.size() - 1;
          refresh();
        }
        break;

      case GameCanvas.DOWN:
        if(portrait) {
          subIndex++;
          if(subIndex > subItems.size() - 1) subIndex = 0;
          refresh();
        }
        break;
    }
  }

  //===========================================================================

  private void openSubMenu(MenuItem item) {
    // Rebuilds subItems from scratch and always starts the selection at the first child.
    subMenuOpen = true;
    subIndex = 0;
    subItems.removeAllElements();

    // Scanning starts at index 1, so the first item ever added is never collected as a child;
    // matching is by reference to item.
    for(int i=1; i<allItems.size(); i++) {
      MenuItem subItem = (MenuItem) allItems.elementAt(i);
      if(subItem.parent==item) subItems.addElement(subItem);
    }
    refresh();
  }

  //===========================================================================

  private void handleMenuKey(int keyCode) {
    MenuItem item;
    // Wraparound stays within 1 to size - 1 so item 0 is skipped: with four items, UP from 1 gives
    // 0, which wraps to 3.
    int action=getGameAction(keyCode);
    switch(action) {
      case GameCanvas.UP:
        if(portrait) {
          menuIndex--;
          if(menuIndex < 1) menuIndex = menuItems.size() - 1;
          refresh();
        }
        break;
      case GameCanvas.LEFT:
        if(!portrait) {
          menuIndex++;
          if(menuIndex > menuItems.size() - 1) menuIndex = 1;
          refresh();
        }
        break;
      case GameCanvas.RIGHT:
        if(!portrait) {
          menuIndex--;
          if(menuIndex < 1) menuIndex = menuItems.size() - 1;
          refresh();
        }
        else {
          // Moving toward the arrow side opens the submenu of an item of kind 1; other items do
          // nothing here.
          item = (MenuItem) menuItems.elementAt(menuIndex);
          // kind 1: the item has a submenu
          if(item.kind==1) openSubMenu(item);
        }
        break;

      case GameCanvas.DOWN:
        if(portrait) {
          menuIndex++;
          if(menuIndex > menuItems.size() - 1) menuIndex = 1;
          refresh();
        }
        else {
          item = (MenuItem) menuItems.elementAt(menuIndex);
          if(item.kind==1) openSubMenu(item);
        }
        break;
    }
  }

  //===========================================================================

  public synchronized void keyPressed(int keyCode) {

    // The key first reaches the open submenu, the open menu or the current screen, and the
    // soft-key and fire checks below run afterwards on the same key, so with no menu open a soft
    // key also reaches the screen's handleKey.
    if (subMenuOpen) handleSubMenuKey(keyCode);
    else if (menuOpen) handleMenuKey(keyCode);
    else if(screenType==0) ((TextScrollCanvas)screen).handleKey(keyCode);
    else if(screenType==1) ((MessageListCanvas)screen).handleKey(keyCode);
    else if(screenType==2) ((KCustom)screen).handleKey(keyCode);

    // left soft key
    if(keyCode==-6) {
      // Selecting in a submenu reports the highlighted child and closes both levels.
      if (subMenuOpen) {
        listener.itemSelected((MenuItem) subItems.elementAt(subIndex));
        menuOpen = false;
        subMenuOpen = false;
        refresh();
      }
      else if (menuOpen) {
        MenuItem item = (MenuItem) menuItems.elementAt(menuIndex);
        if(item.kind == 1) openSubMenu(item);
        else {
          listener.itemSelected((MenuItem) menuItems.elementAt(menuIndex));
          menuOpen = false;
          refresh();
        }
      }
      else {
        // With the menu closed, more than two top items opens the pop-up at its first entry,
        // exactly two selects item 1 directly, and fewer do nothing; drawSoftKeys labels the key
        // to match.
        if(menuItems.size() > 2) {
          menuOpen = true;
          menuIndex = 1;
          refresh();
        }
        else if(menuItems.size() > 1) listener.itemSelected((MenuItem) menuItems.elementAt(1));
      }
    }

    // right soft key
    else if(keyCode==-7) {
      // Backs out one level; with nothing open it selects item 0, which needs at least one
      // top-level item.
      if (subMenuOpen) {
        subMenuOpen = false;
        refresh();
      }
      else if (menuOpen) {
        menuOpen = false;
        refresh();
      }
      else listener.itemSelected((MenuItem) menuItems.elementAt(0));
    }

    // fire key
    else if(getGameAction(keyCode)==GameCanvas.FIRE) {
      // Fire acts like the left soft key while a menu is open; otherwise screen types 1 and 2
      // report their empty-item constant and type 0 gets nothing extra.
      if (subMenuOpen) {
        listener.itemSelected((MenuItem) subItems.elementAt(subIndex));
        menuOpen = false;
        subMenuOpen = false;
        refresh();
      }
      else if (menuOpen) {
        MenuItem item = (MenuItem) menuItems.elementAt(menuIndex);
        if(item.kind == 1) openSubMenu(item);
        else {
          listener.itemSelected((MenuItem) menuItems.elementAt(menuIndex));
          menuOpen = false;
          refresh();
        }
      }
      else if(screenType==1) listener.itemSelected(MessageListCanvas.EMPTY_ITEM);
      else if(screenType==2) listener.itemSelected(KCustom.emptyItem);
    }
  }

  //===========================================================================

  public synchronized void keyReleased(int keyCode) {
    // Only screen type 0 is told about key releases.
    if(screenType==0) ((TextScrollCanvas)screen).handleKeyRelease(keyCode);
  }

  //===========================================================================

  private void drawTitleBar(Graphics g) {
    // The font is rebuilt in bold each time because drawMenu and drawSubMenu switch it to plain.
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, fontSize);
    g.setFont(font);
    barHeight = font.getHeight() + 4;
    for(int i=0; i<barHeight; i++) {
      g.setColor(0x99BEFF);
      g.drawLine(-1, i, screenWidth + 1, i);
      // Each row adds 0x020100 * i, raising red by 2 and green by 1 per row; row 10 is 0xB2CFFF +
      // 0x140A00 = 0xC6D9FF.
      g.setColor(0xB2CFFF + 0x020100*i);
      g.drawLine(0, i, screenWidth, i);
    }
    g.setColor(0x99BEFF);
    g.drawLine(0, barHeight, screenWidth, barHeight);
    // The title is drawn white one pixel down and right, then black on top, giving a shadow.
    g.setColor(0xFFFFFF);
    g.drawString(".: " + title + " :.", screenWidth / 2 + 1, 3, Graphics.TOP | Graphics.HCENTER);
    g.setColor(0x000000);
    g.drawString(".: " + title + " :.", screenWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
  }

  //===========================================================================

  private void drawSoftKeys(Graphics g) {
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, fontSize);
    g.setFont(font);
    barHeight = font.getHeight() + 4;
    for(int i=0; i<barHeight; i++) {
      // The same gradient as the title bar, built upward from the bottom edge.
      g.setColor(0xB2CFFF + 0x020100*i);
      g.drawLine(0, screenHeight - i, screenWidth, screenHeight - i);
    }
    g.setColor(0x99BEFF);
    g.drawLine(0, screenHeight - barHeight, screenWidth, screenHeight - barHeight);
    portrait = true;
    if(portrait) {
      g.setColor(0x000000);
      // The left label mirrors what the left soft key will do: "Seç" while the menu is open,
      // "Menu" when the pop-up has entries, or item 1's label when it is the only choice.
      if (menuOpen) g.drawString("Seç", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
      else if(menuItems.size() > 2) g.drawString("Menu", 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
      else if(menuItems.size() > 1) g.drawString(((MenuItem) menuItems.elementAt(1)).label, 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
      // The right label is "Geri" while the menu is open, otherwise item 0's label.
      if (menuOpen) g.drawString("Geri", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
      else g.drawString(((MenuItem) menuItems.elementAt(0)).label, screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
    else {
      g.setColor(0x000000);
      if (menuOpen) g.drawString("Seç", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
      else if(menuItems.size() > 2) g.drawString("Menu", screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
      else g.drawString(((MenuItem) menuItems.elementAt(1)).label, screenWidth - 2, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
      if (menuOpen) g.drawString("Geri", screenWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);
      else g.drawString(((MenuItem) menuItems.elementAt(0)).label, screenWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);
    }
  }

  //===========================================================================

  private static void drawArrow(Graphics g, int x, int y, int color) {
    g.setColor(color);
    // Column i spans y + i to y + 8 - i, giving a right-pointing triangle nine pixels tall at x
    // that narrows to one pixel at x + 4.
    for (int i = 0; i < 5; i++) g.drawLine(x + i, y + i, x + i, y + 8 - i);
  }

  //===========================================================================

  private void drawSubMenu(Graphics g) {
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, fontSize);
    g.setFont(font);
    int lh = font.getHeight() + 4;
    // Each row takes font height plus 4, matching the 2 added before and the height plus 2 added
    // after each label below.
    int h = lh * subItems.size() + 3;
    int rightLimit = screenWidth * 2 / 3 - 20;
    // Shifted 5 pixels right and up from where drawMenu places its box, and narrower by 20, so it
    // overlaps the main pop-up as a cascade.
    int y = screenHeight - barHeight - h - 1 - 5;
    g.setColor(0xCCCCCC);
    // The grey rectangle is drawn before the white fill, so only its right and bottom edges show,
    // as a shadow.
    g.drawRect(6, y + 1, rightLimit, h);
    g.setColor(0xFFFFFF);
    g.fillRect(5, y, rightLimit, h);
    g.setColor(0x5E7891);
    g.drawRect(5, y, rightLimit, h);
    g.setColor(0xD9E6F3);
    g.drawRect(6, y + 1, rightLimit - 2, h - 2);
    y += 2;
    for (int i = 0; i < subItems.size(); i++) {
      MenuItem item = (MenuItem) subItems.elementAt(i);
      g.setColor(0x000000);
      y += 2;
      g.drawString(item.label, 10 + 1, y, Graphics.LEFT | Graphics.TOP);
      if(item.kind == 1) drawArrow(g, rightLimit - 10 + 5, y + 2, 0x000000);
      // The highlighted row is filled and its label and arrow redrawn in white over the black
      // ones.
      if (i == subIndex) {
        g.setColor(0x5691F0);
        g.fillRect(8, y - 1, rightLimit - 5, font.getHeight() + 2);
        g.setColor(0xFFFFFF);
        g.drawString(item.label, 10 + 1, y, Graphics.LEFT | Graphics.TOP);
        if(item.kind == 1) drawArrow(g, rightLimit - 10 + 5, y + 2, 0xFFFFFF);
      }
      y += font.getHeight() + 2;
    }
  }

  //===========================================================================

  private void drawMenu(Graphics g) {
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, fontSize);
    g.setFont(font);
    int lh = font.getHeight() + 4;
    // Item 0 is not listed, so only size - 1 rows count: with four items and a 14-pixel font, lh =
    // 18 and h = 18 * 3 + 3 = 57.
    int h = lh * (menuItems.size() - 1) + 3;
    int rightLimit = screenWidth * 2 / 3;
    // Places the box's bottom edge one pixel above the soft-key bar line.
    int y = screenHeight - barHeight - h - 1;
    g.setColor(0xFFFFFF);
    g.fillRect(0, y, rightLimit, h);
    g.setColor(0x5E7891);
    g.drawRect(0, y, rightLimit, h);
    g.setColor(0xD9E6F3);
    g.drawRect(1, y + 1, rightLimit - 2, h - 2);
    y += 2;
    for (int i = 1; i < menuItems.size(); i++) {
      MenuItem item = (MenuItem) menuItems.elementAt(i);
      g.setColor(0x000000);
      y += 2;
      g.drawString(item.label, 4 + 2, y, Graphics.LEFT | Graphics.TOP);
      if(item.kind == 1) drawArrow(g, rightLimit - 10, y + 2, 0x000000);
      if (i == menuIndex) {
        g.setColor(0x5691F0);
        g.fillRect(3, y - 1, rightLimit - 5, font.getHeight() + 2);
        g.setColor(0xFFFFFF);
        g.drawString(item.label, 4 + 2, y, Graphics.LEFT | Graphics.TOP);
        if(item.kind == 1) drawArrow(g, rightLimit - 10, y + 2, 0xFFFFFF);
      }
      y += font.getHeight() + 2;
    }
  }

  //===========================================================================

  public final void prepareBuffer(Graphics g) {
    // portrait is set true here, so the size always comes straight from getWidth and getHeight.
    portrait = true;
    if (portrait) {
      screenWidth = getWidth();
      screenHeight = getHeight();
    }
    else {
      screenWidth = getHeight();
      screenHeight = getWidth();
    }
    // The buffer is created once and reused; its graphics go into bufferGraphics.
    if(buffer==null) {
      buffer = Image.createImage(screenWidth, screenHeight);
      bufferGraphics = buffer.getGraphics();
    }
    g.setColor(0x000000);
    // Clears the whole canvas through g to black.
    g.fillRect(0, 0, getWidth(), getHeight());
  }

  //===========================================================================

  public final void paintBuffer(Graphics g) {
    portrait = true;
    if (portrait) {
      // portrait mode
      g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  //===========================================================================

  public final void paintScreen(Graphics g) {

    // The bars are drawn first and the pop-ups last so the menus cover them, with the submenu over
    // the main menu.
    drawTitleBar(g);
    drawSoftKeys(g);

    if (showHintTop) {
      // The left edge (screenWidth - 7) / 2 centres an icon 7 pixels wide.
      g.drawImage(Resources.uiIcons[1], (screenWidth - 7) / 2, screenHeight - 14, Graphics.LEFT | Graphics.TOP);
    }
    if (showHintBottom) {
      g.drawImage(Resources.uiIcons[2], (screenWidth - 7) / 2, screenHeight -8, Graphics.LEFT | Graphics.TOP);
    }
    if (menuOpen) drawMenu(g);
    if (subMenuOpen) drawSubMenu(g);
  }
}
