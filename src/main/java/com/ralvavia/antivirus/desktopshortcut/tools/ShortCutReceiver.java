/*
 * Accepts broadcasts routed to this receiver and does nothing with them, since onReceive has an
 * empty body.
 */
package com.ralvavia.antivirus.desktopshortcut.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortCutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
