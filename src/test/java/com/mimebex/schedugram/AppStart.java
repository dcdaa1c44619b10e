/*
 * Boots the app the way a device would and shows its first screen. Robolectric creates the
 * application from the manifest, and the test resolves and launches the launcher activity through
 * the package manager. It prints the visible texts to standard output and draws the decor view
 * into a PNG. Native graphics mode lets draw produce real pixels. The checks on the launcher class
 * and the file size come last, so the texts and the image are written even when a check fails.
 */
package com.mimebex.schedugram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.util.DrawerImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: Robolectric creates MyApplication from the manifest, then this launches the
 * manifest's launcher activity as the home screen would and shows what is on screen: the visible
 * texts on standard output and a PNG of the window in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The application object comes from the manifest, so this checks that Robolectric
        // instantiated MyApplication and not a default Application.
        assertTrue(context instanceof MyApplication);
        // The main-process part of onCreate ran too: its drawer image loader is the one in use.
        assertTrue(DrawerImageLoader.getInstance().getImageLoader().getClass().getName()
                .startsWith(MyApplication.class.getName()));
        // The launcher is looked up through the launch intent rather than by class name, so the
        // test follows whatever the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible. Idling the main
        // looper afterwards runs posted work, so the screen is in a settled state.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + launcher.getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The system property screen.png overrides the path. The parent directory must already
        // exist, or FileOutputStream throws.
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        // The bitmap is sized to the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath());

        assertEquals("com.mimebex.schedugram.activities.GuideActivity", launcher.getName());
        assertTrue(png.length() > 0);
    }

    /**
     * Walks the tree depth first and adds the non-empty texts of TextViews in tree order. A view
     * that is not shown, or has no visible part on screen, returns before the recursion, so its
     * whole subtree is skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
