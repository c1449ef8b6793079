// Stand-in for the Baidu panorama SDK's PanoramaLink (a link to a neighbouring panorama). The app only
// names it in PanoramaViewListener.onClickPanoramaLink; the stand-in view shows no links, so it carries no data.
package com.baidu.mapapi.panorama;

public class PanoramaLink {
}
