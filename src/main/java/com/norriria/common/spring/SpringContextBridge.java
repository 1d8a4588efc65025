package com.norriria.common.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Gives code that is not itself a Spring bean access to the beans of the running application
 * context. It must be registered as a bean in that context: Spring then hands it the context.
 */
public class SpringContextBridge implements ApplicationContextAware {

    /**
     * The field is static so static getBean can reach it. It is volatile so threads other than the
     * one Spring used see the context. When several contexts register the bridge, the last one
     * wins.
     */
    private static volatile ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /**
     * @throws IllegalStateException when no application context has registered this bridge
     * @throws BeansException when the context has no single bean of that type
     */
    public static <T> T getBean(Class<T> beanClass) {
        // Read once into a local, so the null check and the lookup use the same context.
        ApplicationContext context = applicationContext;
        if (context == null) {
            throw new IllegalStateException("No Spring application context is available to look up " + beanClass.getName());
        }
        return context.getBean(beanClass);
    }
}
