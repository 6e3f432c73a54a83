/*
 * A parameter that may carry a $ref, an items description for arrays, or a schema. Null fields are
 * omitted on output.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OperationParameter extends BaseParameter {

	private String $ref;
	private Items items;
	/**
	 * Typed as Object, so any JSON structure (map, list, scalar) is kept as parsed.
	 */
	private Object schema;
	
	public String get$ref() {
		return $ref;
	}

	public void set$ref(String $ref) {
		this.$ref = $ref;
	}

	public Object getSchema() {
		return schema;
	}

	public void setSchema(Object schema) {
		this.schema = schema;
	}

    public Items getItems() {
        return items;
    }
    
    public void setItems(Items items) {
        this.items = items;
    }
}
