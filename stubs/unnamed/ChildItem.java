// Stand-in for FlexibleAdapter's ISectionable child link (library not served).
package unnamed;

public interface ChildItem {
    ExpandableItem getParent();

    void setParent(ExpandableItem parent);
}
