/*
 * Declares another empty, package-private class with no fields or methods.
 */
package com.huawei.hms.iapfull.repository;

class RepositoryPlaceholder {
}
