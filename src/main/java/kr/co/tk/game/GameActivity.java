package kr.co.tk.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.IOException;

import kr.co.tk.game.poker.google.R;

import static kr.co.tk.game.Define.*;

/**
 * Game screen, started by EntryActivity. Loads the native game, runs it in the CkGLSurface and
 * carries out the requests that the game sends to its Handler.
 */
public class GameActivity extends Activity {
	static {
		System.loadLibrary("game");
	}

	private CkGLSurface surface;
	private String base;

	Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case LOGO_HIDE:
				findViewById(R.id.bg).setVisibility(View.GONE);
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamelive);
		surface = (CkGLSurface) findViewById(R.id.surface);
		try {
			// the same folder that EntryActivity unpacked the archive into
			base = getFilesDir().getCanonicalPath();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		surface.init(handler, base, getIntent().getStringExtra("SchemeParam"), dm.widthPixels, dm.heightPixels,
				deviceId, "", System.getProperty("http.agent"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		surface.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		surface.onResume();
	}

	protected void onDestroy()
	{
		surface.terminate();
		super.onDestroy();
	}
}
