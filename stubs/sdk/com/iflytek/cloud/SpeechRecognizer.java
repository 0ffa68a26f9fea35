// Stand-in for the iFlytek speech SDK's SpeechRecognizer: a recogniser that hears nothing. Once listening starts it
// reports onBeginOfSpeech; when the "vad_bos" wait (ms) passes, or stopListening is called, it ends with
// onEndOfSpeech and onError 10118 (nothing was said). Callbacks come on the main looper; cancel ends silently.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechRecognizer {
	private static final int ERROR_NO_SPEECH = 10118;
	private static final long DEFAULT_VAD_BOS = 5000;
	private static SpeechRecognizer sRecognizer;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> mParams = new HashMap<String, String>();
	private RecognizerListener mListener;
	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			endWithoutSpeech();
		}
	};

	private SpeechRecognizer() {
	}

	/** One recogniser per process, as the SDK gives. */
	public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (sRecognizer == null) {
			sRecognizer = new SpeechRecognizer();
		}
		if (listener != null) {
			sRecognizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return sRecognizer;
	}

	/** A null value removes the parameter. */
	public boolean setParameter(String key, String value) {
		if (value == null) {
			mParams.remove(key);
		} else {
			mParams.put(key, value);
		}
		return true;
	}

	public boolean isListening() {
		return mListener != null;
	}

	public int startListening(final RecognizerListener listener) {
		mHandler.removeCallbacks(mEnd);
		mListener = listener;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener == listener) {
					listener.onBeginOfSpeech();
				}
			}
		});
		long wait = DEFAULT_VAD_BOS;
		try {
			wait = Long.parseLong(mParams.get(SpeechConstant.VAD_BOS));
		} catch (NumberFormatException e) {
			// no or bad value: keep the default wait
		}
		mHandler.postDelayed(mEnd, wait);
		return 0;
	}

	public void stopListening() {
		if (mListener != null) {
			// 开始回调已在队列中, 结束回调排在其后
			mHandler.removeCallbacks(mEnd);
			mHandler.post(mEnd);
		}
	}

	public void cancel() {
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}

	public synchronized boolean destroy() {
		cancel();
		if (sRecognizer == this) {
			sRecognizer = null;
		}
		return true;
	}

	private void endWithoutSpeech() {
		RecognizerListener listener = mListener;
		mListener = null;
		if (listener != null) {
			listener.onEndOfSpeech();
			listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
		}
	}
}
