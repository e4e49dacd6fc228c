package com.welverix.picturerepair;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Robolectric's device has no ANDROID_ID; this gives it one, as a device has, before the app
 * starts.
 */
@Implements(Settings.Secure.class)
public class DeviceIdShadow extends ShadowSettings.ShadowSecure {
	/**
	 * Fixed, so every run sends the same device id.
	 */
	public static final String DEVICE_ID = "8a7f3c2e91d04b56";

	@Implementation
	protected static String getString(ContentResolver resolver, String name) {
		// Supplies the id only when Robolectric holds none; other keys and stored values pass
		// through unchanged.
		String value = ShadowSettings.ShadowSecure.getString(resolver, name);
		return value == null && Settings.Secure.ANDROID_ID.equals(name) ? DEVICE_ID : value;
	}
}
