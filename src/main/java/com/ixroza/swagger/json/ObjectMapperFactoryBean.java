/*
 * Builds a single Jackson ObjectMapper for Spring and caches it. The mapper writes YAML when the
 * yaml flag is on and JSON otherwise, and it leaves out null properties when writing.
 */
package com.ixroza.swagger.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import org.springframework.beans.factory.FactoryBean;

/**
 * <code>FactoryBean</code> implementation that provides a {@link ObjectMapper}.
 * When <code>yaml</code> is set, the mapper uses a {@link YAMLFactory} to
 * serialize the definition.
 */
public class ObjectMapperFactoryBean implements FactoryBean<ObjectMapper> {

    private ObjectMapper mapper;

    private boolean yaml = false;

    @Override
    public ObjectMapper getObject() throws Exception 
    {
        // The mapper is built only on the first call. setYaml must therefore run before the first
        // getObject, because later changes to the flag have no effect.
        if (this.mapper == null) 
        {
            // Passing a null factory makes Jackson fall back to its default JSON factory.
            this.mapper = new ObjectMapper(yaml? new YAMLFactory() : null);
             mapper.setAnnotationIntrospector(new JacksonAnnotationIntrospector());
            this.mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);            
        }
        return this.mapper;
    }

    @Override
    public Class<?> getObjectType() {
        return ObjectMapper.class;
    }

    @Override
    public boolean isSingleton() {
        // Spring caches the single lazily built instance and shares it with every caller.
        return true;
    }

    public void setYaml(boolean yaml) {
        this.yaml = yaml;
    }

}
