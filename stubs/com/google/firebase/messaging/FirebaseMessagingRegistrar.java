// Stand-in for the push library's component registrar, which can't be had here.
package com.google.firebase.messaging;

import android.content.Context;

import components.DependencyContainer;
import components.QualifiedType;

import messaging.MessengerClient;

public final class FirebaseMessagingRegistrar {
    /**
     * Ignores the qualifier and returns the shared MessengerClient, whereas the library's
     * registrar makes its component yield a FirebaseMessaging instance.
     */
    public static Object createMessaging(QualifiedType qualifier, DependencyContainer container) {
        return MessengerClient.getInstance((Context) container.get(Context.class));
    }
}
