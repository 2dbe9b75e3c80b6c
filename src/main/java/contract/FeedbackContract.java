package contract;

import com.dorrazo.common.mvp.BaseMvpActivity;

/**
 * The help-and-feedback screen and its presenter.
 */
public interface FeedbackContract {

    interface View {
        void showKefuImage();
    }

    /**
     * The presenter is joined to its FeedbackContract.View through attachView.
     */
    interface Presenter extends BaseMvpActivity.Presenter<View> {
        void start();
    }
}
