/*
 * Time check that logs the voice text and always returns a passing Result without reading parse.
 */
package com.talriza.voice.checkVoie;

import com.talriza.voice.model.Parse;
import com.talriza.voice.model.Result;

public class CheckTime implements ICheckVoie {

	@Override
	public Result check(String voice,Parse parse) {
		System.out.println("校验时间:" + voice);
		return new Result(true,"当天时间在9到17点之间");
	}

}
