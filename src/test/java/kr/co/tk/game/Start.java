package kr.co.tk.game;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Engine;

/**
 * Starts the app as a device would: the launcher starts EntryActivity, the user allows
 * notifications, the splash unpacks and starts GameActivity, the device gives it a surface, and
 * the engine opens. Prints each call that the engine stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ActivityController<EntryActivity> entry = Host.launch(null);
        Host.answer(entry.get(), true);
        Intent intent = Host.splash(entry.get());
        ActivityController<GameActivity> game = Host.game(intent);
        for (String call : Engine.calls) System.out.println("engine: " + call);
        game.pause().stop().destroy();
    }
}
