/*
 * A Robolectric runner that, for every test method, opens each httpclient and httpcore jar on the
 * class path and tells the sandbox not to acquire any org.apache.http class found inside. Those
 * classes then load from the jars and not from android-all. An unreadable jar fails the run with
 * IllegalStateException.
 */
package com.syvitia.clashoflords2;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the classes of Apache's httpclient and httpcore jars taken from those jars, not
 * acquired by the sandbox: android-all carries older copies of some of them (the SSL socket
 * factory among them), which don't fit httpclient 4.5 and break its HTTPS.
 */
public class ApacheHttpTestRunner extends RobolectricTestRunner {

    public ApacheHttpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration and only adds exclusions to it.
        InstrumentationConfiguration.Builder builder = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            String name = new File(path).getName();
            // Only jars whose file names begin with these prefixes are opened; directories and
            // other jars are skipped.
            if (!name.startsWith("httpclient-") && !name.startsWith("httpcore-")) {
                continue;
            }
            try (JarFile jar = new JarFile(path)) {
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String entry = entries.nextElement().getName();
                    if (entry.startsWith("org/apache/http/") && entry.endsWith(".class")) {
                        // Strips ".class" (six characters) and turns slashes into dots, e.g.
                        // "org/apache/http/HttpHost.class" becomes "org.apache.http.HttpHost";
                        // nested classes keep their $ names.
                        builder.doNotAcquireClass(entry.substring(0, entry.length() - 6).replace('/', '.'));
                    }
                }
            } catch (IOException e) {
                // An unreadable jar stops the run here, so tests never run with a partial
                // exclusion list.
                throw new IllegalStateException(e);
            }
        }
        return builder.build();
    }
}
