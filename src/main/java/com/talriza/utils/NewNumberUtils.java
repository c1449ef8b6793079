/*
 * Lenient string-to-number conversions that return 0 instead of throwing on blank, "null"-like or
 * malformed input.
 */
package com.talriza.utils;

import android.text.TextUtils;

public class NewNumberUtils {

    public static boolean isEmpty(CharSequence str)
    {
        // Only these five spellings count, so "nULL" goes on to parsing and yields 0 there.
        return TextUtils.isEmpty(str)||"null".equals(str)
        		||"Null".equals(str)
        		||"NUll".equals(str)
        		||"NULl".equals(str)
        		||"NULL".equals(str);
    }

    
    /**
     * string to double
     */
    public static double Str2Double(String num){
    	double number = 0.0;
    	if(!isEmpty(num)){
    		try{
    		number = Double.parseDouble(num);
    		}catch(Exception e){
    			
    		}
    	}
    	return number;
    }
    
    
    /**
     * string to float, returned as double
     */
    public static double Str2Float(String num){
    	double number = 0;
    	if(!isEmpty(num)){
    		try{
    		// Parsed at float precision and then widened, so "0.1" returns 0.10000000149011612.
    		number = Float.parseFloat(num);
    		}catch(Exception e){
    			
    		}
    	}
    	return number;
    }
    
    /**
     * string to int
     */
    public static int Str2Int(String num){
    	// Truncates toward zero, so "3.9" gives 3 and "-2.7" gives -2.
    	return (int)Str2Double(num);
    }
	
	
	
}
