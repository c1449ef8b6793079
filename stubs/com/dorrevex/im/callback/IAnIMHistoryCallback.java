// Stand-in for the IM SDK's IAnIMHistoryCallback: named only by unnamed.IMClient's history loads, which the
// stand-in relay does not offer, so it has no members.
package com.dorrevex.im.callback;

public interface IAnIMHistoryCallback {
}
