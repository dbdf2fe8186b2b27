package unnamed;

import io.reactivex.disposables.Disposable;

/** Ends an Rx subscription that may be null or over already. */
public final class SubscriptionUtils {

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
