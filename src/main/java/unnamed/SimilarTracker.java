package unnamed;

import static com.ralvavia.antivirus.similar.activity.SimilarSDKActivity.*;

import java.io.File;
import java.util.Iterator;

/** The selection of the duplicate photos that SimilarSDKActivity shows, and their cleaning. */
public class SimilarTracker {
    /** Selects every copy but the one to keep in each group. */
    public static void selectAllCopies() {
        clearSelection();
        for (DuplicateGroup group : groups) {
            for (DuplicateFile file : group.files) {
                if (!file.best) {
                    select(group, file, true);
                }
            }
        }
        selectAll = true;
    }

    public static void clearSelection() {
        for (DuplicateGroup group : groups) {
            for (DuplicateFile file : group.files) {
                file.selected = false;
            }
        }
        checkedGroups.clear();
        selectedBytes = 0;
        selectedFileCount = 0;
        selectAll = false;
    }

    /** Marks one copy and keeps the selected totals. */
    static void select(DuplicateGroup group, DuplicateFile file, boolean selected) {
        if (file.selected == selected) {
            return;
        }
        file.selected = selected;
        selectedBytes += selected ? file.size : -file.size;
        selectedFileCount += selected ? 1 : -1;
        if (selected && !checkedGroups.contains(group)) {
            checkedGroups.add(group);
        }
    }

    /**
     * Deletes the selected copies from disk and the groups. A group left with one file holds no
     * duplicate any more and leaves the list and the totals.
     */
    public static void deleteSelected() {
        Iterator<DuplicateGroup> groupIterator = groups.iterator();
        while (groupIterator.hasNext()) {
            DuplicateGroup group = groupIterator.next();
            Iterator<DuplicateFile> fileIterator = group.files.iterator();
            while (fileIterator.hasNext()) {
                DuplicateFile file = fileIterator.next();
                if (file.selected && FileDeleter.delete(new File(file.path))) {
                    fileIterator.remove();
                    sumFileBytes -= file.size;
                    fileCount--;
                }
            }
            if (group.files.size() < 2) {
                for (DuplicateFile file : group.files) {
                    sumFileBytes -= file.size;
                    fileCount--;
                }
                groupIterator.remove();
            }
        }
        clearSelection();
    }
}
