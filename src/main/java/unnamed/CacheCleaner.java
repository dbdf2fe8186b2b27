package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;

import com.ralvavia.antivirus.base.MyApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class CacheCleaner {
    public Thread worker;

    /**
     * Deletes other apps' external cache folders, then asks the system to free storage. Does
     * nothing when this app has no external cache dir. Failures are reported, never thrown.
     */
    public final void clearCache() {
        final Context context = MyApplication.getContext();

        try {
            File externalCacheDir = context.getExternalCacheDir();

            if (externalCacheDir != null) {
                PackageManager packageManager = context.getPackageManager();
                List<ApplicationInfo> packages = packageManager.getInstalledApplications(256);

                for (ApplicationInfo pkg : packages) {
                    // 把本应用外部缓存路径中的包名换成其他应用的包名
                    String cachePath = externalCacheDir.getAbsolutePath().replace(context.getPackageName(), pkg.packageName);

                    File cacheDir = new File(cachePath);

                    if (cacheDir.exists() && cacheDir.isDirectory()) {
                        FileDeleter.delete(cacheDir);
                    }
                }

                // 通过反射调用隐藏接口释放系统缓存
                try {
                    // A hidden PackageManager method reached by reflection. Long.MAX_VALUE asks
                    // for as much space as possible. The observer ignores the result, so
                    // completion is not awaited.
                    packageManager.getClass().getMethod("freeStorageAndNotify", new Class[]{Long.TYPE,
                            IPackageDataObserver.class}).invoke(packageManager, new Object[]{Long.MAX_VALUE,
                            new IPackageDataObserver.Stub() {

                                @Override
                                public void onRemoveCompleted(String packageName, boolean succeeded) {

                                }
                            }});

                } catch (NoSuchMethodException localNoSuchMethodException) {
                    ErrorLogger.log(localNoSuchMethodException);

                } catch (IllegalAccessException localIllegalAccessException) {
                    ErrorLogger.log(localIllegalAccessException);

                } catch (InvocationTargetException localInvocationTargetException) {
                    ErrorLogger.log(localInvocationTargetException);
                }
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
