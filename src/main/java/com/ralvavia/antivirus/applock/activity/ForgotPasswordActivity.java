/*
 * Checks the user's identity by asking for the e-mail address saved under "applock_email", and
 * when the typed text equals it, opens CreatePwdActivity so a new pattern can be set, then closes
 * itself. An empty field and a wrong address both show the same failure toast, and a wrong address
 * also adds one to failCount. Each onResume sets the lock background drawable and blurs it once,
 * just before the next draw.
 */
package com.ralvavia.antivirus.applock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavia.antivirus.R;

import unnamed.BaseActivity;
import unnamed.BlurHelper;
import unnamed.ConfigManager;
import unnamed.DebugLogger;
import unnamed.ImageUtils;

public class ForgotPasswordActivity extends BaseActivity
{

    AppCompatEditText emailInput;
    private LinearLayout rootLayout;
    private LinearLayout emailLayout;
    private LinearLayout contentLayout;
    private TextView submitButton;
    /**
     * Set to zero in onCreate and raised by one for each non-empty address that does not match.
     */
    int failCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        failCount = 0;
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        emailLayout = (LinearLayout) findViewById(R.id.email_input_layout);
        contentLayout = (LinearLayout) findViewById(R.id.contentlayout);
        emailInput = (AppCompatEditText) findViewById(R.id.email_input);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A blank field is rejected before the stored address is read, so it never reaches
                // the comparison.
                if (TextUtils.isEmpty(emailInput.getText().toString()))
                {
                    Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.applock_forgot_pwd_fail), Toast.LENGTH_LONG).show();
                }
                else
                {
                    String email = ConfigManager.getInstance().getString("applock_email", "");
                    if (emailInput.getText().toString().equals(email))
                    {
                        goToCreatePassword();
                    }
                    else
                    {
                        failCount += 1;
                        Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.applock_forgot_pwd_fail), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }

    /**
     * Finishing after the start means back from the new screen does not return here. The fade
     * replaces the default transition for this switch.
     */
    public final void goToCreatePassword()
    {
        Intent intent = new Intent(ForgotPasswordActivity.this, CreatePwdActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        final Drawable drawable = getResources().getDrawable(R.drawable.bg_lock);
        rootLayout.setBackgroundDrawable(drawable);
        // Running in a pre-draw listener means the layout already has its size, so
        // drawableToBitmap can render the background at real dimensions.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Removed first so the blur runs once per onResume and not on every frame;
                // returning true lets this frame draw.
                rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                rootLayout.buildDrawingCache();
                Bitmap bmp = ImageUtils.drawableToBitmap(drawable, rootLayout);
                BlurHelper.applyBlur(ForgotPasswordActivity.this, BlurHelper.blur(bmp), rootLayout);
                return true;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // An exception from the framework's own state saving is logged and swallowed; this
        // activity saves no state of its own.
        try
        {
            super.onSaveInstanceState(outState);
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


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
