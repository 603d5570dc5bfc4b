/*
 * An empty package-private interface that declares no members.
 */
package com.huawei.holosens.data.network.api;

interface URLS {
}
