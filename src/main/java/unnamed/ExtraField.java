package unnamed;

/** One extra device field sent once with a scan. */
public class ExtraField {

    public String key;
    public Object value;

    public ExtraField(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
