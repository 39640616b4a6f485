/*
 * Checked exception raised when a parsed line has no parent node; it can carry the node built for
 * that line.
 */
package com.obnedor.clink;

import com.obnedor.clink.document.Node;

public class NullParentRapidStructureException extends Exception
{
    private static final long serialVersionUID = -7427833831823338059L;

    private Node childNode;

    public NullParentRapidStructureException()
    {
        super();
    }

    public NullParentRapidStructureException(Node child)
    {
        super();
        this.childNode = child;
    }

    public Node getChildNode()
    {
        return childNode;
    }
}
