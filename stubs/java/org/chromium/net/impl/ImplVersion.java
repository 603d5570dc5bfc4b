/*
 * Stand-in for Cronet's implementation version (org.chromium.net.impl), whose native library is not
 * available here: reports API level 0, as no implementation is present.
 */
package org.chromium.net.impl;

public final class ImplVersion {
    private ImplVersion() {
    }

    public static int getApiLevel() {
        return 0;
    }
}
