/*
 * Collects response entries keyed by the property name, such as "200" or "default", and serializes
 * them back as that plain map.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class Responses
{

    private Map<String, ResponseMessage> responseMessages = new HashMap<>();
    
    
    @JsonAnySetter
    public void setDynamicProperty(String messageCode, ResponseMessage responseMessage)
    {
        // A repeated code replaces the previous message.
        responseMessages.put(messageCode, responseMessage);
    }
    
    
    @JsonValue
    public Map<String, ResponseMessage> getResponseMessages()
    {
        return responseMessages;
    }
    
}
