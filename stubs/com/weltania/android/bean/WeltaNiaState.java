/** Stand-in for the WeltaNia framework's WeltaNiaState: the host's settings, which the channel never reads (not the real framework). */
package com.weltania.android.bean;

public class WeltaNiaState {
}
