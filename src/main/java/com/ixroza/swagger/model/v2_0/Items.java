package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The Swagger 2.0 items of an array parameter, header or schema: a primitive
 * type (with nested items for arrays of arrays) or a reference.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Items extends BaseParameter {

    private String $ref;
    /**
     * One level per array of arrays; the chain ends where items is null.
     */
    private Items items;

    public String get$ref() {
        return $ref;
    }

    public void set$ref(String $ref) {
        this.$ref = $ref;
    }

    public Items getItems() {
        return items;
    }

    public void setItems(Items items) {
        this.items = items;
    }
}
