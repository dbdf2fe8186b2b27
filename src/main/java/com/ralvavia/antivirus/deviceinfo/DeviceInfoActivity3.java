/*
 * Builds a scrolling device-information screen: onCreate gathers phone, CPU, storage, power,
 * display, feature and battery values into seven InfoItem lists, wraps each list in an
 * InfoSectionView and stacks the sections in the container in that order. A scroll listener
 * compares the scroll offset with each section's top and swaps the toolbar title and icon through
 * the shared HeaderInfo, which updateHeader then copies into the views. Power rows depend on the
 * camera permission and are added either at once or after the permission result. A BatteryReceiver
 * registered in onCreate and unregistered in onDestroy rewrites the shared charging item whenever
 * a battery broadcast arrives.
 */
package com.ralvavia.antivirus.deviceinfo;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.base.MyApplication;
import com.ralvavia.antivirus.base.view.FlexibleScrollView;
import com.ralvavia.antivirus.service.ControlService;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CleanResult;
import unnamed.DensityUtil;
import unnamed.ErrorLogger;
import unnamed.FeatureUtils;
import unnamed.HeaderInfo;
import unnamed.InfoItem;
import unnamed.InfoSectionView;
import unnamed.CpuInfo;
import unnamed.DisplayInfo;
import unnamed.MemoryInfo;
import unnamed.PermissionUtils;
import unnamed.PowerInfo;
import unnamed.StorageFormatter;
import unnamed.StorageInfo;

public class DeviceInfoActivity3 extends BaseActivity implements PermissionUtils.PermissionCallback {

    private LinearLayout containerLayout;
    private FlexibleScrollView scrollView;
    private ImageView iconView;
    private TextView titleView;
    /**
     * Title and icon meant for the toolbar right now; the scroll listener changes it and
     * updateHeader copies it into iconView and titleView.
     */
    HeaderInfo header;
    String defaultTitle;
    Drawable defaultIcon;
    /**
     * Distance in pixels, converted from 51dp, that a section's top must be scrolled past before
     * that section takes over the toolbar; sections no taller than this are skipped.
     */
    float headerOffset = DensityUtil.dpToPx(51f);

    private InfoSectionView basicInfoSection;
    InfoSectionView cpuInfoSection, storageInfoSection, powerInfoSection, displayInfoSection,
        featureInfoSection, batteryInfoSection;

    /**
     * Each list feeds the section of the same kind built at the end of onCreate; powerItems can
     * still grow after that through addPowerItems.
     */
    private ArrayList<InfoItem> basicItems = new ArrayList<>();
    private ArrayList<InfoItem> cpuItems = new ArrayList<>();
    private ArrayList<InfoItem> storageItems = new ArrayList<>();
    private ArrayList<InfoItem> powerItems = new ArrayList<>();
    private ArrayList<InfoItem> displayItems = new ArrayList<>();
    private ArrayList<InfoItem> featureItems = new ArrayList<>();
    private ArrayList<InfoItem> batteryItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_toolbar_lineallayout);
        setStatusBarColor(getResources().getColor(R.color.blue_status_color));
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.menus).setVisibility(View.GONE);
        containerLayout = (LinearLayout) findViewById(R.id.container);
        scrollView = (FlexibleScrollView) findViewById(R.id.toolbar_layout_scroll_view);
        // Shows the title and icon of the section currently scrolled under the toolbar
        scrollView.setScrollViewListener(new FlexibleScrollView.ScrollViewListener() {
            @Override
            public final void onScrollChanged(FlexibleScrollView scrollView, int top) {
                // Above the CPU section's top plus the offset, the device name and phone icon are
                // shown; e.g. with the CPU top at 400px and an offset of 153px, any top below 553
                // keeps the default header. The listener reads section fields assigned later in
                // onCreate, so it relies on them being set before the first scroll.
                if (top < cpuInfoSection.rootView.getTop() + headerOffset) {
                    header.update(defaultTitle, defaultIcon);
                } else if (batteryInfoSection.rootView.getHeight() > headerOffset && top > batteryInfoSection.rootView.getTop() + headerOffset) {
                    // Sections are tested from the bottom of the page upward, so the lowest
                    // section whose top has been passed wins, even though the sections above it
                    // would also pass their own tests.
                    header.update(batteryInfoSection.title, getResources().getDrawable(batteryInfoSection.iconResId));
                } else if (featureInfoSection.rootView.getHeight() > headerOffset && top > featureInfoSection.rootView.getTop() + headerOffset) {
                    header.update(featureInfoSection.title, getResources().getDrawable(featureInfoSection.iconResId));
                } else if (displayInfoSection.rootView.getHeight() > headerOffset && top > displayInfoSection.rootView.getTop() + headerOffset) {
                    header.update(displayInfoSection.title, getResources().getDrawable(displayInfoSection.iconResId));
                } else if (powerInfoSection.rootView.getHeight() > headerOffset && top > powerInfoSection.rootView.getTop() + headerOffset) {
                    header.update(powerInfoSection.title, getResources().getDrawable(powerInfoSection.iconResId));
                } else if (storageInfoSection.rootView.getHeight() > headerOffset && top > storageInfoSection.rootView.getTop() + headerOffset) {
                    header.update(storageInfoSection.title, getResources().getDrawable(storageInfoSection.iconResId));
                } else if (cpuInfoSection.rootView.getHeight() > headerOffset && top > cpuInfoSection.rootView.getTop() + headerOffset) {
                    // Only when the header is moving back from the storage section to the CPU
                    // section is the frequency bar recalculated from the current and maximum
                    // frequency and its listener notified; e.g. 1200MHz of 2400MHz sets progress
                    // to 50.
                    if (header.title.equals(storageInfoSection.title)) {
                        // If cpuFreqItem was never created or the maximum frequency is 0, the
                        // thrown exception is logged and the header still switches to the CPU
                        // section.
                        try {
                            cpuFreqItem.progress = (CpuInfo.getFrequency() * 100) / CpuInfo.getMaxFrequency();
                            try {
                                if (cpuFreqItem.listener != null) {
                                    cpuFreqItem.listener.onItemChanged(cpuFreqItem);
                                }
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                    header.update(cpuInfoSection.title, getResources().getDrawable(cpuInfoSection.iconResId));
                }
                // Runs on every scroll event, even when no branch changed the header, so the
                // toolbar always mirrors header.
                updateHeader();
            }
        });

        // The device name and phone icon form the fallback header used above the CPU section.
        defaultTitle = new DisplayInfo(this).deviceName;
        defaultIcon = getResources().getDrawable(R.drawable.ic_action_phone);

        header = new HeaderInfo(defaultTitle, defaultIcon);
        // Fills the toolbar before any scroll has happened.
        updateHeader();

        DisplayInfo systemInfo = new DisplayInfo(this);

        basicItems.add(new InfoItem(getString(R.string.phone_model) /* 手机型号 */, systemInfo.phoneModel));
        basicItems.add(new InfoItem(getString(R.string.android) /* 安卓版本 */, systemInfo.androidVersion));
        basicItems.add(new InfoItem(getString(R.string.api_level)  /* 系统SDK版本 */, systemInfo.apiLevel));
        basicItems.add(new InfoItem(getString(R.string.serial_number) /* 手机序列号 */, systemInfo.serialNumber));

        cpuItems.add(new InfoItem(getString(R.string.cpu_type) /* CPU类型 */, CpuInfo.getCpuType() + ""));
        cpuItems.add(new InfoItem(getString(R.string.cur_cpu_frequency) /* 当前CPU频率 */, CpuInfo.getCurrentFrequency() + "MHz"));

        int cpuMaxFreq = CpuInfo.getMaxFrequency();
        int cpuCurFrequency = CpuInfo.getFrequency();

        cpuItems.add(new InfoItem(getString(R.string.max_cpu_frequency) /* 最大CPU频率 */, cpuMaxFreq + "MHz"));

        // The usage bar is added only when both readings are positive, which also keeps the
        // division away from a zero maximum; otherwise cpuFreqItem stays null.
        if (cpuMaxFreq > 0 && cpuCurFrequency > 0) {
            cpuFreqItem = new InfoItem(getString(R.string.cpu_frequency) /* CPU频率 */, cpuCurFrequency + "MHz", cpuCurFrequency * 100 / cpuMaxFreq);
            cpuItems.add(cpuFreqItem);
        }

        StorageInfo storageInfo = new StorageInfo(this);

        CleanResult fileTotal = StorageFormatter.format(MyApplication.getInstance(), storageInfo.totalFileSize);
        // Free space is total minus used; when it is 0 or negative, which includes a total of 0,
        // the row shows only the total and no division takes place.
        long availableFileSize = storageInfo.totalFileSize - storageInfo.usedFileSize;

        if (availableFileSize > 0) {
            CleanResult availableFormatted = StorageFormatter.format(this, availableFileSize);
            // The product is computed as a long, so large byte counts don't overflow before
            // dividing; e.g. 16e9 free out of 64e9 gives 25.
            storageItems.add(new InfoItem(getString(R.string.file) /* 文件 */, fileTotal.value + fileTotal.unit, getString(R.string.available) /* 可用 */, availableFormatted.value + availableFormatted.unit, (int) (availableFileSize  * 100 / storageInfo.totalFileSize)));
        } else {
            storageItems.add(new InfoItem(getString(R.string.file) /* 文件 */, fileTotal.value + fileTotal.unit));
        }

        CleanResult internalTotal = StorageFormatter.format(MyApplication.getInstance(), storageInfo.totalInternalSize);
        long availableInternal = storageInfo.totalInternalSize - storageInfo.usedInternalSize;
        if (availableInternal > 0) {
            CleanResult availableInternalFormatted = StorageFormatter.format(this, availableInternal);
            // Same rule as the file row: the share of the internal total still free, truncated
            // toward zero.
            int internalProgress = (int) (availableInternal * 100 / storageInfo.totalInternalSize);
            storageItems.add(new InfoItem(getString(R.string.os_internal) /* 系统内部内存 */, internalTotal.value + internalTotal.unit, getString(R.string.available)  /* 可用 */, availableInternalFormatted.value + availableInternalFormatted.unit, internalProgress));
        } else {
            storageItems.add(new InfoItem(getString(R.string.os_internal) /* 系统内部内存 */, internalTotal.value + internalTotal.unit));
        }

        // Power rows need the camera permission. With it they are added now, before
        // powerInfoSection exists; without it a request is made with code 123, and the rows arrive
        // later through the permission callbacks.
        if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            addPowerItems();
        } else {
            int requestCode = 123;
            String rationale = getResources().getString(R.string.permission_camera_explain);
            String[] perms = {Manifest.permission.CAMERA};
            PermissionUtils.requestPermissions(this, rationale, requestCode, perms);
        }

        displayItems.add(new InfoItem(getString(R.string.resolution) /* 分辨率 */, systemInfo.screenWidth + "*" + systemInfo.screenHeight));
        displayItems.add(new InfoItem("DPI", systemInfo.dpi));

        // The PPI row is shown only for a positive value.
        if (systemInfo.ppi > 0) {
            displayItems.add(new InfoItem(getString(R.string.ppi) /* PPI */, systemInfo.ppi + ""));
        }

        displayItems.add(new InfoItem(getString(R.string.screen_size) /* 屏幕尺寸 */, systemInfo.screenSize + ""));

        featureItems.add(new InfoItem(getString(R.string.multitasking) /* 多任务 */, systemInfo.supportsMultitasking ? getString(R.string.support) /* 支持 */ : getString(R.string.not_support) /* 不支持 */));
        featureItems.add(new InfoItem(getString(R.string.default_language) /* 默认语言 */, systemInfo.defaultLanguage));
        featureItems.add(new InfoItem(getString(R.string.root_access) /* 是否最高权限 */, FeatureUtils.isRooted() ? getString(R.string.yes) /* 是 */ : getString(R.string.no) /* 否 */));

        MemoryInfo batteryInfo = new MemoryInfo(this);
        batteryItems.add(new InfoItem(getString(R.string.phone_battery) /* 手机电池 */, batteryInfo.batteryType));
        batteryItems.add(new InfoItem(getString(R.string.battery_level) /* 电池电量 */, batteryInfo.level + "%"));
        batteryItems.add(new InfoItem(getString(R.string.total_memory) /* 硬盘内存 */, CpuInfo.getTotalMemoryGb() + "GB"));
        batteryItems.add(new InfoItem(getString(R.string.battery_temperature) /* 电池温度 */, batteryInfo.temperature + ""));
        batteryItems.add(new InfoItem(getString(R.string.battery_voltage) /* 电池电压 */, batteryInfo.voltage + ""));

        // The first charging text comes from the static flag on ControlService; the item is kept
        // in a field so BatteryReceiver can overwrite it later.
        String status = ControlService.isCharging ? getString(R.string.charging) : getString(R.string.not_charging) /* 未充电 */;
        this.chargingItem = new InfoItem(getString(R.string.charging_status), status);
        batteryItems.add(this.chargingItem);

        batteryItems.add(new InfoItem(getString(R.string.battery_health) /* 电池健康 */, batteryInfo.health));

        // Sections are added top to bottom in the same order the scroll listener assumes when it
        // checks the battery section first and the CPU section last.
        basicInfoSection = new InfoSectionView(this, containerLayout, basicItems, 0);
        containerLayout.addView(basicInfoSection.rootView);

        cpuInfoSection = new InfoSectionView(this, containerLayout, cpuItems, 1);
        containerLayout.addView(cpuInfoSection.rootView);

        storageInfoSection = new InfoSectionView(this, containerLayout, storageItems, 2);
        containerLayout.addView(storageInfoSection.rootView);

        powerInfoSection = new InfoSectionView(this, containerLayout, powerItems, 3);
        containerLayout.addView(powerInfoSection.rootView);

        displayInfoSection = new InfoSectionView(this, containerLayout, displayItems, 4);
        containerLayout.addView(displayInfoSection.rootView);

        featureInfoSection = new InfoSectionView(this, containerLayout, featureItems, 5);
        containerLayout.addView(featureInfoSection.rootView);

        batteryInfoSection = new InfoSectionView(this, containerLayout, batteryItems, 6);
        containerLayout.addView(batteryInfoSection.rootView);


        // BATTERY_CHANGED is a sticky broadcast, so registering normally leads to an immediate
        // onReceive with the current state; any failure here is ignored, and the first charging
        // text then stays.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            this.batteryReceiver = new BatteryReceiver();
            this.registerReceiver(this.batteryReceiver, filter);
        } catch (Exception ignored) {
        }

    }

    /**
     * Copies header's icon and title into the toolbar views; every change to header becomes
     * visible only after this call.
     */
    final void updateHeader() {
        iconView.setImageDrawable(header.icon);
        titleView.setText(header.title);
    }

    /**
     * Reads the typical and average capacity from PowerInfo, scales each down by 1000000 and
     * appends "w"; e.g. a raw 3000000 becomes 3.
     */
    private void addPowerItems() {
        int scale = 1000000;
        float maxCapacity = PowerInfo.getValue(PowerInfo.getTypicalCapacity()) / scale;
        powerItems.add(new InfoItem(getString(R.string.typical_battery_capacity) /* 典型电池容量 */, maxCapacity  + "w"));
        float avgCapacity = PowerInfo.getValue(PowerInfo.getAverageCapacity()) / scale;
        powerItems.add(new InfoItem(getString(R.string.average_battery_capacity) /* 平均电池容量 */, avgCapacity + "w"));
        // During onCreate the section does not exist yet and is built later from this list; after
        // a late permission grant the existing section is refreshed instead.
        if (powerInfoSection != null) powerInfoSection.refresh();
    }

    // implements PermissionUtils.PermissionCallback
    @Override
    public final void onCameraPermissionGranted() {
        // Adds the power rows once the permission helper reports that the camera permission was
        // granted.
        addPowerItems();
    }

    // implements PermissionUtils.PermissionCallback
    @Override
    public final void onPermissionsDenied(List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Re-checks the camera permission after the system dialog and adds the power rows if it is
        // now held, whatever the requestCode.
        if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            addPowerItems();
        }
    }

    /**
     * Shared with BatteryReceiver, which changes its value in place.
     */
    private InfoItem chargingItem;
    /**
     * Null unless both CPU frequency readings in onCreate were positive.
     */
    InfoItem cpuFreqItem;

    private BatteryReceiver batteryReceiver;

    final class BatteryReceiver extends BroadcastReceiver {

        /**
         * Flags taken from the latest BATTERY_CHANGED broadcast.
         */
        public boolean isCharging;
        public boolean isAcPlugged, isUsbPlugged;

        @Override
        public final void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.intent.action.BATTERY_CHANGED":
                    int status = intent.getIntExtra("status", 0);
                    // A full battery counts as charging; a missing status extra defaults to 0,
                    // which matches neither value.
                    isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;

                    // A missing plugged extra gives -1, so neither the AC flag nor the USB flag is
                    // set.
                    int chargePlug = intent.getIntExtra("plugged", -1);
                    isAcPlugged = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                    isUsbPlugged = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;

                    // Later assignments win: AC or USB replaces the generic text, and not charging
                    // overrides both, so a device plugged into USB but not charging shows the
                    // not-charging text.
                    String chargingStatus = isCharging ? getString(R.string.charging) : getString(R.string.not_charging) /* 未充电 */;
                    if (isAcPlugged) {
                        chargingStatus = getString(R.string.ac_charging)/*交流充电 */;
                    }
                    if (isUsbPlugged) {
                        chargingStatus = getString(R.string.usb_charging)/* USB充电 */;
                    }
                    if (!isCharging) {
                        chargingStatus = getString(R.string.not_charging) /* 未充电 */;
                    }

                    // The item is changed in place, and its listener, if there is one, redraws the
                    // row.
                    chargingItem.value = chargingStatus;
                    if (chargingItem.listener != null) {
                        chargingItem.listener.onItemChanged(chargingItem);
                    }
                    break;
                // ACTION_POWER_DISCONNECTED is registered but lands here and changes nothing.
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If registration failed after the receiver was assigned, unregistering throws, and the
        // exception is only logged.
        try {
            if (batteryReceiver != null) {
                this.unregisterReceiver(this.batteryReceiver);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
