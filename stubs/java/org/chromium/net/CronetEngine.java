/*
 * Stand-in for Cronet (org.chromium.net), Chromium's network stack, whose native library is not
 * available here: the engine type that the app's network kit holds.
 */
package org.chromium.net;

public abstract class CronetEngine {
}
