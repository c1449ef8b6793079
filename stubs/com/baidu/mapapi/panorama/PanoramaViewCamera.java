// Stand-in for the Baidu panorama SDK's PanoramaViewCamera (view direction). The app only names it in
// PanoramaViewListener.onPanoramaCameraChange; the stand-in view has a fixed camera, so it carries no data.
package com.baidu.mapapi.panorama;

public class PanoramaViewCamera {
}
