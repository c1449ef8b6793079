// Stand-in for the IM SDK's X.500 name reader: finds one attribute's value (e.g. "cn") in a certificate subject,
// read from its RFC 2253 form (the most specific value comes first there).
package unnamed;

import javax.security.auth.x500.X500Principal;

public class X500NameParser {

	private final String name;

	public X500NameParser(X500Principal principal) {
		name = principal.getName(X500Principal.RFC2253);
	}

	public String findValue(String attribute) {
		int start = 0;
		boolean escaped = false;
		for (int i = 0; i <= name.length(); i++) {
			char c = i < name.length() ? name.charAt(i) : ',';
			if (escaped) {
				escaped = false;
			} else if (c == '\\') {
				escaped = true;
			} else if (c == ',' || c == '+') {
				String part = name.substring(start, i).trim();
				int eq = part.indexOf('=');
				if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(attribute)) {
					return part.substring(eq + 1).trim().replaceAll("\\\\(.)", "$1");
				}
				start = i + 1;
			}
		}
		return null;
	}
}
