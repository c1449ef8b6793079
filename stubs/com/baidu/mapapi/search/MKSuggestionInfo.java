// Stand-in for the Baidu search SDK's MKSuggestionInfo: one completion of typed text (place name, its city
// and district).
package com.baidu.mapapi.search;

public class MKSuggestionInfo {

	public String key;
	public String city;
	public String district;
}
