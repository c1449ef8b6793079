// Stand-in for the Baidu panorama SDK's Panorama: one street/indoor panorama, known by its id.
package com.baidu.mapapi.panorama;

public class Panorama {

	final String pid;

	Panorama(String pid) {
		this.pid = pid;
	}
}
