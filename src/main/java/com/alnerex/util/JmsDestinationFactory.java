/*
 * Wraps a name in an ActiveMQ queue or topic destination; each call returns a new destination
 * object.
 */
package com.alnerex.util;

import javax.jms.Queue;
import javax.jms.Topic;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

public class JmsDestinationFactory {
    public static Queue getQueue(String name) {
        return new ActiveMQQueue(name);
    }

    public static Topic getTopic(String name) {
        return new ActiveMQTopic(name);
    }
}
