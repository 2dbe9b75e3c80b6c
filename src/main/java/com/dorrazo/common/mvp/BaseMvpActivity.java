package com.dorrazo.common.mvp;

import android.view.View;

import com.dorrazo.common.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of a screen with a presenter: after initViews, backView closes the screen and
 * initPresenter runs; obtainPresenter gives the presenter joined to this view.
 *
 * @param <P> the presenter
 * @param <V> the view that the presenter drives, implemented by the screen
 */
public abstract class BaseMvpActivity<P extends BaseMvpActivity.Presenter<V>, V> extends BaseActivity {

    public View backView;

    private P presenter;

    public ImmersionBar getStatusBar() {
        return immersionBar;
    }

    public abstract P createPresenter();

    public abstract void initPresenter();

    @SuppressWarnings("unchecked")
    public P obtainPresenter() {
        // Created once, on first call; later calls return the same presenter.
        if (presenter == null) {
            presenter = createPresenter();
            // The cast is unchecked. If the subclass does not implement V, a ClassCastException
            // comes from attachView or later.
            presenter.attachView((V) this);
        }
        return presenter;
    }

    @Override
    public void initData() {
        // backView must be set in initViews or initView, which run before this. Otherwise this
        // throws NullPointerException.
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the back button is wired, so the presenter starts with the screen fully
        // bound.
        initPresenter();
    }

    public interface Presenter<V> {
        void attachView(V view);
    }
}
