package com.obnedor.clink.screenbuilder.widgets.containers;

import com.obnedor.clink.document.LayoutComponents;
import com.obnedor.clink.document.LayoutComponentsForContainer;
import com.obnedor.clink.prefs.Prefs;
import com.obnedor.clink.screenbuilder.widgets.OvComponent;
import com.obnedor.clink.screenbuilder.widgets.OvSelfDrawnComponent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Stroke;
import java.util.Iterator;

import org.xml.sax.Attributes;

/**
 * <P>Base class for all OvComponents that contain other OvComponents.
 * Handles the following:
 * <ul>
 *   <li>bookkeeping for contained OvComponents</li>
 *   <li>GUI data in {@link #padding}</li>
 * </ul>
 * 
 */
public abstract class OvContainer extends OvSelfDrawnComponent {
   public static final String XML_TAG_CONTAINED_COMPONENTS = "contained_components";
   public static final String XML_ATT_IS_CONTAINER = "container";
      
   protected int padding = 4;
   
   // for rendering the "selected" state on a canvas
   protected final float canvasEditStrokeWidth = 2;
   /**
    * Dashed outline for the selected state: 4 on, 2 off, 2 on, 2 off, starting 2 units into the
    * pattern. The miter limit has no effect with JOIN_ROUND.
    */
   protected final Stroke canvasEditStroke = new BasicStroke(canvasEditStrokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[] { 4f, 2f, 2f, 2f}, canvasEditStrokeWidth);
   /**
    * Read once when the container is built, so a later change in Prefs does not recolour existing
    * containers.
    */
   protected final Color canvasEditColor = Prefs.getInstance().getSelectionColor();

   private LayoutComponents layoutComponents = new LayoutComponentsForContainer(this);

   public OvContainer() {
      super();
   }

   public OvContainer(Integer id) {
      super(id);
   }
   
   /**
    * <p>A container has no rendered peer, so this returns null.
    */
   @Override
   public Component getRenderedPeer() {
      return null;
   }

   public int getPadding() {
      return padding;
   }

   /**
    * @see OvContainer#getPadding()
    * 
    * Utility with Graphics object for subclasses who might need it.
    * @param g Graphics object
    */
   public int getPadding(Graphics g) {
      // Ignores g. Subclasses that need it can override this one.
      return getPadding();
   }

   public LayoutComponents getLayoutComponents() {
      return layoutComponents;
   }

   public void setLayoutComponents(LayoutComponents lc) {
      layoutComponents = lc;
   }
   
   /**
    * Searches the contained components, and recursively any
    * nested containers, for the given internal id.
    */
   public boolean containsComponentWithId(int id) {
      // Depth first. This container's own id is not compared, only those of its contents, and the
      // first match stops the search.
      Iterator<OvComponent> iter = layoutComponents.getAllComponentIterator();
      while (iter.hasNext()) {
         OvComponent ovc = iter.next();
         if (id == ovc.getInternalId()) {
            return true;
         }

         if (ovc instanceof OvContainer) {
            OvContainer ovcc = (OvContainer) ovc;
            if (ovcc.containsComponentWithId(id)) {
               return true;
            }
         }
      }

      return false;
   }
   
   /**
    * Marks this component as a container in its XML attributes.
    * @see OvComponent#appendXmlAttsHook(StringBuilder)
    * @param sb
    */
   @Override
   protected void appendXmlAttsHook(StringBuilder sb) {
      super.appendXmlAttsHook(sb);
      // Writes ' container="true" ' after the superclass attributes, with a space on each side.
      sb.append(" ").append(XML_ATT_IS_CONTAINER).append("=\"true\" ");
   }
   
   /**
    * @see OvComponent#addAttributesFromXml(Attributes)
    * @param atts
    */
   @Override
   public void addAttributesFromXml(Attributes atts) {
      // Only delegates. The container attribute written above is not read back here.
      super.addAttributesFromXml(atts);
   }   
}
