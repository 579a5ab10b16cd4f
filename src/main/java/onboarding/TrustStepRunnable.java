package onboarding;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.View;

import com.talnedor.birthdayinvitation.R;
import com.talnedor.birthdayinvitation.data.local.MainThreadDispatch;
import com.talnedor.birthdayinvitation.onboarding.TrustScreenActivity;

import java.util.ArrayList;

import app.tasks.DispatchRunnable;
import app.ui.onboarding.TrustReview;

/**
 * The trust screen's steps. Kind 0 runs off the main thread: it builds the review cards and hands
 * them to the main thread for the carousels. Kinds 1 to 3 are the timed intro steps at 800, 1600
 * and 2300 ms: each shows the next title text; 1 also runs the progress on to 2800 (the progress
 * counts milliseconds from the start), 2 shows the second picture, 3 reveals the reviews, the ready
 * picture and the bottom picture.
 */
public final class TrustStepRunnable implements Runnable {
    public final TrustScreenActivity activity;
    public final int kind;

    public TrustStepRunnable(TrustScreenActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        TrustScreenActivity a = activity;
        if (kind == 0) {
            Resources res = a.getResources();
            String[] headers = res.getStringArray(R.array.onb_trust_review_headers);
            String[] texts = res.getStringArray(R.array.onb_trust_review_texts);
            String[] names = res.getStringArray(R.array.onb_trust_review_names);
            ArrayList<Object> items = new ArrayList<>();
            for (int i = 0; i < headers.length && i < texts.length && i < names.length; i++) {
                items.add(new TrustReview(headers[i], texts[i], names[i]));
            }
            a.mainHandler.post(new DispatchRunnable(a, 5, items));
            return;
        }
        if (a.isFinishing() || a.isDestroyed() || a.finishing) return;
        a.pageIndex = kind;
        a.animateTitleChange(a.getTextItem(kind));
        switch (kind) {
            case 1:
                a.progressAnimator = ValueAnimator.ofInt(800, 2800);
                a.progressAnimator.setDuration(2000);
                a.progressAnimator.addUpdateListener(animation ->
                        a.progressIndicator.setProgressCompat((Integer) animation.getAnimatedValue(), true));
                a.progressAnimator.start();
                return;
            case 2:
                if (a.imageItems.size() > 1) {
                    a.imageView.setAlpha(0f);
                    a.mainHandler.post(new MainThreadDispatch(a.imageItems.get(1), 10, a));
                }
                return;
            default:
                a.readyImageView.setVisibility(View.VISIBLE);
                a.recyclerLayout.setVisibility(View.VISIBLE);
                a.bottomImageView.setVisibility(View.VISIBLE);
        }
    }
}
