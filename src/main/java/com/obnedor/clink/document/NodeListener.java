package com.obnedor.clink.document;

/**
 * 
 * The originators of these of events are the
 * NavDocument and the NavModel.
 *
 */
public interface NodeListener
{
    /**
     * NavDocument fires this on every selection call, even when old and new are the same node.
     */
    public void selectedNodeChanged(Node oldSelectedNode, Node newSelectedNode);

    public void nodeChanged(Node node);

	public void selectedNodeVersionChanged(Node node, LayoutVersion oldVersion, LayoutVersion newVersion); 

}
