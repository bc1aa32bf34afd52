package com.DraviNex.gradetrackerpro;

/**
 * A holder for thread-specific policies.
 */
public final class PolicyHolder {

    /**
     * The default policy
     */
    public static final Policy DEFAULT_POLICY = new Policy() {
    };

    /**
     * Thread local policy
     */
    private static ThreadLocal<Policy> threadPolicy = new ThreadLocal<Policy>(){
        @Override
        protected Policy initialValue() {
            return defaultPolicy();
        }
        protected Policy defaultPolicy(){
            return DEFAULT_POLICY;
        }
    };

    /**
     * Get the policy for the current thread
     */
    public static Policy getPolicy(){
        return threadPolicy.get();
    }

    /**
     * Set the policy for the current thread
     */
    public static void setPolicy(Policy policy){
        // Null is rejected so getPolicy never returns null.
        if (policy == null) throw new NullPointerException("policy == null");
        threadPolicy.set(policy);
    }

    /**
     * An interface to mark objects that represent a policy for a thread.
     */
    public interface Policy {

    }
}
