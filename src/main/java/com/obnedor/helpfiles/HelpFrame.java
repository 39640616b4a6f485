package com.obnedor.helpfiles;

import com.obnedor.clink.gui.FrameManager;
import com.obnedor.clink.gui.WindowUtils;
import com.obnedor.clink.gui.widgets.BorderButton;
import com.obnedor.helpfiles.search.SearchIndexer;
import com.obnedor.helpfiles.search.SearchTarget;
import com.obnedor.helpfiles.search.Searcher;
import com.obnedor.helpfiles.search.SimpleSearchIndexer;
import com.obnedor.helpfiles.search.SimpleSearcher;
import com.obnedor.helpfiles.search.Tally;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Used to create the help window.
 */
public class HelpFrame extends JFrame implements SearchTarget, WindowUtils.Cancelable {

   /** <code>TYPE_FILE</code>; constant to denote that the html content found in a specific 
    *  <code>HelpFileComponent</code> is referenced in a file. */
   public static final int TYPE_FILE = 0;
   
   /** <code>TYPE_STRING</code>; constant to denote that the html content found in a specific 
    *  <code>HelpFileComponent</code> is represented as a raw string.   */
   public static final int TYPE_STRING = 1;

   public final static String pageSep = "%";
   public final static String refSep  = "#";
   public final static String wordSep = "|";

   private String startLink = "";
   private final String findLabel = "Find: ";
   private final String findingLabel = " ... ";
   private boolean finding = false;
   private JSplitPane mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
   private JPanel searchPanel = new JPanel();
   private JPanel searchControlPanel = new JPanel();
   private JScrollPane resultsPane = new JScrollPane();
   private JTextField searchText = new JTextField(15);
   private JLabel searchLabel = new JLabel(findLabel);
   private BorderButton backButton;
   private FrameManager manager;
   private boolean isIndexed;

   private JTabbedPane tabbedPane = new JTabbedPane();

   private HelpFileComponent[] helpFileComponents;
   
   private Stack<String> linkStack = new Stack<String>();
   private String lastLink = null;
   private boolean pushEnabled = true;
   
   private SearchIndexer indexer;
   private Searcher searcher;

   /**  Creates a <code>JFrame</code> sized to 720x475 pixels, with the window origin located at coordinate 10,10.
    *   Also sets the window's (frame) icon; if an icon Image is not supplied <code>null</code> should be specified.
    *
    * @param hfc an array of <code>HelpFileComponent</code> instances, to be added as separate tabbed panels in the help file.
    * @param icon the <code>java.awt.Image</code> to set as the help window's icon. 
    * @param title the <code>titleText</code> to display in the help window's title bar.
    * @param indexFile the absolute path filename where the search index will be/is stored.
    * @param backImage the <code>java.awt.Image</code> to use to render the <i>Back</i> button with.  If <code>null</code>, plain text will be used.
    * @param fm the parent <code>FrameManager</code>, used to register and unregister this window.  May be <code>null</code>.
    */
   public HelpFrame(HelpFileComponent[] hfc, Image icon, String title, File indexFile, Image backImage, FrameManager fm){
      super(title);
      manager = fm;
      
      if (backImage != null) {
         backButton = new BorderButton("Back ", new ImageIcon(backImage), 4);
      }
      else{
         backButton = new BorderButton(" < Back ");
         backButton.setForeground(new Color(0,153,0));
      }

      this.setSize(720, 475);
      this.setLocation(10, 10);
      WindowUtils.addCloseListeners(this);

      this.helpFileComponents = hfc;

      if (icon != null) {
         this.setIconImage(icon);
      }
      
      // An existing index file sets isIndexed, which makes initComponents skip indexing entirely.
      if (indexFile.exists()){
    	  isIndexed = true;
      }
      else{
    	  // Index file doesn't exist so ensure we have a parent directory to hold it.
    	  File parentDir = indexFile.getParentFile();
    	  if (!parentDir.exists()){
    		  parentDir.mkdirs();
    	  }
      }
      
      // The index file is deleted when the JVM exits, so every later run finds no file, leaves
      // isIndexed false and rebuilds the index from the tab contents.
      indexFile.deleteOnExit();
      indexer = new SimpleSearchIndexer(indexFile);
      searcher = new SimpleSearcher(this, indexFile);
            
      initComponents();
   }
   
   private void initComponents() {

      this.getContentPane().add(mainPanel, BorderLayout.CENTER);

      searchControlPanel.setLayout(new BoxLayout(searchControlPanel, BoxLayout.X_AXIS));
      searchControlPanel.setBorder(new EmptyBorder(5,5,2,5));

      // This client property asks the Mac look and feel for a search-style field; look and feels
      // that don't know it ignore it.
      searchText.putClientProperty("JTextField.variant", "search");

      // On Leopard or later the search-style field stands without the Find label, so the label and
      // its click-to-search behavior are absent there.
      if (!isLeopardPlus()){
         searchControlPanel.add(searchLabel);
      }
      
      searchControlPanel.add(searchText);
      searchControlPanel.add(Box.createHorizontalStrut(6));
      searchControlPanel.add(backButton);
      
      searchPanel.setLayout(new BorderLayout());
      searchPanel.add(searchControlPanel, BorderLayout.NORTH);
      searchPanel.add(resultsPane, BorderLayout.CENTER);
      
      mainPanel.setRightComponent(tabbedPane);
      mainPanel.setLeftComponent(searchPanel);      
      mainPanel.setDividerSize(4);
      mainPanel.setDividerLocation(180);

      searchLabel.addMouseListener(new MouseAdapter(){
         public void mousePressed(MouseEvent e) { initSearch(); }
      });

      searchText.addKeyListener(new KeyAdapter(){
         public void keyTyped(KeyEvent ke) {
            // In keyTyped the key code is normally VK_UNDEFINED, so the key character test is what
            // usually detects Enter.
            int i = ke.getKeyCode();
            char c = ke.getKeyChar();
            if (i==KeyEvent.VK_ENTER||c=='\n'||c=='\r'){ initSearch(); }
         }
      });

      backButton.addActionListener(new ActionListener(){
         public void actionPerformed(ActionEvent e) { goBack(); }
      });

      backButton.setEnabled(false);
      
      
      this.getContentPane().add(mainPanel, BorderLayout.CENTER);
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) { cancel(); }
      });
      
      StringBuilder sb = new StringBuilder(256);
      Font tabFont = new Font("Dialog", Font.PLAIN, 11);
      
      for (int i=0; i<helpFileComponents.length; i++){
         HelpFileComponent hfc = helpFileComponents[i]; 
         // The first tab's top is the home link used as the initial lastLink and restored when the
         // back stack empties.
         if (i==0){ startLink = hfc.getTabTitle()+"#top"; }
         JScrollPane currScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         HTMLEditor currEditor = new HTMLEditor(); 
         currEditor.setEditable(false);
         currEditor.setEditorKit(new HTMLEditorKit());
         currEditor.addHyperlinkListener(hyperactive);
         currScrollPane.setViewportView(currEditor);
         String fileText = null;
         try{
        	 if (hfc.getType()==TYPE_FILE){
	            fileText = loadHelpFile(hfc.getHtmlFileName());
	            currEditor.setText(fileText); 
        	 }
        	 else if (hfc.getType()==TYPE_STRING){
        		 fileText = hfc.getHtmlString();
        		 currEditor.setText(fileText);
        	 }
            currEditor.setCaretPosition(0);
         }
         catch(Exception e){
        	 sb.append(System.getProperty("line.separator", "\n")+"  "+hfc.getHtmlFileName());
         }
         
         tabbedPane.addTab(hfc.getTabTitle(), hfc.getIcon(), currScrollPane, hfc.getToolTipText());
         tabbedPane.setFont(tabFont);
         // The local hfc still holds the component, so indexing below can use it after the array
         // slot is cleared.
         helpFileComponents[i] = null;  // no longer needed.
         
         if (!isIndexed){        		 
        	 indexer.index(hfc.getTabTitle(), fileText);
         } 
      }
      
      tabbedPane.addChangeListener(new ChangeListener(){
         public void stateChanged(ChangeEvent e) {
            // Only user tab clicks push here, because code-driven switches clear pushEnabled
            // first; lastLink is null until the end of initComponents, so nothing is pushed during
            // construction.
            if (lastLink!=null&&pushEnabled){
               push(lastLink);
               lastLink = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex())+"#top";
            }
         }
      });
      
      // Each entry adds a line separator plus two spaces, so any failed file makes the length
      // exceed 1.
      if (sb.length()>1){
         JOptionPane.showMessageDialog(this, "The following files were not found:"+sb.toString(), "Error loading some help files", JOptionPane.ERROR_MESSAGE);
      }

      lastLink = startLink;
      searchText.requestFocus();
   }

   /** Closes and unregisters the help window. */
   public void cancel() {
      this.setVisible(false);
      // The manager is optional; when present it is told to drop its reference before disposal.
      if (manager!=null){ manager.nullMe(this); }
      dispose();
   }

   private void initSearch() {
      // don't react to multiple clicks on the label in quick succession if search is already 'performing'
      if (finding){ return; }
      
      String s = searchText.getText();

      // Empty text alerts instead of searching; an IOException from the searcher is shown as an
      // alert rather than thrown.
      if (s==null||s.length()<1){ doAlert("Please enter some text in the search box."); }
      else{
    	  try{
    		  searcher.doSearch(s);
    	  }
    	  catch(IOException ioe){
    		  doAlert("The search index file couldn't be read; searching cannot happen at this time.");
    	  }
      }
   }

   private String loadHelpFile(String filePath) throws Exception {
      try {
         File f = new File(filePath);
         FileReader fr = new FileReader(f);
         BufferedReader br = new BufferedReader(fr);
         StringBuilder sb = new StringBuilder(2048);
         String s;
         // readLine strips line terminators, so the lines are joined with no separator.
         while ((s=br.readLine())!=null) { sb.append(s); }
         br.close();
         fr.close();
         return sb.toString();
      }
      catch (Exception e) { throw e; }
   }

   // SearchTarget-required implementations
   
   /* (non-Javadoc)
    * @see com.obnedor.helpfiles.search.SearchTarget#setFinding(boolean)
    */
   public void setFinding(boolean b) {
      // set the visual 'busy' indicator and sync components to (not-)allow interaction
      finding = b; 
      // While finding is true, the label and text field are disabled and initSearch returns at
      // once, so a search can't be started twice.
      searchLabel.setText(b?findingLabel:findLabel);
      searchLabel.setEnabled(!b);
      searchText.setEnabled(!b);
   }

   /* (non-Javadoc)
    * @see com.obnedor.helpfiles.search.SearchTarget#showSearchResults(java.util.List, java.lang.String)
    */
   public void showSearchResults(List<Tally> list, String term) {
      JEditorPane currEditor = new JEditorPane();      

      currEditor.setEditable(false);
      currEditor.setEditorKit(new HTMLEditorKit());

      StringBuilder sb = new StringBuilder("<html><head></head><body bgcolor=\"#FFFFFF\"><b>Results for <i>");
      sb.append(term).append(":</i></b><br><font size=\"-1\">");

      int len = list.size();
      // An empty list shows a message and the loop below adds no links.
      if (len==0){ sb.append("<i>no results found</i>"); }

      for (int i=0; i<len; i++){
         Tally tally = list.get(i);
         sb.append("\n<br><a href=\"")
           .append(tally.getPage());

           String ref = tally.getRef();

           // A null or "top" reference links to the page's top with the page name as link text;
           // any other reference uses the reference name as text.
           if (ref!=null){
             if ("top".equals(ref)){ sb.append("#top\">").append(tally.getPage()); }
             else{ sb.append("#").append(ref).append("\">").append(ref); }
           }
         else{ sb.append("#top").append("\">").append(tally.getPage()); }
         
         sb.append("</a><br>");
      }

      sb.append("\n</font></body></html>");
      currEditor.setText(sb.toString());
      currEditor.addHyperlinkListener(hyperactive);
      currEditor.setCaretPosition(0);
      resultsPane.setViewportView(currEditor);
   }

   private void doAlert(String s){
      JOptionPane.showMessageDialog(null, s, "Alert", JOptionPane.ERROR_MESSAGE);
   }

   private HyperlinkListener hyperactive = new HyperlinkListener(){
      public void hyperlinkUpdate(HyperlinkEvent e) {
         if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED){
            String rawDesc = e.getDescription().trim();
            activateSelection(rawDesc);
         }
      }
   };

   /**
    * Activates a specific help file resource.  This method is
    * used internally for handling html reference events, such as
    * those created from a search.
    * @param rawDesc a <code>String</code> denoting the specific 
    *        <code>HelpFileComponent</code> to activate according
    *        to <code>HelpFileComponent.tabTitle</code>, with an 
    *        optional section reference (denoted by <code>#refName</code>).
    */
   public void activateSelection(String rawDesc){
	   String desc = rawDesc;
	   String scrollTo = null;
	   
	   // Only the first '#' splits the link: "Intro#setup" selects tab "Intro" and scrolls to
	   // "setup"; with no '#', scrollTo stays null and the tab keeps its scroll position.
	   int poundLoc = desc.indexOf("#");
	      
	   if (poundLoc!=-1){
		   scrollTo = desc.substring(poundLoc+1);
	       desc     = desc.substring(0, poundLoc);
	   }

	   int numTabs = tabbedPane.getTabCount();
	   for (int i=0; i<numTabs; i++){
		   String title = tabbedPane.getTitleAt(i);
		   // Titles match trimmed and case-insensitively; if no tab matches, nothing changes,
		   // including the back stack.
		   if (title!=null&&desc!=null&&title.trim().equalsIgnoreCase(desc)){
			   activateSelection(rawDesc, scrollTo, i);
			   break;
		   }
	   }
   
   }
   
   private void activateSelection(String rawDesc, String scrollTo, int tabIndex){      
      backButton.setEnabled(true);
      // Suppress the change listener's push while switching tabs from code; otherwise the old link
      // would be pushed twice, once here and once by the listener.
      pushEnabled = false;
      tabbedPane.setSelectedIndex(tabIndex);
      pushEnabled = true;
      scrollTo(scrollTo);
      // Push the page being left before recording the new one; push ignores a link equal to the
      // current top of the stack.
      if (lastLink!=null){ push(lastLink); }
      lastLink = rawDesc;
   }

   
   private void push(String linkName){
      // Consecutive duplicate links are stored once; any push enables Back.
      if (linkStack.size()>0){
         String lastName = linkStack.peek();
         if (!linkName.equals(lastName)){
            linkStack.push(linkName);
            backButton.setEnabled(true);
         }
      }
      else{
         linkStack.push(linkName);
         backButton.setEnabled(true);
      }
   }
   
   private String pop(){
      // An empty stack yields null, which goBack treats as nothing to do.
      if (linkStack.size()<1){ return null; }
      String lastLinkTmp = linkStack.pop();
      // Once the stack is emptied, Back is disabled and lastLink returns to the first tab's top,
      // the same state the window starts in.
      if (linkStack.size()<1){
         backButton.setEnabled(false);
         lastLink = startLink;
      }
      return lastLinkTmp;
   }
   
   private void goBack(){
	  String lastLinkTmp = pop();

	  if (lastLinkTmp==null){ return; }
	  lastLink = lastLinkTmp;

	  String scrollTo = null;
	   
      int poundLoc = lastLinkTmp.indexOf("#");
	      
      if (poundLoc!=-1){
    	  scrollTo = lastLinkTmp.substring(poundLoc+1);
    	  lastLinkTmp = lastLinkTmp.substring(0, poundLoc);
      }
	  
	  int numTabs = tabbedPane.getTabCount();
	  for (int i=0; i<numTabs; i++){
		  String title = tabbedPane.getTitleAt(i);
		  if (title!=null&&lastLinkTmp!=null&&title.trim().equalsIgnoreCase(lastLinkTmp)){
			  // Going back must not push the page being left, or Back would bounce between the
			  // same two pages.
			  pushEnabled = false;
			  tabbedPane.setSelectedIndex(i);
			  pushEnabled = true;
			  scrollTo(scrollTo);
			  break;
		  }
	  }
   }
   
   protected void scrollTo(String scrollTo){      
	   if (scrollTo!=null){
		   // Assumes every tab is a JScrollPane whose view is an HTMLEditor, as built in
		   // initComponents.
		   JScrollPane scroller = (JScrollPane)tabbedPane.getSelectedComponent();
		   HTMLEditor editor = (HTMLEditor)scroller.getViewport().getView();
		   editor.scrollToReference(scrollTo);
	   }
   }
   

   
   private static boolean isLeopardPlus(){
      boolean b = false;
      // Without the mrj.version property the platform is treated as non-Mac and the result is
      // always false.
      if (isMac){
         try{
            // compare major and minor parts numerically so that e.g. "10.10" counts as newer than "10.5"
            String[] parts = OSVersion.split("\\.");
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length>1 ? Integer.parseInt(parts[1]) : 0;
            b = major>10 || (major==10 && minor>=5);
         }
         catch(Exception e){ 
        	 // If the version string can't be parsed numerically, fall back to matching known
        	 // Leopard-or-later version substrings.
        	 b = OSVersion.contains("10.5") || OSVersion.contains("10.6") || OSVersion.contains("10.7"); 
         }
      }
      return b;
   }
   /**
    * Read once when the class loads, before any constructor runs.
    */
   private static final String mrjVersion = System.getProperty("mrj.version");
   private static final boolean isMac = (mrjVersion!=null);
   private static final String OSVersion = System.getProperty("os.version");

}
