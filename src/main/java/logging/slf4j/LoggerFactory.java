/*
 * An SLF4J ILoggerFactory that hands out one SubstituteLogger per name, all sharing a single event
 * queue that postEvent also feeds.
 */
package logging.slf4j;

import org.slf4j.Logger;
import org.slf4j.helpers.SubstituteLogger;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.ILoggerFactory;

public final class LoggerFactory implements ILoggerFactory {
    /**
     * Typed as Serializable but always holds a HashMap from name to logger; getLogger casts it
     * back.
     */
    public final Serializable loggers;
    public boolean debugEnabled;
    public final AbstractCollection eventQueue;

    public LoggerFactory() {
        this.debugEnabled = false;
        this.loggers = new HashMap();
        this.eventQueue = new LinkedBlockingQueue();
    }

    public LoggerFactory(Class<?> type) {
        // getLogger reads these as a map and a blocking queue, whichever constructor ran.
        this.loggers = new HashMap();
        this.debugEnabled = false;
        this.eventQueue = new LinkedBlockingQueue();
    }

    /**
     * Synchronized, so two threads asking for the same new name cannot both create and store a
     * logger. debugEnabled is read only when a name is first seen, so later changes do not reach
     * cached loggers.
     */
    @Override
    public synchronized Logger getLogger(String name) {
        SubstituteLogger logger = (SubstituteLogger)((HashMap)this.loggers).get(name);
        if (logger == null) {
            logger = new SubstituteLogger(name, (LinkedBlockingQueue)this.eventQueue, this.debugEnabled);
            ((HashMap)this.loggers).put(name, logger);
        }

        SubstituteLogger result = logger;
        return result;
    }

    /**
     * Not synchronized; the unbounded LinkedBlockingQueue is itself thread-safe, add does not
     * block, and it rejects a null event with NullPointerException.
     */
    public void postEvent(LogEvent event) {
        this.eventQueue.add(event);
    }
}
