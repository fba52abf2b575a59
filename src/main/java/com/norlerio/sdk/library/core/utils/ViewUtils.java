package com.norlerio.sdk.library.core.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {

    /// true when the view is shown and some of it is on screen
    public static boolean isVisible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
