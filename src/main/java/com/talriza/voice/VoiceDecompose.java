/*
 * Extracts a reservation's month-day, hour:minute and head count from recognised Chinese speech,
 * reading Arabic digits or Chinese numerals next to marker characters such as 月, 日/号, :/点 and 人.
 * Callers get the single shared instance from buildEntity, which also fills the numeral table and
 * the prompt table. decomposeDay, decomposeTime and decomposePerson call private getters that
 * return the literal string "null" on failure. The static validators then check those strings
 * against calendar, quarter-hour and 1–12 head-count rules, and getTip supplies a random spoken
 * prompt for a failed field.
 */
package com.talriza.voice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 语音分解
 */
public class VoiceDecompose {

	/**
	 * Created lazily by buildEntity; every later call returns this same instance.
	 */
	private static VoiceDecompose voiceDecompose;
	// 语音错误提示 key:关键字 value:语音提示数组
	private static Map<String, String[]> tip;
	/**
	 * Maps single Chinese numeral characters, plus the pairs 十一 and 十二, to their values; a lookup
	 * miss gives null, which String.valueOf turns into the "null" sentinel used throughout.
	 */
	private Map<String, Integer> string2integer;

	private Random random;

	private VoiceDecompose() {

	}

	static {
		// Only the empty map is created here; the prompts are added on the first buildEntity call,
		// so getTip depends on buildEntity having run.
		tip = new HashMap<String, String[]>();
	}

	/**
	 * 初始化
	 * 
	 * @return
	 */
	public static VoiceDecompose buildEntity() {
		// The first call builds the instance and fills both lookup tables; later calls skip this
		// block.
		if (voiceDecompose == null) {
			voiceDecompose = new VoiceDecompose();
			voiceDecompose.string2integer = new HashMap<String, Integer>();
			voiceDecompose.random = new Random();
			voiceDecompose.string2integer.put("一", 1);
			voiceDecompose.string2integer.put("二", 2);
			voiceDecompose.string2integer.put("两", 2);
			voiceDecompose.string2integer.put("三", 3);
			voiceDecompose.string2integer.put("四", 4);
			voiceDecompose.string2integer.put("五", 5);
			voiceDecompose.string2integer.put("无", 5);
			voiceDecompose.string2integer.put("六", 6);
			voiceDecompose.string2integer.put("七", 7);
			voiceDecompose.string2integer.put("八", 8);
			voiceDecompose.string2integer.put("九", 9);
			voiceDecompose.string2integer.put("十", 10);
			voiceDecompose.string2integer.put("十一", 11);
			voiceDecompose.string2integer.put("十二", 12);
			// Each key holds exactly two prompts, matching the nextInt(2) bound in getTip.
			tip.put("date", new String[] { "我不知道的月份啊！", "月份好像不对呀！" });
			tip.put("time", new String[] { "我不知道的时间啊！", "时间好像不对呀啊！" });
			tip.put("person", new String[] { "人数不对啊！", "吃饭人数不对哟！" });
		}
		return voiceDecompose;
	}

	/**
	 * 月份分解
	 * 
	 * @param str
	 * @return 异常返回 "null" ，正常返回 1-12
	 */
	private String getMonth(String str) {
		// 找到月份的位置
		int index = str.indexOf("月");
		// An index of 0 or -1 means 月 is absent or has nothing before it to read.
		if (index <= 0) {
			return "null";
		}
		String monthStr = str.substring(index - 1, index);
		// 如果是数字
		if (isInteger(monthStr)) {
			// A "1" one place further left makes a two-digit month: in "预定10月", 月 is at index 4,
			// index 3 holds "0" and index 2 holds "1", giving "10".
			if ((index - 2) != -1) {
				monthStr = str.substring(index - 2, index - 1);
				if ("1".equals(monthStr)) {
					return str.substring(index - 2, index);
				}
			}
			return str.substring(index - 1, index);
		}
		// A lone 十 right before 月, as in "十月" or "一十月", is month 10.
		if ("十".equals(monthStr)) {
			return "10";
		}
		// If 十 sits two places back, as in "十一月", the pair is looked up whole (十一 → 11); otherwise
		// the single character is looked up, and an unmapped one becomes "null" through
		// String.valueOf.
		if ((index - 2) != -1) {
			if ("十".equals(str.substring(index - 2, index - 1))) {
				monthStr = str.substring(index - 2, index);
			} else {
				return String.valueOf(string2integer.get(str.substring(index - 1, index)));
			}

			// 如果是汉字
			Integer month = string2integer.get(monthStr);
			return String.valueOf(month);
		}
		return "null";
	}

	/**
	 * 判断字符串是不是数字
	 * 
	 * @param str
	 * @return
	 */
	private boolean isInteger(String str) {
		// Tests only the first character with Character.isDigit, which accepts any Unicode decimal
		// digit; str must be non-empty. Callers test whether a key is mapped by passing
		// String.valueOf of the lookup, since a miss gives "null", whose 'n' is not a digit.
		return Character.isDigit(str.charAt(0));
	}

	/**
	 * 获得当前字符的左边字符
	 * 
	 * @param str
	 * @param index
	 * @param i
	 *            偏移量
	 * @return
	 */
	private String getLeft(String str, int index, int i) {
		// One character i places before index; index - i must be at least 0 or substring throws.
		String left = str.substring(index - i, (index - i) + 1);
		return left;
	}

	/**
	 * 获得当前字符的右边字符
	 * 
	 * @param str
	 * @param index
	 * @param i
	 *            偏移量
	 * @return
	 */
	private String getRight(String str, int index, int i) {
		// One character i places after index; index + i must be below the string length.
		String left = str.substring(index + i, (index + i) + 1);
		return left;
	}

	/**
	 * 获得当前字符的左边数量的值
	 * 
	 * @param str
	 * @param index
	 * @param i
	 *            偏移量
	 * @return
	 */
	private Integer getLeftInteger(String str, int index, int i) {
		// Numeral value of the character i places left of index, or null when the table lacks it.
		String key = str.substring(index - i, (index - i) + 1);
		Integer obj = string2integer.get(key);
		return obj;
	}

	/**
	 * 获得当前字符的右边数量的值
	 * 
	 * @param str
	 * @param index
	 * @param i
	 *            偏移量
	 * @return
	 */
	private Integer getRightInteger(String str, int index, int i) {
		String key = str.substring(index + i, (index + i) + 1);
		Integer obj = string2integer.get(key);
		return obj;
	}

	/**
	 * 日份分解 异常返回 "null" 正常返回 01-31
	 * 
	 * @param str
	 * @return
	 */
	private String getDay(String str) {
		String day = "null";
		// 找到日的位置
		int indexNum = str.indexOf("日");
		System.out.println(indexNum + "日");
		// 日 takes priority; 号 is searched only when the text has no 日.
		if (indexNum == -1) {
			indexNum = str.indexOf("号");
			System.out.println(indexNum + "号");

		}
		if (indexNum > 0) {
			String dayL = getLeft(str, indexNum, 1);
			// 获得最后一个号的前一个字符
			if (isInteger(dayL)) {
				// 如果是阿拉伯数字
				dayL = getLeft(str, indexNum, 2);
				// Two digits before the marker form the day, e.g. "20号" → "20"; a single digit is
				// returned alone and padded later by decomposeDay.
				if (isInteger(dayL)) {// 向前移一个字符 进行判断
					return getLeft(str, indexNum, 2) + getLeft(str, indexNum, 1);
				} else {
					return getLeft(str, indexNum, 1);
				}
			} else {
				// 字符串的最后得到 的是 中文数量

				if ("十".equals(dayL)) {
					// With 十 right before the marker, a mapped numeral before it gives the tens
					// ("二十日" → "20"); otherwise the day is 10.
					Integer integer = getLeftInteger(str, indexNum, 2);
					if (integer != null) {
						return integer + "0";
					} else {
						return "10";
					}
				}

				// 十 two places back means tens plus units: "二十五日" gives 2*10+5 = 25, while "十五日"
				// adds the 十 value 10 to 5 for 15.
				if ("十".equals(getLeft(str, indexNum, 2))) {
					Integer integer0 = getLeftInteger(str, indexNum, 3);
					if (integer0 != null) {
						return (integer0 * 10 + getLeftInteger(str, indexNum, 1)) + "";
					}
					// 十几：十加个位
					return (getLeftInteger(str, indexNum, 2) + getLeftInteger(str, indexNum, 1)) + "";
				}
				// A single Chinese numeral: "五日" → "5"; an unmapped character concatenates to the
				// "null" sentinel.
				if (getLeftInteger(str, indexNum, 2) == null) {
					return getLeftInteger(str, indexNum, 1) + "";
				}

				// Two mapped numerals without 十 read as tens and units ("二五日" → 25); three mapped
				// ones are added together.
				Integer integer1 = getLeftInteger(str, indexNum, 3);
				Integer integer2 = getLeftInteger(str, indexNum, 2);
				Integer integer3 = getLeftInteger(str, indexNum, 1);

				if (integer1 != null) {// 读三个字符
					day = integer1 + integer2 + integer3 + "";
				} else {
					day = (integer2 * 10 + integer3) + "";
				}
			}
		}
		return day;
	}

	/**
	 * 时间分解 异常返回 "null" 正常返回 hh
	 * 
	 * @param str
	 * @return
	 */
	private String getHour(String str) {
		int index = str.indexOf(":");
		System.out.println(index + ":");
		// The colon takes priority; 点 is used only when no colon occurs, as in "20点30分".
		if (index == -1) {
			index = str.indexOf("点");
			System.out.println(index + "点");
		}
		if (index > 0) {
			// 获取 ：的左一字符
			String s = getLeft(str, index, 1);
			// Reads one or two digits left of the marker: "8:30" → "8", "20:30" → "20"; the hour
			// is not zero-padded.
			if (isInteger(s)) { // 是否是阿拉伯数字
				// 获取 ：的左二字符
				String tmp = index >= 2 ? getLeft(str, index, 2) : "";
				if (!tmp.isEmpty() && isInteger(tmp)) {
					s = tmp + s;
				}
				return s;
			}
			return "null";
		}
		return "null";
	}

	/**
	 * 时间分解 异常返回 "null" 正常返回 mm
	 * 
	 * @param str
	 * @return
	 */
	private String getMinute(String str) {
		int index = str.indexOf(":");
		System.out.println(index + ":");
		if (index == -1) {
			index = str.indexOf("点");
			System.out.println(index + "点");
		}
		// Requires at least one character after the marker so getRight stays in range.
		if (index > 0 && index + 1 < str.length()) {
			// 获取 ：的右一字符
			String s = getRight(str, index, 1);
			// Reads up to two digits to the right: "20:30分" → "30", "20:5分" → "5".
			if (isInteger(s)) { // 是否是阿拉伯数字
				// 获取 ：的右二字符
				String tmp = index + 2 < str.length() ? getRight(str, index, 2) : "";
				if (!tmp.isEmpty() && isInteger(tmp)) {
					s = s + tmp;
				}
				return s;
			}
			return "null";
		}
		return "null";
	}

	/**
	 * 人数分解
	 * 
	 * @param str
	 * @return
	 */
	private String getPerson(String str) {
		// The +3 skips the colon and two minute digits so they are not read as the count; with no
		// colon, start is 2. In "预定10月20号20:30的5人餐位" the colon is at 10, start is 13 and 人 is at
		// 15.
		int start = str.indexOf(":") + 3;
		int end = str.indexOf("人");
		System.out.println("start=" + start);
		System.out.println("end=" + end);
		String mm = "null";
		if (end > start) {
			String t = getLeft(str, end, 1);
			System.out.println("left1=" + t);
			// Arabic digits: up to two left of 人, the second only at or after start; in the
			// example above index 14 holds "5" and index 13 "的", giving "5".
			if (isInteger(t)) {
				Integer tmp = Integer.valueOf(t);
				System.out.println("one=" + tmp);
				if ((end - 2) >= start) {
					String t2 = getLeft(str, end, 2);
					System.out.println("left2=" + t2);
					if (isInteger(t2)) {
						Integer tmp2 = Integer.valueOf(t2);
						System.out.println("two" + tmp2);
						mm = t2 + t;
					} else {
						mm = t;
					}
				} else {
					mm = t;
				}
			} else {
				// Chinese numerals: the character before 人 must be mapped, tested through the
				// "null" sentinel.
				if (isInteger(String.valueOf(string2integer.get(t)))) {
					Integer tmp = string2integer.get(t);
					if ((end - 2) >= start) {
						String t2 = getLeft(str, end, 2);
						if (isInteger(String.valueOf(string2integer.get(t2)))) {
							Integer tmp2 = string2integer.get(t2);
							// Three numerals are accepted only as X十Y: "二十五人" → 2*10+5 = 25; any
							// other three-numeral run returns "null".
							if ((end - 3) >= start) {
								String t3 = getLeft(str, end, 3);
								if (isInteger(String.valueOf(string2integer.get(t3)))) {
									Integer tmp3 = string2integer.get(t3);
									if ("十".equals(t2)) {
										return String.valueOf(tmp3 * 10 + tmp);
									} else {
										return "null";
									}
								}
							}
							// Two numerals: 十Y adds ("十二人" → 12); any other pair reads as tens and
							// units ("五五人" → 55).
							if ("十".equals(t2)) {
								return String.valueOf(tmp2 + tmp);
							} else {
								return String.valueOf(tmp2 * 10 + tmp);
							}
						} else {
							return String.valueOf(tmp);
						}
					} else {
						return String.valueOf(tmp);
					}
				}
			}
		} else {
			mm = "null";
		}
		return mm;
	}

	/**
	 * 吃饭人数分解 异常返回 "null" 正常返回 mm
	 * 
	 * @param str
	 * @return
	 */
	public String decomposePerson(String str) {
		// Passes the "null" sentinel through instead of a prompt, unlike decomposeTime.
		String mm = getPerson(str);
		if ("null".equals(mm)) {
			return "null";
		}
		return mm;
	}

	/**
	 * 时间分解 异常返回提示语 正常返回 00:00
	 * 
	 * @param str
	 * @return
	 */
	public String decomposeTime(String str) {
		// Minutes are read only after an hour is found; either failure returns a random time
		// prompt, so callers get either "hh:mm" or prompt text.
		String hh = getHour(str);
		if ("null".equals(hh)) {
			return getTip("time");
		}
		String mm = this.getMinute(str);
		if ("null".equals(mm)) {
			return getTip("time");
		}
		return hh + ":" + mm;
	}

	/**
	 * 日份分解 异常返回 "null" 正常返回 00-00
	 * 
	 * @param str
	 * @return
	 */
	public String decomposeDay(String str) {
		// A month failure skips the day; both parts are zero-padded, so "2月5日" yields "02-05" and
		// "十月10日" yields "10-10".
		String mm = this.getMonth(str);
		if ("null".equals(mm)) {
			return "null";
		}
		if (mm.length() == 1) {
			mm = "0" + mm;
		}
		String dd = this.getDay(str);
		if ("null".equals(dd)) {
			return "null";
		}
		if (dd.length() == 1) {
			dd = "0" + dd;
		}
		return mm + "-" + dd;
	}

	/**
	 * 随机语音提示
	 * 
	 * @param str
	 * @return
	 */
	public String getTip(String str) {
		String[] array = tip.get(str);
		// Picks index 0 or 1; the key must be "date", "time" or "person", the ones filled in
		// buildEntity.
		int n = random.nextInt(2);
		return array[n];
	}

	/**
	 * Runs sample sentences through the three decomposers and the static validators, printing each
	 * result or a prompt for a failed field.
	 */
	public static void main(String[] args) {
		String[] q = {

				"预定10月20号8:30的的114人餐位",

				"预定10月20日  20点30分五人",

				"预定一十月10日20点30分五人",

				"预定一十月10日20点30分五人",

				"预定110月20号20:88分五人",

				"预定10月202:83分五人",

				"预定10月20日20:05分五人",

				"十月10日09:30二人",

				"预定10月20日20:30的五五人",

				"预定10月20号20:30的5人餐位",

				"预定10月20号20:30的的114人餐位",

				"预定10月20日20点30分五人"

		};
		for (int i = 0; i < q.length; i++) {
			System.out.println("----------------------------------------------");
			String dayString = VoiceDecompose.buildEntity().decomposeDay(q[i]);
			String timeString = VoiceDecompose.buildEntity().decomposeTime(q[i]);
			String personString = VoiceDecompose.buildEntity().decomposePerson(q[i]);
			System.out.println("dayString=" + dayString);
			System.out.println("timeString=" + timeString);
			System.out.println("personString=" + personString);

			if (validatePersone(personString)) {
				System.out.println("personString=" + personString);
			} else {
				System.out.println("personString=输入1-12之间的数字");
			}

			if (!validateDay(dayString)) {
				System.out.println(dayString + "   " + VoiceDecompose.buildEntity().getTip("date"));
			} else {
				System.out.println(dayString + "   " + validateDay(dayString));
			}

			if (!validateTime(timeString)) {
				System.out.println(timeString + "   " + VoiceDecompose.buildEntity().getTip("time"));
			} else {
				System.out.println(timeString + "   " + validateTime(timeString));
			}
		}
	}

	/**
	 * 检验日期(MM-dd)合法
	 * 
	 * @param str
	 * @return
	 */
	public static boolean validateDay(String str) {
		boolean b = false;
		// Possessive one- or two-digit groups around a dash must match the whole string, so the
		// "null" sentinel returns false.
		Pattern pattern = Pattern.compile("\\d{1,2}+[-]\\d{1,2}+");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			String[] strings = str.split("-");
			int m = Integer.valueOf(strings[0]);
			int d = Integer.valueOf(strings[1]);
			if (m < 1 || m > 12) {
				return false;
			}
			int[] day = { 0, // 方便计算，保证月份和数组下标匹配
					31 /* 1月 */
					, 29 /* 2月 */
					, 31 /* 3月 */
					, 30 /* 4月 */
					, 31 /* 5月 */
					, 30 /* 6月 */
					, 31 /* 7月 */
					, 31 /* 8月 */
					, 30 /* 9月 */
					, 31 /* 10月 */
					, 30 /* 11月 */
					, 31 /* 12月 */
			};
			// With no year, February allows 29; slot 0 is padding so month m reads day[m]. "04-31"
			// fails because day[4] is 30.
			int totalDay = day[m];
			if (d < 1 || d > totalDay) {
				return false;
			} else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Gregorian rule: divisible by 4 but not by 100, or divisible by 400; 100 gives false, 400
	 * gives true.
	 */
	private  static boolean isLeapYear(int year) {
		return ((year) % 4 == 0 && (year) % 100 != 0) || (year) % 400 == 0;
	}

	/**
	 * 检验时间
	 * 
	 * @param str
	 * @return
	 */
	public static boolean validateTime(String str) {
		boolean b = false;
		String[] strings = str.split(":");
		// Only quarter-hour minutes 00, 15, 30 and 45 pass; "20:05" fails here without parsing.
		if ("00".equals(strings[1]) || "15".equals(strings[1]) || "30".equals(strings[1])
				|| "45".equals(strings[1])) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			try {
				// Non-lenient parsing rejects out-of-range fields such as hour 25 instead of
				// rolling them over.
				sdf.setLenient(false);
				sdf.parse(str);
				b = true;
			} catch (ParseException e) {
				b = false;
			}
		}
		return b;
	}

	/**
	 * 检验人数
	 * 
	 * @param str
	 * @return
	 */
	public static boolean validatePersone(String str) {
		// The "null" sentinel counts as valid; any other value must be an integer from 1 to 12.
		if (!"null".equals(str)) {
			int person = Integer.valueOf(str);
			if (person <= 0 || person > 12) {
				return false;
			}
		}
		return true;
	}
}
