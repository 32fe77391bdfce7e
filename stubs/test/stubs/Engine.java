package stubs;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

import kr.co.tk.game.CkGLSurface;

/**
 * Stand-in for the native game engine behind the native methods of CkGLSurface and CkRenderer,
 * which can't be had here. As Robolectric shadows of the native methods that the Java side calls,
 * it records each call with its arguments, in order, and nothing more; nativeGameRender is only
 * counted. It extends ShadowGLSurfaceView, the shadow of CkGLSurface's nearest framework class.
 */
@Implements(CkGLSurface.class)
public class Engine extends ShadowGLSurfaceView {
    /** Each call as name[arguments], e.g. nativeGameTouch[10, 20, 0]. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    public static final AtomicInteger renders = new AtomicInteger();

    static void record(String name, Object... args) {
        calls.add(name + Arrays.deepToString(args));
    }

    @Implementation
    protected static void nativeGameTouch(int x, int y, int type) {
        record("nativeGameTouch", x, y, type);
    }

    @Implementation
    protected static void nativeGameResize(int w, int h) {
        record("nativeGameResize", w, h);
    }

    @Implementation
    protected static void nativeGameClose() {
        record("nativeGameClose");
    }

    @Implementation
    protected static void nativeGameInput(String param) {
        record("nativeGameInput", param);
    }

    @Implementation
    protected static void nativeGameHide() {
        record("nativeGameHide");
    }

    @Implementation
    protected static void nativeGameShow() {
        record("nativeGameShow");
    }

    @Implementation
    protected static void nativeGameOpen(String base, String token, String deviceId, String gcmId, String userAgent) {
        record("nativeGameOpen", base, token, deviceId, gcmId, userAgent);
    }

    @Implementation
    protected static void nativeGameRender() {
        renders.incrementAndGet();
    }

    @Implementation
    protected static void nativeGameInputClosed(String data, int memo) {
        record("nativeGameInputClosed", data, memo);
    }

    @Implementation
    protected static void nativeLoginResult(String userid, byte[] nickname, String email, String countrycode, int marketcode, int loginType) {
        record("nativeLoginResult", userid, nickname, email, countrycode, marketcode, loginType);
    }

    @Implementation
    protected static void nativeItemResult(String data, String data2, int error, int mode) {
        record("nativeItemResult", data, data2, error, mode);
    }

    @Implementation
    protected static void nativeSetGcmId(String data) {
        record("nativeSetGcmId", data);
    }

    @Implementation
    protected static void nativeDI() {
        record("nativeDI");
    }

    /** CkRenderer's own native method, called once the engine has opened. */
    @Implements(className = "kr.co.tk.game.CkRenderer")
    public static class Renderer {
        @Implementation
        protected static void nativeGameResizeExtra() {
            record("nativeGameResizeExtra");
        }
    }
}
