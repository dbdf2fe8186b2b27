/*
 * Shows the notifications the cleaner has stored and lets the user open them, swipe them away or
 * clear them all, while an ongoing status-bar notification with id 200 mirrors what remains. On
 * each onResume it either sends the user back to the guide screen when the cleaner switch is off,
 * or reloads the list from NotificationStore, rebuilds the adapter and installs the swipe and
 * scroll listeners again. Swipes and the clean button follow one pattern: delete the rows from the
 * LitePal table, drop them from the adapter, then call updateNotification and updateSummary so the
 * status-bar view and counters match the list. cleanedCount adds up everything removed during this
 * activity instance and is passed to NotificationOkActivity as "cleanNum".
 */
package com.ralvavia.antivirus.notification.activity;

import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.base.MyApplication;
import com.ralvavia.antivirus.base.view.MyLinearLayoutManager;
import com.ralvavia.antivirus.notification.NotificationCleanerUtils;
import com.ralvavia.antivirus.notification.bean.NotificationInfoSave;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.litepal.crud.DataSupport;

import unnamed.BaseActivity;
import unnamed.ClickFilter;
import unnamed.ConfigManager;
import unnamed.DebugLogger;
import unnamed.DensityUtil;
import unnamed.ErrorLogger;
import unnamed.NotificationAdapter;
import unnamed.NotificationItemAnimator;
import unnamed.NotificationStore;
import unnamed.PackageUtils;
import unnamed.ResultListener;
import unnamed.SpaceItemDecoration;
import unnamed.UiUtils;
import unnamed.UpdateListener;

public class NotificationListActivity extends BaseActivity implements NotificationItemAnimator.Callback, ResultListener, UpdateListener {
    NotificationAdapter adapter;
    TextView cleanButton;
    /**
     * Replaced with a fresh list on every onResume; the adapter is built from it, and positions
     * reported by the adapter are used as indexes into it.
     */
    List<NotificationInfoSave> notifications = new ArrayList<>();
    SwipeMenuRecyclerView recyclerView;
    Animation touchAnimation;
    /**
     * Never reset in onResume, so it keeps counting across returns to this screen; for example,
     * two swipes followed by a clean-all of 5 give 7.
     */
    int cleanedCount;
    public RemoteViews notificationView;
    /**
     * Fetched by updateNotification from the application context the first time it is needed, then
     * reused by later calls.
     */
    public NotificationManager notificationManager;
    Notification notification;
    /**
     * Distinct package names of the listed notifications, rebuilt on each updateNotification call;
     * the status-bar view gets one slot per entry, up to five.
     */
    public HashSet<String> packageNames = new HashSet<>();
    /**
     * Scroll distances in pixels accumulated in one direction; each one resets the other, so the
     * button moves only after more than 30 px of uninterrupted movement one way.
     */
    int downScrollDistance;
    int upScrollDistance;
    /**
     * barHidden and canShowBar are always flipped together, so each hide must be followed by a
     * show before the next hide can run.
     */
    boolean barHidden;
    boolean canShowBar = true;
    ObjectAnimator showAnimator;
    ObjectAnimator hideAnimator;
    private TextView summaryView;
    private TextView countView;
    private TextView actionView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_list);
        setStatusBarColor(getResources().getColor( R.color.notification_color_dark));
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.notification_general_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.isFastClick(v.getId())) {
                    startActivity(new Intent(getApplicationContext(), NotificationSettingsActivity.class));

                }
            }
        });
        summaryView = (TextView) findViewById(R.id.notification_total_num);
        cleanButton = (TextView) findViewById(R.id.notification_button_cleanup);
        countView = (TextView) findViewById(R.id.notification_clean_button);
        actionView = (TextView) findViewById(R.id.notification_cleanable);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.notification_list);
        recyclerView.addItemDecoration(new SpaceItemDecoration(50));
        // Uses the same press and release scheme as the guide screen: returning true consumes all
        // touches, and clearing happens only when the release animation ends.
        cleanButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchAnimation = AnimationUtils.loadAnimation(NotificationListActivity.this, R.anim.notification_teswitchact_on);
                    cleanButton.startAnimation(touchAnimation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchAnimation = AnimationUtils.loadAnimation( NotificationListActivity.this, R.anim.notification_teswitchact_off);
                    touchAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The item animator is installed only for a clean-all, with this
                            // activity passed as its callback, and only when the adapter still has
                            // items.
                            if (!ClickFilter.isFastClick(cleanButton.getId()) && adapter.getItemCount() > 0) {
                                NotificationItemAnimator animator = new NotificationItemAnimator(NotificationListActivity.this);
                                recyclerView.setItemAnimator(animator);
                                // Example: with 6 listed notifications and 2 already swiped this
                                // session, cleanedCount goes from 2 to 8.
                                cleanedCount = cleanedCount + notifications.size();
                                int size = adapter.items.size();
                                if (size > 0) {
                                    // Removing index 0 size times empties adapter.items from the
                                    // front; a single range notification then animates all the
                                    // removals together.
                                    for (int j = 0; j < size; j++) {
                                        adapter.items.remove(0);
                                    }
                                    adapter.notifyItemRangeRemoved(0, size);
                                }
                                notifications.clear();
                                // Deletes every stored row in the table, after which
                                // updateNotification sees the empty list and cancels the
                                // status-bar notification.
                                DataSupport.deleteAll(NotificationInfoSave.class);
                                updateNotification();
                                updateSummary();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    cleanButton.startAnimation(touchAnimation);
                }
                return true;
            }
        });

    }


    /**
     * Opens the app behind a listed notification. A stored serialized intent is parsed and passed
     * through restrictToPackage. It is then offered to startActivity, startService and
     * sendBroadcast in turn, each in its own try, so a failure in one does not stop the others.
     * Without a stored intent, the method falls back to the package's launch intent if the package
     * is still installed. Any other exception, such as an unparsable URI or a position outside the
     * list, is logged.
     */
    @Override
    public final void openNotification(int position) {
        try {
            if (!TextUtils.isEmpty(notifications.get(position).serializeIntent)) {
                Intent intent = Intent.parseUri(notifications.get(position).serializeIntent, 0);
                intent = restrictToPackage(intent, notifications.get(position).packename);
                if(intent!=null) {
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    try {
                        startService(intent);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    try {
                        sendBroadcast(intent);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

            } else {
                if (PackageUtils.isInstalled(getApplicationContext(), notifications.get(position).packename)) {
                    String packageName = notifications.get(position).packename;
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }

        }catch (Exception e){
            try {
                ErrorLogger.log(e);
            }catch (Exception ie){
                ErrorLogger.log(ie);
            }
        }
    }

    /**
     * Returns the intent only when it points at another app. It drops any selector and all
     * URI-grant flags, then pins an intent that names neither a component nor a package to the
     * notification's package. It returns null when no target package is known or the target is
     * this app itself. Example: an intent with no component or package and packageName "a.b" is
     * restricted to "a.b" and returned; with an empty packageName it has no target, so null comes
     * back.
     */
    private Intent restrictToPackage(Intent intent, String packageName) {
        if (intent == null) {
            return null;
        }
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        ComponentName component = intent.getComponent();
        if (component == null && intent.getPackage() == null && !TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        String target = component != null ? component.getPackageName() : intent.getPackage();
        if (target == null || target.equals(getPackageName())) {
            return null;
        }
        return intent;
    }

    /**
     * Opens the result screen with this session's cleanedCount and closes the list.
     */
    @Override
    public final void openResultPage() {
        Intent intent = new Intent(this, NotificationOkActivity.class);
        intent.putExtra("cleanNum", cleanedCount);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide screen turns this switch on before opening the list, so with the switch off
        // the user is sent back to the guide instead.
        if (!ConfigManager.getInstance().getBoolean("notification_cleaner_switch_key", false)) {
            startActivity(new Intent(this, NotificationGuideActivity.class));
            finish();
        } else {
            notifications = NotificationStore.load();
            // Reverses the order that NotificationStore.load returns, so the list shows the rows
            // back to front.
            Collections.reverse(notifications);
            // With an empty list the status-bar notification is not touched here; the clearing
            // paths call updateNotification themselves.
            if (notifications.size() > 0) {
                updateNotification();
            }
            updateSummary();
            // A new layout manager and adapter are created on every resume, so the list reflects
            // the freshly loaded rows.
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            adapter = new NotificationAdapter(this, notifications);
            adapter.itemListener = this;
            adapter.swipeListener = this;
            recyclerView.setItemViewSwipeEnabled(true);
            recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
                @Override
                public boolean onItemMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    // Returning false refuses drag reordering; only swipe-to-dismiss is used.
                    return false;
                }

                @Override
                public final void onItemDismiss(RecyclerView.ViewHolder holder) {
                    // The row is looked up in notifications by adapter position before anything is
                    // removed, so the deleted id belongs to the swiped item; the bounds check
                    // keeps the removal from adapter.items inside its size.
                    int position = holder.getAdapterPosition();
                    cleanedCount++;
                    deleteNotification(notifications.get(position).id);
                    if (adapter.items != null && adapter.items.size() > position) {
                        adapter.items.remove(position);
                    }
                    adapter.notifyItemRemoved(position);
                    updateNotification();
                    updateSummary();
                    // Swiping away the last item goes straight to the result screen with
                    // cleanedCount; for example, a third swipe after two earlier ones passes 3
                    // when nothing else was cleaned.
                    if (adapter.getItemCount() == 0) {
                        Intent intent = new Intent(NotificationListActivity.this, NotificationOkActivity.class);
                        intent.putExtra("cleanNum", cleanedCount);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // Slides the clean button out while scrolling down and back in while scrolling up
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: scroll steps of 12, 12 and 12 px give totals of 12, 24 and 36, so
                    // the third step passes 30 and hides the button.
                    if (dy > 0) {
                        downScrollDistance = downScrollDistance + dy;
                        upScrollDistance = 0;
                        if (downScrollDistance > 30 && canShowBar) {
                            barHidden = true;
                            canShowBar = false;
                            if (hideAnimator == null) {
                                if (showAnimator != null && showAnimator.isRunning()) {
                                    showAnimator.cancel();
                                }
                                // Slides cleanButton 100 dp down from its rest position over 300
                                // ms. The animator is created once and restarted later, and a
                                // running show is cancelled first so the two never drive
                                // translationY at the same time.
                                hideAnimator = ObjectAnimator.ofFloat(cleanButton, "TranslationY", 0.0F, DensityUtil.dpToPx(100.0F));
                                hideAnimator.setDuration(300L);
                                hideAnimator.start();
                                animators.add(hideAnimator);
                            } else {
                                if (!hideAnimator.isRunning()) {
                                    if (showAnimator != null && showAnimator.isRunning()) {
                                        showAnimator.cancel();
                                    }
                                    hideAnimator.start();
                                    animators.add(hideAnimator);
                                }
                            }
                        }
                    } else {
                        // dy is zero or negative here, so upScrollDistance grows negative; a zero
                        // dy also lands here and resets the downward count.
                        upScrollDistance = upScrollDistance + dy;
                        downScrollDistance = 0;
                        // Showing requires the button to have been hidden, so small upward scrolls
                        // on a visible button do nothing.
                        if (upScrollDistance < -30 && barHidden) {
                            barHidden = false;
                            canShowBar = true;
                            if (showAnimator == null) {
                                if (hideAnimator != null && hideAnimator.isRunning()) {
                                    hideAnimator.cancel();
                                }
                                showAnimator = ObjectAnimator.ofFloat(cleanButton, "TranslationY", DensityUtil.dpToPx(100.0F), 0.0F);
                                showAnimator.setDuration(300L);
                                showAnimator.start();
                                animators.add(showAnimator);
                            } else {
                                if (!showAnimator.isRunning()) {
                                    if (hideAnimator != null && hideAnimator.isRunning()) {
                                        hideAnimator.cancel();
                                    }
                                    showAnimator.start();
                                    animators.add(showAnimator);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final void updateSummary() {
        // Example for 12 notifications: the total line reads the label, a colon and 12, and
        // countView shows 12, a space and the entries label.
        summaryView.setText(getResources().getString(R.string.notification_total) + ":" + notifications.size());
        String item = getResources().getString(R.string.notification_entries);
        item = notifications.size() + " " + item;
        SpannableString spannableString = new SpannableString(item);
        AbsoluteSizeSpan abSpanFontSize = new AbsoluteSizeSpan(UiUtils.spToPx(25.0F));
        // The span ends at the digit count of the size, so the white colour and the 25 sp size
        // cover exactly the leading number, e.g. characters 0 to 2 for 12.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notification_white)), 0, String.valueOf(notifications.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(abSpanFontSize, 0, String.valueOf(notifications.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countView.setText(spannableString);
        // The action label switches between two strings depending on whether anything is left to
        // clean.
        if (notifications.size() == 0) {
            actionView.setText(getResources().getString(R.string.notification_cleanable));
        } else {
            actionView.setText(getResources().getString(R.string.notification_clean));
        }
    }


    // Shows the icons of up to five apps with blocked notifications in the ongoing notification
    public final void updateNotification() {
        // slot indexes the image views entry1 to entry5 in the order the HashSet iterates, which
        // need not match the order of the list.
        int slot = 0;
        packageNames.clear();
        for (NotificationInfoSave item : notifications) {
            packageNames.add(item.getPackename());
        }
        // A new view each time, so the actions of earlier updates do not pile up in it.
        notificationView = new RemoteViews(MyApplication.getInstance().getPackageName(), R.layout.notification_channel);
        try {
            notificationView.setOnClickPendingIntent(R.id.button_jumpto, NotificationCleanerUtils.getPendingIntent(MyApplication.getInstance()));
            // Example: 7 distinct packages give slotCount 5, filling four icons plus the more
            // image in entry5; 3 packages fill entry1 to entry3 and leave entry4 and entry5
            // cleared.
            int slotCount = Math.min(5, packageNames.size());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getInstance(), NotificationCleanerUtils.getChannelId(MyApplication.getInstance()));
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setOngoing(true);
            notification = builder.setContent(notificationView).setSmallIcon(R.drawable.notification_setting_switch_off).build();
            // All five slots are cleared first, so slots at or beyond slotCount show no image.
            notificationView.setImageViewBitmap(R.id.entry1, null);
            notificationView.setImageViewBitmap(R.id.entry2, null);
            notificationView.setImageViewBitmap(R.id.entry3, null);
            notificationView.setImageViewBitmap(R.id.entry4, null);
            notificationView.setImageViewBitmap(R.id.entry5, null);
            if (slotCount > 0) {
                for (final String packageName : packageNames) {
                    switch (slot) {
                        case 0:
                            notificationView.setImageViewBitmap(R.id.entry1, loadAppIcon(packageName));
                            break;
                        case 1:
                            notificationView.setImageViewBitmap(R.id.entry2, loadAppIcon(packageName));
                            break;
                        case 2:
                            notificationView.setImageViewBitmap(R.id.entry3, loadAppIcon(packageName));
                            break;
                        case 3:
                            notificationView.setImageViewBitmap(R.id.entry4, loadAppIcon(packageName));
                            break;
                        case 4:
                            // The fifth slot never shows an app icon, only the more marker, and
                            // only when at least five distinct packages are listed.
                            notificationView.setImageViewResource(R.id.entry5, R.drawable.ic_more);
                            break;
                    }
                    slot++;
                    if (slot == slotCount) {
                        break;
                    }
                }
                // The counter shows the total number of notifications, not the number of distinct
                // apps; 9 notifications from 3 apps show 9.
                notificationView.setTextViewText(R.id.entry_counter, " " + notifications.size());
                if (notificationManager != null) {
                    // When a manager already exists, notification 200 is cancelled before it is
                    // posted again below; on the first call the manager is fetched instead.
                    notificationManager.cancel(200);
                } else {
                    notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                }
            } else {
                // No packages means nothing is listed, so notification 200 is cancelled and the
                // method returns without posting.
                if (notificationManager != null) {
                    try {
                        notificationManager.cancel(200);
                    } catch (Exception ex) {
                        try {
                            DebugLogger.log(ex);
                        } catch (Exception ie) {

                        }
                    }
                } else {
                    try {
                        if (MyApplication.getInstance() != null) {
                            notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(200);
                        }
                    } catch (Exception e) {
                        try {
                            DebugLogger.log(e);
                        } catch (Exception ex) {

                        }
                    }

                }
                return;
            }
        } catch (Exception e) {
            try {
                DebugLogger.log(e);
            } catch (Exception ex) {

            }
            return;
        }
        try {
            // Reached only through the slotCount > 0 branch, which always assigns notificationManager.
            notificationManager.notify(200, notification);
        } catch (Exception e) {
            try {
                DebugLogger.log(e);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Returns null when the package is not installed, so setImageViewBitmap gives that slot no
     * image.
     */
    private static Bitmap loadAppIcon(String packageName) {
        Bitmap bitmap = null;
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        try {
            bitmap = NotificationCleanerUtils.toBitmap(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).loadIcon(pm));
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return bitmap;
    }

    /**
     * Deletes the stored row with this id; an id with no matching row leaves the table unchanged,
     * and failures are only logged. The method is synchronized on the activity.
     */
    public final synchronized void deleteNotification(int id) {
        try {
            DataSupport.deleteAll(NotificationInfoSave.class, "id = ?", String.valueOf(id));
        } catch (Exception e) {
            try {
                DebugLogger.log(e);
            } catch (Exception ex) {

            }
        }
    }

}
