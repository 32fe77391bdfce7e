/*
 * Bridges an OpenGL surface view and a native game engine: init stores the session strings and
 * screen size in static fields, installs CkRenderer and starts a timer whose ticks queue a
 * runnable that drains the shared int queue q into native input calls and then renders. Touches,
 * text input and results from the host enter on the Java side and are either pushed into q or
 * queued with queueEvent before reaching native code. The static run* and req* methods turn each
 * request into a Handler Message whose what is a code from Define. init must run before anything
 * else, since handler and the session fields are set only there, and terminate stops the timer
 * before closing the native game.
 */
package kr.co.tk.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import framework.base.opengl.java.android.opengl.GLSurfaceViewForThread;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.tk.template.system.QueueInt;

import static kr.co.tk.game.Define.*;

public class CkGLSurface extends GLSurfaceViewForThread {

    private static final String	TAG = "Surface";
    private static CkGLSurface GameView = null;
    /**
     * Screen size given to init; onCreated passes it to nativeGameResize on each surface creation,
     * not the size the renderer reports.
     */
    private static int m_nWidth, m_nHeight;
    /**
     * Shared by onTouchEvent, responseInputEvent, queueRun and PeekAndPump. A record is either one
     * marker int (1001 text, 1002 bytes, 2000 ignored) or three ints action, x, y for a touch, and
     * readers rely on that layout to stay aligned.
     */
    static QueueInt q = new QueueInt();
    /**
     * Receives every runNoti message; it is set only in init, so a runNoti before init throws
     * NullPointerException.
     */
    static Handler handler;
    /**
     * Session values from init; m_strBase is also the root that CreateDir and DeleteDir resolve
     * paths against.
     */
    private static String m_strBase, m_strToken, m_strDeviceId;
    /**
     * Payloads for markers 1001 and 1002. q carries only the marker, so a second responseInput
     * before the queue drains replaces the text that both markers then read.
     */
    static String userMessage;
    static byte[] userMessageByte;
    static double	adAmount;
    static int		adType;
    static String 	adAppid;
    static String 	adDescription;

    CkRenderer mRenderer;
    /**
     * Static, so the one-time nativeGameOpen in onNativeInit is skipped for every later surface;
     * nothing in this class sets it back to false.
     */
    static boolean flagRenderer = false;
    /**
     * While true, glSwap returns without swapping. Set by onPause, runUrl and runUrlDI; cleared by
     * onResume, resetPause and onChangedResume.
     */
    static boolean flagPause = false;
    /**
     * Message code for the http URL being routed: HTTP, or EXT when runUrl or runUrlDI finds a
     * store URL. Each call starts again from HTTP.
     */
    static int url_http = HTTP;

    Context pContext;
    /**
     * Milliseconds between two ACTION_DOWN event times under which the second is sent as code 100.
     */
    final int timeForDoubleClick = 300;
    /**
     * Reused for each touch to hold action, x and y in the order queueRun reads them back.
     */
    int[] buf = new int[3];
    /**
     * Event time of the last ACTION_DOWN, 0 until the first one arrives.
     */
    long prev = 0;
    /** Posts queueRun every 20 ms from init until terminate. */
    Timer timer;

    public CkGLSurface(Context context, Handler h, String name) {
        super(context);
        pContext = context;
    }

    public CkGLSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        pContext = context;
    }

    public void resetPause() {
        flagPause = false;
    }

    /**
     * Sets the static state every other method reads, attaches the renderer and starts the drain
     * timer, which first fires after one second and then every 20 ms.
     */
    public void init(final Handler h, String base, String token, int w, int h2, String deviceid, String gcmId,String userAgent) {
        handler = h;
        m_strBase = base;
        m_strToken = token;
        m_nWidth = w;
        m_nHeight = h2;
        m_strDeviceId = deviceid;
        GameView = this;

        mRenderer = new CkRenderer(pContext, h);
        setRenderer(mRenderer);

        // Nothing in this class calls requestRender; frames come from the nativeGameRender calls
        // that queueRun queues.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        mRenderer.setListener(new CkRenderer.EventListener() {
            @Override
            public void onCreated() {
                // Uses the size given to init, not the size of the new surface.
                nativeGameResize(m_nWidth, m_nHeight);
            }

            @Override
            public void onChanged(int w, int h) {

            }

            @Override
            public void onNativeInit() {
                if (!flagRenderer) {
                    flagRenderer = true;
                    queueEvent(new Runnable() {

                        @Override
                        public void run() {
                            // mRenderer.extra runs right after, in the same runnable, so the extra
                            // resize and LOGO_HIDE happen only once the game is open.
                            nativeGameOpen(m_strBase, m_strToken, m_strDeviceId, "", "");
                            mRenderer.extra();
                        }
                    });
                }
            }

            @Override
            public void onRotate(int w, int h) {

            }

            @Override
            public void onChangedResume() {
                // Pairs with onPause: nativeGameShow undoes its queued nativeGameHide, and
                // clearing flagPause lets glSwap swap again.
                queueEvent(new Runnable() {

                    @Override
                    public void run() {
                        nativeGameShow();
                    }
                });
                flagPause = false;
            }
        });
        timer = new Timer();
        // The Timer thread only posts work at a fixed rate; the draining itself happens inside the
        // runnable that queueRun queues.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                queueRun();
            }
        }, 1000, 20);

    }

    /**
     * Queues nativeGameHide and blocks glSwap; the view then renders continuously until onResume
     * returns it to RENDERMODE_WHEN_DIRTY.
     */
    public void onPause() {
        Log.e("dd","Render On Pause");
        // Input queued before the pause is discarded rather than delivered after it.
        q.clear();
        queueEvent(new Runnable() {

            @Override
            public void run() {
                nativeGameHide();
            }
        });
        flagPause = true;
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Only resets the render mode and flag; nativeGameShow comes from onChangedResume instead.
     */
    public void onResume() {
        Log.e("dd","Render On Resume");
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        flagPause = false;

    }

    /**
     * The timer is cancelled first so no later ticks post drains; nativeGameClose then runs on the
     * caller's thread, not through queueEvent.
     */
    public void terminate() {
        timer.cancel();
        nativeGameClose();
    }
    //JAVA -> JNI

    private static native void nativeGameTouch(int x, int y, int type);
    public static native void nativeGameResize(int w, int h);
    public static native void nativeGameResizeExtra();
    private static native void nativeGameClose();
    private static native void nativeGameInput(String param);
    private static native void nativeGameInput2(byte[] param);
    private static native void nativeGameHide();
    private static native void nativeGameShow();
    private static native void nativeGameOpen(String base, String token, String deviceId,String gcmId,String userAgent);
    private static native void nativeGameRedraw();
    public static native void nativeGameFBSession(int state);
    public static native void nativeGameFBFriends(long uid[],String name,int state[],String url);
    public static native void nativeGameFBShare(int state);
    private static native void nativeGameRender();
    private static native void nativeGameInputClosed(String data,int memo);
    public static native void nativeAdBrixReward();
    public static native void nativeBoosterReward(int type,int amount,String prodId, String unitId,String currencyCode);
    public static native void nativeBoosterRewardEx(String subtype,String scenario,String amount,String description, String currencyKey);
    public static native void nativeDisplayItemGetComplete();
    public static native void nativeBattery(int state);
    public static native void nativeNetwork(int state);
    public static native String nativeGetId();
    public static native void nativeLoginResult(String userid,byte[] nickname,String email,String countrycode,int marketcode,int loginType);
    private static native void nativeItemResult(String data,String data2,int error,int mode);
    public static native void nativeItemDialogHide(int size,int mode);
    public static native void nativeOfferwallCallback(int type,int amount);
    public static native void nativeSetGcmId(String data);
    private static native void nativeDI();

    //Public Noti
    private static void runNoti(int action, String obj, int arg1, int arg2){
        // Message.obtain takes a pooled Message; what is the Define code the handler switches on,
        // and obj, arg1 and arg2 carry the request.
        Message msg = Message.obtain();
        msg.what = action;
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }
    private static void runNoti(int action, String obj, String obj2, int arg1, int arg2){
        Message msg = Message.obtain();
        msg.what = action;
        // Joins the two strings with '^' for the receiver to split, so "main" and "shop" become
        // "main^shop"; a null part becomes the text "null".
        msg.obj = obj+"^"+obj2;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    /**
     * IO Queue
     */
    private void responseInputEvent(final int input) {
        // Unlike onTouchEvent, the marker is put from a queueEvent runnable rather than directly.
        queueEvent(new Runnable() {
            public void run() {
                q.put(input);
            }
        });
    }

    public void responseInput(String ime) {
        // The text is stored before the marker is queued, so it is in place when the drain reads
        // 1001.
        userMessage = ime;
        responseInputEvent(1001);
    }

    public void responseInput(byte[] data) {
        userMessageByte = data;
        responseInputEvent(1002);
    }

    public void onItemResult(final String orderId,final String data,final int error,final int mode){
        // The on* callbacks queue their native call with queueEvent, so it runs in the same queue
        // as rendering rather than on the caller's thread.
        queueEvent(new Runnable() {

            @Override
            public void run() {
                nativeItemResult(orderId, data, error,mode);
            }

        });
    }
    public void onGameInputClosed(final String data,final int memo) {
        queueEvent(new Runnable() {

            @Override
            public void run() {
                nativeGameInputClosed(data,memo);
            }
        });

    }
    public void onLoginResult(final String userid,final  byte[] nickname,final String email,final String countrycode,final int marketcode,final  int loginType){
        queueEvent(new Runnable() {

            @Override
            public void run() {
                nativeLoginResult(userid, nickname, email, countrycode, marketcode, loginType);
            }
        });

    }
    public void onItemDialogHide(final int size,final int mode){
        queueEvent(new Runnable() {

            @Override
            public void run() {
                nativeItemDialogHide(size, mode);
            }
        });
    }
    public void onDIReflash() {
        queueEvent(new Runnable() {

            @Override
            public void run() {
                nativeDI();
            }
        });
    }
    public void onFcmid(final String data) {
        queueEvent(new Runnable() {

            @Override
            public void run() {
                nativeSetGcmId(data);
            }
        });
    }

    /**
     * Unlike the on* methods, the booster and redraw calls reach native directly on the caller's
     * thread.
     */
    public void responseAdBooster(int type, int amount,String data,String data2,String data3) {
        nativeBoosterReward(type, amount,data,data2,data3);
    }
    public void responseAdBoosterEx(String subtype,String scenario,String amount,String description,String currencyKey) {
        nativeBoosterRewardEx(subtype, scenario, amount, description, currencyKey);
    }
    public void appRedraw() {
        nativeGameRedraw();
    }
    public void appHide() {

    }
    public void appShow() {

    }

    public static void reqInput2(byte[] text,int minLength,int maxLength,int opt) {
        try {
            // Decodes the native bytes as UTF-8; if decoding throws, the request still goes out,
            // with null text.
            String result = new String(text,"UTF-8");
            reqInput(result,minLength,maxLength,opt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            reqInput(null,minLength,maxLength,opt);
        }

    }


    public static void reqInput(String text,int minLength,int maxLength,int opt) {
        // Packs two values into arg2 as maxLength plus opt times 1024, with minLength in arg1. For
        // maxLength 20 and opt 2 this is 2068, and 2068 % 1024 = 20 and 2068 / 1024 = 2 recover
        // them while maxLength stays in 0..1023.
        int data = maxLength+opt*1024;
        runNoti(IME_SHOW,text, minLength, data);
    }

    public static void runTabjoyOffers(String text) {
        runNoti(TABJOY_SHOW_OFFERS, text, 0, 0);
    }

    public static void runChartBoost() {
        runNoti(CHART_BOOST, "", 0, 0);
    }

    public static void runEvent(String segment,String screen,int event1,int event2) {
        // segment and screen are joined with '^' into obj; event1 and event2 go in arg1 and arg2.
        runNoti(IGA_WORKS, segment, screen, event1,event2);
    }

    public static void runUrl(String network,String url){
        // Set before routing, so swapping stops even when the URL matches no branch and no message
        // is sent.
        flagPause = true;
        url_http = HTTP;
        // These store checks ignore case; the prefix checks below are case-sensitive.
        if(url.toLowerCase().indexOf("m.tstore.co.kr")>=0){
            url_http = EXT;
        }
        if(url.toLowerCase().indexOf("onstore://")>=0){
            url_http = EXT;
        }
        // First match wins: a network starting with "ext" sends SAFARI whatever the URL, then the
        // fixed-host prefix sends SAFARI, then an http URL goes out with the url_http code, so a
        // lowercase store URL starting with http is sent as EXT and any other http URL as HTTP.
        if(network.startsWith("ext"))
            runNoti(SAFARI, url, 0, 0);
        else if(url.startsWith("http://m.fungrep.com")){
            runNoti(SAFARI, url, 0, 0);
        }
        else if(url.startsWith("http"))
            runNoti(url_http, url, 0, 0);
        else if(url.startsWith("mailto"))
            runNoti(MAILTO, url, 0, 0);
        else if(url.startsWith("help"))
            runNoti(HELP, url, 0, 0);
    }
    /**
     * Same routing as runUrl without the fixed-host branch; arg1 is 1 on the SAFARI and http
     * routes where runUrl sends 0.
     */
    public static void runUrlDI(String network,String url){
        Log.e("ddddD", "runRRLDI"+url);
        flagPause = true;
        url_http = HTTP;
        if(url.toLowerCase().indexOf("m.tstore.co.kr")>=0){
            url_http = EXT;
        }
        if(url.toLowerCase().indexOf("onstore://")>=0){
            url_http = EXT;
        }
        if(network.startsWith("ext"))
            runNoti(SAFARI, url, 1, 0);
        else if(url.startsWith("http"))
            runNoti(url_http, url, 1, 0);
        else if(url.startsWith("mailto"))
            runNoti(MAILTO, url, 0, 0);
        else if(url.startsWith("help"))
            runNoti(HELP, url, 0, 0);
    }

    public static void runSound(String sound,int startLoop,int loop,int volume){
        // arg1 carries volume and arg2 loop.
        runNoti(SOUND, sound, volume, loop);
    }

    public static void runSoundStop(String sound,int start,int type){
        runNoti(SOUNDSTOP, sound, start, type);
    }

    public static void runBoosterRequestList(String list,int type,int action) {
        // type 0 sends RUN_ADBOOSTER and 1 sends RUN_ADBOOSTER_FEATURED; any other type sends
        // nothing. type and action go in arg1 and arg2.
        if(type == 0)
            runNoti(RUN_ADBOOSTER, list, type, action);
        else if(type == 1)
            runNoti(RUN_ADBOOSTER_FEATURED, list, type, action);
    }

    public static void runBoosterRewardComplete(String type,String amount,int respCode,int msg) {
        // type and amount are joined with '^'; respCode and msg go in arg1 and arg2.
        runNoti(RUN_REWARDCOMPLETE, type,amount, respCode, msg);
    }

    public static void glSwap(int a) {
        // Returns at once while flagPause is set, so no staticSwap happens between a pause or URL
        // launch and the matching resume.
        if(flagPause) return;
        staticSwap();
    }

    private static void InitIAP(String pUID){
        runNoti(INITIAP, pUID, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is taken raw, so for a multi-touch event it includes pointer index bits and
        // does not equal ACTION_DOWN.
        buf[0] = event.getAction();
        buf[1] = (int)event.getX();
        buf[2] = (int)event.getY();

        if(buf[0] == MotionEvent.ACTION_DOWN) {
            //check for double click
            long cur= event.getEventTime();
            // Downs at 1000 ms and 1250 ms differ by 250 < 300, so the second is sent as 100; a
            // third at 1700 ms is 450 after it and stays ACTION_DOWN.
            if((cur - prev) < timeForDoubleClick){
                buf[0] = 100;	//doubleclick
            }
            prev = cur;
        }
        // Pushed straight from the UI thread; the drain later reads these three ints back as
        // action, x, y.
        q.put(buf, 3);
        // Returning true consumes every event, so this view keeps receiving the rest of each
        // gesture.
        return true;
    }
    private void queueRun(){
        queueEvent(new Runnable() {
            public void run() {
                // Drains everything queued so far before the single render of each tick.
                while (q.ready()) {
                    int i = q.get();
                    if (i==1001) {
                        nativeGameInput(userMessage);
                    } else if(i==1002) {
                        nativeGameInput2(userMessageByte);
                    } else if(i == 2000){
                    } else {
                        // Any other value is a touch action. Java evaluates arguments left to
                        // right, so the first get is x and the second y, matching buf's order.
                        nativeGameTouch(q.get(),q.get(),i);

                    }
                }
                nativeGameRender();
            }
        });
    }
    /**
     * Same drain as queueRun, but it renders first and runs on the calling thread without
     * queueEvent, so input read here reaches the screen only at the next render.
     */
    public static void PeekAndPump(){
        nativeGameRender();
        while (q.ready()) {
            int i = q.get();
            if (i==1001) {
                nativeGameInput(userMessage);
            } else if(i==1002) {
                nativeGameInput2(userMessageByte);
            } else if(i == 2000){

            } else {
                nativeGameTouch(q.get(),q.get(),i);
            }
        }
    }
    public static void runKFBSession(){
        runNoti(FACEBOOK_REQUEST_SESSION, "", 0, 0);
    }

    public static void runKFBShare(String apptitle,String url,String title,String desc,String imgurl){
        // Five fields in a fixed order joined with '^' into one obj string.
        String data = apptitle+"^"+url+"^"+title+"^"+desc+"^"+imgurl;
        runNoti(FACEBOOK_REQUEST_WALLPOST, data, 0, 0);
    }

    public static void runKFBFriend()
    {
        runNoti(FACEBOOK_REQUEST_FRIEND, "", 0, 0);
    }

    public static void syncItem()
    {
        runNoti(SYNC_ITEM,null,0,0);
    }

    public static void runApp(String app,String param){
        runNoti(RUN_APP, app, param, 0, 0);
    }

    public static void runLogin(int type,int black)
    {
        // Maps login types 3, 5, 6, 8 and 9 to a Define code with black in arg1; any other type
        // sends nothing.
        if(type == 3)
        {
            runNoti(FACEBOOK_LOGIN,null,black,0);
        }
        else if(type == 5)
        {
            runNoti(GUEST_LOGIN,null,black,0);
        }
        else if(type == 6)
        {
            runNoti(GAMECENTER_LOGIN,null,black,0);
        }
        else if(type == 8)
        {
            runNoti(GOOGLE_LOGIN,null,black,0);
        }
        else if(type == 9)
        {
            runNoti(NAVER_LOGIN,null,black,0);
        }
    }

    public static void runLogout(int type)
    {
        // Every type sends FACEBOOK_LOGOUT; the type travels in arg1.
        runNoti(FACEBOOK_LOGOUT,null,type,0);
    }

    public static void runItem(String pids,String prices,int type)
    {
        // obj holds pids and arg1 holds type.
        runNoti(ITEMSHOP,pids,type,0);
    }

    public static void runShowGameCenter(int show,int type)
    {
        // show goes in arg1 and type in arg2.
        runNoti(GAMECENTER_VIEW_SKT,null,show,type);
    }

    public static void runSetGameCenterPoint(String virus,int point,int isWin,int city,int type)
    {
        // Only city 0 reports; arg1 carries the point.
        if(city == 0)
        {
            // virus goes in obj and type in arg2.
            runNoti(GAMECENTER_VIEW_SKT_SET,virus,point,type);
        }
    }

    private static int CreateDir(String directory)
    {
        // Result codes: 1 created, 2 already existed, 3 mkdir left no directory, 0 an exception.
        int result = 0;

        String path = m_strBase+"/"+directory;
        File dir = new File(path);

        try{
            if(!dir.exists())
            {
                // mkdir makes only the last level, so "a/b" with "a" missing under m_strBase ends
                // with 3.
                dir.mkdir();

                if(dir.exists())
                {
                    Log.e(TAG, "MakeDir Success"+path);
                    result = 1;
                }
                else
                {
                    result = 3;
                }
            }
            else
            {
                result = 2;
            }

        }catch(Exception e)
        {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    private static int DeleteDir(String directory)
    {
        int result =0;
        String path = m_strBase+"/"+directory;
        File dir = new File(path);
        try
        {
            // listFiles returns null when the path is missing or not a directory; the loop then
            // throws NullPointerException, caught below as result 0.
            File[] childfiles = dir.listFiles();
            for(File file : childfiles)
            {
                if(file.isDirectory())
                {
                    // the path is resolved against m_strBase, so pass it relative
                    DeleteDir(directory+"/"+file.getName());
                }
                else
                {
                    file.delete();
                }
            }
            // The directory itself is deleted last, once emptied. The delete results are not
            // checked, so 1 means only that the walk ended without an exception.
            dir.delete();
            result = 1;
        } catch (Exception e) {
            result = 0;
            e.getStackTrace();
        }
        return result;
    }
}
