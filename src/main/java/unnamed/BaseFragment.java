package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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

    public boolean o() {
        return isAdded();
    }

    public Context l() {
        return getContext();
    }

    public Activity k() {
        return getActivity();
    }

    public Resources m() {
        return getResources();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent, Bundle options) {
        startActivity(intent, options);
    }
}
