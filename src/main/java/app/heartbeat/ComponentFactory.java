package app.heartbeat;

import agent.UserAgentSource;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;

import components.ComponentCreator;
import components.DependencyContainer;
import components.QualifiedType;

import core.AppInstance;

import java.util.concurrent.Executor;

public final class ComponentFactory implements ComponentCreator {
    public final int kind;
    public final QualifiedType qualifier;

    @Override
    public final Object create(DependencyContainer container) {
        // Kind 0 builds a HeartBeatController. Any other kind passes the qualifier and container
        // to FirebaseMessagingRegistrar.createMessaging.
        switch (this.kind) {
            case 0:
                // For kind 0 the qualifier selects the Executor the controller runs on. The flag
                // set holds every DefaultComponentProvider registration.
                return new HeartBeatController((Context) container.get(Context.class), ((AppInstance) container.get(AppInstance.class)).getPersistenceKey(), container.getAll(QualifiedType.of(DefaultComponentProvider.class)), container.getProvider(UserAgentSource.class), (Executor) container.getQualified(this.qualifier));
            default:
                return FirebaseMessagingRegistrar.createMessaging(this.qualifier, container);
        }

    }

    public ComponentFactory(QualifiedType qualifier, int kind) {
        this.kind = kind;
        this.qualifier = qualifier;
    }
}
