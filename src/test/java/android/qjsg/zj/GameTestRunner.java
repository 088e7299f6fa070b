package android.qjsg.zj;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric leaves every javax.* class outside its sandbox, so the Graphics wrapper in
 * javax.microedition.lcdui would meet the host's Canvas instead of the sandbox's. This runner
 * loads javax.microedition.* inside the sandbox, as a device loads it from the app, and
 * instruments the billing stand-in so that Host's test code can give a paid answer.
 */
public class GameTestRunner extends RobolectricTestRunner {
	public GameTestRunner(Class<?> c) throws InitializationError {
		super(c);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m));
		b.addInstrumentedPackage("com.cmgame.homesdk");
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}
}
