/*
 * Checks which screen opens first when no account is signed in. Splash is built through its full
 * lifecycle and the main looper is drained; the intent Splash started is then used to build the
 * next activity. That screen's class and visible texts are printed before the assertion, so they
 * show even when it is not Login.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start under Robolectric, its host: launches Splash as the launcher does, follows the
 * screen Splash opens and prints that screen's name and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensLoginWhenNobodyIsSignedIn() throws Exception {
        FirebaseAuth.getInstance().signOut();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when Splash started nothing, and then the next line throws instead of
        // failing the assertion.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> opened =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The screen is built from the captured intent, so it gets any extras Splash put there.
        Activity screen = Robolectric.buildActivity(opened, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("  " + text);
        }
        assertEquals(Login.class, screen.getClass());
    }

    private static List<String> visibleTexts(View view, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, and the list fills in depth-first order of
            // the view tree.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
