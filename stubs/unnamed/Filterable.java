// Stand-in for FlexibleAdapter's IFilterable (library not served).
package unnamed;

public interface Filterable {
    boolean matchesFilter(String filter);
}
