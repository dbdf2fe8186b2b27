/*
 * Shows the results of an app scan as a list and lets the user act on them. loadItems builds three
 * category cards (app scan, clipboard, browser history) and adds one row for each flagged app from
 * AntiVirusScanActivity's static virusAppInfos and allAppInfos lists. onCreate wires the action
 * button, the ignore-list button, the scroll behaviour of the ignore bar and a delayed intro
 * animation. The action button clears the clipboard and, on older releases, browser history rows,
 * then either empties the list or opens an uninstall screen for each selected app. onResume
 * compares the rows with the installed packages and removes the uninstalled ones; once the list is
 * emptied, the fade animator opens AntiVirusResultActivity. The static virusAppInfos list is
 * shared state: rows are pruned from it here, and onDestroy saves its package names to
 * ConfigManager before clearing both lists.
 */
package com.ralvavia.antivirus.antivirus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.antivirus.bean.AntivirusBean;
import com.ralvavia.antivirus.base.MyApplication;
import com.lorlebex.sdk.data.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AntivirusAdapter;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ClickFilter;
import unnamed.ConfigManager;
import unnamed.DebugLogger;
import unnamed.DensityUtil;
import unnamed.ErrorLogger;
import unnamed.FadeItemAnimator;
import unnamed.ListItemAnimator;
import unnamed.SizeSpanHelper;
import unnamed.SpaceItemDecoration;
import unnamed.VirusDetailDialog;

public class AntiVirusListActivity extends BaseActivity
{
   /**
    * Backing list of the adapter: the category cards, with flagged-app rows inserted at index 1
    * behind the first card.
    */
   ArrayList<AntivirusBean> items = new ArrayList<>();
   RecyclerView recyclerView;
   AntivirusAdapter adapter;
   private Handler handler;
   private PackageManager packageManager;
   ClipboardManager clipboardManager;
   ContentResolver contentResolver;
   /**
    * Size of virusAppInfos taken in loadItems; later removals do not lower it, so the action
    * button still takes the uninstall branch after some rows are gone.
    */
   int virusCount;
   /**
    * Number of clipboard items with non-empty text, counted in loadItems.
    */
   int clipCount;
   /**
    * Row count of the browser searches provider, which is 0 on API 22 and above.
    */
   int historyCount;
   /**
    * Holds the previous scroll callback's result of canScrollVertically(1), so that the idle
    * branch can bring the ignore bar back only when the list was not at its bottom.
    */
   boolean canScrollDown = true;
   int selectedCount;
   Animation buttonAnimation;
   FrameLayout rootLayout;
   ObjectAnimator slideAnimator;
   ImageView iconView;
   private AntivirusBean virusBean;
   private AntivirusBean clipBean;
   private AntivirusBean historyBean;
   ObjectAnimator rotateAnimator;
   TextView summaryText;
   ArrayList<AntivirusBean> selectedItems = new ArrayList<>();
   private FrameLayout ignoreContainer;
   /**
    * Set only when the intro AnimatorSet ends; until then the scroll listener ignores every event.
    */
   boolean introFinished;
   /**
    * Counts flagged rows whose package was found uninstalled in onResume; it is sent to the result
    * screen as appInfosProblemSizeDeal.
    */
   int removedCount;
   /**
    * Once the action button has run, this makes onResume empty the whole list instead of pruning
    * single rows.
    */
   boolean clearingAll;
   TextView actionButton;
   boolean uninstalling;
   int ignoredCount;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_anti_virus_list);
      handler = new Handler();
      setStatusBarColor(getResources().getColor(R.color.colorAccent));
      iconView = (ImageView) findViewById(R.id.icon_view);
      rootLayout = (FrameLayout) findViewById(R.id.root_layout);
      summaryText = (TextView) findViewById(R.id.summary_text);
      actionButton = (TextView) findViewById(R.id.action_btn);
      recyclerView = (RecyclerView) findViewById(R.id.item_list);
      ignoreContainer = (FrameLayout) findViewById(R.id.ignore_container);
      // Runs after every view lookup above, because it fills summaryText and attaches the adapter
      // to recyclerView.
      loadItems();
      actionButton.setOnTouchListener(new View.OnTouchListener()
      {
         @Override
         public boolean onTouch(View v, MotionEvent event)
         {
            // The press shrinks the button with button_down; the action itself waits for the
            // release animation to end.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
               buttonAnimation = AnimationUtils.loadAnimation(AntiVirusListActivity.this, R.anim.button_down);
               actionButton.startAnimation(buttonAnimation);
            }

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
               buttonAnimation = AnimationUtils.loadAnimation(AntiVirusListActivity.this, R.anim.button_up);
               buttonAnimation.setAnimationListener(new Animation.AnimationListener()
               {
                  @Override
                  public void onAnimationStart(Animation animation)
                  {

                  }

                  @Override
                  public void onAnimationEnd(Animation animation)
                  {
                     // The action runs only when ClickFilter.isFastClick returns false for this
                     // button's id.
                     if(!ClickFilter.isFastClick(actionButton.getId()))
                     {
                        // Open the result screen once all list items have been animated away
                        recyclerView.setItemAnimator(new FadeItemAnimator(new FadeItemAnimator.FinishListener()
                        {
                           @Override
                           public void onFinish()
                           {
                              // Counts are read when the fade finishes, so virusAppInfos.size()
                              // gives the flagged apps still left after onResume pruned the
                              // uninstalled ones.
                              Intent intent = new Intent(AntiVirusListActivity.this, AntiVirusResultActivity.class);
                              intent.putExtra("clipNumber", clipCount);
                              intent.putExtra("historyNuber", historyCount);
                              intent.putExtra("appInfosProblemSize", AntiVirusScanActivity.virusAppInfos.size());
                              intent.putExtra("appInfosProblemSizeDeal", removedCount);
                              startActivity(intent);
                              finish();

                           }
                        }));
                        // This must be set before any uninstall screen opens. onResume then takes
                        // the branch that counts removed apps, drops them from the problem list
                        // and empties the whole list.
                        clearingAll = true;
                        // Runs only below API 23. A failure is logged and swallowed so that the
                        // clipboard step still runs.
                        if (Build.VERSION.SDK_INT < 23)
                        {
                           try
                           {
                              // Deletes the rows of the browser bookmarks provider whose bookmark
                              // column is 0.
                              contentResolver.delete(Uri.parse("content://browser/bookmarks"), "bookmark = 0", null);
                           }
                           catch (Exception e)
                           {
                              ErrorLogger.log(e);
                           }
                        }
                        try
                        {
                           // Replaces the primary clip with an empty plain-text clip. A failure is
                           // logged, and a failure of the logging itself is also swallowed.
                           clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
                        }
                        catch (Exception e)
                        {
                           try
                           {
                              DebugLogger.log(e);
                           }
                           catch (Exception e1)
                           {

                           }
                        }
                        // With no flagged apps, or none left checked, every row is removed at
                        // once, which makes the FadeItemAnimator call onFinish. Otherwise one
                        // uninstall screen opens for each checked app. For example, with 2 flagged
                        // apps and 1 unchecked, a single uninstall screen opens and onResume
                        // empties the list afterwards.
                        if (virusCount == 0)
                        {
                           int size = items.size();
                           items.clear();
                           adapter.notifyItemRangeRemoved(0, size);
                        }
                        else if(selectedItems.size()!=0)
                        {
                           uninstalling = true;
                           for (AntivirusBean selectedItem : selectedItems)
                           {
                              Uri packageURI = Uri.fromParts("package", selectedItem.getPackageName(), null);
                              Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                              // Every call stacks its own uninstall screen under request code
                              // 1135. onActivityResult does not handle that code, so the outcome
                              // is only picked up in onResume.
                              startActivityForResult(uninstallIntent, 1135);
                           }
                        }else if(selectedItems.size()==0){
                           int size = items.size();
                           items.clear();
                           adapter.notifyItemRangeRemoved(0, size);
                        }

                     }
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation)
                  {

                  }
               });
               actionButton.startAnimation(buttonAnimation);
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL)
            {

            }
            return true;

         }
      });

      // Opens the ignore list under request code 8388; onActivityResult rebuilds the whole list
      // when it returns.
      ignoreContainer.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if(!ClickFilter.isFastClick(v.getId()))
            {
               Intent intent = new Intent(AntiVirusListActivity.this, AntiVirusIgnoreListActivity.class);
               startActivityForResult(intent, 8388);
            }
         }
      });
      // Dragging slides the ignore bar 100 px down out of view, and reaching the bottom does the
      // same. It comes back after a 1 s delay when scrolling stops away from the bottom.
      recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
      {
         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState)
         {
            super.onScrollStateChanged(recyclerView, newState);
            if (!introFinished)
               return;
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
            {
               ignoreContainer.animate().setDuration(300).setStartDelay(0).translationY(100).start();
            }

            // canScrollDown is updated further down, so here it still holds the bottom check from the
            // previous callback.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && canScrollDown)
            {
               ignoreContainer.animate().setDuration(300).setStartDelay(1000).translationY(0).start();
            }
            // Direction 1 checks downward scrolling; false means the last row is fully shown.
            if (!recyclerView.canScrollVertically(1))
            {
               ignoreContainer.animate().setDuration(300).setStartDelay(0).translationY(100).start();
               canScrollDown = false;
            }
            else
            {
               canScrollDown = true;
            }
         }
      });
      // Starts the intro 200 ms after creation. All six animators below run together in one set.
      handler.postDelayed(new Runnable()
      {
         @Override
         public void run()
         {
            // Fades from loading_background to background over 200 ms and applies each frame's
            // colour to both the status bar and the root layout.
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.loading_background), getResources().getColor(R.color.background));
            colorAnimation.setDuration(200);
            final ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.loading_background));
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {

               @Override
               public void onAnimationUpdate(ValueAnimator animator)
               {
                  int intValue = (int) animator.getAnimatedValue();
                  colorDrawable.setColor(intValue);
                  setStatusBarColor(intValue);
                  rootLayout.setBackground(colorDrawable);

               }

            });

            // The value runs from 1 to 0 and the views get 1 - value, so the list and summary fade
            // in from fully transparent to opaque over 300 ms.
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
            alphaAnimator.setDuration(300);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
               @Override
               public void onAnimationUpdate(ValueAnimator animation)
               {
                  float value = ((Float) animation.getAnimatedValue()).floatValue();
                  recyclerView.setAlpha(1 - value);
                  recyclerView.setAlpha(1 - value);
                  summaryText.setAlpha(1 - value);

               }
            });

            // Moves the button's bottom margin from -40 dp to 10 dp, which slides it up from below
            // the edge into view.
            final ValueAnimator buttonAnimator = ValueAnimator.ofInt((int) DensityUtil.dpToPx(-40), (int) DensityUtil.dpToPx(10));
            buttonAnimator.setDuration(600);
            buttonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {

               @Override
               public void onAnimationUpdate(ValueAnimator animator)
               {
                  int intValue = (int) animator.getAnimatedValue();
                  FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionButton.getLayoutParams();
                  params.bottomMargin = intValue;
                  actionButton.setLayoutParams(params);

               }

            });

            // Animates the summary's top margin from 195 dp to 125 dp over the same 600 ms as the
            // next animator, which writes the same margin.
            final ValueAnimator secondAnimator = ValueAnimator.ofInt((int) DensityUtil.dpToPx(195), (int) DensityUtil.dpToPx(125));
            secondAnimator.setDuration(600);
            secondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {

               @Override
               public void onAnimationUpdate(ValueAnimator animator)
               {
                  int intValue = (int) animator.getAnimatedValue();
                  FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) summaryText.getLayoutParams();
                  params.topMargin = intValue;
                  summaryText.setLayoutParams(params);

               }

            });

            // Animates the summary's top margin from 125 dp to 55 dp.
            final ValueAnimator thirdAnimator = ValueAnimator.ofInt((int) DensityUtil.dpToPx(125), (int) DensityUtil.dpToPx(55));
            thirdAnimator.setDuration(600);
            thirdAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {

               @Override
               public void onAnimationUpdate(ValueAnimator animator)
               {
                  int intValue = (int) animator.getAnimatedValue();
                  FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) summaryText.getLayoutParams();
                  params.topMargin = intValue;
                  summaryText.setLayoutParams(params);

               }

            });

            // Slides the icon from a top margin of 400 dp up to 170 dp.
            final ValueAnimator iconAnimator = ValueAnimator.ofInt((int) DensityUtil.dpToPx(400), (int) DensityUtil.dpToPx(170));
            iconAnimator.setDuration(600);
            iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {

               @Override
               public void onAnimationUpdate(ValueAnimator animator)
               {
                  int intValue = (int) animator.getAnimatedValue();
                  FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();
                  params.topMargin = intValue;
                  iconView.setLayoutParams(params);

               }

            });
            iconAnimator.addListener(new AnimatorListenerAdapter()
            {
               @Override
               public void onAnimationEnd(Animator animation)
               {
                  // Keep the icon turning once it has reached its place
                  rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 360, 0);
                  rotateAnimator.setDuration(12000);
                  rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                  rotateAnimator.start();
                  // Adds the endless rotation to the inherited animators list, alongside the intro
                  // set added below.
                  animators.add(rotateAnimator);
               }
            });

            // The set ends when its longest children, the 600 ms margin animators, have ended.
            AnimatorSet set = new AnimatorSet();
            set.playSequentially(alphaAnimator);
            set.playTogether(alphaAnimator, colorAnimation, secondAnimator, buttonAnimator, iconAnimator, thirdAnimator);

            set.addListener(new AnimatorListenerAdapter()
            {
               @Override
               public void onAnimationEnd(Animator animation)
               {
                  // From now on the scroll listener moves the ignore bar.
                  introFinished = true;
               }
            });
            set.start();
            animators.add(set);
         }


      }, 200);
   }

   /**
    * Fills the counters, builds and orders the three category cards, attaches a new adapter with
    * click and check listeners, schedules the flagged-app rows and sets the summary text. It runs
    * from onCreate and again when the ignore list returns, so it starts by clearing items and
    * selectedItems.
    */
   private void loadItems()
   {

      // The content resolver must be set before countBrowserSearches runs below.
      packageManager=getApplicationContext().getPackageManager();
      clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      contentResolver = getContentResolver();
      virusCount=AntiVirusScanActivity.virusAppInfos.size();

      // Count the clipboard entries that hold text
      int count = 0;
      // For example, a clip with one text item and one item without text gives a count of 1; a
      // null clip gives 0.
      ClipData clip = clipboardManager.getPrimaryClip();
      if (clip != null)
      {
         int itemCount = clip.getItemCount();
         for (int i = 0; i < itemCount; i++)
         {
            CharSequence text = clip.getItemAt(i).getText();
            if (!TextUtils.isEmpty(text))
            {
               count++;
            }
         }
      }
      clipCount=count;

      historyCount = countBrowserSearches();


      // Needed on reload from the ignore list; otherwise the old cards and rows would stay
      // alongside the new ones.
      items.clear();
      selectedItems.clear();
      // With the noNet extra, the scan card shows the out-of-date database text and is never
      // marked as having a virus.
      if(getIntent().getBooleanExtra("noNet",false)){
         virusBean = new AntivirusBean();
         virusBean.setDown(getResources().getString(R.string.result_outof_date));
         virusBean.setUp(getResources().getString(R.string.result_database_update));
         virusBean.setImage(R.mipmap.security_shield_icons_100);
         virusBean.setType(AntivirusBean.OTHER);
         virusBean.setBackgroudn(R.mipmap.virus_text_back);
         virusBean.setHasVirus(false);
      }else{
         virusBean = new AntivirusBean();
         // The header is formatted with the number of scanned apps, and the up line starts with
         // the flagged count.
         virusBean.setDown(getResources().getString(R.string.result_apps_scanned_header,AntiVirusScanActivity.allAppInfos.size()));
         virusBean.setUp(AntiVirusScanActivity.virusAppInfos.size()+" "+getResources().getString(R.string.result_apps_scanned_header_up));
         virusBean.setImage(R.mipmap.security_shield_icons_100);
         virusBean.setType(AntivirusBean.OTHER);
         virusBean.setBackgroudn(R.mipmap.virus_text_back);
         if(AntiVirusScanActivity.virusAppInfos.size()!=0){
            virusBean.setHasVirus(true);
         }else
         virusBean.setHasVirus(false);
      }

      clipBean = new AntivirusBean();
      clipBean.setDown(getResources().getString(R.string.result_clipboard_top));
      if (clipCount != 0)
      {
         clipBean.setUp(getResources().getString(R.string.result_clipboard_up));
      }
      else
      {
         // With no text in the clipboard, each "1" in the resource text is replaced by "0".
         clipBean.setUp(getResources().getString(R.string.result_clipboard_up).replace("1", "0"));
      }
      clipBean.setImage(R.mipmap.cliboard_95);
      clipBean.setType(AntivirusBean.OTHER);
      clipBean.setBackgroudn(R.mipmap.clipboard_text_back);

      historyBean = new AntivirusBean();
      historyBean.setDown(getResources().getString(R.string.result_browser_history_top));
      historyBean.setUp(historyCount + " " + getResources().getString(R.string.result_browser_history_up_records));
      historyBean.setImage(R.mipmap.history_95);
      historyBean.setType(AntivirusBean.OTHER);
      historyBean.setBackgroudn(R.mipmap.browser_textback);
      // The category with a problem comes first
      if (virusCount != 0)
      {
         items.add(virusBean);
         clipBean.setHasTop(true);
         items.add(clipBean);
         items.add(historyBean);
      }
      else if (clipCount != 0)
      {
         items.add(clipBean);
         items.add(virusBean);
         items.add(historyBean);
      }
      else if (historyCount != 0)
      {
         items.add(historyBean);
         items.add(clipBean);
         items.add(virusBean);
      } else if(getIntent().getBooleanExtra("noNet",false)){
         items.add(virusBean);
         items.add(clipBean);
         items.add(historyBean);
      }else
      {
         items.add(virusBean);
         clipBean.setHasTop(true);
         items.add(clipBean);
         items.add(historyBean);
      }


      adapter = new AntivirusAdapter(this, items);
      adapter.itemClickListener = new AntivirusAdapter.ItemClickListener()
      {
         @Override
         public void onItemClick(final int position)
         {
            // Switches to ListItemAnimator so that a row removed from the dialog does not trigger
            // the fade animator's finish callback.
            recyclerView.setItemAnimator(new ListItemAnimator());

            final AntivirusBean bean = items.get(position);
            String versionText = "";
            String sizeText = "";
            try
            {
               // If the package is missing, both strings stay empty, the label prefixes below are
               // skipped and the dialog gets empty version and size texts.
               PackageInfo info = packageManager.getPackageInfo(bean.getPackageName(), 0);
               versionText = "" + info.versionCode;
               // The size shown is the length of the APK file at publicSourceDir, formatted for
               // display.
               File file = new File(info.applicationInfo.publicSourceDir);
               long size = file.length();
               sizeText = Formatter.formatFileSize(MyApplication.getInstance(), size);

            }
            catch (PackageManager.NameNotFoundException e)
            {
               ErrorLogger.log(e);
            }
            if (!TextUtils.isEmpty(sizeText))
            {
               sizeText = getResources().getString(R.string.app_size) + ":" + sizeText;
            }
            else
            {
               sizeText = "";
            }
            if (!TextUtils.isEmpty(versionText))
            {
               versionText = getResources().getString(R.string.app_version) + versionText;
            }
            else
            {
               versionText = "";
            }
            VirusDetailDialog dialog = VirusDetailDialog.newInstance(bean.getPackageName(), AppUtils.getAppLabel(bean.getPackageName()), AppUtils.getStatusMessage(bean.getScore()), bean.getVirusName(), versionText, sizeText);
            dialog.show(getSupportFragmentManager(), "");
            // Confirming opens the uninstall screen under request code 1134. The row is removed
            // later by onResume, and only if the package is then gone.
            dialog.confirmListener = new VirusDetailDialog.ConfirmListener()
            {
               @Override
               public void onConfirm()
               {
                  uninstalling=true;
                  Uri packageURI = Uri.fromParts("package", bean.getPackageName(), null);
                  Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                  startActivityForResult(uninstallIntent, 1134);
               }
            };
            // Cancelling keeps the app. It calls bean.save() and drops the app from the rows, from
            // the selection and, by package name, from the shared virusAppInfos list.
            dialog.cancelListener = new VirusDetailDialog.CancelListener()
            {
               @Override
               public void onCancel()
               {
                  bean.save();
                  items.remove(bean);
                  selectedItems.remove(bean);
                  Iterator<AppInfo> iterator = AntiVirusScanActivity.virusAppInfos.iterator();
                  while (iterator.hasNext())
                  {
                     AppInfo current = iterator.next();
                     if (current.packageName.equals(bean.getPackageName()))
                     {
                        iterator.remove();
                     }
                  }
                  // Three rows means only the category cards remain, so every card loses its top
                  // and virus marks.
                  if (items.size() == 3)
                  {
                     for (AntivirusBean category : items)
                     {
                        category.setHasTop(false);
                        category.setHasVirus(false);
                     }
                  }
                  adapter.notifyDataSetChanged();
               }
            };
         }
      };
      // Keeps selectedItems in step with the row checkboxes. Removal goes by equals on the bean.
      adapter.itemCheckListener = new AntivirusAdapter.ItemCheckListener()
      {
         @Override
         public void onItemChecked(int position, boolean checked)
         {
            if(checked){ selectedItems.add( items.get(position)); }else{  selectedItems.remove(items.get(position));}
         }
      };
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      recyclerView.setItemAnimator(new FadeItemAnimator());
      // loadItems can run again on the same RecyclerView, so the spacing decoration is added only
      // the first time.
      if (recyclerView.getItemDecorationCount() == 0)
         recyclerView.addItemDecoration(new SpaceItemDecoration(60));
      recyclerView.setAdapter(adapter);
      // After 1 s, one row per flagged app is inserted, each at index 1. For virusAppInfos [A, B,
      // C] the order becomes scan card, C, B, A, with A (i == 0) marked virusLast as the final
      // row. Every row starts checked and is added to selectedItems.
      handler.postDelayed(new Runnable()
      {
         @Override
         public void run()
         {
            if (virusCount != 0)
            {
               for (int i = 0; i < AntiVirusScanActivity.virusAppInfos.size(); i++)
               {
                  AppInfo current = AntiVirusScanActivity.virusAppInfos.get(i);
                  AntivirusBean scannedItem = new AntivirusBean();
                  scannedItem.setType(AntivirusBean.VIRUS);
                  scannedItem.setStatusDetail(AppUtils.getStatusMessage(current.score));
                  scannedItem.setStatusShort(MyApplication.getInstance().getResources().getString(R.string.vstatus));
                  scannedItem.setPackageName(current.packageName);
                  scannedItem.setAppName(AppUtils.getAppLabel(current.packageName));
                  scannedItem.setVirusName(current.virusName);
                  scannedItem.setSize(current.apkSize);
                  scannedItem.setScore(current.score);
                  scannedItem.setSelected(true);
                  if (i == 0)
                  {
                     scannedItem.setVirusLast(true);
                  }
                  items.add(1, scannedItem);
                  selectedItems.add(scannedItem);

               }
               // Announces the whole block of rows starting at position 1 in a single insert.
               adapter.notifyItemRangeInserted(1, AntiVirusScanActivity.virusAppInfos.size());
            }


         }
      }, 1000);
      // Sets one of three summaries by which counts are non-zero, with the numbers passed to
      // SizeSpanHelper.spanText with 17. For example, 2 apps, 1 clip and 3 searches give the
      // apps-with-malices text with "2" and "4". With all counts at zero, the layout's own text
      // stays.
      int totalCount = clipCount + historyCount;
      if (totalCount > 0 && virusCount > 0)
      {
         String firstPart = virusCount + "";
         String secondPart = String.valueOf(totalCount);
         String allParts = getResources().getString(R.string.result_apps_with_malices, firstPart, secondPart);
         summaryText.setText(SizeSpanHelper.spanText(allParts, firstPart, secondPart, 17));
      }
      if (totalCount > 0 && virusCount == 0)
      {
         String allParts = getResources().getString(R.string.result_sensitive_info_problems, String.valueOf(totalCount));
         summaryText.setText(SizeSpanHelper.spanText(allParts, String.valueOf(totalCount), 17));
      }
      if (totalCount == 0 && virusCount > 0)
      {
         String allParts = getResources().getString(R.string.result_apps_with_malices_total, virusCount + "");
         summaryText.setText(SizeSpanHelper.spanText(allParts, virusCount + "", 17));
      }

   }

   /**
    * Saves the remaining flagged package names joined by ";" (for example, [a, b] gives "a;b"), or
    * an empty string if none remain. It then clears both static scan lists, so later readers see
    * them empty.
    */
   @Override
   protected void onDestroy()
   {
      if(AntiVirusScanActivity.virusAppInfos.size()!=0){
         StringBuilder stringBuilder=new StringBuilder("");
         for(int i=0;i< AntiVirusScanActivity.virusAppInfos.size();i++){
            stringBuilder.append(AntiVirusScanActivity.virusAppInfos.get(i).packageName);
            if(i!= AntiVirusScanActivity.virusAppInfos.size()-1){
               stringBuilder.append(";");
            }
         }
         ConfigManager.getInstance().putString("antivirus_has_problem",stringBuilder.toString());
      }else{
         ConfigManager.getInstance().putString("antivirus_has_problem","");
      }
      AntiVirusScanActivity.allAppInfos.clear();
      AntiVirusScanActivity.virusAppInfos.clear();
       super.onDestroy();
   }

   /**
    * Writes the same antivirus_has_problem value that onDestroy writes, before the default back
    * handling finishes the activity.
    */
   @Override
   public void onBackPressed() {
      if(AntiVirusScanActivity.virusAppInfos.size()!=0){
         StringBuilder stringBuilder=new StringBuilder("");
         for(int i=0;i< AntiVirusScanActivity.virusAppInfos.size();i++){
            stringBuilder.append(AntiVirusScanActivity.virusAppInfos.get(i).packageName);
            if(i!= AntiVirusScanActivity.virusAppInfos.size()-1){
               stringBuilder.append(";");
            }
         }
         ConfigManager.getInstance().putString("antivirus_has_problem",stringBuilder.toString());
      }else{
         ConfigManager.getInstance().putString("antivirus_has_problem","");
      }
      super.onBackPressed();
   }

   /**
    * Package names installed at the last onResume; rebuilt on every resume.
    */
   private ArrayList<String>installedPackages;
   /**
    * Handles returns from both uninstall request codes, because onActivityResult ignores them. If
    * the package query throws, the list stays empty and no rows are touched; otherwise every
    * flagged row would count as uninstalled.
    */
   @Override
   protected void onResume()
   {
      super.onResume();
      try
      {
         installedPackages=new ArrayList<>();
         List<PackageInfo> allPackages=packageManager.getInstalledPackages(0);
         for(PackageInfo packageInfo:allPackages){
            installedPackages.add(packageInfo.packageName);
         }
      }
      catch (Exception e)
      {
        ErrorLogger.log(e);
      }

      // Drop the entries of apps that have been uninstalled in the meantime
      if(installedPackages.size()!=0) {
         if (!clearingAll) {
            // Rows without a package name, which are the category cards, are never removed. After
            // a removal, i-- keeps the index on the row that moved into this slot.
            for (int i = 0; i < items.size(); i++) {
               AntivirusBean bean = items.get(i);
               if ((!TextUtils.isEmpty(bean.getPackageName()))) {
                  if (!installedPackages.contains(bean.getPackageName())) {
                     removedCount++;
                     selectedItems.remove(bean);
                     items.remove(bean);
                     i--;
                     Iterator<AppInfo> iterator = AntiVirusScanActivity.virusAppInfos.iterator();
                     while (iterator.hasNext()) {
                        AppInfo current = iterator.next();
                        if (current.packageName.equals(bean.getPackageName())) {
                           iterator.remove();
                        }
                     }
                  }

               }
            }
            if (items.size() == 3) {
               for (AntivirusBean category : items) {
                  category.setHasTop(false);
                  category.setHasVirus(false);
               }
            }
            adapter.notifyDataSetChanged();
         } else if (clearingAll) {
            for (int i = 0; i < items.size(); i++) {
               AntivirusBean bean = items.get(i);
               if ((!TextUtils.isEmpty(bean.getPackageName()))) {
                  if (!installedPackages.contains(bean.getPackageName())) {
                     removedCount++;
                     Iterator<AppInfo> iterator = AntiVirusScanActivity.virusAppInfos.iterator();
                     while (iterator.hasNext()) {
                        if (iterator.next().packageName.equals(bean.getPackageName())) {
                           iterator.remove();
                        }
                     }
                  }

               }
            }
            int size = items.size();
            items.clear();
            adapter.notifyItemRangeRemoved(0, size);
         }
      }

   }
   /**
    * Counts rows in the browser searches provider, but queries only below API 22; otherwise it
    * returns 0. A null cursor gives 0, and an exception is logged and returns the count reached so
    * far.
    */
   private int countBrowserSearches()
   {
      int count = 0;
      try
      {
         if(Build.VERSION.SDK_INT<22) {
            Cursor cursor = contentResolver.query(Uri.parse("content://browser/searches"),
                    new String[]{"_id", "search", "date"},
                    null, null, null);

            if(cursor!=null){
               while (cursor.moveToNext())
               {
                  count++;

               }
               cursor.close();
            }

         }
      }
      catch (Exception e)
      {
         try
         {
            DebugLogger.log(e);
         }
         catch (Exception e1)
         {

         }
      }


      return count;
   }

   /**
    * Only the ignore list's request code 8388 is handled, by rebuilding the list. Uninstall codes
    * 1134 and 1135 fall through to default, and onResume handles their effect.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);

      switch (requestCode){
         case 8388:
            loadItems();
            break;
         default:
            break;
      }


   }
}
