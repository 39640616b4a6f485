/*
 * Loads tip texts once, when the singleton is built, from a classpath XML resource into lists
 * keyed by category name, with platform-dependent placeholders replaced at load time. getNextTip
 * and getPreviousTip step through a category's list using a per-category position kept in user
 * Preferences, so the rotation carries over between runs. The show methods either pass the chosen
 * tip to the Tipster or list every tip of a category in the shared TipsFrame. The no-argument
 * variants reuse the category last served by getNextTip. A load failure is logged rather than
 * thrown, and categories not read by then stay absent, so lookups for them return null.
 */
package com.obnedor.clink.tips;

import com.obnedor.clink.gui.AppToolBar;
import com.obnedor.clink.gui.FrameTracker;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.TipsFrame;
import com.obnedor.clink.gui.Tipster;
import com.obnedor.exception.ExceptionManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TipManager {
	/**
	 * Key order is unspecified, so getCategorySet returns names in no set order. A name used by
	 * several category elements shares one list.
	 */
	private Map<String, List<String>> tipCategoryMap = new HashMap<String, List<String>>(); // how to access tip categories
	/**
	 * Maps each placeholder token to platform text. It is filled in init before readTips, because
	 * doReplacements reads it while parsing.
	 */
	private Map<String, String> replacementMap = new HashMap<String, String>();
	
	// constants for tip-parsing
	private static final String TAG_CATEGORY = "category";
	private static final String TAG_TIP = "tip";
	private static final String ATT_CATEGORY_NAME = "name";
	
	public static final String CATEGORY_GENERAL = "General";
	public static final String CATEGORY_WIREFRAME = "Wireframe";
	public static final String CATEGORY_MAP = "Map";
	public static final String CATEGORY_CLICKTHRU = "Click-thru";
	public static final String CATEGORY_NOTES = "Notes";

	
	// singleton instance
	private final static TipManager instance = new TipManager();
	
	// state variables
	private static Preferences tipPrefs = Preferences.userNodeForPackage(instance.getClass());
	/**
	 * Only getNextTip sets this. It stays null until a tip has been served, and the no-argument
	 * show methods do nothing while it is null.
	 */
	private String currCategory; // set when getNextTip returns a tip
	
	
	public static TipManager getInstance() {
		return instance;
	}
	
	private TipManager() {
		init();
	}

	
	private void init() {
		// GuiStatics.isMac picks the wording. Tokens are case-sensitive, so the lower- and
		// capitalised forms are separate keys, letting a tip use the capitalised one at the start
		// of a sentence.
		replacementMap.put("#rightclick#", GuiStatics.isMac ? "control-click" : "right-click");
		replacementMap.put("#Rightclick#", GuiStatics.isMac ? "Control-click" : "Right-click");
		replacementMap.put("#Specialclick#", GuiStatics.isMac ? "\u2318-click" : "Control-click");
		replacementMap.put("#Prefsmenu#", GuiStatics.isMac ? "OverSite \u2192 Preferences" : "File \u2192 Preferences");
		replacementMap.put("#Filemenu#", GuiStatics.isMac ? "OverSite \u2192 Preferences" : "File");
		replacementMap.put("#r-arw#", "\u2192");
		
		// read and parse the file
		try {
			// Any exception from reading or parsing is logged here instead of thrown, so a bad or
			// absent tips file does not stop the singleton from being created.
			readTips();
		} catch(Exception e) {
			e.printStackTrace();
			ExceptionManager.writeToLogFile("Unable to load tips", e);
		} 		        
	}

	
	public Set<String> getCategorySet() {
		// Returns the map's live key view, not a copy.
		return tipCategoryMap.keySet();
	}
	
	
	
	/*
	 * Get tip file
	 */
	private void readTips() throws ParserConfigurationException, SAXException, IOException {
		// try-with-resources closes the stream. If the resource is absent the stream is null,
		// parse throws, and init catches it.
		try (InputStream tipStream = getClass().getClassLoader().getResourceAsStream("com/obnedor/clink/tips/tips.xml")) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// These settings stop external entity and DTD loading, so parsing reads only the resource
		// itself.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = factory.newDocumentBuilder();
		Document doc = docBuilder.parse(tipStream);
		parseTips(doc);
		}
	}
	

	/*
	 * Main parse method
	 */
	private void parseTips(Document doc) {
		// run through all "category" elements
		NodeList categories = doc.getElementsByTagName(TAG_CATEGORY);
		
		// getElementsByTagName finds category elements at any depth, in document order.
		int len = categories.getLength();
		for(int i = 0; i < len; i++) {
			Node categoryNode = categories.item(i);
			Node nameAttr = categoryNode.getAttributes().getNamedItem(ATT_CATEGORY_NAME);
			String name = nameAttr == null ? null : nameAttr.getNodeValue();

			// A category without a name attribute is logged and its tips are skipped. A named one
			// gets its existing list or a new one.
			if(name == null) {
				// log error
				ExceptionManager.writeToLogFile("Couldn't find attr name in node " + categoryNode);
				
			} else {
				// collect the tips of this category
				// the category might already exist
				List<String> list = getCategoryList(name);
	 					
				// loop through all children, getting all "tip" elements
				if(categoryNode.hasChildNodes()) {
					NodeList tips = categoryNode.getChildNodes();
					for(int j = 0; j < tips.getLength(); j++)  {
						Node tipNode = tips.item(j);
						// Only direct tip children count; whitespace text, comments and other
						// elements are skipped, so list order follows the document.
						if(tipNode.getNodeType() == Node.ELEMENT_NODE && tipNode.getNodeName().equals(TAG_TIP)) { // skip whitespace, etc
							String theTip = getNodeText(tipNode);
							list.add(doReplacements(theTip));
						}
					}
				}
			}
					
		}
	}
	

	/*
	 * Do platform-specific substitutions
	 */
	private String doReplacements(String tip) {
	  
	  // Every occurrence of each key found in the tip is replaced. replaceAll reads the key as a
	  // regular expression, which matches literally for these keys because # and - have no special
	  // meaning outside a character class.
	  for(String key: replacementMap.keySet()) {
		  if(tip.indexOf(key) != -1) {
			  String value = replacementMap.get(key);
			  tip = tip.replaceAll(key, value);
		  }
	  }
	  
	  return tip;
	}
	
	
	/*
	 * Get text content of all child nodes
	 */
	private String getNodeText(Node textNode) {
	  StringBuilder sb = new StringBuilder();
	  NodeList nodes = textNode.getChildNodes();
	  
	  for(int i = 0; i < nodes.getLength(); i++) {
		  Node n = nodes.item(i);
		  // Only direct text children are joined. Text inside a child element of the tip, or in a
		  // CDATA section, is not included.
		  if(n.getNodeType() == Node.TEXT_NODE)
			  sb.append(n.getNodeValue());
	  }
	  
	  return sb.toString();
	}
	

	/*
	 * Return the list of tips for a particular category
	 */
	private List<String> getCategoryList(String name) {
		List<String> list = tipCategoryMap.get(name);
		
		// if the category doesn't exist, create it and insert into map
		if(list == null) {
			list = new ArrayList<String>();
			tipCategoryMap.put(name, list);
		}
			
		return list;
	}
	

	/*
	 * Returns the next tip of the category, wrapping around at the end.
	 */
	public String getNextTip(String category) {
		if(tipCategoryMap.containsKey(category)) {
			List<String> tipList = tipCategoryMap.get(category);
			if(tipList == null) return null;
			
			int lastIndex = tipList.size()-1;
			// An empty category returns null without touching the stored position.
			if(lastIndex == -1) return null;
				
			// The stored value is the index of the tip to serve next, and it is bumped after each
			// call. Example with 5 tips: stored 5 resets i to 0, tip 0 is returned and 1 is
			// stored. The same reset covers a list that shrank since the value was saved.
			int i = tipPrefs.getInt(category, 0);
			if(i > lastIndex) i = 0;
			String retVal = tipList.get(i);
			tipPrefs.putInt(category, (i + 1) );
			currCategory = category;
			return retVal;
		}
		
		return null;
	}
	
	
	public String getPreviousTip(String category) {		
		if(tipCategoryMap.containsKey(category)) {
			List<String> tipList = tipCategoryMap.get(category);
			if(tipList == null) return null;
			
			int lastIndex = tipList.size()-1;
			if(lastIndex == -1) return null;
									
			// Subtracting 2 steps back past the tip just shown. Example: stored 4 (tip 3 shown
			// last) gives i = 2, returns tip 2 and stores 3, so a following getNextTip shows tip 3
			// again. A stored 0 or 1 wraps to the last tip.
			int i = tipPrefs.getInt(category, 0) - 2;
			if(i <= -1) i = lastIndex;
			String retVal = tipList.get(i);
			tipPrefs.putInt(category, (i + 1) );
			return retVal;
		}
		
		return null;
	}


	
	public void showNextTip(String category) {
		String tip = getNextTip(category);
		// A null result, from an unknown or empty category, is passed on to setTip unchanged.
		Tipster.getInstance().setTip(tip);
	}
	

	public void showPreviousTip(String category) {
		String tip = getPreviousTip(category);
		Tipster.getInstance().setTip(tip);
	}
	
	
	public void showAllTips(String category) {
		// One TipsFrame is shared through FrameTracker. It is created on first use and reused
		// afterwards.
		TipsFrame tipsFrame = FrameTracker.getInstance().getTipsFrame();
		
		if(tipsFrame == null) {
			tipsFrame = new TipsFrame();
			FrameTracker.getInstance().setTipsFrame(tipsFrame);
		}
		
		tipsFrame.setVisible(true);
		tipsFrame.toFront();
		
		tipsFrame.setText(combineTips(category));
		tipsFrame.setCategory(category);
	}
	
	
	private String combineTips(String category) {
		StringBuilder sb = new StringBuilder();
		
		// An unknown category yields an empty string, not null. Tips A and B give a bullet and A,
		// a newline, then a bullet and B.
		if(tipCategoryMap.containsKey(category)) {
			List<String> tipList = tipCategoryMap.get(category);
			if(tipList == null) return null;
			
			Iterator<String> iter = tipList.iterator();
			// separate puts a newline only between tips, so the text has no trailing newline.
			boolean separate = false;
			while(iter.hasNext()) {
				if(separate) sb.append("\n");
				String tip = iter.next();
				sb.append("\u2022 ");
				sb.append(tip);
				separate = true;
			}
		}
		
		return sb.toString();
	}


	/************ General interface *************************************/

	/*
	 * Shows a tip from the category shown previously
	 */
	public void showNextCategoryTip() {
	    if(currCategory != null) 
	      showNextTip(currCategory);
	}
	
	
	public void showPreviousCategoryTip() {
	    if(currCategory != null) 
	      showPreviousTip(currCategory);
	}
	
	
	public void showAllCategoryTips() {
      if(currCategory != null) 
        showAllTips(currCategory);
	}
	

	/*
	 * Turns tips on or off.  If off, turns on.  If already on, turns off.
	 * @return true if tips are now ON
	 */
	public boolean toggleShowTips() {
		// Flips the toolbar tip panel's visibility and returns the new state. No tip is loaded or
		// rotated here.
		JPanel tipPanel = AppToolBar.getInstance().getTipPanel();
		boolean visible = !tipPanel.isVisible();
		tipPanel.setVisible(visible);
		
		return visible;
	}
	
}
