package kr.co.tk.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.co.tk.game.poker.google.R;
import stubs.Engine;

/** Plays the launcher's, the user's and the device's part for Start and the tests. */
final class Host {
    /** This device's id (Settings.Secure.ANDROID_ID). */
    static final String DEVICE_ID = "5e1f0c3a9b2d4e67";

    private Host() {}

    /** Lets real time (timers, the GL thread) and the main looper's clock run on by ms. */
    static void pump(long ms) throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) pump(50);
        assertTrue(ok);
    }

    /** Starts EntryActivity as the launcher does, with data when a link opens the app. */
    static ActivityController<EntryActivity> launch(Uri data) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), EntryActivity.class).setData(data);
        return Robolectric.buildActivity(EntryActivity.class, intent).setup();
    }

    /** The user's answer to the notification prompt. */
    static void answer(EntryActivity entry, boolean allow) {
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        entry.onRequestPermissionsResult(1, new String[] {Manifest.permission.POST_NOTIFICATIONS},
                new int[] {allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /** Waits out the splash and gives the activity intent that it started (not a permission prompt). */
    static Intent splash(EntryActivity entry) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(entry).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Starts GameActivity as a new process would, then plays the device's first surface. */
    static ActivityController<GameActivity> game(Intent intent) throws InterruptedException {
        CkGLSurface.flagRenderer = false;
        CkGLSurface.flagPause = false;
        Engine.calls.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        surface(game.get(), true);
        await(() -> Engine.calls.contains("nativeGameResizeExtra[]"));
        return game;
    }

    /** A surface change, after a surface creation when created, on the GL thread as on a device. */
    static void surface(GameActivity game, boolean created) {
        CkGLSurface surface = game.findViewById(R.id.surface);
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        surface.queueEvent(() -> {
            if (created) surface.mRenderer.onSurfaceCreated(null, null);
            surface.mRenderer.onSurfaceChanged(null, dm.widthPixels, dm.heightPixels);
        });
    }
}
