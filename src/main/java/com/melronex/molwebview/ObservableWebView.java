/*
 * Exists only so a layout can inflate an AdvancedWebView under this type; it adds no behaviour.
 */
package com.melronex.molwebview;

import android.content.Context;
import android.util.AttributeSet;

import im.delight.android.webview.AdvancedWebView;

public class ObservableWebView extends AdvancedWebView {

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
