/*
 * Turns system broadcasts into start commands for AudioService. Audio becoming noisy sends
 * ACTION_NOICE, and handleMediaAction maps media button key events to play, pause, stop, next or
 * previous. The service receives only the action string, so these strings must match the ones
 * AudioService.handleAction compares.
 */
package com.solrotor.app.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.solrotor.app.services.AudioService;

public class ServiceActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// A null context, intent or action is ignored rather than dereferenced.
		if (context != null && intent != null && intent.getAction() != null) {

			if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {

				Intent audioIntent = new Intent(context, AudioService.class);
				context.startService(audioIntent.setAction("com.solrotor.app.ACTION_NOICE"));

			} else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

				KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
				if (event != null) {
					handleMediaAction(context, event);
				}
			}
		}
	}

	private void handleMediaAction(Context context, KeyEvent keyEvent) {
		Intent audioIntent = new Intent(context, AudioService.class);
		// Only key-down events are acted on, so one press, which sends a down and an up event,
		// gives one command.
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

			switch (keyEvent.getKeyCode()) {

			// The headset hook and play-pause keys send PLAY, not a toggle; key codes not listed
			// send nothing.
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				context.startService(audioIntent.setAction("com.solrotor.app.ACTION_PLAY"));
				break;
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				context.startService(audioIntent.setAction("com.solrotor.app.ACTION_PAUSE"));
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				context.startService(audioIntent.setAction("com.solrotor.app.ACTION_STOP"));
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				context.startService(audioIntent.setAction("com.solrotor.app.ACTION_NEXT"));
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				context.startService(audioIntent.setAction("com.solrotor.app.ACTION_PREVIOUS"));
				break;

			}
		}
	}

	private void handleBluetoothAction(Context context, String action) {
		Intent audioIntent = new Intent(context, AudioService.class);
		// A found device and the disappeared action both send STOP; discovery started or finished
		// is matched but sends nothing.
		if (action.equals(BluetoothDevice.ACTION_FOUND)) {
			context.startService(audioIntent.setAction("com.solrotor.app.ACTION_STOP"));
		} else if (action.equals("android.bluetooth.device.action.DISAPPEARED")) {

			context.startService(audioIntent.setAction("com.solrotor.app.ACTION_STOP"));
		} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
		} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
		}
	}
}
