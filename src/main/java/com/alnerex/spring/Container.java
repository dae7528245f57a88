package com.alnerex.spring;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The platform's Spring context, from applicationContext.xml on the class path.
 */
public class Container {
    /**
     * Built on the first getBean and kept until close().
     */
    private static ClassPathXmlApplicationContext context;

    private static synchronized ClassPathXmlApplicationContext getContext() {
        if (context == null) {
            context = new ClassPathXmlApplicationContext("applicationContext.xml");
        }
        return context;
    }

    public static Object getBean(String name) {
        return getContext().getBean(name);
    }

    /**
     * Closes the context, if it was created.
     */
    public static synchronized void close() {
        if (context != null) {
            context.close();
            // Cleared so that the next getBean builds a new context instead of using the closed
            // one.
            context = null;
        }
    }
}
