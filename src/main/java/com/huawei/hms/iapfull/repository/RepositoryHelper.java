/*
 * Declares an empty class visible only inside the repository package.
 */
package com.huawei.hms.iapfull.repository;

class RepositoryHelper {
}
