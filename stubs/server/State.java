// Stand-in server's state, kept in memory: tables of records (users, codes, logins, orders, tickets, posts, ...)
// that the calls insert, find and change, and counters for the numbers the server hands out.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();

	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, String>>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds a record made of field/value pairs and returns it. */
	public synchronized Map<String, String> insert(String table, String... pairs) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			r.put(pairs[i], pairs[i + 1]);
		}
		table(table).add(r);
		return r;
	}

	public synchronized List<Map<String, String>> where(String table, String field, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : table(table)) {
			if (value != null && value.equals(r.get(field))) {
				out.add(r);
			}
		}
		return out;
	}

	public synchronized Map<String, String> find(String table, String field, String value) {
		List<Map<String, String>> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public synchronized boolean remove(String table, String field, String value) {
		return table(table).removeAll(where(table, field, value));
	}

	/** The next number of a counter, starting at start. */
	public synchronized int next(String counter, int start) {
		Integer n = counters.get(counter);
		n = n == null ? start : n + 1;
		counters.put(counter, n);
		return n;
	}
}
