package unnamed;

import android.animation.Animator;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment base: animators the page starts are cancelled when its view is destroyed.
 */
public abstract class BaseFragment extends Fragment {

    public List<Animator> animators = new ArrayList<>();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseActivity.cancel(animators);
    }
}
