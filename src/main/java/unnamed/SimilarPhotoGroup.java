package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SimilarPhotoGroup {
    public List<SimilarPhoto> photos = new ArrayList<>();
    /** Whether the group is in SimilarState.selectedGroups. */
    public boolean added;
    long width;
    long height;
    long hash;
}
