/*
 * Customises Robolectric for each test: the sandbox class loader leaves org.apache.http alone, and
 * a lifecycle hook clears shared static state after every test.
 */
package com.wellaren.mobile;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.wellaren.mobile.manager.LocaleManager;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

/**
 * Robolectric with the app's own httpclient 4.5: android-all holds older org.apache.http classes
 * that the sandbox would otherwise load first (a device of the app's minSdk has none of them).
 * Each test's application opens its own database and starts from the default config and locale:
 * OrmLite's one static helper, TestConfig and LocaleManager's locale are reset after every test. TestConfig's statics go back to their initial values after every test too, so the
 * next test's application is filled (ShadowAppConfig) as if none had changed them.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// doNotAcquirePackage leaves those classes to the ordinary test class path instead of the
		// sandbox's own copies.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").build();
	}

	@Override
	protected Class<? extends TestLifecycle> getTestLifecycleClass() {
		return Lifecycle.class;
	}

	public static class Lifecycle extends DefaultTestLifecycle {
		@Override
		public void afterTest(Method method) {
			// With no static helper set, the next getHelper call builds a new one for the next
			// test's application.
			OpenHelperManager.setHelper(null);
			TestConfig.reset();
			LocaleManager.currentLocale = null;
			super.afterTest(method);
		}
	}
}
