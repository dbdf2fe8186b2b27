// Stand-in for FlexibleAdapter's IExpandable sub-item access (library not served).
package unnamed;

import java.util.List;

public interface HasSubItems {
    List getSubItems();
}
