// Stand-in for the iflytek speech SDK's SpeechRecognizer: a speech service. What is "said" in a session is
// the text of the system property talriza.speech, read when the session stops; whitespace separates words.
// On stopListening the listener gets, on the main looper, onEndOfSpeech and then one last result in the
// SDK's JSON form ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"word"}]}, ...]}), or, with no text set,
// onError(MSP_ERROR_NO_DATA).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class SpeechRecognizer {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<String, String>();
	private RecognizerListener session;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		final SpeechRecognizer recognizer = new SpeechRecognizer();
		final int code = SpeechUtility.isCreated() ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_INIT_FAIL;
		if (listener != null) {
			recognizer.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(code);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		if (!SpeechUtility.isCreated()) {
			return ErrorCode.ERROR_ENGINE_INIT_FAIL;
		}
		session = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		return ErrorCode.SUCCESS;
	}

	public void stopListening() {
		final RecognizerListener listener = session;
		if (listener == null) {
			return;
		}
		session = null;
		final String speech = System.getProperty("talriza.speech");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onEndOfSpeech();
				if (speech == null || TextUtils.isEmpty(speech.trim())) {
					listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "没有听到说话"));
				} else {
					listener.onResult(new RecognizerResult(toResultJson(speech.trim())), true);
				}
			}
		});
	}

	private static String toResultJson(String speech) {
		try {
			JSONArray ws = new JSONArray();
			for (String word : speech.split("\\s+")) {
				JSONArray cw = new JSONArray();
				cw.put(new JSONObject().put("w", word));
				ws.put(new JSONObject().put("cw", cw));
			}
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
