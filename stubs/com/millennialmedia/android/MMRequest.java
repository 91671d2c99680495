package com.millennialmedia.android;

/**
 * Stand-in for the Millennial Media ad request, which is not served: it carries nothing.
 */
public class MMRequest {
}
