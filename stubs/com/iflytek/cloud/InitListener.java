// Stand-in for the iflytek speech SDK's InitListener: told on the main looper once a recognizer is ready.
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
