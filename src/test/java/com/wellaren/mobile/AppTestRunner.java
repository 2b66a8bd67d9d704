package com.wellaren.mobile;

import com.j256.ormlite.android.apptools.OpenHelperManager;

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
 * Each test's application opens its own database: OrmLite's one static helper is dropped after
 * every test.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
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
			OpenHelperManager.setHelper(null);
			super.afterTest(method);
		}
	}
}
