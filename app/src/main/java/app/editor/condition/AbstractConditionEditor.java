/*
 * Provides the shared building blocks for condition editors configured by a string array:
 * modifiers, value type, prompt and parameter spec are read from fixed positions in it. Subclasses
 * use createCallComponents to lay out the call as a prompt followed by one editor per parameter
 * type in parentheses. Each call of that method clears and refills the inherited components list
 * with the parameter editors only. createOperatorBox supplies the comparison signs, and the choice
 * depends on the value type. getParameterTypes turns the comma-separated spec into the list of
 * types that drives which editors are built.
 */
package app.editor.condition;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import app.instructions.InstructionTreePanel;

/**
 * Base for condition editors built from a parts array: index 1 modifiers, 2 value type, 3 prompt, 4
 * parameter spec. So parts needs at least five entries.
 */
public abstract class AbstractConditionEditor extends InstructionPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Held by reference, so the getters always read the caller's array as it is now; positions 1
	 * to 4 are read here.
	 */
	protected final String[] parts;

    /**
     * The length of parts is not checked here, so an array shorter than five entries fails only
     * when a getter reaches the missing index.
     */
    protected AbstractConditionEditor(int index, 
            IterableInstruction parent, 
            String[] parts, 
            InstructionTreePanel controller) {
        super(index, parent, controller);
        this.parts = parts;
    }

    /**
     * Builds prompt ( editor , editor ) with one editor per parameter type. For example, two types
     * give seven components.
     */
    protected List createCallComponents() {
        List list = new LinkedList();
        String prompt = this.getPrompt();
        JLabel promptLabel = new JLabel(prompt);
        list.add(promptLabel);
        List types = getParameterTypes();
        int count = types.size();
        // Clearing first keeps repeated calls from piling up editors from an earlier build; labels
        // are never put in components, only the parameter editors.
        components.clear();
        list.add(new JLabel("("));
        for (int i = 0; i < count; i++) {
            String type = (String) types.get(i);
            Component component = controller.createEditor(type, this);
            list.add(component);
            components.add(component);
            // Names each editor after its parameter type, so a component found later still carries
            // the type it was built for.
            component.setName(type);
            // A comma goes only between editors: one type gives prompt ( editor ) for four
            // components, and an empty spec gives prompt ( ) for three.
            if (i != count - 1) {
                list.add(new JLabel(","));
            }
        }
        list.add(new JLabel(")"));
        return list;
    }

    /**
     * The type check is an exact, case-sensitive match, so "Integer", "char" or "boolean" get only
     * == and !=, while "int" gets all six signs in the order <, <=, ==, !=, >=, >.
     */
    protected JComboBox createOperatorBox() {
        Vector signs = new Vector();
        String type = getValueType();
        // ordering operators are offered only for numeric types
        if (type.equals("byte") || type.equals("short") || type.equals("int")
                || type.equals("long") || type.equals("float") || type.equals("double")) {
            signs.add("<");
            signs.add("<=");
        }
        signs.add("==");
        signs.add("!=");
        if (type.equals("byte") || type.equals("short") || type.equals("int")
                || type.equals("long") || type.equals("float") || type.equals("double")) {
            signs.add(">=");
            signs.add(">");
        }
        return new JComboBox(signs);
    }

    protected String getModifiers() {
    	return parts[1];
    }
    
    protected String getValueType() {
        return parts[2];
    }

    protected String getPrompt() {
        return parts[3];
    }

    protected String getParameterSpec() {
        return parts[4];
    }

    /**
     * StringTokenizer skips empty tokens and leading delimiters, so "int a, String b" gives [int,
     * String], ",," gives an empty list, and order follows the spec.
     */
    protected List getParameterTypes() {
        List list = new LinkedList();
        String spec = getParameterSpec();
        StringTokenizer tok = new StringTokenizer(spec, ",");
        while (tok.hasMoreTokens()) {
            String entry = tok.nextToken();
            // keep only the first space-separated word of each entry
            list.add(new StringTokenizer(entry, " ").nextToken());
        }
        return list;
    }
    
}
