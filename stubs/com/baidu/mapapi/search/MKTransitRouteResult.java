// Stand-in for the Baidu search SDK's MKTransitRouteResult. The app only names it in MKSearchListener callbacks; the stand-in
// search never runs that kind of search, so it carries no data.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
