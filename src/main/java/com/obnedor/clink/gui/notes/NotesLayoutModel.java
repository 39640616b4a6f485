/*
 * Lays out a printed sheet that splits the paper between a scaled rendering of one node and a band
 * of notes text, and records the notes as a flat list of drawing instructions. calculate drives
 * the work: calculateSizes reads paper size, margins, split and fonts from the document prefs, the
 * node is measured and a shrink-to-fit scale chosen, then the notes cursor is placed at the notes
 * margins. The node's own note and the notes of every grouping and component on it and its
 * ancestors are then wrapped into instructions. Page overflow inserts break instructions, which
 * getNoteInstructions uses to return one page at a time, while a map gathers the area each
 * component's notes cover. All results live in fields that calculate resets, so getters reflect
 * the latest call.
 */
package com.obnedor.clink.gui.notes;

import com.obnedor.clink.NavMaker;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeSizeCalculator;
import com.obnedor.clink.gui.NodeGraphicsContext;
import com.obnedor.clink.prefs.document.DocumentPrefs;
import com.obnedor.clink.screenbuilder.oneoff.OneOffUtils;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvGrouping;
import com.obnedor.util.LineSplitter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NotesLayoutModel {

   /**
    * Paper size in pixels once calculateSizes has run; calculateSizes writes width and height into
    * this same object, so a Dimension passed to setPaperSize is itself modified.
    */
   private Dimension paperSize             = new Dimension(400, 600);
   /**
    * Fraction of the paper width (align 0) or height (align 1) given to the node rendering;
    * calculateSizes forces 1.0 when notes are omitted.
    */
   private float     percentOfPaperIsWebpage  = 0.5f;
   private int       middleBuffer  = 5;
   private int       buffX         = 10;
   private int       buffY         = 10;
   
   /**
    * With 0 the notes sit to the right of the node, with 1 below it; any other value gives the
    * node the full paper and both notes margins are 0.
    */
   private int       align;

   /**
    * Until calculate or setCurrNode measures the node, its size is the canvas size of the node
    * selected when this model was built.
    */
   private Node                     currNode        = NavMaker.getDocument().getSelectedNode();
   private int                      currNodeWidth   = currNode.getLayoutComponents().getCanvasWidth();
   private int                      currNodeHeight  = currNode.getLayoutComponents().getCanvasHeight();
   
   /**
    * Must stay above the font and colour fields, since Java runs field initializers in textual
    * order and theirs read it.
    */
   private DocumentPrefs            docPrefs        = NavMaker.getDocumentPrefs();

   private Font titleFont       = new Font(NavMaker.getDocumentPrefs().getDocumentTitleFontName(),   Font.PLAIN,              NavMaker.getDocumentPrefs().getDocumentTitleFontSize());
   private Font notesIdFont     = new Font(docPrefs.getNotesIdFontName(),    docPrefs.getNotesIdFontStyle(),    docPrefs.getNotesIdFontSize());
   private Font notesTypeFont   = new Font(docPrefs.getNotesTypeFontName(),  docPrefs.getNotesTypeFontStyle(),  docPrefs.getNotesTypeFontSize());
   private Font notesNoteFont   = new Font(docPrefs.getNotesTextFontName(),  docPrefs.getNotesTextFontStyle(),  docPrefs.getNotesTextFontSize());
   private Font notesPlotFont   = new Font(docPrefs.getNotesPlotFontName(),  docPrefs.getNotesPlotFontStyle(),  docPrefs.getNotesPlotFontSize());
   private Font notesPageNameFont   = new Font(docPrefs.getNotesPageNameFontName(),  docPrefs.getNotesPageNameFontStyle(),  docPrefs.getNotesPageNameFontSize());
   
   private Color notesPlotFgColor   = docPrefs.getNotesPlotForegroundColor();
   private Color notesPlotBgColor   = docPrefs.getNotesPlotBackgroundColor();
   
   /**
    * x is where the next string starts; y is the baseline of the last string placed, advanced by
    * one line height before each new string.
    */
   private Point                    currNotesCursor = new Point(0, 0);
   /**
    * Holds the entries of one node at a time; calcNode empties it after laying them out.
    */
   private List<DetailEntry>        noteEntries     = new ArrayList<DetailEntry>();
   /**
    * Instructions for all pages in order, with a BreakPageNoteInstruction between pages.
    */
   private List<NoteInstruction>    noteInstructions= new ArrayList<NoteInstruction>();
   /**
    * Per component, the union of the rectangles of every string drawn for its notes.
    */
   private Map<OvComponent,Rectangle> noteComponentRectMap = new HashMap<OvComponent, Rectangle>();
   
   private double theScale = Double.MAX_VALUE;   // MAX Double means we haven't set it yet this time around
   /**
    * Height of the title line when the title is shown at the top; checkNeedNextPage subtracts it
    * from the usable notes height.
    */
   private int headerSpaceTaken = 0;
   
   /**
    * Reset to 1 by calculateSizes and raised by one per page break, so after calculate it equals
    * the break count plus one.
    */
   private int numberOfPages = 1;
   
   private OvComponent selectedComponent = null;
   
   private boolean omitNotes = false;
   private boolean exportMode = false;
   
   private NodeGraphicsContext ctx = new NodeGraphicsContext(currNode);
   
    public NotesLayoutModel() {
        super();
        // Gives paper size, margins and fonts valid values before any Graphics exists; node size
        // and scale stay unmeasured until calculate.
        calculateSizes();
    }

    
    public void calculate(Graphics g) {
        
        // Prefs are read first because the scale and notes margins below depend on paper size,
        // split and alignment.
        calculateSizes();
        
        Dimension dim = new NodeSizeCalculator(currNode).getEntireNodeSize(g, ctx);
        currNodeWidth = dim.width;
        currNodeHeight = dim.height;
        
        // setScale only writes when the node must shrink, so the sentinel is restored here or a
        // node that now fits would keep an old factor.
        theScale = Double.MAX_VALUE;
        setScale();        
        
        noteEntries     .clear();
        noteInstructions.clear();
        noteComponentRectMap.clear();
        
        headerSpaceTaken = 0;
        // The notes margins read theScale, so the cursor can only be placed after setScale.
        currNotesCursor.x = getNotesLeftMargin();
        currNotesCursor.y = getNotesTopMargin();

        if(NavMaker.getDocumentPrefs().getShowDocumentTitle() == DocumentPrefs.SHOW_TITLE_TOP) {
            FontMetrics fm = g.getFontMetrics(titleFont);
            int titleH = fm.getHeight();
            headerSpaceTaken += titleH;
        }
        
        noteEntries.clear();
        
        // Everything recorded so far is cleared above, so the instruction list and rect map
        // describe only this node.
        calcCurrentPage(g);
        
    }

    
    public void calculateSizes() {
       
       DocumentPrefs docPrefs = NavMaker.getDocumentPrefs();
       
       float dpW = docPrefs.getDocumentWidth();
       float dpH = docPrefs.getDocumentHeight();
       
       int units      = docPrefs.getSizeUnits();
       
       // Inches and centimetres are scaled and rounded to the nearest pixel; any other unit is
       // taken as pixels and truncated.
       switch (units) {
          case DocumentPrefs.UNIT_INCH:
             paperSize.width  = Math.round(dpW * DocumentPrefs.multInchToPixel);
             paperSize.height = Math.round(dpH * DocumentPrefs.multInchToPixel);
             break;
          case DocumentPrefs.UNIT_CM:
             paperSize.width  = Math.round(dpW * DocumentPrefs.multCmToPixel);
             paperSize.height = Math.round(dpH * DocumentPrefs.multCmToPixel);
             break;
          default:
          paperSize.width  = (int)dpW;
          paperSize.height = (int)dpH;
          break;
       }
       
       buffX = docPrefs.getMarginWidthPixels();
       buffY = docPrefs.getMarginHeightPixels();
       
       // With notes omitted the node gets the whole sheet, so getNotesLeftMargin and
       // getNotesTopMargin land at or past the paper edge.
       percentOfPaperIsWebpage = omitNotes ? 1.0f : docPrefs.getNotesPercentIsWeb();
       middleBuffer = docPrefs.getNotesMiddleBuffer();
       align        = docPrefs.getNotesAlign();
       
       titleFont      = new Font(NavMaker.getDocumentPrefs().getDocumentTitleFontName(),  Font.PLAIN,                   NavMaker.getDocumentPrefs().getDocumentTitleFontSize());
       
       notesIdFont    = new Font(docPrefs.getNotesIdFontName(),    docPrefs.getNotesIdFontStyle(),    docPrefs.getNotesIdFontSize());
       notesTypeFont  = new Font(docPrefs.getNotesTypeFontName(),  docPrefs.getNotesTypeFontStyle(),  docPrefs.getNotesTypeFontSize());
       notesNoteFont  = new Font(docPrefs.getNotesTextFontName(),  docPrefs.getNotesTextFontStyle(),  docPrefs.getNotesTextFontSize());
       notesPlotFont  = new Font(docPrefs.getNotesPlotFontName(),  docPrefs.getNotesPlotFontStyle(),  docPrefs.getNotesPlotFontSize());
       notesPageNameFont  = new Font(docPrefs.getNotesPageNameFontName(),  docPrefs.getNotesPageNameFontStyle(),  docPrefs.getNotesPageNameFontSize());
       
       notesPlotFgColor= docPrefs.getNotesPlotForegroundColor();
       notesPlotBgColor= docPrefs.getNotesPlotBackgroundColor();
       
       // Page counting restarts here, which is why calculate must run before getNumberOfPages is
       // trusted.
       numberOfPages = 1;
       setPaperSize(paperSize);
       
    }
    
    private void calcCurrentPage(Graphics g) {
        calcPageForNode(currNode, g);
    }
    
    
     /**
      * The page entry for n is queued before the loop, so it is sorted and laid out together with
      * the root node's entries, the first node processed; ancestors then follow root first and n
      * last.
      */
     private void calcPageForNode(Node n, Graphics g) {
        
        extractNodeNotes(n, g);
            
        Node node = n;
        List<Node> nodeList = new ArrayList<Node>();
        while(node != null) {
            nodeList.add(node);
            node = node.getParent();
        }
        Collections.reverse(nodeList);
        
        int len = nodeList.size();
        for(int i = 0; i < len; i++) {
            node = nodeList.get(i);
            calcNode(node, g);
        }
    }
    
    
    /**
     * Example: available 280 by 580 and a node 560 by 400 give wScale 0.5 and hScale 1.45, so
     * theScale becomes 0.5; a node that fits in both directions leaves theScale untouched.
     */
    private void setScale() {
        
        int availableWidth  = getWebPageAvailableWidth();
        int availableHeight = getWebPageAvailableHeight();
        
        if((availableWidth < currNodeWidth) || (availableHeight < currNodeHeight)){
            double wScale = ((double) availableWidth)  / (double) currNodeWidth;
            double hScale = ((double) availableHeight) / (double) currNodeHeight;
            
            theScale = Math.min(wScale, hScale);
        }
    }
    
    
    /**
     * Returns Double.MAX_VALUE when the node fits unscaled, so callers must treat that value as no
     * scaling.
     */
    public double getScale() {
        return theScale;
    }

    
    
    public Font getNotesPlotFont() {return notesPlotFont;}
    
    
    public Color geNotesPlotForeground() {return notesPlotFgColor;}
    
    
    public Color getNotesPlotBackground() {return notesPlotBgColor;}
    

    /**
     * Lays out one node's notes: pushes its one-off settings onto g, gathers grouping then
     * component entries, sorts them and turns them into instructions.
     */
    private void calcNode(Node node, Graphics g) {
        
        /* First, process the One-Off attributed from all of this nodes components */
        Iterator<OvComponent> iter2 = node.getComponentIterator();
        while(iter2 .hasNext()) {
            OvComponent component = iter2.next();
            // Every component's one-offs are pushed before any grouping or component is asked
            // about visibility or notes, so those queries see the combined state.
            Map<String, Object> m = OneOffUtils.collapseOneOffChanges(component);
            component.putOneOffsToGraphics(g, m);
        }
        
        
        
        Iterator<OvGrouping> iter = node.getGroupingIterator();
        while(iter.hasNext()) {
            OvGrouping component = iter.next();
        
            /* Check if this component has any valid notes */
            if(!omitNotes && component.isVisible(g) && component.useNotesText(g)){
                extractComponentNotes(component, g);
            }
        }
        
        
        /* Next, check if this component has extractable notes */
        iter2 = node.getComponentIterator();
        while(iter2 .hasNext()) {
            // Each component's one-offs are cleared right after its own check; components later in
            // this loop still have theirs applied.
            OvComponent component = iter2.next();
            
            /* Check if this component has any valid notes */
            if(!omitNotes && component.isVisible(g) && component.useNotesText(g)){
                extractComponentNotes(component, g);
            }
            
            /* Finished with this components One-Offs */
            component.clearOneOffsToGraphics(g);
        }
        
        // Collections.sort is stable, so entries that compare equal keep the
        // grouping-then-component order they were added in.
        Collections.sort(noteEntries);
        
        if(!omitNotes) {
        drawComponentNotes(g);
        }
        
        // Cleared so the next ancestor's entries are sorted and laid out on their own.
        noteEntries.clear();
    }
    
    /**
     * Marks the entry as a page entry with type "Page" and no component, so drawComponentNotes
     * routes it to the page layout and no rectangle is recorded for it.
     */
    private void extractNodeNotes(Node n, Graphics g) {
        if(n.useNotesText()) {
            DetailEntry de = new DetailEntry();
            de.type = "Page";
            de.note = n.getNotesText();
            de.isSelected = false;
            de.isPageEntry = true;
            noteEntries.add(de);
        }
    }
    
    private void extractComponentNotes(OvComponent c, Graphics g) {
        String noteText = c.getNotesText(g);
        if(shouldShowNoteText(noteText)) {
            DetailEntry de = new DetailEntry();
            de.id = c.getNotesIdentifierForDisplay(g);
            de.type = c.getNotesWidgetType(g);
            de.note = noteText;
            // Identity comparison: only the exact instance given to setSelectedComponent is
            // highlighted.
            de.isSelected = c == selectedComponent;
            de.component = c;
            noteEntries.add(de);
        }
    }
    
    
    /**
     * Reads as (non-null and not blank) or not hiding blanks, so with the hide-blank pref off even
     * a null note is shown.
     */
    protected boolean shouldShowNoteText(String note) {
        if(null != note && !note.trim().equals("") || !NavMaker.getDocumentPrefs().getNotesHideBlank()) {
            return true;
        }
        return false;
    }
    

   /**
    * A selected entry's instructions are wrapped between SetSelectedNodeInstruction(true) and
    * (false) so the renderer can mark them.
    */
   private void drawComponentNotes(Graphics g) {
        
        for(DetailEntry de: noteEntries) {
            
            if(de.isSelected) {
                noteInstructions.add(new SetSelectedNodeInstruction(true));
            }
            
            if(de.isPageEntry) {
                constructPageNoteInstructions(de, g);
            } else {
                constructNoteInstructions(de, g);
            }
            
            if(de.isSelected) {
                noteInstructions.add(new SetSelectedNodeInstruction(false));
            }
        }
    }
    
    
    /**
     * Draws the current node's display label in the page-name font, then the page note wrapped
     * line by line in the note font.
     */
    private void constructPageNoteInstructions(DetailEntry de, Graphics g) {
        
        FontMetrics fm;
        int fh;
        
        // Draw the page name first
        {
            g.setFont(notesPageNameFont);
            g.setColor(Color.black);
            
            fm = g.getFontMetrics(notesPageNameFont);
            int fh1 = fm.getHeight();
            
            fm = g.getFontMetrics(notesPageNameFont);
            int fh2 = fm.getHeight();
            
            fh = Math.max(fh1, fh2);
            // y is a baseline, so it moves down one line before the string is placed.
            currNotesCursor.y += fh;
            
            String cNoteId = currNode.getDisplayLabel();
            if(checkNeedNextPage()) { noteInstructions.add(new BreakPageNoteInstruction()); currNotesCursor.y += fh; }
            noteInstructions.add(new SetFontNoteInstruction(g.getFont()));
            noteInstructions.add(new DrawStringNoteInstruction(cNoteId, currNotesCursor.x, currNotesCursor.y));

            currNotesCursor.x = getNotesLeftMargin();
        }
        
        // Draw the page note next
        {
            g.setFont(notesNoteFont);
            fm = g.getFontMetrics();
            fh = fm.getHeight();
            currNotesCursor.y += fh;
             
            List<String> l = new ArrayList<String>();
            String displayText = de.note;
             
            // Width left for notes text: paper width minus the notes left margin minus both side
            // margins. Example: 600 wide, margin 285, buffX 10 gives 295, and text is wrapped at
            // 293.
            int maxWidth = paperSize.width - getNotesLeftMargin() - (buffX * 2);
             
            new LineSplitter().splitText(displayText, maxWidth - 2, l, fm);
             
            int numLines = l.size();
             
            for(int i = 0; i < numLines; i++) {
                 
                if(i >= numLines) i = 0;
                 
                String line = l.get(i);
                 
                 if(checkNeedNextPage()) { noteInstructions.add(new BreakPageNoteInstruction()); currNotesCursor.y += fh; }
                 noteInstructions.add(new SetFontNoteInstruction(g.getFont()));
                 noteInstructions.add(new DrawStringNoteInstruction(line, currNotesCursor.x, currNotesCursor.y));
                 
                 currNotesCursor.y += fh;
             }
             currNotesCursor.x = getNotesLeftMargin();
         }   
    }
    

    
    /**
     * Draws "id:" in the id font and the widget type in the type font on one line, then the note
     * wrapped below, recording each string's rectangle for the component.
     */
    private void constructNoteInstructions(DetailEntry de, Graphics g) {
        
        g.setFont(notesIdFont);
        g.setColor(Color.black);
        // The header line uses the taller of the id and type fonts so neither string is clipped.
        FontMetrics fm = g.getFontMetrics(notesTypeFont);
        
        int fh1 = fm.getHeight();
        
        fm = g.getFontMetrics(notesIdFont);
        int fh2 = fm.getHeight();
        
        int fh = Math.max(fh1, fh2);
        currNotesCursor.y += fh;
        
        OvComponent ovc = de.component;
        
        String cNoteId = de.id + ":";
        if(checkNeedNextPage()) { noteInstructions.add(new BreakPageNoteInstruction()); currNotesCursor.y += fh; }
        noteInstructions.add(new SetFontNoteInstruction(g.getFont()));
        noteInstructions.add(new DrawStringNoteInstruction(cNoteId, currNotesCursor.x, currNotesCursor.y));
        addComponentToRectMap(ovc, currNotesCursor.x, currNotesCursor.y, cNoteId, g);
        
        // fm holds the id font metrics here, matching the font the id was drawn in.
        currNotesCursor.x += fm.stringWidth(cNoteId);
        
        g.setFont(notesTypeFont);

        String cNoteType = de.type;
        if(checkNeedNextPage()) { noteInstructions.add(new BreakPageNoteInstruction()); currNotesCursor.y += fh; }
        noteInstructions.add(new SetFontNoteInstruction(g.getFont()));
        // The type starts 2 pixels after the id to leave a gap.
        noteInstructions.add(new DrawStringNoteInstruction(cNoteType, currNotesCursor.x + 2, currNotesCursor.y));
        addComponentToRectMap(ovc, currNotesCursor.x + 2, currNotesCursor.y, cNoteType, g);
        
        currNotesCursor.x = getNotesLeftMargin();
        
        g.setFont(notesNoteFont);
        fm = g.getFontMetrics();
        fh = fm.getHeight();
        currNotesCursor.y += fh;
        
        List<String> l = new ArrayList<String>();
        String displayText = de.note;
        
        int maxWidth = paperSize.width - getNotesLeftMargin() - (buffX * 2);
        
        new LineSplitter().splitText(displayText, maxWidth - 2, l, fm);
        
        int numLines = l.size();
        
        for(int i = 0; i < numLines; i++) {
            
            if(i >= numLines) i = 0;
            
            String line = l.get(i);
            
            if(checkNeedNextPage()) { noteInstructions.add(new BreakPageNoteInstruction()); currNotesCursor.y += fh; }
            noteInstructions.add(new SetFontNoteInstruction(g.getFont()));
            noteInstructions.add(new DrawStringNoteInstruction(line, currNotesCursor.x, currNotesCursor.y));
            addComponentToRectMap(ovc, currNotesCursor.x, currNotesCursor.y, line, g);
            
            currNotesCursor.y += fh;
        }
        
        currNotesCursor.x = getNotesLeftMargin();
    }
    
    
    
    /**
     * Measures with g's current font, so callers must set the font of the string drawn before
     * calling.
     */
    private void addComponentToRectMap(OvComponent c, int x, int y, String s, Graphics g){
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(s);
        int h = fm.getHeight();
        
        // y is a baseline, so the box spans from one line height above it down to it.
        Rectangle rect = new Rectangle(x, y - h, w, h);
        
        Rectangle origRect = noteComponentRectMap.get(c);
        if(null != origRect) {
            // Merges with any earlier box, so the stored rectangle bounds all of the component's
            // strings.
            rect.add(origRect);
        }
        
        noteComponentRectMap.put(c, rect);
    }
    
    
    private boolean checkNeedNextPage() {
        // The usable height is the paper height minus both vertical margins minus the title
        // header. Example: 792 high, buffY 36, no title gives 720. The cursor restarts at the top
        // margin, and the caller moves it down one line before drawing the next string.
        if(currNotesCursor.y > (paperSize.height - (buffY * 2) - headerSpaceTaken)) {
            // Only this counter and the cursor change here; the caller adds the break instruction.
            numberOfPages++;
            currNotesCursor.y = getNotesTopMargin();
            return true;
        }
        return false;
    }
    
    
    /**
     * Pages are numbered from 1: page 1 is everything before the first break, and page n
     * everything between break n-1 and break n. A page of 0 or beyond the last yields an empty
     * list; breaks themselves are never returned.
     */
    public List<NoteInstruction> getNoteInstructions(int page) {
        List<NoteInstruction> niList = new ArrayList<NoteInstruction>();
        int currPage = 1;
        
        for(NoteInstruction ni : noteInstructions) {
            if(ni instanceof BreakPageNoteInstruction) {
                currPage++;
                if(currPage > page) break;
            } else {
                if(page == currPage)
                niList.add(ni);
            }
        }
        
        return niList;
    }

    
    /**
     * Stored by reference, and calculateSizes overwrites its width and height from the prefs on
     * the next calculate.
     */
    public void setPaperSize(Dimension dim) {
        paperSize = dim;
    }

    
    
    public Dimension getPaperSize() {
        return paperSize;
    }

    
    
    /**
     * Like setPercentOfPaperIsWebPage, this is overwritten from the prefs by the next
     * calculateSizes.
     */
    public void setBuffer(int i) {
        middleBuffer = i;
    }

    
    public int getWebPageAvailableWidth() {
        // Example: 600 wide, 0.5 split and buffX 10 give 300 minus 20, which is 280 pixels.
        int baseWidth =  align == 0 ? Math.round(paperSize.width * percentOfPaperIsWebpage) : paperSize.width; 
        return  baseWidth - (buffX * 2);
    }
    
    public int getWebPageAvailableHeight() {
        int baseHeight =  align == 1 ?  Math.round(paperSize.height * percentOfPaperIsWebpage) : paperSize.height; 
        return   baseHeight - (buffY * 2);
    }
    
    
    
    /**
     * Notes start just past the narrower of the split point and the scaled node width, plus the
     * middle buffer. Example: split 300, node 560 scaled by 0.5 gives 280, so notes start at 285
     * with a buffer of 5.
     */
    public int getNotesLeftMargin() {
        
        if(align == 0){
            int pos = Math.round(paperSize.width * percentOfPaperIsWebpage);
            // With the sentinel scale and a positive width the product is huge and the cast clamps
            // to Integer.MAX_VALUE, so the split point wins.
            int webWidth = (int) (currNodeWidth * theScale);
            return Math.min(pos, webWidth) + middleBuffer;
        
        } else {
            return 0;
        }
    }

    public int getNotesTopMargin() {
        
        if(align == 1){
            int pos = Math.round(paperSize.height * percentOfPaperIsWebpage);
            int webHeight = (int) (currNodeHeight * theScale);
            return Math.min(pos, webHeight) + middleBuffer;
        
        } else {
            return 0;
        }
    }

    
    
    public void setPercentOfPaperIsWebPage(float f) {
        percentOfPaperIsWebpage = f;
    }

    
    
    /**
     * Remeasures the node with a fresh graphics context but leaves the scale, margins and
     * instructions as they were until calculate runs.
     */
    public void setCurrNode(Node n, Graphics g) {
        currNode = n;
        ctx = new NodeGraphicsContext(currNode);
        
        Dimension dim = new NodeSizeCalculator(n).getEntireNodeSize(g, ctx);
        currNodeWidth   = dim.width;
        currNode.getLayoutComponents().getCanvasWidth();
        
        currNodeHeight   = dim.height;
        currNode.getLayoutComponents().getCanvasHeight();
        
    }

    public Node getCurrNode() {
        return currNode;
    }
    

    /**
     * @return Map<OvComponent,Rectangle>
     */
    public Map<OvComponent, Rectangle> getNoteComponentRectMap() {
        return noteComponentRectMap;
    }


    /**
     * Remeasures the node with the existing context; the new alignment affects margins and scale
     * only from the next calculate.
     */
    protected void setAlign(int i, Graphics g) {
        align = i;
        
        Dimension dim = new NodeSizeCalculator(currNode).getEntireNodeSize(g, ctx);
        currNodeWidth   = dim.width;
        currNodeHeight   = dim.height;
        
    }

    public int getAlign() {
        return align;
    }
    
    
    

   /**
    * @return Returns the currNodeWidth.
    */
   public int getCurrNodeWidth() {
      return currNodeWidth;
   }
   
   
   
   
   /**
    * @return Returns the currNodeHeight.
    */
   public int getCurrNodeHeight() {
      return currNodeHeight;
   }

   /**
    * @return Returns the numberOfPages.
    */
   public int getNumberOfPages() {
      return numberOfPages;
   }


   /**
    * @param selectedComponent the selectedComponent to set
    */
   public void setSelectedComponent(OvComponent selectedComponent) {
      // Takes effect at the next calculate, when entries are built and compared against it.
      this.selectedComponent = selectedComponent;
   }




    /**
     * @return the omitNotes
     */
    public boolean isOmitNotes() {
        return omitNotes;
    }




    /**
     * @param omitNotes the omitNotes to set
     */
    public void setOmitNotes(boolean omitNotes) {
        // Read by calculateSizes to set the split and by calcNode to skip extracting and drawing
        // notes, so it applies from the next calculate.
        this.omitNotes = omitNotes;
    }




    /**
     * @return the exportMode
     */
    public boolean isExportMode() {
        return exportMode;
    }




    /**
     * @param exportMode the exportMode to set
     */
    public void setExportMode(boolean exportMode) {
        this.exportMode = exportMode;
    }


}
