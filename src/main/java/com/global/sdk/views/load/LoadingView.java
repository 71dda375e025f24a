package com.global.sdk.views.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator placeholder with the show/hide calls of AVLoadingIndicatorView.
 * It only shows and hides itself; it draws its background and no animation.
 */
public class LoadingView extends View {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void smoothToShow() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void smoothToHide() {
        setVisibility(GONE);
    }
}
