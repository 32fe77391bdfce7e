package kr.co.tk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import kr.co.tk.game.poker.google.R;
import stubs.Engine;

/** Jobs 3, 4, 8 and 9: the game screen and engine start, touch, the lifecycle, the engine's folders. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ActivityController<GameActivity> game;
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
        if (game != null) game.pause().stop().destroy();
    }

    @Test
    public void surfaceOpensTheEngineOnceThenRendersEveryTwentyMilliseconds() throws Exception {
        DisplayMetrics dm = game.get().getResources().getDisplayMetrics();
        String resize = "nativeGameResize[" + dm.widthPixels + ", " + dm.heightPixels + "]";
        assertEquals(Arrays.asList(resize, "nativeGameOpen[" + base + ", room=7, " + Host.DEVICE_ID + ", , ]",
                "nativeGameResizeExtra[]"), Engine.calls);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, game.get().findViewById(R.id.bg).getVisibility());

        Host.surface(game.get(), true);
        Host.await(() -> Engine.calls.size() == 4);
        assertEquals(resize, Engine.calls.get(3));
        Host.await(() -> Engine.renders.get() > 10);
        assertEquals(4, Engine.calls.size());
    }

    @Test
    public void touchesReachTheEngineInOrderAndAQuickSecondDownIsADoubleClick() throws Exception {
        View surface = game.get().findViewById(R.id.surface);
        surface.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 10.7f, 20, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(1000, 1100, MotionEvent.ACTION_UP, 11, 21, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(1200, 1200, MotionEvent.ACTION_DOWN, 12, 22, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(1600, 1600, MotionEvent.ACTION_DOWN, 13, 23, 0));
        Host.await(() -> Engine.calls.size() == 7);
        assertEquals(Arrays.asList("nativeGameTouch[10, 20, 0]", "nativeGameTouch[11, 21, 1]",
                "nativeGameTouch[12, 22, 100]", "nativeGameTouch[13, 23, 0]"), Engine.calls.subList(3, 7));
    }

    @Test
    public void peekAndPumpRendersAndDrainsOnTheCallersThread() {
        game.pause().stop().destroy();
        game = null;
        int renders = Engine.renders.get();
        CkGLSurface.q.put(new int[] {0, 5, 6}, 3);
        CkGLSurface.PeekAndPump();
        assertEquals(renders + 1, Engine.renders.get());
        assertTrue(Engine.calls.contains("nativeGameTouch[5, 6, 0]"));
    }

    @Test
    public void pauseHidesTheEngineAndHoldsSwapsUntilResumeAndTheNextSurfaceChange() throws Exception {
        game.pause();
        Host.await(() -> Engine.calls.contains("nativeGameHide[]"));
        assertTrue(CkGLSurface.flagPause);
        game.resume();
        assertFalse(CkGLSurface.flagPause);
        Host.surface(game.get(), false);
        Host.await(() -> Engine.calls.contains("nativeGameShow[]"));
        game.pause().stop().destroy();
        game = null;
        assertTrue(Engine.calls.contains("nativeGameClose[]"));
    }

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

    /** Calls CkGLSurface's private folder method as the engine does, through JNI. */
    private int dir(String method, String directory) {
        return ReflectionHelpers.callStaticMethod(CkGLSurface.class, method, ClassParameter.from(String.class, directory));
    }
}
