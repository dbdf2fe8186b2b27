/*
 * Full-screen lock shown in front of a protected app or of the app-lock main screen. It shows the
 * locked app's name with a blurred copy of its icon and checks each drawn pattern against the one
 * stored under "applock_ped". The intent extras "lock_package_name" and "lock_from" choose the
 * target and what happens on success and on back. A correct pattern either opens
 * ApplockMainActivity or records the unlock, calls LockHelper.unlock and finishes. Wrong patterns
 * of four or more cells are counted, and from the third such failure on, the forgot-password popup
 * opens. A permission-guarded FinishReceiver lets other components close this screen.
 */
package com.ralvavia.antivirus.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.applock.view.PatternView;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.BlurHelper;
import unnamed.ConfigManager;
import unnamed.DebugLogger;
import unnamed.ImageUtils;
import unnamed.LockHelper;
import unnamed.PatternUtils;

public class UnlockActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Package this screen guards, taken from the intent; used for the label and icon lookup and
     * passed to LockHelper.unlock.
     */
    String lockedPackageName;
    /**
     * Origin tag from the intent. equals is called on it in both success and back handling, so the
     * extra must be present.
     */
    String lockFrom;
    private ApplicationInfo appInfo;
    private Drawable appIcon;
    private PackageManager packageManager;
    private ImageView appIconView;
    private ImageView backButton;
    private TextView appNameText;
    private LockHelper lockHelper;
    PatternView patternView;
    private RelativeLayout headerLayout;
    private ScrollView scrollView;
    LinearLayout blurLayout;
    ImageView moreButton;
    private FrameLayout moreContainer;
    /**
     * Only ever incremented here, so once it reaches 3 every later counted failure reopens the
     * popup for the life of this activity.
     */
    int failedAttempts = 0;
    PopupWindow menuPopup;
    private FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        // On API 21 and up, a transparent status bar is drawn by the window; on API 19 and 20 the
        // translucent-status flag is used instead. In both cases content can extend under the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            if (Build.VERSION.SDK_INT >= 21)
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
            else
            {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Setting fitsSystemWindows on each direct child of the content view makes the layout
            // pad itself for the system bars instead of drawing beneath them.
            ViewGroup contentLayout = (ViewGroup) findViewById(android.R.id.content);
            final int childCount = contentLayout.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View childView = contentLayout.getChildAt(i);
                if (childView instanceof ViewGroup)
                {
                    childView.setFitsSystemWindows(true);
                    ((ViewGroup) childView).setClipToPadding(true);
                }
            }
        }
        blurLayout = (LinearLayout) findViewById(R.id.lock_app_blure_layout);
        moreButton = (ImageView) findViewById(R.id.unlock_more_button);
        moreContainer = (FrameLayout) findViewById(R.id.unlock_more_button_container);
        patternView = (PatternView) findViewById(R.id.lockpatternview);
        appIconView = (ImageView) findViewById(R.id.unlock_app_logo);
        backButton = (ImageView) findViewById(R.id.unlock_back_button);
        appNameText = (TextView) findViewById(R.id.patternview_app_name);
        scrollView = (ScrollView) findViewById(R.id.unlock_scrollview);
        headerLayout = (RelativeLayout) findViewById(R.id.lock_header_layout);
        ConfigManager.getInstance().getLong("installation_time");
        lockedPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");
        packageManager = getPackageManager();
        lockHelper = new LockHelper(this);
        View menuLayout = LayoutInflater.from(this).inflate(R.layout.applock_popupwind, null);
        // Focusable, outside-touchable and given a background, so a touch outside the popup or the
        // back key dismisses it.
        menuPopup = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setFocusable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        TextView forgotPwd = (TextView) menuLayout.findViewById(R.id.applock_forgot_pwd);
        forgotPwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This screen is not finished, so it stays underneath while the user goes through
                // e-mail checking and then CreatePwdActivity.
                Intent intent = new Intent(UnlockActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        try
        {
            // The flag lets the lookup include packages that are uninstalled but still have data.
            // An unknown name throws NameNotFoundException, which is caught below and leaves the
            // name and icon empty while pattern checking still works.
            appInfo = packageManager.getApplicationInfo(lockedPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null)
            {
                appIcon = packageManager.getApplicationIcon(appInfo);
                try
                {
                    // A label failure is only logged, so the icon below is still set.
                    String appName = packageManager.getApplicationLabel(appInfo).toString();
                    appNameText.setText(appName);
                }
                catch (Exception ex)
                {
                    try
                    {
                        DebugLogger.log(ex);
                    }
                    catch (Exception e)
                    {

                    }
                }
                appIconView.setImageDrawable(appIcon);
                // A second icon drawable fills blurLayout's background and is blurred on the first
                // pre-draw, once the layout has a size.
                final Drawable drawable = packageManager.getApplicationIcon(appInfo);
                blurLayout.setBackgroundDrawable(drawable);
                blurLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                {
                    @Override
                    public boolean onPreDraw()
                    {
                        // Removed first so the blur runs once; returning true lets this frame
                        // draw.
                        blurLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        blurLayout.buildDrawingCache();
                        try
                        {
                            Bitmap bmp = ImageUtils.drawableToBitmap(drawable, blurLayout);
                            // Blurs only a non-null bitmap with positive width and height;
                            // otherwise the unblurred icon background stays.
                            if (null != bmp && bmp.getWidth() > 0 && bmp.getHeight() > 0)
                            {
                                BlurHelper.applyBlur(UnlockActivity.this, BlurHelper.blur(bmp), blurLayout);
                            }
                        }
                        catch (Exception ex)
                        {
                            try
                            {
                                DebugLogger.log(ex);
                            }
                            catch (Exception e)
                            {

                            }
                        }
                        return true;
                    }
                });
            }
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            try
            {
                DebugLogger.log(ex);
            }
            catch (Exception e)
            {

            }
        }
        patternView.setOnPatternListener(new PatternView.OnPatternListener()
        {
            @Override
            public void onPatternDetected(List<PatternView.Cell> cells)
            {
                String pwd = ConfigManager.getInstance().getString("applock_ped", "");
                // Encoded with the same argument 3 that CreatePwdActivity used when storing, so
                // the same drawing gives equal strings.
                String newPwd = PatternUtils.patternToString(cells, 3);
                if (pwd.equals(newPwd))
                {
                    patternView.setDisplayMode(PatternView.DisplayMode.Correct);
                    // Opened from the app-lock main screen, success leads into
                    // ApplockMainActivity. From anywhere else, the time and package are recorded
                    // in ConfigManager before LockHelper.unlock and finish.
                    if (lockFrom.equals("lock_from_lock_main_activity"))
                    {
                        Intent intent = new Intent(UnlockActivity.this, ApplockMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        ConfigManager.getInstance().putLong("lock_curr_milliseconds", System.currentTimeMillis());
                        ConfigManager.getInstance().putString("last_load_package_name", lockedPackageName);
                        LockHelper.unlock(lockedPackageName);
                        finish();
                    }

                }
                else
                {
                    patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    // Drawings under four cells show Wrong but do not count. For example, after
                    // three wrong drawings of five cells the count goes 1, 2, 3, and the third one
                    // opens the popup.
                    if (cells.size() >= 4)
                    {
                        failedAttempts += 1;
                    }
                    // The popup is anchored under moreButton, offset 20 px down, and is skipped
                    // once the activity is finishing because its window is going away.
                    if (failedAttempts >= 3)
                    {
                        patternView.postDelayed(clearPatternTask, 500L);
                        if (!isFinishing())
                        {
                            menuPopup.showAsDropDown(moreButton, 0, 20);
                        }
                    }
                    // Both branches post the same clear, so the drawing is wiped 500 ms after
                    // every wrong attempt, whatever the count.
                    if (failedAttempts >= 5)
                    {
                        patternView.postDelayed(clearPatternTask, 500L);
                    }
                    else
                    {
                        patternView.postDelayed(clearPatternTask, 500L);
                    }
                }
            }

            @Override
            public void onPatternStart()
            {

            }
        });

        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_unlock_this_app");
        // Only senders holding this permission can deliver the broadcast that closes the screen.
        registerReceiver(finishReceiver, intentFilter, "com.ralvavia.antivirus.permission.FINISH_UNLOCK", null);
        moreContainer.setOnClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // Coming from "lock_from_finish", back goes to the home screen and finishes, so the locked
        // app is not shown. From the main screen it just finishes, and from any other origin it
        // opens ApplockMainActivity without finishing.
        if (lockFrom.equals("lock_from_finish"))
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();
        }
        else if (lockFrom.equals("lock_from_lock_main_activity"))
        {
            finish();
        }
        else
        {
            Intent intent = new Intent(this, ApplockMainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Posted on patternView's queue after wrong attempts and removed in onDestroy.
     */
    Runnable clearPatternTask = new Runnable()
    {
        @Override
        public void run()
        {
            patternView.clearPattern();
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.unlock_more_button_container:
                if (!isFinishing())
                {
                    menuPopup.showAsDropDown(moreButton, 0, 20);
                }
                break;
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Removes any pending clear so it does not touch the view after destruction; a failure
            // is only logged.
            patternView.removeCallbacks(clearPatternTask);
        }
        catch (Exception ex)
        {
            try
            {
                DebugLogger.log(ex);
            }
            catch (Exception e)
            {

            }
        }
        // Matches the registerReceiver in onCreate; clearing scrollView then detaches its child
        // views.
        unregisterReceiver(finishReceiver);
        if (scrollView != null)
        {
            scrollView.removeAllViews();
        }
    }

    final class FinishReceiver extends BroadcastReceiver
    {
        private FinishReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("finish_unlock_this_app"))
            {
                // Closes this lock screen without unlocking, since LockHelper.unlock is not called
                // on this path.
                finish();
            }
        }
    }
}
