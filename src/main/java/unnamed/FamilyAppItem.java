package unnamed;

/**
 * One cell of the family grid; the first one of a list is its header.
 */
public class FamilyAppItem {
    public String packageName;
    public String title;
    public String description;
    public String iconUrl;
    public String bannerUrl;
    /** "0" means free. */
    public String chargeType;
    public String downloadUrl;
    public boolean isInstalled;
}
