/*
 * Maps notification names to ordered observer lists and delivers each post synchronously, on the
 * caller's thread, in registration order. IGGAppProfile posts firstStartUp and firstLogin through
 * the shared instance. Nothing here is synchronized.
 */
package com.syvitia.sdk;

import java.util.ArrayList;
import java.util.HashMap;

public class IGGNotificationCenter {
    private static IGGNotificationCenter instance = null;
    /**
     * Each list holds an observer at most once, because addObserver checks contains (equals)
     * before adding.
     */
    private HashMap<String, ArrayList<NotificationObserver>> observers;

    public IGGNotificationCenter() {
        observers = new HashMap<String, ArrayList<NotificationObserver>>();
    }
    
    public interface NotificationObserver {
        void onNotification(IGGNotification notification);
    }

    public static IGGNotificationCenter sharedInstance() {
        if (null == instance) {
            instance = new IGGNotificationCenter();
        }
        return instance;
    }

    public void addObserver(String notificationName, NotificationObserver observer) {
        if (!observers.containsKey(notificationName)) {
            observers.put(notificationName, new ArrayList<NotificationObserver>());
        }
        if (!observers.get(notificationName).contains(observer)) {
            observers.get(notificationName).add(observer);
        }
    }

    public void removeObserver(String notificationName, NotificationObserver observer) {
        if (observers.containsKey(notificationName)) {
            if (observers.get(notificationName).contains(observer)) {
                observers.get(notificationName).remove(observer);
            }
        }
    }

    /**
     * Drops the whole list; a later addObserver for the same name starts a new one.
     */
    public void clearObservers(String notificationName) {
        if (observers.containsKey(notificationName)) {
            observers.remove(notificationName);
        }
    }

    public void postNotification(IGGNotification notification) {
        String notificationName = notification.getName();
        // A name with no list is ignored.
        if (observers.containsKey(notificationName)) {
            // The loop walks the live ArrayList, so adding or removing an observer of the same
            // name during delivery makes the iterator throw ConcurrentModificationException.
            for (NotificationObserver observer : observers.get(notificationName)) {
                observer.onNotification(notification);
            }
        }
    }
    
}
