package unnamed;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that build their views in initViews()/initView() and keep their animators
 * in lists, so that onDestroy can cancel the endless ones.
 */
public class BaseActivity2 extends AppCompatActivity {
    public List<Animator> animators = new ArrayList<>();
    public List<Animator> runningAnimators = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initView();
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    public void applyTheme(int color) {
        StatusBarHelper.setColor(this, color);
    }

    @Override
    protected void onDestroy() {
        for (Animator animator : animators) {
            animator.cancel();
        }
        for (Animator animator : runningAnimators) {
            animator.cancel();
        }
        super.onDestroy();
    }
}
