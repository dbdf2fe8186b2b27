/*
 * A tools menu fragment whose entries each launch another screen, plus a storage summary drawn
 * from scan totals shared through static fields of SpaceAnlysisActivity. onAttach must store the
 * context first, because onCreateView and the click listeners use it and cast it to Activity. The
 * first onResume that finds write-storage permission clears the four scan flags and starts three
 * media loaders and a background app-size scan. Each scan adds into both the shared statics and
 * this fragment's own copies, sets its flag, and calls refreshStorageInfo, which draws only once
 * all four flags are set. Later resumes redraw when the shared totals differ from the local
 * copies, and every resume decides whether bottomBar can show, based on content height against
 * screen height.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.applock.activity.ApplockMainActivity;
import com.ralvavia.antivirus.applock.activity.UnlockActivity;
import com.ralvavia.antivirus.applock.service.LoadAppListService;
import com.ralvavia.antivirus.appmanager.AppManagerActivity;
import com.ralvavia.antivirus.base.MyApplication;
import com.ralvavia.antivirus.base.tools.AppEventsHelper;
import com.ralvavia.antivirus.base.view.FlexibleScrollView;
import com.ralvavia.antivirus.base.view.MaterialRippleLayoutNowShrink;
import com.ralvavia.antivirus.bigfile.activity.BigFilesSDKActivity;
import com.ralvavia.antivirus.battery.activity.BatteryListActivity;
import com.ralvavia.antivirus.cooler.activity.CoolerListActivity;
import com.ralvavia.antivirus.desktopshortcut.activity.DesktopSettingActivity;
import com.ralvavia.antivirus.deviceinfo.DeviceInfoActivity3;
import com.ralvavia.antivirus.notification.NotificationCleanerUtils;
import com.ralvavia.antivirus.notification.activity.NotificationGuideActivity;
import com.ralvavia.antivirus.notification.activity.NotificationListActivity;
import com.ralvavia.antivirus.notificationtoggle.activity.NotificationToggleActivity;
import com.ralvavia.antivirus.similar.activity.SimilarSDKActivity;
import com.ralvavia.antivirus.storage.activity.SpaceAnlysisActivity;
import com.ralvavia.antivirus.storage.filter.entity.AudioFile;
import com.ralvavia.antivirus.storage.filter.entity.ImageFile;
import com.ralvavia.antivirus.storage.filter.entity.VideoFile;
import com.ralvavia.antivirus.storage.view.SpacePercentView;
import com.lorlebex.moduletlfamily.TLFamilyActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public final class ToolsMenuFragment extends Fragment {
  /**
   * Set in onAttach; the code casts it to Activity and LoaderActivity, so the host must be both.
   */
  Context context;

  private TextView spaceSizeText;
  private TextView usagePercentText;
  private SpacePercentView spacePercentView;
  View storageEntry;
  private View storageHintView;
  private View storageProgressView;
  LinearLayout bottomBar;
  private FlexibleScrollView scrollView;

  private LinearLayout deviceInfoEntry;
  private LinearLayout adWallEntry;
  private LinearLayout appLockEntry;
  private LinearLayout similarEntry;
  private LinearLayout appManagerEntry;
  private LinearLayout bigFileEntry;
  private LinearLayout shortcutEntry;
  private LinearLayout batteryEntry;
  private LinearLayout notifyCleanEntry;
  private LinearLayout desktopShortcutEntry;
  private LinearLayout coolerEntry;
  private MaterialRippleLayoutNowShrink rippleLayout;

  /**
   * Handle to the background app-size scan, disposed in onDestroy.
   */
  private Disposable scanSubscription;
  /**
   * Set only once, when a resume finds the storage permission granted, and nothing here clears it.
   * The scan therefore runs at most once per fragment instance, and later resumes take the
   * compare-and-refresh branch instead.
   */
  private boolean scanStarted;

  /**
   * Local copies of the totals last seen. onResume compares them with the SpaceAnlysisActivity
   * statics to detect changes to those shared values.
   */
  long imageBytes = 0;
  long imageCount = 0;
  long audioBytes = 0;
  long audioCount = 0;
  long videoBytes = 0;
  long videoCount = 0;
  long appBytes = 0;
  long appCount = 0;

  /**
   * Extra content height in pixels: 150 dp while the storage section is shown, otherwise 0. It is
   * added to the 620 dp base when deciding whether bottomBar can show.
   */
  private float extraHeight = 0;

  /**
   * Runs before onCreateView, so context is non-null when the views and listeners are built.
   */
  @Override public final void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }


  /**
   * Inflates the layout, looks up every entry view, and attaches one click listener per entry.
   * Most listeners drop repeated taps through ClickFilter and log an AppEventsHelper event before
   * starting an activity.
   */
  @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

    View view = inflater.inflate(R.layout.fragment_tools_menu, container, false);

    deviceInfoEntry = (LinearLayout) view.findViewById(R.id.devicemenu);
    adWallEntry = (LinearLayout) view.findViewById(R.id.adwallmenu);
    appLockEntry = (LinearLayout) view.findViewById(R.id.applockmenu);
    similarEntry = (LinearLayout) view.findViewById(R.id.similarmenu);
    appManagerEntry = (LinearLayout) view.findViewById(R.id.appmanagermenu);
    bigFileEntry = (LinearLayout) view.findViewById(R.id.bigfilemenu);
    shortcutEntry = (LinearLayout) view.findViewById(R.id.shortcutmenu);
    batteryEntry = (LinearLayout) view.findViewById(R.id.batterymenu);
    notifyCleanEntry = (LinearLayout) view.findViewById(R.id.notifyclean);
    desktopShortcutEntry = (LinearLayout) view.findViewById(R.id.desktopmenu);
    coolerEntry = (LinearLayout) view.findViewById(R.id.coolermenu);
    rippleLayout = (MaterialRippleLayoutNowShrink) view.findViewById(R.id.ripple);

    // On API 21 and later, the header view is given exactly the status bar's height.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      View header = view.findViewById(R.id.headerview);
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getStatusBarHeight(context));
      header.setLayoutParams(layoutParams);
    }

    spacePercentView = (SpacePercentView) view.findViewById(R.id.spaceview);
    spaceSizeText = (TextView) view.findViewById(R.id.spacesize);
    storageEntry = view.findViewById(R.id.space_status);
    usagePercentText = (TextView) view.findViewById(R.id.usagepercent);
    storageHintView = view.findViewById(R.id.storagebottomtip);
    storageProgressView = view.findViewById(R.id.progressbar);
    bottomBar = (LinearLayout) view.findViewById(R.id.bottombar);
    scrollView = (FlexibleScrollView) view.findViewById(R.id.scrollview);
    // The ripple layout is visible only on API 18 and later, and removed from layout (GONE) below
    // that.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      rippleLayout.setVisibility(View.VISIBLE);
    } else {
      rippleLayout.setVisibility(View.GONE);
    }


    // 大文件提示
    bigFileEntry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // ClickFilter is keyed by the view id, so a second tap on the same entry in quick
        // succession returns here without starting anything.
        if (ClickFilter.isFastClick(view.getId())) {
          return;
        }
        AppEventsHelper.INSTANCE.logEvent("tool_to_bigfile");
        // A failure to start the activity is passed to ErrorLogger, and any exception thrown by
        // the logger itself is swallowed.
        try {
          Intent intent = new Intent(context, BigFilesSDKActivity.class);
          intent.putExtra("formmain", true);
          startActivity(intent, null);
        } catch (Exception e) {
          try {
            ErrorLogger.log(e);
          } catch (Exception ignored) {
          }
        }
      }
    });


    // 设备信息
    deviceInfoEntry.setOnClickListener(new View.OnClickListener() {
      // Unlike most entries, this one has no fast-click check.
      @Override public void onClick(View v) {
        AppEventsHelper.INSTANCE.logEvent("tool_to_device_info");
        Intent intent = new Intent(context, DeviceInfoActivity3.class);
        startActivity(intent, null);
      }
    });

    // 电池
    batteryEntry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (ClickFilter.isFastClick(view.getId())) {
          return;
        }
        AppEventsHelper.INSTANCE.logEvent("tool_to_battery");
        // BatteryListActivity.start takes an Activity, so this cast depends on the host being one.
        BatteryListActivity.start((Activity)context);
      }
    });


    //app lock
    appLockEntry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (ClickFilter.isFastClick(view.getId())) {
          return;
        }
        AppEventsHelper.INSTANCE.logEvent("tool_to_applock");
        // is_lock defaults to true. LoadAppListService is started before either branch, so it runs
        // whichever screen opens.
        boolean isLock = ConfigManager.getInstance().getBoolean("is_lock", true);
        context.startService(new Intent(context, LoadAppListService.class));
        // A true value opens ApplockMainActivity. A false value opens UnlockActivity, passing this
        // app's own package name and a source tag as extras.
        if (isLock) {
          Intent intent = new Intent(context, ApplockMainActivity.class);
          startActivity(intent, null);
        } else {
          Intent intent = new Intent(context, UnlockActivity.class);
          intent.putExtra("lock_package_name", "com.ralvavia.antivirus");
          intent.putExtra("lock_from", "lock_from_lock_main_activity");
          startActivity(intent, null);
        }
      }
    });

    // app管理
    appManagerEntry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (ClickFilter.isFastClick(view.getId())) {
          return;
        }
        AppEventsHelper.INSTANCE.logEvent("tool_to_appmanager");
        Intent intent = new Intent(context, AppManagerActivity.class);
        startActivity(intent, null);
      }
    });

    //相似照片提示
    similarEntry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (ClickFilter.isFastClick(view.getId())) {
          return;
        }
        AppEventsHelper.INSTANCE.logEvent("tool_to_similar");
        Intent intent = new Intent(context, SimilarSDKActivity.class);
        startActivity(intent, null);
      }
    });

    shortcutEntry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (ClickFilter.isFastClick(v.getId())) {
          return;
        }
        AppEventsHelper.INSTANCE.logEvent("tool_to_shortcut");
        Intent intent = new Intent(context, NotificationToggleActivity.class);
        startActivity(intent, null);
      }
    });

    //通知栏清理快速关闭
    notifyCleanEntry.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The event is logged before the fast-click check, so taps that are then dropped are still
        // counted. The ad-wall entry does the same.
        AppEventsHelper.INSTANCE.logEvent("tool_to_notifyclean");
        if (ClickFilter.isFastClick(v.getId())) {
          return;
        }
        try {
          // There are three outcomes. With access enabled and the cleaner switch on, the
          // notification list opens. With access enabled and the switch off, the guide opens with
          // from=menu_notification. Without access, the guide opens with no extra.
          if (NotificationCleanerUtils.isNotificationAccessEnabled(MyApplication.getInstance())) {
            if (ConfigManager.getInstance().getBoolean("notification_cleaner_switch_key", false)) {
              startActivity(new Intent(MyApplication.getInstance(), NotificationListActivity.class), null);
            } else {
              Intent intent2 = new Intent(MyApplication.getInstance(), NotificationGuideActivity.class);
              intent2.putExtra("from", "menu_notification");
              startActivity(intent2, null);
            }
          } else {
            startActivity(new Intent(MyApplication.getInstance(), NotificationGuideActivity.class), null);
          }
        } catch (Exception e) {
          try {
            ErrorLogger.log(e);
          } catch (Exception ignored) {
          }
        }
      }
    });

    //广告墙
    adWallEntry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppEventsHelper.INSTANCE.logEvent("tool_to_adwall");
        if (ClickFilter.isFastClick(v.getId())) {
          return;
        }
        // Uses getContext() rather than the context field, and passes the appstorepkg string
        // resource as the app_store extra.
        Intent intent = new Intent(getContext(), TLFamilyActivity.class);
        intent.putExtra("app_store", getString(R.string.appstorepkg));
        startActivity(intent, null);
      }
    });

    // This entry and the cooler entry log no event.
    desktopShortcutEntry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (ClickFilter.isFastClick(v.getId())) {
          return;
        }
        Intent intent = new Intent(context, DesktopSettingActivity.class);
        startActivity(intent, null);
      }
    });

    // Has no fast-click check. storageEntry is the shared element, named "storageshare", for the
    // scene transition into SpaceAnlysisActivity. overridePendingTransition(0, 0) then turns off
    // the default window animation.
    storageEntry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(context, SpaceAnlysisActivity.class);

        ActivityOptionsCompat option =
            ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, Pair.create(storageEntry, "storageshare"));
        startActivity(intent, option.toBundle());
        ((Activity) context).overridePendingTransition(0, 0);
      }
    });

    coolerEntry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (ClickFilter.isFastClick(v.getId())) {
          return;
        }
        CoolerListActivity.start((Activity) context);
      }
    });

    return view;
  }

  // Updates the storage summary once images, audio, videos and apps have all been scanned.
  void refreshStorageInfo() {
    // If any of the four flags is still false, the method returns without touching the views.
    if (SpaceAnlysisActivity.appsScanned && SpaceAnlysisActivity.videosScanned && SpaceAnlysisActivity.audiosScanned && SpaceAnlysisActivity.imagesScanned) {
      long otherBytes = SpaceAnlysisActivity.imageSize;
      otherBytes += SpaceAnlysisActivity.audioSize;
      otherBytes += SpaceAnlysisActivity.videoSize;
      otherBytes += SpaceAnlysisActivity.appSize;

      DataSize dataSize = new DataSize();
      long totalBytes = dataSize.getTotalSize();
      long usedBytes = dataSize.getUsedSize();
      // Totals are converted to KB as floats; 68,719,476,736 bytes becomes 67,108,864 KB.
      float totalSize = totalBytes * 1.0f / 1024;
      float usedSize = usedBytes * 1.0f / 1024;
      // used space not taken by media files and apps
      long systemSize = (long) usedSize - (long) (otherBytes * 1.0f / 1024);
      // Sizes are read again here to build the text labels, which are formatted from raw bytes by
      // SizeFormatter.
      long currentTotalBytes = dataSize.getTotalSize();
      long currentUsedBytes = dataSize.getUsedSize();
      final String total = SizeFormatter.format(currentTotalBytes);
      final String used = SizeFormatter.format(currentUsedBytes);
      // The percent is truncated: 40 GB used of 64 GB gives 62.5, which is shown as "62".
      final String usagePercent = String.valueOf((int) ((double) currentUsedBytes / currentTotalBytes * 100));
      spaceSizeText.setText(used + " / " + total);
      usagePercentText.setText(usagePercent);
      // Passes the total, each of the four categories, and the system remainder, all in KB.
      spacePercentView.setSpaceSizes((long) totalSize, (long) (SpaceAnlysisActivity.imageSize * 1.0f / 1024), (long) (SpaceAnlysisActivity.audioSize * 1.0f / 1024),
          (long) (SpaceAnlysisActivity.videoSize * 1.0f / 1024), (long) (SpaceAnlysisActivity.appSize * 1.0f / 1024), systemSize);
    }
  }

  /**
   * Disposing the subscription stops the app-scan result from reaching refreshStorageInfo after
   * the fragment is destroyed.
   */
  @Override public final void onDestroy(){
    super.onDestroy();
    SubscriptionUtils.dispose(scanSubscription);
  }

  @Override public final void onResume() {
    super.onResume();
    if (!scanStarted) {
      // Without the permission, the storage section is hidden and scanStarted stays false, so the
      // next resume checks the permission again.
      if (PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        // 读写已同意
        scanStarted = true;
        DataSize dataSize = new DataSize();
        long totalBytes = dataSize.getTotalSize();
        long usedBytes = dataSize.getUsedSize();

        final String total = SizeFormatter.format(totalBytes);
        final String used = SizeFormatter.format(usedBytes);
        // Uses the same truncated percent formula as refreshStorageInfo, so the summary text
        // appears before any scan finishes.
        final String usagePercent = String.valueOf((int) ((double) usedBytes / totalBytes * 100));

        spaceSizeText.setText(used + " / " + total);
        usagePercentText.setText(usagePercent);

        // Clearing all four flags first makes refreshStorageInfo wait for this round's results
        // rather than act on flags left by earlier scans.
        SpaceAnlysisActivity.imagesScanned = false;
        SpaceAnlysisActivity.audiosScanned = false;
        SpaceAnlysisActivity.videosScanned = false;
        SpaceAnlysisActivity.appsScanned = false;

        // The image loader uses id 0, video uses id 1 and audio uses id 2. Each callback destroys
        // its own id once the result arrives.
        FileLoader.loadImages((LoaderActivity) context, new LoadCallback<ImageFile>() {
          @Override public void onLoaded(List<FileGroup<ImageFile>> directories) {
            ((LoaderActivity) context).getSupportLoaderManager().destroyLoader(0);
            // Both the shared and local totals are zeroed before summing, so a repeated delivery
            // replaces the totals instead of adding to them.
            SpaceAnlysisActivity.imageCount = 0;
            SpaceAnlysisActivity.imageSize = 0;
            imageBytes = 0;
            imageCount = 0;
            // An empty directory list leaves size and count at 0, but still sets the flag below.
            for (FileGroup<ImageFile> group : directories) {
              for (ImageFile file : group.files) {
                SpaceAnlysisActivity.imageSize += file.size;
                SpaceAnlysisActivity.imageCount += 1;
                imageBytes += file.size;
                imageCount += 1;
              }
            }
            // The flag is set before refreshStorageInfo is called, so this call counts toward the
            // all-four check.
            SpaceAnlysisActivity.imagesScanned = true;
            refreshStorageInfo();
          }
        });

        FileLoader.loadAudios((LoaderActivity) context, new LoadCallback<AudioFile>() {
          @Override public void onLoaded(List<FileGroup<AudioFile>> directories) {
            ((LoaderActivity) context).getSupportLoaderManager().destroyLoader(2);
            SpaceAnlysisActivity.audioSize = 0;
            SpaceAnlysisActivity.audioCount = 0;
            audioBytes = 0;
            audioCount = 0;
            for (int i = 0; i < directories.size(); i++) {
              List<AudioFile> audio = directories.get(i).files;
              for (int j = 0; j < audio.size(); j++) {
                SpaceAnlysisActivity.audioSize += audio.get(j).size;
                SpaceAnlysisActivity.audioCount += 1;
                audioBytes += audio.get(j).size;
                audioCount += 1;
              }
            }
            SpaceAnlysisActivity.audiosScanned = true;
            refreshStorageInfo();
          }
        });

        FileLoader.loadVideos((LoaderActivity) context, new LoadCallback<VideoFile>() {
          @Override public void onLoaded(List<FileGroup<VideoFile>> directories) {
            ((LoaderActivity) context).getSupportLoaderManager().destroyLoader(1);
            SpaceAnlysisActivity.videoSize = 0;
            SpaceAnlysisActivity.videoCount = 0;
            videoBytes = 0;
            videoCount = 0;
            for (int i = 0; i < directories.size(); i++) {
              List<VideoFile> video = directories.get(i).files;
              for (int j = 0; j < video.size(); j++) {
                SpaceAnlysisActivity.videoSize += video.get(j).size;
                SpaceAnlysisActivity.videoCount += 1;
                videoBytes += video.get(j).size;
                videoCount += 1;
              }
            }
            SpaceAnlysisActivity.videosScanned = true;
            refreshStorageInfo();
          }
        });

        // sums up the APK sizes of all non-system apps in the background
        scanSubscription =
            Flowable.create(new FlowableOnSubscribe<Boolean>() {

                // Runs on an io thread because of subscribeOn. Installed packages are read with
                // GET_META_DATA, and the APK file length of each package is summed.
                @Override public void subscribe(FlowableEmitter<Boolean> emitter) {
                SpaceAnlysisActivity.appSize = 0;
                SpaceAnlysisActivity.appCount = 0;
                appBytes = 0;
                appCount = 0;
                // Any exception is only logged, and onNext(true) still follows. appsScanned then
                // becomes true with whatever partial sum was reached.
                try {
                  synchronized (this) {
                    List<PackageInfo> packages = MyApplication.getInstance().getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
                    for (int j = 0; j < packages.size(); j++) {
                      // Each package's additions to the shared totals are made while holding the
                      // SpaceAnlysisActivity class lock.
                      synchronized (SpaceAnlysisActivity.class) {
                        PackageInfo packageInfo = packages.get(j);
                        // Only packages without the FLAG_SYSTEM bit are counted. publicSourceDir
                        // names their APK, whose File.length() is 0 if the file does not exist.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                          File apk = new File(packageInfo.applicationInfo.publicSourceDir);
                          SpaceAnlysisActivity.appSize += apk.length();
                          SpaceAnlysisActivity.appCount += 1;
                          appBytes += apk.length();
                          appCount += 1;
                        }
                      }
                    }
                  }
                } catch (Exception e) {
                  LogUtils.log(e);
                }
                // A single item is emitted, which triggers the main-thread consumer below.
                emitter.onNext(true);
              }
            }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
              @Override public void accept(Object o) {
                SpaceAnlysisActivity.appsScanned = true;
                refreshStorageInfo();
              }
            });

        // The storage section is shown, which adds 150 dp to the content height used in the
        // bottom-bar check below.
        storageEntry.setVisibility(View.VISIBLE);
        storageHintView.setVisibility(View.VISIBLE);
        storageProgressView.setVisibility(View.VISIBLE);
        extraHeight = DensityUtil.dpToPx(150);
      } else {
        // 读写未同意
        extraHeight = 0;
        storageEntry.setVisibility(View.GONE);
        storageHintView.setVisibility(View.GONE);
        storageProgressView.setVisibility(View.GONE);
      }
    } else {
      // 已刷新过
      if (!(imageBytes == SpaceAnlysisActivity.imageSize && imageCount == SpaceAnlysisActivity.imageCount
          && audioBytes == SpaceAnlysisActivity.audioSize && audioCount == SpaceAnlysisActivity.audioCount
          && videoBytes == SpaceAnlysisActivity.videoSize && videoCount == SpaceAnlysisActivity.videoCount
          && appBytes == SpaceAnlysisActivity.appSize && appCount == SpaceAnlysisActivity.appCount)) {
        imageBytes = SpaceAnlysisActivity.imageSize;
        imageCount = SpaceAnlysisActivity.imageCount;
        audioBytes = SpaceAnlysisActivity.audioSize;
        audioCount = SpaceAnlysisActivity.audioCount;
        videoBytes = SpaceAnlysisActivity.videoSize;
        videoCount = SpaceAnlysisActivity.videoCount;
        appBytes = SpaceAnlysisActivity.appSize;
        appCount = SpaceAnlysisActivity.appCount;
        refreshStorageInfo();
      }
    }
    // Compares the content height with the space left on screen. For example, at density 3,
    // content is 1860 + 450 = 2310 px. The space left is 2160 - 72 status - 283.5 = 1804 px after
    // truncation, so 2310 >= 1804 takes the first branch.
    int contentHeight = (int) (DensityUtil.dpToPx(620) + extraHeight);
    int statusHeight = DimenUtil.getStatusBarHeight();
    int currentHeight = UiUtils.getScreenHeight(MyApplication.getContext());
    int shouldHeight = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      shouldHeight = (int) (currentHeight - statusHeight - DensityUtil.dpToPx(70 + 24.5f));
    } else {
      shouldHeight = (int) (currentHeight - DensityUtil.dpToPx(70 + 24.5f));
    }
    new StringBuilder().append(contentHeight).append("|||").append(shouldHeight)
        .append("||").append(DensityUtil.dpToPx(620)).append("||").append(extraHeight);
    // the bottom bar is only shown while the content is scrolled to the top
    if (contentHeight >= shouldHeight) {
      // This only shows the bar at scroll top; it does not hide it if the view is already
      // scrolled.
      if (scrollView.getScrollY() == 0) {
        bottomBar.setVisibility(View.VISIBLE);
      }
      // When content is at least the available height, the bar is visible only while the scroll
      // position is 0 and is hidden as soon as the view scrolls.
      scrollView.setScrollViewListener(new FlexibleScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(FlexibleScrollView scrollView, int y) {
          if (scrollView.getScrollY() == 0) {
            bottomBar.setVisibility(View.VISIBLE);
          } else {
            bottomBar.setVisibility(View.GONE);
          }
        }
      });
    } else {
      bottomBar.setVisibility(View.GONE);
      // An empty listener replaces any toggling listener set on an earlier resume, so the bar
      // stays hidden.
      scrollView.setScrollViewListener(new FlexibleScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(FlexibleScrollView scrollView, int y) {

        }
      });
    }
  }
}
