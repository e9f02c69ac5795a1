/*
 * Robolectric tests for the silent input method service. They check that it shows an input view
 * that is not fullscreen, holding a small dot in the bottom-start corner whose size follows screen
 * density. They also check that its insets leave the whole screen to the app and pass all touches
 * through, that it lets Back go unhandled, and that the manifest declares it as an input method
 * service.
 */
package dev.brivotec.ime;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService.Insets;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SilentInputMethodTest {
    /**
     * JUnit makes a new test instance per test, so each test gets a freshly created service.
     */
    private final SilentInputMethod ime = Robolectric.buildService(SilentInputMethod.class).create().get();

    /**
     * Checks the first child of the input view's frame against a pixel size, a left and bottom
     * margin, and a bottom-start gravity.
     */
    private void assertDot(int size, int margin) {
        assertTrue(ime.onEvaluateInputViewShown());
        assertFalse(ime.onEvaluateFullscreenMode());
        var lp = (FrameLayout.LayoutParams) ((FrameLayout) ime.onCreateInputView()).getChildAt(0).getLayoutParams();
        assertArrayEquals(new int[] {size, size, margin, margin, Gravity.START | Gravity.BOTTOM},
                new int[] {lp.width, lp.height, lp.leftMargin, lp.bottomMargin, lp.gravity});
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void showsDotScaledForXhdpi() {
        // At xhdpi's scale of 2, 20 and 16 px match 10 and 8 dp.
        assertDot(20, 16);
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void showsDotScaledForLdpi() {
        // At ldpi's scale of 0.75, 10 dp gives 7.5, rounded to 8 px, and 8 dp gives 6 px.
        assertDot(8, 6);
    }

    @Test
    public void takesNoRoomAndPassesTouches() {
        View decor = ime.getWindow().getWindow().getDecorView();
        // The decor view must be measured and laid out first, so the insets have a real height to
        // use.
        decor.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        decor.layout(0, 0, 480, 800);
        Insets insets = new Insets();
        ime.onComputeInsets(insets);
        // A top inset equal to the full 800 px height leaves no space taken from the app.
        assertEquals(800, insets.contentTopInsets);
        assertEquals(800, insets.visibleTopInsets);
        assertEquals(Insets.TOUCHABLE_INSETS_REGION, insets.touchableInsets);
        assertTrue(insets.touchableRegion.isEmpty());
    }

    @Test
    public void leavesBackToApp() {
        // A false result means the key event is not consumed.
        assertFalse(ime.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void isDeclaredAsInputMethod() throws Exception {
        var found = ime.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(android.Manifest.permission.BIND_INPUT_METHOD, found.get(0).serviceInfo.permission);
        assertEquals("dev.brivotec.ime/.SilentInputMethod", new InputMethodInfo(ime, found.get(0)).getId());
    }
}
