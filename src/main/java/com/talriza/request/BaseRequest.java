/*
 * Turns a request bean into the XML body string that HttpAgent posts.
 */
package com.talriza.request;

import com.talriza.utils.XmlParse;

import java.io.IOException;

public class BaseRequest {
	/**
	 * 把Bean序列化为所需要的XML String
	 * @param object
	 * @return
	 */
	public String getRequestString(Object object){
		String bodyStartTag = "<body>";
		String bodyEndTag = "</body>";

		String objectName = object.getClass().getSimpleName();
		String startTag = "<" + objectName + ">";
		String endTag = "</" + objectName + ">";

		String result = null;
		try {
			// The serializer is chosen by the type of this request, while the root tag checked
			// below comes from the argument's class.
			if(this instanceof UpdatePersonalTailorRequest){
				result = XmlParse.BeanToXStremMLString4Dom4j(object);
			}else{
				result = XmlParse.BeanToXmlString(object);
			}

			// Example:
			// <DeletePersonalTailorRequest><tailorId>7</tailorId></DeletePersonalTailorRequest>
			// becomes <body><tailorId>7</tailorId></body>. Output with any other root is returned
			// unchanged.
			if(result.startsWith(startTag) && result.endsWith(endTag)){
				int startTagLength = startTag.length();
				int endTagLenght = endTag.length();
				int resultLenght = result.length();
				result = result.substring(startTagLength, resultLenght - endTagLenght);
				result = bodyStartTag + result + bodyEndTag;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null if serialization threw IOException.
		return result;
	}
}
