package com.ixroza.swagger.model.v2_0;

import com.digev.fw.exception.ErrorCode;
import com.digev.fw.exception.GException;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model that supports vendor extensibility. Any property not otherwise
 * mapped is kept as an extension.
 */
public class VendorExtensible {

    /** 
     * The string type
     */
    public static final String TYPE_STRING = "string";
    
    /** 
     * The array type.
     */
    public static final String TYPE_ARRAY = "array";
    
    /** 
     * The integer type, implemented as <code>Integer</code> 
     */
    public static final String TYPE_INTEGER = "int";
    
    /** 
     * The number type, implemented as <code>Float</code> 
     */
    public static final String TYPE_NUMBER = "number";
    
    /**
     * The null type.
     */
    public static final String TYPE_NULL = "null";

    /**
     * The object type.
     */
    public static final String TYPE_OBJECT = "object";

    /**
     * Holds every property not otherwise mapped. The any-getter writes them back as top-level
     * properties.
     */
    private Map<String, Object> exts = new HashMap<String, Object>();

    private ObjectMapper mapper;

    /**
     * A plain mapper created on first use. It does not carry the NON_NULL or YAML settings of
     * ObjectMapperFactoryBean.
     */
    protected ObjectMapper getMapper() 
    {
        if (mapper == null) 
        {
            mapper = new ObjectMapper();
        }
        return mapper;
    }

    /**
     * An extensible field
     */
    @JsonAnySetter
    public void setExtension(String name, Object value) 
    {
        exts.put(name, value);
    }
    
    @JsonAnyGetter
    public Map<String, Object> getExtensions() 
    {
        return exts;
    }

    /**
     * This sets an extension, converting values other than strings and
     * JSON nodes to a <code>JsonNode</code>.
     * 
     * @param name
     *            the extension name
     * @param value
     *            the extension value
     */
    public void addObjectExtension(String name, Object value)
            throws GException 
    {
        // Any other value becomes a JsonNode. For example, 5 becomes a numeric node, for which
        // getExtensionType reports "object", not "int".
        if (value instanceof String || value instanceof JsonNode) {
            exts.put(name, value);
        } else {
            exts.put(name, getMapper().convertValue(value, JsonNode.class));
        }
    }

    /**
     * This adds an extension to the object as string.
     * 
     * @param name the name of the extension
     * @param value the string to be assigned to it.
     */
    public void addExtension(String name, String value)
            throws GException 
    {
        this.addExtension(name, value, null);
    }
    
    /**
     * This adds an extension to the object.
     * 
     * @param name the name of the extension
     * @param value the string value to set
     * @param type the expected type
     * @throws GException if the parsing fails.
     */
    public void addExtension(String name, String value, String type)
            throws GException 
    {
        JsonNode json;
        // Null or "string" stores the text unchanged. Unknown types do too, in the final branch.
        if (type == null || type.equalsIgnoreCase(TYPE_STRING)) 
        {
            exts.put(name, value);
        } 
        else 
        {
            try 
            {
                if (type.equalsIgnoreCase(TYPE_OBJECT)) 
                {
                    // readTree accepts any JSON, so the content is not checked against the
                    // requested object or array type.
                    json = getMapper().readTree(value);
                    exts.put(name, json);
                } 
                else if (type.equalsIgnoreCase(TYPE_ARRAY)) 
                {
                    json = getMapper().readTree(value);
                    exts.put(name, json);
                } 
                else if (type.equalsIgnoreCase(TYPE_INTEGER)) 
                {
                    // TYPE_INTEGER is "int". A type of "integer" falls through to the final branch
                    // and is stored as a string.
                    exts.put(name, Integer.parseInt(value));
                } 
                else if (type.equalsIgnoreCase(TYPE_NUMBER)) 
                {
                    // Stored as a Float, so "0.1" is kept with float precision only.
                    exts.put(name, Float.parseFloat(value));
                } 
                else 
                {
                    exts.put(name, value);
                }
            } 
            catch (JsonProcessingException e) 
            {
                // Both handlers use the same error code. When parsing fails, the map is left
                // unchanged.
                throw new GException(ErrorCode.ERR_PROPERTY_PARSE_ERROR, e);
            } catch (IOException | NumberFormatException e) {
                throw new GException(ErrorCode.ERR_PROPERTY_PARSE_ERROR, e);
            }
        }
    }

    public Object getExtension(String name) 
    {
        return exts.get(name);
    }
    
    /**
     * Maps, lists and JSON nodes come back as JSON text. Anything else comes back through
     * toString, for example Integer 5 gives "5".
     */
    public String getExtensionAsString(String name) throws GException 
    {
        Object value = exts.get(name);
        if (value == null) 
        {
            return null;
        }
        try {
        	if (value instanceof Map) 
            {
                return getMapper().writeValueAsString(value);
            } 
            else if (value instanceof List) 
            {
                return getMapper().writeValueAsString(value);
            } 
            else if (value instanceof JsonNode) 
            {
                return getMapper().writeValueAsString(value);
            } 
        } catch (JsonProcessingException e) {
            throw new GException(ErrorCode.ERR_PROPERTY_PARSE_ERROR, e);
        }
        return value.toString();
    }

    /**
     * Reports a type from the stored value's class. A Double or Long, as Jackson may read untyped
     * numbers, returns null.
     */
    public String getExtensionType(String name) 
    {
        Object value = exts.get(name);
        if (value == null) 
        {
            return null;
        }
        if (value instanceof String) 
        {
            return TYPE_STRING;
        } 
        else if (value instanceof List) 
        {
            return TYPE_ARRAY;
        } 
        else if (value instanceof Map) 
        {
            return TYPE_OBJECT;
        } 
        else if (value instanceof JsonNode) 
        {
            // Array nodes report "object" as well, since only the JsonNode class is checked.
            return TYPE_OBJECT;
        } 
        else if (value instanceof Integer) 
        {
            return TYPE_INTEGER;
        } 
        else if (value instanceof Float) 
        {
            return TYPE_NUMBER;
        }
        return null;
    }

}
