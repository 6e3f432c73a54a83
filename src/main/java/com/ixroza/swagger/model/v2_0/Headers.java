/*
 * Maps header names to Header objects for one JSON object. Each property read becomes a map entry,
 * and the map itself is written back as the object.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class Headers
{
    private Map<String, Header> headerMap = new HashMap<>();

    @JsonAnySetter
    public void setDynamicProperty(String headerName, Header header) {
        // A repeated header name overwrites the earlier entry.
        headerMap.put(headerName, header);
    }
    
    @JsonValue
    public Map<String, Header> getHeaderMap()
    {
        return headerMap;
    }
}
