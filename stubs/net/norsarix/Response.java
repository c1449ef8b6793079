// Stand-in for the SDK's response: the status the server's JSON reply gives.
package net.norsarix;

public class Response {

	public enum Status {
		OK, FAIL
	}

	public Status status;
}
