// Stand-in for the SDK's request: where a RequestClient sends it (URL, method) and its JSON body.
package net.norsarix;

public class Request {
	public String url;
	public String method = "GET";
	public String body;

	public Request(String url, String method, String body) {
		this.url = url;
		this.method = method;
		this.body = body;
	}
}
