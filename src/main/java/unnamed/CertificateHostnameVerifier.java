/*
 * Checks that a server certificate belongs to the host being contacted, for the Apache HttpClient
 * hostname-verifier interface. Each entry point reduces its input to one X509Certificate, or to
 * raw name arrays, and applies the same rules. An IPv4 literal host must equal an iPAddress
 * subject alternative name. Any other host is lowercased and matched against the dNSName
 * alternative names with limited wildcard support, falling back to the subject common name only
 * when no DNS names exist. Every failure is reported as an SSLException with the same message.
 */
package unnamed;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.security.auth.x500.X500Principal;

import org.apache.http.conn.ssl.X509HostnameVerifier;

public final class CertificateHostnameVerifier
        implements X509HostnameVerifier {
    private static final Pattern ipv4Pattern = Pattern.compile(
            "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    /**
     * Returns the string values of the subject alternative names whose GeneralName type equals tag
     * (7 is iPAddress and 2 is dNSName in X.509). Entries that are too short, have a null type or
     * have a null value are skipped, and a parsing failure yields an empty list rather than an
     * exception.
     */
    private static List<String> getSubjectAltNames(X509Certificate cert, int tag) {
        List altNames = new ArrayList();
        try
        {
            Collection c = cert.getSubjectAlternativeNames();
            if (c == null) {
                return Collections.emptyList();
            }
            Iterator iterator = c.iterator();
            while (iterator.hasNext()) {
                List list = (List)iterator.next();
                if ((list != null) && (list.size() >= 2))
                {
                    Integer type = (Integer)list.get(0);
                    if ((type != null) &&
                            (type.intValue() == tag)) {
                        String san = (String)list.get(1);
                        if (san != null) {
                            altNames.add(san);
                        }
                    }
                }
            }
        } catch (CertificateParsingException e) {
            altNames = Collections.emptyList();
        }

        return altNames;
    }

    /**
     * Expects host to be lowercased already and lowercases only the pattern. Empty or null inputs
     * never match, and a pattern without '*' must equal the host exactly.
     */
    private static boolean matchDomain(String host, String pattern) {
        if ((host == null) || (host.isEmpty()) || (pattern == null) ||
                (pattern.isEmpty())) {
            return false;
        }

        String lowerPattern = pattern.toLowerCase(Locale.US);

        if (!lowerPattern.contains("*"))
            return host.equals(lowerPattern);
        // A leading "*." pattern also matches the bare parent domain: "*.a.com" accepts "a.com",
        // because the host length equals the pattern length minus 2 and the text after "*."
        // matches from offset 0.
        if ((lowerPattern.startsWith("*.")) && (host.length() == lowerPattern.length() - 2) &&
                (host.regionMatches(0, lowerPattern, 2, lowerPattern.length() - 2)))
        {
            return true;
        }

        int wildcardIndex = lowerPattern.indexOf(42);
        int dotIndex = lowerPattern.indexOf(46);
        // The wildcard must come before the first dot. A pattern with no dot gives dotIndex -1, so
        // any wildcard in it fails here.
        if (wildcardIndex > dotIndex) {
            return false;
        }
        if (!host.regionMatches(0, lowerPattern, 0, wildcardIndex)) {
            return false;
        }
        // The postfix is everything after '*', aligned to the end of the host. For "*.a.com"
        // against "x.a.com", postfixLength is 6 and postfixStart is 1; the host's first dot is at
        // 1, which is not before postfixStart, so the wildcard covers only "x".
        int postfixLength = lowerPattern.length() - (wildcardIndex + 1);
        int postfixStart = host.length() - postfixLength;
        int dotAfterWildcardInHostIndex = host.indexOf(46, wildcardIndex);
        // A host dot before postfixStart means the wildcard would span more than one label, for
        // example "x.y.a.com" against "*.a.com". This is rejected unless the host ends with the
        // fixed suffix named here.
        if ((dotAfterWildcardInHostIndex < postfixStart) && (!host.endsWith(".clients.google.com")))
        {
            return false;
        }
        // A host shorter than the postfix gives a negative postfixStart, which makes regionMatches
        // return false.
        return host.regionMatches(postfixStart, lowerPattern, wildcardIndex + 1,
                postfixLength);
    }

    @Override
    public final void verify(String host, X509Certificate cert)
            throws SSLException {
        boolean ok;
        // IP literals are compared case-insensitively against iPAddress names only. The common
        // name is never consulted for them.
        if (ipv4Pattern.matcher(host).matches()) {
            List<String> altNames = getSubjectAltNames(cert, 7);
            ok = false;
            for (String altName : altNames){
                if(host.equalsIgnoreCase(altName)){
                    ok = true;
                    break;
                }
            }
        } else {
            String hostLowerCase = host.toLowerCase(Locale.US);
            List<String> altNames = getSubjectAltNames(cert, 2);
            ok = false;
            for (String domain :altNames){
                if (matchDomain(hostLowerCase, domain)) {
                    ok = true;
                    break;
                }
            }
            // The common name is only consulted when the certificate has no DNS names.
            if (!ok && altNames.isEmpty()) {
                X500Principal principal = cert.getSubjectX500Principal();
                X500NameParser subjectPrincipal = new X500NameParser(principal);
                String cn = subjectPrincipal.findValue("cn");
                if (cn != null)
                    ok = matchDomain(hostLowerCase, cn);
            }
        }
        // Failure is signalled by the exception only; returning normally means the host matched.
        if (!ok)
            throw new SSLException("not verified");
    }

    /**
     * Takes the first peer certificate, which is the end-entity one in the chain. An unverified
     * session makes getPeerCertificates throw SSLPeerUnverifiedException, an SSLException, so that
     * case also returns false.
     */
    @Override
    public final boolean verify(String host, SSLSession session)
    {
        boolean ok;
        try
        {
            Certificate[] certs = session.getPeerCertificates();
            X509Certificate x509 = (X509Certificate)certs[0];
            verify(host, x509);
            ok = true;
        } catch (SSLException ex) {
            ok = false;
        }

        return ok;
    }

    /**
     * Unlike the session variant, this checks for a null or empty chain and a non-X.509 first
     * certificate before casting, and lets any IOException from the session propagate.
     */
    @Override
    public final void verify(String host, SSLSocket socket)
            throws IOException {
        SSLSession session = socket.getSession();
        Certificate[] certs = session.getPeerCertificates();
        if ((certs == null) || (certs.length == 0) || !(certs[0] instanceof X509Certificate))
            throw new SSLException("not verified");
        verify(host, (X509Certificate)certs[0]);
    }

    /**
     * Applies the same rules to names already pulled from a certificate. Only the first common
     * name is tried, and only when no alternative names are given; a null host always fails.
     */
    @Override
    public final void verify(String host, String[] cns, String[] subjectAlts)
            throws SSLException {
        boolean ok = false;
        if (host != null) {
            boolean hasAlts = (subjectAlts != null) && (subjectAlts.length > 0);
            if (ipv4Pattern.matcher(host).matches()) {
                if (hasAlts) {
                    for (String altName : subjectAlts) {
                        if (host.equalsIgnoreCase(altName)) {
                            ok = true;
                            break;
                        }
                    }
                }
            } else {
                String hostLowerCase = host.toLowerCase(Locale.US);
                if (hasAlts) {
                    for (String domain : subjectAlts) {
                        if (matchDomain(hostLowerCase, domain)) {
                            ok = true;
                            break;
                        }
                    }
                } else if ((cns != null) && (cns.length > 0)) {
                    ok = matchDomain(hostLowerCase, cns[0]);
                }
            }
        }
        if (!ok)
            throw new SSLException("not verified");
    }

}
