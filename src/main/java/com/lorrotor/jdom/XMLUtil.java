package com.lorrotor.jdom;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class XMLUtil {

	/** @return the root element of the XML text */
	public static Element String2XmlElement(String xml) throws JDOMException, IOException {
		return new SAXBuilder().build(new StringReader(xml)).getRootElement();
	}
}
