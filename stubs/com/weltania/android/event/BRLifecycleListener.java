/** Stand-in for the WeltaNia framework's BRLifecycleListener: a channel's view of activity lifecycle events (not the real framework). */
package com.weltania.android.event;

import android.app.Activity;
import android.os.Bundle;

public interface BRLifecycleListener {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
