/*
 * Imports styles, composites and custom colors from an XML string into the application's singleton
 * managers. loadContents parses the text with ToolsContentHandler, then compares each imported
 * item with what the managers already hold: name clashes are recorded in maps, clashing ids get
 * fresh ids, and the names of styles used in imported composites are gathered. A
 * ToolImportAlertDialog built on this loader reads those results through the getters and records
 * which duplicates to keep and what names to use. Afterwards unwanted duplicates are dropped, ids
 * are checked again, style references in composites are repointed and the rest is added to the
 * managers.
 */
package com.obnedor.clink;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.gui.ToolImportAlertDialog;
import com.obnedor.clink.gui.color.CustomColor;
import com.obnedor.clink.gui.color.UserCustomColors;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.styles.CustomStyle;
import com.obnedor.clink.screenbuilder.styles.DefaultStyle;
import com.obnedor.clink.screenbuilder.styles.GlobalStyle;
import com.obnedor.clink.screenbuilder.styles.NullStyle;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class ToolsImportLoader {
	private List<Style> importedStyles;
	private List<Composite> importedComposites;
	private List<CustomColor> importedCustomColors;
	/**
	 * Keyed by the id an imported custom style had before it was renumbered; used to repoint
	 * composite components that still carry that id.
	 */
	private Map<Integer,Style> oldStyleIdToNewStyleMap = new HashMap<Integer,Style>();
	/**
	 * Maps an existing style name to the imported style with that name; if several imported styles
	 * match, the last one wins.
	 */
	private Map<String,Style> dupeStyleNameToNewStyleMap = new HashMap<String,Style>();
	private Map<String,Composite> dupeCompositeNameToNewCompositeMap = new HashMap<String,Composite>();
	/**
	 * Maps an imported color to the existing color of the same name; after the dialog, only the
	 * duplicates to leave out remain.
	 */
	private Map<CustomColor,CustomColor> dupeNewToExistingCustomColors = new HashMap<CustomColor,CustomColor>();
	
	/**
	 * Display names of non-built-in styles assigned to components of imported composites, gathered
	 * for the dialog.
	 */
	private Set<String> styleNamesUsedInComposites = new HashSet<String>();
	
	/**
	 * Kept after the dialog closes because the add methods ask it for corrected names.
	 */
	private ToolImportAlertDialog tiad;

	/**
	 * The checks before the dialog must run first because the dialog is built from their results;
	 * on cancel nothing is added to the managers.
	 */
	public void loadContents(String xml) throws Exception {
		ToolsContentHandler handler = new ToolsContentHandler();
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setValidating(false);
		parserFactory.setNamespaceAware(true);
		// Imported files must not pull in external entities or DTDs
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = parserFactory.newSAXParser();
		// Parsing fills the handler's collectors; any parser warning or error surfaces here as a
		// SAXException.
		parser.parse(new InputSource(new StringReader(xml)), handler);
		
		importedStyles = handler.getStyles();
		importedComposites = handler.getComposites();
		importedCustomColors = handler.getCustomColors();
		
		findDupeStyleNames();
		findDupeColorNames();

		findDupeCompositeNames();
		
		findStylesUsedInComposites();

		// The dialog is given this loader and reads the conflict maps and lists through the
		// getters below.
		tiad = new ToolImportAlertDialog(this);
		tiad.setVisible(true);
		// The user's choice is read as soon as setVisible returns.
		if (tiad.isCancel()) {
			return;
		}
		
		List<CustomColor> goodDupeColors = tiad.getDupeColorsToImport();
		for (CustomColor goodCc : new ArrayList<CustomColor>(goodDupeColors)) {
			// Removing a kept color from the map leaves only the duplicates to drop; with imported
			// colors A and B, where B clashes and the user keeps neither, B stays in the map and
			// is removed next.
			dupeNewToExistingCustomColors.remove(goodCc);
		}
		// The map keys are the same objects as in the list, so removeAll finds them.
		importedCustomColors.removeAll(dupeNewToExistingCustomColors.keySet());
		
		List<Composite> goodDupeComposites = tiad.getDupeCompositesToImport();
		for (Composite goodC : new ArrayList<Composite>(goodDupeComposites)) {
			// The map is keyed by the existing composite's name, which equals the clashing
			// import's label, so the kept composite's label finds its entry.
			dupeCompositeNameToNewCompositeMap.remove(goodC.getDisplayLabel());
		}
		importedComposites.removeAll(dupeCompositeNameToNewCompositeMap.values());

		// Ids are checked again against the manager's current composites, and any imported
		// composite that still clashes gets the next available id.
		findDupeCompositeIds();

		// Style ids are renumbered before composites are repointed because the repointing reads
		// the old-id map filled here and in findDupeStyleNames.
		findDupeStyleIds();
		changeStyleIdsInComposites();
		
		// Each item is added under the name the dialog returns, if any, in the order colors,
		// styles, composites.
		addColors();
		addStyles();
		addComposites();
	}

	/**
	 * Only name clashes count; id clashes are resolved without asking and leave no conflict.
	 */
	public boolean hasConflicts() {
		return
			dupeStyleNameToNewStyleMap.size() > 0
			||
			dupeCompositeNameToNewCompositeMap.size() > 0
			||
			dupeNewToExistingCustomColors.size() > 0
		;
	}

	private void addColors() {
		UserCustomColors manager = UserCustomColors.getInstance();
		for (CustomColor color : importedCustomColors) {
			String newName = tiad.getCorrectedCustomColorName(color);
			// A null name from the dialog keeps the imported name.
			if (newName != null) {
				color.setName(newName);
			}
			manager.addColor(color);
		}
	}
	
	private void addComposites() {
		CompositeManager manager = CompositeManager.getInstance();
		for (Composite composite : importedComposites) {
			String newName = tiad.getCorrectedCompositeName(composite);
			if (newName != null) {
				composite.setName(newName);
			}
			manager.addComposite(composite);
		}
	}
	
	private void addStyles() {
		StyleManager manager = StyleManager.getInstance();
		for (Style style : importedStyles) {
			String newName = tiad.getCorrectedStyleName(style);
			// Only custom styles can be renamed; other styles keep their own name even when the
			// dialog offers one.
			if (newName != null && (style instanceof CustomStyle)) {
				CustomStyle cs = (CustomStyle)style;
				cs.setDisplayName(newName);
			}
			manager.addStyle(style);
		}
	}

	/**
	 * Compares every existing color with every imported one by exact name; an imported color
	 * matching several existing ones maps to the last of them.
	 */
	private void findDupeColorNames() {
		UserCustomColors manager = UserCustomColors.getInstance();
		for (CustomColor existingColor : manager.getColors()) {
			for (CustomColor newColor : importedCustomColors) {
				if (newColor.getName().equals(existingColor.getName())) {
					dupeNewToExistingCustomColors.put(newColor, existingColor);
				}
			}
		}
	}
	
	
	/**
	 * Besides recording name clashes, gives any imported composite whose id equals an existing one
	 * the manager's next available id.
	 */
	private void findDupeCompositeNames() {
		CompositeManager manager = CompositeManager.getInstance();
		for (Iterator<Composite> existingComposites = manager.compositeIterator(); existingComposites.hasNext(); ) {
			Composite existingComposite = existingComposites.next();
			int existingCompositeId = existingComposite.getId();
			String existingCompositeName = existingComposite.getDisplayLabel();
			for (Composite newComposite : importedComposites) {
				if (newComposite.getId() == existingCompositeId) {
					int newStyleId = manager.getNextAvailableId();
					newComposite.setId(newStyleId);
				}
				// The key is the existing name, so if two imported composites share a clashing
				// label, only the last stays in the map.
				if (newComposite.getDisplayLabel().equals(existingCompositeName)) {
					dupeCompositeNameToNewCompositeMap.put(existingCompositeName, newComposite);
				}
			}
		}
	}
	
	/**
	 * Only custom styles are renumbered, through fixId, while name clashes are recorded for every
	 * kind of style.
	 */
	private void findDupeStyleNames() {
		StyleManager manager = StyleManager.getInstance();
		for (Iterator<Style> existingStyles = manager.styleIterator(); existingStyles.hasNext(); ) {
			Style existingStyle = existingStyles.next();
			int existingStyleId = existingStyle.getId();
			String existingStyleName = existingStyle.getDisplayName();
			for (Style newStyle : importedStyles) {
				if (newStyle.getId() == existingStyleId && (newStyle instanceof CustomStyle)) {
					int newStyleId = manager.getNextAvailableId();
					((CustomStyle)newStyle).fixId(newStyleId);
					// Example: an imported custom style numbered 7 clashes with existing style 7;
					// it is renumbered to the next free id, say 12, and 7 maps to it so components
					// still pointing at id 7 can be moved to it.
					oldStyleIdToNewStyleMap.put(existingStyleId,  newStyle);
				}
				if (newStyle.getDisplayName().equals(existingStyleName)) {
					dupeStyleNameToNewStyleMap.put(existingStyleName, newStyle);
				}
			}
		}
	}

	/**
	 * Runs after the dialog and repeats the id check from findDupeCompositeNames without the name
	 * part.
	 */
	private void findDupeCompositeIds() {
		CompositeManager manager = CompositeManager.getInstance();
		for (Iterator<Composite> existingComposites = manager.compositeIterator(); existingComposites.hasNext(); ) {
			Composite existingComposite = existingComposites.next();
			int existingCompositeId = existingComposite.getId();
			for (Composite newComposite : importedComposites) {
				if (newComposite.getId() == existingCompositeId) {
					int newStyleId = manager.getNextAvailableId();
					newComposite.setId(newStyleId);
				}
			}
		}
	}

	/**
	 * Repeats the id half of findDupeStyleNames after the dialog, again renumbering only custom
	 * styles.
	 */
	private void findDupeStyleIds() {
		StyleManager manager = StyleManager.getInstance();
		for (Iterator<Style> existingStyles = manager.styleIterator(); existingStyles.hasNext(); ) {
			Style existingStyle = existingStyles.next();
			int existingStyleId = existingStyle.getId();
			for (Style newStyle : importedStyles) {
				if (newStyle.getId() == existingStyleId && (newStyle instanceof CustomStyle)) {
					int newStyleId = manager.getNextAvailableId();
					((CustomStyle)newStyle).fixId(newStyleId);
					oldStyleIdToNewStyleMap.put(existingStyleId, newStyle);
				}
			}
		}
	}

	private void changeStyleIdsInComposites() {
		for (Integer existingStyleId : oldStyleIdToNewStyleMap.keySet()) {
			changeStylesInComposites(existingStyleId, oldStyleIdToNewStyleMap.get(existingStyleId));
		}	
	}
	
	/**
	 * Walks the composite's own components, then the components of each layout version, and
	 * reassigns every component whose style reports fromStyleId; unassigned components and other
	 * ids are left alone.
	 */
	private void changeStylesInComposites(int fromStyleId, Style toStyle) {
		for (Composite composite : importedComposites) {
			for (Iterator<OvComponent> componentIter = composite.getComponentIterator(); componentIter.hasNext(); ) {
				OvComponent component = componentIter.next();
				Style assnStyle = component.getAssignedStyle();
				if (assnStyle != null) {
					int stId = assnStyle.getId();
					if (stId == fromStyleId) {
						component.setAssignedStyle(toStyle);
					}
				}
			}
			List<LayoutVersion> versionList = composite.getVersionList();
			for (LayoutVersion lv : versionList) {
				LayoutComponents lc = composite.getLayoutComponentsCloneForVersionId(lv.getId());
				for (Iterator<OvComponent> components = lc.getAllComponentIterator(); components.hasNext(); ) {
					OvComponent component = components.next();
					Style assnStyle = component.getAssignedStyle();
					if (assnStyle != null) {
						int stId = assnStyle.getId();
						if (stId == fromStyleId) {
							component.setAssignedStyle(toStyle);
						}
					}
				}
			}
		}
	}

	
	/**
	 * The global, default and null styles are skipped by identity, so only other styles are
	 * listed; the set keeps each name once.
	 */
	private void findStylesUsedInComposites() {
		for (Composite composite : importedComposites) {
			for (Iterator<OvComponent> componentIter = composite.getComponentIterator(); componentIter.hasNext(); ) {
				OvComponent component = componentIter.next();
				Style assnStyle = component.getAssignedStyle();
				if (assnStyle != null && assnStyle != GlobalStyle.getInstance() && assnStyle != DefaultStyle.getInstance() && assnStyle != NullStyle.getInstance() ) {
					styleNamesUsedInComposites.add(assnStyle.getDisplayName()); 
				}
			}
			List<LayoutVersion> versionList = composite.getVersionList();
			for (LayoutVersion lv : versionList) {
				LayoutComponents lc = composite.getLayoutComponentsCloneForVersionId(lv.getId());
				for (Iterator<OvComponent> components = lc.getAllComponentIterator(); components.hasNext(); ) {
					OvComponent component = components.next();
					Style assnStyle = component.getAssignedStyle();
					if (assnStyle != null && assnStyle != GlobalStyle.getInstance() && assnStyle != DefaultStyle.getInstance() && assnStyle != NullStyle.getInstance() ) {
						styleNamesUsedInComposites.add(assnStyle.getDisplayName());
					}
				}
			}
		}
	}
	
	/**
	 * The getters return the loader's own collections, so the dialog works on the same objects the
	 * loader later adds.
	 */
	public List<Style> getStyles() {
		return importedStyles;
	}
	
	public List<Composite> getComposites() {
		return importedComposites;
	}
	
	public List<CustomColor> getCustomColors() {
		return importedCustomColors;
	}
	
	public Map<Integer,Style> getOldStyleIdToNewStyleMap() {
		return oldStyleIdToNewStyleMap;
	}
	
	public Map<String,Style> getDupeStyleNameToNewStyleMap() {
		return dupeStyleNameToNewStyleMap;
	}
	
	public Map<String,Composite> getDupeCompositeNameToNewCompositeMap() {
		return dupeCompositeNameToNewCompositeMap;
	}
	
	public Map<CustomColor,CustomColor> getDupeNewToExistingCustomColors() {
		return dupeNewToExistingCustomColors;
	}
	
	public Set<String> getStyleNamesUsedInComposites() {
		return styleNamesUsedInComposites;
	}	
}
