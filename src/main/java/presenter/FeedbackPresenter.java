/*
 * Presenter of the feedback screen: keeps the view from attachView and on start asks it to show
 * the customer-service image.
 */
package presenter;

import contract.FeedbackContract;

public class FeedbackPresenter implements FeedbackContract.Presenter {

    private FeedbackContract.View view;

    @Override
    public void attachView(FeedbackContract.View view) {
        this.view = view;
    }

    /** Shows the customer-service image. */
    @Override
    public void start() {
        // attachView must come first; until then view is null.
        view.showKefuImage();
    }
}
