package evosuite;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Stands in for EvoSuite (org.evosuite:evosuite-master), which cannot run on Java 17; the build
 * makes it lib/evosuite.jar, which the program runs as "java -jar lib/evosuite.jar ...".
 * It reads -class, -Dtarget_method, -projectCP, -base_dir and -Dsearch_budget and ignores the
 * other options. It loads the class from the project class path, calls the target method (every
 * non-private method returning a value when none is given) with random arguments, and writes each
 * call that ends normally within a second as a test that stores the method's result in a
 * variable, in base_dir/evosuite-tests/<package path>/<Class>EvoSuiteTest.java.
 */
public class EvoSuite {

	private static final int TESTS = 10;
	private static final Random random = new Random();

	public static void main(String[] args) throws Exception {
		String className = null, target = null, classPath = "", baseDir = ".";
		long budget = 60;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-class")) className = args[++i];
			else if (args[i].equals("-projectCP")) classPath = args[++i];
			else if (args[i].equals("-base_dir")) baseDir = args[++i];
			// Descriptors such as "add(I,I)I" are read with or without commas between parameters
			else if (args[i].startsWith("-Dtarget_method=")) target = args[i].substring(16).replace(",", "");
			else if (args[i].startsWith("-Dsearch_budget=")) budget = Long.parseLong(args[i].substring(16));
		}
		PrintStream out = System.out;
		// The tested code may print; the caller reads this process's output, so it is kept small
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));

		List<URL> urls = new LinkedList<URL>();
		for (String path : classPath.split(File.pathSeparator)) {
			urls.add(new File(path).toURI().toURL());
		}
		Class c;
		try {
			c = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()).loadClass(className);
		} catch (Throwable e) {
			out.println("Cannot load the class " + className + ": " + e);
			System.exit(1);
			return;
		}
		List<Method> methods = new LinkedList<Method>();
		for (Method m : c.getDeclaredMethods()) {
			String descriptor = m.getName() + MethodType.methodType(m.getReturnType(), m.getParameterTypes()).toMethodDescriptorString();
			if (!Modifier.isPrivate(m.getModifiers()) && !m.isSynthetic() && m.getReturnType() != void.class
					&& (target == null || target.equals(descriptor))) {
				methods.add(m);
			}
		}
		if (methods.isEmpty()) {
			out.println("No method " + target + " returning a value in " + className);
			System.exit(1);
		}

		List<String> tests = new LinkedList<String>();
		long end = System.currentTimeMillis() + budget * 1000;
		for (int tries = 0; tests.size() < TESTS && tries < TESTS * 20 && System.currentTimeMillis() < end; tries++) {
			Method m = methods.get(random.nextInt(methods.size()));
			String[] test = new String[1];
			// A call that throws or does not end within a second gives no test
			Thread t = new Thread(() -> {
				try {
					test[0] = test(c, m, tests.size());
				} catch (Throwable e) {
				}
			});
			t.setDaemon(true);
			t.start();
			t.join(1000);
			if (test[0] != null) {
				tests.add(test[0]);
			}
		}

		if (!tests.isEmpty()) {
			int dot = className.lastIndexOf('.');
			File file = new File(baseDir, "evosuite-tests" + File.separator
					+ className.replace('.', File.separatorChar) + "EvoSuiteTest.java");
			file.getParentFile().mkdirs();
			String text = "/*\n * Test cases written by the EvoSuite stand-in\n */\n"
					+ (dot == -1 ? "" : "package " + className.substring(0, dot) + ";\n")
					+ "\nimport org.junit.Test;\n\npublic class " + className.substring(dot + 1) + "EvoSuiteTest {\n";
			for (String test : tests) {
				text += "\n" + test;
			}
			try (FileWriter w = new FileWriter(file)) {
				w.write(text + "}\n");
			}
		}
		out.println("Tests written: " + tests.size());
		System.exit(0);
	}

	// One test calling m, or an exception when the call (or building its receiver) fails
	private static String test(Class c, Method m, int n) throws Exception {
		String body = "";
		Object receiver = null;
		String scope = name(c);
		if (!Modifier.isStatic(m.getModifiers())) {
			Object[] r = value(c, 0);
			receiver = r[0];
			scope = "object0";
			body += "\t\t" + name(c) + " " + scope + " = " + r[1] + ";\n";
		}
		Object[][] args = values(m.getParameterTypes(), 1);
		m.setAccessible(true);
		m.invoke(receiver, args[0]);
		return "\t@Test\n\tpublic void test" + n + "() throws Throwable {\n" + body
				+ "\t\t" + name(m.getReturnType()) + " result0 = " + scope + "." + m.getName() + "(" + args[1][0] + ");\n\t}\n";
	}

	// Random values for the types: the objects, and their source text joined by commas
	private static Object[][] values(Class[] types, int depth) throws Exception {
		Object[] objects = new Object[types.length];
		String text = "";
		for (int i = 0; i < types.length; i++) {
			Object[] v = value(types[i], depth);
			objects[i] = v[0];
			text += (i > 0 ? ", " : "") + v[1];
		}
		return new Object[][] { objects, { text } };
	}

	// A random value of the type: the object and its source text
	private static Object[] value(Class t, int depth) throws Exception {
		int i = random.nextInt(41) - 20;
		if (t == int.class || t == Integer.class) return new Object[] { i, "" + i };
		if (t == long.class || t == Long.class) return new Object[] { (long) i, i + "L" };
		if (t == short.class || t == Short.class) return new Object[] { (short) i, "(short) (" + i + ")" };
		if (t == byte.class || t == Byte.class) return new Object[] { (byte) i, "(byte) (" + i + ")" };
		double d = (random.nextInt(2001) - 1000) / 10.0;
		if (t == double.class || t == Double.class) return new Object[] { d, "" + d };
		if (t == float.class || t == Float.class) return new Object[] { (float) d, (float) d + "F" };
		if (t == boolean.class || t == Boolean.class) return new Object[] { i > 0, "" + (i > 0) };
		char ch = (char) ('a' + random.nextInt(26));
		if (t == char.class || t == Character.class) return new Object[] { ch, "'" + ch + "'" };
		if (t == String.class) {
			String s = "";
			for (int k = random.nextInt(7); k > 0; k--) s += (char) ('a' + random.nextInt(26));
			return new Object[] { s, "\"" + s + "\"" };
		}
		if (t.isArray()) {
			Object a = Array.newInstance(t.getComponentType(), random.nextInt(6));
			String text = "";
			for (int k = 0; k < Array.getLength(a); k++) {
				Object[] v = value(t.getComponentType(), depth);
				Array.set(a, k, v[0]);
				text += (k > 0 ? ", " : "") + v[1];
			}
			return new Object[] { a, "new " + name(t) + " {" + text + "}" };
		}
		// Other classes are built through their constructor with the fewest parameters
		Constructor constructor = null;
		for (Constructor candidate : t.getDeclaredConstructors()) {
			if (!Modifier.isPrivate(candidate.getModifiers())
					&& (constructor == null || candidate.getParameterCount() < constructor.getParameterCount())) {
				constructor = candidate;
			}
		}
		if (constructor == null || depth > 2 || Modifier.isAbstract(t.getModifiers())) {
			return new Object[] { null, "(" + name(t) + ") null" };
		}
		Object[][] args = values(constructor.getParameterTypes(), depth + 1);
		constructor.setAccessible(true);
		return new Object[] { constructor.newInstance(args[0]), "new " + name(t) + "(" + args[1][0] + ")" };
	}

	// The type as the test source writes it, with java.lang types by their simple name
	private static String name(Class t) {
		if (t.isArray()) return name(t.getComponentType()) + "[]";
		if (t.getName().equals("java.lang." + t.getSimpleName())) return t.getSimpleName();
		return t.getCanonicalName();
	}
}
