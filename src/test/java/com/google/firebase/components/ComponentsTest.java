/*
 * Tests two things: that the event bus holds published events until the first flush and then runs
 * each handler on the executor given to subscribe, or on the bus's own executor; and that
 * Dependency values compare by class.
 */
package com.google.firebase.components;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ComponentsTest {

    @Test
    public void busQueuesUntilFlushThenDispatchesOnEachSubscribersExecutor() {
        List<String> log = new ArrayList<>();
        // Each executor logs its name before it runs the task, so the log shows which executor ran
        // a handler.
        EventBus bus = new EventBus(r -> { log.add("bus"); r.run(); });
        EventHandler<String> onBus = e -> log.add("a" + e.getPayload());
        EventHandler<Object> onOwn = e -> log.add("b" + e.getPayload());
        bus.subscribe(String.class, onBus);
        bus.subscribe(String.class, r -> { log.add("own"); r.run(); }, onOwn);
        bus.publish(new Event<>(String.class, "1"));
        bus.publish(new Event<>(Integer.class, 2));
        assertTrue(log.isEmpty());

        bus.flushPendingEvents();
        // There are four entries, one per String handler plus one per executor, because the
        // Integer event finds no subscriber.
        assertEquals(4, log.size());
        assertEquals(log.indexOf("bus") + 1, log.indexOf("a1"));
        assertEquals(log.indexOf("own") + 1, log.indexOf("b1"));

        log.clear();
        // The first flush emptied the queue, so this adds nothing, and from here on publish
        // dispatches at once.
        bus.flushPendingEvents();
        bus.unsubscribe(String.class, onBus);
        // onOwn was never subscribed to Integer, so this leaves its String subscription in place,
        // as the next assert shows.
        bus.unsubscribe(Integer.class, onOwn);
        bus.publish(new Event<>(String.class, "3"));
        assertEquals(asList("own", "b3"), log);
        bus.unsubscribe(String.class, onOwn);
        bus.publish(new Event<>(String.class, "4"));
        assertEquals(2, log.size());
    }

    @Test
    public void dependenciesOnOneClassAreEqual() {
        assertEquals(Dependency.of(String.class), Dependency.of(String.class));
        assertEquals(Dependency.of(String.class).hashCode(), Dependency.of(String.class).hashCode());
        assertNotEquals(Dependency.of(String.class), Dependency.of(Integer.class));
        assertNotEquals(Dependency.of(String.class), String.class);
        assertThrows(NullPointerException.class, () -> Dependency.of(null));
    }
}
