// Stand-in for the Baidu map SDK's MKGeneralListener: engine state reports (network, key permission).
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
