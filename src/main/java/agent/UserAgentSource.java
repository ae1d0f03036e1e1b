/*
 * Supplies a single user agent string through one getter method.
 */
package agent;

public interface UserAgentSource {
    String getUserAgent();
}
