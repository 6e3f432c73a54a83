/*
 * Adds a nested items object to the shared parameter fields; it is written only when set.
 */
package com.ixroza.swagger.model.v2_0;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A Swagger 2.0 response header.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Header extends BaseParameter {

    private Items items;

    public Items getItems() {
        return items;
    }

    public void setItems(Items items) {
        this.items = items;
    }
}
