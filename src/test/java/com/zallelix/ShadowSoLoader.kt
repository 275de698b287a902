/*
 * A Robolectric shadow that replaces SoLoader's static init during tests.
 */
package com.zallelix

import android.content.Context
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Fresco.initialize() calls SoLoader.init(), which needs ApplicationInfo.nativeLibraryDir (null under
 * Robolectric). Registered for every test in robolectric.properties (shadows=...): init() just puts
 * SoLoader in its own test mode (no native libraries are loaded).
 */
@Implements(SoLoader::class)
class ShadowSoLoader {
    companion object {
        @JvmStatic
        @Implementation
        fun init(context: Context, flags: Int) {
            SoLoader.setInTestMode()
        }
    }
}
