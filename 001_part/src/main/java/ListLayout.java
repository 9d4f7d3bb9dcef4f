/*
 * Lays out a container's children as a single row or column by handing the work to a
 * GridBagLayout. validate gives each child a grid cell by its index, plus anchor, fill and weights
 * built from the axis and alignment. The results are cached under the valid flag until components
 * are added or removed. At most one child, marked with a Boolean.TRUE constraint, takes all the
 * extra space along the axis.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;

public class ListLayout implements LayoutManager, LayoutManager2 {

  public static final int X_AXIS = 1;
  public static final int Y_AXIS = 2;

  private static final int MIN       = 1;
  private static final int MAX       = 2;

  /**
   * TOP/LEFT and BOTTOM/RIGHT share the values 1 and 2, so validate reads alignment against the
   * current axis.
   */
  public static final int TOP        = 1;
  public static final int BOTTOM     = 2;
  public static final int LEFT       = 1;
  public static final int RIGHT      = 2;
  public static final int CENTER     = 3;
  public static final int FILL       = 4;

  private int axis;
  private int alignment;
  private Component extraSpaceAbsorber;

  /**
   * True while the backing layout holds constraints matching the current children; each sizing or
   * layout call rebuilds them when it is false.
   */
  private boolean valid;
  private GridBagLayout backingLayout;
  private GridBagConstraints backingConstraints = new GridBagConstraints();


  public ListLayout() {
    this(X_AXIS);
  }

  public ListLayout(int axis) {
    this(axis, FILL);
  }

  public ListLayout(int axis, int alignment) {
    this.axis = axis;
    this.alignment = alignment;
    this.extraSpaceAbsorber = null;
    this.valid = false;
    this.backingLayout = new GridBagLayout();
  }

  /**
   * The name is forwarded as the constraints object, so any non-null name string raises
   * IllegalArgumentException.
   */
  public void addLayoutComponent(String name, Component component) {
    addLayoutComponent(component, name);
  }

  public void addLayoutComponent(Component component,
                                 Object constraints) {
    boolean isExtraSpaceAbsorber;

    if(constraints == null)
      isExtraSpaceAbsorber = false;
    else if(constraints instanceof Boolean)
      isExtraSpaceAbsorber = (Boolean) constraints;
    else
      throw new IllegalArgumentException(
        "expected constraints to be of type Boolean"
      );

    // Passing TRUE again for the current absorber is allowed, but naming a second one throws.
    // Passing FALSE or null for the current absorber releases its role.
    if(isExtraSpaceAbsorber) {
      if(extraSpaceAbsorber != null) {
        if(extraSpaceAbsorber != component)
          throw new IllegalStateException(
            "only one component can absorb extra space (have a constraint of Boolean.TRUE)"
          );
      }
      else
        extraSpaceAbsorber = component;
    }
    else
      if(extraSpaceAbsorber == component)
        extraSpaceAbsorber = null;

    invalidate();
  }

  public void removeLayoutComponent(Component component) {
    if(extraSpaceAbsorber == component)
      extraSpaceAbsorber = null;
    invalidate();
  }

  public void layoutContainer(Container container) {
    validate(container);
    backingLayout.layoutContainer(container);
  }

  public Dimension minimumLayoutSize(Container container) {
    validate(container);
    return backingLayout.minimumLayoutSize(container);
  }

  public Dimension preferredLayoutSize(Container container) {
    validate(container);
    return backingLayout.preferredLayoutSize(container);
  }

  public Dimension maximumLayoutSize(Container container) {
    validate(container);
    return backingLayout.maximumLayoutSize(container);
  }

  public float getLayoutAlignmentX(Container container) {
    validate(container);
    return backingLayout.getLayoutAlignmentX(container);
  }

  public float getLayoutAlignmentY(Container container) {
    validate(container);
    return backingLayout.getLayoutAlignmentY(container);
  }

  /**
   * Marks the backing layout invalid only when this layout is valid; the valid flag itself is left
   * unchanged here.
   */
  public void invalidateLayout(Container container) {
    if(valid)
      backingLayout.invalidateLayout(container);
  }

  private void invalidate() {
    valid = false;
  }

  private void validate(Container container) {

    // If we were already valid, don't tell the backing layout manager.
    if(valid)
      return;
    
    // Otherwise, we need to start from scratch.

    int numComponents = container.getComponentCount();
    // For example, with X_AXIS and three children where the second absorbs, the cells are gridx 0,
    // 1, 2 at gridy 0. The weightx values are 0, 1, 0, so all extra width goes to the second
    // child. Every child gets weighty 1, letting it take the full height.
    for(int i = 0; i < numComponents; i++) {

      Component component = container.getComponent(i);
      boolean absorbsExtraSpace = (extraSpaceAbsorber == component);

      backingConstraints.gridx = (axis == X_AXIS) ? i : 0;
      backingConstraints.gridy = (axis == X_AXIS) ? 0 : i;

      if(axis == X_AXIS) {
        if(alignment == TOP)
          backingConstraints.anchor = GridBagConstraints.NORTH;
        else if(alignment == BOTTOM)
          backingConstraints.anchor = GridBagConstraints.SOUTH;
        else if(alignment == CENTER || alignment == FILL)
          backingConstraints.anchor = GridBagConstraints.CENTER;
        backingConstraints.weightx = absorbsExtraSpace ? 1 : 0;
        backingConstraints.weighty = 1;
        backingConstraints.fill = (alignment == FILL)
          ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
      }
      else {
        if(alignment == LEFT)
          backingConstraints.anchor = GridBagConstraints.WEST;
        else if(alignment == RIGHT)
          backingConstraints.anchor = GridBagConstraints.EAST;
        else if(alignment == CENTER || alignment == FILL)
          backingConstraints.anchor = GridBagConstraints.CENTER;
        backingConstraints.weightx = 1;
        backingConstraints.weighty = absorbsExtraSpace ? 1 : 0;
        backingConstraints.fill = (alignment == FILL)
          ? GridBagConstraints.BOTH : GridBagConstraints.VERTICAL;
      }

      // GridBagLayout stores its own copy of the constraints, which is why one GridBagConstraints
      // object can be reused for every child.
      backingLayout.setConstraints(component, backingConstraints);
    }

    valid = true;
  }
}
