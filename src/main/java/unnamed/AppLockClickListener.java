/*
 * Opens the app-lock area from the home screen. A tap is ignored while clickLocked is set or when
 * ClickFilter.isFastClick reports true for the view id; otherwise it starts LoadAppListService and
 * then one of two screens, chosen by the stored is_lock flag.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ralvavia.antivirus.applock.activity.ApplockMainActivity;
import com.ralvavia.antivirus.applock.activity.UnlockActivity;
import com.ralvavia.antivirus.applock.service.LoadAppListService;

final class AppLockClickListener implements View.OnClickListener {
    private final HomeFragment fragment;

    AppLockClickListener(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if(this.fragment.clickLocked) {
            return;
        }

        if(ClickFilter.isFastClick(view.getId())) {
            return;
        }

        // A missing is_lock entry counts as true, so the main lock screen opens.
        boolean isLock = ConfigManager.getInstance().getBoolean("is_lock", true);
        // The service is started on every accepted tap, before either screen opens.
        Intent startService = new Intent(this.fragment.context, LoadAppListService.class);
        this.fragment.context.startService(startService);
        if(isLock) {
            Intent intent = new Intent(this.fragment.context, ApplockMainActivity.class);
            this.fragment.startActivity(intent, null);
        }
        else {
            // The extras tell UnlockActivity which package to unlock and that the request came
            // from the lock main screen.
            Intent intent1 = new Intent(this.fragment.context, UnlockActivity.class);
            intent1.putExtra("lock_package_name", "com.ralvavia.antivirus");
            intent1.putExtra("lock_from", "lock_from_lock_main_activity");
            this.fragment.startActivity(intent1, null);
        }
    }
}
