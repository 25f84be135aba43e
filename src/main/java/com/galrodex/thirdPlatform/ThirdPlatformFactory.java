package com.galrodex.thirdPlatform;

import com.galrodex.platform.IThirdPlatform;

public class ThirdPlatformFactory {

    /**
     * The app's channel adapter: ThirdPlatform, on the U8 SDK.
     */
    public static IThirdPlatform create() {
        return new ThirdPlatform();
    }
}
