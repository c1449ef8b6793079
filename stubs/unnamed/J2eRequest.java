// Stand-in for the IM SDK's J2eRequest: the settings type that unnamed.IMClient.setConfig names (in IMClient's
// own package); nothing reads a member of it.
package unnamed;

public class J2eRequest {
}
