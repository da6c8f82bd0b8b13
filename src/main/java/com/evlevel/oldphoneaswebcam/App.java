/*
 * Application class; it adds nothing to MultiDexApplication's behavior.
 */
package com.evlevel.oldphoneaswebcam;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.multidex.MultiDexApplication;

@StabilityInferred(parameters = 1)
public final class App extends MultiDexApplication {
}
