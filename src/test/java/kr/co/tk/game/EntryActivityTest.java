/*
 * Drives EntryActivity the way a device would: Host.launch starts it from the launcher, optionally
 * with link data, Host.answer plays the user's reply to the notification prompt, and Host.splash
 * waits for the GameActivity intent it starts. The tests check four things: the archive is
 * unpacked into the files folder only once; a partial unpack is redone; entries that point outside
 * that folder are not written; and the POST_NOTIFICATIONS prompt decides the "fcm" extra and how
 * often it is asked.
 */
package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.co.tk.game.poker.google.R;

/** The splash with its asset unpack, and the notification permission. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The unpack waits for the prompt's answer, so the test answers "allow" first and then polls
     * until Version.Nuri appears.
     */
    @Test
    public void splashUnpacksOnceAndStartsTheGameAfterTwoAndAHalfSeconds() throws Exception {
        File version = new File(app.getFilesDir(), "Version.Nuri");
        File help = new File(app.getFilesDir(), "help.html");
        ActivityController<EntryActivity> entry = Host.launch(Uri.parse("nuri://open?room=7"));
        Host.answer(entry.get(), true);
        Host.await(version::exists);
        assertEquals("110.0", new String(Files.readAllBytes(version.toPath())));
        assertTrue(help.exists() && new File(app.getFilesDir(), "sound.wav").exists());

        // At 2400 ms the only started intent is the prompt, which has no component, and the game
        // has not started yet; Host.splash then waits past the 2.5 s mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(entry.get()).getNextStartedActivity().getComponent()); // only the prompt
        assertNull(shadowOf(entry.get()).getNextStartedActivity());
        Intent game = Host.splash(entry.get());
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getBooleanExtra("fcm", false));
        assertEquals("bingo90", game.getStringExtra("app"));
        assertTrue(game.getBooleanExtra("adnapp", false));
        assertEquals("room=7", game.getStringExtra("SchemeParam"));
        assertTrue(entry.get().isFinishing());

        // Version.Nuri is still there from the first launch, so a second launch does not unpack
        // again and the deleted help.html stays missing.
        help.delete();
        Host.splash(Host.launch(null).get());
        assertFalse(help.exists());
        // A link with no query gives an empty SchemeParam, not a missing one.
        assertEquals("", Host.splash(Host.launch(Uri.parse("nuri://open")).get()).getStringExtra("SchemeParam"));
    }

    /**
     * The sibling folder's name begins with the files path, so a check on the path string alone
     * would let "../<files>-other/evil.txt" through; "../evil.txt" aims at the parent folder.
     */
    @Test
    public void entriesThatWouldLandOutsideAreSkipped() throws Exception {
        File files = app.getFilesDir().getCanonicalFile();
        File sibling = new File(files.getPath() + "-other");
        sibling.mkdir();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[] {"../" + sibling.getName() + "/evil.txt", "../evil.txt", "good.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        // Hands back the test zip for any resource id, so unpackAsset can be called with id 0.
        Resources raw = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), null) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(zip.toByteArray());
            }
        };
        Host.launch(null).get().unpackAsset(raw, files.getPath(), 0);
        assertTrue(new File(files, "good.txt").exists());
        assertFalse(new File(sibling, "evil.txt").exists());
        assertFalse(new File(files.getParentFile(), "evil.txt").exists());
    }

    /**
     * A folder named help.html makes that entry fail to write; after it is removed, a second
     * unpack on the same activity must write the file, so the failed run must not count as
     * finished.
     */
    @Test
    public void anUnpackThatStopsPartwayIsDoneAgainOnTheNextLaunch() throws Exception {
        File files = app.getFilesDir().getCanonicalFile();
        File help = new File(files, "help.html");
        help.mkdir(); // a folder in the way: the entry can't be written
        EntryActivity entry = Host.launch(null).get();
        entry.unpackAsset(app.getResources(), files.getPath(), R.raw.archive_zip);
        help.delete();
        entry.unpackAsset(app.getResources(), files.getPath(), R.raw.archive_zip);
        assertTrue(help.isFile());
    }

    /**
     * With the permission already granted no prompt is shown and the game still gets fcm=true.
     */
    @Test
    public void grantedPermissionGoesOnWithFcm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<EntryActivity> entry = Host.launch(null);
        assertNull(shadowOf(entry.get()).getLastRequestedPermission());
        assertTrue(Host.splash(entry.get()).getBooleanExtra("fcm", false));
    }

    @Test
    public void refusedPermissionIsAskedOnceThenOnEveryTwentiethLaunch() throws Exception {
        ActivityController<EntryActivity> entry = Host.launch(null);
        assertNotNull(shadowOf(entry.get()).getLastRequestedPermission());
        // Real time plus 3 s of looper time would be enough for an unpack to start; the files stay
        // absent because nothing happens before the answer.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(new File(app.getFilesDir(), "Version.Nuri").exists()); // waits for the answer
        Host.answer(entry.get(), false);
        assertFalse(Host.splash(entry.get()).getBooleanExtra("fcm", true));

        // With the stored count at 18, the next launch does not ask and the one after it, the
        // twentieth, asks again.
        app.getSharedPreferences("notification", Context.MODE_PRIVATE).edit().putInt("nvalue", 18).commit();
        entry = Host.launch(null);
        assertNull(shadowOf(entry.get()).getLastRequestedPermission());
        assertFalse(Host.splash(entry.get()).getBooleanExtra("fcm", true));
        assertNotNull(shadowOf(Host.launch(null).get()).getLastRequestedPermission());
    }
}
