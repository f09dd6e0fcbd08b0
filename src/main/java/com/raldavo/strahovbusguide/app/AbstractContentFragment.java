package com.raldavo.strahovbusguide.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Subclasses hand their content to the caller activity as a Bundle through getData.
 */
public abstract class AbstractContentFragment extends Fragment{
 /**
         * The argument - fragment and caller activity communication
         */

abstract Bundle getData();

}
