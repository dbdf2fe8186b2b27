package com.ralvavia.antivirus.battery.activity;

import java.util.Comparator;

import unnamed.BatteryItem;

/**
 * Orders battery items by powerUsage, highest first. Equal usage returns 0, so a stable sort keeps
 * their existing order.
 */
final class BatteryListActivity$9 implements Comparator {
    BatteryListActivity$9(BatteryListActivity Activity) {
    }

    @Override
    public final int compare(Object paramObject1, Object paramObject2) {
        paramObject1 = (BatteryItem) paramObject1;
        paramObject2 = (BatteryItem) paramObject2;
        if (((BatteryItem) paramObject1).powerUsage > ((BatteryItem) paramObject2).powerUsage) {
            return -1;
        }
        if (((BatteryItem) paramObject1).powerUsage == ((BatteryItem) paramObject2).powerUsage) {
            return 0;
        }
        return 1;
    }
}
