package com.galrodex.privacy;

/**
 * The player's answer to the privacy dialog.
 */
public interface DodPrivacyCallback {
    void agree();

    void cancel();
}
