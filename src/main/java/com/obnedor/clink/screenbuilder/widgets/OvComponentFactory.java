/*
 * Static registry and factory for wireframe components and the Swing editors used to configure
 * them. When the class loads, a static initializer records every component class and maps its
 * static type id to the class. It then builds an add action and a contextual add action for three
 * groups: fifteen plain components, six shapes and three containers. The sorted-iterator methods
 * expose the keys of those action maps ordered by class name. makeComponent and
 * makeTemporaryComponent turn a type id and a Node back into an instance through the id-to-class
 * map, and the remaining methods return preconfigured editors; the multi-line text editors share
 * one font choice that their popup menu changes.
 */
package com.obnedor.clink.screenbuilder.widgets;

import com.obnedor.clink.actions.OVAction;
import com.obnedor.clink.actions.pagelayout.AddComponentAction;
import com.obnedor.clink.actions.pagelayout.AddComponentContextualAction;
import com.obnedor.clink.clipart.ClipartGetter;
import com.obnedor.clink.document.Node;
import com.obnedor.clink.gui.AnglePicker;
import com.obnedor.clink.gui.DialogShadowPicker;
import com.obnedor.clink.gui.GuiStatics;
import com.obnedor.clink.gui.OrientationPicker;
import com.obnedor.clink.gui.SliderThumbPicker;
import com.obnedor.clink.gui.TitleBarPicker;
import com.obnedor.clink.gui.color.ColorSelector;
import com.obnedor.clink.gui.font.FontPickerPanel;
import com.obnedor.clink.gui.pagelayout.AlignmentPicker;
import com.obnedor.clink.gui.pagelayout.BorderConfigurer;
import com.obnedor.clink.gui.pagelayout.CompositeChooser;
import com.obnedor.clink.gui.pagelayout.ImageFileGetter;
import com.obnedor.clink.gui.pagelayout.NodeSelector;
import com.obnedor.clink.gui.pagelayout.RoundedCornerPicker;
import com.obnedor.clink.gui.pagelayout.listoption.OptionsComponent;
import com.obnedor.clink.gui.widgets.DynamicTextField;
import com.obnedor.clink.screenbuilder.styles.ButtonStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.CheckboxStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.ClipartStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.CompositeStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.ContainerStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.DialogStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.DividerStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.GroupingStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.HtmlStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.ImageStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.LabelStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.LineStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.ListStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.ParagraphStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.RadioButtonStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.ScrollPaneStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.SelfDrawnStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.ShapeStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.SpinnerStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.SpreadSheetStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.StyleElementBounds;
import com.obnedor.clink.screenbuilder.styles.StyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.StyleManager;
import com.obnedor.clink.screenbuilder.styles.TabbedPaneStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.TextAreaStyleElementBundle;
import com.obnedor.clink.screenbuilder.styles.TextFieldStyleElementBundle;
import com.obnedor.clink.screenbuilder.widgets.containers.OvContainer;
import com.obnedor.clink.screenbuilder.widgets.containers.OvDialog;
import com.obnedor.clink.screenbuilder.widgets.containers.OvScrollPane;
import com.obnedor.clink.screenbuilder.widgets.containers.OvSpreadSheet;
import com.obnedor.clink.screenbuilder.widgets.containers.OvTabbedPane;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvCircle;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvLine;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvPolygon;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvRectangle;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvShape;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvStar;
import com.obnedor.clink.screenbuilder.widgets.shapes.OvTriangle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Has only static members, and the static initializer fills every registry before any static
 * method can run, so callers see complete lists and maps.
 */
public class OvComponentFactory {

	/**
	 * Holds all 26 registered classes in registration order, including those that get no entry in
	 * newComponentActionMap.
	 */
	public static final List<Class<? extends OvComponent>> componentClassList = new ArrayList<Class<? extends OvComponent>>();
	/**
	 * Keyed by each class's static type id; if two classes returned the same id, the later put
	 * would replace the earlier class without notice.
	 */
	public static final Map<String, Class<? extends OvComponent>> componentTypeToClassMap = new HashMap<String, Class<? extends OvComponent>>();
	/**
	 * Holds entries only for the fifteen classes captured in the snapshot before OvGrouping is
	 * registered, so grouping, composite, shape and container classes are absent here.
	 */
	public static final Map<Class<? extends OvComponent>, OVAction> newComponentActionMap = new HashMap<Class<? extends OvComponent>, OVAction>();
	public static final Map<Class<? extends OvComponent>, OVAction> newComponentContextualActionMap = new HashMap<Class<? extends OvComponent>, OVAction>();
	/**
	 * Its order differs from componentClassList (triangle before star), which does not matter to
	 * callers because the sorted iterators reorder by class name.
	 */
	public static final List<Class<? extends OvShape>> shapeClassList = new ArrayList<Class<? extends OvShape>>();
	public static final Map<Class<? extends OvComponent>, OVAction> newShapeActionMap = new HashMap<Class<? extends OvComponent>, OVAction>();
	public static final Map<Class<? extends OvComponent>, OVAction> newShapeContextualActionMap = new HashMap<Class<? extends OvComponent>, OVAction>();

	public static final List<Class<? extends OvContainer>> containerClassList = new ArrayList<Class<? extends OvContainer>>();
	public static final Map<Class<? extends OvComponent>, OVAction> newContainerActionMap = new HashMap<Class<? extends OvComponent>, OVAction>();
	public static final Map<Class<? extends OvComponent>, OVAction> newContainerContextualActionMap = new HashMap<Class<? extends OvComponent>, OVAction>();
	
	public static final Color DEFAULT_BACKGROUND_COLOR = new Color(234, 234, 255);
	public static final Color DEFAULT_FOREGROUND_COLOR = Color.black;
	public static final Color DEFAULT_BORDER_COLOR = Color.black;
	public static final int DEFAULT_BORDER_WIDTH = 1;
	private static final Font FONT_FIXED_SMALL = new Font("Monospaced", Font.PLAIN, 10);
	private static final Font FONT_FIXED_MEDIUM = new Font("Monospaced", Font.PLAIN, 12);
	private static final Font FONT_FIXED_LARGE = new Font("Monospaced", Font.PLAIN, 15);
	/**
	 * Shared by every text area made through newMultiTextEditor; a choice made in any area's font
	 * menu becomes the starting font of areas created later, while areas that already exist keep
	 * their font.
	 */
	private static Font selectedTaFont = FONT_FIXED_MEDIUM;
	/**
	 * Compares fully qualified names, so top-level widgets come before the containers package and
	 * shapes come last: after the shared "widgets." prefix, 'O' sorts before 'c', and 'c' sorts
	 * before 's'.
	 */
	private static Comparator<Class<? extends OvComponent>> classnameComparator = new Comparator<Class<? extends OvComponent>>() {
		public int compare(Class<? extends OvComponent> c1, Class<? extends OvComponent> c2) {
			return c1.getName().compareTo(c2.getName());
		}
	};

	
	static {
		// Each class is added to the list and its id to the map in the same step, keeping the two
		// registries in step with each other.
		componentClassList.add(OvButton.class);
		componentTypeToClassMap.put(OvButton.getStaticTypeId(), OvButton.class);
		componentClassList.add(OvTextField.class);
		componentTypeToClassMap.put(OvTextField.getStaticTypeId(), OvTextField.class);
		componentClassList.add(OvTextArea.class);
		componentTypeToClassMap.put(OvTextArea.getStaticTypeId(), OvTextArea.class);
		componentClassList.add(OvList.class);
		componentTypeToClassMap.put(OvList.getStaticTypeId(), OvList.class);
		componentClassList.add(OvLabel.class);
		componentTypeToClassMap.put(OvLabel.getStaticTypeId(), OvLabel.class);
		componentClassList.add(OvParagraph.class);
		componentTypeToClassMap.put(OvParagraph.getStaticTypeId(), OvParagraph.class);
		componentClassList.add(OvCheckBox.class);
		componentTypeToClassMap.put(OvCheckBox.getStaticTypeId(), OvCheckBox.class);
		componentClassList.add(OvRadioButton.class);
		componentTypeToClassMap.put(OvRadioButton.getStaticTypeId(), OvRadioButton.class);
		componentClassList.add(OvDivider.class);
		componentTypeToClassMap.put(OvDivider.getStaticTypeId(), OvDivider.class);
		componentClassList.add(OvSlider.class);
		componentTypeToClassMap.put(OvSlider.getStaticTypeId(), OvSlider.class);
		componentClassList.add(OvSpinner.class);
		componentTypeToClassMap.put(OvSpinner.getStaticTypeId(), OvSpinner.class);
		componentClassList.add(OvImage.class);
		componentTypeToClassMap.put(OvImage.getStaticTypeId(), OvImage.class);
		componentClassList.add(OvClipart.class);
		componentTypeToClassMap.put(OvClipart.getStaticTypeId(), OvClipart.class);
		componentClassList.add(OvHtml.class);
		componentTypeToClassMap.put(OvHtml.getStaticTypeId(), OvHtml.class);
		componentClassList.add(OvSpreadSheet.class);
		componentTypeToClassMap.put(OvSpreadSheet.getStaticTypeId(), OvSpreadSheet.class);

		// only the components registered up to here get "add" actions
		Iterator<Class<? extends OvComponent>> iter = new ArrayList<Class<? extends OvComponent>>(componentClassList).iterator();
		componentClassList.add(OvGrouping.class);
		componentTypeToClassMap.put(OvGrouping.getStaticTypeId(), OvGrouping.class);

		componentClassList.add(OvCompositeComponent.class);
		componentTypeToClassMap.put(OvCompositeComponent.getStaticTypeId(), OvCompositeComponent.class);
		
		componentClassList.add(OvCircle.class);
		componentTypeToClassMap.put(OvCircle.getStaticTypeId(), OvCircle.class);
		componentClassList.add(OvRectangle.class);
		componentTypeToClassMap.put(OvRectangle.getStaticTypeId(), OvRectangle.class);
		componentClassList.add(OvPolygon.class);
		componentTypeToClassMap.put(OvPolygon.getStaticTypeId(), OvPolygon.class);
		componentClassList.add(OvStar.class);
		componentTypeToClassMap.put(OvStar.getStaticTypeId(), OvStar.class);
		componentClassList.add(OvTriangle.class);
		componentTypeToClassMap.put(OvTriangle.getStaticTypeId(), OvTriangle.class);
		componentClassList.add(OvLine.class);
		componentTypeToClassMap.put(OvLine.getStaticTypeId(), OvLine.class);

		componentClassList.add(OvScrollPane.class);
		componentTypeToClassMap.put(OvScrollPane.getStaticTypeId(), OvScrollPane.class);
		
		componentClassList.add(OvTabbedPane.class);
		componentTypeToClassMap.put(OvTabbedPane.getStaticTypeId(), OvTabbedPane.class);
	
		componentClassList.add(OvDialog.class);
		componentTypeToClassMap.put(OvDialog.getStaticTypeId(), OvDialog.class);

		// Walks the copy taken before OvGrouping was added, so the classes appended since then are
		// skipped and appending to the live list cannot disturb this iteration.
		while (iter.hasNext()) {
			try {
				Class<? extends OvComponent> componentClass = iter.next();
				// Needs an accessible no-argument constructor; if instantiation fails with either
				// caught exception, the trace is printed and that class simply has no entry in
				// either action map.
				OvComponent component = componentClass.newInstance();
				AddComponentAction action = new AddComponentAction(component);
				String desc = component.getDescription();
				// With a description of "Button", for example, the short text is "Add Button" and
				// the HTML tooltip repeats that heading above two lines of usage instructions.
				String htmlDesc = "<html><b>Add " + desc + "</b><br>To add a new " + desc + " to the wireframe, select this,<br>then click at the desired location on the canvas.</html>";
				action.setShortDescription("Add "  + desc);
				action.setHtmlDescription(htmlDesc);
				newComponentActionMap.put(componentClass, action);
				// The contextual action is built from the same component instance as the plain
				// action, so both actions hold the same prototype object.
				AddComponentContextualAction ctxAction = new AddComponentContextualAction(component);
				ctxAction.setShortDescription("Add "  + component.getDescription());
				ctxAction.setHtmlDescription(htmlDesc);
				newComponentContextualActionMap.put(componentClass, ctxAction);
			} 
			catch (InstantiationException e) {
				e.printStackTrace();
			}
			 catch (IllegalAccessException e) {
				 e.printStackTrace();
			}
		}

		shapeClassList.add(OvCircle.class);
		shapeClassList.add(OvRectangle.class);
		shapeClassList.add(OvPolygon.class);
		shapeClassList.add(OvTriangle.class);
		shapeClassList.add(OvStar.class);
		shapeClassList.add(OvLine.class);
		// Same pattern as the plain components, but the results go into the shape-specific maps,
		// so shapes never appear in newComponentActionMap.
		Iterator<Class<? extends OvShape>> iter2 = shapeClassList.iterator();
		while (iter2.hasNext()) {
			try {
				Class<? extends OvShape> componentClass = iter2.next();
				OvShape component = componentClass.newInstance();
				AddComponentAction action = new AddComponentAction(component);
				String desc = component.getDescription();
				String htmlDesc = "<html><b>Add " + desc + "</b><br>To add a new " + desc + " to the wireframe, select this,<br>then click at the desired location on the canvas.</html>";
				action.setShortDescription("Add "  + desc);
				action.setHtmlDescription(htmlDesc);
				newShapeActionMap.put(componentClass, action);
				AddComponentContextualAction ctxAction = new AddComponentContextualAction(component);
				ctxAction.setShortDescription("Add "  + component.getDescription());
				ctxAction.setHtmlDescription(htmlDesc);
				newShapeContextualActionMap.put(componentClass, ctxAction);
			} 
			catch (InstantiationException e) {
				e.printStackTrace();
			}
			 catch (IllegalAccessException e) {
				 e.printStackTrace();
			}
		}

		containerClassList.add(OvScrollPane.class);
		containerClassList.add(OvTabbedPane.class);
		containerClassList.add(OvDialog.class);
		// Only the three container classes are iterated here, and their actions go into the
		// container-specific maps.
		Iterator<Class<? extends OvContainer>> iter3 = containerClassList.iterator();
		while (iter3.hasNext()) {
			try {
				Class<? extends OvContainer> componentClass = iter3.next();
				OvContainer component = componentClass.newInstance();
				AddComponentAction action = new AddComponentAction(component);
				String desc = component.getDescription();
				String htmlDesc = "<html><b>Add " + desc + "</b><br>To add a new " + desc + " to the wireframe, select this,<br>then click at the desired location on the canvas.</html>";
				action.setShortDescription("Add "  + desc);
				action.setHtmlDescription(htmlDesc);
				newContainerActionMap.put(componentClass, action);
				AddComponentContextualAction ctxAction = new AddComponentContextualAction(component);
				ctxAction.setShortDescription("Add "  + component.getDescription());
				ctxAction.setHtmlDescription(htmlDesc);
				newContainerContextualActionMap.put(componentClass, ctxAction);
			} 
			catch (InstantiationException e) {
				e.printStackTrace();
			}
			 catch (IllegalAccessException e) {
				 e.printStackTrace();
			}
		}

	}

	/**
	 * Creates a 20-column field that keeps its preferred height.
	 */
	public static JTextField newTextEditor() {
		JTextField tf = new JTextField(20) {
			@Override
			public Dimension getMaximumSize() {
				// Layouts that honour maximum size, such as BoxLayout, can then stretch the field
				// horizontally but not vertically, because the maximum height is pinned to the
				// preferred height.
				Dimension dim = this.getPreferredSize();
				Dimension dim2 = super.getMaximumSize();
				return new Dimension(dim2.width, dim.height);
			}
		};
		return tf;
	}

	public static JTextField newDynamicTextEditor() {
		JTextField tf = new DynamicTextField(20);
		return tf;
	}

	public static JTextArea newMultiTextEditor() {
		// Four rows by twenty columns, seeded with a single space, with word wrapping turned on
		// below.
		JTextArea multiTextTa = new JTextArea(" ", 4, 20);
		multiTextTa.setLineWrap(true);
		multiTextTa.setWrapStyleWord(true);
		// Reads the shared font at creation time, so a new area starts with whatever size was last
		// picked in any area's menu.
		multiTextTa.setFont(selectedTaFont);
		attachFontSizeMenu(multiTextTa);
		return multiTextTa;
	}

	public static JCheckBox newMultiTextRepeatsSelector() {
		return new JCheckBox("Repeat text");
	}

	public static JCheckBox newUnderlinedSelector() {
		return new JCheckBox("Underlined");
	}

	public static NodeSelector newNodeSelector() {
		return new NodeSelector();
	}

	public static JSlider newOpacitySelector() {
		// Range 0 to 100, starting at 50; major ticks every 25 give marks at 0, 25, 50, 75 and
		// 100, and minor ticks every 5 give 21 marks in all.
		JSlider opacitySlider = new JSlider(0, 100, 50);
		opacitySlider.setMajorTickSpacing(25);
		opacitySlider.setMinorTickSpacing(5);
		opacitySlider.setPaintLabels(false);
		opacitySlider.setPaintTicks(true);
		return opacitySlider;
	}

	public static CompositeChooser newCompositeChooserCombo() {
		CompositeChooser combo = new CompositeChooser();
		return combo;
	}

	public static OptionsComponent newOptionsComponent() {
		return new OptionsComponent();
	}

	public static AnglePicker newAnglePicker() {
		return new AnglePicker();
	}

	public static AlignmentPicker newAlignEditor() {
		return new AlignmentPicker();
	}

	public static OrientationPicker newOrientationPicker() {
		return new OrientationPicker();
	}

	public static SliderThumbPicker newSliderThumbPicker() {
		return new SliderThumbPicker();
	}

	public static RoundedCornerPicker newRoundedCornerPicker() {
		return new RoundedCornerPicker();
	}

	public static ImageFileGetter newImageFileGetter() {
		return new ImageFileGetter();
	}

	public static ClipartGetter newClipartGetter() {
		return new ClipartGetter();
	}

	public static BorderConfigurer newBorderConfigurer() {
		return new BorderConfigurer();
	}

	public static JSpinner newBorderWidthEditor() {
		// SpinnerNumberModel requires the initial value to lie between the minimum and maximum, so
		// the bounds in StyleElementBounds must include the start value 1; the same holds for the
		// padding, length and track-width editors below with 5, 2 and 2.
		return new JSpinner(new SpinnerNumberModel(1, StyleElementBounds.BORDER_WIDTH_MIN, StyleElementBounds.BORDER_WIDTH_MAX, 1));
	}

	public static JSpinner newPaddingEditor() {
		return new JSpinner(new SpinnerNumberModel(5, StyleElementBounds.PADDING_MIN, StyleElementBounds.PADDING_MAX, 1));
	}

	public static JSpinner newLengthEditor() {
		return new JSpinner(new SpinnerNumberModel(2, StyleElementBounds.LENGTH_MIN, StyleElementBounds.LENGTH_MAX, 1));
	}

	public static JSpinner newTrackWidthEditor() {
		return new JSpinner(new SpinnerNumberModel(2, StyleElementBounds.TRACK_WIDTH_MIN, StyleElementBounds.TRACK_WIDTH_MAX, 1));
	}

	public static JSpinner newNumPointsEditor() {
		// Allows 3 to 90 points, starting at 5, in steps of 1.
		return new JSpinner(new SpinnerNumberModel(5, 3, 90, 1));
	}

	public static JSpinner newPercentEditor() {
		// Allows 1 to 100 in steps of 1, starting at 50; zero cannot be entered.
		return new JSpinner(new SpinnerNumberModel(50, 1, 100, 1));
	}

	public static DialogShadowPicker newDialogShadowPicker() {
		return new DialogShadowPicker();
	}

	public static TitleBarPicker newTitleBarPicker() {
		return new TitleBarPicker();
	}

	public static ColorSelector newColorSelector() {
		return new ColorSelector(Color.black, null, true);
	}

	public static FontPickerPanel newFontPicker() {
		return new FontPickerPanel(null);
	}

	public static FontPickerPanel newUnderlineFontPicker(boolean defaultUnderlined) {
		return new FontPickerPanel(null, true, defaultUnderlined);
	}

	public static JCheckBox newIsSelectedEditor() {
		return new JCheckBox("selected");
	}

	/**
	 * Adds a right-click style menu offering three fixed monospaced sizes, 10, 12 and 15 points.
	 */
	public static void attachFontSizeMenu(final JTextArea textArea) {
		textArea.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				handle(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				handle(e);
			}
			
			private void handle(MouseEvent e) {
				// A fresh menu and fresh listeners are built on every trigger, so no menu state is
				// kept between openings.
				if (GuiStatics.getInstance().isOsPopupTrigger(e)) {
					JPopupMenu menu = new JPopupMenu("Font size");
					JMenuItem smallMi = new JMenuItem("Small");
					JMenuItem medMi = new JMenuItem("Medium");
					JMenuItem largeMi = new JMenuItem("Large");
					menu.add(smallMi);
					menu.add(medMi);
					menu.add(largeMi);
					smallMi.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Updates the shared default as well as this area, which is what lets
							// later editors start at the chosen size.
							selectedTaFont = FONT_FIXED_SMALL;
							textArea.setFont(FONT_FIXED_SMALL);
						}
					});
					medMi.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							selectedTaFont = FONT_FIXED_MEDIUM;
							textArea.setFont(FONT_FIXED_MEDIUM);
						}
					});
					largeMi.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							selectedTaFont = FONT_FIXED_LARGE;
							textArea.setFont(FONT_FIXED_LARGE);
						}
					});
					// Opens the menu at the mouse position relative to the text area.
					menu.show(textArea, e.getX(), e.getY());
				}
			}
		});

	}


	/**
	 * Builds a new TreeSet on each call, so the returned iterator walks a private sorted copy of
	 * the keys; removing through it does not touch the action map.
	 */
	public static Iterator<Class<? extends OvComponent>> getNewComponentSortedIterator() {
		SortedSet<Class<? extends OvComponent>> ss = new TreeSet<Class<? extends OvComponent>>(classnameComparator);
		ss.addAll(newComponentActionMap.keySet());
		return ss.iterator();
	}

	public static Iterator<Class<? extends OvComponent>> getNewComponentContextualSortedIterator() {
		SortedSet<Class<? extends OvComponent>> ss = new TreeSet<Class<? extends OvComponent>>(classnameComparator);
		ss.addAll(newComponentContextualActionMap.keySet());
		return ss.iterator();
	}

	public static Iterator<Class<? extends OvComponent>> getNewShapeSortedIterator() {
		SortedSet<Class<? extends OvComponent>> ss = new TreeSet<Class<? extends OvComponent>>(classnameComparator);
		ss.addAll(newShapeActionMap.keySet());
		return ss.iterator();
	}

	public static Iterator<Class<? extends OvComponent>> getNewShapeContextualSortedIterator() {
		SortedSet<Class<? extends OvComponent>> ss = new TreeSet<Class<? extends OvComponent>>(classnameComparator);
		ss.addAll(newShapeContextualActionMap.keySet());
		return ss.iterator();
	}

	public static Iterator<Class<? extends OvComponent>> getNewContainerSortedIterator() {
		SortedSet<Class<? extends OvComponent>> ss = new TreeSet<Class<? extends OvComponent>>(classnameComparator);
		ss.addAll(newContainerActionMap.keySet());
		return ss.iterator();
	}

	public static Iterator<Class<? extends OvComponent>> getNewContainerContextualSortedIterator() {
		SortedSet<Class<? extends OvComponent>> ss = new TreeSet<Class<? extends OvComponent>>(classnameComparator);
		ss.addAll(newContainerContextualActionMap.keySet());
		return ss.iterator();
	}



	/**
	 * Returns null when the type id is unknown, when instantiation fails, or when the new instance
	 * reports a different type id than requested; otherwise the component is registered with the
	 * style manager and bound to the node.
	 */
	public static OvComponent makeComponent(String type, Node n) {
		// A null or unregistered id yields no class, which sends the call to the final else and
		// returns null.
		Class<? extends OvComponent> cl = getComponentClassForTypeId(type);
		if (cl != null) {
			try {
				OvComponent component = cl.newInstance();
				StyleManager.getInstance().addStyleManagementListener(component);
				// Guards against a class mapped to an id that its instances do not report; with a
				// mismatch the caller gets null instead of a component bound to the node.
				if (!component.getTypeId().equals(type)) {
					return null;
				}
				component.setNode(n);
				return component;
			} 
			catch (InstantiationException e) {
				e.printStackTrace();
				return null;
			}
			 catch (IllegalAccessException e) {
				 e.printStackTrace();
				 return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Matches a constructor whose one parameter is the boxed Integer type; reflection compares
	 * parameter types exactly, so a constructor taking a primitive int would not be found.
	 */
	private static final Class<?>[] TEMP_COMPONENT_PARAMS = new Class[] {Integer.class};

	/**
	 * Builds a component through its Integer constructor with the caller's id instead of the
	 * no-argument constructor, and binds the node with setNode(n, false). Unlike makeComponent, it
	 * does not register the component with the style manager. Every reflective failure is printed
	 * and turned into a null result.
	 */
	public static OvComponent makeTemporaryComponent(String type, Node n, int id) {
		Class<? extends OvComponent> cl = getComponentClassForTypeId(type);
		if (cl != null) {
			try {
				// Throws NoSuchMethodException when the class has no such constructor, which the
				// catch below turns into a null result.
				Constructor<? extends OvComponent> constr = cl.getDeclaredConstructor(TEMP_COMPONENT_PARAMS);
				OvComponent component = null;
				if (constr == null) {
					component = cl.newInstance();
					OvComponent.idCounter -= 1;
					new Exception("No one-Integer-param-constructor exists for class " + cl + " (type=" + type + ")").printStackTrace();
				}
				else {
					// The id is boxed explicitly so the argument matches the Integer parameter
					// type looked up above.
					component = constr.newInstance(new Integer(id));
				}
				// Same type-id guard as in makeComponent: a class whose instances report a
				// different id gives null.
				if (!component.getTypeId().equals(type)) {
					return null;
				}
				component.setNode(n, false);
				return component;
			} 
			catch (InstantiationException e) {
				e.printStackTrace();
				return null;
			}
			 catch (IllegalAccessException e) {
				 e.printStackTrace();
				 return null;
			}
			catch (SecurityException e) {
				e.printStackTrace();
				return null;
			}
			catch (NoSuchMethodException e) {
				e.printStackTrace();
				return null;
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			}
			catch (InvocationTargetException e) {
				e.printStackTrace();
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Plain lookup in the id-to-class map; an id that was never registered returns null.
	 */
	public static Class<? extends OvComponent> getComponentClassForTypeId(String type) {
		return componentTypeToClassMap.get(type);
	}

	/**
	 * Calls the class's public static getStaticTypeId by reflection and returns its result; any
	 * exception is printed and null is returned.
	 */
	public static String getTypeIdForComponentClass(Class<? extends OvComponent> componentClass) {
		try {
			// getMethod also searches superclasses, so a class without its own public
			// getStaticTypeId resolves to an inherited one and returns that class's id.
			Method method = componentClass.getMethod("getStaticTypeId", (Class<?>[])null);
			if (method == null) {
				OvComponent component = componentClass.newInstance();
				OvComponent.idCounter -= 1;
				new Exception("No getStaticTypeId method exists for class " + componentClass).printStackTrace();
				return component.getTypeId();
			}
			// A static method is invoked with a null receiver and no arguments.
			String tid = (String)method.invoke(null, (Object[])null);
			return tid;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Tries exact class matches first, so a subclass of a listed class does not match its parent's
	 * entry. Only afterwards does it instantiate the class and test its kind. OvLine, for example,
	 * matches exactly and gets the line bundle, while OvStar has no exact entry and falls through
	 * to the shape bundle.
	 */
	public static StyleElementBundle newElementBundleForComponentClass(Class<? extends OvComponent> componentClass) {
		if (componentClass.equals(OvButton.class)) return new ButtonStyleElementBundle();
		if (componentClass.equals(OvCheckBox.class)) return new CheckboxStyleElementBundle();
		if (componentClass.equals(OvDivider.class)) return new DividerStyleElementBundle();
		if (componentClass.equals(OvGrouping.class)) return new GroupingStyleElementBundle();
		if (componentClass.equals(OvImage.class)) return new ImageStyleElementBundle();
		if (componentClass.equals(OvClipart.class)) return new ClipartStyleElementBundle();
		if (componentClass.equals(OvLabel.class)) return new LabelStyleElementBundle();
		if (componentClass.equals(OvList.class)) return new ListStyleElementBundle();
		if (componentClass.equals(OvParagraph.class)) return new ParagraphStyleElementBundle();
		if (componentClass.equals(OvRadioButton.class)) return new RadioButtonStyleElementBundle();
		if (componentClass.equals(OvHtml.class)) return new HtmlStyleElementBundle();
		if (componentClass.equals(OvTextArea.class)) return new TextAreaStyleElementBundle();
		if (componentClass.equals(OvTextField.class)) return new TextFieldStyleElementBundle();
		if (componentClass.equals(OvSpinner.class)) return new SpinnerStyleElementBundle();
		if (componentClass.equals(OvLine.class)) return new LineStyleElementBundle();
		if (componentClass.equals(OvCompositeComponent.class)) return new CompositeStyleElementBundle();
		if (componentClass.equals(OvScrollPane.class)) return new ScrollPaneStyleElementBundle();
		if (componentClass.equals(OvTabbedPane.class)) return new TabbedPaneStyleElementBundle();
		if (componentClass.equals(OvDialog.class)) return new DialogStyleElementBundle();
		if (componentClass.equals(OvSpreadSheet.class)) return new SpreadSheetStyleElementBundle();
		// generic class analysis:
		try {
			// Needs a no-argument constructor; any exception here is swallowed and the method ends
			// by returning null.
			Object o = componentClass.newInstance();
			// The shape, container and self-drawn tests run in that order, so a class of more than
			// one kind gets the bundle of the first test it passes.
			if (o instanceof OvShape) return new ShapeStyleElementBundle();
			if (o instanceof OvContainer) return new ContainerStyleElementBundle();
			if (o instanceof OvSelfDrawnComponent) return new SelfDrawnStyleElementBundle();			
		}
		catch (Exception e) {}
		// Reached for a class that is neither listed nor a shape, container or self-drawn
		// component, or whose instantiation failed.
		return null;
	}

}
