package unnamed;

import java.util.ArrayList;

/** Gives CacheCleaner.DeleteSelectedTask the junk list's headers, with their sub items and selection. */
public interface ExpandableDataSource {
    ArrayList<ExpandableHeaderItem> getHeaderItems();
}
