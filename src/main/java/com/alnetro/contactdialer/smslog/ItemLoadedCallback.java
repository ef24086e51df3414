/*
 * Generic callback receiving a loaded item and a Throwable together.
 */
package com.alnetro.contactdialer.smslog;

public interface ItemLoadedCallback<T> {
    public void onItemLoaded(T item, Throwable exception);
}
