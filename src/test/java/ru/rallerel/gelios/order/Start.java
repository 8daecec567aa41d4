/*
 * Boots the app's launcher screen under Robolectric with an SDK server on port 18080 and a
 * geocoder server on 18081, then dumps the visible texts and draws the whole window into a PNG.
 * The services are bound before the activity is built, so that its SpiceManagers reach real
 * service instances. The servers are stopped in a finally block whether or not the screen starts.
 */
package ru.rallerel.gelios.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.rallerel.gelios.core.service.GeliosService;
import ru.rallerel.gelios.core.service.GoogleGeocoderService;
import ru.rallerel.gelios.core.service.SpiceBinding;
import stubserver.GeocoderServer;
import stubserver.SdkServer;

/**
 * The start (README): runs the app in its host, Robolectric, beside the stand-in servers: opens the launcher
 * activity, prints the texts it shows and saves a screenshot to target/start.png.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        // The SDK server accepts the root login that the app itself reads from its preferences, so
        // the app's own service-account requests succeed.
        SdkServer sdk = new SdkServer(18080, GeliosOrderPreferences.INSTANCE.getRootUsername(),
                GeliosOrderPreferences.INSTANCE.getRootPassword());
        GeocoderServer geocoder = new GeocoderServer(18081);
        sdk.start();
        geocoder.start();
        try {
            SpiceBinding.bind(GeliosService.class, GoogleGeocoderService.class);
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The activity class comes from the launch intent's component, so whichever activity
            // the manifest marks as launcher is opened; setup() takes it through create, start,
            // resume and visible.
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(root);
            // Width and height come from the laid-out decor view, sized by the w360dp-h640dp
            // qualifiers; native graphics mode lets draw produce real pixels.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            sdk.stop();
            geocoder.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order; a view that is not visible is skipped together
     * with all its children. An empty text falls back to the hint, and a view with neither prints
     * nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + text.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
