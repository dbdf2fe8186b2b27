/*
 * Parses one family-list entry from a JSON object into public string fields, one per key, and
 * leaves every field non-null.
 */
package com.lorlebex.moduletlfamily.common;

import org.json.JSONObject;

/**
 * One app of the family list as the server sends it.
 */
public class FamilyItemData {
    public String packageName;
    public String title;
    public String description;
    public String iconUrl;
    public String bannerUrl;
    /** "0" means free. */
    public String chargeType;
    public String downloadUrl;

    /**
     * optString yields an empty string for any absent key, so a missing value never becomes null.
     */
    public FamilyItemData(JSONObject json) {
        packageName = json.optString("packageName");
        title = json.optString("title");
        description = json.optString("description");
        iconUrl = json.optString("iconUrl");
        bannerUrl = json.optString("bannerUrl");
        chargeType = json.optString("chargeType");
        downloadUrl = json.optString("downloadUrl");
    }
}
