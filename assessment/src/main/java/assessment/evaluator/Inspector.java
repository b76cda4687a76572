/*
 * Answers structural questions about Java classes: whether a class can be loaded, what it extends
 * or implements, and whether it declares fields, methods or constructors with given names, types
 * and generic type variables. Most methods first re-resolve their Class, Field or Method arguments
 * by name through the current ReviewerClassLoader, so objects obtained from another loader are
 * checked against that loader's version. createNewClassLoader swaps in a fresh loader, and later
 * calls resolve through it. get methods return null when nothing matches, and check methods turn
 * that into a boolean. Class comparisons go by name, and in wrapper mode a primitive and its
 * wrapper count as equal.
 */
package assessment.evaluator;

import assessment.classloader.ReviewerClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.LinkedList;
import java.util.List;

import misc.Misc;

public class Inspector {
	/**
	 * The loader every re-resolution goes through; it is replaced, never shared, by
	 * createNewClassLoader.
	 */
	private ReviewerClassLoader reviewerClassLoader;

	/**
	 * Builds the first loader at once, so every lookup method can use reviewerClassLoader from the
	 * start.
	 */
	Inspector() {
		createNewClassLoader();
	}

	/**
	 * Swaps the loader so classes are loaded afresh; Class objects handed out before the swap
	 * still belong to the old loader and are re-resolved by name on later calls.
	 */
	void createNewClassLoader() {
		try {
			ClassLoader inspectorClassLoader = this.getClass().getClassLoader();
			// The previous loader is closed before its reference is overwritten; on the first call
			// from the constructor there is none to close.
			if (reviewerClassLoader != null)
				reviewerClassLoader.close();

			// This Inspector's own loader is passed as parent, so classes visible to the Inspector
			// can also be reached through the new loader.
			reviewerClassLoader = new ReviewerClassLoader(inspectorClassLoader);
		} catch (Exception e) {
			// Any failure, from closing or from creating, surfaces as this RuntimeException, and
			// the original exception is not attached.
			throw new RuntimeException("Cannot load ClassLoader");
		}
	}

	/**
	 * Maps each element through getCurrentClass, keeping length and order; an element that cannot
	 * be reloaded becomes null in the result.
	 */
	private Class[] getCurrentClasses(Class[] c) {
		Misc.checkNotNull(c);
		Class[] currentClasses = new Class[c.length];
		for (int i = 0; i < c.length; i++)
			currentClasses[i] = getCurrentClass(c[i]);
		return currentClasses;
	}

	/**
	 * Returns the class of the same name as loaded by reviewerClassLoader, or null when c is null
	 * or loading fails.
	 */
	private Class getCurrentClass(Class c) {
		if (c == null)
			return null;
		// A class already owned by the current loader is returned as is, which keeps repeated
		// mapping cheap; primitives and arrays are also passed through unchanged rather than
		// looked up by name.
		if (c.getClassLoader() == reviewerClassLoader || c.isPrimitive() || c.isArray())
			return c;
		try {
			String className = c.getName();
			// Any failure here, such as the name not being visible to the loader, yields null
			// instead of an exception.
			return reviewerClassLoader.loadClass(className);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Looks the field up again by name on its declaring class, which getDeclaredField first
	 * re-resolves through the current loader.
	 */
	private Field getCurrentField(Field f) {
		Misc.checkNotNull(f);
		Class c = f.getDeclaringClass();
		return getDeclaredField(c, f.getName());
	}

	/**
	 * Re-resolves by declaring class, name and exact parameter types; no wrapper leniency applies,
	 * so an int parameter only matches int.
	 */
	private Method getCurrentMethod(Method m) {
		Misc.checkNotNull(m);
		Class c = m.getDeclaringClass();
		return getDeclaredMethod(c, m.getName(), m.getParameterTypes());
	}

	/**
	 * Loads by name through the current loader and returns null on any failure.
	 */
	public Class getClass(String name) {
		Misc.checkNotNull(name);
		try {
			// Accepts path-style names: on a system whose separator is '/', "pkg/Sub/Foo" becomes
			// "pkg.Sub.Foo".
			name = name.replace(File.separatorChar, '.');
			return reviewerClassLoader.loadClass(name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Maps a primitive to its wrapper by comparing class names; for example int.class has name
	 * "int", found at index 2, so Integer.class is returned. Every other class, including arrays,
	 * comes back unchanged.
	 */
	public Class getWrapperClass(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		String className = reviewerClass.getName();
		String[] primitiveClassNames = { "byte", "short", "int", "long", "float", "double", "char", "boolean" };
		Class[] wrapperClasses = { Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class,
				Character.class, Boolean.class };
		for (int i = 0; i < primitiveClassNames.length; i++) {
			String primitiveClassName = primitiveClassNames[i];
			if (className.equals(primitiveClassName))
				return wrapperClasses[i];
		}
		return reviewerClass;
	}

	/**
	 * Inverse of getWrapperClass: "java.lang.Integer" matches index 2 and yields int.class; any
	 * other class is returned unchanged.
	 */
	public Class getPrimitiveClass(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		String className = reviewerClass.getName();
		String[] wrapperClassNames = { "Byte", "Short", "Integer", "Long", "Float", "Double", "Character", "Boolean" };
		Class[] primitiveClasses = { byte.class, short.class, int.class, long.class, float.class, double.class,
				char.class, boolean.class };
		for (int i = 0; i < wrapperClassNames.length; i++) {
			String wrapperClassName = "java.lang." + wrapperClassNames[i];
			if (className.equals(wrapperClassName))
				return primitiveClasses[i];
		}
		return reviewerClass;
	}

	/**
	 * Per the reflection API, the result is null for Object, interfaces and primitives.
	 */
	public Class getSuperclass(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		return reviewerClass.getSuperclass();
	}

	/**
	 * Only interfaces named directly in the class's declaration are returned, not those inherited
	 * from superclasses.
	 */
	public Class[] getInterfaces(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		return reviewerClass.getInterfaces();
	}

	public Field[] getDeclaredFields(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		return reviewerClass.getDeclaredFields();
	}

	/**
	 * A match requires the field's declared type to be itself a type variable whose name equals
	 * tv's; for example field "T value" matches a tv named T.
	 */
	public Field getDeclaredField(Class c, String name, TypeVariable tv) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(tv);
		Field field = getDeclaredField(reviewerClass, name);
		if (field != null && checkGenericType(field, tv) == true)
			return field;
		else
			return null;
	}

	/**
	 * Field found by name, then its raw type must have exactly the same name as type, with no
	 * wrapper leniency.
	 */
	public Field getDeclaredField(Class c, String name, Class type) {
		Class reviewerClass = getCurrentClass(c);
		Class reviewerType = getCurrentClass(type);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(reviewerType);
		Field field = getDeclaredField(reviewerClass, name);
		// Because reviewerType is a Class, this resolves to the private two-argument checkType, so
		// int and Integer do not match here.
		if (field != null && checkType(field, reviewerType) == true)
			return field;
		else
			return null;
	}

	/**
	 * Only fields declared by this class itself are seen; inherited fields and any lookup error
	 * both give null.
	 */
	public Field getDeclaredField(Class c, String name) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		try {
			return reviewerClass.getDeclaredField(name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the raw declared type of the field after re-resolving it through the current loader.
	 */
	public Class getType(Field field) {
		Field reviewerField = getCurrentField(field);
		Misc.checkNotNull(reviewerField);
		return reviewerField.getType();
	}

	public Method[] getDeclaredMethods(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		return reviewerClass.getDeclaredMethods();
	}

	/**
	 * Finds the method by name and parameters, then accepts it only if its return type is a type
	 * variable named like returnType.
	 */
	public Method getDeclaredMethod(Class c, String name, Class[] parameterTypes, TypeVariable returnType,
			boolean allowWrappers) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterTypes);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(reviewerParameterTypes);
		Misc.checkNotNull(returnType);
		Method method = getDeclaredMethod(reviewerClass, name, reviewerParameterTypes, allowWrappers);
		// Only the top-level return type is compared, so a return type of List<T> does not match a
		// tv named T.
		if (method != null && checkGenericReturnType(method, returnType) == true)
			return method;
		else
			return null;
	}

	/**
	 * Finds the method by name and parameters, then compares its raw return type with returnType;
	 * allowWrappers governs both steps.
	 */
	public Method getDeclaredMethod(Class c, String name, Class[] parameterTypes, Class returnType,
			boolean allowWrappers) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterTypes);
		Class reviewerReturnType = getCurrentClass(returnType);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(reviewerParameterTypes);
		Misc.checkNotNull(reviewerReturnType);
		Method method = getDeclaredMethod(reviewerClass, name, reviewerParameterTypes, allowWrappers);
		// With allowWrappers true, a declared return type int matches a requested Integer and vice
		// versa.
		if (method != null && checkReturnType(method, reviewerReturnType, allowWrappers) == true)
			return method;
		else
			return null;
	}

	/**
	 * Dispatches to an exact lookup or to the wrapper-tolerant scan, depending on allowWrappers.
	 */
	public Method getDeclaredMethod(Class c, String name, Class[] parameterTypes, boolean allowWrappers) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterTypes);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(reviewerParameterTypes);
		if (allowWrappers == false)
			return getDeclaredMethod(reviewerClass, name, reviewerParameterTypes);
		else
			return getDeclaredMethodAllowingWrappers(reviewerClass, name, reviewerParameterTypes);
	}

	/**
	 * Exact signature lookup in this class's own declared methods.
	 */
	private Method getDeclaredMethod(Class c, String name, Class[] parameterTypes) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterTypes);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(reviewerParameterTypes);
		try {
			// Only NoSuchMethodException is turned into null; other exceptions from the lookup
			// propagate.
			return reviewerClass.getDeclaredMethod(name, reviewerParameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * Scans the declared methods by hand, because the reflection API offers no lookup that treats
	 * a primitive and its wrapper alike.
	 */
	private Method getDeclaredMethodAllowingWrappers(Class c, String name, Class[] parameterClasses) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterClasses);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(reviewerParameterTypes);
		Method[] methods = reviewerClass.getDeclaredMethods();
		List<Method> methodsFound = new LinkedList<Method>();
		// First narrows to overloads with the requested name; parameter lists are then compared
		// one overload at a time.
		for (Method method : methods)
			if (method.getName().equals(name))
				methodsFound.add(method);
		for (Method method : methodsFound) {
			Class[] methodParameterClasses = method.getParameterTypes();
			if (methodParameterClasses == null && reviewerParameterTypes == null)
				return method;
			if (methodParameterClasses == null || reviewerParameterTypes == null)
				continue;
			// Arity must match before any parameter is compared.
			if (methodParameterClasses.length != reviewerParameterTypes.length)
				continue;
			boolean allOk = true;
			// The loop stops at the first parameter pair that differs even after wrapping; for
			// example a requested {Integer, long} against a declared (int, long) passes both
			// positions.
			for (int i = 0; allOk == true && i < reviewerParameterTypes.length; i++)
				if (checkSameClassesAllowingWrapper(methodParameterClasses[i], reviewerParameterTypes[i]) == false)
					allOk = false;
			// The first matching overload is returned; since getDeclaredMethods returns methods in
			// no particular order, if both f(int) and f(Integer) exist, which one a request for
			// {int} yields is not fixed.
			if (allOk == true)
				return method;
		}
		return null;
	}

	/**
	 * Returns the raw return type of the method after re-resolving it through the current loader.
	 */
	public Class getReturnType(Method method) {
		Method reviewerMethod = getCurrentMethod(method);
		Misc.checkNotNull(reviewerMethod);
		return reviewerMethod.getReturnType();
	}

	public Constructor[] getDeclaredConstructors(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		return reviewerClass.getDeclaredConstructors();
	}

	/**
	 * Dispatches to exact or wrapper-tolerant constructor lookup, mirroring getDeclaredMethod.
	 */
	public Constructor getDeclaredConstructor(Class c, Class[] parameterTypes, boolean allowWrappers) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterTypes);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(reviewerParameterTypes);
		if (allowWrappers == false)
			return getDeclaredConstructor(reviewerClass, reviewerParameterTypes);
		else
			return getDeclaredConstructorAllowingWrappers(reviewerClass, reviewerParameterTypes);
	}

	/**
	 * Exact parameter match; only NoSuchMethodException becomes null.
	 */
	private Constructor getDeclaredConstructor(Class c, Class[] parameterTypes) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterTypes);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(reviewerParameterTypes);
		try {
			return reviewerClass.getDeclaredConstructor(reviewerParameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * Same matching as getDeclaredMethodAllowingWrappers but over constructors, so there is no
	 * name filter.
	 */
	private Constructor getDeclaredConstructorAllowingWrappers(Class c, Class[] parameterClasses) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterClasses);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(reviewerParameterTypes);
		Constructor[] constructors = reviewerClass.getDeclaredConstructors();
		for (Constructor constructor : constructors) {
			Class[] constructorParameterClasses = constructor.getParameterTypes();
			if (constructorParameterClasses == null && reviewerParameterTypes == null)
				return constructor;
			if (constructorParameterClasses == null || reviewerParameterTypes == null)
				continue;
			if (constructorParameterClasses.length != reviewerParameterTypes.length)
				continue;
			boolean allOk = true;
			for (int i = 0; allOk == true && i < reviewerParameterTypes.length; i++)
				if (checkSameClassesAllowingWrapper(constructorParameterClasses[i], reviewerParameterTypes[i]) == false)
					allOk = false;
			// First match in getDeclaredConstructors order is returned.
			if (allOk == true)
				return constructor;
		}
		return null;
	}

	/**
	 * Type parameters in declaration order; an empty array for a non-generic class.
	 */
	public TypeVariable[] getGenericParameters(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		return reviewerClass.getTypeParameters();
	}

	/**
	 * For a class declared Pair<A, B>, position 1 yields B, and position 2 yields null because the
	 * length check fails.
	 */
	public TypeVariable getGenericParameter(Class c, int position) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		TypeVariable[] genericParameters = getGenericParameters(reviewerClass);
		if (genericParameters.length <= position)
			return null;
		return genericParameters[position];
	}

	/**
	 * With no positions, the field's declared type must itself be a type variable; for example
	 * field "T item" yields T.
	 */
	public TypeVariable getGenericType(Field f) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		return getGenericType(reviewerField, new int[0]);
	}

	/**
	 * Looks one level into the field type; for "Map<K, V> m", position 1 yields V.
	 */
	public TypeVariable getGenericType(Field f, int position) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		return getGenericType(reviewerField, new int[] { position });
	}

	/**
	 * Follows a path of type-argument indices through the field's generic type.
	 */
	public TypeVariable getGenericType(Field f, int[] positions) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		Misc.checkNotNull(positions);
		return getGenericType(reviewerField.getGenericType(), positions);
	}

	/**
	 * Top-level generic return type; a method declared to return T yields T, one returning List<T>
	 * yields null.
	 */
	public TypeVariable getGenericReturnType(Method m) {
		Method reviewerMethod = getCurrentMethod(m);
		Misc.checkNotNull(reviewerMethod);
		Type type = reviewerMethod.getGenericReturnType();
		if (type == null)
			return null;
		return getGenericType(type, new int[0]);
	}

	/**
	 * One level into the return type; List<E> with position 0 yields E.
	 */
	public TypeVariable getGenericReturnType(Method m, int position) {
		Method reviewerMethod = getCurrentMethod(m);
		Misc.checkNotNull(reviewerMethod);
		Type type = reviewerMethod.getGenericReturnType();
		if (type == null)
			return null;
		return getGenericType(type, new int[] { position });
	}

	/**
	 * Follows a path of type-argument indices through the method's generic return type.
	 */
	public TypeVariable getGenericReturnType(Method m, int[] positions) {
		Method reviewerMethod = getCurrentMethod(m);
		Misc.checkNotNull(reviewerMethod);
		Misc.checkNotNull(positions);
		Type type = reviewerMethod.getGenericReturnType();
		if (type == null)
			return null;
		return getGenericType(type, positions);
	}

	/**
	 * Walks nested type arguments one index per level; for "Map<K, List<V>>" and positions {1, 0},
	 * index 1 gives List<V>, index 0 then gives V, which is returned.
	 */
	private TypeVariable getGenericType(Type type, int[] positions) {
		Type currentType = type;
		for (int position : positions) {
			// Each step needs a parameterized type to index into; a raw or plain class at any step
			// ends the walk with null.
			if (currentType instanceof ParameterizedType == false)
				return null;
			Type[] typeArguments = ((ParameterizedType) currentType).getActualTypeArguments();
			// Only the upper bound is checked, so positions are expected to be zero or more.
			if (typeArguments.length <= position)
				return null;
			currentType = typeArguments[position];
		}
		// The walk must end on a type variable; a concrete argument such as String, or a wildcard,
		// yields null.
		if (currentType instanceof TypeVariable)
			return (TypeVariable) currentType;
		else
			return null;
	}

	/**
	 * Name of the class's type parameter at position, or null when the class has fewer parameters.
	 */
	public String getGenericParameterName(Class c, int position) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		TypeVariable tv = getGenericParameter(reviewerClass, position);
		if (tv == null)
			return null;
		return tv.getName();
	}

	/**
	 * Name of the type variable that is the field's declared type, or null when it is not one.
	 */
	public String getGenericTypeName(Field f) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		TypeVariable tv = getGenericType(reviewerField);
		if (tv == null)
			return null;
		return tv.getName();
	}

	/**
	 * Name of the type variable at one type-argument index of the field's type, or null.
	 */
	public String getGenericTypeName(Field f, int position) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		TypeVariable tv = getGenericType(reviewerField, position);
		if (tv == null)
			return null;
		return tv.getName();
	}

	/**
	 * Name of the type variable reached by the index path, or null when the path fails.
	 */
	public String getGenericTypeName(Field f, int[] positions) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		TypeVariable tv = getGenericType(reviewerField, positions);
		if (tv == null)
			return null;
		return tv.getName();
	}

	/**
	 * Counts only directly declared interfaces, as getInterfaces returns them.
	 */
	public int getInterfacesSize(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		Class[] interfaces = getInterfaces(reviewerClass);
		return interfaces.length;
	}

	/**
	 * Counts fields declared by the class itself, including private and static ones.
	 */
	public int getDeclaredFieldsSize(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		Field[] fields = getDeclaredFields(reviewerClass);
		return fields.length;
	}

	/**
	 * Counts methods declared by the class itself, not inherited ones.
	 */
	public int getDeclaredMethodsSize(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		Method[] methods = getDeclaredMethods(reviewerClass);
		return methods.length;
	}

	/**
	 * Counts constructors declared by the class.
	 */
	public int getDeclaredConstructorsSize(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		Constructor[] constructors = getDeclaredConstructors(reviewerClass);
		return constructors.length;
	}

	/**
	 * Number of type parameters; zero for a non-generic class.
	 */
	public int getGenericParametersSize(Class c) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		TypeVariable[] typeVariables = getGenericParameters(reviewerClass);
		return typeVariables.length;
	}

	/**
	 * Compares names only, so the T of one class equals the T of any other class or method.
	 */
	public boolean checkSameGenericTypes(TypeVariable tv1, TypeVariable tv2) {
		Misc.checkNotNull(tv1);
		Misc.checkNotNull(tv2);
		String tv1Name = tv1.getName();
		String tv2Name = tv2.getName();
		return tv1Name.equals(tv2Name);
	}

	/**
	 * Equality is by fully qualified name after re-resolution, so classes of the same name from
	 * different loaders count as equal, while int and Integer do not.
	 */
	public boolean checkSameClasses(Class c1, Class c2) {
		Class reviewerClass1 = getCurrentClass(c1);
		Class reviewerClass2 = getCurrentClass(c2);
		Misc.checkNotNull(reviewerClass1);
		Misc.checkNotNull(reviewerClass2);
		String classesName1 = reviewerClass1.getName();
		String classesName2 = reviewerClass2.getName();
		return classesName1.equals(classesName2);
	}

	/**
	 * Both sides go through getWrapperClass before comparing by name; int and Integer both become
	 * Integer and match, while int and long stay different.
	 */
	public boolean checkSameClassesAllowingWrapper(Class c1, Class c2) {
		Class reviewerClass1 = getCurrentClass(c1);
		Class reviewerClass2 = getCurrentClass(c2);
		Misc.checkNotNull(reviewerClass1);
		Misc.checkNotNull(reviewerClass2);
        reviewerClass1 = getWrapperClass(reviewerClass1);
        reviewerClass2 = getWrapperClass(reviewerClass2);
		return checkSameClasses(reviewerClass1, reviewerClass2);
	}

	/**
	 * True exactly when getClass finds a class under the name, after the same separator
	 * replacement.
	 */
	public boolean checkClassExists(String name) {
		Misc.checkNotNull(name);
		if (getClass(name) != null)
			return true;
		else
			return false;
	}

	/**
	 * Compares the direct superclass only; for Object or an interface there is none, and that null
	 * reaches Misc.checkNotNull via checkSameClasses.
	 */
	public boolean checkSuperclass(Class c1, Class c2) {
		Class reviewerClass1 = getCurrentClass(c1);
		Class reviewerClass2 = getCurrentClass(c2);
		Misc.checkNotNull(reviewerClass1);
		Misc.checkNotNull(reviewerClass2);
		Class superclass = getSuperclass(reviewerClass1);
		return checkSameClasses(superclass, reviewerClass2);
	}

	/**
	 * Only directly declared interfaces are searched, so an interface inherited from a superclass
	 * or a superinterface gives false.
	 */
	public boolean checkImplements(Class c1, Class c2) {
		Class reviewerClass1 = getCurrentClass(c1);
		Class reviewerClass2 = getCurrentClass(c2);
		Misc.checkNotNull(reviewerClass1);
		Misc.checkNotNull(reviewerClass2);
		Class[] interfaces = getInterfaces(reviewerClass1);
		if (interfaces == null)
			return false;
		for (Class currentInterface : interfaces)
			if (checkSameClasses(currentInterface, reviewerClass2) == true)
				return true;
		return false;
	}

	/**
	 * True when a field of that name exists and its declared type is a type variable named like
	 * tv.
	 */
	public boolean checkDeclaredField(Class c, String name, TypeVariable tv) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(tv);
		if (getDeclaredField(reviewerClass, name, tv) != null)
			return true;
		else
			return false;
	}

	/**
	 * True when the field exists and its raw type has exactly the name of type.
	 */
	public boolean checkDeclaredField(Class c, String name, Class type) {
		Class reviewerClass = getCurrentClass(c);
		Class reviewerType = getCurrentClass(type);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(reviewerType);
		if (getDeclaredField(reviewerClass, name, reviewerType) != null)
			return true;
		else
			return false;
	}

	/**
	 * True when the class itself declares a field of that name, whatever its type.
	 */
	public boolean checkDeclaredField(Class c, String name) {
		Class reviewerClass = getCurrentClass(c);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		if (getDeclaredField(reviewerClass, name) != null)
			return true;
		else
			return false;
	}

	/**
	 * Wraps the TypeVariable-return getDeclaredMethod in a boolean.
	 */
	public boolean checkDeclaredMethod(Class c, String name, Class[] parameterTypes, TypeVariable returnType,
			boolean allowWrappers) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterTypes);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(reviewerParameterTypes);
		Misc.checkNotNull(returnType);
		if (getDeclaredMethod(reviewerClass, name, reviewerParameterTypes, returnType, allowWrappers) != null)
			return true;
		else
			return false;
	}

	/**
	 * Wraps the Class-return getDeclaredMethod; allowWrappers applies to parameters and return
	 * type alike.
	 */
	public boolean checkDeclaredMethod(Class c, String name, Class[] parameterTypes, Class returnType,
			boolean allowWrappers) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterTypes);
		Class reviewerReturnType = getCurrentClass(returnType);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(reviewerParameterTypes);
		Misc.checkNotNull(reviewerReturnType);
		if (getDeclaredMethod(reviewerClass, name, reviewerParameterTypes, reviewerReturnType, allowWrappers) != null)
			return true;
		else
			return false;
	}

	/**
	 * Checks name and parameters only, ignoring the return type.
	 */
	public boolean checkDeclaredMethod(Class c, String name, Class[] parameterTypes, boolean allowWrappers) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterTypes);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(name);
		Misc.checkNotNull(reviewerParameterTypes);
		if (getDeclaredMethod(reviewerClass, name, reviewerParameterTypes, allowWrappers) != null)
			return true;
		else
			return false;
	}

	/**
	 * Boolean form of getDeclaredConstructor with the same wrapper rule.
	 */
	public boolean checkDeclaredConstructor(Class c, Class[] parameterTypes, boolean allowWrappers) {
		Class reviewerClass = getCurrentClass(c);
		Class[] reviewerParameterTypes = getCurrentClasses(parameterTypes);
		Misc.checkNotNull(reviewerClass);
		Misc.checkNotNull(reviewerParameterTypes);
		if (getDeclaredConstructor(reviewerClass, reviewerParameterTypes, allowWrappers) != null)
			return true;
		else
			return false;
	}

	/**
	 * Compares the name of the type variable that the field's type is with tv's name; a
	 * non-generic field type gives false.
	 */
	public boolean checkType(Field f, TypeVariable tv) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		Misc.checkNotNull(tv);
		TypeVariable genericType = getGenericType(reviewerField);
		if (genericType != null && checkSameGenericTypes(tv, genericType) == true)
			return true;
		else
			return false;
	}

	/**
	 * Chooses exact or wrapper-tolerant comparison of the field's raw type.
	 */
	public boolean checkType(Field f, Class type, boolean allowWrapper) {
		Field reviewerField = getCurrentField(f);
		Class reviewerType = getCurrentClass(type);
		Misc.checkNotNull(reviewerField);
		Misc.checkNotNull(reviewerType);
		if (allowWrapper == false)
			return checkType(reviewerField, reviewerType);
		else
			return checkTypeAllowingWrapper(reviewerField, reviewerType);
	}

	/**
	 * Exact name comparison of the field's raw type with type.
	 */
	private boolean checkType(Field f, Class type) {
		Field reviewerField = getCurrentField(f);
		Class reviewerType = getCurrentClass(type);
		Misc.checkNotNull(reviewerField);
		Misc.checkNotNull(reviewerType);
		Class fieldType = getType(reviewerField);
		if (fieldType != null && checkSameClasses(reviewerType, fieldType) == true)
			return true;
		else
			return false;
	}

	/**
	 * Wrapper-tolerant comparison; for example an int field matches Integer.
	 */
	private boolean checkTypeAllowingWrapper(Field f, Class type) {
		Field reviewerField = getCurrentField(f);
		Class reviewerType = getCurrentClass(type);
		Misc.checkNotNull(reviewerField);
		Misc.checkNotNull(reviewerType);
		Class fieldType = getType(reviewerField);
		if (fieldType != null && checkSameClassesAllowingWrapper(reviewerType, fieldType) == true)
			return true;
		else
			return false;
	}

	/**
	 * Compares only the name of the top-level return type variable with tv; allowWrappers plays no
	 * part in the result.
	 */
	public boolean checkReturnType(Method m, TypeVariable tv, boolean allowWrappers) {
		Method reviewerMethod = getCurrentMethod(m);
		Misc.checkNotNull(reviewerMethod);
		Misc.checkNotNull(tv);
		TypeVariable genericReturnType = getGenericReturnType(reviewerMethod);
		if (genericReturnType != null && checkSameGenericTypes(tv, genericReturnType) == true)
			return true;
		else
			return false;
	}

	/**
	 * Chooses exact or wrapper-tolerant comparison of the raw return type.
	 */
	public boolean checkReturnType(Method m, Class type, boolean allowWrappers) {
		Method reviewerMethod = getCurrentMethod(m);
		Class reviewerType = getCurrentClass(type);
		Misc.checkNotNull(reviewerMethod);
		Misc.checkNotNull(reviewerType);
		if (allowWrappers == false)
			return checkReturnType(reviewerMethod, reviewerType);
		else
			return checkReturnTypeAllowingWrapper(reviewerMethod, reviewerType);
	}

	/**
	 * Exact name comparison; a void method is compared under the name "void".
	 */
	private boolean checkReturnType(Method m, Class type) {
		Method reviewerMethod = getCurrentMethod(m);
		Class reviewerType = getCurrentClass(type);
		Misc.checkNotNull(reviewerMethod);
		Misc.checkNotNull(reviewerType);
		Class returnType = getReturnType(reviewerMethod);
		if (returnType != null && checkSameClasses(reviewerType, returnType) == true)
			return true;
		else
			return false;
	}

	/**
	 * Wrapper-tolerant comparison; for example a method returning boolean matches Boolean.
	 */
	private boolean checkReturnTypeAllowingWrapper(Method m, Class type) {
		Method reviewerMethod = getCurrentMethod(m);
		Class reviewerType = getCurrentClass(type);
		Misc.checkNotNull(reviewerMethod);
		Misc.checkNotNull(reviewerType);
		Class returnType = getReturnType(reviewerMethod);
		if (returnType != null && checkSameClassesAllowingWrapper(reviewerType, returnType) == true)
			return true;
		else
			return false;
	}

	/**
	 * True when the field's declared type is itself a type variable.
	 */
	public boolean checkGenericType(Field f) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		if (getGenericType(reviewerField) != null)
			return true;
		else
			return false;
	}

	/**
	 * True when the type argument at position of the field's type is a type variable; for
	 * "List<String>" position 0 gives false.
	 */
	public boolean checkGenericType(Field f, int position) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		if (getGenericType(reviewerField, position) != null)
			return true;
		else
			return false;
	}

	/**
	 * True when the index path through the field's type ends on a type variable.
	 */
	public boolean checkGenericType(Field f, int[] positions) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		Misc.checkNotNull(positions);
		if (getGenericType(reviewerField, positions) != null)
			return true;
		else
			return false;
	}

	/**
	 * Same result as checkType(Field, TypeVariable): the field type must be a type variable named
	 * like tv.
	 */
	public boolean checkGenericType(Field f, TypeVariable tv) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		Misc.checkNotNull(tv);
		TypeVariable genericType = getGenericType(reviewerField);
		if (genericType != null && checkSameGenericTypes(tv, genericType) == true)
			return true;
		else
			return false;
	}

	/**
	 * The type argument at position must be a type variable with tv's name; for "Map<K, V>" and
	 * position 0 a tv named K matches.
	 */
	public boolean checkGenericType(Field f, int position, TypeVariable tv) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		Misc.checkNotNull(tv);
		TypeVariable genericType = getGenericType(reviewerField, position);
		if (genericType != null && checkSameGenericTypes(tv, genericType) == true)
			return true;
		else
			return false;
	}

	/**
	 * The index path must end on a type variable whose name equals tv's.
	 */
	public boolean checkGenericType(Field f, int[] positions, TypeVariable tv) {
		Field reviewerField = getCurrentField(f);
		Misc.checkNotNull(reviewerField);
		Misc.checkNotNull(positions);
		Misc.checkNotNull(tv);
		TypeVariable genericType = getGenericType(reviewerField, positions);
		if (genericType != null && checkSameGenericTypes(tv, genericType) == true)
			return true;
		else
			return false;
	}

	/**
	 * True when the method's declared return type is itself a type variable.
	 */
	public boolean checkGenericReturnType(Method m) {
		Method reviewerMethod = getCurrentMethod(m);
		Misc.checkNotNull(reviewerMethod);
		if (getGenericReturnType(reviewerMethod) != null)
			return true;
		else
			return false;
	}

	/**
	 * True when one type argument of the return type is a type variable.
	 */
	public boolean checkGenericReturnType(Method m, int position) {
		Method reviewerMethod = getCurrentMethod(m);
		Misc.checkNotNull(reviewerMethod);
		if (getGenericReturnType(reviewerMethod, position) != null)
			return true;
		else
			return false;
	}

	/**
	 * True when the index path through the return type ends on a type variable.
	 */
	public boolean checkGenericReturnType(Method m, int[] positions) {
		Method reviewerMethod = getCurrentMethod(m);
		Misc.checkNotNull(reviewerMethod);
		Misc.checkNotNull(positions);
		if (getGenericReturnType(reviewerMethod, positions) != null)
			return true;
		else
			return false;
	}

	/**
	 * The top-level return type must be a type variable named like tv.
	 */
	public boolean checkGenericReturnType(Method m, TypeVariable tv) {
		Method reviewerMethod = getCurrentMethod(m);
		Misc.checkNotNull(reviewerMethod);
		Misc.checkNotNull(tv);
		TypeVariable genericReturnType = getGenericReturnType(reviewerMethod);
		if (genericReturnType != null && checkSameGenericTypes(tv, genericReturnType) == true)
			return true;
		else
			return false;
	}

	/**
	 * The return type's argument at position must be a type variable with tv's name.
	 */
	public boolean checkGenericReturnType(Method m, int position, TypeVariable tv) {
		Method reviewerMethod = getCurrentMethod(m);
		Misc.checkNotNull(reviewerMethod);
		Misc.checkNotNull(tv);
		TypeVariable genericReturnType = getGenericReturnType(reviewerMethod, position);
		if (genericReturnType != null && checkSameGenericTypes(tv, genericReturnType) == true)
			return true;
		else
			return false;
	}

	/**
	 * The index path through the return type must end on a type variable whose name equals tv's.
	 */
	public boolean checkGenericReturnType(Method m, int[] positions, TypeVariable tv) {
		Method reviewerMethod = getCurrentMethod(m);
		Misc.checkNotNull(reviewerMethod);
		Misc.checkNotNull(positions);
		Misc.checkNotNull(tv);
		TypeVariable genericReturnType = getGenericReturnType(reviewerMethod, positions);
		if (genericReturnType != null && checkSameGenericTypes(tv, genericReturnType) == true)
			return true;
		else
			return false;
	}
}
