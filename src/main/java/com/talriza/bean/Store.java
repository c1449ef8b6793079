/*
 * Holds one store's details for the app, mostly as strings stored and returned unchanged, and is
 * Serializable so it can be passed whole. Three getters do more than return a field:
 * getStoreaddress trims the address and writes it back, and getLongitude and getLatitudinal pick
 * their value from coordinate first, then cuspoint, then their own fields. Both coordinate getters
 * use the same order, so a longitude and latitude read together, with no change between them, come
 * from the same source. The queue fields and the appraisal fields sit beside the store data, and
 * no method links them.
 */
package com.talriza.bean;

import android.text.TextUtils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.Serializable;
import java.util.List;

/**
 * Numeric-looking values such as distance, score and waitNum are kept as strings, so callers must
 * parse them; only alowseating and alowdelivery are ints, and they default to 0.
 */
public class Store implements Serializable {
    
    /**
     * service, taste, environment and countTotal have the same names as the rating fields of
     * StoreAppraise and are kept as plain strings with no parsing.
     */
    public String getService() {
        return service;
    }
    
    public void setService(String service) {
        this.service = service;
    }
    
    public String getTaste() {
        return taste;
    }
    
    public void setTaste(String taste) {
        this.taste = taste;
    }
    
    public String getEnvironment() {
        return environment;
    }
    
    public void setEnvironment(String environment) {
        this.environment = environment;
    }
    
    public String getCountTotal() {
        return countTotal;
    }
    
    public void setCountTotal(String countTotal) {
        this.countTotal = countTotal;
    }
    
    /**
     * Set and returned as the same list object, not a copy, so changes made through either side
     * are seen by the other.
     */
    private List<ImageBean> imageList;
    /** 商家appraise服务 */
    private String service;
    /** 商家appraise口味 */
    private String taste;
    /** 商家appraise环境 */
    private String environment;
    /** 商家appraise评论条目 */
    private String countTotal;
    /**
     * 商店id.
     */
    private String storeid;
    
    /**
     * 商店编号
     */
    private String panoramaid2;
    
    private String cityid;
    private String provinceid;
    
    /**
     * 商店名称.
     */
    private String storename;
    
    /**
     * 商店地址.
     */
    private String storeaddress;
    
    /**
     * 距离.
     */
    private String distance;
    
    /**
     * 备用坐标，"经度,纬度".
     */
    private String cuspoint;
    
    /**
     * 提供外卖服务.
     */
    private String isforeign;
    
    /**
     * 排队.
     */
    private String ifArranging;
    
    /**
     * 经度
     */
    private String longitude;
    
    /**
     * 纬度
     */
    private String latitudinal;
    
    /**
     * 用户储值卡记录ID.
     */
    private String storehisid;
    
    /**
     * 商店电话
     */
    private String storetel;
    
    /**
     * 商店传真
     */
    private String storetele;
    
    /**
     * 交通描述
     */
    private String transdescription;
    
    /**
     * 商家介绍
     */
    private String storedescription;
    
    /**
     * 商店评分.
     */
    private String score;
    
    /**
     * 商户坐标.
     */
    private String coordinate;
    
    /**
     * 图片地址.
     */
    private String imgurl;
    
    /**
     * 优惠信息.
     */
    private String incentiveinfo;
    
    /**
     * 免费服务.
     */
    private String freeservices;
    
    /**
     * Held apart from coordinate, cuspoint, longitude and latitudinal; no method here builds it
     * from them or keeps it in step with them.
     */
    private GeoPoint geoPoint;
    
    /**
     * Int flags left at 0 until set; this class gives no meaning to particular values.
     */
    private int alowseating;
    
    private int alowdelivery;

	private String timeStamp;
	
	/**
	 * waitNum, tableType, marketType and currCallNum share names with UserQueueInfoBean but start
	 * as null here rather than as empty strings.
	 */
	private String waitNum;
	
	private String tableType;
	
	private String marketType;
	
	private String currCallNum;
	
	
    
    public String getWaitNum() {
		return waitNum;
	}


	public void setWaitNum(String waitNum) {
		this.waitNum = waitNum;
	}




	public String getTableType() {
		return tableType;
	}


	public void setTableType(String tableType) {
		this.tableType = tableType;
	}


	public String getMarketType() {
		return marketType;
	}


	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}


	public String getCurrCallNum() {
		return currCallNum;
	}


	public void setCurrCallNum(String currCallNum) {
		this.currCallNum = currCallNum;
	}

    public List<ImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageBean> imageList) {
        this.imageList = imageList;
    }
    
    public String getCityid() {
        return cityid;
    }
    
    public void setCityid(String cityid) {
        this.cityid = cityid;
    }
    
    public String getProvinceid() {
        return provinceid;
    }
    
    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }
    
    public String getPanoramaid2() {
        return panoramaid2;
    }
    
    public void setPanoramaid2(String panoramaid2) {
        this.panoramaid2 = panoramaid2;
    }
    
    public String getCuspoint() {
        return cuspoint;
    }
    
    /**
     * Read by the coordinate getters only while coordinate is null or empty.
     */
    public void setCuspoint(String cuspoint) {
        this.cuspoint = cuspoint;
    }
    
    public String getIfArranging() {
        return ifArranging;
    }
    
    public void setIfArranging(String ifArranging) {
        this.ifArranging = ifArranging;
    }
    
    public String getIsforeign() {
        return isforeign;
    }
    
    public void setIsforeign(String isforeign) {
        this.isforeign = isforeign;
    }
    
    public String getStoreid() {
        return storeid;
    }
    
    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }
    
    public String getStorename() {
        return storename;
    }
    
    public void setStorename(String storename) {
        this.storename = storename;
    }
    
    public String getStoreaddress() {
        // TextUtils.isEmpty is true for null or length zero, so those values pass through
        // unchanged; a value of only spaces trims to an empty string.
        if(!TextUtils.isEmpty(storeaddress)){
            // Writes the trimmed text back into the field, so later reads and serialization see it
            // too; for example, "  abc " becomes "abc".
            storeaddress=storeaddress.trim();
        }
        return storeaddress;
    }
    
    public void setStoreaddress(String storeaddress) {
        this.storeaddress = storeaddress;
    }
    
    public String getDistance() {
        return distance;
    }
    
    public void setDistance(String distance) {
        this.distance = distance;
    }
    
    /**
     * 优先取coordinate，其次cuspoint，都为空时用longitude.
     */
    public String getLongitude() {
        // A source counts as present when it is not null and not exactly "", so a value of only
        // spaces still wins; for example, coordinate "116.40,39.91" gives "116.40", and a value
        // with no comma gives the whole string.
        if (coordinate != null && !coordinate.equals("")) {
            return coordinate.split(",")[0];
        } else if (cuspoint != null && !cuspoint.equals("")) {
            return cuspoint.split(",")[0];
        } else {
            // Reached only when coordinate and cuspoint are both null or empty, so setLongitude
            // has no visible effect while either of them is set.
            return longitude;
        }
    }
    
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    
    public String getLatitudinal() {
        // Uses the same source order as getLongitude but takes the part after the first comma, so
        // the chosen string must contain a comma; for example, "116.40,39.91" gives "39.91", and
        // "1,2,3" gives "2".
        if (coordinate != null && !coordinate.equals("")) {
            return coordinate.split(",")[1];
        } else if (cuspoint != null && !cuspoint.equals("")) {
            return cuspoint.split(",")[1];
        } else {
            // As in getLongitude, the stored latitudinal field is returned only when neither
            // string holds a value.
            return latitudinal;
        }
    }
    
    public void setLatitudinal(String latitudinal) {
        this.latitudinal = latitudinal;
    }
    
    public String getStorehisid() {
        return storehisid;
    }
    
    public void setStorehisid(String storehisid) {
        this.storehisid = storehisid;
    }
    
    public String getStoretel() {
        return storetel;
    }
    
    public void setStoretel(String storetel) {
        this.storetel = storetel;
    }
    
    public String getStoretele() {
        return storetele;
    }
    
    public void setStoretele(String storetele) {
        this.storetele = storetele;
    }
    
    public String getTransdescription() {
        return transdescription;
    }
    
    public void setTransdescription(String transdescription) {
        this.transdescription = transdescription;
    }
    
    public String getStoredescription() {
        return storedescription;
    }
    
    public void setStoredescription(String storedescription) {
        this.storedescription = storedescription;
    }
    
    public String getScore() {
        return score;
    }
    
    public void setScore(String score) {
        this.score = score;
    }
    
    public String getCoordinate() {
        return coordinate;
    }
    
    /**
     * A non-empty coordinate overrides cuspoint and the separate longitude and latitudinal fields
     * in both coordinate getters.
     */
    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }
    
    public String getImgurl() {
        return imgurl;
    }
    
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
    
    public String getIncentiveinfo() {
        return incentiveinfo;
    }
    
    public void setIncentiveinfo(String incentiveinfo) {
        this.incentiveinfo = incentiveinfo;
    }
    
    public String getFreeservices() {
        return freeservices;
    }
    
    public void setFreeservices(String freeservices) {
        this.freeservices = freeservices;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public int getAlowseating() {
        return alowseating;
    }

    public void setAlowseating(int alowseating) {
        this.alowseating = alowseating;
    }

    public int getAlowdelivery() {
        return alowdelivery;
    }

    public void setAlowdelivery(int alowdelivery) {
        this.alowdelivery = alowdelivery;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
    
    
    
    
}
