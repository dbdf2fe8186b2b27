/*
 * Gives static access to the application Context held by MyApplication.
 */
package unnamed;

import android.content.Context;

import com.ralvavia.antivirus.base.MyApplication;

public class AppHolder {

    public static Context getContext() {
        return MyApplication.getContext();
    }
}
