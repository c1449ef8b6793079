// Stand-in for the Baidu map SDK's LocationData (data of a location layer). The app only constructs one
// and reads none of its fields, so it carries none.
package com.baidu.mapapi.map;

public class LocationData {
}
