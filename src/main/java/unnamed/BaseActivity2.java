package unnamed;

import android.animation.Animator;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Activity base whose onCreate runs the initView/initViews/loadData hooks; layout is the subclass's. */
public abstract class BaseActivity2 extends BaseActivity {

    public List<Animator> runningAnimators = new ArrayList<>();
    private final StateView stateView = new StateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initViews();
        loadData();
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void loadData() {
    }

    public StateView getStateView() {
        return stateView;
    }

    @Override
    protected void onDestroy() {
        cancel(runningAnimators);
        super.onDestroy();
    }

    /** The screen's loading state as its loaders report it. */
    public static class StateView {
        public int state = -1;

        public void setState(int state) {
            this.state = state;
        }
    }
}
