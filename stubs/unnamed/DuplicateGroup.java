// Stand-in for the cleaner SDK's group of identical files (not served).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DuplicateGroup {
    public final List<DuplicateFile> files = new ArrayList<>();
}
