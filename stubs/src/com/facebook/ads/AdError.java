// Stand-in for Facebook Audience Network's ad error; the stand-in ads raise none.
package com.facebook.ads;

public class AdError {
}
