/*
 * Lets the user draw an unlock pattern twice and, when both drawings match, stores it under
 * "applock_ped" and shows a success dialog whose dismissal closes the screen. The PatternView
 * listener runs a two-step state kept in isFirstInput and firstPattern. The first drawing of at
 * least four cells is encoded and remembered, the second is compared with it, and a mismatch
 * starts over. After each detected drawing, clearPatternTask is posted to wipe the grid 500 ms
 * later, starting a new drawing cancels that wipe, and onDestroy removes it.
 */
package com.ralvavia.antivirus.applock.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvavia.antivirus.R;
import com.ralvavia.antivirus.applock.view.PatternView;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.ConfigManager;
import unnamed.DebugLogger;
import unnamed.PasswordSuccessDialog;
import unnamed.PatternUtils;

public class CreatePwdActivity extends BaseActivity
{
    TextView messageText;
    PatternView patternView;
    /**
     * Encoded first drawing, compared with the confirmation drawing; it is set to an empty string
     * when the two differ.
     */
    String firstPattern;
    /**
     * True while waiting for the first drawing; false once it is stored and the next drawing
     * counts as the confirmation.
     */
    boolean isFirstInput = true;
    private TextView forgotPasswordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pwd);
        setStatusBarColor(getResources().getColor(R.color.colorPrimaryRelease));
        messageText = (TextView) findViewById(R.id.message_text);
        patternView = (PatternView) findViewById(R.id.lock_patternview);


        forgotPasswordButton = (TextView) findViewById(R.id.button_forget_pwd);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });


        patternView.setOnPatternListener(new PatternView.OnPatternListener()
        {
            @Override
            public void onPatternDetected(List<PatternView.Cell> cells)
            {
                // A drawing under four cells is rejected in either step without touching
                // isFirstInput, so a too-short confirmation keeps the stored first pattern.
                if (cells.size() < 4)
                {
                    patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    messageText.setText(getResources().getString(R.string.lib_pwd_short_to_repeal));
                }
                else if (isFirstInput)
                {
                    // Encoded with the same argument 3 that UnlockActivity passes when checking,
                    // so the same drawing yields equal strings at both ends.
                    firstPattern = PatternUtils.patternToString(cells, 3);
                    isFirstInput = false;
                    messageText.setText(getResources().getString(R.string.lib_pwd_repeal));
                }
                else
                {
                    String secondPattern = PatternUtils.patternToString(cells, 3);
                    if (secondPattern.equals(firstPattern))
                    {
                        isFirstInput = false;
                        // UnlockActivity reads this key back, and writing it replaces any earlier
                        // pattern.
                        ConfigManager.getInstance().putString("applock_ped", PatternUtils.patternToString(cells, 3));

                        PasswordSuccessDialog dialog = new PasswordSuccessDialog(CreatePwdActivity.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        // Because outside touches cannot cancel the dialog, this dismissal is the
                        // path that clears the grid and finishes the activity after a successful
                        // save.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                patternView.clearPattern();
                                finish();
                            }
                        });
					}
					else
					{
						// On a mismatch both drawings are discarded and the flow returns to step
						// one, so the user must draw the pattern twice again.
						firstPattern = "";
						isFirstInput = true;
						messageText.setText(getResources().getString(R.string.lib_pwd_uniform_error));
					}

				}
				// Removing before posting leaves at most one pending clear and restarts its 500 ms
				// delay from the latest drawing.
				patternView.removeCallbacks(clearPatternTask);
				patternView.postDelayed(clearPatternTask, 500L);
			}

			@Override
			public void onPatternStart()
			{
				// Cancels a pending clear so it cannot wipe the drawing now in progress, and
				// resets the Wrong display left by a rejected short pattern.
				patternView.removeCallbacks(clearPatternTask);
				patternView.setDisplayMode(PatternView.DisplayMode.Correct);
			}
		});
	}

	/**
	 * Shared by the listener and onDestroy so the same instance can be both posted and removed.
	 */
	final Runnable clearPatternTask = new Runnable()
	{
		@Override
		public void run()
		{
			patternView.clearPattern();
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Drops any pending clear so it does not run on the view after the activity is
			// destroyed; a failure here is only logged.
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
	}


}
