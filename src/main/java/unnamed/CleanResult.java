package unnamed;

/**
 * A size as a number and its unit, e.g. 1.5 and "GB".
 */
public class CleanResult {
    public float value;
    public String unit;

    public CleanResult(float value, String unit) {
        this.value = value;
        this.unit = unit;
    }
}
