package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment base. Hooks: a(Context) from onAttach, a(inflater..) from onCreateView, w() from
 * onResume, x() from onPause, y() from onDestroyView (cancels the animators), f() from onDestroy.
 */
public abstract class BaseFragment extends Fragment {

    public List<Animator> animators = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    public void a(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        w();
    }

    public void w() {
    }

    @Override
    public void onPause() {
        super.onPause();
        x();
    }

    public void x() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        y();
    }

    public void y() {
        BaseActivity.cancel(animators);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        f();
    }

    public void f() {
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
