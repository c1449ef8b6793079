// Stand-in for the IM SDK's MediaStreamsView, the view that shows a live session's video; the code only holds one.
package com.dorrevex.live;

public class MediaStreamsView {
}
