// Stand-in for the IM SDK's AnIMUnbindAnPushServiceCallbackData: the push service was unbound.
package com.dorrevex.im.callback;

public class AnIMUnbindAnPushServiceCallbackData {
}
