// Stand-in for the Baidu panorama SDK's PanoramaViewListener: events of a PanoramaView.
package com.baidu.mapapi.panorama;

public interface PanoramaViewListener {

	void beforeMoveToPanorama(String pid);

	void afterMovetoPanorama(String pid);

	void onClickPanoramaLink(PanoramaLink link);

	void onPanoramaCameraChange(PanoramaViewCamera camera);

	void onPanoramaMoveStart();

	void onPanoramaMoveFinish();

	void onPanoramaAnimationStart();

	void onPanoramaAnimationEnd();
}
