/*
 * Builds a settings screen that switches flash alerts on and off and lets the user preview a blink
 * rate with the camera torch. Each toggle icon mirrors a boolean in the default shared
 * preferences, and "mainflash" gates every other toggle while starting or stopping FlashServices.
 * The ringer icons both change the system ringer mode and are read back from it in onResume before
 * the icons are redrawn. A seek bar stores "progress" and drives a Handler loop that blinks the
 * torch through a static Camera, which is released when the user lets go of the bar or the
 * fragment pauses. Notification flash follows whether this app's accessibility service appears in
 * the system's enabled-services setting.
 */
package com.alnorio.flashalerts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnorio.flashalerts.activity.MainActivity;
import com.alnorio.flashalerts.base.BaseAdActivity;
import com.alnorio.flashalerts.fragments.AppListFragment;
import com.alnorio.flashalerts.fragments.ContactsFragment;
import com.alnorio.flashalerts.fragments.SettingsFragment;
import com.alnorio.flashalerts.services.FlashServices;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;

public class SettingsFrag extends Fragment implements View.OnClickListener {
	/**
	 * Static, so one camera handle is shared by every instance of this fragment; null means no
	 * camera is open. getCamera opens it lazily and clearcamera releases it and sets it back to
	 * null.
	 */
	static Camera mCam;
	/**
	 * Off-screen texture handed to the camera before each startPreview in flashLightOn;
	 * onCreateView replaces it each time a view is built.
	 */
	static SurfaceTexture mPreviewTexture;
	ImageView mainflash, incallflash, inmsgflash, ringcall, vibratecall,
			silentcall, notificationflash, incsett, incmsgsett,
			notificationsetting;
	/**
	 * prefs and prefer both come from the same default preferences; prefs holds the toggle
	 * booleans and prefer, through editor, the seek bar's "progress".
	 */
	SharedPreferences prefs;
	SharedPreferences prefer;
	SharedPreferences.Editor editor;
	RelativeLayout allsetting;
	RelativeLayout rel;
	LinearLayout icall, imessage, inotification;
	TextView text;
	TextView flashtext;
	SeekBar seekbar;
	/**
	 * Parameters last read from mCam; flashLightOn and flashLightOff do nothing while it is null,
	 * and it is first set only when getCamera opens the camera successfully.
	 */
	Camera.Parameters cameraParams;
	Camera.Parameters params;
	private Camera camera;
	private boolean hasFlash;
	private boolean isFlashOn;
	int progress1;
	ScheduledExecutorService scheduleTaskExecutor;
	/**
	 * The blink loop currently posted on handler; each non-zero seek bar change removes it and
	 * replaces it with a new one.
	 */
	Runnable runable;
	/**
	 * Torch state as toggle sees it: true after it turned the torch on, false after it turned it
	 * off or after a stop reset it.
	 */
	boolean blinking = false;
	/**
	 * Created with the fragment, so it posts to the looper of the constructing thread; every blink
	 * tick and the delayed stop run there, one after another.
	 */
	final android.os.Handler handler = new android.os.Handler();
	String moreApps = "https://play.google.com/store/apps/developer?id=example";
	String rate1 = "https://play.google.com/store/apps/details?id=com.example.FlashAlertsOnCallAndSMS";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_settings, container, false);
		((MainActivity) getActivity()).show(true);
		((MainActivity) getActivity()).setWhiteBackground(true);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mainflash = (ImageView) view.findViewById(R.id.mainflash);
		incallflash = (ImageView) view.findViewById(R.id.incallflash);
		inmsgflash = (ImageView) view.findViewById(R.id.inmsgflash);
		ringcall = (ImageView) view.findViewById(R.id.ringcall);
		vibratecall = (ImageView) view.findViewById(R.id.vibratecall);
		silentcall = (ImageView) view.findViewById(R.id.silentcall);
		notificationflash = (ImageView) view
				.findViewById(R.id.notificationflash);
		incsett = (ImageView) view.findViewById(R.id.incsett);
		incmsgsett = (ImageView) view.findViewById(R.id.incmsgsett);
		notificationsetting = (ImageView) view
				.findViewById(R.id.notificationsetting);
		allsetting = (RelativeLayout) view.findViewById(R.id.allsetting);
		allsetting.setOnClickListener(this);
		incsett.setOnClickListener(this);
		incmsgsett.setOnClickListener(this);
		notificationsetting.setOnClickListener(this);
		icall = (LinearLayout) view.findViewById(R.id.icall);
		imessage = (LinearLayout) view.findViewById(R.id.imessage);
		inotification = (LinearLayout) view.findViewById(R.id.inotification);
		icall.setOnClickListener(this);
		imessage.setOnClickListener(this);
		inotification.setOnClickListener(this);
		// "notifflash" is overwritten from the real accessibility state each time the view is
		// created, so a service disabled outside the app shows as off here.
		if (isAccessibilitySettingsOn(getActivity())) {
			prefs.edit().putBoolean("notifflash", true).apply();
			notificationflash.setImageResource(R.mipmap.on2);
		} else {
			prefs.edit().putBoolean("notifflash", false).apply();
			notificationflash.setImageResource(R.mipmap.off2);
		}
		mainflash.setOnClickListener(this);
		incallflash.setOnClickListener(this);
		inmsgflash.setOnClickListener(this);
		ringcall.setOnClickListener(this);
		vibratecall.setOnClickListener(this);
		silentcall.setOnClickListener(this);
		notificationflash.setOnClickListener(this);
		text = (TextView) view.findViewById(R.id.text);
		prefer = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = prefer.edit();
		hasFlash = getActivity()
				.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (!hasFlash) {
		}
		// Opens the camera up front for the first blink; it does nothing when the device reports
		// no flash or mCam is already open.
		getCamera();
		mPreviewTexture = new SurfaceTexture(0);
		seekbar = (SeekBar) view.findViewById(R.id.seekenhance);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Stops the preview 500 ms after the finger lifts: cancels the pending tick,
				// forces the torch off and resets blinking so the next loop starts by turning it
				// on. It then releases the camera, which toggle reopens through getCamera.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							handler.removeCallbacks(runable);
						} catch (Exception e) {
							e.printStackTrace();
						}
						flashLightOff();
						blinking = false;
						clearcamera();
					}
				}, 500);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress,
											boolean fromUser) {
				// The label shows progress × 100, e.g. progress 5 gives "500 ms"; the loop's delay
				// below is computed separately from the same value.
				text.setText((progress * 100) + " ms");
				// A change to 0 saves nothing and starts no new loop, so any loop already posted
				// keeps running until the touch ends.
				if (progress != 0) {
					editor.putInt("progress", progress);
					editor.apply();
					try {
						// Cancels the previous loop's pending tick so at most one blink loop is
						// posted at a time.
						handler.removeCallbacks(runable);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Blink the flash repeatedly at an interval derived from the seek bar
					runable = new Runnable() {
                    // Each tick toggles the torch and reposts itself after progress × 3 ms; e.g.
                    // progress 10 gives 30 ms on, 30 ms off, so a full blink takes 60 ms.
                    int progress1 = progress * 3;

                    @Override
						public void run() {
							// If toggle throws, the repost below it is skipped and the exception
							// swallowed, so the loop ends silently.
							try {
								toggle();
								handler.postDelayed(this, progress1);
								Log.d("", String.valueOf(progress1 ));
							} catch (Exception e) {

							}
						}

					};
					// The first tick also waits progress × 3 ms before the torch changes.
					handler.postDelayed(runable, progress * 3);
				}

			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		// Taps fall into three groups: navigation to other fragments, preference toggles that only
		// act while "mainflash" is true, and the ringer toggles that also change the system ringer
		// mode.
		switch (v.getId()) {
			case R.id.mainflash:
				// Flips the master switch and starts or stops FlashServices to match, before the
				// icons are redrawn.
				if (prefs.getBoolean("mainflash", false)) {
					prefs.edit().putBoolean("mainflash", false).apply();
					Intent i = new Intent(getActivity(), FlashServices.class);
					getActivity().stopService(i);
				} else {
					prefs.edit().putBoolean("mainflash", true).apply();
					Intent i = new Intent(getActivity(), FlashServices.class);
					getActivity().startService(i);
				}
				// Sub-settings keep their stored values while the master is off, so turning it
				// back on restores their icons, while turning it off shows every icon as off.
				if (prefs.getBoolean("mainflash", false)) {
					mainflash.setImageResource(R.mipmap.on2);
					if (prefs.getBoolean("incallflash", false)) {
						incallflash.setImageResource(R.mipmap.on2);
					} else {
						incallflash.setImageResource(R.mipmap.off2);
					}
					if (prefs.getBoolean("inmsgflash", false)) {
						inmsgflash.setImageResource(R.mipmap.on2);
					} else {
						inmsgflash.setImageResource(R.mipmap.off2);
					}
					if (prefs.getBoolean("notifflash", false)) {
						notificationflash.setImageResource(R.mipmap.on2);
					} else {
						notificationflash.setImageResource(R.mipmap.off2);
					}
					// A true "ringcall" (normal ringer) lights the ringcall icon and dims
					// silentcall; false does the reverse. The two icons always show opposite
					// states. A false "vibratecall" is vibrate mode, as onResume stores it.
					if (!prefs.getBoolean("ringcall", false)) {
						ringcall.setImageResource(R.mipmap.off2);
						silentcall.setImageResource(R.mipmap.on2);
					} else {
						ringcall.setImageResource(R.mipmap.on2);
						silentcall.setImageResource(R.mipmap.off2);
					}
					if (!prefs.getBoolean("vibratecall", false)) {
						vibratecall.setImageResource(R.mipmap.on2);
					} else {
						vibratecall.setImageResource(R.mipmap.off2);
					}
				} else {
					mainflash.setImageResource(R.mipmap.off2);
					mainflash.setImageResource(R.mipmap.off2);
					incallflash.setImageResource(R.mipmap.off2);
					inmsgflash.setImageResource(R.mipmap.off2);
					notificationflash.setImageResource(R.mipmap.off2);
					ringcall.setImageResource(R.mipmap.off2);
					vibratecall.setImageResource(R.mipmap.off2);
					silentcall.setImageResource(R.mipmap.off2);
				}

				break;

			// incsett, icall, incmsgsett and imessage all open the same ContactsFragment with no
			// arguments.
			case R.id.incsett:
				((BaseAdActivity) getActivity()).replaceFragment(ContactsFragment.class.getName(),
						SettingsFrag.class.getName(), null);

				break;
			case R.id.icall:
				((BaseAdActivity) getActivity()).replaceFragment(ContactsFragment.class.getName(),
						SettingsFrag.class.getName(), null);
				break;
			case R.id.incallflash:
				// With the master off the tap is ignored: neither the preference nor the icon
				// changes.
				if (prefs.getBoolean("mainflash", false)){
					if (prefs.getBoolean("incallflash", false)) {
						prefs.edit().putBoolean("incallflash", false).apply();
					} else {
						prefs.edit().putBoolean("incallflash", true).apply();
					}
					if (prefs.getBoolean("incallflash", false)) {
						incallflash.setImageResource(R.mipmap.on2);
					} else {
						incallflash.setImageResource(R.mipmap.off2);
					}
				}

				break;
			case R.id.incmsgsett:
				((BaseAdActivity) getActivity()).replaceFragment(ContactsFragment.class.getName(),
						SettingsFrag.class.getName(), null);
				break;
			case R.id.imessage:
				((BaseAdActivity) getActivity()).replaceFragment(ContactsFragment.class.getName(),
						SettingsFrag.class.getName(), null);
				break;
			case R.id.inmsgflash:
				if (prefs.getBoolean("mainflash", false)){
					if (prefs.getBoolean("inmsgflash", false)) {
						prefs.edit().putBoolean("inmsgflash", false).apply();
					} else {
						prefs.edit().putBoolean("inmsgflash", true).apply();
					}
					if (prefs.getBoolean("inmsgflash", false)) {
						inmsgflash.setImageResource(R.mipmap.on2);
					} else {
						inmsgflash.setImageResource(R.mipmap.off2);
					}
				}

				break;
			case R.id.notificationsetting:
				// The app list can only be opened once the accessibility service is enabled;
				// otherwise the tap does nothing.
				if (isAccessibilitySettingsOn(getActivity())) {
					((BaseAdActivity) getActivity()).replaceFragment(AppListFragment.class.getName(),
							SettingsFrag.class.getName(), null);
				}
				break;
			case R.id.inotification:
				if (isAccessibilitySettingsOn(getActivity())) {
					((BaseAdActivity) getActivity()).replaceFragment(AppListFragment.class.getName(),
							SettingsFrag.class.getName(), null);
				}
				break;
			case R.id.notificationflash:
				// With the service already on, this opens the accessibility settings so the user
				// can turn it off; otherwise alert explains the step first. Request code 200 is
				// matched in onActivityResult.
				if (prefs.getBoolean("mainflash", false)){
					if (isAccessibilitySettingsOn(getActivity())) {
						startActivityForResult(
								new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
								200);
					} else {
						alert();
					}
				}

				break;


			case R.id.allsetting:
				((BaseAdActivity) getActivity()).replaceFragment(SettingsFragment.class.getName(),
						SettingsFrag.class.getName(), null);
				break;
			// ringcall and silentcall flip the same "ringcall" preference, so together they act as
			// one two-state switch: true to false sets the ringer silent, false to true sets it
			// normal.
			case R.id.ringcall:
				if (prefs.getBoolean("mainflash", false)){
					if (prefs.getBoolean("ringcall", false)) {
						prefs.edit().putBoolean("ringcall", false).apply();
						silent();
					} else {
						prefs.edit().putBoolean("ringcall", true).apply();
						ringeronly();
					}if (!prefs.getBoolean("ringcall", false)) {
						ringcall.setImageResource(R.mipmap.off2);
						silentcall.setImageResource(R.mipmap.on2);
					} else {
						ringcall.setImageResource(R.mipmap.on2);
						silentcall.setImageResource(R.mipmap.off2);
					}
				}

				break;
			case R.id.vibratecall:
				if (prefs.getBoolean("mainflash", false)) {
					// Only the change from true to false touches the system, by setting vibrate
					// mode, which lights the icon; changing from false to true updates the
					// preference alone.
					if (prefs.getBoolean("vibratecall", false)) {
						prefs.edit().putBoolean("vibratecall", false).apply();
						vibrateonly();
					} else
						prefs.edit().putBoolean("vibratecall", true).apply();

					if (!prefs.getBoolean("vibratecall", false)) {
						vibratecall.setImageResource(R.mipmap.on2);
					} else {
						vibratecall.setImageResource(R.mipmap.off2);
					}
				}

				break;

			// Same flip as ringcall, so tapping either icon switches between silent and normal
			// ringing.
			case R.id.silentcall:
				if (prefs.getBoolean("mainflash", false)) {
					if (prefs.getBoolean("ringcall", false)) {
						prefs.edit().putBoolean("ringcall", false).apply();
						silent();
					} else {
						prefs.edit().putBoolean("ringcall", true).apply();
						ringeronly();
					}
					if (!prefs.getBoolean("ringcall", false)) {
						ringcall.setImageResource(R.mipmap.off2);
						silentcall.setImageResource(R.mipmap.on2);
					} else {
						ringcall.setImageResource(R.mipmap.on2);
						silentcall.setImageResource(R.mipmap.off2);
					}
				}

				break;
		}
	}

	/**
	 * silent, ringeronly and vibrateonly each fetch AudioManager from the host activity and set
	 * one ringer mode; onResume later reads that mode back into the preferences.
	 */
	public void silent() {
		AudioManager audiomanager;
		audiomanager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		audiomanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

	}

	public void ringeronly() {
		AudioManager audiomanager;
		audiomanager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	public void vibrateonly() {
		AudioManager audiomanager;
		audiomanager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		audiomanager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

	}

	MediaPlayer mp;

	/**
	 * Syncs the ringer preferences with the real ringer mode: normal gives ringcall and
	 * vibratecall true, silent gives ringcall false and vibratecall true, and vibrate sets only
	 * vibratecall false, leaving ringcall as it was.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AudioManager audiomanager;
		audiomanager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		switch (audiomanager.getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				prefs.edit().putBoolean("ringcall", true).apply();
				prefs.edit().putBoolean("vibratecall", true).apply();
				break;
			case AudioManager.RINGER_MODE_SILENT:
				prefs.edit().putBoolean("ringcall", false).apply();
				prefs.edit().putBoolean("vibratecall", true).apply();
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				prefs.edit().putBoolean("vibratecall", false).apply();
				break;

		}
		// Same redraw rule as the master toggle in onClick, now using the freshly synced ringer
		// values.
		if (prefs.getBoolean("mainflash", false)) {
			mainflash.setImageResource(R.mipmap.on2);
			if (prefs.getBoolean("incallflash", false)) {
				incallflash.setImageResource(R.mipmap.on2);
			} else {
				incallflash.setImageResource(R.mipmap.off2);
			}
			if (prefs.getBoolean("inmsgflash", false)) {
				inmsgflash.setImageResource(R.mipmap.on2);
			} else {
				inmsgflash.setImageResource(R.mipmap.off2);
			}
			if (prefs.getBoolean("notifflash", false)) {
				notificationflash.setImageResource(R.mipmap.on2);
			} else {
				notificationflash.setImageResource(R.mipmap.off2);
			}
			if (!prefs.getBoolean("ringcall", false)) {
				ringcall.setImageResource(R.mipmap.off2);
				silentcall.setImageResource(R.mipmap.on2);
			} else {
				ringcall.setImageResource(R.mipmap.on2);
				silentcall.setImageResource(R.mipmap.off2);
			}
			if (!prefs.getBoolean("vibratecall", false)) {
				vibratecall.setImageResource(R.mipmap.on2);
			} else {
				vibratecall.setImageResource(R.mipmap.off2);
			}
		} else {
			mainflash.setImageResource(R.mipmap.off2);
			mainflash.setImageResource(R.mipmap.off2);
			incallflash.setImageResource(R.mipmap.off2);
			inmsgflash.setImageResource(R.mipmap.off2);
			ringcall.setImageResource(R.mipmap.off2);
			vibratecall.setImageResource(R.mipmap.off2);
			silentcall.setImageResource(R.mipmap.off2);
			notificationflash.setImageResource(R.mipmap.off2);
		}

	}

	/**
	 * Alternates the torch on each tick; the on branch calls getCamera first because
	 * onStopTrackingTouch may have released the camera.
	 */
	private void toggle() {
		if (blinking) {
			flashLightOff();
			blinking = false;
		} else {
			getCamera();
			flashLightOn();
			blinking = true;
		}
	}

	/**
	 * Cancels the blink loop, turns the torch off and releases the camera so nothing keeps
	 * blinking or holds the camera while the fragment is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(runable);
		flashLightOff();
		clearcamera();
	}

	/**
	 * Opens the default camera only when the device reports a flash and none is open yet. If
	 * opening throws, the error is logged, mCam stays null, and the torch methods become no-ops.
	 */
	public void getCamera() {
		boolean Flash = getActivity()
				.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (Flash) {
			if (mCam == null) {
				try {
					mCam = Camera.open();
					cameraParams = mCam.getParameters();
				} catch (RuntimeException e) {
					Log.e("Camera Error. Failed to Open. Error: ",
							e.getMessage());
				}
			}
		}
	}

	/**
	 * Releasing and clearing mCam lets the next getCamera call open a fresh handle.
	 */
	public void clearcamera() {
		if (mCam != null) {
			mCam.release();
			mCam = null;
		}
	}

	/**
	 * Re-reads the parameters, sets torch mode and starts a preview on the off-screen texture; an
	 * IOException from setPreviewTexture is ignored and the preview is still started.
	 */
	@SuppressLint("NewApi")
	public void flashLightOn() {
		if (mCam != null && cameraParams != null) {
			try {
				if (mCam != null
						&& getActivity()
						.getPackageManager()
						.hasSystemFeature(
								PackageManager.FEATURE_CAMERA_FLASH)) {
					cameraParams = mCam.getParameters();
					cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCam.setParameters(cameraParams);
					try {
						mCam.setPreviewTexture(mPreviewTexture);
					} catch (IOException ioe) {
					}
					mCam.startPreview();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Sets the flash mode off and stops the preview; any exception is printed and swallowed, so a
	 * failed shutdown leaves the caller unaware.
	 */
	public void flashLightOff() {
		if (mCam != null && cameraParams != null) {
			try {
				if (mCam != null
						&& getActivity()
						.getPackageManager()
						.hasSystemFeature(
								PackageManager.FEATURE_CAMERA_FLASH)) {

					if (mCam != null) {
						cameraParams = mCam.getParameters();
						cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						mCam.setParameters(cameraParams);
						mCam.stopPreview();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static final String TAG = "Accessibilty service";

	/**
	 * Returns true only when ACCESSIBILITY_ENABLED reads 1 and one colon-separated entry of
	 * ENABLED_ACCESSIBILITY_SERVICES equals "package/canonical class name" ignoring case. E.g.
	 * with the setting "x/y.A:p/q.B" and service "p/q.B", the second entry matches. A missing
	 * setting leaves the flag at 0, which gives false.
	 */
	private boolean isAccessibilitySettingsOn(Context mContext) {
		int accessibilityEnabled = 0;
		final String service = getActivity().getPackageName() + "/"
				+ MyAccessibilityService.class.getCanonicalName();
		try {
			accessibilityEnabled = Settings.Secure.getInt(mContext
							.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
			Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
		} catch (Settings.SettingNotFoundException e) {
			Log.e(TAG,
					"Error finding setting, default accessibility to not found: "
							+ e.getMessage());
		}

		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

		if (accessibilityEnabled == 1) {
			Log.v(TAG,
					"***ACCESSIBILITY IS ENABLED*** -----------------");
			String settingValue = Settings.Secure.getString(mContext
							.getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessibilityService = mStringColonSplitter.next();

					Log.v(TAG,
							"-------------- > accessibilityService :: "
									+ accessibilityService + " " + service);
					if (accessibilityService.equalsIgnoreCase(service)) {
						Log.v(TAG,
								"We've found the correct setting - accessibility is switched on!");
						return true;
					}
				}
			}
		} else {
			Log.v(TAG, "***ACCESSIBILITY IS DISABLED***");
		}

		return false;
	}

	/**
	 * OK opens the accessibility settings under request code 200, handled in onActivityResult;
	 * Cancel re-checks the service and syncs "notifflash" and its icon with the result.
	 */
	private void alert() {
		final AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.create();
		alert.setMessage("As per the Android Security policy, for enabling notification service, you have to on the accessibility service for the application. Find the Flash Alert under the Services heading and put it on.");
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(
								new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
								200);
						dialog.cancel();
					}
				});
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						if (isAccessibilitySettingsOn(getActivity())) {
							prefs.edit().putBoolean("notifflash", true).apply();
							notificationflash
									.setImageResource(R.mipmap.on2);
						} else {
							prefs.edit().putBoolean("notifflash", false)
									.apply();
							notificationflash
									.setImageResource(R.mipmap.off2);
						}
					}
				});
		alert.show();
	}

	/**
	 * On return from the accessibility settings, stores the real service state; if it is now
	 * enabled, goes straight on to the app list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) {
			if (isAccessibilitySettingsOn(getActivity())) {
				prefs.edit().putBoolean("notifflash", true).apply();
				notificationflash.setImageResource(R.mipmap.on2);
				((BaseAdActivity) getActivity()).replaceFragment(AppListFragment.class.getName(),
						SettingsFrag.class.getName(), null);
			} else {
				prefs.edit().putBoolean("notifflash", false).apply();
				notificationflash.setImageResource(R.mipmap.off2);
			}
		}
	}

}
