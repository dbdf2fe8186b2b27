package com.ralvavia.antivirus.battery.activity;

import android.view.View;

final class BatteryListActivity$8 implements View.OnClickListener {
    final BatteryListActivity activity;

    BatteryListActivity$8(BatteryListActivity paramBatteryListActivity) {
        this.activity = paramBatteryListActivity;
    }

    /**
     * A click on the attached view simply finishes this activity.
     */
    @Override
    public final void onClick(View paramView) {
        this.activity.finish();
    }
}
