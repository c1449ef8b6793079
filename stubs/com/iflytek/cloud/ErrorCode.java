// Stand-in for the iflytek speech SDK's ErrorCode: the result codes this stand-in gives.
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;
	/** No speech was heard. */
	public static final int MSP_ERROR_NO_DATA = 10118;
	/** The recognizer was made before SpeechUtility.createUtility. */
	public static final int ERROR_ENGINE_INIT_FAIL = 21003;
}
