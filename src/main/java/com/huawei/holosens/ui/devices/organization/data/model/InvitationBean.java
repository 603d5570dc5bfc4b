/*
 * Declares an empty model class with no fields or methods.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

public class InvitationBean {
}
