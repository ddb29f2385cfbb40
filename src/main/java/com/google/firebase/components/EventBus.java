/*
 * Delivers events to handlers registered per event class, each handler running on its own
 * executor. The bus starts out buffering: publish queues every event until flushPendingEvents is
 * called, and after that events are dispatched at once. The subscriber map is read and changed
 * under the bus's monitor, while dispatch runs outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** A eventbus implementation that relies on Executors to dispatch events. */
class EventBus implements Subscriber, Publisher {
  /**
   * Collection of event handlers. Allows concurrent iteration and modification. Needs to be
   * synchronized.
   */
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>
      subscribers = new HashMap<>();

  /**
   * Pending events awaiting dispatch.
   */
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  private final Executor executor;

  EventBus(Executor executor) {
    this.executor = executor;
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> handler) {
    // The inner map is keyed by the handler, so subscribing the same handler again only replaces
    // its executor.
    subscribers.computeIfAbsent(type, t -> new ConcurrentHashMap<>())
        .put((EventHandler<Object>) handler, executor);
  }

  /** Handlers subscribed without an executor run on the bus's own. */
  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, executor, handler);
  }

  @Override
  public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
    ConcurrentHashMap<EventHandler<Object>, Executor> handlers = subscribers.get(type);
    if (handlers != null) {
      handlers.remove(handler);
      // A type's entry is dropped once its last handler leaves, so the map holds no empty inner
      // maps.
      if (handlers.isEmpty()) {
        subscribers.remove(type);
      }
    }
  }

  public void publish(Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      // Before the flush, the event is only queued and no handler sees it yet.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }
    // The lock is released before dispatch; iterating the live ConcurrentHashMap view tolerates
    // concurrent subscribe or unsubscribe.
    for (final Map.Entry<EventHandler<Object>, Executor> entry :
        getSubscribers(event)) {
      entry.getValue().execute(() -> ((EventHandler) entry.getKey()).handle(event));
    }
  }

  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(
      Event<?> event) {
    // The lookup uses the event's exact type, so handlers registered for a supertype are not
    // matched.
    Map<EventHandler<Object>, Executor> handlers = subscribers.get(event.getType());
    if (handlers == null) {
      return Collections.emptySet();
    }
    return handlers.entrySet();
  }

  /**
   * Flushes any pending events
   */
  final void flushPendingEvents() {
    Queue<Event<?>> events = null;
    synchronized (this) {
      if (pendingEvents != null) {
        events = pendingEvents;
        // Nulling the queue under the lock switches the bus to direct dispatch, so the replay
        // below delivers events in queued order and a second flush does nothing.
        pendingEvents = null;
      }
    }
    if (events != null) {
      for (Event<?> event : events) {
        publish(event);
      }
    }
  }
}
