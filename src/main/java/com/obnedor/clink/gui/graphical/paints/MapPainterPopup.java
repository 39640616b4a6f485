package com.obnedor.clink.gui.graphical.paints;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.graphical.BaseMapConfigs;
import com.obnedor.clink.gui.graphical.GraphicalContainer;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A popup menu containing as many choices as there are <code>MapPainter</code>s
 * available.  You can choose the style of the page or section, not the MapPainter
 * singleton itself.
 */
public class MapPainterPopup extends JPopupMenu {
	private int nodeType;
	private JLabel parentLabel;

	/**
	 * Constructs a new MapPainterPopup menu with the right MapPainters for the
	 * passed nodeType.
	 * @param nodeType the type of node whose painter is chosen
	 * @param parent the label whose icon is updated to the chosen painter's image
	 */
	public MapPainterPopup(int nodeType, JLabel parent) {
		// "Paint Type" becomes the popup's label.
		super("Paint Type");
		this.nodeType = nodeType;
		this.parentLabel = parent;
		init();
	}

	private void init() {
		// One menu item per registered painter, in MapPainterManager order. The menu is built
		// once, so the italic marking reflects the selection at construction time only.
		for(Iterator<MapPainter> iter = MapPainterManager.painterIterator(); iter.hasNext(); ) {
			final MapPainter painter = iter.next();
			// Type 1 takes page icons and any other type section icons, matching the branch in the
			// listener.
			final Image img = nodeType == Node.TYPE_PAGE ? painter.getPageIconImage() : painter.getSectionIconImage();
			JMenuItem mi = new JMenuItem(painter.getDescription(), new ImageIcon(img));
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// The configs are looked up when the item is clicked, not when the menu was
					// built.
					BaseMapConfigs configs = GraphicalContainer.getStaticGraphicalPanel().getFormatManager().getMapConfigs();
					if(nodeType == Node.TYPE_PAGE)
						configs.setPagePainter(painter);
					else
						configs.setSectionPainter(painter);
					parentLabel.setIcon(new ImageIcon(img));
				}
			});
			// The currently selected painter is shown in italics
			if(nodeType == Node.TYPE_PAGE) {
				// None of the painters shown overrides equals, so this is an identity check. It
				// works because MapPainterManager holds a single instance of each painter.
				if(GraphicalContainer.getStaticGraphicalPanel().getFormatManager().getMapConfigs().getPagePainter().equals(painter))
					mi.setFont(mi.getFont().deriveFont(Font.ITALIC));
			} else {
				if(GraphicalContainer.getStaticGraphicalPanel().getFormatManager().getMapConfigs().getSectionPainter().equals(painter))
					mi.setFont(mi.getFont().deriveFont(Font.ITALIC));
			}
			add(mi);
		}
	}
	
}
