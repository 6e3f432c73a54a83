/*
 * Checks a Spring factory bean that produces an ObjectMapper. By default it gives a JSON mapper
 * that is returned as the same instance on each lookup and leaves out null properties. With its
 * "yaml" property set to "true", the mapper is backed by a YAMLFactory.
 */
package com.ixroza.swagger.json;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.util.Collections;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.junit.jupiter.api.Test;

public class ObjectMapperFactoryBeanTest {

    @Test
    void givesTheJsonOrTheYamlMapper() throws Exception {
        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        factory.registerBeanDefinition("json", new RootBeanDefinition(ObjectMapperFactoryBean.class));
        RootBeanDefinition yaml = new RootBeanDefinition(ObjectMapperFactoryBean.class);
        // The value is given as text, and Spring converts it for the property.
        yaml.getPropertyValues().add("yaml", "true");
        factory.registerBeanDefinition("yaml", yaml);

        ObjectMapper json = factory.getBean("json", ObjectMapper.class);
        assertSame(json, factory.getBean("json"));
        // Bean's only property is null, so "{}" shows that null properties are left out.
        assertEquals("{}", json.writeValueAsString(new Bean()));

        ObjectMapper mapper = factory.getBean("yaml", ObjectMapper.class);
        assertInstanceOf(YAMLFactory.class, mapper.getFactory());
        // YAML output begins with the "---" document marker.
        assertEquals("---\na: 1\n", mapper.writeValueAsString(Collections.singletonMap("a", 1)));
        // The factory beans are matched by the type they produce, so both definitions count as
        // ObjectMapper beans.
        assertEquals(2, factory.getBeanNamesForType(ObjectMapper.class).length);
    }

    /**
     * Bean has one property, whose getter always returns null.
     */
    public static class Bean {
        public String getNothing() {
            return null;
        }
    }
}
