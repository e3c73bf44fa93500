// Stand-in for gotev upload service 4.x net.gotev.uploadservice.data.RetryPolicyConfig: back-off between retries and the default retry count.
package net.gotev.uploadservice.data;

public class RetryPolicyConfig {
    private final int initialWaitTimeSeconds;
    private final int maxWaitTimeSeconds;
    private final int multiplier;
    private final int defaultMaxRetries;

    public RetryPolicyConfig(int initialWaitTimeSeconds, int maxWaitTimeSeconds, int multiplier, int defaultMaxRetries) {
        this.initialWaitTimeSeconds = initialWaitTimeSeconds;
        this.maxWaitTimeSeconds = maxWaitTimeSeconds;
        this.multiplier = multiplier;
        this.defaultMaxRetries = defaultMaxRetries;
    }

    public int getInitialWaitTimeSeconds() {
        return initialWaitTimeSeconds;
    }

    public int getMaxWaitTimeSeconds() {
        return maxWaitTimeSeconds;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public int getDefaultMaxRetries() {
        return defaultMaxRetries;
    }
}
