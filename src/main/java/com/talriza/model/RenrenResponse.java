package com.talriza.model;

/**
 * An error reply of the share platform (JSON): error.message is the text to show.
 */
public class RenrenResponse {
	private Error error;

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public static class Error {
		private String message;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
