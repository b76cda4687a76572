/*
 * Shows one method's instructions as a Swing tree. A root InstructionList holds instruction
 * panels, and each iterable instruction holds a nested list of its own. The constructor loads the
 * method's stored instructions from the ExerciseStore singleton, parents before children. Later
 * additions, edits and removals are written to the store first and then mirrored in the panels.
 * The selected and lastEdited fields are shared by select, addInstruction, startEdit and endEdit,
 * which return early while a last-edited panel reports it is not modifying.
 */
package app.instructions;

import app.document.model.ExerciseStore;
import app.document.model.InstructionType;
import app.editor.condition.InstructionList;
import app.editor.condition.InstructionPanel;
import app.editor.condition.IterableInstruction;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class InstructionTreePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final ExerciseStore store = ExerciseStore.getInstance();

	private final int methodId;
	private final MethodEditorPanel editor;

	/**
	 * Holds the top-level instructions. Panels here have no owner, so detachInstruction and
	 * collectNamesInScope fall back to this list when getOwner() returns null.
	 */
	private final InstructionList rootList = new InstructionList(this);

	/**
	 * Panel with the blue border; selecting it again toggles its detail instead of reselecting it.
	 */
	private InstructionPanel selected;
	/**
	 * Panel most recently added, started or ended. While it is set and not modifying, select and
	 * addInstruction do nothing, and neither do startEdit or endEdit for any other panel.
	 */
	private InstructionPanel lastEdited;
	
	/**
	 * "String" counts as Primitive alongside the eight primitives, and the literal "Array" is its
	 * own category. Any other name ending in "[]" or "List", such as "int[]" or "ArrayList", is
	 * List, and everything else is Object.
	 */
	public static InstructionType instructionTypeOf(String returnType) {
		if (returnType.equals("void"))
			return InstructionType.Void;
		if (returnType.equals("byte") || returnType.equals("short") || returnType.equals("int")
				|| returnType.equals("long") || returnType.equals("float") || returnType.equals("double")
				|| returnType.equals("boolean") ||  returnType.equals("char")|| returnType.equals("String"))
			return InstructionType.Primitive;

		if (returnType.equals("Array"))
			return InstructionType.Array;
		if (returnType.endsWith("[]") || returnType.endsWith("List"))
			return InstructionType.List;

		return InstructionType.Object;
	}
	
	public InstructionTreePanel(int methodId,MethodEditorPanel editor) {
		this.methodId = methodId;
		this.editor = editor;
		loadInstructions();
		initLayout();
		initComponents();
	}

	private void loadInstructions() {
		// A method id of 0 loads nothing and leaves the tree empty.
		if(methodId==0){return;}
		List<Integer> instructionIds= store.getMarkedInstructionIds(methodId);
		for(int i = 0;i<instructionIds.size();i++){
			int id = instructionIds.get(i);
			Map info = store.getInstructionInfo(methodId, id);
			// parentId and instructionInfo are removed from the map, so setValues receives only
			// the parameter values.
			InstructionPanel panel = createInstruction((Integer)info.remove("parentId"),id,(String[])info.remove("instructionInfo"));
			panel.setValues(info);
			// Loaded panels are put in the modifying state, as startEdit does.
			activate(panel);
			if(panel instanceof IterableInstruction){
				// children are queued right after their parent so the parent exists when they are created
				instructionIds.addAll(i+1, store.getMarkedChildInstructionIds(methodId, id));
			}
		}
	}

	private void initLayout() {
		setLayout(new GridBagLayout());
	}

	private void initComponents() {
		layoutRoot();
	}

	private void layoutRoot() {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(rootList, constraints);
	}
	
	public int getMethodId(){
		return methodId;
	}
	
	public MethodEditorPanel getEditor(){
		return editor;
	}

	private InstructionPanel findInstruction(int instructionId){
		return findInstructionIn(rootList,instructionId);
	}
	
	/**
	 * Depth-first search by getIndex() that descends into each iterable instruction's list and
	 * returns the first match, or null.
	 */
	private InstructionPanel findInstructionIn(InstructionList list, int instructionId) {
		for(Iterator it = list.getInstructions().iterator();it.hasNext();){
			InstructionPanel cur = (InstructionPanel)it.next();
			if(cur.getIndex()==instructionId){return cur;}
			if (cur instanceof IterableInstruction) {
				IterableInstruction iter = (IterableInstruction) cur;
				InstructionPanel ret = findInstructionIn(iter.getInstructionList(),instructionId);
				if(ret!=null){return ret;}
			}
		}
		return null;
	}

	private void clearPanel() {
		removeAll();
	}

	private void rebuild() {
		clearPanel();
		initComponents();
		refresh();
	}

	private void refresh() {
		revalidate();
		repaint();
	}

	/**
	 * A boolean gets a false/true combo preselected to true. Other primitives and String get a
	 * 7-column text field named after the type. Any other type gets a combo of in-scope variable
	 * names that fit it.
	 */
	public Component createEditor(String type, InstructionPanel panel) {
		if ((instructionTypeOf(type) == InstructionType.Primitive) || type.equals("String")) {
			if(type.equals("boolean")){
				Vector<String> list = new Vector<String>();
				list.add("false");
				list.add("true");
				JComboBox ret = new JComboBox(list);
				ret.setSelectedItem("true");
				return ret;
			}
			JTextField ret = new JTextField();
			ret.setColumns(7);
			ret.setName(type);
			return ret;
		}
		return new JComboBox(candidateNames(type,panel));
	}

	/**
	 * For type "Foo[]" the stem is "foos", so "foos1" is kept while "foos" and "foosA" are not.
	 */
	public Vector candidateNames(String type,InstructionPanel panel) {
		Vector ret = new Vector();
		String varname = toVariableName(type);
		for(Iterator it = collectNamesInScope(panel).iterator();it.hasNext();){
			String cur = (String)it.next();
			if(isIndexedName(varname,cur)){
				ret.add(cur);
			}
		}
		return ret;
	}
	
	/**
	 * Returns the stem plus the smallest positive number not visible in scope; for "int" with
	 * "int1" and "int2" visible it returns "int3".
	 */
	public String uniqueName(String type,InstructionPanel panel) {
		String varname = toVariableName(type);
		List names  = collectNamesInScope(panel);
		int i = 1;
		while(true){
			String cur = varname+i;
			boolean found = false;
			for(Iterator it = names.iterator();it.hasNext();){
				String name = (String)it.next();
				if(name.equals(cur)){
					found=true;
				}
			}
			if(!found){
				return varname+i;
			}
			i++;
		}
	}
	
	/**
	 * Strips "<?>", lowercases the first character and turns "[]" into "s", so "List<?>" gives
	 * "list" and "String[]" gives "strings".
	 */
	private String toVariableName(String type){
		String declaredType = type.replace("<?>","");
		return (String.valueOf(declaredType.charAt(0)).toLowerCase() + declaredType.substring(1)).replace("[]","s");
	}
	
	/**
	 * Walks from the panel up through its owners. At each level it collects the names of the
	 * non-iterable siblings listed before the current panel, then the owner's own name, and
	 * prepends that batch, so the result runs from the outermost scope inward. Iterable siblings
	 * are skipped, so their names are seen only from inside them.
	 */
	private List collectNamesInScope(InstructionPanel panel) {
		List names = new LinkedList();
		List cur = new LinkedList();
		InstructionPanel last = panel;
		while(last!=null){
			IterableInstruction ii = last.getOwner();
			for(Iterator it = (ii==null?rootList:ii.getInstructionList()).getInstructions().iterator();it.hasNext();){
				InstructionPanel obj = (InstructionPanel)it.next();
				if(obj==last){break;}
				if(obj instanceof IterableInstruction){continue;}
				String name = obj.getObjectName();
				if(name!=null){
					cur.add(name);
				}
			}
			if(ii!=null){
				cur.add(ii.getObjectName());
			}
			last = ii;
			names.addAll(0,cur);
			cur.clear();
		}
		return names;
	}

	/**
	 * True only when name is varname followed by a non-empty suffix that Integer.parseInt accepts.
	 */
	private boolean isIndexedName(String varname, String name) {
		if(name.startsWith(varname)){
			try{
				String cur = name.substring(varname.length());
				if(cur.length()==0){return false;}
				Integer.parseInt(cur);
			}catch(Exception e){
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The store assigns the id first, then the panel is created under parentId, selected and made
	 * lastEdited.
	 */
	public void addInstruction(int parentId,String[] instructionInfo) {
		if ((lastEdited != null) && (!lastEdited.isModifying())) {
			return;
		}
		InstructionPanel instruction = createInstruction(parentId, storeInstruction(parentId, instructionInfo), instructionInfo);
		select(instruction);
		lastEdited = instruction;
	}

	public void select(InstructionPanel instruction) {
		if ((lastEdited != null) && (!lastEdited.isModifying())) {
			return;
		}
		if (selected == instruction) {
			selected.toggleDetail();
		} else {
			Border standardBorder = BorderFactory.createLineBorder(Color.BLACK, 1, true);
			Border selectedBorder = BorderFactory.createLineBorder(Color.BLUE, 1, true);
			if (selected != null) {
				selected.setBorder(standardBorder);
				selected.collapseAll();
			}
			selected = instruction;
			selected.expandAll();
			selected.setBorder(selectedBorder);
		}
	}

	public void startEdit(InstructionPanel panel) {
		if ((lastEdited != null) && (lastEdited != panel) && (!lastEdited.isModifying())) {
			return;
		}
		// Invalid inputs leave the panel unsaved and not modifying.
		if(!panel.hasValidInputs()){return;}
		saveInstructionInfo(panel.getIndex(),panel.getValues());
		activate(panel);
		lastEdited = panel;
	}

	public void endEdit(InstructionPanel panel) {
		if ((lastEdited != null) && (lastEdited != panel) && (!lastEdited.isModifying())) {
			return;
		}
		deactivate(panel);
		lastEdited = panel;
	}

	/**
	 * The store supplies every id removed with this instruction. Removing more than one needs a
	 * Yes in the confirmation dialog.
	 */
	public void removeInstruction(InstructionPanel panel) {
		int idx = panel.getIndex();
		List del = store.getInstructionChain(methodId,idx);
		if(del.size()>1){
			if(JOptionPane.showConfirmDialog(null,
					"This will remove "+del.size()+" instructions" +System.lineSeparator()+"Do you want to continue?",
					"This action affects several instructions", JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION){return;}
		}
		if (selected == panel) {
			selected = null;
		}
		if (lastEdited == panel) {
			lastEdited = null;
		}
		for(Iterator it = del.iterator();it.hasNext();){
			int instructionId = (Integer)it.next();
			// Looked up before detaching, because children of a detached panel are no longer
			// reachable from rootList. Those are skipped: the store removed them with their loop.
			InstructionPanel cur = findInstruction(instructionId);
			if(cur==null){continue;}
			deleteInstruction(instructionId);
			detachInstruction(cur);
		}
	}

	/**
	 * A parentId of 0 or less means the root list. Any other id must name an iterable panel
	 * already in the tree, or a RuntimeException is thrown.
	 */
	private InstructionPanel createInstruction(int parentId,int instructionId, String[] instructionInfo) {
		InstructionList owner;
		if (parentId <= 0) {
			owner = rootList;
		} else {
			InstructionPanel parentPanel = findInstruction(parentId);
			if(!(parentPanel instanceof IterableInstruction)){throw new RuntimeException("The parent instruction is not a list");}
			owner = ((IterableInstruction)parentPanel).getInstructionList();
		}
		return owner.addInstruction(instructionId,instructionInfo);
	}

	private void activate(InstructionPanel panel) {
		panel.startModify();
	}

	private void deactivate(InstructionPanel panel) {
		panel.stopModify();
	}

	private void detachInstruction(InstructionPanel panel) {
		IterableInstruction owner = panel.getOwner();
		(owner==null?rootList:owner.getInstructionList()).removeInstruction(panel);
	}

	/**
	 * The first entry picks the stored type: "Array" stores an Array instruction, "Method" derives
	 * the type from the third entry, and anything else throws. Returns the id the store assigns.
	 */
	private int storeInstruction(int parentId, String[] instructionInfo) {
		InstructionType type;
		if (instructionInfo[0].equals("Array")) {
			type = instructionTypeOf("Array");
		} else if (instructionInfo[0].equals("Method")) {
			type = instructionTypeOf(instructionInfo[2]);
		} else {
			throw new RuntimeException("Instruction type not contempled: " + instructionInfo[0]);
		}
		return store.addInstruction(methodId,type,parentId,instructionInfo);
	}

	private void saveInstructionInfo(int id,Map instructionInfo){
		store.setInstructionParameters(methodId, id, instructionInfo);
	}
	
	private void deleteInstruction(int id){
		store.removeInstruction(methodId, id);
	}
}
