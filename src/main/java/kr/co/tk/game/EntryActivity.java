/*
 * Shows a fullscreen splash screen, settles the notification permission on Android 13 and later,
 * unpacks a bundled zip resource into the app's files directory, and then launches GameActivity.
 * Control passes from onCreate or onRequestPermissionsResult into startTask, whose timer posts
 * MSG_ASSETINIT to the main-thread handler. That case runs unpackAsset and then posts
 * MSG_GAMEACTIVITY, which starts the game and finishes this activity. The bFcm and m_strScheme
 * fields are read only when the game intent is built, so they must be set before that message
 * fires.
 */
package kr.co.tk.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kr.co.tk.game.poker.google.R;

public class EntryActivity extends Activity {
	public static final String TAG = "EntryActivity";
	private static final int MY_PERMISSION_READPHONE_STATE = 0;
	private View decorView;
	private int uiOption;
	/**
	 * Sent to GameActivity as the "fcm" extra; it is true when notifications are permitted or the
	 * device is older than Android 13, and false after a denied request.
	 */
	private boolean bFcm = false;
	
	/**
	 * Filled in onResume from the launch URI's query and forwarded as the "SchemeParam" extra.
	 */
	private String m_strScheme;
	private static final int MSG_GAMEACTIVITY = 1000;
	private static final int MSG_ASSETINIT = 2000;

	private static final int REQUEST_POST_NOTIFICATIONS = 1;

	/**
	 * Holds the unpack start time, then the elapsed time, and finally the delay before
	 * GameActivity is started.
	 */
	long diff = 0;

	/**
	 * Created during field initialisation on the main thread, so both messages are handled on the
	 * main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
			case MSG_GAMEACTIVITY:
				Intent i = new Intent(getApplicationContext(), GameActivity.class);
				i.putExtra("fcm",bFcm);
				i.putExtra("app", "bingo90");
				i.putExtra("adnapp", true);
				i.putExtra("SchemeParam", m_strScheme);
				startActivity(i);
				// Finishing removes the splash from the back stack, so pressing Back in the game
				// does not return here.
				finish();
				break;
			case MSG_ASSETINIT:
				diff = System.currentTimeMillis();
				try 
				{
					// The unpack runs on the main thread, so the splash is frozen until it
					// returns; an IOException from getPath is rethrown unchecked rather than
					// handled here.
					unpackAsset(getResources(), getPath(), R.raw.archive_zip);
				} 
				catch (IOException e) 
				{
					throw new RuntimeException(e);
				}
				diff = System.currentTimeMillis() - diff;
				// keep the splash visible for at least 2.5 seconds
				if (diff < 2500) {
					// Example: an unpack that takes 900 ms gives a delay of 1600 ms, while one
					// that takes 3000 ms gives only 10 ms.
					diff = 2500 - diff;
				}
				else {
					diff = 10;
				}
				handler.sendEmptyMessageDelayed(MSG_GAMEACTIVITY, diff);
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		decorView = getWindow().getDecorView();
		uiOption = getWindow().getDecorView().getSystemUiVisibility();
		// The flags are ORed onto the current visibility so that bits already set are kept.
		uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
		uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(uiOption);
		decorView.setOnSystemUiVisibilityChangeListener
				(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// A cleared FULLSCREEN bit means the system bars have reappeared, so the
						// immersive flags are applied again.
						if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ) {
							decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
						}
					}
				});
		setContentView(R.layout.main);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13 (API 33) 버전 확인
			if (isNotificationPermissionGranted()) {
				bFcm = true;
				startTask();
			} else {
				SharedPreferences prefs = getSharedPreferences("notification", Context.MODE_PRIVATE);
				// The first-request marker defaults to true, and nvalue counts the launches
				// without permission after that first request.
				boolean isFirstPostRequest = prefs.getBoolean("first_post_request", true);
				int nvalue = prefs.getInt("nvalue", 0);
				if (isFirstPostRequest) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("first_post_request", false); // 최초 실행 마크
					editor.apply();

					// startTask is not called on this path; the flow resumes in
					// onRequestPermissionsResult once the user answers.
					requestNotificationPermission(); // 권한 요청

				} else {
					SharedPreferences.Editor editor = prefs.edit();
					// The counter is incremented before the test, so later launches see 1, 2, 3
					// and so on; only the launch where it reaches 20, 40 and so on asks again.
					editor.putInt("nvalue", ++nvalue);
					editor.apply();
					// ask again on every 20th launch
					if (nvalue % 20 == 0) {
						requestNotificationPermission(); // 권한 요청
					}
					else {
						startTask();
					}
				}
			}
		} else { // Android 13 미만 버전에서는 알림 권한이 필요 없음
			bFcm = true;
			startTask();
		}
	}

	/**
	 * Timer thread waits 500 ms, then hands the unpack to the main-thread handler with a further
	 * 10 ms delay, and ends.
	 */
	private void startTask() {
		// The Timer runs on its own thread, and cancelling it inside run ends that thread after a
		// single run.
		final Timer timer = new Timer();
		timer.schedule(
				new TimerTask()
				{
					public void run() {
						// Posting to the handler moves the unpack back onto the main thread that
						// owns the activity.
						handler.sendEmptyMessageDelayed(MSG_ASSETINIT, 10);
						timer.cancel();
					}
				}
				, 500);
	}

	private boolean isNotificationPermissionGranted() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
				== PackageManager.PERMISSION_GRANTED;
	}

	private void requestNotificationPermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
					REQUEST_POST_NOTIFICATIONS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_POST_NOTIFICATIONS) {
			// An empty grantResults array counts as a denial; either way startTask runs, so the
			// game launches whether or not permission is given.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				bFcm = true;
				startTask();
			} else {
				bFcm = false;
				startTask();
			}
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		// Reset on every resume so a launch without a data URI or query forwards an empty scheme,
		// not a stale one.
		m_strScheme = "";
		Uri uri = getIntent().getData();
		if(uri!=null && uri.getQuery()!=null)
		{
			// Only the query part is kept; for example, a URI ending in ?room=5 forwards "room=5".
			m_strScheme = uri.getQuery();
			Log.d(TAG, uri.getQuery());
		}
		super.onResume();
	}

	public void unpackAsset(Resources pResources, String pOutPath, int pResID)
	{
		final int BUFF_SIZE = 1024 * 8;
		final byte[] buffer = new byte[BUFF_SIZE];

		// If the lookup fails, packageInfo stays null, the version comparison below throws, and
		// the outer catch skips the whole unpack.
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// the installed version name is stored here; assets are unpacked again when it changes
		File fileCheck = new File(pOutPath, "Version.Nuri");
		if(!fileCheck.exists()) {
			try {
				// On the first launch the new marker is empty, so the comparison below sees no
				// stored version and the archive is unpacked.
				fileCheck.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			FileInputStream ip = new FileInputStream(fileCheck);
			// The whole marker file is read in a single call into a buffer sized to the file
			// length.
			byte[] buf = new byte[(int) fileCheck.length()];
			ip.read(buf);
			String strVersion = new String(buf);
			ip.close();

			Log.e(TAG,"UnsetPacket");
			// Any difference in version name, whether an upgrade or a downgrade, triggers a full
			// re-extraction.
			if(!packageInfo.versionName.equalsIgnoreCase(strVersion)) {

				try {
					final InputStream inputStream = pResources
							.openRawResource(pResID);
					File dstFile = null;
					FileOutputStream fos = null;

					if (inputStream == null) {
						return;
					}

					final ZipInputStream zipin = new ZipInputStream(
							new BufferedInputStream(inputStream, BUFF_SIZE));

					ZipEntry ze = null;
					while ((ze = zipin.getNextEntry()) != null) {

						dstFile = new File(pOutPath, ze.getName());

						// Both sizes are only logged: the first is the existing file's length (0
						// if the file is absent), and the second may be -1 when the archive does
						// not record it.
						long fileTotalSize = dstFile.length();
						long fileCurrentSize = ze.getSize();

						// CanonicalPath 검사를 추가하여 zip절대경로 를 지정하는 취약점을 보완한다.
						String canonicalPath = dstFile.getCanonicalPath();
						// pOutPath comes from getPath and is already canonical, so both sides are
						// compared in the same form; the separator keeps out siblings such as
						// files-other.
						if (!canonicalPath.startsWith(pOutPath + File.separator)) {
							// An entry that resolves outside the files directory is skipped
							// without an error.
							continue;
						}

						Log.e("d1", "@file info : " + fileCurrentSize + "/"
								+ fileTotalSize + ":" + ze.getName());

						// Opening the stream truncates any existing file, so entries overwrite
						// what an earlier version unpacked.
						fos = new FileOutputStream(dstFile);
						final BufferedOutputStream dest = new BufferedOutputStream(
								fos, BUFF_SIZE);
						int size;

						// A read returns -1 at the end of the current entry only; getNextEntry
						// then moves on to the next entry.
						while ((size = zipin.read(buffer, 0, BUFF_SIZE)) != -1) {
							dest.write(buffer, 0, size);
						}
						dest.flush();
						dest.close();

					}

					zipin.close();

					try {
						// The new version is recorded only once every entry is written, so an
						// extraction that stops partway is done again on the next launch.
						FileOutputStream stream = new FileOutputStream(fileCheck);

						try {
							stream.write(packageInfo.versionName.getBytes());
							stream.flush();
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				} catch (FileNotFoundException e) {
					// These failures show a toast and leave the marker unchanged, so the next
					// launch tries again.
					dispError("File I/O ERROR(#1101)");
				} catch (IOException e) {
					dispError("File I/O ERROR(#1102)");
				}
			}
		}
		catch(Exception e)
		{
			// Any other exception is only logged; the handler still schedules GameActivity
			// afterwards.
			e.printStackTrace();
		}
	}

	private void dispError(String pMessage)
	{
		Toast.makeText(getApplicationContext(), pMessage, Toast.LENGTH_LONG).show();
	}
	
	private String getPath() throws IOException
	{
		// The canonical form matches the canonical entry paths compared against it in unpackAsset.
		return getApplicationContext().getFilesDir().getCanonicalPath();
	}
}
