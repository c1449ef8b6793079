/*
 * Holds one user's profile and extends BaseBean: identity, contact, display and count fields read
 * and written through plain accessors. The fields up to birthday start as "" (or 0 for the ints),
 * while the later strings such as follow_num, intro, usertype, area_code, isStroe and location
 * start null. Counts appear twice, as strings (follow_num, followed_num, report_num) and as ints
 * (follownum, followednum, reportnum), and nothing keeps the pairs in step. getAge works out the
 * age from birthday on each call and writes it back into the age field.
 */
package com.talriza.bean;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户资料表单.
 */
public class UserForm extends BaseBean {

    /**
     * 用户ID.
     */
    private String userid = "";

    /**
     * 用户实体ID.
     */
    private String user_entity_id = "";

    /**
     * 昵称 .
     */
    private String nickname = "";

    /**
     * mobile 手机号.
     */
    private String mobile = "";

    /**
     * 电子邮箱.
     */
    private String email = "";

    /**
     * 是否本人.
     */
    private String isme = "";

    /**
     * 是否是好友关系.
     */
    private String ismyfriend = "";

    /**
     * 真实名.
     */
    private String realname = "";

    /**
     * 个人头像.
     */
    private String logo = "";

    /**
     * 用户性别.
     */
    private int sex;
    
    /**
     * 地址
     */
    private String address = "";
    
    
    /**
     * 邮政编码
     */
    private String postCode = "";

    /**
     * Declared ahead of its field isStroe, which starts null, unlike the empty-string fields above
     * it.
     */
    public String getIsStroe() {
		return isStroe;
	}

	public void setIsStroe(String isStroe) {
		this.isStroe = isStroe;
	}

	/**
     * 简介.
     */
    private String description = "";

    /**
     * 口味.
     */
    private String taste = "";

    /**
     * 等级.
     */
    private int level;

    /**
     * 生日.
     */
    private String birthday = "";
    
    /**
     * 关注人数.
     */
    private String follow_num;


    /**
     *  用户介绍.
     */
    private String intro;

    /**
     * 粉丝数.
     */
    private String followed_num;

    /**
     *博客数.
     */
    private String report_num;

    /**
     *收藏数.
     */
    private String fav_num;

    /**
     * 老币.
     */
    private String hi_laobi;

    /**
     * 是否好友.
     */
    private String isFriend;

    private String at_num;

    /**
     * 用户类型.
     */
    private String usertype;

    /**
     * 区号.
     */
    private String area_code;
    
    private String isStroe;

    /**
            * 年龄.
     */
    private int age;

    /**
      *粉丝数.
     */
    private int followednum;

    /** 关注我数目.*/
    private int follownum;

    /** 荣誉数目. */
    private int reportnum;

    /** multi个人点评. */
    private int personalpoint;

    /** 商家点评. */
    private int atmenum;
    
    /**
     * 用户位置
     */
    private String location;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_entity_id() {
        return user_entity_id;
    }

    public void setUser_entity_id(String user_entity_id) {
        this.user_entity_id = user_entity_id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * A string count, separate from the int follownum; setting one leaves the other unchanged.
     */
    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    /**
     * Likewise separate from the int followednum.
     */
    public String getFollowed_num() {
        return followed_num;
    }

    public void setFollowed_num(String followed_num) {
        this.followed_num = followed_num;
    }

    /**
     * Likewise separate from the int reportnum.
     */
    public String getReport_num() {
        return report_num;
    }

    public void setReport_num(String report_num) {
        this.report_num = report_num;
    }

    public String getFav_num() {
        return fav_num;
    }

    public void setFav_num(String fav_num) {
        this.fav_num = fav_num;
    }

    public String getHi_laobi() {
        return hi_laobi;
    }

    public void setHi_laobi(String hi_laobi) {
        this.hi_laobi = hi_laobi;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getAt_num() {
        return at_num;
    }

    public void setAt_num(String at_num) {
        this.at_num = at_num;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }



    /**
     * The value lasts only while birthday fails to parse; each getAge call that parses birthday
     * overwrites it.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * isme and ismyfriend are string flags that start empty, unlike isFriend, which starts null;
     * nothing here interprets their values.
     */
    public String getIsme() {
        return isme;
    }

    public void setIsme(String isme) {
        this.isme = isme;
    }

    public String getIsmyfriend() {
        return ismyfriend;
    }

    public void setIsmyfriend(String ismyfriend) {
        this.ismyfriend = ismyfriend;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * An int code left at 0 until set; this class maps no values to meanings.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    public int getFollownum() {
        return follownum;
    }



    public void setFollownum(int follownum) {
        this.follownum = follownum;
    }



    public int getReportnum() {
        return reportnum;
    }



    public void setReportnum(int reportnum) {
        this.reportnum = reportnum;
    }



    public int getPersonalpoint() {
        return personalpoint;
    }



    public void setPersonalpoint(int personalpoint) {
        this.personalpoint = personalpoint;
    }



    public int getAtmenum() {
        return atmenum;
    }



    public void setAtmenum(int atmenum) {
        this.atmenum = atmenum;
    }



    public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	 

	public int getFollowednum() {
		return followednum;
	}

	public void setFollowednum(int followednum) {
		this.followednum = followednum;
	}

	/**
	 * 由生日计算年龄，生日无法解析时返回原值.
	 */
	@SuppressLint("SimpleDateFormat")
	public int getAge() {
		
		 // Built fresh on each call with the pattern yyyy-MM-dd. The formatter is lenient by
		 // default, so an out-of-range part such as month 13 rolls over into the next year instead
		 // of failing. parse reads only the leading date and ignores trailing text.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		  
			try {
				// The default birthday "" makes parse throw ParseException, so a new UserForm
				// returns its stored age, 0, until birthday is set to a value that parses.
				Date b1 = sdf.parse(birthday);
				// Compares with the device clock in the default time zone; the deprecated Date
				// getters give a 0-based month and years since 1900, and those offsets cancel in
				// each difference.
				Date d1 = new Date();
	
				// The birthday month has already passed this year, so the result is the plain year
				// difference; for example, born in March and checked in July 34 calendar years
				// later gives 34.
				if (d1.getMonth() - b1.getMonth() > 0) {
	
					age = d1.getYear() - b1.getYear();
	
				} else if (d1.getMonth() - b1.getMonth() < 0) {
					// The birthday month is still ahead, so the result is one year less; born in
					// October and checked in July 34 calendar years later gives 33.
					age = d1.getYear() - b1.getYear() - 1;
				} else if (d1.getMonth() - b1.getMonth() == 0) {
	
					// Same month: reaching the birth day counts (>= 0), so on the birthday itself
					// the new age applies; born on day 10 and checked on day 9 gives one less.
					if (d1.getDate() - b1.getDate() >= 0) {
	
						age = d1.getYear() - b1.getYear();
	
					} else {
						age = d1.getYear() - b1.getYear() - 1;
	
					}
	
				}
			} catch (ParseException e) {
			}
		// Either the newly computed age, which is also stored in the field, or the previous value
		// when parsing failed.
		return age;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	
	
	

}
