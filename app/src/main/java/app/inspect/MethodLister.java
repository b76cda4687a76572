/*
 * Uses reflection to list the methods that Inspector declares itself, keeping only the public and
 * protected ones sorted by name, so callers can show each method name once with its signatures
 * under it. The constructor fills the sorted list once; getMethodNames and getSignatures only read
 * it.
 */
package app.inspect;

import assessment.evaluator.Inspector;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the public and protected methods of Inspector.
 */
public class MethodLister {
	
	private List methods = new LinkedList();
	
	private void loadMethods() {
		Method[] ds = Inspector.class.getDeclaredMethods();
		List pms = filterPublic(ds);
		methods = sortByName(pms);
	}
	
	private List filterPublic(Method[] ds) {
		List ret = new LinkedList();
		
		for (Method d : ds) {
			int modifiers = d.getModifiers();
			
			if (Modifier.isPublic(modifiers) ||
			    Modifier.isProtected(modifiers))
				ret.add(d);
		}
		
		return ret;
	}
	
	/**
	 * Insertion sort: each method goes after every method whose name is not greater, so with [a,
	 * c] a new b lands at index 1, and overloads keep the order getDeclaredMethods gave them.
	 */
	private List sortByName(List ds) {
		List ret = new LinkedList();
		
		for (Object o : ds) {
			Method m = (Method) o;
			String n = m.getName();
			
			int i = 0;
			for (Iterator it = ret.iterator(); it.hasNext();) {
				Method dm = (Method) it.next();
				
				if (dm.getName().compareTo(n) > 0)
					break;
				
				i++;
			}
			
			ret.add(i, m);
		}
		
		return ret;
	}
	
	/**
	 * Overloads share a name, so repeats are skipped, and the names come out in ascending order.
	 */
	public List getMethodNames() {
		List ret = new LinkedList();
		
		for (Iterator it = methods.iterator(); it.hasNext();) {
			Method m = (Method) it.next();
			String n = m.getName();
			
			/*
			 * EXCLUSION CASES
			 */
			if (ret.contains(n))
				continue;
			
			ret.add(n);
		}
		
		return ret;
	}
	
	public List getSignatures(String methodName) {
		List ret = new LinkedList();
		
		for (Iterator it = methods.iterator(); it.hasNext();) {
			Method m = (Method) it.next();
			
			if (!m.getName().equals(methodName))
				continue;
			
			ret.add(describe(m));
		}
		
		return ret;
	}
	
	/**
	 * Gives four parts, for example {"public static", "int", "count", "String, int"}.
	 */
	private String[] describe(Method m) {
		String modifiers = Modifier.toString(m.getModifiers());
		
		String returnType = simplifyTypeName(m.getReturnType()
		                                          .getSimpleName());
		String name = m.getName();
		String params = paramList(m);
		
		return new String[] { modifiers, returnType, name, params };
	}
	
	private String paramList(Method m) {
		Parameter[] ps = m.getParameters();
		
		// A method with no parameters gives an empty string, which also keeps the cut at the end
		// from running on an empty string.
		if (ps == null || ps.length == 0) return "";
		
		String ret = "";
		// Each type is followed by ", ", and the last two characters are cut off at the end, so
		// int and String give "int, String".
		for (Parameter p : ps)
			ret += simplifyTypeName(p.getType().getSimpleName()) + ", ";
		
		/*
		 * REMOVE FINAL ", "
		 */
		return ret.substring(0, ret.length() - 2);
	}
	
	/**
	 * Drops a leading java.lang. and then a following reflect., and leaves any other name
	 * unchanged.
	 */
	private String simplifyTypeName(String typeName) {
		String ret = typeName;
		
		if (ret.startsWith("java.lang.")) {
			ret = ret.substring("java.lang.".length());
			if (ret.startsWith("reflect.")) ret = ret.substring("reflect.".length());
		}
		
		return ret;
	}
	
	public MethodLister() {
		loadMethods();
	}
	
}
