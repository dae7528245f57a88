package com.alnerex.config;

import java.io.IOException;
import java.util.Properties;

import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.util.PropertyPlaceholderHelper;

/**
 * The platform settings, from config.properties on the class path.
 */
public class AppConfig {
    /**
     * Loaded once on first use and then kept, so later edits to config.properties are not seen
     * until the class is reloaded.
     */
    private static Properties properties;

    private static synchronized Properties getProperties() throws IOException {
        if (properties == null) {
            // loadAllProperties merges every config.properties found on the class path into one
            // set.
            properties = PropertiesLoaderUtils.loadAllProperties("config.properties");
        }
        return properties;
    }

    /**
     * @return the text with each ${key} replaced by that key's setting; unknown keys stay as they are
     */
    public static String getPlaceholderValue(String text) throws IOException {
        // With no value separator, ${a:b} looks up the key "a:b" as a whole rather than giving a
        // default.
        return new PropertyPlaceholderHelper("${", "}", null, true).replacePlaceholders(text, getProperties());
    }
}
