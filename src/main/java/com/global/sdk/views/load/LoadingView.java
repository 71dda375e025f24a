package com.global.sdk.views.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载指示：显示与隐藏
 */
public class LoadingView extends View {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void smoothToShow() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
