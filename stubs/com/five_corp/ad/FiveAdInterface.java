// Stands in for Five's FiveAdInterface: what every Five ad object offers
package com.five_corp.ad;

public interface FiveAdInterface {

    String getSlotId();

    FiveAdState getState();

    void enableSound(boolean enable);
}
