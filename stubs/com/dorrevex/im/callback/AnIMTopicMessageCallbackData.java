// Stand-in for the IM SDK's AnIMTopicMessageCallbackData: named by IAnIMCallback only; the stand-in relay never sends one.
package com.dorrevex.im.callback;

public class AnIMTopicMessageCallbackData {
}
