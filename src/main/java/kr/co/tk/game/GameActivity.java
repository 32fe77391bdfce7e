package kr.co.tk.game;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import kr.co.tk.game.poker.google.R;
import stubs.Ads;
import stubs.Billing;
import stubs.SignIn;
import stubs.Social;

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
	private String deviceId;
	private View input;
	private EditText edit;
	private WebView web;
	/** The request of the open input box: its text, least length and opt. */
	private String inputText;
	private int inputMin, inputOpt;
	/** The web view's page came from runUrlDI, so the engine hears when it closes. */
	private boolean webFromDI;
	/** One player a sound name. */
	private final HashMap<String, MediaPlayer> sounds = new HashMap<String, MediaPlayer>();

	Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			String obj = (String) msg.obj;
			switch(msg.what)
			{
			case LOGO_HIDE:
				findViewById(R.id.bg).setVisibility(View.GONE);
				break;
			case IME_SHOW:
				// arg2 packs maxLength + opt*1024
				inputText = obj;
				inputMin = msg.arg1;
				inputOpt = msg.arg2 / 1024;
				edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(msg.arg2 % 1024)});
				edit.setText(obj);
				input.setVisibility(View.VISIBLE);
				break;
			case SAFARI:
			case EXT:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(obj)));
				break;
			case MAILTO:
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(obj)));
				break;
			case HTTP:
			case HELP:
				// a help page is a file of the unpacked archive
				web.loadUrl(msg.what == HELP ? "file://" + base + "/" + obj : obj);
				web.setVisibility(View.VISIBLE);
				webFromDI = msg.arg1 == 1;
				break;
			case SOUND:
				stopSound(obj);
				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(base + "/" + obj);
					player.setLooping(msg.arg2 != 0);
					player.setVolume(msg.arg1 / 100f, msg.arg1 / 100f);
					player.prepare();
					player.start();
					sounds.put(obj, player);
				} catch (IOException e) {
					player.release();
					e.printStackTrace();
				}
				break;
			case SOUNDSTOP:
				stopSound(obj);
				break;
			case RUN_APP:
				// obj is app^param; the param goes as the query of the data URI, as EntryActivity reads it
				String[] run = obj.split("\\^", 2);
				Intent launch = getPackageManager().getLaunchIntentForPackage(run[0]);
				if (launch != null) {
					startActivity(launch.setData(Uri.parse(run[0] + "://?" + run[1])));
				}
				break;
			case FACEBOOK_LOGIN:
				login(3);
				break;
			case GUEST_LOGIN:
				login(5);
				break;
			case GAMECENTER_LOGIN:
				login(6);
				break;
			case GOOGLE_LOGIN:
				login(8);
				break;
			case NAVER_LOGIN:
				login(9);
				break;
			case FACEBOOK_LOGOUT:
				SignIn.logout(msg.arg1);
				break;
			case ITEMSHOP:
				// obj holds the product ids, arg1 the type
				surface.onItemResult("", obj, Billing.purchase(obj), msg.arg1);
				break;
			case INITIAP:
				Billing.init(obj);
				break;
			case SYNC_ITEM:
				Billing.sync();
				break;
			case TABJOY_SHOW_OFFERS:
			case CHART_BOOST:
			case IGA_WORKS:
			case RUN_ADBOOSTER:
			case RUN_ADBOOSTER_FEATURED:
			case RUN_REWARDCOMPLETE:
				Ads.request(msg.what, obj, msg.arg1, msg.arg2);
				break;
			case FACEBOOK_REQUEST_SESSION:
			case FACEBOOK_REQUEST_WALLPOST:
			case FACEBOOK_REQUEST_FRIEND:
			case GAMECENTER_VIEW_SKT:
			case GAMECENTER_VIEW_SKT_SET:
				Social.request(msg.what, obj, msg.arg1, msg.arg2);
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamelive);
		surface = findViewById(R.id.surface);
		input = findViewById(R.id.ll_input);
		edit = findViewById(R.id.edit);
		web = findViewById(R.id.web);
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setAllowFileAccess(true);
		findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString();
				if (text.length() >= inputMin) {
					input.setVisibility(View.GONE);
					surface.responseInput(text);
				}
			}
		});
		findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input.setVisibility(View.GONE);
				surface.onGameInputClosed(inputText, inputOpt);
			}
		});
		try {
			// the same folder that EntryActivity unpacked the archive into
			base = getFilesDir().getCanonicalPath();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		surface.init(handler, base, getIntent().getStringExtra("SchemeParam"), dm.widthPixels, dm.heightPixels,
				deviceId, "", System.getProperty("http.agent"));
		// fcm: EntryActivity found notifications allowed
		if (getIntent().getBooleanExtra("fcm", false)) {
			FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
				@Override
				public void onSuccess(String token) {
					surface.onFcmid(token);
				}
			});
		}
	}

	/** Signs in as runLogin's type asked (5 is a guest, the device itself) and tells the engine. */
	private void login(int loginType) {
		String id = deviceId;
		if (loginType != 5) {
			Account account = SignIn.login(this, loginType);
			id = account == null ? "" : account.name;
		}
		surface.onLoginResult(id, id.getBytes(), loginType == 5 ? "" : id, Locale.getDefault().getCountry(),
				STORE_ANDROID, loginType);
	}

	private void stopSound(String name) {
		MediaPlayer player = sounds.remove(name);
		if (player != null) {
			player.release();
		}
	}

	@Override
	public void onBackPressed() {
		if (web.getVisibility() == View.VISIBLE) {
			// runUrl held the frames while the page showed
			web.setVisibility(View.GONE);
			surface.resetPause();
			if (webFromDI) {
				surface.onDIReflash();
			}
		} else {
			super.onBackPressed();
		}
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
