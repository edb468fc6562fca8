// Stand-in for com.appsflyer.api.Store (AppsFlyer purchase connector; not served).
package com.appsflyer.api;

public enum Store {
    GOOGLE
}
