/*
 * A title-less dialog that pre-fills the stored recovery e-mail from ConfigManager and, on OK,
 * saves the trimmed address together with the two lock flags before closing. An address that fails
 * the platform e-mail pattern keeps the dialog open with an error, so nothing is stored.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.ralvavia.antivirus.R;

/**
 * "Password set": takes the recovery e-mail that ForgotPasswordActivity checks, then turns the
 * lock on (app_lock_state) and marks the password as made (is_lock false), and closes.
 */
public class PasswordSuccessDialog extends Dialog {

    public PasswordSuccessDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; once the content is set, the
        // platform rejects window feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.applock_dialog_password_success);
        final EditText emailInput = findViewById(R.id.password_success_email);
        emailInput.setText(ConfigManager.getInstance().getString("applock_email", ""));
        findViewById(R.id.password_success_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that stray spaces around a pasted address neither fail the pattern
                // nor get stored.
                String email = emailInput.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailInput.setError(getContext().getString(R.string.applock_email_invalid));
                    return;
                }
                ConfigManager config = ConfigManager.getInstance();
                config.putString("applock_email", email);
                config.putBoolean("app_lock_state", true);
                config.putBoolean("is_lock", false);
                dismiss();
            }
        });
    }
}
