/*
 * Runs a one-shot cloud scan of the installed apps while playing a staged scanning animation, then
 * opens either a result screen or a list screen. scheduleStart waits one second, counts clipboard
 * text items and browser search rows, then calls startScan and starts the looping animations.
 * startScan indexes each installed package on a worker thread and passes the records to the
 * scanner, whose callbacks post messages to MainHandler. On the main thread, MainHandler adds to
 * the threat count for each scanned app. On a finish or an error message it stops the scanning
 * animators and chains the part ring, ki ring and progress stages, then routes to the next screen
 * after two more seconds. The public static allAppInfos and virusAppInfos lists are cleared by
 * startScan and filled by the handler, and isDestroyed makes the handler drop messages once
 * onDestroy has run.
 */
package com.ralvavia.antivirus.antivirus.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.antivirus.bean.AntivirusBean;
import com.ralvavia.antivirus.antivirus.view.OpenRingView;
import com.ralvavia.antivirus.antivirus.view.TraceLineView;
import com.ralvavia.antivirus.base.MyApplication;
import com.lorlebex.sdk.data.AppInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.litepal.crud.DataSupport;

import unnamed.AnimatorUtils;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ConfigManager;
import unnamed.DebugLogger;
import unnamed.DigestUtil;
import unnamed.ErrorLogger;
import unnamed.HandlerUtils;
import unnamed.PackageRecord;
import unnamed.PermissionUtils;
import unnamed.ScanListener;
import unnamed.ScannerHolder;
import unnamed.SubscriptionUtils;

/**
 * Receives storage permission results through PermissionCallback; every permission outcome ends in
 * scheduleStart.
 */
public class AntiVirusScanActivity extends BaseActivity implements PermissionUtils.PermissionCallback {
    /**
     * Package names read from the stored AntivirusBean rows; apps listed here are kept out of
     * virusAppInfos even when their score marks them as threats.
     */
    private final ArrayList<String> ignoredPackageNames = new ArrayList<>();
    /**
     * Every result of the last finished scan; the handler replaces the whole list when the scanner
     * reports completion.
     */
    public static List<AppInfo> allAppInfos = new ArrayList<>();
    /**
     * Threats after filtering: score 6 or more, not this app's own package, and not in
     * ignoredPackageNames.
     */
    public static List<AppInfo> virusAppInfos = new ArrayList<>();
    private ImageView rotatedImageView = null;
    ImageView imageView1 = null;
    private OpenRingView mainRingView = null;
    ImageView repairedImageView = null;
    OpenRingView partRingView = null;
    ImageView kiImageView = null;
    OpenRingView kiRingView = null;
    private TextView percentTextView = null;
    TextView packageNamView = null;
    ImageView radarImageView = null;
    private TraceLineView traceLineView = null;
    private ImageView scanedImageView = null;
    private TextView threatCountView = null;
    ImageView appleImageView = null;
    TextView noneTextView = null;
    ImageView grayImageView1 = null;
    private TextView shuidiTextView = null;
    private ExecutorService threadPool = null;
    private ValueAnimator packageNameAnimator;
    /**
     * Running total built from the per-app callbacks, where each app scoring 6 or more adds one;
     * it ignores the ignore list, so it can differ from virusAppInfos.size() shown at the end.
     */
    private int threatCount;
    private FrameLayout backgroundLayout;
    private MainHandler mainHandler;
    private PackageManager packageManager;
    private ObjectAnimator mainRingAnimator;
    private AnimatorSet radarAnimatorSet;
    /**
     * Set to true by the 40-second timer started in startScan.
     */
    private boolean scanFinished;
    /**
     * Set by the error message; on the error path it forces the final screen choice toward the
     * list screen with noNet set.
     */
    private boolean scanFailed;
    private Disposable mSubscription;
    /**
     * Checked by MainHandler so messages arriving after onDestroy touch no views.
     */
    private boolean isDestroyed;
    /**
     * Created in scheduleStart for the one-second start delay, and reused by the handler for the
     * two-second delay before leaving the screen.
     */
    Handler delayHandler;//延时任务
    private ClipboardManager clipboardManager;
    private ContentResolver mContentResolver;//浏览器 记录


    /**
     * Binds every view first, then starts the scan either straight away or after the storage
     * permission request returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDestroyed = false;// 标记界面未销毁
        setContentView(R.layout.activity_antivirus_scan);
        setStatusBarColor(getResources().getColor(R.color.standard_yellow));
        rotatedImageView = (ImageView) findViewById(R.id.iv_rotate);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        mainRingView = (OpenRingView) findViewById(R.id.rv_main);
        repairedImageView = (ImageView) findViewById(R.id.iv_part);
        partRingView = (OpenRingView) findViewById(R.id.rv_part);
        kiImageView = (ImageView) findViewById(R.id.iv_ki);
        kiRingView = (OpenRingView) findViewById(R.id.rv_ki);
        percentTextView = (TextView) findViewById(R.id.tv_percent);
        packageNamView = (TextView) findViewById(R.id.tv_package_name);
        radarImageView = (ImageView) findViewById(R.id.iv_radar);
        traceLineView = (TraceLineView) findViewById(R.id.tv_radar);
        scanedImageView = (ImageView) findViewById(R.id.iv_scanned);
        threatCountView = (TextView) findViewById(R.id.tv_number);
        appleImageView = (ImageView) findViewById(R.id.iv_apple);
        noneTextView = (TextView) findViewById(R.id.tv_none);
        grayImageView1 = (ImageView) findViewById(R.id.iv_gray_1);
        shuidiTextView = (TextView) findViewById(R.id.tv_shuidi);
        backgroundLayout = (FrameLayout) findViewById(R.id.fl_ring_background);
        // The flag defaults to true and is cleared before the request, so the permission is asked
        // for at most once, on the first visit; later visits start without asking.
        if (ConfigManager.getInstance().getBoolean("is_first_go_request_storage_virus", true)) {//加载定时器前判断权限
            ConfigManager.getInstance().putBoolean("is_first_go_request_storage_virus", false);
            if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//申请权限后在结果回调中开始
                // Request code 2333; the scan is started from the permission callbacks rather than
                // here.
                PermissionUtils.requestPermissions(AntiVirusScanActivity.this, getResources().getString(R.string.permission_write_external_storage_virus), 2333, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else {
                scheduleStart();
            }
        } else {
            scheduleStart();
        }
    }

    /**
     * Filled in scheduleStart before the scan starts; their sum is the privacy count the handler
     * shows, and both are passed as extras to the next screen.
     */
    int clipNumber = 0;
    int historyNuber = 0;

    /**
     * Counts the items in the primary clip whose text is non-empty, and returns 0 when there is no
     * clip. clipboardManager must already be set, which scheduleStart does just before calling
     * this.
     */
    private int countClipItems() {// 剪贴板
        int count = 0;
        // Gets the ClipData from the Clipboard
        ClipData cdData = clipboardManager.getPrimaryClip();
        if (cdData != null) {
            int itemCount = cdData.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                ClipData.Item cdItem = cdData.getItemAt(i);
                CharSequence csItem = cdItem.getText(); // get item
                // If the item is text, then count it
                if (!TextUtils.isEmpty(csItem)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts rows in the browser searches provider, queried only below API 22, so it returns 0
     * from API 22 up. Any exception is logged, and the count reached so far is returned.
     */
    private int countBrowserHistory() {// 浏览器搜索记录
        int count = 0;
        try {// 获取浏览器记录
            if (Build.VERSION.SDK_INT < 22) {
                Cursor cursor = mContentResolver.query(Uri.parse("content://browser/searches"), new String[]{"_id",
                        "search", "date"}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        count++;
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // The logging call has its own catch, so a failure while logging cannot escape this
            // method either.
            try {
                DebugLogger.log(e);
            } catch (Exception e1) {
            }
        }
        return count;
    }

    /**
     * Sets up the handler, resets the shared result lists, loads the ignore list, then starts the
     * worker scan and the 40-second timer.
     */
    private void startScan() {
        // Created before the worker starts, because every scanner callback posts through
        // mainHandler.
        mainHandler = new MainHandler(this);
        // The lists are static, so they are cleared here to keep results from an earlier run out
        // of this one.
        allAppInfos.clear();
        virusAppInfos.clear();
        try {
            packageManager = getApplicationContext().getPackageManager();
            // 获取数据库中软件以便把它从结果中剔除
            ArrayList<AntivirusBean> ignoredApps = (ArrayList<AntivirusBean>) DataSupport.findAll(AntivirusBean.class);
            for (int i = 0; i < ignoredApps.size(); i++) {
                ignoredPackageNames.add(ignoredApps.get(i).getPackageName());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Kept in a field so onDestroy can call shutdownNow on the worker.
        threadPool = Executors.newCachedThreadPool();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // 云扫描
                List<PackageRecord> packageRecords = new ArrayList<>();
                // Skips null entries, packages without applicationInfo, and those
                // DigestUtil.isExcluded reports, then indexes each remaining APK by its public
                // source path.
                for (PackageInfo packageInfo : AppUtils.getInstalledApps(MyApplication.getContext())) {
                    if (packageInfo != null) {
                        if (packageInfo.applicationInfo == null || DigestUtil.isExcluded(MyApplication.getContext(), packageInfo.packageName)) {
                            continue;
                        }
                        // A failure while indexing one package is logged and that package is left
                        // out, so the others are still scanned.
                        try {
                            ScannerHolder scannerHolder = ScannerHolder.getInstance(AntiVirusScanActivity.this);
                            String pkg = packageInfo.packageName;    //pkg that you'd like to scan
                            String apkPath = packageInfo.applicationInfo.publicSourceDir;  //apk path of the package
                            PackageRecord record = scannerHolder.scanner.indexPackage(pkg, apkPath);
                            packageRecords.add(record);
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
                // Message 1 carries the number of indexed records; the handler takes no action on
                // it.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = packageRecords.size();
                mainHandler.sendMessage(msg);
                // second parameter is  the list of packages  and  third  is the listener
                ScannerHolder.getInstance(AntiVirusScanActivity.this).scanner.scan(packageRecords, new ScanListener() {
                    @Override
                    public void onAppScanned(AppInfo item) { // package is finished
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = item.packageName;
                        // A score of 6 or more counts as one threat. For example, apps scoring 3,
                        // 7 and 9 add 0, 1 and 1, leaving threatCount at 2.
                        if (item.score >= 6) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 0;
                        }
                        mainHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(int errorCode) {
                        Message msg = new Message();
                        msg.what = 3;
                        mainHandler.sendMessage(msg);
                    }

                    /**
                     * 扫描结果列表
                     */
                    @Override
                    public void onScanFinished(List<AppInfo> list) {
                        Message msg = new Message();
                        msg.obj = list;
                        msg.what = 4;
                        mainHandler.sendMessage(msg);
                    }
                });
            }
        });
        // intervalRange(0, 1, 40000, 0) emits only the value 0, after a 40 s delay, observed on
        // the main thread; it is disposed in onDestroy.
        mSubscription = Flowable.intervalRange(0L, 1L, 40 * 1000L, 0L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long value) {
                        if (value == 0) {
                            scanFinished = true;
                        }
                    }
                });
    }

    private ValueAnimator progressAnimator = null;
    private ValueAnimator rotateAnimator;

    /**
     * Counts the percent text from start to end over duration ms and records the animator in
     * animators. The screen uses three stages: 0→70 during the scan, 70→80 and 80→100.
     */
    final ValueAnimator progress(int start, int end, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                percentTextView.setText(value + "%");
            }
        });
        animator.setDuration(duration);
        animator.start();
        animators.add(animator);
        return animator;
    }

    /**
     * Shows installed package names one after another over 7 s. With an empty list the animator is
     * built but never started or recorded, and it is still returned, so callers always get an
     * object to stop.
     */
    private ValueAnimator animatePackageNames() {// 包名扫描动画
        List<PackageInfo> installedPackages = new ArrayList<PackageInfo>();
        try {
            installedPackages = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Values are list indices, so the end is size − 1, capped at 100. For example, 40 packages
        // give 0..39, and 250 packages show only the first 101 names (0..100).
        ValueAnimator animator = ValueAnimator.ofInt(0, installedPackages.size() <= 100 ? installedPackages.size() - 1 : 100);// 最多展示100个包名
        if (installedPackages.size() != 0) {
            final List<PackageInfo> finalInstalledPackages = installedPackages;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) (animation.getAnimatedValue());
                    packageNamView.setText(finalInstalledPackages.get(animatedValue).packageName);
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(7 * 1000);
            animator.start();
            animators.add(animator);
        }
        return animator;
    }

    /**
     * Spins the ring's startAngle through 360° every 400 ms and makes the ring visible when it
     * starts. count extra runs follow the first, so 10 gives 11 runs, about 4.4 s, before
     * onAnimationEnd fires; with INFINITE it ends only when stopped.
     */
    final ObjectAnimator animateRing(final OpenRingView ringView, int count) {
        ObjectAnimator ringAnimator = ObjectAnimator.ofFloat(ringView, "startAngle", 0, 360);
        ringAnimator.setRepeatCount(count);
        ringAnimator.setDuration(400);
        ringAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ringView.setVisibility(View.VISIBLE);
            }
        });
        ringAnimator.setInterpolator(new LinearInterpolator());
        ringAnimator.start();
        animators.add(ringAnimator);
        return ringAnimator;
    }

    /**
     * Marks the screen destroyed first, so queued handler messages are dropped, then disposes the
     * timer, passes both handlers to HandlerUtils.clear and interrupts the worker.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        isDestroyed = true;
        SubscriptionUtils.dispose(mSubscription);
        HandlerUtils.clear(delayHandler);
        HandlerUtils.clear(mainHandler);
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdownNow();
        }
    }

    @Override
    public void onPermissionGranted() {
        scheduleStart();
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
        scheduleStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        scheduleStart();// 权限结果返回后开始扫描
    }

    /**
     * After a one-second delay, prepares the counters, starts the scan and starts every looping
     * animation. It must run before any handler message arrives, because it creates the animators
     * list that the handler's stages add to.
     */
    private void scheduleStart() {
        delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A fresh list on each start; progress, animateRing, animatePackageNames and
                // animateBackgroundColor all add to it.
                animators = new ArrayList<>();
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                mContentResolver = getContentResolver();

                // Both counts are taken once, before the scan, and are not refreshed later.
                clipNumber = countClipItems();
                historyNuber = countBrowserHistory();

                startScan();
                rotatedImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_scan_icon));
                mainRingAnimator = animateRing(mainRingView, ValueAnimator.INFINITE);
                // Only 70% is shown while scanning; the handler fills the rest in its 70→80 and
                // 80→100 stages.
                progressAnimator = progress(0, 70, 7000);

                // Seven steps over one second, with each step adding 60°. For example, value 3
                // gives 360 / 6 * 3 = 180°, and 6 gives 360°, which looks the same as 0.
                rotateAnimator = ValueAnimator.ofInt(0, 1, 2, 3, 4, 5, 6);// 每帧旋转60度
                rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (int) (animation.getAnimatedValue());
                        imageView1.setRotation(360 / 6 * animatedValue);
                    }
                });
                rotateAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        imageView1.setVisibility(View.VISIBLE);
                    }
                });
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setDuration(1000);//与旋转角度相关联
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.start();
                animators.add(rotateAnimator);

                // The radar pulses each second, scaling from 1.0 to 1.6 while alpha rises 0.3→1.0
                // and falls back to 0.3. Each child repeats forever on its own, because the
                // AnimatorSet has no repeat setting.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(radarImageView, "ScaleX", 1.0f, 1.6f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(radarImageView, "ScaleY", 1.0f, 1.6f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(radarImageView, "Alpha", 0.3f, 1.0f, 0.3f);
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                alpha.setRepeatCount(ValueAnimator.INFINITE);
                AnimatorSet set = new AnimatorSet();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        radarImageView.setVisibility(View.VISIBLE);
                        super.onAnimationStart(animation);
                    }
                });

                set.playTogether(scaleX, scaleY, alpha);
                set.setDuration(1000);
                set.start();
                animators.add(set);
                radarAnimatorSet = set;

                traceLineView.setVisibility(View.VISIBLE);

                // Sweeps the trace line's nowPosition from 0 to 600 every 1.5 s, forever.
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(traceLineView, "nowPosition", 0, 600);
                objectAnimator.setDuration(1500);
                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.start();
                animators.add(objectAnimator);

                // Stored so the handler can stop it once the scan finishes or fails.
                packageNameAnimator = animatePackageNames();
            }
        }, 1000);
    }
    /**
     * Set on the first call so the colour shift runs only once, although several handler paths
     * request it.
     */
    private boolean colorStarted;

    /**
     * Over 3 s, moves through the clear yellow, then red, then the problem colour. Each frame is
     * applied to the status bar and to the ring background through one shared ColorDrawable.
     */
    final void animateBackgroundColor() {
        if (!colorStarted) {
            colorStarted = true;
            ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), getResources()
                    .getColor(R.color.standard_yellow_clear), getResources().getColor(R.color.standard_red), getResources().getColor(R.color.antivirus_problem));
            final ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.standard_yellow_clear));
            colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (int) valueAnimator.getAnimatedValue();
                    color.setColor(value);
                    setStatusBarColor(value);
                    backgroundLayout.setBackgroundDrawable(color);
                }
            });
            colorAnim.setDuration(3000);
            colorAnim.start();
            animators.add(colorAnim);
        }
    }

    /**
     * A static class holding only a WeakReference, so queued messages do not keep the activity
     * itself reachable.
     */
    static final class MainHandler extends Handler {
        private WeakReference<AntiVirusScanActivity> mActivity;

        MainHandler(AntiVirusScanActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AntiVirusScanActivity activity = mActivity.get();
            // Messages that arrive after onDestroy are ignored.
            if (activity.isDestroyed) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                // One per scanned app: shows its package name, adds arg1 (0 or 1) to threatCount,
                // and shows the count with the red background once it is non-zero.
                case 2:
                    String packageName = (String) msg.obj;
                    int count = msg.arg1;
                    activity.packageNamView.setText(packageName);
                    activity.threatCount = activity.threatCount + count;
                    if (activity.threatCount != 0) {
                        activity.animateBackgroundColor();
                        activity.threatCountView.setText("" + activity.threatCount);
                        activity.threatCountView.setVisibility(View.VISIBLE);
                    } else {
                        activity.threatCountView.setVisibility(View.GONE);
                    }
                    break;
                // The error path stops the looping scan animators and runs the same finishing
                // stages as message 4. The icon and count reflect whatever virusAppInfos holds at
                // this point.
                case 3:
                    activity.scanFailed = true;// the cloud was not reached: the list gets noNet
                    AnimatorUtils.stopAnimator(activity.mainRingAnimator);
                    AnimatorUtils.stopAnimator(activity.progressAnimator);
                    AnimatorUtils.stopAnimator(activity.packageNameAnimator);

                    activity.rotatedImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_scan_complete));
                    activity.mainRingView.setVisibility(View.GONE);

                    if (virusAppInfos.size() == 0) {
                        activity.threatCountView.setVisibility(View.GONE);
                        activity.scanedImageView.setVisibility(View.VISIBLE);
                    } else {
                        activity.animateBackgroundColor();
                        activity.threatCountView.setVisibility(View.VISIBLE);
                        activity.scanedImageView.setVisibility(View.GONE);
                        activity.threatCountView.setText("" + virusAppInfos.size());
                    }
                    activity.repairedImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_scan_icon));
                    // The part ring runs 11 times (about 4.4 s) while the percent moves 70→80 over
                    // 4 s.
                    ObjectAnimator ringAnimator = activity.animateRing(activity.partRingView, 10);
                    activity.progress(70, 80, 4000);

                    activity.packageNamView.setText(activity.getResources().getString(R.string.antivirus_scan_2));
                    // Stages chain on end events: the part ring ends, the privacy count is shown
                    // and the ring closes; that close ends, the ki ring runs with progress 80→100;
                    // the ki ring ends, and after a 2 s delay the next screen opens.
                    ringAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            activity.packageNamView.setText(activity.getResources().getString(R.string.antivirus_scan_3));
                            // Clipboard items plus browser search rows. For example, 2 clip items
                            // and 3 searches show 5 and turn the background red; 0 shows the apple
                            // image instead.
                            int privacyCount = activity.clipNumber + activity.historyNuber;
                            if (privacyCount != 0) {
                                activity.noneTextView.setText(String.valueOf(privacyCount));
                                activity.noneTextView.setVisibility(View.VISIBLE);
                                activity.appleImageView.setVisibility(View.GONE);
                                activity.animateBackgroundColor();
                            } else {
                                activity.noneTextView.setVisibility(View.GONE);
                                activity.appleImageView.setVisibility(View.VISIBLE);
                            }
                            activity.repairedImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.antivirus_part_done));
                            // Growing sweepAngle from 270 to 360 in 400 ms closes the part ring to
                            // a full circle.
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(activity.partRingView, "sweepAngle", 270, 360);
                            objectAnimator.setDuration(400);
                            objectAnimator.setInterpolator(new LinearInterpolator());
                            objectAnimator.start();
                            activity.animators.add(objectAnimator);
                            objectAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    activity.packageNamView.setText(activity.getResources().getString(R.string.antivirus_scan_4));
                                    activity.kiImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_scan_icon));
                                    activity.animateRing(activity.kiRingView, 10).addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            activity.kiRingView.setVisibility(View.GONE);
                                            activity.kiImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.antivirus_ki_done));
                                            activity.grayImageView1.setVisibility(View.VISIBLE);
                                            activity.delayHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent;
                                                    // Only when nothing was found and the scan did not
                                                    // fail with the network up does the result screen
                                                    // open, with zero problems. Otherwise the list
                                                    // screen opens, with noNet true if the scan failed
                                                    // or the network is down; scanFailed is always true
                                                    // on this path.
                                                    if (activity.clipNumber == 0 && activity.historyNuber == 0 && virusAppInfos.size() == 0) {
                                                        if (!activity.scanFailed && AppUtils.isNetworkAvailable()) {
                                                            intent = new Intent(activity, AntiVirusResultActivity.class);
                                                            intent.putExtra("clipNumber", activity.clipNumber);
                                                            intent.putExtra("historyNuber", activity.historyNuber);
                                                            intent.putExtra("appInfosProblemSize", 0);
                                                        } else {
                                                            intent = new Intent(activity, AntiVirusListActivity.class);
                                                            intent.putExtra("clipNumber", activity.clipNumber);
                                                            intent.putExtra("historyNuber", activity.historyNuber);
                                                            intent.putExtra("noNet", true);
                                                        }
                                                    } else {
                                                        intent = new Intent(activity, AntiVirusListActivity.class);
                                                        intent.putExtra("clipNumber", activity.clipNumber);
                                                        intent.putExtra("historyNuber", activity.historyNuber);
                                                        if (!activity.scanFailed && AppUtils.isNetworkAvailable()) {
                                                            intent.putExtra("noNet", false);
                                                        } else {
                                                            intent.putExtra("noNet", true);
                                                        }
                                                    }
                                                    activity.startActivity(intent);
                                                    activity.finish();
                                                }
                                            }, 2000);
                                        }
                                    });
                                    activity.progress(80, 100, 4000);
                                }
                            });
                        }
                    });
                    break;
                case 4:
                    // Replaces the shared list with the scanner's full results, then copies the
                    // qualifying entries into virusAppInfos.
                    allAppInfos = (List<AppInfo>) msg.obj;
                    for (AppInfo appInfo : allAppInfos) {
                        if (appInfo.score >= 6) {
                            // This app's own package is never listed as a threat.
                            if (appInfo.packageName.equals(MyApplication.getContext().getPackageName())) {// 检测到自己的软件
                                continue;
                            }
                            // A score of exactly 6 with this virus name is raised to 8. The change
                            // is made on the shared AppInfo object, so allAppInfos shows it too,
                            // even for entries skipped afterwards as ignored.
                            if (appInfo.score == 6) {
                                if ("EICAR-Test-File (not a virus)".equals(appInfo.virusName)) {
                                    appInfo.score = 8;
                                }
                            }
                            if (activity.ignoredPackageNames.contains(appInfo.packageName)) {
                                continue;
                            }
                            virusAppInfos.add(appInfo);
                        }
                    }

                    // Only the main ring, the first progress stage and the package name animators
                    // are stopped; the rotation, radar and trace line keep looping.
                    AnimatorUtils.stopAnimator(activity.mainRingAnimator);
                    AnimatorUtils.stopAnimator(activity.progressAnimator);
                    AnimatorUtils.stopAnimator(activity.packageNameAnimator);

                    activity.rotatedImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_scan_complete));
                    activity.mainRingView.setVisibility(View.GONE);

                    if (virusAppInfos.size() == 0) {
                        activity.threatCountView.setVisibility(View.GONE);
                        activity.scanedImageView.setVisibility(View.VISIBLE);
                    } else {
                        activity.animateBackgroundColor();
                        activity.threatCountView.setVisibility(View.VISIBLE);
                        activity.scanedImageView.setVisibility(View.GONE);
                        activity.threatCountView.setText("" + virusAppInfos.size());
                    }
                    activity.repairedImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_scan_icon));
                    // Same staging as the error path: 11 part-ring runs while the percent moves
                    // 70→80.
                    ObjectAnimator partRingAnimator = activity.animateRing(activity.partRingView, 10);
                    activity.progress(70, 80, 4000);

                    activity.packageNamView.setText(activity.getResources().getString(R.string.antivirus_scan_2));
                    partRingAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            activity.packageNamView.setText(activity.getResources().getString(R.string.antivirus_scan_3));
                            int privacyCount = activity.clipNumber + activity.historyNuber;
                            if (privacyCount != 0) {
                                activity.noneTextView.setText(String.valueOf(privacyCount));
                                activity.noneTextView.setVisibility(View.VISIBLE);
                                activity.appleImageView.setVisibility(View.GONE);
                                activity.animateBackgroundColor();
                            } else {
                                activity.noneTextView.setVisibility(View.GONE);
                                activity.appleImageView.setVisibility(View.VISIBLE);
                            }
                            activity.repairedImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.antivirus_part_done));
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(activity.partRingView, "sweepAngle", 270, 360);
                            objectAnimator.setDuration(400);
                            objectAnimator.setInterpolator(new LinearInterpolator());
                            objectAnimator.start();
                            activity.animators.add(objectAnimator);
                            objectAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    activity.packageNamView.setText(activity.getResources().getString(R.string.antivirus_scan_4));
                                    activity.kiImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_scan_icon));
                                    activity.animateRing(activity.kiRingView, 10).addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            activity.kiRingView.setVisibility(View.GONE);
                                            activity.kiImageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.antivirus_ki_done));
                                            activity.grayImageView1.setVisibility(View.VISIBLE);
                                            activity.delayHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent;
                                                    // Unlike the error path, this choice checks only
                                                    // network availability, because scanFailed plays no
                                                    // part in the finished case.
                                                    if (activity.clipNumber == 0 && activity.historyNuber == 0 && virusAppInfos.size() == 0) {
                                                        if (AppUtils.isNetworkAvailable()) {
                                                            intent = new Intent(activity, AntiVirusResultActivity.class);
                                                            intent.putExtra("clipNumber", activity.clipNumber);
                                                            intent.putExtra("historyNuber", activity.historyNuber);
                                                            intent.putExtra("appInfosProblemSize", 0);
                                                        } else {
                                                            intent = new Intent(activity, AntiVirusListActivity.class);
                                                            intent.putExtra("clipNumber", activity.clipNumber);
                                                            intent.putExtra("historyNuber", activity.historyNuber);
                                                            intent.putExtra("noNet", true);
                                                        }
                                                    } else {
                                                        intent = new Intent(activity, AntiVirusListActivity.class);
                                                        intent.putExtra("clipNumber", activity.clipNumber);
                                                        intent.putExtra("historyNuber", activity.historyNuber);
                                                        if (AppUtils.isNetworkAvailable()) {
                                                            intent.putExtra("noNet", false);
                                                        } else {
                                                            intent.putExtra("noNet", true);
                                                        }
                                                    }
                                                    activity.startActivity(intent);
                                                    activity.finish();
                                                }
                                            }, 2000);
                                        }
                                    });
                                    activity.progress(80, 100, 4000);
                                }
                            });
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    }
}
