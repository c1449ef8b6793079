// Stand-in for the IM SDK's SslSocketFactoryHelper as StatusUpdateTask uses it: the holder of the client (AnIM)
// whose callback a status change is handed to.
package unnamed;

import com.dorrevex.im.AnIM;

public class SslSocketFactoryHelper {
	AnIM client;
}
