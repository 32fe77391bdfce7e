/*
 * Each test starts GameActivity through Host.game, which resets CkGLSurface's static flags, clears
 * Engine.calls, fixes ANDROID_ID and plays the first surface creation on the GL thread. The stub
 * Engine records every native call as a "name[args]" string and counts renders, so tests assert on
 * that list. Because calls arrive from the GL thread, the tests often wait for them with
 * Host.await, which fails after 500 polls. Requests go in through CkGLSurface's static methods, as
 * the native side would send them, and take effect once the main looper idles and GameActivity's
 * Handler runs.
 */
package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import kr.co.tk.game.poker.google.R;
import stubs.Billing;
import stubs.Engine;

/**
 * The game screen and engine start, touch, text input, links, sound, the
 * lifecycle, the engine's folders, running another app, the sign-in, billing, ad and social
 * stand-ins, and the push token.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ActivityController<GameActivity> game;
    /**
     * This is the canonical files path, the same value GameActivity uses as base, so expected file
     * paths and URLs match.
     */
    private String base;

    @Before
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("fcm", false).putExtra("SchemeParam", "room=7");
        game = Host.game(intent);
        base = game.get().getFilesDir().getCanonicalPath();
    }

    @After
    public void close() {
        // Tests that close the screen themselves set game to null so it is not destroyed twice.
        if (game != null) game.pause().stop().destroy();
    }

    /**
     * Setup produces three calls: a resize to the display size, an open with base, SchemeParam,
     * the device id and two empty strings, then the extra resize.
     */
    @Test
    public void surfaceOpensTheEngineOnceThenRendersEveryTwentyMilliseconds() throws Exception {
        DisplayMetrics dm = game.get().getResources().getDisplayMetrics();
        String resize = "nativeGameResize[" + dm.widthPixels + ", " + dm.heightPixels + "]";
        assertEquals(Arrays.asList(resize, "nativeGameOpen[" + base + ", room=7, " + Host.DEVICE_ID + ", , ]",
                "nativeGameResizeExtra[]"), Engine.calls);
        // Idling runs the LOGO_HIDE message, which hides the bg view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, game.get().findViewById(R.id.bg).getVisibility());

        // A new surface adds a single resize at index 3; after more than ten renders the list
        // still holds four calls, so rendering is not recorded and the open is not repeated.
        Host.surface(game.get(), true);
        Host.await(() -> Engine.calls.size() == 4);
        assertEquals(resize, Engine.calls.get(3));
        Host.await(() -> Engine.renders.get() > 10);
        assertEquals(4, Engine.calls.size());
    }

    @Test
    public void touchesReachTheEngineInOrderAndAQuickSecondDownIsADoubleClick() throws Exception {
        View surface = game.get().findViewById(R.id.surface);
        // The down at 10.7 is expected as 10, so coordinates are cut to whole numbers.
        surface.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 10.7f, 20, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(1000, 1100, MotionEvent.ACTION_UP, 11, 21, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(1200, 1200, MotionEvent.ACTION_DOWN, 12, 22, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(1600, 1600, MotionEvent.ACTION_DOWN, 13, 23, 0));
        Host.await(() -> Engine.calls.size() == 7);
        // The third value is 0 for a down and 1 for an up; the down 200 ms after the previous down
        // is reported as 100 (a double click), while the one 400 ms later is a plain 0 again.
        assertEquals(Arrays.asList("nativeGameTouch[10, 20, 0]", "nativeGameTouch[11, 21, 1]",
                "nativeGameTouch[12, 22, 100]", "nativeGameTouch[13, 23, 0]"), Engine.calls.subList(3, 7));
    }

    /**
     * Runs with the screen destroyed, so only the caller's thread renders and drains the queue.
     */
    @Test
    public void peekAndPumpRendersAndDrainsOnTheCallersThread() {
        game.pause().stop().destroy();
        game = null;
        int renders = Engine.renders.get();
        // The queued touch {0, 5, 6} must come out of PeekAndPump as nativeGameTouch[5, 6, 0] in
        // the same call that does one render.
        CkGLSurface.q.put(new int[] {0, 5, 6}, 3);
        CkGLSurface.PeekAndPump();
        assertEquals(renders + 1, Engine.renders.get());
        assertTrue(Engine.calls.contains("nativeGameTouch[5, 6, 0]"));
    }

    @Test
    public void pauseHidesTheEngineAndHoldsSwapsUntilResumeAndTheNextSurfaceChange() throws Exception {
        game.get().findViewById(R.id.surface).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The pause leaves the static queue not ready, hides the engine and sets flagPause; resume
        // clears the flag, but nativeGameShow waits for the next surface change.
        game.pause();
        assertFalse(CkGLSurface.q.ready());
        Host.await(() -> Engine.calls.contains("nativeGameHide[]"));
        assertTrue(CkGLSurface.flagPause);
        game.resume();
        assertFalse(CkGLSurface.flagPause);
        Host.surface(game.get(), false);
        Host.await(() -> Engine.calls.contains("nativeGameShow[]"));
        game.pause().stop().destroy();
        game = null;
        // Destroying the screen closes the engine.
        assertTrue(Engine.calls.contains("nativeGameClose[]"));
    }

    @Test
    public void closingTheScreenStopsItsRenderTimer() throws Exception {
        Intent intent = game.getIntent();
        game.pause().stop().destroy();
        // The thread set before the second launch lets the test pick out only the "Timer" threads
        // that the new screen started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        game = Host.game(intent);
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(t -> before.contains(t) || !t.getName().startsWith("Timer"));
        assertFalse(timers.isEmpty());
        game.pause().stop().destroy();
        game = null;
        // Every one of those timer threads must end after destroy, or renders would keep running.
        Host.await(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    /**
     * CreateDir returns 1 for a new folder, 2 when it already exists and 3 when its parent is
     * missing; DeleteDir returns 1 and removes the folder with its contents, and 0 when there is
     * nothing to delete.
     */
    @Test
    public void engineMakesAndDeletesFoldersUnderTheFilesDir() throws Exception {
        assertEquals(1, dir("CreateDir", "save"));
        assertEquals(2, dir("CreateDir", "save"));
        assertEquals(3, dir("CreateDir", "missing/save"));
        assertEquals(1, dir("CreateDir", "save/inner"));
        assertTrue(new File(base, "save/inner/a.dat").createNewFile());
        assertEquals(1, dir("DeleteDir", "save"));
        assertFalse(new File(base, "save").exists());
        assertEquals(0, dir("DeleteDir", "save"));
    }

    @Test
    public void textInputKeepsToItsLengthsAndReachesTheEngine() throws Exception {
        View box = game.get().findViewById(R.id.ll_input);
        EditText edit = game.get().findViewById(R.id.edit);
        // Max length 4 cuts "hello" to "hell" through the length filter; minimum 3 makes OK refuse
        // "ab" and leave the box open, then accept "abc".
        CkGLSurface.reqInput("hello", 3, 4, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals("hell", edit.getText().toString());
        edit.setText("ab");
        game.get().findViewById(R.id.button_ok).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        edit.setText("abc");
        game.get().findViewById(R.id.button_ok).performClick();
        assertEquals(View.GONE, box.getVisibility());
        Host.await(() -> Engine.calls.contains("nativeGameInput[abc]"));

        // Cancel sends the original text and the opt value 2 back, not what was typed.
        CkGLSurface.reqInput2("hello".getBytes("UTF-8"), 0, 20, 2);
        shadowOf(Looper.getMainLooper()).idle();
        game.get().findViewById(R.id.button_cancel).performClick();
        assertEquals(View.GONE, box.getVisibility());
        Host.await(() -> Engine.calls.contains("nativeGameInputClosed[hello, 2]"));
    }

    /**
     * "ext" always goes out as ACTION_VIEW. A "web" link leaves the app only for a store URL or
     * mailto (as ACTION_SENDTO). Any other URL loads in the in-app web view and starts nothing,
     * whether it comes through runUrl or runUrlDI.
     */
    @Test
    public void browserStoreAndMailLinksLeaveTheAppAndOnlyAStoreUrlGoesAsExt() {
        assertEquals(Intent.ACTION_VIEW, started(() -> CkGLSurface.runUrl("ext", "http://a.example/")).getAction());
        WebView web = game.get().findViewById(R.id.web);
        Intent store = started(() -> CkGLSurface.runUrl("web", "http://m.tstore.co.kr/app/1"));
        assertEquals("http://m.tstore.co.kr/app/1", store.getDataString());
        assertNull(started(() -> CkGLSurface.runUrlDI("web", "http://b.example/")));
        assertEquals("http://b.example/", shadowOf(web).getLastLoadedUrl());
        assertNotNull(started(() -> CkGLSurface.runUrlDI("web", "http://m.tstore.co.kr/app/2")));
        assertNull(started(() -> CkGLSurface.runUrl("web", "http://c.example/")));
        assertEquals("http://c.example/", shadowOf(web).getLastLoadedUrl());
        Intent mail = started(() -> CkGLSurface.runUrl("web", "mailto:help@example.com"));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
    }

    @Test
    public void inAppPagesCloseOnBackAndADIPageTellsTheEngine() throws Exception {
        WebView web = game.get().findViewById(R.id.web);
        CkGLSurface.runUrl("web", "help.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("file://" + base + "/help.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(CkGLSurface.flagPause);
        game.get().onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(CkGLSurface.flagPause);

        CkGLSurface.runUrlDI("web", "http://c.example/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://c.example/", shadowOf(web).getLastLoadedUrl());
        // Back closes a page opened by runUrlDI without finishing the activity and sends nativeDI
        // to the engine.
        game.get().onBackPressed();
        assertFalse(game.get().isFinishing());
        Host.await(() -> Engine.calls.contains("nativeDI[]"));
    }

    @Test
    public void soundPlaysAtItsVolumeLoopingAndStops() {
        // ShadowMediaPlayer needs media info registered for base/sound.wav, or prepare would fail.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/sound.wav"), new ShadowMediaPlayer.MediaInfo(100, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // Loop flag 1 and volume 50 should give a looping player at 0.5 volume; stopping releases
        // it, which puts it in the END state.
        CkGLSurface.runSound("sound.wav", 0, 1, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player[0].isPlaying() && player[0].isLooping());
        assertEquals(0.5f, shadowOf(player[0]).getLeftVolume(), 0);
        CkGLSurface.runSoundStop("sound.wav", 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    @Test
    public void anotherInstalledAppStartsWithTheParam() {
        ComponentName other = new ComponentName("kr.co.other.game", "kr.co.other.game.EntryActivity");
        ShadowPackageManager pm = shadowOf(game.get().getPackageManager());
        // A launcher activity must be registered so getLaunchIntentForPackage finds the package;
        // the param becomes the query of the data URI, and an unknown package starts nothing.
        pm.addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(other, launcher);
        Intent run = started(() -> CkGLSurface.runApp("kr.co.other.game", "room=9"));
        assertEquals(other, run.getComponent());
        assertEquals("room=9", run.getData().getQuery());
        assertNull(started(() -> CkGLSurface.runApp("kr.co.missing.game", "room=9")));
    }

    @Test
    public void signInAnswersTheEngineWithTheLoginType() throws Exception {
        String country = Locale.getDefault().getCountry();
        // A guest sign-in (type 5) sends the device id and its bytes, an empty third value, the
        // country, store value 2 and the type.
        CkGLSurface.runLogin(5, 0);
        String guest = Arrays.toString(Host.DEVICE_ID.getBytes());
        assertEquals("nativeLoginResult[" + Host.DEVICE_ID + ", " + guest + ", , " + country + ", 2, 5]", login());

        shadowOf(AccountManager.get(game.get())).addAccount(new Account("player@example.com", "com.google"));
        // With a Google account on the device, type 8 answers with the account name in the id,
        // bytes and third value; type 9 answers with an empty id and no bytes.
        CkGLSurface.runLogin(8, 0);
        String player = "player@example.com";
        assertEquals("nativeLoginResult[" + player + ", " + Arrays.toString(player.getBytes()) + ", " + player
                + ", " + country + ", 2, 8]", login());
        CkGLSurface.runLogin(9, 0);
        assertEquals("nativeLoginResult[, [], , " + country + ", 2, 9]", login());
        CkGLSurface.runLogout(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The logout entry comes after the earlier SignIn log lines, so it is read at index 2.
        assertEquals("logout 3", ShadowLog.getLogsForTag("SignIn").get(2).msg);
    }

    @Test
    public void purchasesAnswerUnpaid() throws Exception {
        CkGLSurface.runItem("chips_100", "1.99", 1);
        // The Billing stub's purchase result is BILLING_UNAVAILABLE, and the engine gets it with
        // an empty first value and the item's type.
        Host.await(() -> Engine.calls.contains("nativeItemResult[, chips_100, " + Billing.BILLING_UNAVAILABLE + ", 1]"));
    }

    @Test
    public void adAndSocialRequestsReachTheirStandInsWithTheirData() {
        CkGLSurface.runTabjoyOffers("user-1");
        CkGLSurface.runChartBoost();
        CkGLSurface.runEvent("segment", "lobby", 1, 2);
        CkGLSurface.runBoosterRequestList("list", 0, 1);
        CkGLSurface.runBoosterRequestList("list", 1, 1);
        CkGLSurface.runBoosterRewardComplete("chips", "100", 0, 0);
        CkGLSurface.runKFBShare("Poker", "http://a.example/", "title", "desc", "http://a.example/i.png");
        CkGLSurface.runSetGameCenterPoint("Total", 1200, 1, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // All six ad calls reach the Ads stub. runEvent's two strings arrive joined with "^", as
        // do the five share fields on the Social stub.
        assertEquals(6, ShadowLog.getLogsForTag("Ads").size());
        assertEquals("request 30500: segment^lobby, 1, 2", ShadowLog.getLogsForTag("Ads").get(2).msg);
        List<ShadowLog.LogItem> social = ShadowLog.getLogsForTag("Social");
        assertEquals("request 235200: Poker^http://a.example/^title^desc^http://a.example/i.png, 0, 0", social.get(0).msg);
        assertEquals("request 30100: Total, 1200, 2", social.get(1).msg);
    }

    @Test
    public void pushTokenReachesTheEngineOnlyWithNotificationsAllowed() throws Exception {
        int renders = Engine.renders.get();
        // Waiting for a fresh render makes sure everything queued by the first launch has run
        // before the test checks that no push token was sent.
        Host.await(() -> Engine.renders.get() > renders); // all that was queued before has run
        assertFalse(Engine.calls.toString().contains("nativeSetGcmId"));
        game.pause().stop().destroy();
        game = Host.game(new Intent(game.get(), GameActivity.class).putExtra("fcm", true));
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        Host.await(() -> Engine.calls.contains("nativeSetGcmId[" + token + "]"));
    }

    /** The engine's next login result. */
    private String login() throws InterruptedException {
        // This waits until the last recorded call is a login result and removes it, so the next
        // call to login() sees only the next result.
        Host.await(() -> Engine.calls.get(Engine.calls.size() - 1).startsWith("nativeLoginResult"));
        return Engine.calls.remove(Engine.calls.size() - 1);
    }

    /** The activity that the engine's request started, or null. */
    private Intent started(Runnable request) {
        request.run();
        // Idling lets the Handler run the request; the result is the next started intent, or null
        // when the link stayed in the app.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game.get()).getNextStartedActivity();
    }

    /** Calls CkGLSurface's private folder method as the engine does, through JNI. */
    private int dir(String method, String directory) {
        // The folder methods are private statics, so they are reached by reflection, the way JNI
        // calls them.
        return ReflectionHelpers.callStaticMethod(CkGLSurface.class, method, ClassParameter.from(String.class, directory));
    }
}
