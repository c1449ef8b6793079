/*
 * Turns an XML string into nested java.util Maps and Lists with dom4j. manage is the entry point:
 * it calls getXml, which parses through fromXML and then maps each child of the root element. For
 * every element with children, isExistChild decides the shape. If every child is itself a
 * container or self-closing, the element becomes a List built by getList; otherwise it becomes a
 * Map keyed by child name, built by getMap. getMap and getList call each other recursively down
 * the tree.
 */
package com.talriza.utils;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class Dom4jUtils {

	public static void main(String[] args) throws DocumentException {

	}

	/**
	 * Returns an empty map for null or blank input and for any exception raised while parsing. One
	 * cause is fromXML returning null, which makes getXml throw NullPointerException.
	 */
	public static Map manage(String xml) {
		Map ret = new HashMap();
		if (xml != null && !"".equals(xml.trim())) {
			try {
				ret = getXml(xml);
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * 是否包含子元素
	 * 
	 * @param ele
	 * @return true 包含；false 不包含
	 */
	public static boolean isExistChild(Element ele) {
		// Returns true unless some child is a leaf with content, meaning it has no child elements
		// and its XML does not end in "/>". For example, <a><item><x>1</x></item></a> gives true
		// and becomes a List, while <a><b>1</b></a> gives false and becomes a Map. An element with
		// no children also gives true.
		boolean ret = true;
		List els = ele.elements();
		for (int i = 0; i < els.size(); i++) {
			Element e = (Element) els.get(i);
			if (e.elements().size() == 0 && !e.asXML().endsWith("/>")) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * 将单一元素，转成Map
	 * 
	 * @param ele
	 */
	public static Map getMap(Element ele) {
		Element e = null;
		Map m = new HashMap();
		List els = ele.elements();
		for (int i = 0; i < els.size(); i++) {
			e = (Element) els.get(i);
			// Children with the same name overwrite each other, so only the last one stays in the
			// map. Self-closing leaves map to null, and other leaves map to their trimmed text.
			if (e.elements() != null && e.elements().size() != 0) {
				if (isExistChild(e)) {
					m.put(e.getName(), getList(e));
				} else {
					m.put(e.getName(), getMap(e));
				}
			} else {
				if (e.asXML().endsWith("/>")) {
					m.put(e.getName(), null);
				} else {
					m.put(e.getName(), e.getTextTrim());
				}
			}
		}
		return m;
	}

	/**
	 * 将元素的子元素转成List，没有子元素的子元素被忽略
	 * 
	 * @param ele
	 * @return List
	 */
	public static List getList(Element ele) {
		Element e = null;
		List lst = new ArrayList();
		List els = ele.elements();
		for (int i = 0; i < els.size(); i++) {
			e = (Element) els.get(i);
			// Leaf children are skipped, so <a><b><x>1</x></b><c>2</c></a> yields a single-entry
			// List.
			if (e.elements() != null && e.elements().size() != 0) {
				if (isExistChild(e)) {
					lst.add(getList(e));
				} else {
					lst.add(getMap(e));
				}
			}
		}
		return lst;
	}

	/**
	 * xml文本到Document对象
	 * 
	 * @param in
	 *            输入流
	 * @param encoding
	 *            编码方式
	 * @return Document对象
	 */
	public static Document fromXML(Reader in, String encoding) {
		// A null or empty encoding falls back to UTF-8.
		encoding = encoding == null || "".equals(encoding) ? "UTF-8"
				: encoding;
		Document domd = null;
		try {
			SAXReader reader = new SAXReader();
			// 禁止加载外部实体
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException se) {
			}
			// A parse failure is swallowed, and the method returns null.
			domd = reader.read(in, encoding);
		} catch (DocumentException de) {
		}
		return domd;
	}

	/**
	 * xml文本到Document对象
	 * 
	 * @param string
	 *            xml文本
	 * @param encoding
	 *            编码方式
	 * @return Document对象
	 */
	public static Document fromXML(String string, String encoding) {
		return fromXML(new StringReader(string), encoding);
	}

	/**
	 * 元素分析
	 * 
	 * @param xml
	 * @return Map<br>
	 *         格式：<root><succ>1</succ><msg>成功</msg></root>
	 * @throws DocumentException
	 */
	public static Map getXml(String xml) throws DocumentException {
		Element ele = null;
		Map m = new HashMap();
		Document doc = fromXML(xml, "UTF-8");
		// Throws NullPointerException when fromXML returned null. manage catches it.
		Element root = doc.getRootElement();
		List els = root.elements();
		System.out.println("list.size()===========" + els.size());
		for (int i = 0; i < els.size(); i++) {
			ele = (Element) els.get(i);
			if (ele.elements() != null && ele.elements().size() != 0) {
				if (isExistChild(ele)) {
					m.put(ele.getName(), getList(ele));
				} else {
					m.put(ele.getName(), getMap(ele));
				}
			} else {
				// Top-level leaves keep their untrimmed text, unlike nested leaves in getMap,
				// which are trimmed. For example, <root><succ>1</succ></root> maps "succ" to "1".
				m.put(ele.getName(), ele.getText());
			}
		}
		return m;
	}
}
