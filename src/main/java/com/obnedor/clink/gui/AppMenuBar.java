/*
 * Builds and maintains the application's main menu bar: nine top-level menus whose fixed items
 * mostly wrap an action obtained from its getInstance(), plus submenus that are filled from
 * registries or rebuilt as the application changes. The constructor runs init() to assemble every
 * menu, then registers the bar for style, composite, document-close and preference events. Style
 * and composite callbacks add, retitle or remove per-document items, tracked in three maps keyed
 * by Style or Composite, and documentClosed empties those maps and submenus together. The
 * recent-files submenu is rebuilt from RecentFileManager on each preference change. Other public
 * methods resync check and radio items with state held elsewhere: painters, map format, notes
 * options and the view-tabs toggle.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.StaticProperties;
import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.actions.edit.CopyAction;
import com.obnedor.clink.actions.edit.CutAction;
import com.obnedor.clink.actions.edit.PasteAction;
import com.obnedor.clink.actions.edit.RedoAction;
import com.obnedor.clink.actions.edit.SelectAllAction;
import com.obnedor.clink.actions.edit.SelectNoneAction;
import com.obnedor.clink.actions.edit.UndoAction;
import com.obnedor.clink.actions.file.ClearRecentFileMenuAction;
import com.obnedor.clink.actions.file.CloseFileAction;
import com.obnedor.clink.actions.file.CreateRapidStructureAction;
import com.obnedor.clink.actions.file.ExitAction;
import com.obnedor.clink.actions.file.ExportFileAction;
import com.obnedor.clink.actions.file.ExportInventoryAction;
import com.obnedor.clink.actions.file.ExportStructureAction;
import com.obnedor.clink.actions.file.ImageExportAction;
import com.obnedor.clink.actions.file.ImportStructureAction;
import com.obnedor.clink.actions.file.NewFileAction;
import com.obnedor.clink.actions.file.OpenFileAction;
import com.obnedor.clink.actions.file.OpenRecentAction;
import com.obnedor.clink.actions.file.PdfExportAction;
import com.obnedor.clink.actions.file.PreferencesAction;
import com.obnedor.clink.actions.file.SaveAsFileAction;
import com.obnedor.clink.actions.file.SaveFileAction;
import com.obnedor.clink.actions.graphical.document.ExportAction;
import com.obnedor.clink.actions.graphical.document.PrintAction;
import com.obnedor.clink.actions.graphical.document.PrintPreviewAction;
import com.obnedor.clink.actions.graphical.document.SettingsAction;
import com.obnedor.clink.actions.graphical.edit.AddLineBreakNodeAction;
import com.obnedor.clink.actions.graphical.edit.ChangePageBgColorAction;
import com.obnedor.clink.actions.graphical.edit.ChangePageFontAction;
import com.obnedor.clink.actions.graphical.edit.ChangeSectionBgColorAction;
import com.obnedor.clink.actions.graphical.edit.ChangeSectionFontAction;
import com.obnedor.clink.actions.graphical.edit.ClearAllOffsetsAction;
import com.obnedor.clink.actions.graphical.edit.ClearAllOffsetsAndReattachAction;
import com.obnedor.clink.actions.graphical.edit.ClearNodeOffsetsAction;
import com.obnedor.clink.actions.graphical.edit.DetachNodeAction;
import com.obnedor.clink.actions.graphical.edit.ReattachNodeAction;
import com.obnedor.clink.actions.graphical.edit.RemoveLineBreakNodeAction;
import com.obnedor.clink.actions.graphical.edit.SetNodeOffsetsAction;
import com.obnedor.clink.actions.help.AboutAction;
import com.obnedor.clink.actions.help.HelpAction;
import com.obnedor.clink.actions.help.RegisterAction;
import com.obnedor.clink.actions.help.SuggestionsAction;
import com.obnedor.clink.actions.help.UpgradeAction;
import com.obnedor.clink.actions.map.BaseMapFormatAction;
import com.obnedor.clink.actions.map.BoxedMapFormatAction;
import com.obnedor.clink.actions.map.PaperMapFormatAction;
import com.obnedor.clink.actions.nodes.CollapseAllNodesAction;
import com.obnedor.clink.actions.nodes.CollapseAllVersionsAction;
import com.obnedor.clink.actions.nodes.DeleteNodeAction;
import com.obnedor.clink.actions.nodes.DuplicateNodeAction;
import com.obnedor.clink.actions.nodes.DuplicateVersionAction;
import com.obnedor.clink.actions.nodes.ExpandAllNodesAction;
import com.obnedor.clink.actions.nodes.ExpandAllVersionsAction;
import com.obnedor.clink.actions.nodes.MakeVersionDefaultAction;
import com.obnedor.clink.actions.nodes.MoveDownOneNodeAction;
import com.obnedor.clink.actions.nodes.MoveUpOneNodeAction;
import com.obnedor.clink.actions.nodes.NewPageAction;
import com.obnedor.clink.actions.nodes.NewSectionAction;
import com.obnedor.clink.actions.nodes.NewVersionAction;
import com.obnedor.clink.actions.nodes.NodePropertiesAction;
import com.obnedor.clink.actions.notes.AlignNotesHorizAction;
import com.obnedor.clink.actions.notes.AlignNotesVertAction;
import com.obnedor.clink.actions.notes.EditNotesAction;
import com.obnedor.clink.actions.notes.HideBlankNotesAction;
import com.obnedor.clink.actions.notes.NotesIdFontAction;
import com.obnedor.clink.actions.notes.NotesPageNameFontAction;
import com.obnedor.clink.actions.notes.NotesPlotFontAction;
import com.obnedor.clink.actions.notes.NotesTextFontAction;
import com.obnedor.clink.actions.notes.NotesTypeFontAction;
import com.obnedor.clink.actions.pagelayout.AddComponentAction;
import com.obnedor.clink.actions.pagelayout.AddToGroupingAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizBottomAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizCenterAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsHorizTopAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertCenterAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertLeftAction;
import com.obnedor.clink.actions.pagelayout.AlignComponentsVertRightAction;
import com.obnedor.clink.actions.pagelayout.AutoCropCanvasAction;
import com.obnedor.clink.actions.pagelayout.BringComponentForwardAction;
import com.obnedor.clink.actions.pagelayout.BringComponentToFrontAction;
import com.obnedor.clink.actions.pagelayout.CanvasResizeAction;
import com.obnedor.clink.actions.pagelayout.ComponentExceptionsAction;
import com.obnedor.clink.actions.pagelayout.ComponentInlineEditAction;
import com.obnedor.clink.actions.pagelayout.ComponentPropertiesAction;
import com.obnedor.clink.actions.pagelayout.ComponentVersionsAction;
import com.obnedor.clink.actions.pagelayout.ContentRegionResizeAction;
import com.obnedor.clink.actions.pagelayout.CopyAsImageAction;
import com.obnedor.clink.actions.pagelayout.CreateBorderAction;
import com.obnedor.clink.actions.pagelayout.DefaultComponentSizeAction;
import com.obnedor.clink.actions.pagelayout.DeleteStyleAction;
import com.obnedor.clink.actions.pagelayout.DistributeComponentsHorizAction;
import com.obnedor.clink.actions.pagelayout.DistributeComponentsVertAction;
import com.obnedor.clink.actions.pagelayout.EditSelectedCompositeAction;
import com.obnedor.clink.actions.pagelayout.EditStyleAction;
import com.obnedor.clink.actions.pagelayout.GroupComponentAction;
import com.obnedor.clink.actions.pagelayout.GroupIntoCompositeAction;
import com.obnedor.clink.actions.pagelayout.LayoutVersionBgColorAction;
import com.obnedor.clink.actions.pagelayout.RemoveBorderAction;
import com.obnedor.clink.actions.pagelayout.RemoveComponentAction;
import com.obnedor.clink.actions.pagelayout.RemoveFromGroupingAction;
import com.obnedor.clink.actions.pagelayout.SendComponentBackwardAction;
import com.obnedor.clink.actions.pagelayout.SendComponentToBackAction;
import com.obnedor.clink.actions.pagelayout.TableAddColumnAfterAction;
import com.obnedor.clink.actions.pagelayout.TableAddColumnBeforeAction;
import com.obnedor.clink.actions.pagelayout.TableAddRowAfterAction;
import com.obnedor.clink.actions.pagelayout.TableAddRowBeforeAction;
import com.obnedor.clink.actions.pagelayout.TableDeleteColumnAction;
import com.obnedor.clink.actions.pagelayout.TableDeleteRowAction;
import com.obnedor.clink.actions.pagelayout.UngroupComponentAction;
import com.obnedor.clink.actions.pagelayout.painters.ComponentButtonPainterAction;
import com.obnedor.clink.actions.pagelayout.painters.ComponentTextfieldPainterAction;
import com.obnedor.clink.actions.tools.CustomColorsAction;
import com.obnedor.clink.actions.tools.EditCompositesAction;
import com.obnedor.clink.actions.tools.ExportToolsAction;
import com.obnedor.clink.actions.tools.GlobalStyleAction;
import com.obnedor.clink.actions.tools.ImageLibraryAction;
import com.obnedor.clink.actions.tools.ImportToolsAction;
import com.obnedor.clink.actions.tools.NewCompositeAction;
import com.obnedor.clink.actions.tools.NewStyleAction;
import com.obnedor.clink.actions.tools.TextVariableAction;
import com.obnedor.clink.actions.view.AppStatusbarVisibleAction;
import com.obnedor.clink.actions.view.AppToolbarVisibleAction;
import com.obnedor.clink.actions.view.TipsVisibleAction;
import com.obnedor.clink.actions.view.ToggleViewTabsAction;
import com.obnedor.clink.actions.view.ViewClickThruAction;
import com.obnedor.clink.actions.view.ViewGraphicalAction;
import com.obnedor.clink.actions.view.ViewNotesAction;
import com.obnedor.clink.actions.view.ViewPageLayoutAction;
import com.obnedor.clink.actions.view.ViewWelcomePanelAction;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.files.RecentFile;
import com.obnedor.clink.files.RecentFileManager;
import com.obnedor.clink.gui.graphical.formats.GraphicalFormatManager;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsListener;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.prefs.document.DocumentPrefsChangeListener;
import com.obnedor.clink.prefs.reginfo.RegInfoManagerFactory;
import com.obnedor.clink.screenbuilder.composites.Composite;
import com.obnedor.clink.screenbuilder.composites.CompositeManagementListener;
import com.obnedor.clink.screenbuilder.composites.CompositeManager;
import com.obnedor.clink.screenbuilder.composites.CompositePropertyListener;
import com.obnedor.clink.screenbuilder.styles.Style;
import com.obnedor.clink.screenbuilder.styles.StyleManagementListener;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvComponentFactory;
import com.obnedor.clink.screenbuilder.widgets.OvCompositeComponent;
import com.obnedor.clink.screenbuilder.widgets.paints.button.ComponentButtonPainterManager;
import com.obnedor.clink.screenbuilder.widgets.paints.textfield.ComponentTextfieldPainterManager;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Implements seven listener interfaces. The constructor registers the bar only with the style
 * manager, the composite manager (both management and property events), NavMaker's close
 * notifications and Prefs; the document-prefs and full-view callbacks below only change check
 * states when some other code invokes them.
 */
public class AppMenuBar extends JMenuBar
implements StyleManagementListener,CompositeManagementListener,CompositePropertyListener,DocumentCloseListener,DocumentPrefsChangeListener,PrefsListener,FullViewListener {
	

	/**
	 * Every field is declared below the methods, but Java runs field initializers before the
	 * constructor body, so each menu and item already exists when init() runs. Registration comes
	 * after init(), so a style or composite callback always finds the style submenus and the Add
	 * Composite menu already attached.
	 */
	public AppMenuBar() {
		init();
		StyleManager.getInstance().addStyleManagementListener(this);
		CompositeManager.getInstance().addCompositeManagementListener(this);
		CompositeManager.getInstance().addCompositePropertyListener(this);
		NavMaker.addDocumentCloseListener(this);
		// This registers the bar's own prefsChanged, which does nothing; init() has already
		// registered a separate anonymous listener that rebuilds the recent-files submenu, so
		// Prefs holds two listeners from this bar.
		Prefs.getInstance().addPrefsListener(this);
	}

	private void init() {
		// Fills the recent-files submenu before it is attached to File; with no recent files it
		// stays empty and disabled.
		populateOpenRecentMenu();
		// File
		setOpaque(true);
		fileMenu.setMnemonic(KeyEvent.VK_F);
		fileMenu.add(newMenuItem);
		fileMenu.add(openMenuItem);
		fileMenu.add(fileOpenRecentMenu);
		fileMenu.add(closeMenuItem);
		fileMenu.add(saveMenuItem);
		fileMenu.add(saveAsMenuItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(importStructureMenuItem);
		fileMenu.add(exportDocumentMenu);
		exportDocumentMenu.add(exportStructureMenuItem);
		exportDocumentMenu.add(exportFileMenuItem);
		exportDocumentMenu.add(pdfExportMenuItem);
		exportDocumentMenu.add(imageExportMenuItem);
		fileMenu.add(exportMapMenuItem);
		fileMenu.add(exportInventoryMenuItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(documentSettingsMenuItem);
		fileMenu.add(new JSeparator());
		fileMenu.add(printMenuItem);
		fileMenu.add(printPreviewMenuItem);
		fileMenu.add(rapidMenuItem);
		// When StaticProperties.isMac is true, the preferences and quit items and their separators
		// are left out of File; Help drops About the same way further down.
		if (!StaticProperties.isMac ) {
			fileMenu.add(new JSeparator());
			fileMenu.add(prefsMenuItem);
			fileMenu.add(new JSeparator());
			fileMenu.add(quitMenuItem);
		}

		// Edit
		cutMenuItem.setEnabled(false);
		copyMenuItem.setEnabled(false);
		editMenu.setMnemonic(KeyEvent.VK_E);
		editMenu.add(undoMenuItem);
		editMenu.add(redoMenuItem);
		editMenu.add(new JSeparator());
		editMenu.add(cutMenuItem);
		editMenu.add(copyMenuItem);
		editMenu.add(pasteMenuItem);
		editMenu.add(new JSeparator());
		editMenu.add(selectAllMenuItem);
		editMenu.add(selectNoneMenuItem);

		// Nodes
		nodesMenu.setMnemonic(KeyEvent.VK_N);
		nodesMenu.add(newSectionMenuItem);
		nodesMenu.add(newPageMenuItem);
		nodesMenu.add(newVersionMenuItem);
		nodesMenu.add(new JSeparator());
		nodesMenu.add(collapseSectionsMenuItem);
		nodesMenu.add(expandSectionsMenuItem);
		nodesMenu.add(moveUpNodeMenuItem);
		nodesMenu.add(moveDownNodeMenuItem);
		nodesMenu.add(new JSeparator());
		nodesMenu.add(editNodeItem);
		nodesMenu.add(duplicateNodeItem);
		nodesMenu.add(deleteNodeItem);
		nodesMenu.add(new JSeparator());
		nodesMenu.add(duplicateVersionMenuItem);
		nodesMenu.add(makeVersionDefaultMenuItem);
		nodesMenu.add(new JSeparator());
		nodesMenu.add(collapseVersionsMenuItem);
		nodesMenu.add(expandVersionsMenuItem);

		// View
		viewMenu.setMnemonic(KeyEvent.VK_V);
		viewMenu.add(viewToolbarsMenu);
		// Each visibility check box starts ticked or clear according to the saved Prefs values for
		// the toolbar, status bar and tips.
		viewMainToolbarMenuItem.setSelected(Prefs.getInstance().showMainToolBar());
		viewToolbarsMenu.add(viewMainToolbarMenuItem);
		viewMainStatusbarMenuItem.setSelected(Prefs.getInstance().showMainStatusBar());
		viewToolbarsMenu.add(viewMainStatusbarMenuItem);
		viewToolbarsMenu.add(new JSeparator());
		viewTipsMenuItem.setSelected(Prefs.getInstance().showTips());
		viewToolbarsMenu.add(viewTipsMenuItem);
		viewMenu.add(new JSeparator());
		viewMenu.add(pageLayoutMenuItem);
		viewMenu.add(clickThruMenuItem);
		viewMenu.add(graphicalMenuItem);
		viewMenu.add(notesMenuItem);
		viewMenu.add(new JSeparator());
		viewMenu.add(toggleViewTabsMenuItem);

		// Map
		mapMenu.setMnemonic(KeyEvent.VK_M);
		mapMenu.add(mapFormatMenu);
		// The button group makes the Paper and Boxed items mutually exclusive. Neither is selected
		// here; enableMapFormatMenuItemForGraphicalManager chooses one later.
		ButtonGroup mfBg = new ButtonGroup();
		mfBg.add(paperFormatMenuItem);
		mfBg.add(boxedFormatMenuItem);
		mapFormatMenu.add(paperFormatMenuItem);
		mapFormatMenu.add(boxedFormatMenuItem);
		mapMenu.add(new JSeparator());
		mapMenu.add(clearNodeOffsetsMenuItem);
		mapMenu.add(clearAllOffsetsMenuItem);
		mapMenu.add(clearAllOffsetsAndReattachMenuItem);
		mapMenu.add(new JSeparator());
		mapMenu.add(detachNodeMenuItem);
		mapMenu.add(reattachNodeMenuItem);
		mapMenu.add(addLineBreakMenuItem);
		mapMenu.add(removeLineBreakMenuItem);
		mapMenu.add(setNodeOffsetsMenuItem);
		mapMenu.add(new JSeparator());
		mapMenu.add(changePageFontMenuItem);
		mapMenu.add(changeSectionFontMenuItem);
		mapMenu.add(changePageBgColorMenuItem);
		mapMenu.add(changeSectionBgColorMenuItem);

		// Page Layout
		layoutMenu.setMnemonic(KeyEvent.VK_L);
		layoutMenu.add(arrangeComponentMenu);
		arrangeComponentMenu.add(bringToFrontItem);
		arrangeComponentMenu.add(bringForwardItem);
		arrangeComponentMenu.add(sendToBackItem);
		arrangeComponentMenu.add(sendBackwardItem);
		layoutMenu.add(alignComponentMenu);
		alignComponentMenu.add(alignVLeftItem);
		alignComponentMenu.add(alignVCenterItem);
		alignComponentMenu.add(alignVRightItem);
		alignComponentMenu.add(new JSeparator());
		alignComponentMenu.add(alignHTopItem);
		alignComponentMenu.add(alignHCenterItem);
		alignComponentMenu.add(alignHBottomItem);
		layoutMenu.add(distributeComponentMenu);
		distributeComponentMenu.add(distHorizItem);
		distributeComponentMenu.add(distVertItem);
		layoutMenu.add(new JSeparator());
		layoutMenu.add(newComponentMenu);
		layoutMenu.add(newShapeMenu);
		layoutMenu.add(newCompositeMenu);
		layoutMenu.add(new JSeparator());
		// Fills Add Component and Add Shape from the component factory. Add Composite stays empty
		// until compositeAdded supplies items.
		addActionsToNewComponentMenu();
		addActionsToNewShapeMenu();
		layoutMenu.add(componentExceptionItem);
		layoutMenu.add(componentVersionItem);
		layoutMenu.add(new JSeparator());
		layoutMenu.add(removeComponentItem);
		layoutMenu.add(componentPropertiesItem);
		layoutMenu.add(componentInlineEditItem);
		layoutMenu.add(selCompositeItem);
		layoutMenu.add(defaultSizeItem);
		layoutMenu.add(new JSeparator());
		layoutMenu.add(createGroupingItem);
		layoutMenu.add(removeGroupingItem);
		layoutMenu.add(addToGroupingItem);
		layoutMenu.add(removeFromGroupingItem);
		layoutMenu.add(groupIntoCompositeItem);
		layoutMenu.add(componentGroupItem);
		layoutMenu.add(componentUngroupItem);
		layoutMenu.add(copyAsImageItem);
		layoutMenu.add(new JSeparator());
		// The Spreadsheet submenu is filled before it is attached to the Wireframe menu.
		addMenuItemsToTableMenu();
		layoutMenu.add(tableMenu);
		layoutMenu.add(new JSeparator());
		layoutMenu.add(nodeBgColorItem);
		layoutMenu.add(layoutCanvasResizeItem);
		layoutMenu.add(autoCropCanvasMenuItem);
		layoutMenu.add(contentRegionResizeItem);
		layoutMenu.add(new JSeparator());
		layoutMenu.add(buttonPainterMenu);
		// Adds one check item for each registered button-painter action and ticks it when its
		// painter equals the manager's default. For example, with painters A, B and C and default
		// B, only B's item is ticked. The items are not in a button group;
		// setComponentPainterMenus recomputes every tick from the current default.
		Iterator<ComponentButtonPainterAction> iter = ComponentButtonPainterManager.actionIterator();
		while (iter.hasNext()) {
			ComponentButtonPainterAction action = iter.next();
			JCheckBoxMenuItem cbpaCbmi = new TextOnlyCheckBoxMenuItem(action);
			buttonPainterMenu.add(cbpaCbmi);		
			boolean isCurrent = action.getComponentButtonPainter().equals(ComponentButtonPainterManager.getDefaultPainter());
			cbpaCbmi.setSelected(isCurrent);
		}
		layoutMenu.add(textfieldPainterMenu);
		// Same pattern for text-field painters, using the text-field painter manager's actions and
		// default.
		Iterator<ComponentTextfieldPainterAction> iter2 = ComponentTextfieldPainterManager.actionIterator();
		while (iter2.hasNext()) {
			ComponentTextfieldPainterAction action = iter2.next();
			JCheckBoxMenuItem cbpaCbmi = new TextOnlyCheckBoxMenuItem(action);
			textfieldPainterMenu.add(cbpaCbmi);		
			boolean isCurrent = action.getComponentTextfieldPainter().equals(ComponentTextfieldPainterManager.getDefaultPainter());
			cbpaCbmi.setSelected(isCurrent);
		}
		// Notes
		notesMenu.add(editNotesItem);
		// The button group makes the two alignment check items exclusive. Horizontal alignment and
		// a cleared hide-blank box are only starting values; documentPrefsChanged overwrites them
		// from the document's preferences.
		ButtonGroup alignNotesBg = new ButtonGroup();
		alignNotesBg.add(alignNotesHorizItem);
		alignNotesBg.add(alignNotesVertItem);
		boolean isHoriz = true;
		alignNotesHorizItem.setSelected(isHoriz);
		alignNotesVertItem.setSelected(!isHoriz);
		notesMenu.add(alignNotesHorizItem);
		notesMenu.add(alignNotesVertItem);
		boolean hideBlank = false;
		hideBlankNotesItem.setSelected(hideBlank);
		notesMenu.add(hideBlankNotesItem);
		notesMenu.add(new JSeparator());
		notesMenu.add(notesIdFontItem);
		notesMenu.add(notesPageNameFontItem);
		notesMenu.add(notesTypeFontItem);
		notesMenu.add(notesTextFontItem);
		notesMenu.add(notesPlotFontItem);

		// Tools
		toolsMenu.add(editStylesMenu);
		editStylesMenu.add(newStyleItem);
		editStylesMenu.add(new JSeparator());
		editStylesMenu.add(globalStyleItem);
		editStylesMenu.add(editCustomStyleMenu);
		editStylesMenu.add(deleteCustomStyleMenu);
		// Both custom-style submenus start disabled and are enabled by the first styleAdded. Edit
		// Composites likewise waits for compositeAdded.
		editCustomStyleMenu.setEnabled(false);
		deleteCustomStyleMenu.setEnabled(false);
		toolsMenu.add(compositesMenu);
		compositesMenu.add(newCompositeItem);
		compositesMenu.add(editCompositesItem);
		editCompositesItem.setEnabled(false);
		toolsMenu.add(customColorsMenu);
		toolsMenu.add(exportToolsMenu);
		toolsMenu.add(importToolsMenu);
		toolsMenu.add(new JSeparator());
		toolsMenu.add(imageLibraryMenu);
		toolsMenu.add(textVariablesMenu);

		// Help
		helpMenu.add(helpTopicsMenuItem);
		// Both actions receive the current registration state before their items are added to
		// Help. The state comes from the current RegInfoManager.
		RegisterAction.getInstance().setRegisteredState(RegInfoManagerFactory.getCurrRegInfoManager().isRegistered());
		UpgradeAction.getInstance().setRegisteredState(RegInfoManagerFactory.getCurrRegInfoManager().isRegistered());

		helpMenu.add(welcomeMenuItem);
		helpMenu.add(new JSeparator());
		helpMenu.add(registerMenuItem);
		helpMenu.add(upgradeMenuItem);
		helpMenu.add(suggestMenuItem);
		// Omitted on Mac, matching the File menu's handling of preferences and quit.
		if (!StaticProperties.isMac ) {
			helpMenu.add(new JSeparator());
			helpMenu.add(aboutMenuItem);
		}
		// Top-level menus appear left to right in this order.
		add(fileMenu);
		add(editMenu);
		add(nodesMenu);
		add(viewMenu);
		add(mapMenu);
		add(layoutMenu);
		add(notesMenu);
		add(toolsMenu);
		add(helpMenu);
		
		// One-shot listener. The first time Add Composite opens, each item's toolbar image is
		// cleared and rebuilt into a new icon. The casts require every item's action to be an
		// AddComponentAction around an OvCompositeComponent, which is how compositeAdded builds
		// them.
		newCompositeMenu.addMenuListener(new MenuListener() {
			 public void menuSelected(MenuEvent e) {
					int count = newCompositeMenu.getItemCount();
					for (int i=0; i<count; i++) {
						JMenuItem item = newCompositeMenu.getItem(i);
						AddComponentAction a = (AddComponentAction) item.getAction();
						OvCompositeComponent ovcc = (OvCompositeComponent) a.getComponent();
						ovcc.clearToolbarImage();
						item.setIcon(new ImageIcon(ovcc.makeToolbarImage()));
					}	
				 // Removing itself inside the callback limits the refresh to the first opening
				 // during this bar's lifetime, not once per document. Items added later keep the
				 // icon compositeAdded gave them.
				 newCompositeMenu.removeMenuListener(this);
			 }
			 public void menuCanceled(MenuEvent e) {}
			 public void menuDeselected(MenuEvent e) {}
		});

		// Rebuild the recent-files menu whenever preferences change.
		Prefs.getInstance().addPrefsListener(new PrefsListener() {
			public void prefsChanged() {
				populateOpenRecentMenu();
			}		
		});
	}

	/**
	 * Rebuilds the Open Recent submenu from the set RecentFileManager returns, in that set's
	 * iteration order. It is called once from init() and again on each preference change.
	 */
	private void populateOpenRecentMenu() {

		// Add menu items for the current recent files
		Set<RecentFile> recentFileSet = RecentFileManager.getInstance().getRecentFiles();
		// Clearing first makes repeated calls replace the entries instead of appending to them. It
		// also detaches the shared clear item so it can be added again at the end.
		fileOpenRecentMenu.removeAll();
		// A null or empty set leaves the submenu with no items and disables it.
		if (recentFileSet != null && recentFileSet.size() > 0) {
			Iterator<RecentFile> iter = recentFileSet.iterator();
			while (iter.hasNext()) {
				RecentFile recentFile = iter.next();
				// Each item gets its own OpenRecentAction bound to one file. The variable is final
				// so the mouse listener below can reach it.
				final OpenRecentAction action = new OpenRecentAction(recentFile);
				JMenuItem jmi = new JMenuItem(action);
					// On Mac, entering an item stores the event's modifier mask in its action, and
					// leaving resets it to NULL_MODIFIERS. The action therefore sees the modifiers
					// held while the pointer was over that item.
					jmi.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseEntered(MouseEvent e) {
							if (GuiStatics.isMac) {
								action.setModifiers(e.getModifiers());		
							}
						}
						@Override
						public void mouseExited(MouseEvent arg0) {
							if (GuiStatics.isMac) {
								action.setModifiers(OpenRecentAction.NULL_MODIFIERS);		
							}
						}					
					});
				fileOpenRecentMenu.add(jmi);
			}
			// For example, three recent files produce five entries: three file items, a separator
			// and the clear-recent item.
			fileOpenRecentMenu.add(new JSeparator());
			fileOpenRecentMenu.add(clearRecentMenu);
			fileOpenRecentMenu.setEnabled( true );
		} else {
			fileOpenRecentMenu.setEnabled(false);
		}
	}

	/**
	 * Appends one item per component class in the factory's sorted order, then one per container
	 * class, into the same Add Component menu with no separator. It never clears the menu first,
	 * so a second call duplicates every entry.
	 */
	public void addActionsToNewComponentMenu() {
		Iterator<Class<? extends OvComponent>> iter = OvComponentFactory.getNewComponentSortedIterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			// The iterator yields component classes, which are the keys of the factory's action
			// map.
			OVAction action = OvComponentFactory.newComponentActionMap.get(o);
			newComponentMenu.add(new JMenuItem(action));
		}
		iter = OvComponentFactory.getNewContainerSortedIterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			OVAction action = OvComponentFactory.newContainerActionMap.get(o);
			newComponentMenu.add(new JMenuItem(action));
		}
	}

	/**
	 * Appends shape actions in the factory's sorted order. It does not clear the menu, so a second
	 * call duplicates every entry.
	 */
	public void addActionsToNewShapeMenu() {
		Iterator<Class<? extends OvComponent>> iter = OvComponentFactory.getNewShapeSortedIterator();
		while (iter.hasNext()) {
			Object o = iter.next();
			OVAction action = OvComponentFactory.newShapeActionMap.get(o);
			newShapeMenu.add(new JMenuItem(action));
		}
	}

	/**
	 * JMenu.add(Action) creates a new menu item for each shared table action: row and column
	 * inserts, a separator, then the two deletes. A second call would duplicate them.
	 */
	public void addMenuItemsToTableMenu() {
		tableMenu.add(TableAddRowBeforeAction.getInstance());
		tableMenu.add(TableAddRowAfterAction.getInstance());
		tableMenu.add(TableAddColumnBeforeAction.getInstance());
		tableMenu.add(TableAddColumnAfterAction.getInstance());
		tableMenu.add(new JSeparator());
		tableMenu.add(TableDeleteRowAction.getInstance());
		tableMenu.add(TableDeleteColumnAction.getInstance());		
	}

	/**
	 * Creates an edit item and a delete item for the style and records each in its map, so removal
	 * and renaming can find them. The maps hold one item per style, so each style is expected to
	 * arrive once.
	 */
	public void styleAdded(Style s) {
		OVAction action = new EditStyleAction(s);
		JMenuItem item = new JMenuItem(action);
		editCustomStyleMenu.add(item);
		styleToEditItemMap.put(s, item);

		action = new DeleteStyleAction(s);
		item = new JMenuItem(action);
		deleteCustomStyleMenu.add(item);
		styleToDeleteItemMap.put(s, item);

		editCustomStyleMenu.setEnabled(true);
		deleteCustomStyleMenu.setEnabled(true);
	}

	/**
	 * Removes the style's two items through the maps. Each submenu is then enabled only if it
	 * still has items: removing one of two styles leaves a count of 1 and the submenu enabled,
	 * while removing the last leaves 0 and disables it.
	 */
	public void styleRemoved(Style s) {
		JMenuItem item = styleToEditItemMap.get(s);
		editCustomStyleMenu.remove(item);
		styleToEditItemMap.remove(s);
		item = styleToDeleteItemMap.get(s);
		deleteCustomStyleMenu.remove(item);
		styleToDeleteItemMap.remove(s);
		editCustomStyleMenu.setEnabled(editCustomStyleMenu.getItemCount() > 0);
		deleteCustomStyleMenu.setEnabled(deleteCustomStyleMenu.getItemCount() > 0);
	}

	/**
	 * Retitles the items directly, not through their actions, as "Edit " or "Delete " followed by
	 * the display name. This requires that styleAdded already put the style in both maps.
	 */
	public void styleModified(Style s) {
		JMenuItem item = styleToEditItemMap.get(s);
		item.setText("Edit " + s.getDisplayName());
		item = styleToDeleteItemMap.get(s);
		item.setText("Delete " + s.getDisplayName());
	}

	/**
	 * Wraps a fresh OvCompositeComponent, whose blueprint is the new composite, in an
	 * AddComponentAction. The icon is drawn from that component, and the map entry lets
	 * compositeRemoved find the item again.
	 */
	public void compositeAdded(Composite composite) {
		OvCompositeComponent ovcc = new OvCompositeComponent(new Integer(0));
		ovcc.setBlueprintComposite(composite);
		OVAction action = new AddComponentAction(ovcc);
		JMenuItem item = new JMenuItem(action);
		item.setIcon(new ImageIcon(ovcc.makeToolbarImage()));
		newCompositeMenu.add(item);
		compositeToNewItemMap.put(composite, item);
		// Adding any composite enables both the Add Composite menu and Edit Composites.
		newCompositeMenu.setEnabled(true);
		editCompositesItem.setEnabled(true);
	}

	/**
	 * Finds the composite's item by scanning Add Composite and comparing each blueprint with
	 * equals, instead of using compositeToNewItemMap. Only the first match is relabelled, on its
	 * action. If nothing matches, nothing changes. Every item's action is cast to
	 * AddComponentAction.
	 */
	public void compositeLabelChanged(Composite c,String newLabel) {	
		int numCompMenuItems = newCompositeMenu.getItemCount();
		for (int i=0; i<numCompMenuItems; i++) {
			JMenuItem item = newCompositeMenu.getItem(i);
			AddComponentAction a = (AddComponentAction) item.getAction();
			OvComponent ovc = a.getComponent();
			if (ovc instanceof OvCompositeComponent) {
				OvCompositeComponent ovcc = (OvCompositeComponent) ovc;
				if (c.equals(ovcc.getBlueprintComposite())) {
					a.setText(newLabel);
					return;
				}
			}
		}
	}
	
	/**
	 * Removes the composite's item through the map. Add Composite and Edit Composites are then
	 * enabled only while at least one composite item remains.
	 */
	public void compositeRemoved(Composite o) {
		JMenuItem item = compositeToNewItemMap.get(o);
		newCompositeMenu.remove(item);
		compositeToNewItemMap.remove(o);
		newCompositeMenu.setEnabled(newCompositeMenu.getItemCount() > 0);	
		editCompositesItem.setEnabled(newCompositeMenu.getItemCount() > 0);
	}

	/**
	 * Drops every per-document style and composite item and disables their menus. Each map is
	 * cleared together with its submenu so later add, modify and remove callbacks never find
	 * entries for items that are gone.
	 */
	public void documentClosed() {
		styleToEditItemMap.clear();
		editCustomStyleMenu.removeAll();
		editCustomStyleMenu.setEnabled(false);
		styleToDeleteItemMap.clear();
		deleteCustomStyleMenu.removeAll();
		deleteCustomStyleMenu.setEnabled(false);
		compositeToNewItemMap.clear();
		newCompositeMenu.removeAll();
		newCompositeMenu.setEnabled(false);
		editCompositesItem.setEnabled(false);
	}

	/**
	 * Nothing is done before the close; the cleanup happens in documentClosed.
	 */
	public void documentClosing() {}

	/**
	 * Returns the status bar visibility menu item.
	 * 
	 * @return javax.swing.JMenuItem
	 */
	public JMenuItem getViewMainStatusbarMenu() {
		return viewMainStatusbarMenuItem;
	}

	/**
	 * Sets the status bar visibility menu item.
	 * 
	 * @param viewMainStatusbarMenu the new menu item
	 */
	public void setViewMainStatusbarMenu(JMenuItem viewMainStatusbarMenu) {
		// Only replaces the field. The item already placed in the Toolbars menu stays there.
		this.viewMainStatusbarMenuItem = viewMainStatusbarMenu;
	}

	/**
	 * Returns the main toolbar visibility menu item.
	 * 
	 * @return javax.swing.JMenuItem
	 */
	public JMenuItem getViewMainToolbarMenu() {
		return viewMainToolbarMenuItem;
	}

	/**
	 * Sets the main toolbar visibility menu item.
	 * 
	 * @param viewMainToolbarMenu the new menu item
	 */
	public void setViewMainToolbarMenu(JMenuItem viewMainToolbarMenu) {
		// Only replaces the field. The item already placed in the Toolbars menu stays there.
		this.viewMainToolbarMenuItem = viewMainToolbarMenu;
	}

	public void documentPrefsChanged(DocumentPrefs docPrefs) {
		// An alignment value of 0 means horizontal and any other value means vertical. For
		// example, getNotesAlign() returning 1 ticks the vertical item and clears the horizontal
		// one.
		boolean isHoriz = (docPrefs.getNotesAlign() == 0);
		alignNotesHorizItem.setSelected(isHoriz);
		alignNotesVertItem.setSelected(!isHoriz);
		hideBlankNotesItem.setSelected(docPrefs.getNotesHideBlank());
	}

	// Syncs each painter item's check state with the default painter,
	// deactivating its action meanwhile so the change does not trigger it
	public void setComponentPainterMenus() {
		// The casts require every item in both painter submenus to be a check box carrying a
		// painter action, as init() builds them.
		int numPainters = buttonPainterMenu.getItemCount();
		for (int i=0; i<numPainters; i++) {
			JCheckBoxMenuItem cbpaCbmi = (JCheckBoxMenuItem) buttonPainterMenu.getItem(i);
			ComponentButtonPainterAction action = (ComponentButtonPainterAction) cbpaCbmi.getAction();
			action.setActivated(false);
			boolean isCurrent = action.getComponentButtonPainter().equals(ComponentButtonPainterManager.getDefaultPainter());
			cbpaCbmi.setSelected(isCurrent);
			action.setActivated(true);
		}
		numPainters = textfieldPainterMenu.getItemCount();
		for (int i=0; i<numPainters; i++) {
			JCheckBoxMenuItem cbpaCbmi = (JCheckBoxMenuItem) textfieldPainterMenu.getItem(i);
			ComponentTextfieldPainterAction action = (ComponentTextfieldPainterAction) cbpaCbmi.getAction();
			action.setActivated(false);
			boolean isCurrent = action.getComponentTextfieldPainter().equals(ComponentTextfieldPainterManager.getDefaultPainter());
			cbpaCbmi.setSelected(isCurrent);	
			action.setActivated(true);
		}
	}

	/**
	 * Intentionally empty; the recent-files rebuild is handled by the separate listener registered
	 * in init().
	 */
	public void prefsChanged() {}

	public void viewExpansionToggledTo(boolean isExpanded, Component toComponent) {
		// Reacts only when the expanded or collapsed component is the ViewTabs instance; it then
		// mirrors that state in the toggle check box.
		if (toComponent.equals(ViewTabs.getInstance()))
			toggleViewTabsMenuItem.setSelected(isExpanded);
	}


	/**
	 * Map each custom style to its item in the edit and delete submenus; styleAdded, styleRemoved,
	 * styleModified and documentClosed keep them in step with those submenus.
	 */
	private Map<Style,JMenuItem> styleToEditItemMap = new HashMap<Style,JMenuItem>();

	private Map<Style,JMenuItem> styleToDeleteItemMap = new HashMap<Style,JMenuItem>();

	/**
	 * Maps each composite to its Add Composite item; compositeLabelChanged scans the menu instead
	 * of using this map.
	 */
	private Map<Composite,JMenuItem> compositeToNewItemMap = new HashMap<Composite,JMenuItem>();

	private JMenu  fileMenu = new JMenu("File");

	/**
	 * Its contents are rebuilt wholesale by populateOpenRecentMenu.
	 */
	private JMenu fileOpenRecentMenu = new JMenu("Open Recent File");

	/**
	 * One shared item that populateOpenRecentMenu detaches and re-adds at the end of every
	 * rebuild.
	 */
	private JMenuItem clearRecentMenu = new TextOnlyMenuItem(ClearRecentFileMenuAction.getInstance());

	private JMenuItem newMenuItem  = new TextOnlyMenuItem(NewFileAction.getInstance());

	private JMenuItem openMenuItem  = new TextOnlyMenuItem(OpenFileAction.getInstance());

	private JMenuItem closeMenuItem  = new TextOnlyMenuItem(CloseFileAction.getInstance());

	private JMenuItem importStructureMenuItem = new TextOnlyMenuItem(ImportStructureAction.getInstance());

	private JMenu  exportDocumentMenu = new JMenu("Export Document");

	private JMenuItem exportStructureMenuItem = new TextOnlyMenuItem(ExportStructureAction.getInstance());

	private JMenuItem exportFileMenuItem = new TextOnlyMenuItem(ExportFileAction.getInstance());

	private JMenuItem pdfExportMenuItem = new TextOnlyMenuItem(PdfExportAction.getInstance());
	
	private JMenuItem imageExportMenuItem = new TextOnlyMenuItem(ImageExportAction.getInstance());

	private JMenuItem saveMenuItem = new TextOnlyMenuItem(SaveFileAction.getInstance());

	private JMenuItem saveAsMenuItem  = new TextOnlyMenuItem(SaveAsFileAction.getInstance());

	/**
	 * Added to File only when not on Mac; the same applies to the quit and About items.
	 */
	private JMenuItem prefsMenuItem = new JMenuItem(PreferencesAction.getInstance());

	private JMenuItem rapidMenuItem = new TextOnlyMenuItem(CreateRapidStructureAction.getInstance());

	private JMenuItem documentSettingsMenuItem = new JMenuItem(SettingsAction.getInstance());

	private JMenuItem printMenuItem = new TextOnlyMenuItem(PrintAction.getInstance());

	private JMenuItem printPreviewMenuItem = new TextOnlyMenuItem(PrintPreviewAction.getInstance());

	private JMenuItem exportMapMenuItem = new TextOnlyMenuItem(ExportAction.getInstance());

	private JMenuItem exportInventoryMenuItem = new TextOnlyMenuItem(ExportInventoryAction.getInstance());

	private JMenuItem quitMenuItem = new JMenuItem(ExitAction.getInstance());

	private JMenu  editMenu = new JMenu("Edit");

	private JMenuItem undoMenuItem = new TextOnlyMenuItem(UndoAction.getInstance());

	private JMenuItem redoMenuItem = new TextOnlyMenuItem(RedoAction.getInstance());

	private JMenuItem cutMenuItem = new TextOnlyMenuItem(CutAction.getInstance());

	private JMenuItem copyMenuItem = new TextOnlyMenuItem(CopyAction.getInstance());

	private JMenuItem pasteMenuItem = new TextOnlyMenuItem(PasteAction.getInstance());

	private JMenuItem selectAllMenuItem = new TextOnlyMenuItem(SelectAllAction.getInstance());

	private JMenuItem selectNoneMenuItem = new TextOnlyMenuItem(SelectNoneAction.getInstance());

	private JMenu  nodesMenu = new JMenu("Nodes");

	private JMenuItem newSectionMenuItem = new TextOnlyMenuItem(NewSectionAction.getInstance());

	private JMenuItem newPageMenuItem = new TextOnlyMenuItem(NewPageAction.getInstance());

	private JMenuItem newVersionMenuItem = new TextOnlyMenuItem(NewVersionAction.getInstance());

	private JMenuItem collapseSectionsMenuItem = new TextOnlyMenuItem(CollapseAllNodesAction.getInstance());

	private JMenuItem expandSectionsMenuItem = new TextOnlyMenuItem(ExpandAllNodesAction.getInstance());

	private JMenuItem moveUpNodeMenuItem = new TextOnlyMenuItem(MoveUpOneNodeAction.getInstance());

	private JMenuItem moveDownNodeMenuItem = new TextOnlyMenuItem(MoveDownOneNodeAction.getInstance());

	private JMenuItem editNodeItem = new TextOnlyMenuItem(NodePropertiesAction.getInstance());
	
	private JMenuItem duplicateNodeItem = new TextOnlyMenuItem(DuplicateNodeAction.getInstance());

	private JMenuItem deleteNodeItem = new TextOnlyMenuItem(DeleteNodeAction.getInstance());

	private JMenuItem makeVersionDefaultMenuItem = new TextOnlyMenuItem(MakeVersionDefaultAction.getInstance());

	private JMenuItem duplicateVersionMenuItem = new TextOnlyMenuItem(DuplicateVersionAction.getInstance());

	private JMenuItem collapseVersionsMenuItem = new TextOnlyMenuItem(CollapseAllVersionsAction.getInstance());

	private JMenuItem expandVersionsMenuItem = new TextOnlyMenuItem(ExpandAllVersionsAction.getInstance());

	private JMenu  viewMenu = new JMenu("View");

	private JMenu viewToolbarsMenu = new JMenu("Toolbars");

	/**
	 * The three Toolbars check boxes take their initial ticks from Prefs in init().
	 */
	private JMenuItem viewMainToolbarMenuItem = new JCheckBoxMenuItem(AppToolbarVisibleAction.getInstance());

	private JMenuItem viewMainStatusbarMenuItem = new JCheckBoxMenuItem(AppStatusbarVisibleAction.getInstance());

	private JMenuItem viewTipsMenuItem = new JCheckBoxMenuItem(TipsVisibleAction.getInstance());

	private JMenuItem graphicalMenuItem = new JMenuItem(ViewGraphicalAction.getInstance());

	private JMenuItem clickThruMenuItem = new JMenuItem(ViewClickThruAction.getInstance());

	private JMenuItem pageLayoutMenuItem = new JMenuItem(ViewPageLayoutAction.getInstance());

	private JMenuItem notesMenuItem = new JMenuItem(ViewNotesAction.getInstance());

	/**
	 * Its tick is kept in step with the view tabs by viewExpansionToggledTo.
	 */
	private JMenuItem toggleViewTabsMenuItem = new JCheckBoxMenuItem(ToggleViewTabsAction.getInstance());

	private JMenu  mapMenu = new JMenu("Map");

	private JMenu  mapFormatMenu = new JMenu("Format");

	/**
	 * Radio items joined in one button group in init(); the current choice is set by
	 * enableMapFormatMenuItemForGraphicalManager.
	 */
	private JMenuItem paperFormatMenuItem = new JRadioButtonMenuItem(PaperMapFormatAction.getInstance());

	private JMenuItem boxedFormatMenuItem = new JRadioButtonMenuItem(BoxedMapFormatAction.getInstance());

	/**
	 * Selects the Format item whose action is bound to the given format manager, compared by
	 * identity, and skips items whose action is not a BaseMapFormatAction. Each action is
	 * deactivated while its item changes.
	 */
	public void enableMapFormatMenuItemForGraphicalManager(GraphicalFormatManager formatManager) {
		int numMapFormatMenuItems = mapFormatMenu.getItemCount();
		for (int i=0; i<numMapFormatMenuItems; i++) {
			JMenuItem item = mapFormatMenu.getItem(i);
			Action a = item.getAction();
			if (a instanceof BaseMapFormatAction) {
				BaseMapFormatAction ba = (BaseMapFormatAction) a;
				GraphicalFormatManager actionMgr = ba.getGraphicalFormatManager();
            	ba.setActivated(false);
				// In a button group, setSelected(true) on the match clears the other item, while
				// setSelected(false) alone leaves the group's choice unchanged. So if no action
				// matches, the previous selection remains.
				item.setSelected(actionMgr == formatManager);
            	ba.setActivated(true);
			}
		}
	}

	private JMenuItem clearNodeOffsetsMenuItem = new TextOnlyMenuItem(ClearNodeOffsetsAction.getInstance());

	private JMenuItem clearAllOffsetsMenuItem = new TextOnlyMenuItem(ClearAllOffsetsAction.getInstance());

	private JMenuItem clearAllOffsetsAndReattachMenuItem = new TextOnlyMenuItem(ClearAllOffsetsAndReattachAction.getInstance());

	private JMenuItem changePageFontMenuItem = new TextOnlyMenuItem(ChangePageFontAction.getInstance());

	private JMenuItem changeSectionFontMenuItem = new TextOnlyMenuItem(ChangeSectionFontAction.getInstance());

	private JMenuItem changePageBgColorMenuItem = new TextOnlyMenuItem(ChangePageBgColorAction.getInstance());

	private JMenuItem changeSectionBgColorMenuItem = new TextOnlyMenuItem(ChangeSectionBgColorAction.getInstance());

	private JMenuItem detachNodeMenuItem = new TextOnlyMenuItem(DetachNodeAction.getInstance());
	
	private JMenuItem setNodeOffsetsMenuItem = new TextOnlyMenuItem(SetNodeOffsetsAction.getInstance());

	private JMenuItem reattachNodeMenuItem = new TextOnlyMenuItem(ReattachNodeAction.getInstance());

	private JMenuItem addLineBreakMenuItem  = new TextOnlyMenuItem(AddLineBreakNodeAction.getInstance());

	private JMenuItem removeLineBreakMenuItem = new TextOnlyMenuItem(RemoveLineBreakNodeAction.getInstance());

	/**
	 * Shown as "Wireframe" and holds the component, layout and canvas commands that init() adds.
	 */
	private JMenu  layoutMenu = new JMenu("Wireframe");

	private JMenu  arrangeComponentMenu = new JMenu("Arrange");

	private JMenuItem bringForwardItem  = new JMenuItem(BringComponentForwardAction.getInstance());

	private JMenuItem sendBackwardItem  = new JMenuItem(SendComponentBackwardAction.getInstance());

	private JMenuItem bringToFrontItem  = new JMenuItem(BringComponentToFrontAction.getInstance());

	private JMenuItem sendToBackItem  = new JMenuItem(SendComponentToBackAction.getInstance());

	private JMenu  alignComponentMenu = new JMenu("Align");

	private JMenuItem alignVLeftItem  = new JMenuItem(AlignComponentsVertLeftAction.getInstance());

	private JMenuItem alignVCenterItem  = new JMenuItem(AlignComponentsVertCenterAction.getInstance());

	private JMenuItem alignVRightItem  = new JMenuItem(AlignComponentsVertRightAction.getInstance());

	private JMenuItem alignHTopItem  = new JMenuItem(AlignComponentsHorizTopAction.getInstance()); 

	private JMenuItem alignHCenterItem  = new JMenuItem(AlignComponentsHorizCenterAction.getInstance());

	private JMenuItem alignHBottomItem  = new JMenuItem(AlignComponentsHorizBottomAction.getInstance());

	private JMenu  distributeComponentMenu = new JMenu("Distribute");

	private JMenuItem distHorizItem  = new JMenuItem(DistributeComponentsHorizAction.getInstance());

	private JMenuItem distVertItem  = new JMenuItem(DistributeComponentsVertAction.getInstance());

	private JMenu  newComponentMenu = new JMenu("Add Component");

	private JMenu  newShapeMenu = new JMenu("Add Shape");

	/**
	 * Holds one item per composite, added by compositeAdded and cleared by documentClosed.
	 */
	private JMenu  newCompositeMenu = new JMenu("Add Composite");

	private JMenuItem componentExceptionItem  = new TextOnlyMenuItem(ComponentExceptionsAction.getInstance());

	private JMenuItem componentVersionItem  = new TextOnlyMenuItem(ComponentVersionsAction.getInstance());

	private JMenuItem removeComponentItem  = new TextOnlyMenuItem(RemoveComponentAction.getInstance());

	private JMenuItem componentInlineEditItem = new TextOnlyMenuItem(ComponentInlineEditAction.getInstance());

	private JMenuItem componentPropertiesItem  = new TextOnlyMenuItem(ComponentPropertiesAction.getInstance());

	private JMenuItem selCompositeItem  = new TextOnlyMenuItem(EditSelectedCompositeAction.getInstance());

	private JMenuItem  createGroupingItem = new TextOnlyMenuItem(CreateBorderAction.getInstance());

	private JMenuItem  removeGroupingItem = new TextOnlyMenuItem(RemoveBorderAction.getInstance());

	private JMenuItem  addToGroupingItem = new TextOnlyMenuItem(AddToGroupingAction.getInstance());

	private JMenuItem  removeFromGroupingItem = new TextOnlyMenuItem(RemoveFromGroupingAction.getInstance());

	private JMenuItem  groupIntoCompositeItem = new TextOnlyMenuItem(GroupIntoCompositeAction.getInstance());

	private JMenuItem componentGroupItem  = new TextOnlyMenuItem(GroupComponentAction.getInstance());

	private JMenuItem componentUngroupItem  = new TextOnlyMenuItem(UngroupComponentAction.getInstance());

	private JMenuItem copyAsImageItem = new TextOnlyMenuItem(CopyAsImageAction.getInstance());

	/**
	 * Shown as "Spreadsheet"; addMenuItemsToTableMenu fills it.
	 */
	private JMenu  tableMenu = new JMenu("Spreadsheet");

	private JMenuItem nodeBgColorItem  = new TextOnlyMenuItem(LayoutVersionBgColorAction.getInstance());

	private JMenuItem defaultSizeItem  = new TextOnlyMenuItem(DefaultComponentSizeAction.getInstance());

	private JMenuItem contentRegionResizeItem  = new TextOnlyMenuItem(ContentRegionResizeAction.getInstance());

	private JMenuItem layoutCanvasResizeItem  = new TextOnlyMenuItem(CanvasResizeAction.getInstance());

	private JMenuItem autoCropCanvasMenuItem = new TextOnlyMenuItem(AutoCropCanvasAction.getInstance());

	/**
	 * Both painter submenus hold check items built from the painter managers' actions;
	 * setComponentPainterMenus resyncs their ticks.
	 */
	private JMenu  buttonPainterMenu = new JMenu("Button Paint Style");

	private JMenu  textfieldPainterMenu = new JMenu("Textfield Paint Style");

	private JMenu  notesMenu = new JMenu("Notes");

	private JMenuItem editNotesItem = new TextOnlyMenuItem(EditNotesAction.getInstance());

	/**
	 * Alignment and hide-blank items are check boxes; the two alignment items share a button
	 * group, and documentPrefsChanged sets all three.
	 */
	private JMenuItem alignNotesHorizItem = new TextOnlyCheckBoxMenuItem(AlignNotesHorizAction.getInstance());

	private JMenuItem alignNotesVertItem = new TextOnlyCheckBoxMenuItem(AlignNotesVertAction.getInstance());

	private JMenuItem hideBlankNotesItem = new TextOnlyCheckBoxMenuItem(HideBlankNotesAction.getInstance());

	private JMenuItem notesIdFontItem = new TextOnlyMenuItem(NotesIdFontAction.getInstance());

	private JMenuItem notesPageNameFontItem = new TextOnlyMenuItem(NotesPageNameFontAction.getInstance());

	private JMenuItem notesTextFontItem = new TextOnlyMenuItem(NotesTextFontAction.getInstance());

	private JMenuItem notesTypeFontItem = new TextOnlyMenuItem(NotesTypeFontAction.getInstance());

	private JMenuItem notesPlotFontItem = new TextOnlyMenuItem(NotesPlotFontAction.getInstance());

	private JMenu  toolsMenu = new JMenu("Tools");

	private JMenu  compositesMenu = new JMenu("Composites");

	private JMenuItem newCompositeItem  = new JMenuItem(NewCompositeAction.getInstance());

	/**
	 * Enabled only while at least one composite item exists.
	 */
	private JMenuItem editCompositesItem  = new JMenuItem(EditCompositesAction.getInstance());

	private JMenu  editStylesMenu = new JMenu("Styles");

	private JMenuItem globalStyleItem  = new TextOnlyMenuItem(GlobalStyleAction.getInstance());
	
	private JMenuItem newStyleItem  = new TextOnlyMenuItem(NewStyleAction.getInstance());
	
	/**
	 * Both custom-style submenus start disabled and are filled by styleAdded, one item per style.
	 */
	private JMenu editCustomStyleMenu = new JMenu("Edit Custom Style");
	
	private JMenu deleteCustomStyleMenu = new JMenu("Delete Custom Style");
	
	private JMenuItem customColorsMenu  = new TextOnlyMenuItem(CustomColorsAction.getInstance());
	
	private JMenuItem exportToolsMenu  = new TextOnlyMenuItem(ExportToolsAction.getInstance());
	
	private JMenuItem importToolsMenu  = new TextOnlyMenuItem(ImportToolsAction.getInstance());
	
	private JMenuItem imageLibraryMenu  = new TextOnlyMenuItem(ImageLibraryAction.getInstance());
	
	private JMenuItem textVariablesMenu = new TextOnlyMenuItem(TextVariableAction.getInstance());
	
	private JMenu  helpMenu = new JMenu("Help");
	
	private JMenuItem helpTopicsMenuItem = new TextOnlyMenuItem(HelpAction.getInstance());

	/**
	 * Its action's registered state is set in init() before the item joins Help; upgradeMenuItem's
	 * action gets the same state.
	 */
	private JMenuItem registerMenuItem = new JMenuItem(RegisterAction.getInstance());

	private JMenuItem upgradeMenuItem = new JMenuItem(UpgradeAction.getInstance());

	private JMenuItem aboutMenuItem = new JMenuItem(AboutAction.getInstance());

	private JMenuItem suggestMenuItem = new JMenuItem(SuggestionsAction.getInstance());

	private JMenuItem welcomeMenuItem = new JMenuItem(ViewWelcomePanelAction.getInstance());

}
