/*
 * Checks a recognised utterance against a JSON-configured script of steps and returns either the
 * next step's spoken prompt or a failing rule's prompt. Each step holds prompt text and a list of
 * rules of type regex, between or method. parse re-reads the whole JSON into voiceParseVos on
 * every call, then checks the text against the rules of the step before num. init must run before
 * parse because parseJson needs the ObjectMapper it creates; destory releases the generator and
 * mapper, after which init is needed again.
 */
package com.talriza.voice;

import com.talriza.voice.checkVoie.ICheckVoie;
import com.talriza.voice.model.Parse;
import com.talriza.voice.model.Result;
import com.talriza.voice.model.VoiceParseVo;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * <type>method或regex或between</type> <br/>
 * <rule>
 * 		<entry>如果是正则表达式，则为正则表达式rule
 * 		<entry>如果范围，则两个值（很熟300，则有两个值300，299）
 * 		<entry>如果是方法，则为类名全程（带报名）
 * </rule> <br/> <text>引导语</text> 
 * 
 * @function_description:根据语音解析配置进行语音处理 这是一个单例
 */
public class VoiceParse {

	// 单例
	private static VoiceParse voiceParse;

	/**
	 * Type tags compared case-sensitively with each rule's trimmed type.
	 */
	private static String REGEX_TYPE = "regex";

	private static String METHOD_TYPE = "method";

	private static String BETWEEN_TYPE = "between";

	/**
	 * 私有属性
	 * 
	 */
	private VoiceParseVo[] voiceParseVos;

	/**
	 * 私有构造
	 */

	private VoiceParse() {
	}

	/**
	 * 初始化方法，必须调用
	 */
	public void init() {
		// Creates the mapper parseJson needs and a UTF-8 generator over System.out; disabling
		// AUTO_CLOSE_TARGET keeps System.out open when destory closes the generator.
		objectMapper = new ObjectMapper();
		try {
			jsonGenerator = objectMapper.getJsonFactory().createJsonGenerator(System.out,
					JsonEncoding.UTF8);
			jsonGenerator.disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放资源，使用完之后必须调用
	 */
	public void destory() {
		// Flushes and closes the generator, then nulls both fields, so parse fails with the init
		// message until init runs again.
		try {
			if (jsonGenerator != null) {
				jsonGenerator.flush();
			}
			if (jsonGenerator != null && !jsonGenerator.isClosed()) {
				jsonGenerator.close();
			}
			jsonGenerator = null;
			objectMapper = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建实体
	 * 
	 * @return
	 */
	public static VoiceParse buildEntity() {
		// Lazily created shared instance; the mapper fields live on it, so one init serves every
		// caller.
		if (voiceParse == null) {
			voiceParse = new VoiceParse();
		}
		return voiceParse;
	}

	/**
	 * 解析识别的语音，转义成文字等
	 * 
	 * @param voiceParseJson
	 *            语音解析配置json
	 * @param text
	 *            识别的语音文字
	 * @param num
	 *            引导语位置 ,0表示第一个语音
	 * @return 解析结果 ,如果解析失败 result.type=false；解析成功result.type=true
	 *         如果解析成功，需要执行下一条语句 result.text 非null,如果为null就支持默认值
	 */
	public Result parse(String voiceParseJson, String text, int num) {
		System.out.println(".....");
		System.out.println(voiceParseJson);
		// Stays null when the JSON cannot be read, since those exceptions are printed, not
		// rethrown.
		Result result = null;
		try {
			// 解析json
			parseJson(voiceParseJson);
			// 解析语音
			result = parseVoice(text, num);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析上一条语句对应的语音文字 如果为空 为第一条语音为空
	 * 
	 * @param voiceText
	 * @param index
	 *            位置，
	 */
	private Result parseVoice(String voiceText, int index) {

		Result result = null;

		// For num > 0 the text answers the previous step's prompt, so it is checked against step
		// num-1's rules; step 0 only supplies its own prompt and ignores the text.
		if (index > 0) {
			// (第一条数据不解析上一条语音)
			// 获取voiceParse上一条配置
			VoiceParseVo voiceParseVo = voiceParseVos[index - 1];
			List<Parse> parses = voiceParseVo.getParses();
			result = new Result(true);
			for (Parse parse : parses) {
				// Each check replaces result and the loop stops at the first failure, so a failing
				// result carries that rule's prompt.
				result = checkVoice(parse, voiceText);
				if (!result.getType()) {
					// 直接退出，不再进行匹配
					break;
				}
			}
			if (result.getType()) {
				// 引导语上正确的情况下，执行下一条，只有下一条有引导语才提示，没有引导语，不提示
				try {
					// On success the prompt becomes the next step's text, replacing any text a
					// check set; num past the last step raises a RuntimeException.
					result.setText(voiceParseVos[index].getText());
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new RuntimeException("下标【" + index + "】超出voiceParse.json配置的数组");
				}
			}
		} else {
			// 第一条数据 执行当前语音
			result = new Result(true);
			result.setText(voiceParseVos[index].getText());
		}
		return result;
	}

	/**
	 * 校验一条语句
	 * 
	 * @param parse
	 * @param voiceText
	 *            返回
	 */
	private Result checkVoice(Parse parse, String voiceText) {
		Result result = new Result(true);
		String type = parse.getType().trim();
		String[] rule = parse.getRule();

		if (REGEX_TYPE.equals(type)) {
			// Every pattern must match the whole text through Pattern.matches; the first mismatch
			// returns with the rule's prompt.
			for (int i = 0; i < rule.length; i++) {
				boolean results = Pattern.matches(rule[i], voiceText);
				result.setType(results);
				if (!result.getType()) {
					result.setText(parse.getText());
					return result;
				}
			}
		} else if (BETWEEN_TYPE.equals(type)) {
			// rule[0] is the lower bound and rule[1] the upper, both inclusive: rule ["1","12"]
			// with text "5" passes. Text that is not a plain integer fails with the entry's prompt.
			int min = Integer.parseInt(rule[0]);
			int max = Integer.parseInt(rule[1]);
			int val;
			try {
				val = Integer.parseInt(voiceText);
			} catch (NumberFormatException e) {
				return new Result(false, parse.getText());
			}
			boolean results = (val >= min && val <= max);
			// The rule's prompt is attached on success too; parseVoice replaces it with the next
			// step's text.
			return new Result(results,parse.getText());
		} else if (METHOD_TYPE.equals(type)) {
			try {
				@SuppressWarnings("rawtypes")
				Class c = Class.forName(rule[0]);
				Object object = c.newInstance();
				ICheckVoie checkVoie = (ICheckVoie) object;
				result = checkVoie.check(voiceText, parse);
				// A checker's own failure text is kept; only a missing one is filled with the
				// rule's prompt.
				if (!result.getType() && result.getText() == null) {
					result.setText(parse.getText());
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				throw new RuntimeException("类【" + rule[0] + "】未实现ICheckVoie接口");
			}
		}
		return result;
	}

	private JsonGenerator jsonGenerator = null;

	private ObjectMapper objectMapper = null;

	private void parseJson(String json) throws JsonParseException, JsonMappingException, IOException {
		try {
			// Replaces the whole step array on each call; a null mapper, from init not having run
			// or destory having run, surfaces as the RuntimeException below.
			voiceParseVos = objectMapper.readValue(json, VoiceParseVo[].class);
		} catch (NullPointerException e) {
			// NullPointerException 初始化方法未执行
			throw new RuntimeException("需要先调用init方法");
		}
	}

}
