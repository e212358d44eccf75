/*
 * Each paint regroups Main.contacts into a private items list and draws one two-line row per
 * contact below the bar, stopping at the first row that would not fit. drawContacts records how
 * many rows fit in visibleCount. handleKey reads visibleCount to move selectedIndex and
 * scrollOffset. Both are indexes into items, not into Main.contacts. The contact actions pass the
 * selected entry's email and name to Main through contactEmail and contactName before opening a
 * Main screen.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Contact menu built from Main.contacts, with the actions show, write message, change status and
 * exit.
 */
public class KCustom extends MenuCanvas implements ItemListener {

	/**
	 * This item has an empty label and is never added to the menu; itemSelected treats it like
	 * showItem.
	 */
	public static final MenuItem emptyItem 		= new MenuItem("", 0, null);
	public MenuItem showItem = new MenuItem("Göster", 0, null);
	public MenuItem messageItem 		= new MenuItem("Mesaj Yaz", 0, null);
	public MenuItem statusItem 		= new MenuItem("Durum Değiştir", 0, null);
	public MenuItem exitItem 		= new MenuItem("Çıkış", 0, null);
	
	private Font font2;
	
	private AppMidlet midlet;
	
	/**
	 * visibleCount is written by drawContacts and read by handleKey, so scrolling uses the row
	 * count from the last paint.
	 */
	public int selectedIndex, visibleCount, scrollOffset;
	
	//items
	private Vector items;

	
	public KCustom(AppMidlet midlet)
	{
		this.midlet = midlet;
		
		refresh();
	}
	
	/**
	 * Resets this screen: it takes over the shared MenuCanvas fields, rebuilds the four menu items
	 * and puts the selection back at the top.
	 */
	public final void refresh()
	{

		
		screen = this;
		screenType = 2;

		screenWidth = getWidth();
		screenHeight = getHeight();
		
		// A screen at least 176 wide but shorter than 208 is treated as 208 high, as in Loader;
		// for example 176x180 becomes 176x208.
		if (screenWidth >= 176 && screenHeight < 208)
		{
			screenHeight = 208;
		}
		
		items = new Vector();
		
		this.clearItems();
		
		this.addItem(showItem);
		this.addItem(messageItem);
		this.addItem(statusItem);
		this.addItem(exitItem);
	
		// Registers this object as the item listener; itemSelected is the callback it implements.
		listener = this;		 
		
		selectedIndex = 0;
		visibleCount = 0;
		scrollOffset = 0;

       //fontlar
		font2 = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}
	
	public final void open()
	{
		// Screen state 5 is the value messageItem stores in returnState, so the message box can
		// come back to this list.
		AppMidlet.m_Main.screenState = 5;	
		
		title = "Mobil MSN";
		 
		selectedIndex = 0;
    	scrollOffset = 0;

		AppMidlet.m_Display.setCurrent(this);
	}
	
	public final void itemSelected(MenuItem item)
	{
		//boş ya da göster öğesiyse
		if (item == this.emptyItem || item == this.showItem)
		{
			// items is filled only during paint, so it is still empty if an item is chosen before
			// the first paint.
			if (items.size() == 0) return;
			int idx = selectedIndex;
	  		FileEntry entry = (FileEntry)items.elementAt(idx);
	 
	  		// Clearing the flag moves this contact out of the first group and into its status
	  		// group on the next paint.
	  		entry.hasNewMessage = false;

	  		AppMidlet.m_Main.contactEmail 	= entry.email;
				AppMidlet.m_Main.contactName= entry.name;
				
	  		AppMidlet.m_Main.showChat();

			return;
		}
		
		else if (item == this.messageItem)
		{
			if (items.size() == 0) return;
			AppMidlet.m_Main.returnState = 5;
			
			int idx = selectedIndex;
	  		
	  		FileEntry entry = (FileEntry)items.elementAt(idx);
				AppMidlet.m_Main.contactEmail = entry.email;
				AppMidlet.m_Main.contactName = entry.name;
	  		
	  		AppMidlet.m_Main.showMessageBox();
	  		
	  		return;
		}		
		else if (item == this.statusItem)
		{
			AppMidlet.m_Main.showStatusForm();
			
	  		return;
		}
		else if (item == this.exitItem)
		{
			midlet.Exit();
	  		return;
		}

	}
	
	
	public void paint(Graphics g)
	{
		prepareBuffer(g);
		drawContacts(bufferGraphics);
		paintScreen(bufferGraphics);
		paintBuffer(g);
	}
	
	/**
	 * Maps a contact status code to an icon: 0 to 4, 1 and 5 to 6, 2, 3, 4 and 6 to 7, and 7 and 8
	 * to 5. Any other value gives null, and the caller falls back to icon 3.
	 */
	public final Image statusIcon(int status)
    {
    

    	
			if (status == 0)
			{
				return Resources.uiIcons[4];
			}
			else if (status == 1)
			{
				return Resources.uiIcons[6];
			}
			else if (status == 2)
			{
				return Resources.uiIcons[7];
			}
			else if (status == 3)
			{
				return Resources.uiIcons[7];
			}
			else if (status == 4)
			{
				return Resources.uiIcons[7];
			}
			else if (status == 5)
			{
				return Resources.uiIcons[6];
			}
			else if (status == 6)
			{
				return Resources.uiIcons[7];
			}
			else if (status == 7)
			{
				return Resources.uiIcons[5];
			}
			else if (status == 8)
			{
				return Resources.uiIcons[5];
			}

			

		return null;
	}	
	
	private void refreshItems()
    {
 
    	// Order is contacts with a new message first, then the others grouped by status: 0, then
    	// 1/5, then 2/3/4/6, then 7/8. Main.contacts order is kept inside each group.
    	items.removeAllElements();    	
    	 
    	// Five passes keep each group in Main.contacts order. A contact with no new message and a
    	// status outside 0 to 8 matches no pass and is not listed.
    	for (int i = 0; i < AppMidlet.m_Main.contacts.size(); i++)
    	{
    		FileEntry entry = (FileEntry)AppMidlet.m_Main.contacts.elementAt(i);
  		
    		if (entry.hasNewMessage)
    		{	 

    			items.addElement(entry);
    			
    		}
    	}
    	
    	for (int i = 0; i < AppMidlet.m_Main.contacts.size(); i++)
    	{
    		FileEntry entry = (FileEntry)AppMidlet.m_Main.contacts.elementAt(i);
  		
    		if (entry.hasNewMessage == false && entry.status == 0)
    		{	 

    			items.addElement(entry);
    			
    		}
    	}

    	for (int i = 0; i < AppMidlet.m_Main.contacts.size(); i++)
    	{
    		FileEntry entry = (FileEntry)AppMidlet.m_Main.contacts.elementAt(i);
  		
    		if (entry.hasNewMessage == false && (entry.status == 1 || entry.status == 5))
    		{	 

    			items.addElement(entry);
    			
    		}
    	}
    	
    	for (int i = 0; i < AppMidlet.m_Main.contacts.size(); i++)
    	{
    		FileEntry entry = (FileEntry)AppMidlet.m_Main.contacts.elementAt(i);
  		
    		if (entry.hasNewMessage == false && (entry.status == 2 || 
    					entry.status == 3 || entry.status == 4 || entry.status == 6))
    		{	 

    			items.addElement(entry);
    			
    		}
    	}
    	
      	for (int i = 0; i < AppMidlet.m_Main.contacts.size(); i++)
    	{
    		FileEntry entry = (FileEntry)AppMidlet.m_Main.contacts.elementAt(i);
  		
    		if (entry.hasNewMessage == false && (entry.status == 7 || 
    					entry.status == 8))
    		{	 

    			items.addElement(entry);
    			
    		}
    	}
      	
      	
    	
    } 
	
	public final void drawContacts(Graphics g)
	{	  
		// The list is rebuilt on every paint, so it always follows the current Main.contacts.
		refreshItems();
		
		//Clear Screen
		int height = getHeight();
		int width = getWidth();
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);
			
		//draw contacts
		 
	    FileEntry entry = null;
	    String name = "";
	    String email = "";
		 
	    int heightSum = 0;
	     
	    //fill items
	    visibleCount = 0;
	    
	    // item is the screen row and item1 the index into items; for example, with 5 items and
	    // scrollOffset 2, rows 0 to 2 draw items 2 to 4.
	    for (int item = 0; item < items.size() - scrollOffset; item++)
	    {
	    	int item1 = item + scrollOffset;
	    	boolean flag = false;
	    		 
	    	try
	    	{
	    		entry = (FileEntry)items.elementAt(item1);
	    			
	    		name 		= entry.name;
	    		email 		= entry.email;
	    	}
	    	catch(Exception err)
	    	{
	    		// A failed read sets flag, which ends the loop after this pass.
	    		flag = true;
	    	}
	    	finally
	    	{
	    		Image icon;
				if (statusIcon(entry.status) != null)
				icon = statusIcon(entry.status);
				else
				icon = Resources.uiIcons[3];
					
					
				int imgWidth = icon.getWidth();
				int imgHeight = icon.getHeight();
				
				int lx = 8 + imgWidth;
				
				//genel yükseklik
				int height1 = 2*font2.getHeight() + 12;
				// heightSum is the bottom of this row; each row is two font lines plus 12 pixels,
				// for example 36 with a 12-pixel font.
				heightSum += height1;
					
				// A row that would end past the space left by two bars is not drawn. For example,
				// with screenHeight 208 and barHeight 20 there are 168 pixels, so 36-pixel rows
				// fit four (144), and the fifth gives 180 and stops.
				if (heightSum > screenHeight - barHeight*2)
				{
						
					//çizgi
					g.setColor(0x297db2);
					g.drawLine(0, (heightSum - height1) + barHeight, screenWidth, (heightSum - height1) +barHeight);
						
					// Icon 2 is drawn at the bottom only while the list is unscrolled and rows are
					// cut off.
					if(scrollOffset == 0)
					{
					g.drawImage(Resources.uiIcons[2], screenWidth/2, screenHeight-1+barHeight, g.BOTTOM|g.HCENTER);
					showHintBottom = true;
					}
						
					//çizgi
					g.setColor(0x297db2);
					g.drawLine(0, heightSum+barHeight, screenWidth, heightSum+barHeight);
						
					return;
				}
					
				visibleCount++;
					
				// The highlight compares the list index item1, while the y position uses the
				// screen row item.
				if (selectedIndex == item1)
				{
					g.setColor(0xc8ddea);
					g.fillRect(0,item*height1+barHeight,screenWidth, height1);
				}
					
				g.drawImage(icon, 4,item*height1+barHeight+4, g.LEFT|g.TOP);
					
				if (entry.hasNewMessage)
				{
					g.drawImage(Resources.uiIcons[13], 4, item*height1+barHeight+4+imgHeight+1, g.LEFT|g.TOP);
				}
					
				g.setFont(font2);
				// Each string is drawn first in light grey one pixel down and right, then in its
				// colour on top, which gives a shadow.
				g.setColor(0xdddddd);
				g.drawString(name, lx+1, item*height1+barHeight+4+1, g.LEFT|g.TOP);
				g.setColor(0x333333);
				g.drawString(name, lx, item*height1+barHeight+4, g.LEFT|g.TOP);
					
					
				g.setFont(font2);
				g.setColor(0xdddddd);
				// The email line sits one font height plus 8 pixels below the row top, under the
				// name.
				g.drawString(email, lx+1, item*height1+barHeight+8+font2.getHeight()+1, g.LEFT|g.TOP);
				g.setColor(0x297db2);
				g.drawString(email, lx, item*height1+barHeight+8+font2.getHeight(), g.LEFT|g.TOP);
					
				// Draw boundary
				g.setColor(0x297db2);
				g.drawLine(0, item*height1+barHeight, screenWidth, item*height1+barHeight);
	    	}
	    	
	    	if (flag)
	    		break;
	    }
	    
		// Draw boundary
		g.setColor(0x297db2);
		g.drawLine(0, heightSum+barHeight, screenWidth, heightSum+barHeight);
	}
	
	
	//Key input method
	public final synchronized void handleKey(int keyCode)
  	{
  		/************************
  		Main key's code:
  		FIRE - 8
  		LEFT - 2
  		RIGHT - 5
  		UP - 1
  		DOWN - 6
  		*************************/
  		int gameAction  = getGameAction(keyCode);
  	
  		switch(gameAction)
  		{
      
  		case Canvas.UP:
  			//contact list
  			
  			if(selectedIndex > 0)
  			{
  				if (scrollOffset > 0)
  				{
  					// If the selection is on the top visible row, the view scrolls up with it; for
  					// example scrollOffset 3 and selectedIndex 3 both become 2.
  					if (selectedIndex - scrollOffset == 0)
  					{
  						scrollOffset--;
  					}
  				}
  				
  				selectedIndex--;
  				showHintBottom = true;
  			}
  			if(selectedIndex == 0)
  			{
  				showHintTop = false;
  			}

  			repaint();
  	
  			break;
  	
  		case Canvas.DOWN:
  			if(selectedIndex < items.size() - 1)
  			{
  				// If the selection is on the last visible row, the view scrolls by one; for
  				// example visibleCount 4, scrollOffset 0, selectedIndex 3 becomes scrollOffset 1,
  				// selectedIndex 4.
  				if (selectedIndex - scrollOffset == visibleCount - 1)
  				{
  					scrollOffset++;
  				}
  				selectedIndex++;
  				showHintTop = true;
  			}
  			if(selectedIndex == items.size() - 1)
  			{
  				showHintBottom = false;
  			}

  			repaint();
  			break;
  			
  		// LEFT, RIGHT and FIRE do nothing on this screen.
  		case Canvas.LEFT:
  			break;
  		case Canvas.RIGHT:
  			break;
  			
  		case Canvas.FIRE:
  			break;
  		}
  	}
	
	
}
