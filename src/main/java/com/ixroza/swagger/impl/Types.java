/*
 * Holds the fixed pairing between JSON schema type names and XML Schema type QNames, in two static
 * maps that are filled once when the class is first initialized. JSON_TYPES turns a JSON type name
 * into a QName, and XML_TYPES turns a QName back into a JSON name.
 */
package com.ixroza.swagger.impl;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Maintains the JSON to internal type mapping and vice-versa.
 */
public class Types {

	public static final String XS_NS = "http://www.w3.org/2001/XMLSchema";
	public static final String XS_PREFIX = "xs";
	
	/**
	 * anyType has no entry in either map, so looking it up in XML_TYPES gives null.
	 */
	public static final QName XS_ANY = new QName(XS_NS, "anyType");	
	public static final QName XS_DECIMAL = new QName(XS_NS, "decimal");
	public static final QName XS_INT = new QName(XS_NS, "int");
	public static final QName XS_LONG = new QName(XS_NS, "long");
	public static final QName XS_FLOAT = new QName(XS_NS, "float");
	public static final QName XS_DOUBLE = new QName(XS_NS, "double");	
	public static final QName XS_STRING = new QName(XS_NS, "string");
	public static final QName XS_BYTE = new QName(XS_NS, "byte");
	public static final QName XS_BINARY = new QName(XS_NS, "base64Binary");
	public static final QName XS_BOOLEAN = new QName(XS_NS, "boolean");	
	public static final QName XS_DATE = new QName(XS_NS, "date");
	public static final QName XS_DATETIME = new QName(XS_NS, "dateTime");
	
	/**
	 * Two names share a target here: both "password" and "string" map to XS_STRING. The reverse
	 * map can keep only one of them, so XS_STRING always maps back to "string" and "password" is
	 * lost on the return trip.
	 */
	public static final Map<String, QName> JSON_TYPES = new HashMap<String, QName>();
	public static final Map<QName, String> XML_TYPES = new HashMap<>();	
	
	static {
		JSON_TYPES.put("integer", XS_INT);
		JSON_TYPES.put("long", XS_LONG);
		JSON_TYPES.put("float", XS_FLOAT);
		JSON_TYPES.put("double", XS_DOUBLE);		
		JSON_TYPES.put("string", XS_STRING);
		JSON_TYPES.put("byte", XS_BYTE);
		JSON_TYPES.put("binary", XS_BINARY);
		JSON_TYPES.put("boolean", XS_BOOLEAN);
		JSON_TYPES.put("date", XS_DATE);
		JSON_TYPES.put("dateTime", XS_DATETIME);
		JSON_TYPES.put("password", XS_STRING);
		JSON_TYPES.put("number", XS_DECIMAL);
		
		// The JSON name "number" pairs with decimal, not float. So "number" becomes XS_DECIMAL
		// here and comes back as "number", while "float" stays its own pair.
		XML_TYPES.put(XS_INT, "integer");
		XML_TYPES.put(XS_LONG, "long");
		XML_TYPES.put(XS_FLOAT, "float");
		XML_TYPES.put(XS_DOUBLE, "double");		
		XML_TYPES.put(XS_STRING, "string");
		XML_TYPES.put(XS_BYTE, "byte");
		XML_TYPES.put(XS_BINARY, "binary");
		XML_TYPES.put(XS_BOOLEAN, "boolean");
		XML_TYPES.put(XS_DATE, "date");
		XML_TYPES.put(XS_DATETIME, "dateTime");
		XML_TYPES.put(XS_DECIMAL, "number");
	}
	
}
