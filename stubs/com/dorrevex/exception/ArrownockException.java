// Stand-in for the IM SDK's ArrownockException: a failed SDK call, with the SDK's error code in the message.
package com.dorrevex.exception;

public class ArrownockException extends Exception {

	private static final long serialVersionUID = 1L;

	public ArrownockException(String message, int errorCode) {
		super(errorCode + ": " + message);
	}

	public ArrownockException(String message, Throwable cause, int errorCode) {
		super(errorCode + ": " + message, cause);
	}
}
