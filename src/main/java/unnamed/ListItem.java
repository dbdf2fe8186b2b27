package unnamed;

import com.ralvavia.antivirus.storage.filter.entity.ImageFile;

/** One cell of the image grid: a folder header (1), a footer (2) or an image (3). */
public class ListItem {
    public int type;
    public String title;
    public int groupId;
    public ImageFile file;
    public boolean checked;
}
