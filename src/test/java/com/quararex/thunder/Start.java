/*
 * Launches the app as a user would and asserts nothing. The backend is started once before the
 * single test and stopped after it, using the data file named by the thunder.data property. The
 * test resolves the launcher through the package manager, so it follows whatever activity the
 * manifest names.
 */
package com.quararex.thunder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import thunder.server.Backend;

/**
 * Starts the backend stand-in, then the app as Robolectric starts it: the manifest's launcher
 * activity, built and shown; prints its visible text and saves its screen as target/start.png.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static Backend backend;

    @BeforeClass
    public static void backend() throws Exception {
        // Without -Dthunder.data, the data comes from stubs/server/data.json, relative to the
        // working directory.
        backend = Backend.start(Paths.get(System.getProperty("thunder.data", "stubs/server/data.json")));
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the activity through create, start, resume and becoming visible, so the
        // decor view has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println(launcher.getComponent().getClassName() + ": " + MenuTest.texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create it. PNG
        // is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
