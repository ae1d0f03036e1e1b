/*
 * Bundles the clock used for scheduling with per-priority PriorityConfig settings, keyed by
 * EventPriority.
 */
package scheduling;

import java.util.Map;

import time.Clock;

public final class JobSchedulingConfig {
    public final Clock clock;
    // EventPriority to PriorityConfig
    public final Map configs;

    public JobSchedulingConfig(Clock clock, Map configs) {
        this.clock = clock;
        this.configs = configs;
    }
}
