package com.sollalio.opacity.tooltips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * First-run tutorial. start() lays a dimmed full-screen overlay over the activity's window with a
 * clear circle around the current target and the target's title and description beside it. Each
 * tap anywhere moves on to the next target; after the last one the overlay is removed.
 * The listener hears each step (with whether the tap fell on the target) and the end. Callers
 * keep their own "shown once" flag.
 */
public class TutorialBuilder {

    /**
     * onSequenceStep is called as the user leaves each target, targetClicked telling whether the
     * tap was inside the highlighted circle. onSequenceFinish is called once, when the overlay is
     * gone (also when no target could be shown).
     */
    public interface ShowcaseListener {

        void onSequenceStep(TutorialTarget target, boolean targetClicked);

        void onSequenceFinish();
    }

    private final Activity activity;
    private final List<TutorialTarget> targets = new ArrayList<>();
    private ShowcaseListener listener;

    public TutorialBuilder(Activity activity) {
        this.activity = activity;
    }

    public TutorialBuilder addTargets(TutorialTarget... tutorialTargets) {
        if (tutorialTargets != null) {
            targets.addAll(Arrays.asList(tutorialTargets));
        }
        return this;
    }

    public TutorialBuilder setShowcaseListener(ShowcaseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the targets one after another. Targets without a view, or whose view is hidden at
     * this moment, are left out.
     */
    public void start() {
        List<TutorialTarget> shown = new ArrayList<>();
        for (TutorialTarget target : targets) {
            if (target != null && target.getView() != null && target.getView().getVisibility() == View.VISIBLE) {
                shown.add(target);
            }
        }
        if (shown.isEmpty() || activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        OverlayView overlay = new OverlayView(activity, shown, listener);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The overlay: draws the dim layer with a hole around the current target and keeps the text
     * block on the side of the screen the target is not on.
     */
    @SuppressLint("ViewConstructor")
    static class OverlayView extends FrameLayout {

        private final List<TutorialTarget> targets;
        private final ShowcaseListener listener;
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final LinearLayout textBlock;
        private final TextView titleView;
        private final TextView descriptionView;
        private final int[] location = new int[2];
        private final int[] ownLocation = new int[2];
        private final float gap;
        private int index;
        private float centerX;
        private float centerY;
        private float radius;
        private float lastX = -1;
        private float lastY = -1;

        private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                placeText();
                return true;
            }
        };

        OverlayView(Context context, List<TutorialTarget> targets, ShowcaseListener listener) {
            super(context);
            this.targets = targets;
            this.listener = listener;
            gap = dp(12);
            setWillNotDraw(false);
            setClickable(true);
            dimPaint.setColor(Color.argb(200, 0, 0, 0));
            dimPaint.setStyle(Paint.Style.FILL);
            ringPaint.setColor(Color.WHITE);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(dp(2));

            textBlock = new LinearLayout(context);
            textBlock.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) dp(24);
            textBlock.setPadding(padding, 0, padding, 0);
            titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            descriptionView = new TextView(context);
            descriptionView.setTextColor(Color.WHITE);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            descriptionView.setPadding(0, (int) dp(8), 0, 0);
            TextView hintView = new TextView(context);
            hintView.setTextColor(Color.LTGRAY);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            hintView.setPadding(0, (int) dp(16), 0, 0);
            hintView.setText("Tap anywhere to continue");
            textBlock.addView(titleView);
            textBlock.addView(descriptionView);
            textBlock.addView(hintView);
            addView(textBlock, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            showCurrent();
        }

        private float dp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        private void showCurrent() {
            TutorialTarget target = targets.get(index);
            titleView.setText(target.getTitle());
            descriptionView.setText(target.getDescription());
            requestLayout();
            invalidate();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        @Override
        protected void onDetachedFromWindow() {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            super.onDetachedFromWindow();
        }

        /**
         * Measures the target where it stands now (it may move while the screen lays out) and puts
         * the text below it when it sits in the upper half, above it otherwise.
         */
        private void placeText() {
            if (index >= targets.size()) {
                return;
            }
            View view = targets.get(index).getView();
            view.getLocationInWindow(location);
            getLocationInWindow(ownLocation);
            float left = location[0] - ownLocation[0];
            float top = location[1] - ownLocation[1];
            centerX = left + view.getWidth() / 2f;
            centerY = top + view.getHeight() / 2f;
            radius = Math.max(view.getWidth(), view.getHeight()) / 2f + gap;
            float y;
            if (centerY < getHeight() / 2f) {
                y = centerY + radius + gap;
            } else {
                y = centerY - radius - gap - textBlock.getHeight();
            }
            y = Math.max(0, Math.min(y, getHeight() - textBlock.getHeight()));
            if (textBlock.getTranslationY() != y) {
                textBlock.setTranslationY(y);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addCircle(centerX, centerY, radius, Path.Direction.CW);
            canvas.drawPath(path, dimPaint);
            canvas.drawCircle(centerX, centerY, radius, ringPaint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                lastX = event.getX();
                lastY = event.getY();
            }
            return super.onTouchEvent(event);
        }

        /**
         * A tap closes the current step and shows the next target, or removes the overlay after
         * the last one.
         */
        @Override
        public boolean performClick() {
            super.performClick();
            if (index >= targets.size()) {
                return true;
            }
            float dx = lastX - centerX;
            float dy = lastY - centerY;
            boolean targetClicked = lastX >= 0 && dx * dx + dy * dy <= radius * radius;
            lastX = -1;
            lastY = -1;
            TutorialTarget target = targets.get(index);
            if (listener != null) {
                listener.onSequenceStep(target, targetClicked);
            }
            index++;
            if (index < targets.size()) {
                showCurrent();
            } else {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(this);
                }
                if (listener != null) {
                    listener.onSequenceFinish();
                }
            }
            return true;
        }
    }
}
