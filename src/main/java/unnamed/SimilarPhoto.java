package unnamed;

public class SimilarPhoto {
    public final String path;
    public final long size;
    /** The photo to keep: the largest file of its group. */
    public boolean best;
    public boolean selected;

    public SimilarPhoto(String path, long size) {
        this.path = path;
        this.size = size;
    }
}
