package unnamed;

import java.io.File;

/** A picture or video found in a social app's folders; selected in its gallery. */
public class MediaFile {
    public File file;
    public boolean selected;
}
