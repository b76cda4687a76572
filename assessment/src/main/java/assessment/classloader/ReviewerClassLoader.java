package assessment.classloader;

import config.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import misc.Misc;

/**
 * A custom class loader that is able to load classes directly from the
 * project path and not from the classpath. The idea is to create an instance of
 * this classloader (a new instance per each solution), load the class and do
 * whatever you need to do with it before loading a new solution class.
 * <br/>
 * <br/>
 * Some classes may be isolated from this classloader. Those classes are
 * delivered to the method {@link #exclude(String)}. Others may be forced to be
 * loaded by this classloader through {@link #include(String)}.
 * <br/>
 * <strong>Note:</strong> <code>java.*</code>, <code>javax.*</code> and other
 * standard classes are always delegated to the parent classloader.
 */
public class ReviewerClassLoader extends URLClassLoader {

    /** The excluded java classes. */
    protected static final String[] excludeJavaClasses = { "java", "javax",
            "sun", "sunw", "com.sun", "org.omg", "org.apache", "org.xml",
            "org.w3c", "org.ietf" };

    /**
     * Kept for delegation in loadClass. A null parent means classes outside this loader come from
     * findSystemClass instead.
     */
    private final ClassLoader parent;

    /** The excluded classes. */
    protected final List excludeClasses = new LinkedList();

    /** The included classes. */
    protected final List includeClasses = new LinkedList();

    /**
     * Constructor. Adds the test cases path, the extra classes path, the
     * project path and the template path to the classpath of this loader.
     *
     * @param parent
     *            the parent classloader
     * @throws java.net.MalformedURLException
     *             if one of the configured paths can't be converted to an URL
     * @see config.Config
     */
    public ReviewerClassLoader(final ClassLoader parent)
            throws MalformedURLException {

        // Starts with no URLs. The paths are added in this order, and URLClassLoader searches them
        // in that order: test cases, extra classes, project, template. If a class exists in more
        // than one of them, the earliest path supplies it.
        super(new URL[] {}, parent);
        this.parent = parent;
        addClasspath(Config.getTestCasesPath());
        addClasspath(Config.getExtraClassesPath());
        addClasspath(Config.getProjectPath());
        addClasspath(Config.getTemplatePath());
    }

    // =========================== PRIVATE METHODS ============================

    /**
     * Given a path or jar name, converts it to an URL and adds it to the
     * classpath.
     *
     * @param path
     *            the path or jar name to be added on the classpath
     */
    private void addClasspath(final String path) throws MalformedURLException {

        // The path is appended directly to the protocol prefix. URLClassLoader treats a URL ending
        // in '/' as a directory and anything else as a jar, so configured directories must end
        // with a separator.
        final String urlPath = Misc.getURLFileProtocol() + path;
        addURL(new URL(urlPath));
    }

    // =============================== METHODS ================================

    /**
     * Excludes a given class name/interface. This fully qualified name will not
     * be loaded from this classloader.
     *
     * @param className
     *            the fully qualified class name
     */
    public void exclude(final String className) {

        excludeClasses.add(className);
    }

    /**
     * Includes a given class name/interface. Unless it is excluded, this fully
     * qualified name will be loaded from this classloader even if it does not
     * come from the project path.
     *
     * @param className
     *            the fully qualified class name.
     */
    public void include(final String className) {

        includeClasses.add(className);
    }

    /*
     * Loads included or project classes with this classloader and delegates
     * the rest to the parent (or the system) classloader.
     */
    @Override
    public Class loadClass(final String className) throws ClassNotFoundException {

        // Return the class if it has already been loaded.
        Class result = findLoadedClass(className);
        // Only classes defined by this loader are found here. Returning them prevents a second
        // defineClass for the same name, which would throw LinkageError.
        if (result != null) {
            return result;
        }

        // Any ClassNotFoundException below, including one from loadClass0, falls through to this
        // loader's own URL lookup.
        try {
        	// Exclusion wins over inclusion. Included names are defined here even when their file
        	// is not under the project path.
        	boolean shouldLoadClassLocally = !isExcluded(className) && (isIncluded(className) || isControlled(className));
			if (shouldLoadClassLocally) {
				return loadClass0(className);
			} else if (parent != null) {
				return parent.loadClass(className);
			} else {
				return findSystemClass(className);
			}
        } catch (final ClassNotFoundException e) {
            // Something went wrong, try to find it in this classloader's URLs.
            return findClass(className);
        }
    }

    /**
     * Loads a class from its compiled file found in this classloader's URLs.
     *
     * @param className
     *            the class name
     * @return the class
     * @throws ClassNotFoundException
     *             if the class could not be loaded
     */
    protected Class loadClass0(final String className)
            throws ClassNotFoundException {

        try {
            // Load first its bytes for this class.
            final String path = className.replace('.', '/');
            // getResource consults the parent before this loader's URLs. When no file is found the
            // URL is null, and the resulting exception is wrapped like any other failure.
            final URL classUrl = getResource(path + ".class");
            try (InputStream is = classUrl.openStream()) {
                final byte[] data = getBytes(is);
                return defineClass(className, data, 0, data.length);
            }
        } catch (final Exception e) {
            // The original failure is kept as the cause, so callers can see why loading failed.
            final ClassNotFoundException cnf = new ClassNotFoundException();
            cnf.initCause(e);
            throw cnf;
        }
    }

    /**
     * Loads the input stream (binary or text file) into a byte array.
     *
     * @param is
     *            the input stream
     * @return a byte array with the stream content
     */
    protected byte[] getBytes(final InputStream is) throws IOException {

        int len;
        int size = 1024;
        int pos = 0;
        byte[] buf = new byte[size];

        // Each read fills only the free space at the end of the buffer. An empty stream yields a
        // zero-length array.
        while ((len = is.read(buf, pos, buf.length - pos)) != -1) {
            pos += len;
            // The buffer is grown as soon as it is full, so read is never asked for zero bytes. A
            // zero-byte read returns 0 rather than -1 and would never end the loop. Example: 1024
            // bytes read grows the buffer to 2048.
            if (pos >= buf.length) {
                final byte[] newbuf = new byte[pos * 2];// double the buffer
                System.arraycopy(buf, 0, newbuf, 0, pos);
                buf = newbuf;
            }
        }

        // Trims to the exact byte count, because defineClass is given data.length.
        if (pos != buf.length) {
            final byte[] newbuf = new byte[pos];// fix the size
            System.arraycopy(buf, 0, newbuf, 0, pos);
            buf = newbuf;
        }

        return buf;
    }

    /**
     * Returns true if there is a resource whose name is the class fully
     * qualified name, from the Project Path.
     *
     * @param className
     *            the class name
     * @return true if there is a resource, false otherwise
     */
    protected boolean isControlled(final String className) {

        final String path = className.replace('.', '/');
        final URL resource = getResource(path + ".class");
        if (resource == null) {
            return false;
        }

        // check the resource is from the project path
        final String projPath = Config.getProjectPath();
        // Compares the URL's file part as a plain string prefix. The configured project path must
        // be spelled the same way the URL reports it.
        return resource.getFile().startsWith(projPath);
    }

    /**
     * Returns true if the class, interface, or annotation name is excluded.
     *
     * @param className
     *            the class, interface, or annotation name
     * @return true if the class, interface or annotation name is excluded
     */
    public boolean isExcluded(final String className) {

        // User exclusions match the whole name exactly.
        final Iterator i = excludeClasses.iterator();
        while (i.hasNext()) {
            if (className.equals((String) i.next())) {
                return true;
            }
        }

        // Exclude regular java classes.
        for (final String excludeJavaClass : excludeJavaClasses) {
            // This is a plain prefix test without a dot. "java" also covers "javax.*", and any
            // name beginning with "sun" matches, not only the sun package.
            if (className.startsWith(excludeJavaClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the class, interface, or annotation name is included.
     *
     * @param className
     *            the class, interface, or annotation name
     * @return true if the class, interface or annotation name is included
     */
    public boolean isIncluded(final String className) {

        // Inclusions match the whole name exactly, with no prefixes.
        final Iterator i = includeClasses.iterator();
        while (i.hasNext()) {
            if (className.equals((String) i.next())) {
                return true;
            }
        }
        return false;
    }
}
