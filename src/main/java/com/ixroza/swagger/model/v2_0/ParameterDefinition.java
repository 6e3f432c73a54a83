/*
 * Gathers every JSON property into parameters, keyed by name. Without @JsonValue, Jackson writes
 * it back nested under "parameters".
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Map;

public class ParameterDefinition {
	
	
	private Map<String, OperationParameter> parameters = new HashMap<>();
	
	
	@JsonAnySetter
	public void setDynamicProperty(String key, OperationParameter parameter)
	{
		parameters.put(key, parameter);
	}


	public Map<String, OperationParameter> getParameters() {
		return parameters;
	}

}
