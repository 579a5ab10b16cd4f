package com.talnedor.birthdayinvitation.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.editor.actions.DispatchTask;
import app.evlenia.ActionRunnable;
import app.res.StringIds;
import app.svg.ClampViewRunnable;
import app.svg.OverlayTask;
import app.svg.WalkthroughClickListener;

import java.util.ArrayList;

/**
 * Guided tour drawn over a screen: the screen is dimmed except for the current target view, a
 * card with a title and a description points at it with an arrow, and "Next" / "Skip" move on.
 * A tap inside the highlight is passed on to the target. Each step is {target View, title string
 * id, description string id}.
 */
public class WalkthroughOverlay extends FrameLayout {
    public final ArrayList<Object[]> steps = new ArrayList<>();
    public int stepIndex = -1;
    /** Bumped on every step change, so tasks posted for an older step do nothing. */
    public long stepGeneration = 0;
    public boolean active = false;
    /** Set once the walkthrough is over (Skip, or no section left); its watchers then stop. */
    public boolean ended = false;
    /** Run after the last step's button: the walkthrough moves on to its next section. */
    public Runnable onFinished;
    public View target;
    public final RectF highlight = new RectF();
    public final Paint dimPaint = new Paint();
    public final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path arrowPath = new Path();
    public final LinearLayout card;
    public final TextView titleView;
    public final TextView descView;
    public final TextView nextButton;
    public float arrowX;
    public float arrowY;

    public WalkthroughOverlay(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        dimPaint.setColor(0xB3000000);
        arrowPaint.setColor(0xFFFFFFFF);

        card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(16), dp(14), dp(16), dp(10));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(dp(14));
        card.setBackground(background);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xFF222222);
        titleView.getPaint().setFakeBoldText(true);
        card.addView(titleView);
        descView = new TextView(context);
        descView.setTextSize(14);
        descView.setTextColor(0xFF555555);
        card.addView(descView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView skipButton = new TextView(context);
        skipButton.setText(StringIds.walkthrough_skip);
        skipButton.setTextColor(0xFF777777);
        skipButton.setPadding(dp(12), dp(10), dp(12), dp(6));
        skipButton.setOnClickListener(new WalkthroughClickListener(this, 0));
        buttons.addView(skipButton);
        nextButton = new TextView(context);
        nextButton.setTextColor(0xFF7C4DFF);
        nextButton.getPaint().setFakeBoldText(true);
        nextButton.setPadding(dp(12), dp(10), dp(4), dp(6));
        nextButton.setOnClickListener(new WalkthroughClickListener(this, 1));
        buttons.addView(nextButton);
        card.addView(buttons);
        addView(card, new LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The view itself or its nearest ancestor that handles clicks; null when there is none. */
    public static View findClickableView(View view) {
        View current = view;
        while (current != null) {
            if (current.isClickable() || current.hasOnClickListeners()) return current;
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    public void nextStep() {
        stepIndex++;
        if (stepIndex >= steps.size()) {
            dismiss(false);
            onFinished.run();
            return;
        }
        Object[] step = steps.get(stepIndex);
        target = (View) step[0];
        titleView.setText((Integer) step[1]);
        descView.setText((Integer) step[2]);
        nextButton.setText(stepIndex == steps.size() - 1 ? StringIds.walkthrough_done : StringIds.walkthrough_next);
        active = true;
        stepGeneration++;
        // The highlight is measured once the target has been laid out.
        target.post(new OverlayTask(0, stepGeneration, this, target));
    }

    public void advanceStep() {
        nextStep();
    }

    /**
     * Shows one section: those of its steps {view id under root, title, description} whose view is
     * on screen. With no root (its panel never opened) the section has no step and moves on.
     */
    public void showSection(View root, int[][] section) {
        steps.clear();
        for (int[] step : section) {
            View view = root == null ? null : root.findViewById(step[0]);
            if (view != null && view.isShown()) steps.add(new Object[]{view, step[1], step[2]});
        }
        stepIndex = -1;
        if (getParent() == null) ((Activity) getContext()).addContentView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        post(new ActionRunnable(10, this));
    }

    public void dismiss(boolean completed) {
        ended = ended || completed;
        active = false;
        stepGeneration++;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    /** The target's bounds in this overlay's coordinates, 6dp larger on each side. */
    public void updateHighlightRect(View view) {
        int[] overlay = new int[2];
        int[] location = new int[2];
        getLocationInWindow(overlay);
        view.getLocationInWindow(location);
        float left = location[0] - overlay[0];
        float top = location[1] - overlay[1];
        highlight.set(left - dp(6), top - dp(6), left + view.getWidth() + dp(6), top + view.getHeight() + dp(6));
    }

    /** Puts the card below the highlight when it fits, above otherwise, with the arrow between. */
    public void layoutCard() {
        int gap = dp(14);
        float x = highlight.centerX() - card.getWidth() / 2f;
        boolean below = highlight.bottom + gap + card.getHeight() <= getHeight();
        float y = below ? highlight.bottom + gap : highlight.top - gap - card.getHeight();
        card.setX(x);
        card.setY(y);
        arrowX = highlight.centerX();
        arrowY = below ? y : y + card.getHeight();
        post(new ClampViewRunnable(this, dp(16), dp(16), getWidth() - dp(16), getHeight() - dp(16)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (active && event.getAction() == MotionEvent.ACTION_UP && target != null
                && highlight.contains(event.getX(), event.getY())) {
            post(new DispatchTask(this, 23, target));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (active) canvas.clipOutRect(highlight);
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        canvas.restore();
        if (!active) return;
        // A small triangle from the card edge towards the highlight.
        boolean cardBelow = arrowY >= highlight.bottom;
        float tip = cardBelow ? arrowY - dp(10) : arrowY + dp(10);
        arrowPath.reset();
        arrowPath.moveTo(arrowX - dp(9), arrowY);
        arrowPath.lineTo(arrowX + dp(9), arrowY);
        arrowPath.lineTo(arrowX, tip);
        arrowPath.close();
        canvas.drawPath(arrowPath, arrowPaint);
    }
}
