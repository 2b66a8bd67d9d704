/*
 * Replaces AppConfig.loadMetadata under Robolectric, so the real config object gets TestConfig's
 * values.
 */
package com.wellaren.mobile;

import com.wellaren.mobile.manager.AppConfig;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test helper: where AppConfig would load its encrypted metadata, the fields are filled as loaded
 * metadata would leave them (TestConfig). Nothing is decoded.
 */
@Implements(AppConfig.class)
public class ShadowAppConfig {

	@RealObject
	private AppConfig config;

	@Implementation
	protected void loadMetadata() {
		// fill reads TestConfig's statics as they are at this moment.
		TestConfig.fill(config);
	}
}
