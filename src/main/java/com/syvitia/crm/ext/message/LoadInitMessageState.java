/*
 * The initial load is in one of four stages: idle, running, done or failed.
 */
package com.syvitia.crm.ext.message;

/**
 * Where IGGMessageManager's first state load stands.
 */
public enum LoadInitMessageState {
    Free, Loading, Finish, Error
}
