/*
 * Renders the currently selected document node as a clickable preview inside a scroll pane,
 * optionally topped by an HTML navigation panel, and lets the user follow links between nodes.
 * Each paint gathers the current node and its ancestors, then paints backgrounds and components
 * from the root-most node downward, translating by each section's content offset and recording
 * every drawn component's rectangle. Mouse clicks and moves search those recorded rectangles,
 * newest first, to hand clicks to components and show link targets. Selection events from the
 * document replace the current page and feed a back-navigation stack of "nodeId:versionId"
 * strings. The single instance is built statically and registers itself with the document, model
 * and preferences.
 */
package com.obnedor.clink.gui.clickthru;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.confirm.ConfirmMediator;
import com.obnedor.clink.document.DocumentCloseListener;
import com.obnedor.clink.document.DocumentResetListener;
import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutVersion;
import com.obnedor.clink.document.NavDocument;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeListener;
import com.obnedor.clink.document.NodeModelListener;
import com.obnedor.clink.document.PageNode;
import com.obnedor.clink.document.SectionNode;
import com.obnedor.clink.gui.BgColoredMacPanel;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.ImageCan;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.gui.color.ColorMenu;
import com.obnedor.clink.gui.font.FontPickerDialog;
import com.obnedor.clink.gui.pagelayout.PageLayoutPanel;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.prefs.PrefsListener;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChange;
import com.obnedor.clink.screenbuilder.oneoff.OneOffChangeList;
import com.obnedor.clink.screenbuilder.oneoff.OneOffUtils;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.clink.screenbuilder.widgets.PopuppableComponent;
import com.obnedor.clink.screenbuilder.widgets.util.OvPopupComponent;
import com.obnedor.exception.ExceptionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/** 
 * The main component of the Click-thru view panel.
 */
public class ClickThruContainer extends BgColoredMacPanel implements NodeModelListener, NodeListener, PrefsListener, DocumentCloseListener, DocumentResetListener {
	//The Auto-Nav html display touchpad.
	private HTMLEditor htmlPanel = new HTMLEditor();
	
	//Maps the positions of OvComponents' bounding rectangles, and stores them in a list, 
	//so when the user clicks, we can say, "What's under the mouse?"
	private Map<Rectangle, OvComponent> rectToComponentMap = new HashMap<Rectangle, OvComponent>();
	/**
	 * Holds the same Rectangle objects used as map keys; addToMap inserts at index 0, so iterating
	 * from the front tests the last-drawn, visually topmost component first.
	 */
	private List<Rectangle> rectList = new ArrayList<Rectangle>();
	
	private Font labelFont = new Font("Dialog", Font.PLAIN, 10);
	
	
	/**
	 * Repaints rebuild the hit rectangles from scratch, so the rectangles always describe what was
	 * last drawn.
	 */
	@SuppressWarnings("serial")
	private JPanel widgetsPanel = new JPanel(){
		// Reset on every paint; drawNode sets x to the node's canvas width and keeps in y the
		// largest canvas height seen during the pass.
		private Point currentCanvasOrigin = new Point(0,0);
	      private Point currentCenterHeight = new Point(0,0);
	      private int xOffsetPoint = 0;          //How far right the origin is vis-a-vis the ClickThru's left top.
	      private int yOffsetPoint = 0;          //How far below the origin is vis-a-vis the ClickThru's left top.
	      
	      public void paintComponent(Graphics g){
	      		super.paintComponent(g);
	      		if (Prefs.getInstance().antiAliasClickThru()){
	      			Graphics2D g2 = (Graphics2D) g;
	      			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	      		}	      		
	      		// addToMap only appends, so without this clear the rectangles of earlier paints
	      		// would stay clickable.
	      		clearRects();
	      		currentCanvasOrigin = new Point(0,0);
	      		currentCenterHeight = new Point(0,0);
	      		yOffsetPoint = 0;
	      		xOffsetPoint = 0;
	      		// The offsets are zeroed just before, because drawCurrentPage adds to them and
	      		// addToMap relies on them starting at 0.
	      		drawCurrentPage(g);
	      }
	      
		private void drawCurrentPage(Graphics g){
			  //Figure out the background color. The nearest node, starting from the current one,
			  //whose bg color fills the entire background supplies the bg of the whole window.
			  
			  Node node = currNode;
			  Color bgC = null;
			  // One context built from the current node serves every node drawn in this pass,
			  // ancestors included.
			  NodeGraphicsContext ctx = new NodeGraphicsContext(currNode, false);
			  
			  
			  List<Node> nodeList = new ArrayList<Node>();
			  Node nodeWithBg = null;
			  // Collects the current node at index 0 and each ancestor after it; bgC keeps the
			  // first, nearest, node that colors the entire background.
			  while(node != null){
			  	  LayoutComponents lc = node.getLayoutComponents();
				  if (bgC == null && lc.specifyBackgroundColor() && lc.isColorEntireBackground()){
					  bgC = lc.getBackgroundColor();
					  nodeWithBg = node;
				  }
				  nodeList.add(node);	  
				  node = node.getParent();
			  }
			  // With no node coloring the whole window, the canvas and the navigation panel fall
			  // back to white.
			  bgC = bgC == null? Color.white: bgC;
			  g.setColor(bgC);
			  g.fillRect(0,0,widgetsPanel.getWidth(),widgetsPanel.getHeight());
			  // The HTML navigation panel takes the same color so it matches the canvas below it.
			  htmlPanel.setBackground(bgC);
			  
			  //Execute paint in top-down order, so that the terminal nodes can overwrite
			  //the non-terminal nodes. E.g. a Page Png that has transparencies can be superimposed with text.
			  //But apply the node bg colors only from the node with the whole-window bg color on down.
			  boolean canPaintCanvasBg = nodeWithBg == null;
			  int len = nodeList.size();
			  // Walks from the root-most node down. Example: page P inside section S inside
			  // section R, where only S colors the entire background: nodeList is [P,S,R]; at R
			  // nothing is painted, at S the flag turns true and S paints, then P paints. If no
			  // node colors the whole window, every node paints its background.
			  for (int i = len -1; i >= 0; i--){
			  	node = nodeList.get(i);
			  	canPaintCanvasBg = canPaintCanvasBg || node == nodeWithBg;
			  	if (canPaintCanvasBg){
			  		paintNodeBackground(node, g);
			  	}
			  	// The translation comes after the section's own background, so only its
			  	// descendants' backgrounds are shifted by its content offset.
			  	if (node.getType() == Node.TYPE_SECTION){  //Section node.
			  		//Accumulate offsets, because the section node may have moved itself.
		  			int offX = ((SectionNode) node).getContentOffsetX();
		  			int offY = ((SectionNode) node).getContentOffsetY();
		  			g.translate(offX, offY);
		  			xOffsetPoint += offX;
		  			yOffsetPoint += offY;
		  		}
			  }
			  //Go back to (0,0)
			  g.translate(-xOffsetPoint, -yOffsetPoint);
			  // The first pass moved the graphics by the summed offsets; after translating back,
			  // the counters restart at 0 so the second pass can repeat the same accumulation for
			  // addToMap.
			  yOffsetPoint = 0;
			  xOffsetPoint = 0;
			  	
			  //Now walk the tree backwards again. Since we'll be accumulating visual rectangles and mapping
			  //them to Nodes. As the tree is current iterated backwards, that will allow a forward iteration.
			  //In that forward iteration, we'll create a rectangle and look inside it for the last hit.
			  //Thereby making higher nodes superimpose on lower nodes.
			  for (int i = len -1; i >= 0; i--){
				  node = nodeList.get(i);
				  if (node.getType() == Node.TYPE_PAGE){  //Page node.
					  drawNode((PageNode) node, g, ctx);
				  }
				  else if (node.getType() == Node.TYPE_SECTION){  //Section node.
					  drawNode(node, g, ctx);
					  // The section's own components are drawn before the shift, so they stay in
					  // its coordinates while deeper nodes, and the rectangles recorded for them,
					  // move by the offset.
					  int offX = ((SectionNode) node).getContentOffsetX();
					  int offY = ((SectionNode) node).getContentOffsetY();
					  g.translate(offX, offY);
					  xOffsetPoint += offX;
					  yOffsetPoint += offY;
				  }
			  }
		}
		// Fills from the origin of the current, possibly translated, graphics to the node's canvas
		// size, and only when the node specifies a background color.
		private void paintNodeBackground(Node node, Graphics g){
			Dimension dim = node.getComponentCanvasSize();
			LayoutComponents lc = node.getLayoutComponents();
			  if (lc.specifyBackgroundColor()){
				  g.setColor(lc.getBackgroundColor());
				  g.fillRect(0,0, dim.width, dim.height);				
			  }
		}
		// Draws one node in a fixed order: layout version loaded, one-offs applied to every
		// component, then groupings, components and popups. Because addToMap puts each new
		// rectangle at the front, popups are hit-tested before components, and components before
		// groupings.
		private void drawNode(Node node, Graphics g, NodeGraphicsContext ctx){
			Dimension dim = node.getComponentCanvasSize();
			
			  Iterator<OvComponent> iter2 = node.getComponentIterator();
			
			//Load the current layout version to the components.
			node.loadCurrentLayoutVersion(g);

			// One-offs reach every component's graphics before any grouping is drawn.
			while (iter2.hasNext()){
				  OvComponent component = iter2.next();
				  Map<String, Object> m = OneOffUtils.collapseOneOffChanges(component);
				  component.putOneOffsToGraphics(g, m);
			}  
			

			// Groupings get their one-offs applied right before they are drawn, within the same
			// loop.
			Iterator<OvGrouping> iter = node.getGroupingIterator();
			while (iter.hasNext()){
				OvGrouping component = iter.next();
				Map<String, Object> m = OneOffUtils.collapseOneOffChanges(component);
				component.putOneOffsToGraphics(g, m);
				component.drawToScreen(g, ctx);
				addToMap(component, g, ctx);
			}

			iter2 = node.getComponentIterator();
			while (iter2.hasNext()){
				OvComponent component = iter2.next();
				component.drawToScreen(g, ctx);
				addToMap(component, g, ctx);
			}

			// Popups are drawn last, so they cover the components and are found first by clicks.
			iter2 = node.getComponentIterator();
			while (iter2.hasNext()){
				  OvComponent o = iter2.next();
				  if (o instanceof PopuppableComponent){
					  PopuppableComponent c = (PopuppableComponent) o;
					  List<OvPopupComponent> popupList = c.getPopupComponents();
					  if (popupList != null){
						  Iterator<OvPopupComponent> popupIter = popupList.iterator();
						  while(popupIter.hasNext()){
							  OvPopupComponent popup = popupIter.next();
							  popup.drawToScreen(g, ctx);
							  addToMap(popup, g, ctx);
						  }
					  }
				  }
			  }
			  // Keeps the largest canvas height seen this paint, while x simply takes the width of
			  // the node drawn last.
			  currentCenterHeight.y = Math.max((int) dim.getHeight(), currentCenterHeight.y);
			  currentCanvasOrigin.x = (int) dim.getWidth();
		}
		// Records where a component landed on the panel. With a graphics object the size comes
		// from the drawn region, otherwise from the component's stored width and height. The
		// accumulated section offsets are added, so a component at (10,20) inside a section with
		// content offset (30,5) is recorded at (40,25). Invisible components get no rectangle and
		// can't be clicked.
		private void addToMap(OvComponent c, Graphics g, NodeGraphicsContext ctx){
			if (!c.isVisible(g)){return;}
			int cX = g==null? c.getX():c.getX(g);	
			int cY = g==null? c.getY():c.getY(g);
			int cW = 0;
			int cH = 0;
			if (g != null){
					Rectangle drReg = c.getDrawnRegion(g, ctx);
					cW = drReg.width;
					cH = drReg.height;
			}
			else{
					cW = c.getWidth();
					cH = c.getHeight();	
			}
			Rectangle rect = new Rectangle(cX + xOffsetPoint, cY+yOffsetPoint, cW, cH);
			rectList.add(0, rect);
			// Rectangle equality is by bounds, so two components recorded with identical bounds
			// share one map entry, holding the later component.
			rectToComponentMap.put(rect, c);							
		}
	      //Body of override ends ----------------------------------------------------
	};
	
	/**
	 * Its preferred size follows the current node's canvas, and its mouse listener calls are
	 * forwarded to the widgets panel.
	 */
	@SuppressWarnings("serial")
	private ClickThruJPanel contentPanel = new ClickThruJPanel(){
		private int gutterTop = 0;
		private int gutterBottom = 0;
		private int gutterLeft = 0;
		private int gutterRight = 0;

		// Example: a canvas of 800x600 with gutterTop 40 and gutterLeft 15 gives 815x640. With no
		// current node, the container's own size is used.
		public Dimension getPreferredSize(Dimension dim) {
			if (currNode == null){
				dim.width =ClickThruContainer.this.getWidth();
				dim.height =ClickThruContainer.this.getHeight();
				return dim;
			}			
			dim.width = currNode.getComponentCanvasSize().width;
			dim.height = currNode.getComponentCanvasSize().height;
			// Add gutters.
			dim.height = dim.height+gutterTop+gutterBottom;
			dim.width = dim.width+gutterLeft+gutterRight;
			return dim;
		}
		
		public Dimension getPreferredSize(){
			return getPreferredSize(new Dimension());
		}
		
		// Gutters are recomputed on each paint, before the children are painted.
		public void paint(Graphics g){
			calculateGutters(g);
			super.paint(g);
		}

		// When the navigation panel is shown, popups are offset by the widgets panel's y position,
		// which lies below that panel.
		public Point getPopupOffset(){
			if(ClickThruAutoNavManager.getInstance().showAutoNav()){
				return new Point(0, widgetsPanel.getY());
			}
			else{
				return super.getPopupOffset();
			}

		}
		
		
		/** Delegates mouse listeners to the widgets panel, if it is present. */
		public void addMouseListener(MouseListener m)
		{
			// Listeners added to this panel receive events from the widgets panel, in its
			// coordinates; if the widgets panel is not a child, the call does nothing.
			Component wp = getWidgetsPanel();
			if (wp!=null)
			{
				wp.addMouseListener(m);
			}
		}
		public void addMouseMotionListener(MouseMotionListener m)
		{
			Component wp = getWidgetsPanel();
			if (wp!=null)
			{
				wp.addMouseMotionListener(m);
			}
		}
		public void removeMouseListener(MouseListener m)
		{
			Component wp = getWidgetsPanel();
			if (wp!=null)
			{
				wp.removeMouseListener(m);
			}
		}
		public void removeMouseMotionListener(MouseMotionListener m)
		{
			Component wp = getWidgetsPanel();
			if (wp!=null)
			{
				wp.removeMouseMotionListener(m);
			}
		}
		
		/** Returns the mouse listeners of the widgets panel, if it is present. */
		public MouseListener[] getMouseListeners()
		{
			Component wp = getWidgetsPanel();
			if (wp!=null)
			{
				return wp.getMouseListeners();
			}
			else
			{
				// Returns an empty array rather than null, so callers can loop over the result
				// directly.
				return new MouseListener[0];
			}
		}
		/**
		 * @return The widgets panel if it is a child of this panel, otherwise null.
		 */
		private Component getWidgetsPanel()
		{
			// Checks only direct children, by identity.
			Component [] cc = getComponents();
			for (int i = 0; i<cc.length; i++)
			{
				Component c = cc[i];
				if (c == widgetsPanel)
				{
					return c;
				}
			}
			return null;
		}


	      // Reads the node from the active page layout panel, not from currNode. It sums the
	      // content offsets of the ancestor sections, leaving out the node itself. Example:
	      // sections R (10,20) and S (5,5) above the current page give gutterLeft 15 and gutterTop
	      // 25. Only the top and left gutters are assigned here.
	      private synchronized void calculateGutters(Graphics g){
				Node node = PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode();
				if (node == null){ return;}
				java.util.List<Node> nodeList = new ArrayList<Node>();
				while (node != null){
					nodeList.add(node);
					node = node.getParent();
				}
				//		Walk tree and examine off settings: space is added by positive off numbers.
				int toTheBottom = 0;
				int toTheRight = 0;
				int len = nodeList.size();
				for (int i = (len -1); i >= 0; i--){
					node = nodeList.get(i);
					if (node.getType() == Node.TYPE_SECTION){  //Section node.
						if (node != PageLayoutPanel.getActivePageLayoutPanel().getCurrentNode()){
							SectionNode sn = (SectionNode) node;
							toTheBottom += sn.getContentOffsetY();
							toTheRight += sn.getContentOffsetX();
						}
					}
				}
				gutterTop = toTheBottom;
				gutterLeft = toTheRight;
				
	      }
	      
	      
	};
	
	
	/**
	 * The vertical scrollbar is always shown; the horizontal one appears only when the canvas is
	 * wider than the view.
	 */
	private JScrollPane contentScroller = new JScrollPane(contentPanel, 
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
	private JPanel controlPanel = new JPanel();
	
	
	                         
	/**
	 * A single space keeps the label at text height before any path is set.
	 */
	private JLabel currLocLabel = new JLabel(" ");
	
	/**
	 * Starts enabled by default; push and pop later switch it on and off with the stack.
	 */
	private BorderButton backButton = new BorderButton("Back ", new ImageIcon(ImageCan.backImage), SwingConstants.RIGHT);
	
	
	private BorderButton fullScreenButton = new BorderButton("Fullscreen", new ImageIcon(ImageCan.fullScreenImage), SwingConstants.RIGHT);
	
	//Stack of visited links, each of the form nodeId:versionId.
	private Stack<String> linkStack = new Stack<String>();
	
	//Saves the string of the last link version the user visited.
	private String lastLink = null;
	/**
	 * False only while goBack changes the selection, so the resulting selection event does not
	 * push the destination back onto the stack.
	 */
	private boolean pushEnabled = true;
	
	private JCheckBox showAutoNavCb = new JCheckBox("Auto navigation", ClickThruAutoNavManager.getInstance().showAutoNav());
	private BorderButton configAutoNavColorsBtn = new BorderButton("Colors", new ImageIcon(ImageCan.downImage));
	private BorderButton configAutoNavFontBtn = new BorderButton("Font");
	
	//The current ClickThru data model.
	private boolean autoGenerateNav = Prefs.getInstance().autoGenerateClickNav();
	/**
	 * Replaced by openNewNode on every selection change; getContents supplies the navigation HTML
	 * and getPath the label text.
	 */
	private ClickThruPage currPage = null;
	private Node currNode = null;
	
	/**
	 * Built when the class loads; the constructor uses NavMaker's model and document, so those
	 * must already exist.
	 */
	private static ClickThruContainer instance = new ClickThruContainer();
	
	public static ClickThruContainer getInstance(){
		return instance;
	}
	
	/**
	 * The close and reset listeners are added after init, so the panels exist before any document
	 * callback arrives.
	 */
	private ClickThruContainer(){
		init();
		NavMaker.addDocumentCloseListener(this);
		NavMaker.addDocumentResetListener(this);
	}
	
	/**
	 * Builds the content panel, the control bar and the listener registrations.
	 */
	private void init(){
		setLayout(new BorderLayout());
		
		//Autoreported nav.
		htmlPanel.setEditable(false);
		htmlPanel.setEditorKit(new HTMLEditorKit());
		htmlPanel.addHyperlinkListener(hyperactive);

		//Content panel stuff.
		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(htmlPanel, BorderLayout.NORTH);	
		widgetsPanel.setPreferredSize(new Dimension(getWidth(), getHeight()/2));
		contentPanel.add(widgetsPanel);
		// Separate listener instances serve click and motion events; the listener keeps no fields
		// of its own, so they behave the same.
		widgetsPanel.addMouseListener(new ComponentClickMouseListener());
		widgetsPanel.addMouseMotionListener(new ComponentClickMouseListener());
		// Runs before the control bar is built; it may push the first node and enable the back
		// button.
		setPageToVirtualRootNode();		
		
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
		controlPanel.setBorder( new EmptyBorder(2,2,2,2));
		controlPanel.add(backButton);
		controlPanel.add(Box.createHorizontalStrut(20));
		controlPanel.add(currLocLabel);	
		currLocLabel.setFont(labelFont);
		currLocLabel.setFont(currLocLabel.getFont().deriveFont(Font.ITALIC));
		
		backButton.addActionListener(
				new ActionListener(){
			public void actionPerformed(ActionEvent e){
				goBack();
			}
		});
		// Disabled again after the first push, so the button starts off even though the stack
		// holds the starting node.
		backButton.setEnabled(false);
		backButton.setFont(labelFont);

		
		controlPanel.add(Box.createHorizontalGlue());
		
		showAutoNavCb.addItemListener(
		        new ItemListener() {
		          // Keeps the manager's setting and this panel's HTML display and buttons in step
		          // with the checkbox.
		          public void itemStateChanged(ItemEvent arg0) {
		        	  ClickThruAutoNavManager.getInstance().setShowAutoNav(showAutoNavCb.isSelected());
		        	  setAutoGenerateNav(showAutoNavCb.isSelected());
		          }
		        }
		      );
		showAutoNavCb.setFont(labelFont);
		controlPanel.add(showAutoNavCb);		
		
		controlPanel.add(Box.createHorizontalStrut(12));
				
		controlPanel.add(configAutoNavColorsBtn);

		configAutoNavColorsBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				showConfigAutoNavColorsPopup(e);
			}
		});
		// The colors and font buttons are enabled only while auto navigation is shown.
		configAutoNavColorsBtn.setEnabled(ClickThruAutoNavManager.getInstance().showAutoNav());
		configAutoNavColorsBtn.setFont(labelFont);
		
		controlPanel.add(Box.createHorizontalStrut(12));

		controlPanel.add(configAutoNavFontBtn);
		configAutoNavFontBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				showConfigAutoNavFontPopup(e);
			}
		});
		configAutoNavFontBtn.setEnabled(ClickThruAutoNavManager.getInstance().showAutoNav());
		configAutoNavFontBtn.setFont(labelFont);
		
		controlPanel.add(Box.createHorizontalGlue());

		
		controlPanel.add(fullScreenButton);
		fullScreenButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				goToFullScreen();
			}
		});
		fullScreenButton.setFont(labelFont);
	
		//Scroller and buttons squirt into main panel.
		contentScroller.getVerticalScrollBar().setUnitIncrement(20);
		contentScroller.getHorizontalScrollBar().setUnitIncrement(20);
		
		add(contentScroller, BorderLayout.CENTER);
		add(controlPanel, BorderLayout.NORTH);
		
		// The model, document and preference registrations are repeated in documentReset.
		Prefs.getInstance().addPrefsListener(this);
		NavMaker.getModel().addNodeModelListener(this);
		NavMaker.getDocument().addNodeListener(this);
		
		// The manager's setting overrides the preference value autoGenerateNav started with.
		setAutoGenerateNav(ClickThruAutoNavManager.getInstance().showAutoNav());

	}
	/** Re-registers the listeners when the document is reset. */
	public void documentReset(){
		// Repeats the registrations from init, using the reset document's navigation model, then
		// reapplies the auto-navigation setting.
		NavMaker.getDocument().getNavModel().addNodeModelListener(this);
		NavMaker.getDocument().addNodeListener(this);
		Prefs.getInstance().addPrefsListener(this);
		setAutoGenerateNav(ClickThruAutoNavManager.getInstance().showAutoNav());
	}
	
	
	public ClickThruJPanel getContentPanel(){
		return contentPanel;
	}
	
	/**
	 * While full screen is active, the full-screen window's content is returned instead of the
	 * embedded panel.
	 */
	public ClickThruJPanel getActiveComponent(){
		if(clickThruFullScreen != null){
			return clickThruFullScreen.getContent();
		}
		else{
			return getContentPanel();
		}
	}

	/**
	 * A null selection leaves the font as it was; a chosen font is stored and the navigation panel
	 * is regenerated.
	 */
	private void showConfigAutoNavFontPopup(ActionEvent e){
		Font f = ClickThruAutoNavManager.getInstance().getWebFont();
		FontPickerDialog fpd = new FontPickerDialog(f);
		fpd.setVisible(true);
		f = fpd.getSelectedFont();
		if (f != null){
			ClickThruAutoNavManager.getInstance().setWebFont(f);
			navAppearanceChanged();
		}
	}
	
	/**
	 * Builds one menu per level: a background item, a font-color item only if a foreground color
	 * exists for that index, and a separator between levels. Example: three background colors and
	 * two foreground colors give L1 bg, L1 fg, separator, L2 bg, L2 fg, separator, L3 bg.
	 */
	private void showConfigAutoNavColorsPopup(ActionEvent e){

		JPopupMenu popup = new JPopupMenu();	
		final Color [] bgColors = ClickThruAutoNavManager.getInstance().getWebBgColors();
		int numBgColors = bgColors.length;
		final Color [] fgColors = ClickThruAutoNavManager.getInstance().getWebFgColors();
		int numFgColors = fgColors.length;
			
		for (int i = 0; i < numBgColors; i++){
			// A final copy of the index is needed for the anonymous listener to capture.
			final int i2 = i;
			final ColorMenu bgColorMenu = new ColorMenu("Level "+ (i+1) +" Background");
			bgColorMenu.setColor(bgColors[i]);
			bgColorMenu.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// The color is read and stored in a later event-queue task, after the menu's
					// own action handling has finished.
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							Color clr = bgColorMenu.getColor();
							ClickThruAutoNavManager.getInstance().setBgColor(i2, clr);
							navAppearanceChanged();
						}
					});
				}
			});
			GuiStatics.getInstance().nicenPopupMenu(bgColorMenu);  //Insure proper menu colors.			
			popup.add(bgColorMenu);

			if (numFgColors > i){
				final int i3 = i;
				final ColorMenu fgColorMenu = new ColorMenu("Level "+(i+1)+" Font Color"); 
				fgColorMenu.setColor(fgColors[i]);
				fgColorMenu.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						SwingUtilities.invokeLater(new Runnable(){
							public void run(){
								Color clr = fgColorMenu.getColor();
								ClickThruAutoNavManager.getInstance().setFgColor(i3, clr);
								navAppearanceChanged();
							}
						});
					}
				});
				GuiStatics.getInstance().nicenPopupMenu(fgColorMenu);  //Insure proper menu colors.								
				popup.add(fgColorMenu);				
			}
			if (i < (numBgColors -1) ){  //No separator for last one.
				popup.add(new JSeparator());	
			}
		}
			
		

		Component c = (Component) e.getSource();
		
		// Opens the popup just below the button that was pressed.
		popup.show(c, 0, c.getHeight());		
	}
	

	
	/**
	 * Starts at the first child of the virtual root; if that is null nothing is pushed.
	 */
	private void setPageToVirtualRootNode(){
		Node n = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
		currPage = new ClickThruPage(n);
		currNode = n;
		loadNodeContent(n);
		if (n != null){
			String nid = makeNodeStackString(n);
			push(nid);
		}
	}
	
	/**
	 * Falls back to the first top-level node when nothing, or the document's null node, is
	 * selected.
	 */
	private Node determineSelectedNode() {
		Node n = NavMaker.getDocument().getSelectedNode();
		if (n == null || n == NavDocument.NULL_NODE) {
			n = NavMaker.getModel().VIRTUAL_ROOT_NODE.getFirstChild();
		}
		return n;
	}

	private String makeNodeStackString(Node n) {
		LayoutVersion version = n.getCurrentLayoutVersion();
		return makeNodeStackString(n, version);
	}

	private String makeNodeStackString(Node n, LayoutVersion lv) {
		// Example: node 12 with layout version id 3 gives "12:3".
		String s = String.valueOf(n.getId() + NODE_VERSION_SEP + lv.id);
		return s;
	}

	private final String NODE_VERSION_SEP = ":";
	
	public void nodeModelChanged(){
		// Reloads the display for the current selection after a model change and pushes that
		// node's stack entry.
		Node n = determineSelectedNode();
		loadNodeContent(n);
		if (n != null){
			String nid = makeNodeStackString(n);
			push(nid);
		}
	}
	
	public void prefsChanged(){
		repaint();
	}

	
	/**
	 * The cached page contents are cleared so getContents rebuilds the navigation HTML with the
	 * new colors or font.
	 */
	public void navAppearanceChanged(){
		currPage.clearContents();
		if (autoGenerateNav){
			try{
				htmlPanel.setText(currPage.getContents());			
			}
			catch (NullPointerException whyDoesThisHappen){
				ExceptionManager.writeToLogFile("Caught unusual exception in ClickThruContainer", whyDoesThisHappen);
				whyDoesThisHappen.printStackTrace();
			}
		}
		contentPanel.revalidate();
		contentPanel.repaint();
	}
	
	/**
	 * Turning the display on refreshes the HTML before placing the panel at the top; turning it
	 * off removes the panel.
	 */
	public void setAutoGenerateNav(boolean b){
		autoGenerateNav = b;
		if (b){
			htmlPanel.setText(currPage.getContents());
			contentPanel.add(htmlPanel, BorderLayout.NORTH);
		}
		else{
			contentPanel.remove(htmlPanel);
		}
		showAutoNavCb.setSelected(b);
		configAutoNavColorsBtn.setEnabled(b);	
		configAutoNavFontBtn.setEnabled(b);
		contentPanel.revalidate();
		contentPanel.repaint();
	} 
	
	/**
	 * The HTML comes from currPage, so callers set currPage before calling, as openNewNode does.
	 */
	public void loadNodeContent(Node n) {
		if (autoGenerateNav) {
			htmlPanel.setText(currPage.getContents());
		}
		
		// A Swing component has only one parent, so handing the content panel to the full-screen
		// window takes it out of the scroller, and setting it as the viewport view takes it back.
		if (clickThruFullScreen != null){
			clickThruFullScreen.setContent(contentPanel);
			clickThruFullScreen.repaint();
		}
		else{
			contentScroller.setViewportView(contentPanel);
			currLocLabel.setText(currPage.getPath() + " ");
		}
	}
	
	private ClickThruFullScreen clickThruFullScreen;
	
	/**
	 * Does nothing where full screen is not supported. If building or showing the window throws,
	 * full-screen mode is released.
	 */
	public void goToFullScreen(){
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (gd.isFullScreenSupported()){	
			new ConfirmMediator().showStatement(ConfirmMediator.CONFIRM_KEY_FULLSCREEN_CLICKTHRU);
			try{
					clickThruFullScreen = new ClickThruFullScreen(contentPanel, this);
					gd.setFullScreenWindow(clickThruFullScreen);
					NavMaker.getFrame().setVisible(false);
			}
			catch (Exception e){
				gd.setFullScreenWindow(null);
			}
		}
	}
	
	/**
	 * Shows the main frame, releases full-screen mode and disposes the window, then moves the
	 * content panel back into the scroller and refreshes the path label.
	 */
	public void returnFromFullScreen(){
		GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		NavMaker.getFrame().setVisible(true);
		gd.setFullScreenWindow(null);
		if (clickThruFullScreen != null){
			clickThruFullScreen.setVisible(false);
			clickThruFullScreen.dispose();
			clickThruFullScreen = null;
		}
		contentScroller.setViewportView(contentPanel);
		currLocLabel.setText(currPage.getPath() + " ");
	}
	
	/**
	 * Only s2 gets suffixes added: with s2 "12", s1 matches if it is "12", "12:" or "12:" plus the
	 * default version id. A null s1 never matches.
	 */
	private boolean isEqualLinkName(String s1, String s2){
		return (s1!= null) && ((s1.equals(s2)) || (s1.equals(s2+NODE_VERSION_SEP)) || (s1.equals(s2+NODE_VERSION_SEP+LayoutVersion.DEFAULT_VERSION_ID)));
	} 
	
	/**
	 * Skips an entry equal to the current top, so revisiting a node doesn't stack it twice in a
	 * row.
	 */
	private void push(String linkName) {
		if (!pushEnabled) {
			return;
		}
		if (linkStack.size() > 0) {
			String lastName = linkStack.peek();
			if (!isEqualLinkName(linkName, lastName)) {
				linkStack.push(linkName);
			}
		}
		else {
			linkStack.push(linkName);
		}		
		if (linkStack.size() > 0){
			backButton.setEnabled(true);
		}
		
	}
	
	/**
	 * Pops and returns the top item on the stack.
	 * 
	 * @return the popped item, or null if the stack is empty
	 */
	private String pop(){
		if (linkStack.size() < 1){return null;}
		String lastLinkTmp = linkStack.pop();
		if (linkStack.size() < 1){
			backButton.setEnabled(false);
		}
		// lastLink takes the popped entry, which openNewNode may push again if the next node
		// differs.
		lastLink = lastLinkTmp;
		return lastLinkTmp;
	}
	
	/**
	 * Navigates back to the previous link on the stack.
	 */
	protected void goBack(){
		// Example: stack ["5:1","12:2"] while viewing node 12 at version 2; the first pop gives
		// "12:2", which matches the current node, so "5:1" is popped and node 5 at version 1 is
		// selected.
		String desc = pop();
		if (desc == null){return;}

		//If the popped entry is the current node, pop once more to get the one under it.
		String currId = makeNodeStackString(NavMaker.getDocument().getSelectedNode());
		// If the popped entry was the only one, it stays the target even though it is the current
		// node.
		if (desc != null && isEqualLinkName(desc, currId)) {
			if (!linkStack.isEmpty()) {
				desc = pop();
			}
		}

		//Extract the node id (and version id) from the desc.
		int nodeId = -1;
		int versionId = LayoutVersion.DEFAULT_VERSION_ID;
		try {
			// An entry without a separator is read as a bare node id with the default version; an
			// empty version part also keeps the default. A parse failure abandons the navigation.
			int sepLoc = desc.indexOf(NODE_VERSION_SEP);
			if (sepLoc != -1) {
				String vIdStr = desc.substring(sepLoc + 1);
				if (null != vIdStr && !"".equals(vIdStr))
					versionId = Integer.parseInt(vIdStr);
				desc = desc.substring(0, sepLoc);
			}
			nodeId = Integer.parseInt(desc);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		Node n = getNodeById(nodeId);
		if (n == null){return;}
		//Suppress node listener notifications while changing the layout version.
		NavMaker.getDocument().removeNodeListener(this);
		n.setCurrentLayoutVersionById(versionId);
		NavMaker.getDocument().addNodeListener(this);
		
		pushEnabled = false;  //Keeps this back navigation from being pushed onto the stack.
		NavMaker.getDocument().setSelectedNode(n);
		pushEnabled = true;		
	}
	
	private Node getNodeById(int i){
		Node topNode = NavMaker.getModel().VIRTUAL_ROOT_NODE;
		return findNode(topNode, i);
	}
	/**
	 * Depth-first search over first-child and next-sibling links; it returns the first node with a
	 * matching id, and recursion depth grows with both tree depth and sibling count.
	 */
	private Node findNode(Node n, int id){
		if (n == null){return null;}
		if (n.getId() == id){return n;}
		else{
			Node firstChild = n.getFirstChild();
			Node n2 = findNode(firstChild, id);
			if (n2 == null){
				Node sib = n.getNextSibling();
				n2 = findNode(sib, id);
			}
			return n2;
		}
	}
	
	//Applies the current layout version's one-off changes, and the component's own, to the graphics.
	private void loadComponentCurrLayoutVersion(OvComponent component, Graphics g){
		LayoutVersion lv = currNode.getCurrentLayoutVersion();
		if (lv != null && lv != LayoutVersion.DEFAULT_LAYOUT_VERSION){
			OneOffChangeList changeList = lv.getChangeList();
			Map<String, Object> m = new HashMap<String, Object>();
			List<OneOffChange> changesList = changeList.getChangesFor(component.getInternalId());
			for (OneOffChange ooc : changesList){
				m.put(ooc.getKey(), ooc.getValue());
			}
			component.putOneOffsToGraphics(g, m);
		}
		Map<String, Object> m = OneOffUtils.collapseOneOffChanges(component);
		component.putOneOffsToGraphics(g, m);
	}
	
	
	//Inner class listens to mouse clicks and moves on the components drawn in the widgets panel.
	private class ComponentClickMouseListener implements MouseListener, MouseMotionListener{
		
		/**
		 * Tests rectangles newest first. For a hit, the event is shifted into the component's
		 * coordinates and the rectangle origin is passed along, raised by the navigation panel's
		 * height when that panel is shown; the event is shifted back before the next test. The
		 * loop stops at the first component that reports the click as handled, so lower components
		 * get it only if upper ones decline.
		 */
		public void mouseClicked(MouseEvent e){
			//Find out the first component that the mouse hit, if any.
			int x = e.getX();
			int y = e.getY();
			// The graphics object belongs to the outer container, since this listener is not a
			// component itself.
			Graphics g = getGraphics();
			OvComponent c = null;
			for (Rectangle rect : rectList){
				if (rect.contains(x, y)){
					c = rectToComponentMap.get(rect);
					loadComponentCurrLayoutVersion(c, g);  //Get right version.
					e.translatePoint(0-rect.x, 0-rect.y);
					Dimension dim = new Dimension(rect.x, rect.y);
					if (ClickThruAutoNavManager.getInstance().showAutoNav()){
						dim.height += htmlPanel.getHeight();  //Add the height of the nav panel.
					}
					boolean handled = c.mouseClicked(e, g, dim);
					e.translatePoint(rect.x, rect.y);
					if (handled){
						break;
					}
				}
			}
			g.dispose();
		}
		public void mouseEntered(MouseEvent e){ }
		public void mouseExited(MouseEvent e){ 
			// Resets the cursor and clears the status text on the event queue.
			SwingUtilities.invokeLater(
					new Runnable(){public void run(){
						setCursorToPointer(false);  
						NavMaker.getFrame().getStatusBar().setDiscretionaryText(" ");
					}}
			);			
		}
		public void mousePressed(MouseEvent e){ }
	 	public void mouseReleased(MouseEvent e){ }	
	 	public void mouseDragged(MouseEvent e){ }
		/**
		 * Shows the link target and a hand cursor while the mouse is over a linked component, or
		 * clears both otherwise.
		 */
		public void mouseMoved(MouseEvent e){ 
			//Find out the first component that the mouse hit, if any.
			final MouseActionComponentInfo componentInfo = getMouseActionComponentInfo(e);
			
			final int nodeIdHref = componentInfo.nodeHref;
			if (nodeIdHref == -1){
				SwingUtilities.invokeLater(
						new Runnable(){public void run(){
							setCursorToPointer(false);  
							NavMaker.getFrame().getStatusBar().setDiscretionaryText("");
						}}
				);
			}
			else{
				SwingUtilities.invokeLater(
						new Runnable(){public void run(){
							Node n = getNodeById(nodeIdHref);
							if (n != null){
								int versionIdHref = componentInfo.versionHref;
								LayoutVersion lv = n.getLayoutVersionById(versionIdHref);
								// The version name is appended only when the node has a version
								// with that id.
								String lvName = lv == null? "": " : "+ lv.getName();
								NavMaker.getFrame().getStatusBar().setDiscretionaryText("Link: " + n.getDisplayLabel() + lvName);
							}		
							setCursorToPointer(true);  
						}}
				);	
			}
		}
		
		/**
		 * The first rectangle, newest first, whose component reports a node link other than -1
		 * decides the result, along with that component's version link. With no link, node id
		 * stays -1 and the returned component is the last one tested, or null if the mouse is over
		 * no rectangle.
		 */
		private MouseActionComponentInfo getMouseActionComponentInfo(MouseEvent e){
			int nodeIdHref = -1;
			int versionIdHref = LayoutVersion.DEFAULT_VERSION_ID;
			int x = e.getX();
			int y = e.getY();
			NodeGraphicsContext ctx = new NodeGraphicsContext(currNode);
			Graphics g = getGraphics();
			OvComponent c = null;
			for (Rectangle rect: rectList){
				if (rect.contains(x, y)){
					c = rectToComponentMap.get(rect);
					loadComponentCurrLayoutVersion(c, g);
					
					nodeIdHref = c.getNodeIdHref(x-rect.x, y-rect.y, g, ctx);	
					if (nodeIdHref != -1){
						versionIdHref = c.getVersionIdHref(x-rect.x, y-rect.y, g, ctx);
						break;
					}
				}
			}
			g.dispose();
			return new MouseActionComponentInfo(c, nodeIdHref, versionIdHref);
		}	 	
	}

	
	/**
	 * The link description is parsed as a bare node id; selecting the node leads to
	 * selectedNodeChanged, which switches the page.
	 */
	private HyperlinkListener hyperactive = new HyperlinkListener(){
		public void hyperlinkUpdate(HyperlinkEvent e){
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
				NavMaker.nagUser(NavMaker.getFrame(), true);					
				
				String desc = e.getDescription().trim();

				int nodeId = -1;
				try{
					nodeId = Integer.parseInt(desc);
				}
				catch (Exception ex){
					ex.printStackTrace();
					return;
				}
				Node n = getNodeById(nodeId);
				if (n == null){
					return;
				}
				NavMaker.getDocument().setSelectedNode(n);
			}
		}
	};
	
	/**
	 * Pushes the previous location only when it differs from the new one. Example: viewing "5" and
	 * opening "12" pushes "5" and leaves lastLink at "12".
	 */
	private void openNewNode(String nodeIdStr, Node n) {
		currPage = new ClickThruPage(n);
		currNode = n;
		// Enabled only when the stack holds at least one entry.
		backButton.setEnabled((linkStack.size() > 0));
		loadNodeContent(n);
		//Push the previous link if it differs from the new one.
		if (lastLink != null && !isEqualLinkName(nodeIdStr, lastLink)){
			push(lastLink);
		}
		lastLink = nodeIdStr;
	}

	/**
	 * Reloads the content when a node changes.
	 */
	public void nodeChanged(Node n){	
		loadNodeContent(n);
	}
	
	/**
	 * clearPopups runs before currNode changes, so the popups of the outgoing node and its
	 * ancestors are the ones cleared.
	 */
	public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode){ 
				clearPopups();
		NavMaker.getDocument().removeNodeListener(this);
		clearRects();
		openNewNode(newSelectedNode.getId() + "", newSelectedNode);
		NavMaker.getDocument().addNodeListener(this);

	}
	/**
	 * Same as a node change, but the stack entry carries the new version id.
	 */
	public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion){ 			
		clearPopups();
		NavMaker.getDocument().removeNodeListener(this);
		clearRects();
		openNewNode(makeNodeStackString(node, newVersion), node);
		NavMaker.getDocument().addNodeListener(this);

	}
	/** Clears the mapped rectangles and the popup components. */
	public void viewChanged(){ 
		clearRects();
		clearPopups();

	}
	
	/**
	 * Clears the popup components of the current node and its ancestors.
	 */
	private void clearPopups(){
		  // Visits the current node and all its ancestors, starting from the root-most one.
		  Node node = currNode;
		  java.util.List<Node> nodeList = new ArrayList<Node>();
		  while(node != null){
			  nodeList.add(node);
			  node = node.getParent();
		  } 
		  int len = nodeList.size();

		  for (int i = len -1; i >= 0; i--){
		  	node = nodeList.get(i);
		  	Iterator<OvComponent> iter = node.getComponentIterator();
		  	while(iter.hasNext()){
				  OvComponent o = iter.next();
				  if (o instanceof PopuppableComponent){
					  PopuppableComponent c = (PopuppableComponent) o;
					  c.obliteratePopupComponents();
				  }
			  }
		  }
	}
	
	private void clearRects(){
		rectToComponentMap.clear();
		rectList.clear();
	}
	
	/**
	 * Empties the stack and disables the back button together.
	 */
	private void clearStack(){
		backButton.setEnabled(false);
		linkStack.clear();
	}
	public void documentClosing(){ }
	/**
	 * After clearing, the view returns to the first top-level node, which is pushed as the stack's
	 * first entry.
	 */
	public void documentClosed(){
		clearStack();
		lastLink = null;
		setPageToVirtualRootNode(); //This does populate the stack.
	}
	

	//  Let the GUI know that the mouse needs to be a pointer.
	protected void setCursorToPointer(boolean doPointer) {

		// Applied to the main frame, and to the full-screen window when one is open.
		final Cursor cursor = doPointer ? Cursor.getPredefinedCursor(
				Cursor.HAND_CURSOR) : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		NavMaker.getFrame().setCursor(cursor);
		if (clickThruFullScreen != null){
			clickThruFullScreen.setCursor(cursor);			
		}
	}	
}
