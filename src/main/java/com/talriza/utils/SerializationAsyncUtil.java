/*
 * Parses an XML string into an object of a given class on a new thread, then hands the outcome to
 * an HttpAgentHandler through a Handler. The worker posts KEY_SUCCESS with the parsed object, or
 * KEY_FAIL on IOException. handleMessage wraps the outcome in an HttpAgentArg tagged with
 * requestTag and calls onHttpFinish.
 */
package com.talriza.utils;

import android.os.Handler;
import android.os.Message;

import com.talriza.request.HttpAgent;
import com.talriza.request.HttpAgentArg;

import java.io.IOException;

/**
 * 类描述：Xml异步解析类
 */
public class SerializationAsyncUtil {

    private String xmlString;
    private Object data;
    private Class<?> clazz;
    private HttpAgent.HttpAgentHandler callback;
    private Object requestTag;
    public Object getRequestTag() {
        return requestTag;
    }
    /**
     * requestTag is read only when the result is delivered, so a tag set after XmlToObject still
     * applies if it is set before handleMessage runs.
     */
    public void setRequestTag(Object requestTag) {
        this.requestTag = requestTag;
    }
    public SerializationAsyncUtil(String xml,Class<?> clazz,HttpAgent.HttpAgentHandler callback){
        this.xmlString=xml;
        this.clazz=clazz;
        this.callback=callback;
    }
    private static final int KEY_FAIL = 2;
    private static final int KEY_SUCCESS = 1;
    /**
     * 在子线程中解析xml
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                data = XmlParse.XmlParseToBean(xmlString, clazz);
                Message msg = new Message();
                msg.what = KEY_SUCCESS;
                msg.obj = data;
                handler.sendMessage(msg);

            } catch (IOException e) {
                // Only IOException is caught. Any other exception ends the worker thread and posts
                // no message.
                e.printStackTrace();
                Message msg = new Message();
                msg.what = KEY_FAIL;
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * 将解析结果交给回调
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HttpAgentArg trigger=null;
            // With a null callback, no trigger is built and the result is dropped.
            if(msg.what==KEY_SUCCESS && callback!=null){
                trigger=new HttpAgentArg(msg.obj,HttpAgentArg.HttpAgentResultEnum.Success);
            }else if(msg.what==KEY_FAIL && callback!=null){
                trigger=new HttpAgentArg(null,HttpAgentArg.HttpAgentResultEnum.Fail);
            }
            if(trigger==null){
                return;
            }
            trigger.setRequestTag(requestTag);
            callback.onHttpFinish(trigger);
        }
    };
    public void XmlToObject(){
        // Each call starts a new thread and parses again, overwriting data.
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
