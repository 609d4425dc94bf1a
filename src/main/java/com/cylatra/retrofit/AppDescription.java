package com.cylatra.retrofit;

/**
 * One app of the remote JSON list.
 */
public class AppDescription {
    public String name;
    public String link;
    public String icon;
    public String preview;
}
