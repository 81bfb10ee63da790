package com.sollalio.opacity.tooltips;

import android.view.View;

/**
 * One step of a first-run tutorial: the view to highlight, with the title and description shown
 * next to it. A null view (an id the screen's layout does not hold) is skipped by the tutorial.
 */
public class TutorialTarget {

    private final View view;
    private final String title;
    private final String description;

    private TutorialTarget(View view, String title, String description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static TutorialTarget forView(View view, String title, String description) {
        return new TutorialTarget(view, title, description);
    }

    public View getView() {
        return view;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
