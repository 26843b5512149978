// Stand-in for the ad service's request class: the ad service is not rebuilt here, so this holds nothing.
package com.google.ads;

/**
 * Empty here; the real AdRequest carries targeting and test settings for the ad call.
 */
public class AdRequest {
}
