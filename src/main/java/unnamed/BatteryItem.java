package unnamed;

/** A running app with the memory it holds; powerUsage is its share of the listed apps' memory, in %. */
public class BatteryItem {
    public String packageName;
    public String name;
    public long memory;
    public double powerUsage;
}
