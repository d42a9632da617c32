/*
 * Holds a periodic task's settings, collected by the Builder, whose build throws
 * IllegalArgumentException when the service, the tag or a positive period in seconds is missing.
 */
package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' com.google.android.gms.gcm.PeriodicTask (play-services-gcm, not served here):
 * a task that GcmNetworkManager runs every period seconds.
 */
public class PeriodicTask extends Task {
    final long periodSeconds;

    PeriodicTask(Builder builder) {
        super(builder.serviceName, builder.tag, builder.persisted, builder.requiredNetwork, builder.requiresCharging);
        this.periodSeconds = builder.periodSeconds;
    }

    public static class Builder {
        String serviceName;
        String tag;
        boolean persisted;
        int requiredNetwork;
        boolean requiresCharging;
        long periodSeconds = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long seconds) {
            this.periodSeconds = seconds;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return this;
        }

        public PeriodicTask build() {
            if (serviceName == null || tag == null || periodSeconds <= 0) {
                throw new IllegalArgumentException("A periodic task needs a service, a tag and a period");
            }
            return new PeriodicTask(this);
        }
    }
}
