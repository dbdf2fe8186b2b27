package unnamed;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }
}
