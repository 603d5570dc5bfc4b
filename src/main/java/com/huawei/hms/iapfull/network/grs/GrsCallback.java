/*
 * Receives a query's outcome: onComplete on success, or onFailure with an error description.
 */
package com.huawei.hms.iapfull.network.grs;

public interface GrsCallback
{
	void onComplete();

	void onFailure(String error);
}
