// Stand-in for the IM SDK's configuration: whether the SDK's usage analytics run.
package unnamed;

public class SdkConfig {
	public static boolean analyticsEnabled = false;
}
