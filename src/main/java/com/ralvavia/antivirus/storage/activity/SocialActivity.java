/*
 * Lists the installed social apps from a fixed package list and shows the space each one takes,
 * summed from its cache entries and from the pictures and videos found under set folders of
 * external storage. initViews first builds the list and the adapter through loadInstalledApps.
 * Unless a finished scan is already held in the static maps, it then runs two scans side by side:
 * a cache scanner that reports per app, and a media walk on an I/O thread that fills the count and
 * size maps through scanDirectory. Whichever scan finishes second runs the totals pass, which
 * writes file count and total size into the SocialAppItem for each listed package and refreshes
 * the adapter. The static maps and scanFinished outlive the activity, so a later instance, or
 * onActivityResult, can redo the totals without scanning again.
 */
package com.ralvavia.antivirus.storage.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.ralvavia.antivirus.R;

import unnamed.CacheScanner;
import unnamed.CacheScannerFactory;
import unnamed.CacheScanListener;
import unnamed.AppCacheResult;
import unnamed.CacheItem;
import unnamed.ErrorLogger;
import unnamed.BaseActivity2;
import unnamed.SubscriptionUtils;
import unnamed.StorageUtils;
import unnamed.SocialAppAdapter;
import unnamed.SocialAppItem;
import unnamed.MediaFile;
import unnamed.SocialApps;

/**
 * Overrides initViews from BaseActivity2 and adds the animators it starts to the inherited
 * animators list.
 */
public class SocialActivity extends BaseActivity2 {
    /**
     * Static and keyed by package name, so an item with its cache list and cache size survives the
     * activity; loadInstalledApps reuses such an item after a finished scan instead of making a
     * new one.
     */
    public static ConcurrentHashMap<String, SocialAppItem> appItems = new ConcurrentHashMap<>();
    private RecyclerView recyclerView;
    /**
     * Holds package names in the order the package manager returned them. The adapter gets this
     * same list, so an adapter position matches an index here, and every totals loop walks it to
     * find the keys.
     */
    ArrayList<String> packageNames = new ArrayList<>();
    /**
     * These two maps are replaced whole by the stream consumer, not filled in place: the first
     * emission becomes pictureFiles and the second becomes videoFiles.
     */
    public static ConcurrentHashMap<String, ArrayList<MediaFile>> pictureFiles = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, ArrayList<MediaFile>> videoFiles = new ConcurrentHashMap<>();

    /**
     * Counts and sizes are keyed by package name and filled on the I/O thread by the media scan.
     * Every name in packageNames must have an entry in all four maps before any totals loop runs,
     * because the values are unboxed straight into primitives. A package that matches no case in the
     * switch never gets an entry.
     */
    public static ConcurrentHashMap<String, Integer> pictureCounts = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, Integer> videoCounts = new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, Long> pictureSizes = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, Long> videoSizes = new ConcurrentHashMap<>();

    /**
     * Runs a made-up progress from 0 toward a random stopping point; only a scan completion
     * cancels it and takes the bar to 100.
     */
    ObjectAnimator progressAnimator;
    /**
     * Tracks the value last set by progressAnimator, so the finishing animation starts where the
     * bar stands and does not jump back to 0.
     */
    int animatedProgress;
    /**
     * cacheScanDone and mediaScanDone are set by the two scan completions; the finishing block
     * sits in both callbacks and does its work only in whichever one sees both flags set.
     */
    boolean cacheScanDone;
    boolean mediaScanDone;
    /**
     * Static, so it stays true across activity instances in the same process; when true at startup
     * the scans are skipped and totals come from the kept maps.
     */
    public static boolean scanFinished;
    /**
     * Tells the stream consumer whether the emission it gets is the first one (pictures) or the
     * second one (videos).
     */
    boolean firstResult = true;
    /**
     * Set on the main thread before the stream is subscribed, and then read by the media walk on
     * the I/O thread to build each folder path.
     */
    String storagePath;
    public ProgressBar progressBar;
    SocialAppAdapter adapter;
    /**
     * Stays null when the scans are skipped; onDestroy passes it to SubscriptionUtils.dispose
     * either way.
     */
    private Disposable subscription;

    @Override
    protected final void initViews() {
        // The layout must be set before the findViewById calls below, or they have no views to
        // find.
        setContentView(R.layout.social_activity);
        setStatusBarColor(getResources().getColor(R.color.buttonBackground));
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        Random random = new Random();

        // The end value is nextInt(10) + 70, so it lies from 70 to 79; for example, a draw of 4
        // makes the bar climb from 0 to 74.
        this.progressAnimator = ObjectAnimator.ofInt(progressBar, "progress",
                new int[]{0, random.nextInt(10) + 70});
        this.progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(final ValueAnimator animation) {
                // getAnimatedValue returns a boxed Integer for an int animator, so the cast
                // unboxes it.
                animatedProgress = (int) animation.getAnimatedValue();
            }
        });
        // Over 17 seconds the bar eases toward its stopping point and stays below 100 unless a
        // scan completion cancels it and starts the finishing animation.
        this.progressAnimator.setDuration(17000);
        this.progressAnimator.start();
        this.animators.add(this.progressAnimator);
        // This must run before either scan. It fills packageNames, puts one appItems entry per
        // package (the one kept from a finished scan, else a new one) and builds the adapter. The
        // scan callbacks and the totals loops look those up without null checks.
        this.loadInstalledApps();
        // An app installed since the finished scan has no counts kept, so the scan runs again.
        if (!pictureCounts.keySet().containsAll(this.packageNames)) {
            // Clearing the flag sends control into the scanning branch below, which rebuilds all
            // six static maps from scratch.
            SocialActivity.scanFinished = false;
        }
        if (!SocialActivity.scanFinished) {
            // The scanner comes from CacheScannerFactory with this activity and a fixed string
            // argument; its listener must be set before scan is called so that no report is
            // missed.
            final CacheScanner scanner = CacheScannerFactory.create(this, "111222333");
            scanner.setListener(new CacheScanListener()
            {
                // Marks the cache side as finished; the totals pass runs here only if the media
                // walk has already completed.
                public final void onScanFinished() {
                    SocialActivity.this.cacheScanDone = true;
                    // Completes the progress only once both the cache scan and the media scan are done
                    if (SocialActivity.this.mediaScanDone && SocialActivity.this.cacheScanDone) {
                        // Stops the open-ended fake progress, then finishes from animatedProgress
                        // to 100 in 500 ms and hides the bar at the end.
                        SocialActivity.this.progressAnimator.cancel();
                        final ObjectAnimator animator = ObjectAnimator.ofInt(SocialActivity.this.progressBar, "progress", new int[] { SocialActivity.this.animatedProgress, 100 });
                        animator.setInterpolator(new LinearInterpolator());
                        animator.setDuration(500L);
                        animator.addListener(new AnimatorListenerAdapter() {
                            public final void onAnimationEnd(final Animator animation) {
                                super.onAnimationEnd(animation);
                                SocialActivity.this.progressBar.setVisibility(View.GONE);
                            }
                        });
                        animator.start();
                        SocialActivity.this.animators.add(animator);
                        // Set before the totals pass so that a later instance, or
                        // onActivityResult, treats the kept maps as complete.
                        SocialActivity.scanFinished = true;
                        if (SocialActivity.appItems != null) {
                            for (int i = 0; i < SocialActivity.this.packageNames.size(); ++i) {
                                final String key = SocialActivity.this.packageNames.get(i);
                                final SocialAppItem appItem = SocialActivity.appItems.get(key);
                                // Each package's file count is its pictures plus videos plus kept
                                // cache items, and its size is the matching sum; for example, 3
                                // pictures, 2 videos and 4 cache items give 9, and 1,000 + 500 +
                                // 250 bytes give 1,750.
                                final int pictureCount = pictureCounts.get(key);
                                appItem.fileCount = pictureCount + videoCounts.get(key) + appItem.cacheItems.size();
                                final long pictureSize = pictureSizes.get(key);
                                appItem.totalSize = pictureSize + videoSizes.get(key) + appItem.cacheSize;
                                appItem.scanned = true;
                                // The item is the same object that was just changed, so putting it
                                // back keeps the map entry as it is.
                                SocialActivity.appItems.put(key, appItem);
                            }
                            // Refreshes every row at once, since the positions from 0 to
                            // packageNames.size() - 1 match packageNames one to one.
                            SocialActivity.this.adapter.notifyItemRangeChanged(0, SocialActivity.this.packageNames.size());
                        }
                    }
                }

                @Override
                public final void onAppScanned(final AppCacheResult result) {
                    final ArrayList<CacheItem> items = result.getItems();
                    final ArrayList<CacheItem> list = new ArrayList<CacheItem>();
                    long cacheSize = 0L;
                    for (int i = 0; i < items.size(); ++i) {
                        if (!items.get(i).isIgnored()) {
                            list.add(items.get(i));
                            cacheSize += items.get(i).getSize();
                        }
                    }
                    // The lookup relies on loadInstalledApps having put an item for every package
                    // that was passed to scan.
                    SocialActivity.appItems.get(result.getPackageName()).cacheItems = list;
                    SocialActivity.appItems.get(result.getPackageName()).cacheSize = cacheSize;
                }

            });
            // The scan starts before the maps are cleared. The clears run on the main thread
            // before the stream is subscribed, so the media walk starts from empty count and size
            // maps.
            scanner.scan(this.packageNames);
            pictureCounts.clear();
            videoCounts.clear();
            pictureSizes.clear();
            videoSizes.clear();
            SocialActivity.pictureFiles.clear();
            SocialActivity.videoFiles.clear();
            this.storagePath = StorageUtils.getExternalStoragePath();
            // Emits the picture map first, then the video map
            this.subscription = Flowable.create(
                    new FlowableOnSubscribe<ConcurrentHashMap<String, ArrayList<MediaFile>>>() {
                @Override
                public final void subscribe(final FlowableEmitter<ConcurrentHashMap<String, ArrayList<MediaFile>>> emitter) {
                    // Local maps filled during the walk; the consumer sees them only through
                    // onNext after the walk ends.
                    final ConcurrentHashMap<String, ArrayList<MediaFile>> pictures = new ConcurrentHashMap<String, ArrayList<MediaFile>>();
                    final ConcurrentHashMap<String, ArrayList<MediaFile>> videos = new ConcurrentHashMap<String, ArrayList<MediaFile>>();
                    // Walks packageNames, which loadInstalledApps filled earlier on the main
                    // thread; each switch case scans that app's folders and writes its four map
                    // entries.
                    for (final String packageName : SocialActivity.this.packageNames) {
                        switch (packageName) {
                            case "com.tencent.mm": {
                                final ArrayList<MediaFile> imageList = new ArrayList<MediaFile>();
                                final ArrayList<MediaFile> videoList = new ArrayList<MediaFile>();
                                // One-element arrays act as running totals that scanDirectory adds
                                // to, so folders scanned one after another for the same package
                                // sum up; for example, 10 pictures in the first folder and 5 in
                                // the second leave imageCount[0] at 15.
                                final long[] imageSize = { 0 };
                                final int[] imageCount = { 0 };
                                final long[] videoSize = { 0 };
                                final int[] videoCount = { 0 };
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/tencent/MicroMsg/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Android/data/com.tencent.mm/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                pictures.put(packageName, imageList);
                                videos.put(packageName, videoList);
                                pictureSizes.put(packageName, imageSize[0]);
                                pictureCounts.put(packageName, imageCount[0]);
                                videoSizes.put(packageName, videoSize[0]);
                                videoCounts.put(packageName, videoCount[0]);
                                // Moves on to the next package; the last case has no continue and
                                // reaches the end of the switch, which has the same effect.
                                continue;
                            }
                            case "com.facebook.katana": {
                                final ArrayList<MediaFile> imageList = new ArrayList<MediaFile>();
                                final ArrayList<MediaFile> videoList = new ArrayList<MediaFile>();
                                final long[] imageSize = { 0 };
                                final int[] imageCount = { 0 };
                                final long[] videoSize = { 0 };
                                final int[] videoCount = { 0 };
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Pictures/Facebook/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Movies/Facebook/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Android/data/com.facebook.katana/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                pictures.put(packageName, imageList);
                                videos.put(packageName, videoList);
                                pictureSizes.put(packageName, imageSize[0]);
                                pictureCounts.put(packageName, imageCount[0]);
                                videoSizes.put(packageName, videoSize[0]);
                                videoCounts.put(packageName, videoCount[0]);
                                continue;
                            }
                            case "com.tencent.mobileqq": {
                                final ArrayList<MediaFile> imageList = new ArrayList<MediaFile>();
                                final ArrayList<MediaFile> videoList = new ArrayList<MediaFile>();
                                final long[] imageSize = { 0 };
                                final int[] imageCount = { 0 };
                                final long[] videoSize = { 0 };
                                final int[] videoCount = { 0 };
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/tencent/MobileQQ/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/tencent/QQ_Images/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/tencent/QQfile_recv/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/tencent/QWallet/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Android/data/com.tencent.mobileqq/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                pictures.put(packageName, imageList);
                                videos.put(packageName, videoList);
                                pictureSizes.put(packageName, imageSize[0]);
                                pictureCounts.put(packageName, imageCount[0]);
                                videoSizes.put(packageName, videoSize[0]);
                                videoCounts.put(packageName, videoCount[0]);
                                continue;
                            }
                            case "com.facebook.orca": {
                                final ArrayList<MediaFile> imageList = new ArrayList<MediaFile>();
                                final ArrayList<MediaFile> videoList = new ArrayList<MediaFile>();
                                final long[] imageSize = { 0 };
                                final int[] imageCount = { 0 };
                                final long[] videoSize = { 0 };
                                final int[] videoCount = { 0 };
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Pictures/Messenger/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Movies/Messenger/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Android/data/com.facebook.orca/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                pictures.put(packageName, imageList);
                                videos.put(packageName, videoList);
                                pictureSizes.put(packageName, imageSize[0]);
                                pictureCounts.put(packageName, imageCount[0]);
                                videoSizes.put(packageName, videoSize[0]);
                                videoCounts.put(packageName, videoCount[0]);
                                continue;
                            }
                            case "com.twitter.android": {
                                final ArrayList<MediaFile> imageList = new ArrayList<MediaFile>();
                                final ArrayList<MediaFile> videoList = new ArrayList<MediaFile>();
                                final long[] imageSize = { 0 };
                                final int[] imageCount = { 0 };
                                final long[] videoSize = { 0 };
                                final int[] videoCount = { 0 };
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Pictures/Twitter/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Movies/Twitter/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Android/data/com.twitter.android/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                pictures.put(packageName, imageList);
                                videos.put(packageName, videoList);
                                pictureSizes.put(packageName, imageSize[0]);
                                pictureCounts.put(packageName, imageCount[0]);
                                videoSizes.put(packageName, videoSize[0]);
                                videoCounts.put(packageName, videoCount[0]);
                                continue;
                            }
                            case "com.snapchat.android": {
                                final ArrayList<MediaFile> imageList = new ArrayList<MediaFile>();
                                final ArrayList<MediaFile> videoList = new ArrayList<MediaFile>();
                                final long[] imageSize = { 0 };
                                final int[] imageCount = { 0 };
                                final long[] videoSize = { 0 };
                                final int[] videoCount = { 0 };
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Snapchat/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Android/data/com.snapchat.android/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                pictures.put(packageName, imageList);
                                videos.put(packageName, videoList);
                                pictureSizes.put(packageName, imageSize[0]);
                                pictureCounts.put(packageName, imageCount[0]);
                                videoSizes.put(packageName, videoSize[0]);
                                videoCounts.put(packageName, videoCount[0]);
                                continue;
                            }
                            case "jp.naver.line.android": {
                                final ArrayList<MediaFile> imageList = new ArrayList<MediaFile>();
                                final ArrayList<MediaFile> videoList = new ArrayList<MediaFile>();
                                final long[] imageSize = { 0 };
                                final int[] imageCount = { 0 };
                                final long[] videoSize = { 0 };
                                final int[] videoCount = { 0 };
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Android/data/jp.naver.line.android/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                pictures.put(packageName, imageList);
                                videos.put(packageName, videoList);
                                pictureSizes.put(packageName, imageSize[0]);
                                pictureCounts.put(packageName, imageCount[0]);
                                videoSizes.put(packageName, videoSize[0]);
                                videoCounts.put(packageName, videoCount[0]);
                                continue;
                            }
                            case "com.whatsapp": {
                                final ArrayList<MediaFile> imageList = new ArrayList<MediaFile>();
                                final ArrayList<MediaFile> videoList = new ArrayList<MediaFile>();
                                final long[] imageSize = { 0 };
                                final int[] imageCount = { 0 };
                                final long[] videoSize = { 0 };
                                final int[] videoCount = { 0 };
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Android/data/com.whatsapp/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/WhatsApp/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                pictures.put(packageName, imageList);
                                videos.put(packageName, videoList);
                                pictureSizes.put(packageName, imageSize[0]);
                                pictureCounts.put(packageName, imageCount[0]);
                                videoSizes.put(packageName, videoSize[0]);
                                videoCounts.put(packageName, videoCount[0]);
                                continue;
                            }
                            case "com.sina.weibo": {
                                final ArrayList<MediaFile> imageList = new ArrayList<MediaFile>();
                                final ArrayList<MediaFile> videoList = new ArrayList<MediaFile>();
                                final long[] imageSize = { 0 };
                                final int[] imageCount = { 0 };
                                final long[] videoSize = { 0 };
                                final int[] videoCount = { 0 };
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/Android/data/com.sina.weibo/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                SocialActivity.scanDirectory(new File(SocialActivity.this.storagePath + "/sina/weibo/"), imageList, videoList, imageSize, imageCount, videoSize, videoCount);
                                pictures.put(packageName, imageList);
                                videos.put(packageName, videoList);
                                pictureSizes.put(packageName, imageSize[0]);
                                pictureCounts.put(packageName, imageCount[0]);
                                videoSizes.put(packageName, videoSize[0]);
                                // The counts and sizes go into the static maps at once, while the
                                // file lists reach the static fields only after the consumer
                                // receives them.
                                videoCounts.put(packageName, videoCount[0]);
                            }
                        }
                    }
                    // The consumer relies on this order: the picture map is sent first and the
                    // video map second, before the completion.
                    emitter.onNext(pictures);
                    emitter.onNext(videos);
                    emitter.onComplete();
                }
            }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ConcurrentHashMap<String, ArrayList<MediaFile>>>() {
                @Override
                public final void accept(final ConcurrentHashMap<String, ArrayList<MediaFile>> map) {
                    // The flag is cleared on the first emission, so the picture map is stored
                    // first and every later emission goes to videoFiles.
                    if (SocialActivity.this.firstResult) {
                        SocialActivity.this.firstResult = false;
                        SocialActivity.pictureFiles = map;
                    }
                    else {
                        SocialActivity.videoFiles = map;
                    }
                }
            }, new Consumer<Throwable>() {
                // An error from the walk ends the stream here and the completion action below does
                // not run, so mediaScanDone stays false.
                public final void accept(final Throwable error) {
                }
            }, new Action() {
                public final void run() {
                    // Marks the media side as finished; the totals pass runs here only if the
                    // cache scanner has already reported onScanFinished.
                    SocialActivity.this.mediaScanDone = true;
                    // Completes the progress only once both the cache scan and the media scan are done
                    if (SocialActivity.this.mediaScanDone && SocialActivity.this.cacheScanDone) {
                        // Same finishing steps as in onScanFinished: cancel the made-up progress,
                        // run from animatedProgress to 100 in 500 ms, hide the bar, and then
                        // recompute totals.
                        SocialActivity.this.progressAnimator.cancel();
                        final ObjectAnimator animator = ObjectAnimator.ofInt(SocialActivity.this.progressBar, "progress", new int[] { SocialActivity.this.animatedProgress, 100 });
                        animator.setInterpolator(new LinearInterpolator());
                        animator.setDuration(500L);
                        animator.addListener(new AnimatorListenerAdapter() {
                            public final void onAnimationEnd(final Animator animation) {
                                super.onAnimationEnd(animation);
                                SocialActivity.this.progressBar.setVisibility(View.GONE);
                            }
                        });
                        animator.start();
                        SocialActivity.this.animators.add(animator);
                        SocialActivity.scanFinished = true;
                        if (SocialActivity.appItems != null) {
                            for (int i = 0; i < SocialActivity.this.packageNames.size(); ++i) {
                                final String key = SocialActivity.this.packageNames.get(i);
                                final SocialAppItem appItem = SocialActivity.appItems.get(key);
                                final int pictureCount = pictureCounts.get(key);
                                appItem.fileCount = pictureCount + videoCounts.get(key) + appItem.cacheItems.size();
                                final long pictureSize = pictureSizes.get(key);
                                appItem.totalSize = pictureSize + videoSizes.get(key) + appItem.cacheSize;
                                appItem.scanned = true;
                                SocialActivity.appItems.put(key, appItem);
                            }
                            SocialActivity.this.adapter.notifyItemRangeChanged(0, SocialActivity.this.packageNames.size());
                        }
                    }
                }
            });
        }
        else {
            // A finished scan is kept, so the totals are rebuilt from the static maps and the
            // cache data kept on each item, without any scanning.
            for (int i = 0; i < this.packageNames.size(); ++i) {
                final String key = this.packageNames.get(i);
                final SocialAppItem appItem = SocialActivity.appItems.get(key);
                final int pictureCount = pictureCounts.get(key);
                appItem.fileCount = pictureCount + videoCounts.get(key) + appItem.cacheItems.size();
                final long pictureSize = pictureSizes.get(key);
                appItem.totalSize = pictureSize + videoSizes.get(key) + appItem.cacheSize;
                appItem.scanned = true;
                SocialActivity.appItems.put(key, appItem);
            }
            this.adapter.notifyItemRangeChanged(0, this.packageNames.size());
            // The bar is hidden at once, since no scan completion will come to run the finishing
            // animation.
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recomputes totals from whatever the static maps and items hold when a launched activity
        // returns, so values changed in them since the last pass show up; before a scan has
        // finished it does nothing.
        if (SocialActivity.scanFinished) {
            for (int i = 0; i < this.packageNames.size(); ++i) {
                final String key = this.packageNames.get(i);
                final SocialAppItem appItem = SocialActivity.appItems.get(key);
                final int pictureCount = pictureCounts.get(key);
                appItem.fileCount = pictureCount + videoCounts.get(key) + appItem.cacheItems.size();
                final long pictureSize = pictureSizes.get(key);
                appItem.totalSize = pictureSize + videoSizes.get(key) + appItem.cacheSize;
                appItem.scanned = true;
                SocialActivity.appItems.put(key, appItem);
            }
            this.adapter.notifyItemRangeChanged(0, this.packageNames.size());
        }
    }

    /**
     * Fills packageNames and appItems with the installed apps that appear in the SocialApps list,
     * then attaches the adapter. This is the only place the adapter is made, so the totals passes
     * depend on this method having run first.
     */
    private void loadInstalledApps() {
        try {
            final PackageManager packageManager = this.getPackageManager();
            // Flags of 0 ask for basic package info only; the package name and applicationInfo are
            // all this loop reads.
            final List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            final ArrayList<String> filterList = SocialApps.getPackageNames();
            for (int i = 0; i < installedPackages.size(); ++i) {
                final PackageInfo packageInfo = installedPackages.get(i);
                // The SocialApps list acts as a filter; a package that is not in it is left out of
                // packageNames and never scanned.
                if (filterList.contains(packageInfo.packageName)) {
                    // After a finished scan the entry it filled is kept, with its cache list and size.
                    final SocialAppItem kept = SocialActivity.appItems.get(packageInfo.packageName);
                    final SocialAppItem appItem = SocialActivity.scanFinished && kept != null ? kept : new SocialAppItem();
                    // Label, name, icon and description are set again even on a kept item, so they
                    // follow the app as it is now, while the cache data kept from the scan stays.
                    appItem.name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    appItem.packageName = packageInfo.packageName;
                    appItem.icon = SocialApps.getIcon(packageInfo.packageName);
                    appItem.description = this.getResources().getString(R.string.Storage_Analysis_Social_Data);
                    this.packageNames.add(packageInfo.packageName);
                    SocialActivity.appItems.put(packageInfo.packageName, appItem);
                }
            }
        }
        catch (Exception ex) {
            // A failure while listing stops the loop but is only logged, and the adapter is still
            // built from whatever packages were added before it.
            ErrorLogger.log(ex);
        }
        // The adapter gets the packageNames list itself, so the later notifyItemRangeChanged calls
        // refer to positions in this same list.
        this.adapter = new SocialAppAdapter(this, this.packageNames);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the stream from delivering to this activity once it is destroyed.
        SubscriptionUtils.dispose(this.subscription);
    }

    // Walks the directory tree breadth-first, collecting images and videos with their total sizes and counts
    static void scanDirectory(final File file, final ArrayList<MediaFile> images, final ArrayList<MediaFile> videos, final long[] imageSize, final int[] imageCount, final long[] videoSize, final int[] videoCount) {
        // A missing root adds nothing and leaves the running totals in the arrays as they were.
        if (file.exists()) {
            final LinkedList<File> pending = new LinkedList<File>();
            // The root level is read here and its subdirectories are queued; files in the root are
            // checked straight away.
            final File[] listFiles = file.listFiles();
            // listFiles returns null when the path cannot be listed, for example when it is not a
            // directory or cannot be read; in that case nothing is walked.
            if (listFiles != null) {
                for (final File child : listFiles) {
                    if (child.isDirectory()) {
                        pending.add(child);
                    }
                    else {
                        final String name = child.getName().toLowerCase();
                        // The image and video extension lists share no suffix, so a file lands in
                        // at most one list. Any other file is skipped. Case is ignored.
                        if (name.toLowerCase().endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp") || name.endsWith(".jpeg")) {
                            final MediaFile image = new MediaFile();
                            image.file = child;
                            images.add(image);
                            // child.length() is the size in bytes, added to the running total that
                            // the caller passes in.
                            imageSize[0] += child.length();
                            ++imageCount[0];
                        }
                        if (name.toLowerCase().endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".wmv") || name.endsWith(".mov") || name.endsWith(".avi") || name.endsWith(".vob") || name.endsWith(".mkv") || name.endsWith(".ts") || name.endsWith(".webm") || name.endsWith(".flv") || name.endsWith(".mpg")) {
                            final MediaFile video = new MediaFile();
                            video.file = child;
                            videos.add(video);
                            videoSize[0] += child.length();
                            ++videoCount[0];
                        }
                    }
                }
                // Directories are taken from the front of the queue and new ones are added at the
                // back, so the walk goes level by level until the queue is empty.
                while (!pending.isEmpty()) {
                    final File[] children = pending.removeFirst().listFiles();
                    // A subdirectory that cannot be listed is skipped, and the walk goes on with
                    // the rest of the queue.
                    if (children == null) {
                        continue;
                    }
                    for (final File child : children) {
                        if (child.isDirectory()) {
                            pending.add(child);
                        }
                        else {
                            // Files at deeper levels go through the same extension checks as the
                            // files in the root.
                            final String name = child.getName().toLowerCase();
                            if (name.toLowerCase().endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp") || name.endsWith(".jpeg")) {
                                final MediaFile image = new MediaFile();
                                image.file = child;
                                images.add(image);
                                imageSize[0] += child.length();
                                ++imageCount[0];
                            }
                            if (name.toLowerCase().endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".wmv") || name.endsWith(".mov") || name.endsWith(".avi") || name.endsWith(".vob") || name.endsWith(".mkv") || name.endsWith(".ts") || name.endsWith(".webm") || name.endsWith(".flv") || name.endsWith(".mpg")) {
                                final MediaFile video = new MediaFile();
                                video.file = child;
                                videos.add(video);
                                videoSize[0] += child.length();
                                ++videoCount[0];
                            }
                        }
                    }
                }
            }
        }
    }
}
