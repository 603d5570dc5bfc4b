/*
 * Declares no members other than a public no-argument constructor.
 */
package com.huawei.holosens.track.utils;

public class TrackConstants {

    public TrackConstants() {
    }
}
