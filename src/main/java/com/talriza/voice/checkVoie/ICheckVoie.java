package com.talriza.voice.checkVoie;

import com.talriza.voice.model.Parse;
import com.talriza.voice.model.Result;

/**
 * Checkers return their verdict as Result and fill parse with the resolved parameters.
 */
public interface ICheckVoie {
	/**
	 * 去校验传过来的模糊信息是否完整
	 * @param voice 供校验的声音文本
	 *  @param parse  返回去模糊后的参数集合
	 */
	 Result check(String voice,Parse parse);

}
