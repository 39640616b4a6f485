package com.obnedor.clink.screenbuilder.widgets.containers;

import com.obnedor.clink.document.Node;
import com.obnedor.clink.document.NodeAttributes;

/**
 * Empty {@link Node} implementation for containers: it has no parent
 * and no children, and setting them does nothing.
 */
public abstract class ContainerNode extends Node {

   public ContainerNode() {
      super();
   }
   
   public ContainerNode(int id, String tagType, String fileName, NodeAttributes attributes) {
      super(id, tagType, fileName, attributes);
   }
   
   /**
    * @see com.obnedor.clink.document.Node#getType()
    */
   @Override
   public int getType() {
      // Every container reports -1, whatever tagType it was built with.
      return TYPE_VIRTUAL;
   }

   /**
    * @see com.obnedor.clink.document.Node#setParent(com.obnedor.clink.document.Node)
    */
   @Override
   public void setParent(Node node) {
      // does nothing
   }

   /**
    * @see com.obnedor.clink.document.Node#getParent()
    */
   @Override
   public Node getParent() {
      // Always null, even after setParent, because the setters keep nothing.
      return null;
   }

   /**
    * @see com.obnedor.clink.document.Node#setFirstChild(com.obnedor.clink.document.Node)
    */
   @Override
   public void setFirstChild(Node firstChild) {
      // does nothing
   }

   /**
    * @see com.obnedor.clink.document.Node#getFirstChild()
    */
   @Override
   public Node getFirstChild() {
      // With both child getters returning null, code walking down from a container sees it as a
      // leaf.
      return null;
   }

   /**
    * @see com.obnedor.clink.document.Node#getLastChild()
    */
   @Override
   public Node getLastChild() {
      return null;
   }
}
