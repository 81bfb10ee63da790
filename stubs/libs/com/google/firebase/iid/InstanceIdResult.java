/*
 * Stand-in for Firebase Instance ID's InstanceIdResult (com.google.firebase.iid): the result of
 * FirebaseInstanceId.getInstanceId(), here made on the device (see FirebaseInstanceId).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
