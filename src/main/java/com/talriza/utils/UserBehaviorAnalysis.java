/*
 * Records page-view analytics. userStartPageAnalysis stamps the start time on a shared stack,
 * raises a per-page visit counter kept in the default SharedPreferences, builds a parameter map
 * through URLConnection and posts it on a ThreadManager worker. userEndPageAnalysis pops that
 * start time to work out the dwell time and posts a similar record. Calls are meant to come in
 * start/end pairs, and ThreadManager must be initialised before either call.
 */
package com.talriza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talriza.activity.hishop.HDLApplication;
import com.talriza.net.URLConnection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Stack;

public class UserBehaviorAnalysis {

	/**
	 * Read when the class loads, so the application singleton must already exist the first time
	 * this class is used.
	 */
	private static SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(HDLApplication.getInstance().getApplicationContext());  
	/**
	 * Holds at most one start time, because each start call clears the stack before pushing.
	 */
	private static Stack<Long> timeStack = new Stack<Long>();
	
	public static void userStartPageAnalysis(Context context, final String webCode, final String webName,
	                    final String pType, final String preCode) {

	    long model = System.currentTimeMillis();
	    // Clearing means only the latest page start survives; a start for a second page discards
	    // the first page's time.
	    if(!timeStack.isEmpty()) {
            timeStack.clear();
        }
	    
	    timeStack.push(model);
	    
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(model);
        String t1 = format.format(d1);
        String sex ="0";
        String pNumber = "";
        // Guests report sex "0" and an empty phone number; logged-in users report "1" only when
        // getSex returns 1.
        if(PublicDataTool.hasLogin){
            pNumber = PublicDataTool.userForm.getMobile();
        	if(1 == PublicDataTool.userForm.getSex()){
        		sex ="1";
        	}else{
        		sex ="0";
        	}
        }
        // 页面访问次数加一
        sp.edit().putLong(webName, sp.getLong(webName, 0) + 1).commit();
        
        // The counter, already incremented, fills two parameters; the formatted start time goes in
        // the start slot and the end slot is null.
        final Map<String, String> result = URLConnection.getMapString(context, webName, pType, sex, String.valueOf(sp.getLong(webName, 0)), 
                String.valueOf(sp.getLong(webName, 0)), webCode, t1.toString(), null, "", "", "", "", pNumber, sp.getString("shopid", ""));
        
        // Added after the map is built so the server also receives the previous page's code.
        result.put("preWebCode", preCode);
        
        // The post runs off the calling thread; failures are only logged and the record is lost.
        ThreadManager.getInstance().exe(new Runnable() {
            
            @Override
            public void run() {
                try {
                    URLConnection.htmlInvokePost(result,
                                    "http://203.0.113.10/analyze/data/saveAppData.action");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

	public static void userEndPageAnalysis(Context context, String webCode, String webName,
	                    final String pType) {
	    long model = System.currentTimeMillis();
	    // Stays 0 when no start was recorded, in which case the dwell time becomes the full epoch
	    // milliseconds.
	    long smodel = 0;
	    if(!timeStack.isEmpty()) {
            smodel = timeStack.pop();
        }
	    
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = new Date(model);
        String t1 = format.format(d1);
        String sex ="0";
        String pNumber = "";
        if(PublicDataTool.hasLogin){
        	pNumber = PublicDataTool.userForm.getMobile();
        	if(1 == PublicDataTool.userForm.getSex()){
        		sex = "1";
        	}else{
        		sex = "0";
        	}
        }
        
        // 页面停留时长（毫秒）
        long lingering = System.currentTimeMillis() - smodel;
        
        // The dwell time comes from a second clock read, e.g. start at 1000 ms and end at 4500 ms
        // gives 3500. This record leaves the start slot null, puts the end time in its own slot
        // and sends the counter without raising it.
        final Map<String, String> result = URLConnection.getMapString(context, webName, pType, sex, String.valueOf(sp.getLong(webName, 0)), 
                String.valueOf(sp.getLong(webName, 0)), webCode, null, t1.toString(), lingering + "", "", "", "", pNumber, sp.getString("shopid", ""));
        
        ThreadManager.getInstance().exe(new Runnable() {
            
            @Override
            public void run() {
                try {
                    URLConnection.htmlInvokePost(result,
                                    "http://203.0.113.10/analyze/data/saveAppData.action");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty body; the call does nothing.
     */
    public static void userClickAnalysis() {

    }

}
