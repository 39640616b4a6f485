/*
 * Turns indented lines of text into a tree of page and section nodes and attaches that tree under
 * a target node as an undoable edit. execute opens the editor, then beginParse runs
 * findIndentation to learn the indent unit and parse to build the nodes. parse hangs every node
 * beneath a temporary virtual parent, tracking the latest parent, the latest section and each
 * section's indent level; finishUp then attaches the virtual parent's first child to the target.
 * resetVirtualParentNode must run before each parse because it creates that virtual parent and
 * clears the tracking state; execute calls it, beginParse does not.
 */
package com.obnedor.clink;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.NavModel;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeAttributes;
import com.obnedor.clink.edits.RapidStructureEdit;
import com.obnedor.clink.gui.RapidStructureEditorFrame;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.util.StringUtils;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEdit;

/**
 * Takes input from a RapidStructureEditor and places it in the appropriate location within the layout structure.
 */
public class RapidStructureCreator
{
    /**
     * A line ending in either character becomes a section; any other line becomes a page.
     */
    private static final String[] sectionSuffixes = new String[]{"\\", "/"};

    // Characters that count as indentation at the start of a line
    public static final char[] indentPrefixes = new char[]{'\t', ' '};

    /**
     * Number of accepted indent characters, used as the loop bound in findIndentation.
     */
    public static final int numIndentPrefixes = indentPrefixes.length;

    /**
     * Leading whitespace of the first indented line, used as one indent unit; if no line is
     * indented it keeps its earlier value, null on a new instance.
     */
    private String indentation;
    private int indentationLength;
    /**
     * Node that the current line would attach to; parse moves it down into sections and back up by
     * indent.
     */
    private Node mostRecentParent = null;
    /**
     * Latest section parsed; a line indented deeper than the one before it becomes that section's
     * child.
     */
    private Node mostRecentSection = null;
    // Indent level of each parsed section line
    private final Map<Node, Integer> sectionIndents = new IdentityHashMap<Node, Integer>();
    /**
     * Temporary root of the parsed tree, replaced on every reset so each parse starts empty.
     */
    private Node VIRTUAL_PARENT_NODE;
    /**
     * Node that receives the finished tree; when null, finishUp attaches nothing.
     */
    private Node nodeToAttachTo;

    public RapidStructureCreator()
    {
        // With no starting point, the tree goes under the model's virtual root node.
        this(NavMaker.getModel().VIRTUAL_ROOT_NODE);
    }

    public RapidStructureCreator(Node startingPoint)
    {
        nodeToAttachTo = startingPoint;
    }

    public void resetVirtualParentNode()
    {
        // Holder node for the parse: it keeps its own component set, ignores added components and
        // replacements, has no icon and reports the virtual type.
        VIRTUAL_PARENT_NODE = new Node()
        {
            private LayoutComponents lc = new LayoutComponents();

            @Override
            @SuppressWarnings("unused")
            public void addComponent(OvComponent component)
            {
            }

            @Override
            public LayoutComponents getLayoutComponents()
            {
                return lc;
            }

            @Override
            protected void appendComponentXml(StringBuilder sb, int indentLevel)
            {
            }

            @Override
            @SuppressWarnings("unused")
            public void setLayoutComponents(LayoutComponents lc)
            {
            }

            @Override
            public ImageIcon getTypeImage()
            {
                return null;
            }

            @Override
            public int getType()
            {
                return TYPE_VIRTUAL;
            }
        };

        // Both pointers start at the holder, so top-level lines attach directly beneath it.
        mostRecentParent = VIRTUAL_PARENT_NODE;
        mostRecentSection = VIRTUAL_PARENT_NODE;
        sectionIndents.clear();
    }

    /**
     * Launch the editor window
     */
    public void execute()
    {
        execute(null);
    }

    /**
     * Launch an editor window, prefilled with the given text
     * @param defaultText   the default text for the editor
     */
    public void execute(final String defaultText)
    {
        // A fresh holder for each run keeps nodes from an earlier or failed parse out of the new
        // tree.
        resetVirtualParentNode();
        final RapidStructureEditorFrame editor = new RapidStructureEditorFrame();
        if(null != defaultText)
            editor.setText(defaultText);
        editor.setVisible(true);
        // Cancelling the editor ends the run without parsing.
        if(editor.isCancelled())
            return;

        final String s = editor.getText();

        beginParse(s, new RapidStructureExceptionHandler()
        {
            private String info = "Sorry, there was an error parsing your entry. Try again?";
            @Override
            public void run()
            {
                int opt = JOptionPane.showConfirmDialog(editor, info, "Error", JOptionPane.YES_NO_OPTION);
                if(opt == JOptionPane.YES_OPTION)
                {
                    // Retrying reopens the editor with the text the user entered, so nothing has
                    // to be typed again.
                    execute(s);
                }
            }

            @Override
            public void run(NullParentRapidStructureException npe)
            {
                Node child = npe.getChildNode();
                // The message names the title of the node that found no parent.
                info = "Sorry, there was an error parsing your entry; no parent node exists for " + child.getTitle() + "\nTry again?";
                run();
            }

            @Override
            @SuppressWarnings("unused")
            public void run(Throwable t)
            {
                run();
            }
        });
    }

    /**
     * Begin the parse, using the given text, and call the given error handler if something goes wrong
     * @param s   the text to parse
     * @param exceptionHandler  an error handler
     */
    public void beginParse(String s, RapidStructureExceptionHandler exceptionHandler)
    {
        // Indentation must be detected before parse, since parse counts lines' indent units with
        // it.
        try
        {
            findIndentation(s);
            parse(s);
        }
        catch (NullParentRapidStructureException npe)
        {
            npe.printStackTrace();
            if(null != exceptionHandler)
                exceptionHandler.run(npe);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if(null != exceptionHandler)
                exceptionHandler.run(e);
        }
    }

    /**
     * Search the input text to see whether indentation is being used or not.
     * 
     * @param s text to parse to find indentation
     */
    private void findIndentation(String s)
    {
        StringBuilder indentSb = new StringBuilder();
        // StringTokenizer skips empty lines, so they neither set nor reset the indentation.
        StringTokenizer tok = new StringTokenizer(s, "\r\n");
        while(tok.hasMoreTokens())
        {
            String thisLine = tok.nextToken();
            int thisIndents = 0;
            while (true)
            {
                if(thisIndents >= thisLine.length())
                {
                    // A line made only of whitespace sets no indent unit, so the collected
                    // characters are discarded.
                    indentSb.setLength(0);
                    break;
                }
                char testChar = (thisLine.charAt(thisIndents));
                boolean foundThisIter = false;

                for (int i = 0; i < numIndentPrefixes; i++)
                {
                    if(testChar == indentPrefixes[i])
                    {
                        thisIndents++;
                        indentSb.append(testChar);
                        foundThisIter = true;
                        break;
                    }
                }
                if(!foundThisIter)
                {
                    // The first line with leading whitespace followed by text fixes the unit: with
                    // a line "\tAbout" the unit is "\t", length 1.
                    if(thisIndents > 0)
                    {
                        indentation = indentSb.toString();
                        indentationLength = indentation.length();
                        return;
                    }
                    else
                        break;
                }
            }
        }
    }

    /**
     * Begin the parsing to a tree structure.
     * 
     * @param s text to parse
     * @throws NullParentRapidStructureException if a line has no parent node to attach to
     * @throws Exception for any other error while parsing
     */
    private void parse(String s) throws NullParentRapidStructureException, Exception
    {
        StringTokenizer tok = new StringTokenizer(s, "\r\n");
        int lastIndents = -1;
        while(tok.hasMoreTokens())
        {
            String name = tok.nextToken();
            // Position of the first non-indent character, which bounds how many indent units are
            // counted.
            int firstNonIndentChar = StringUtils.indexOfNot(name, indentation);
            int thisIndents = 0;
            int fromIndex = 0;
            // Counts whole indent units before the first non-indent character: with a one-tab unit
            // and that character at index 2, the count comes to 2.
            while (indentation != null && firstNonIndentChar > (thisIndents * indentationLength))
            {
                int indentLoc = name.indexOf(indentation, fromIndex);
                boolean foundThisIter = false;
                if(indentLoc != -1)
                {
                    thisIndents++;
                    fromIndex += indentationLength;
                    foundThisIter = true;
                }

                if(!foundThisIter) break;
            }

            // A deeper line drops into the latest section.
            if(thisIndents > lastIndents) mostRecentParent = mostRecentSection;
            // The parent moves up until it sits at a shallower indent than this line.
            while (mostRecentParent != null && sectionIndents.containsKey(mostRecentParent)
                    && sectionIndents.get(mostRecentParent) >= thisIndents)
            {
                mostRecentParent = mostRecentParent.getParent();
            }

            // trim removes any whitespace left after the counted indent units.
            name = name.substring(thisIndents).trim();
            int type = Node.TYPE_PAGE;

            boolean isSection = false;
            int count = 0;
            while (!isSection && count < sectionSuffixes.length) isSection = name.endsWith(sectionSuffixes[count++]);

            if(isSection)
            {
                // Removes the one marker character: "Products/" becomes the section "Products".
                name = name.substring(0, name.length() - 1);
                type = Node.TYPE_SECTION;
            }

            int id = getSuitableId();
            Node newNode = Node.makeNode(type,
                                         id,
                                         name,
                                         "",
                                         false,
                                         new NodeAttributes());
            Node parentNode = mostRecentParent;
            // A line with no parent aborts the whole parse; the error carries the new node so its
            // title can be shown.
            if(null == parentNode)
            {
                throw new NullParentRapidStructureException(newNode);
            }
            newNode.setParent(parentNode);
            Node parentChildNode = parentNode.getFirstChild();
            // A placeholder first sibling counts as no child, so the new node replaces it as the
            // first child.
            if(null == parentChildNode || parentChildNode.equals(NavModel.VIRTUAL_FIRST_SIBLING_NODE))
            {
                parentNode.setFirstChild(newNode);
            }
            else
            {
                // Otherwise the node is appended after the last sibling, keeping children in the
                // order of their lines.
                Node finalChildNode = parentChildNode;
                while (null != finalChildNode.getNextSibling())
                    finalChildNode = finalChildNode.getNextSibling();
                finalChildNode.setNextSibling(newNode);
                newNode.setPreviousSibling(finalChildNode);
            }

            if(isSection)
            {
                mostRecentSection = newNode;
                // Only sections are recorded with their depth, since only they can become parents.
                sectionIndents.put(newNode, thisIndents);
            }
            lastIndents = thisIndents;
        }
        finishUp();
    }

    private void finishUp()
    {
        if(null == nodeToAttachTo)
        {
            return;
        }

        // Only the holder's first child is handed to the edit, along with the target node.
        Node newNode = VIRTUAL_PARENT_NODE.getFirstChild();
        Node parentNode = nodeToAttachTo;

        UndoableEdit edit = new RapidStructureEdit(newNode, parentNode);
        try
        {
            // redo performs the attachment now; the edit is then posted so it can be undone.
            edit.redo();
        }
        catch (Exception e)
        {
        }
        NavMaker.getModel().getUndoDispatcher().postEdit(edit);
    }

    //#################################################################################################
    // Node Id Generation
    //#################################################################################################

    private int suggestedId = 1;

    /**
     * Increments before testing, so ids start at 2 and only grow over the creator's life.
     */
    private int getSuitableId()
    {
        do
        {
            suggestedId++;
        } while (!isIdUnique(suggestedId));
        return suggestedId;
    }

    private boolean isIdUnique(int id)
    {
        Node currNode = VIRTUAL_PARENT_NODE;
        boolean retVal = currNode.getId() != id;
        // An id must differ from the holder's, be free in the model and be unused among the nodes
        // already built under the holder.
        retVal = retVal && NavMaker.getModel().isIdUnique(id) && !NavMaker.getModel().hasChildOrSiblingWithId(currNode, id);
        return retVal;
    }
}
