package unnamed;

import com.ralvavia.antivirus.applock.bean.CommLockInfo;

import java.util.List;

public interface LockListContract {
    /**
     * Receives the loaded app list on the UI thread.
     */
    interface Callback {
        void onLockListLoaded(List<CommLockInfo> appList);
    }
}
