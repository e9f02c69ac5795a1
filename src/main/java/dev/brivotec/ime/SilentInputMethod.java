/*
 * An input method that never types anything and only shows a small outlined amber dot in the
 * bottom-start corner, while keeping its view shown and out of fullscreen mode. onComputeInsets
 * makes the window take no space from the app and pass every touch through, and the back key is
 * left unhandled so it reaches the app.
 */
package dev.brivotec.ime;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public final class SilentInputMethod extends InputMethodService {
    private static final int DOT_DP = 10;
    private static final int MARGIN_DP = 8;

    @Override
    public boolean onEvaluateInputViewShown() {
        return true;
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        return false;
    }

    @Override
    public View onCreateInputView() {
        FrameLayout container = new FrameLayout(this);
        int dot = dp(DOT_DP);
        int margin = dp(MARGIN_DP);

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(255, 193, 7)); // amber
        // Math.max keeps the outline at least one pixel wide even where dp(1) rounds to zero.
        circle.setStroke(Math.max(1, dp(1)), Color.argb(160, 0, 0, 0));

        View dotView = new View(this);
        dotView.setBackground(circle);

        // At density 2.0 this gives a 20 px dot with 16 px margins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dot, dot, Gravity.START | Gravity.BOTTOM);
        lp.setMargins(margin, margin, margin, margin);
        container.addView(dotView, lp);
        return container;
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        // The input view takes no space and lets every touch through to the app below.
        int h = getWindow().getWindow().getDecorView().getHeight();
        outInsets.contentTopInsets = h;
        outInsets.visibleTopInsets = h;
        outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
        // An empty region with TOUCHABLE_INSETS_REGION means no point of the window takes touches.
        outInsets.touchableRegion.setEmpty();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false skips the superclass handling and reports the key as unhandled.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.625 is 26.25, giving 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
