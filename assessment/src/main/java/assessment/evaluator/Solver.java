package assessment.evaluator;

import config.Config;

import japa.parser.JavaParser;
import japa.parser.ast.CompilationUnit;
import japa.parser.ast.TypeParameter;
import japa.parser.ast.body.BodyDeclaration;
import japa.parser.ast.body.ClassOrInterfaceDeclaration;
import japa.parser.ast.body.ConstructorDeclaration;
import japa.parser.ast.body.FieldDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.Parameter;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.body.VariableDeclarator;
import japa.parser.ast.body.VariableDeclaratorId;
import japa.parser.ast.type.ClassOrInterfaceType;
import japa.parser.ast.type.PrimitiveType;
import japa.parser.ast.type.ReferenceType;
import japa.parser.ast.type.Type;
import japa.parser.ast.type.VoidType;

import java.io.File;
import java.lang.reflect.TypeVariable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import misc.Misc;

/**
 * Provides utility methods for altering the inner structure of a student's
 * project. This class uses exclusively JavaParser.
 *
 * @see JavaParser
 */
public class Solver {

    /**
     * @param projectPath
     * @param className
     * @return a File for className.java within projectPath
     */
    private File getFile(final String projectPath, final String className) {

        // projectPath is concatenated directly and must end with a separator. Example: "a.b.C"
        // becomes "a/b/C.java" on a system using '/'.
        final String path = className.replace('.', File.separatorChar) + ".java";
        return new File(projectPath + path);
    }

    /**
     * @param type
     * @return a Type for java's Type
     */
    private Type getType(final java.lang.reflect.Type type) {

        // The reflection toString gives "void" and bare primitive names like "int". A class gives
        // "class " followed by its name, e.g. "class java.lang.String", and an interface
        // "interface " followed by its name.
        final String name = type.toString();
        if (name.equals("void")) {
            return new VoidType();
        }

        final String types[] = { "byte", "short", "int", "long", "float",
                "double", "char", "boolean" };
        for (String word : types) {
            if (word.equals(name)) {
                final StringBuilder sb = new StringBuilder();
                // Capitalises the keyword to match the enum constant name: "int" becomes "Int" and
                // "boolean" becomes "Boolean".
                sb.append(String.valueOf(word.charAt(0)).toUpperCase());
                sb.append(word.substring(1));

                final String typeName = sb.toString();
                return new PrimitiveType(PrimitiveType.Primitive.valueOf(typeName));
            }
        }

        // An array class gives its binary name, e.g. "class [I", so its component type is converted
        // instead and one dimension added: int[][].class becomes "int[][]".
        if (type instanceof Class && ((Class) type).isArray()) {
            return new ReferenceType(getType(((Class) type).getComponentType()), 1);
        }

        // If it is a class name.
        final String parsedName;
        final String classPrefix = "class ";
        final String interfacePrefix = "interface ";
        if (name.startsWith(classPrefix)) {
            // "class java.lang.String" becomes "java.lang.String". Other forms are passed through
            // unchanged.
            parsedName = name.substring(classPrefix.length());
        } else if (name.startsWith(interfacePrefix)) {
            parsedName = name.substring(interfacePrefix.length());
        } else {
            parsedName = name;
        }
        return new ClassOrInterfaceType(parsedName);
    }

    /**
     * @param unit
     * @param name
     * @return the class with the given name,
     * or null if there is no class with that name
     */
    private ClassOrInterfaceDeclaration getClass(final CompilationUnit unit,
            final String name) {

        final List<TypeDeclaration> types = unit.getTypes();
        // Only the unit's top-level types are searched, and the first non-interface class whose
        // declared name equals name without its package wins.
        for (Object type : types) {

            // Examine only class declarations.
            if (!(type instanceof ClassOrInterfaceDeclaration)) {
                continue;
            }

            final ClassOrInterfaceDeclaration coid = (ClassOrInterfaceDeclaration) type;
            if (coid.isInterface()) {
                // Inspect information only from classes.
                continue;
            }
            if (coid.getName().equals(name.substring(name.lastIndexOf('.') + 1))) {
                return coid;
            }
        }
        return null;
    }

    /**
     * @param declaration
     * @param name
     * @return the ClassOrInterfaceType of name, or null.
     */
    private ClassOrInterfaceType getImplement(final ClassOrInterfaceDeclaration declaration,
            final String name) {

        // Null when the class has no implements clause.
        final List implementsList = declaration.getImplements();
        if (implementsList == null) {
            return null;
        }

        final Iterator interfacesIterator = implementsList.iterator();
        while (interfacesIterator.hasNext()) {
            final ClassOrInterfaceType type = (ClassOrInterfaceType) interfacesIterator.next();
            // The parser keeps a qualifier apart as the scope, so getName() is the simple name even
            // when the source qualifies it; an entry added by addImplement holds the full name.
            if (name.equals(type.getName()) || name.substring(name.lastIndexOf('.') + 1).equals(type.getName())) {
                // The interface is already implemented.
                return type;
            }
        }
        return null;
    }

    /**
     * @param unit
     * @param className
     * @param fieldName
     * @return the field with the given name, or null if not found
     */
    private FieldDeclaration getField(final CompilationUnit unit,
            final String className, final String fieldName) {

        final ClassOrInterfaceDeclaration coid = getClass(unit, className);

        // A class with an empty body may report null members, which is treated as an empty list.
        List members = coid.getMembers();
        members = (members == null) ? new LinkedList() : members;
        final Iterator declarationIterator = members.iterator();
        while (declarationIterator.hasNext()) {
            final BodyDeclaration declaration = (BodyDeclaration) declarationIterator.next();
            if (!(declaration instanceof FieldDeclaration)) {
                continue;
            }

            final FieldDeclaration fieldDecl = (FieldDeclaration) declaration;
            final Iterator variablesIterator = fieldDecl.getVariables().iterator();
            while (variablesIterator.hasNext()) {
                final VariableDeclarator variableDecl = (VariableDeclarator) variablesIterator.next();
                // One declaration can declare several variables. A match on any of them returns
                // the whole declaration.
                if (variableDecl.getId().getName().equals(fieldName)) {
                    // Found field ´fieldName´
                    return fieldDecl;
                }
            }
        }
        return null;
    }

    /**
     * @param coid
     * @param params
     * @return the constructor with the given parameters,
     * or null if there is no constructor
     */
    private ConstructorDeclaration getConstructor(final ClassOrInterfaceDeclaration coid,
            final Class[] params) {

        // Returns the first constructor whose parameter list matches; there is no name check.
        List members = coid.getMembers();
        members = (members == null) ? new LinkedList() : members;
        final Iterator declarationIterator = members.iterator();
        while (declarationIterator.hasNext()) {
            final BodyDeclaration declaration = (BodyDeclaration) declarationIterator.next();
            if (!(declaration instanceof ConstructorDeclaration)) {
                continue;
            }
            final ConstructorDeclaration constructor = (ConstructorDeclaration) declaration;
            List parameters = constructor.getParameters();
            parameters = (parameters == null) ? new LinkedList() : parameters;
            // A constructor without parameters may report null, which is treated as an empty list
            // so it matches a zero-length params.
            if (checkParams(parameters, params)) {
                return constructor;
            }
        }
        return null;
    }

    /**
     * @param coid
     * @param methodName
     * @param params
     * @return the method with the given name and parameters,
     * or null if there is no method
     */
    private MethodDeclaration getMethod(final ClassOrInterfaceDeclaration coid,
            final String methodName, final Class[] params) {

        List members = coid.getMembers();
        members = (members == null) ? new LinkedList() : members;
        final Iterator declarationIterator = members.iterator();
        while (declarationIterator.hasNext()) {
            final BodyDeclaration declaration = (BodyDeclaration) declarationIterator.next();
            if (!(declaration instanceof MethodDeclaration)) {
                continue;
            }
            final MethodDeclaration method = (MethodDeclaration) declaration;
            // Overloads are told apart only by checkParams.
            if (!method.getName().equals(methodName)) {
                continue;
            }
            List parameters = method.getParameters();
            parameters = (parameters == null) ? new LinkedList() : parameters;
            if (checkParams(parameters, params)) {
                return method;
            }
        }
        return null;
    }

    /**
     * @param parameters
     * @param params
     * @return true if and only if the given List
     * is equals to the given parameters
     */
    private boolean checkParams(final List parameters, final Class[] params) {

        // check the parameter size
        if (parameters.size() != params.length) {
            return false;
        }

        // check the parameter types
        for (int i = 0; i < parameters.size(); i++) {
            final Parameter parameter = (Parameter) parameters.get(i);
            final String type = parameter.getType().toString();
            // The type text from the source must equal Class.getName() or Class.getSimpleName():
            // "int" matches int.class, and "String" or "java.lang.String" matches String.class.
            if (!type.equals(params[i].getName()) && !type.equals(params[i].getSimpleName())) {
                return false;
            }
        }

        // found
        return true;
    }

    /****************************** PUBLIC METHODS ******************************/

    /**
     * Sets class super class. The super class is "extended" by this clazz by
     * adding the extends modifier to it. For class Generic, if
     *  clazz == Generic.class and superclass = AbstractGeneric, then:
     *  public class Generic {} --> public class Generic extends AbstractGeneric{}
     * @param clazz
     *            parent class
     * @param superclass
     *            super class
     */
    public void setSuperClass(final Class clazz, final Class superclass) {
        // Builds the same path as getFile. Any failure is printed and leaves the file unwritten.
        try {
            // Get file
            final String projectPath = Config.getProjectPath();
            final String className = clazz.getName();
            final String path = className.replace('.', File.separatorChar) + ".java";
            final File file = new File(projectPath + path);
            final CompilationUnit unit = JavaParser.parse(file);

            // Change super class
            for (Object type : unit.getTypes()) {
                // Examine only classes
                if (type instanceof ClassOrInterfaceDeclaration) {
                    ClassOrInterfaceDeclaration coid = (ClassOrInterfaceDeclaration) type;
                    if (coid.isInterface()) {
                        // Inspect information only from classes.
                        continue;
                    }
                    if (coid.getName().equals(className.substring(className.lastIndexOf('.') + 1))) {
                        // Change super class
                        final List extendsList = new LinkedList();
                        final String superClassName = superclass.getName();
                        extendsList.add(new ClassOrInterfaceType(superClassName));
                        // Replaces any existing extends clause with this single entry.
                        coid.setExtends(extendsList);
                        // Only the first matching class is changed. The file is written even when
                        // none matched.
                        break;
                    }
                }
            }

            // Save changes
            Misc.write(file, unit.toString(), false);
        } catch (final Exception e) {
            // Errors are only printed, so callers get no signal that the file was left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Appends the given generic type to the generic parameters of the given
     * class, for example:
     * <ul>
     * <li><tt>class X</tt> -> <tt>class X&lt;T></tt></li>
     * <li><tt>class X&lt;T1></tt> -> <tt>class X&lt;T1, T2></tt></li>
     * </ul>
     *
     * @param clazz
     *            the given class
     * @param genType
     *            the given generic type name
     */
    public void addGenericType(final Class clazz, final String genType) {
        try {
            // get file
            final String className = clazz.getName();
            final File file = getFile(Config.getProjectPath(), className);
            final CompilationUnit unit = JavaParser.parse(file);

            // modify generic types
            final ClassOrInterfaceDeclaration coid = getClass(unit, className);
            // Null when the class has no type parameters yet. The list is set back below because a
            // new one may have been created.
            List typeParameters = coid.getTypeParameters();
            typeParameters = (typeParameters == null) ? new LinkedList() : typeParameters;
            // A null bound list gives a plain parameter such as T, with no extends bound.
            typeParameters.add(new TypeParameter(genType, null));
            coid.setTypeParameters(typeParameters);
            Misc.write(file, unit.toString(), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the given interface to the implements of the given class, for
     * example:
     * <ul>
     * <li><tt>class X</tt> -> <tt>class X implements Y</tt></li>
     * <li><tt>class X implements Y</tt> -> <tt>class X implements Y, Z</tt></li>
     * </ul>
     *
     * @param clazz
     *            the given class
     * @param implType
     *            the given implement type
     */
    public void addImplement(final Class clazz, final Class implType) {
        try {
            // get file
            final String className = clazz.getName();
            final File file = getFile(Config.getProjectPath(), className);
            final CompilationUnit unit = JavaParser.parse(file);

            // modify implements
            final ClassOrInterfaceDeclaration coid = getClass(unit, className);
            final String name = implType.getName();
            List implementsList = coid.getImplements();
            implementsList = (implementsList == null) ? new LinkedList() : implementsList;
            // Appends without checking, so an interface already listed ends up listed twice.
            implementsList.add(new ClassOrInterfaceType(name));
            coid.setImplements(implementsList);
            Misc.write(file, unit.toString(), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the given implement interface with the specified generic type to the
     * implements of the class. Example:
     * <ul>
     * <li><tt>class X implements Y</tt> -> <tt>class X implements Y&lt;T1></tt></li>
     * <li><tt>class X implements Y&lt;T1></tt> -> <tt>class X implements Y&lt;T1, T2></tt></li>
     * </ul>
     *
     * @param clazz
     *            the given class
     * @param implClass
     *            the implement interface
     * @param genType
     *            the given generic type
     */
    public void addImplementGenericType(final Class clazz,
            final Class implClass, final TypeVariable genType) {

        try {
            // get file
            final String className = clazz.getName();
            final File file = getFile(Config.getProjectPath(), className);
            final CompilationUnit unit = JavaParser.parse(file);

            // modify implements
            final ClassOrInterfaceDeclaration coid = getClass(unit, className);
            final String implName = implClass.getName();
            final String genTypeName = genType.getName();
            final ClassOrInterfaceType implNode = getImplement(coid, implName);
            // The interface must already be in the implements clause. This exception is caught
            // below and printed, and the file is not written.
            if (implNode == null) {
                throw new RuntimeException("Class " + className
                        + " does not implement " + implName);
            }

            List typeArgs = implNode.getTypeArgs();
            typeArgs = (typeArgs == null) ? new LinkedList() : typeArgs;
            // Adds the type variable's name, e.g. "T", as a plain type argument.
            typeArgs.add(new ClassOrInterfaceType(genTypeName));
            implNode.setTypeArgs(typeArgs);
            Misc.write(file, unit.toString(), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the given field to the start of the given class.
     *
     * @param clazz
     *            the given class
     * @param mod
     *            Field modifiers
     * @param type
     *            Field type
     * @param name
     *            Field name
     */
    public void addField(Class clazz, int mod, java.lang.reflect.Type type,
            String name) {
        try {
            // Get file
            final String className = clazz.getName();
            final File file = getFile(Config.getProjectPath(), className);
            final CompilationUnit unit = JavaParser.parse(file);

            // Modify fields
            final ClassOrInterfaceDeclaration coid = getClass(unit, className);
            List members = coid.getMembers();
            members = (members == null) ? new LinkedList() : members;
            // Reflection types are converted by getType, e.g. int.class becomes a primitive Int
            // node.
            final Type fieldType = getType(type);
            final VariableDeclarator var = new VariableDeclarator(new VariableDeclaratorId(name));
            // mod is passed straight through as the modifier bit set of the new declaration.
            final FieldDeclaration field = new FieldDeclaration(mod, fieldType, var);
            // Inserted at index 0 so the field comes before every other member.
            members.add(0, field);
            coid.setMembers(members);

            // Save changes
            Misc.write(file, unit.toString(), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all the generic types of the given class.
     *
     * @param clazz
     *            the parent class
     */
    public void cleanGenericTypes(final Class clazz) {
        try {
            // get file
            final String className = clazz.getName();
            final File file = getFile(Config.getProjectPath(), className);
            final CompilationUnit unit = JavaParser.parse(file);
            // modify generic types
            final ClassOrInterfaceDeclaration coid = getClass(unit, className);
            // Null removes the whole type parameter list, so class X<T> becomes class X.
            coid.setTypeParameters(null);
            Misc.write(file, unit.toString(), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all the fields inside a class.
     *
     * @param clazz
     *            the parent class
     */
    public void cleanFields(final Class clazz) {
        try {
            // get file
            final String className = clazz.getName();
            final File file = getFile(Config.getProjectPath(), className);
            final CompilationUnit unit = JavaParser.parse(file);
            // modify fields
            final ClassOrInterfaceDeclaration coid = getClass(unit, className);
            List members = coid.getMembers();
            members = (members == null) ? new LinkedList() : members;
            final Iterator declarationIterator = members.iterator();
            while (declarationIterator.hasNext()) {
                final BodyDeclaration declaration = (BodyDeclaration) declarationIterator.next();
                if (declaration instanceof FieldDeclaration) {
                    // Removal goes through the iterator to avoid ConcurrentModificationException.
                    // Whole declarations are removed, and methods and constructors stay.
                    declarationIterator.remove();
                }
            }
            Misc.write(file, unit.toString(), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies from the solution the specified constructor of the given class in
     * the project.
     *
     * @param clazz
     *            the given class
     * @param params
     *            the parameters of the constructor
     */
    public void copyConstructor(final Class clazz, final Class[] params) {
        try {
            // get project file
            final String className = clazz.getName();
            final File projectFile = getFile(Config.getProjectPath(), className);
            final CompilationUnit projectUnit = JavaParser.parse(projectFile);
            final ClassOrInterfaceDeclaration projectCoid = getClass(projectUnit, className);
            final ConstructorDeclaration projectConstructor = getConstructor(projectCoid, params);
            List projectMembers = projectCoid.getMembers();
            projectMembers = (projectMembers == null) ? new LinkedList() : projectMembers;

            // get solution constructor
            final File solutionFile = getFile(Config.getSolutionPath(), className);
            // The solution file is found under the solution path using the same relative layout as
            // the project file.
            final CompilationUnit solutionUnit = JavaParser.parse(solutionFile);
            final ClassOrInterfaceDeclaration solutionCoid = getClass(solutionUnit, className);
            final ConstructorDeclaration solutionConstructor = getConstructor(solutionCoid, params);
            List solutionMembers = solutionCoid.getMembers();
            solutionMembers = (solutionMembers == null) ? new LinkedList() : solutionMembers;

            // copy the constructor
            int index = (projectConstructor != null) ?
                    projectMembers.indexOf(projectConstructor)
                    : solutionMembers.indexOf(solutionConstructor);
            // The index is taken before removal. An existing constructor is replaced in its own
            // slot; otherwise the new one goes where it sits in the solution, or at the end when
            // the project has fewer members.
            if (projectConstructor != null) {
                projectMembers.remove(projectConstructor);
            }
            // The solution's declaration node is inserted as is. The solution unit itself is never
            // written back.
            projectMembers.add(Math.min(index, projectMembers.size()), solutionConstructor);
            projectCoid.setMembers(projectMembers);
            Misc.write(projectFile, projectUnit.toString(), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies from the solution the specified method of the given class in the
     * project.
     *
     * @param clazz
     *            the given class
     * @param methodName
     *            the name of the method
     * @param params
     *            the parameters of the method
     */
    public void copyMethod(final Class clazz, final String methodName,
            final Class[] params) {

        try {
            // get project file
            final String className = clazz.getName();
            final File projectFile = getFile(Config.getProjectPath(), className);
            final CompilationUnit projectUnit = JavaParser.parse(projectFile);
            final ClassOrInterfaceDeclaration projectCoid = getClass(projectUnit, className);
            final MethodDeclaration projectMethod = getMethod(projectCoid, methodName, params);
            List projectMembers = projectCoid.getMembers();
            projectMembers = (projectMembers == null) ? new LinkedList() : projectMembers;
            // get solution method
            final File solutionFile = getFile(Config.getSolutionPath(), className);
            final CompilationUnit solutionUnit = JavaParser.parse(solutionFile);
            final ClassOrInterfaceDeclaration solutionCoid = getClass(solutionUnit, className);
            final MethodDeclaration solutionMethod = getMethod(solutionCoid, methodName, params);
            List solutionMembers = solutionCoid.getMembers();
            solutionMembers = (solutionMembers == null) ? new LinkedList() : solutionMembers;
            // copy the method
            int index = (projectMethod != null) ?
                projectMembers.indexOf(projectMethod)
                : solutionMembers.indexOf(solutionMethod);
            // Same placement rule as copyConstructor: the old slot if the method existed, else its
            // position in the solution.
            if (projectMethod != null) {
                projectMembers.remove(projectMethod);
            }
            projectMembers.add(Math.min(index, projectMembers.size()), solutionMethod);
            projectCoid.setMembers(projectMembers);
            Misc.write(projectFile, projectUnit.toString(), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
