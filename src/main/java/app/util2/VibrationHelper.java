/*
 * Plays vibrations through one cached Vibrator: one-shot pulses, timing patterns from arrays or
 * JSON, waveforms with amplitudes, and cancellation. On Android O and later each request is
 * wrapped in a VibrationEffect. On older versions the legacy vibrate calls are used and amplitude
 * values are dropped. Calls into the Vibrator sit in catch-all blocks, so an invalid argument or a
 * missing service produces no vibration and no error.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class VibrationHelper {

	/**
	 * Fetched once from the application context and then reused; contexts passed in later play no
	 * part in the lookup.
	 */
	private static Vibrator vibrator;

	private static Vibrator getVibrator(Context context) {
		if (vibrator == null) {
			vibrator = (Vibrator) context.getApplicationContext().getSystemService(
					StringDecoder.decode(new byte[]{}, ""));
		}
		return vibrator;
	}

	public static void vibrate(Context context, long milliseconds) {
		vibrateOneShot(context, milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
	}

	public static void vibrateOneShot(Context context, long milliseconds, int amplitude) {
		try {
			Vibrator v = getVibrator(context);
			if (v != null && v.hasVibrator()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Both branches of the ternary pass the amplitude through unchanged.
					// createOneShot accepts 1 to 255 or DEFAULT_AMPLITUDE; anything else throws,
					// and the exception is caught below.
					VibrationEffect oneShot = VibrationEffect.createOneShot(milliseconds,
							amplitude == VibrationEffect.DEFAULT_AMPLITUDE ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude);
					v.vibrate(oneShot);
				} else {
					// Before O there is no amplitude control, only duration.
					v.vibrate(milliseconds);
				}

			}
		} catch (Exception e) {
		}
	}

	public static void vibratePattern(Context context, long[] pattern) {
		// A repeat index of -1 plays the pattern once.
		vibratePatternRepeat(context, pattern, -1);
	}

	public static void vibratePatternFromJson(Context context, String json, int repeat) {
		JSONObject obj;
		try {
			obj = new JSONObject(json);

			JSONArray array = obj.getJSONArray(StringDecoder.decode(new byte[]{20,2,76,67,85,66,10}, ""));
			long[] pattern = new long[array.length()];
			for (int i = 0; i < array.length(); ++i) {
				// Each element is read through its text form, so 100 and "100" both give 100. A
				// non-numeric element throws NumberFormatException, which the JSONException catch
				// does not cover.
				pattern[i] = Long.parseLong(array.get(i).toString());
			}

			vibratePatternRepeat(context, pattern, repeat);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void vibratePatternAmplitudes(Context context, int[] amplitudes, int repeat) {
		if (amplitudes != null && amplitudes.length > 0) {
			long[] pattern = new long[amplitudes.length];

			for (int i = 0; i < amplitudes.length; ++i) {
				// Each int becomes a pattern entry, so the values act as timings in milliseconds:
				// the first is the wait before starting, then on and off durations alternate. A
				// null or empty array plays nothing.
				pattern[i] = amplitudes[i];
			}

			vibratePatternRepeat(context, pattern, repeat);
		}
	}

	public static void vibratePatternRepeat(Context context, long[] pattern, int repeat) {
		try {
			Vibrator v = getVibrator(context);
			if (v != null && v.hasVibrator()) {
				// repeat is the index in the pattern where looping restarts, and -1 means no loop.
				// An index outside the pattern throws, and the exception is swallowed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					//amplitudes = null表明使用默认强度(DEFAULT_AMPLITUDE)震动
					VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, repeat);
					v.vibrate(vibrationEffect);
				} else {
					v.vibrate(pattern, repeat);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void vibrateWaveform(Context context, long[] timings, int[] amplitudes, int repeat) {
		try {
			Vibrator v = getVibrator(context);
			if (v != null && v.hasVibrator()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// The third argument is the repeat index. DEFAULT_AMPLITUDE equals -1, so a
					// repeat of -1 passes through as -1 and the waveform plays once. Timings and
					// amplitudes must have the same length, or creation throws and the exception
					// is caught.
					VibrationEffect waveForm = VibrationEffect.createWaveform(timings, amplitudes,
							repeat == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : repeat);
					v.vibrate(waveForm);
				} else {
					// Before O the amplitudes are ignored and only the timings play.
					v.vibrate(timings, repeat);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void cancelVibration(Context context) {
		Vibrator v;
		try {
			v = getVibrator(context);
			// If no vibrator service was found, v is null and this call throws, and the exception
			// is swallowed.
			v.cancel();
		} catch (Exception e) {
		}
	}
}
