package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One folder of media files, as FileLoader groups them. */
public class FileGroup<T> {
    public String title;
    public List<T> files = new ArrayList<>();
}
