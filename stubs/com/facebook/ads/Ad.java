// Stands in for Meta Audience Network's Ad: any ad object of the SDK
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
