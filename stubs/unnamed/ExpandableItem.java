// Stand-in for FlexibleAdapter's IExpandable (library not served).
package unnamed;

public interface ExpandableItem {
    boolean isExpanded();

    void setExpanded(boolean expanded);
}
