/*
 * Stand-in for Audience Network's AdError, the reason a load failed.
 */
package com.facebook.ads;

public class AdError {
}
