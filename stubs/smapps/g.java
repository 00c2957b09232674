/*
 * Stand-in for the ad SDK's listener interface, which cannot be had. The stand-in banner calls
 * nothing on it, so it is empty.
 */
package smapps;

public interface g {
}
