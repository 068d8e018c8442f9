/*
 * Maps numeric condition identifiers to class names and rebuilds conditions from a stream. `load`
 * reads a skipped int, the identifier and an owner string, then creates the mapped class through
 * its String constructor. The new condition then reads its own fields. The shared instance fills
 * the map once from ./conf/conditions.lst, and falls back to five built-in entries if that file
 * cannot be opened or parsed.
 */
package com.quaneren.rp.ds;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

public class ConditionHelper {
	/**
	 * Built during class initialisation, so the file is read only once and later edits to it are
	 * not seen.
	 */
	static private final ConditionHelper instance = new ConditionHelper();

	public static final ConditionHelper getInstance() {
		return instance;
	}

	protected Properties classes;
	protected ClassLoader loader;

	public ConditionHelper(Properties cls) {
		classes = cls;
		loader = getClass().getClassLoader();
	}

	protected ConditionHelper() {
		classes = new Properties();
		loader = getClass().getClassLoader();
        try {
	        FileInputStream fis = new FileInputStream(new File("./conf/conditions.lst"));
	        try {
	            classes.load(fis);
	        }
	        finally {
	            fis.close();
	        }
	    }
	    catch (Exception ex) {	    
	        // Keys are identifier strings, matching String.valueOf(id) in load; for example, id 3
	        // resolves to the analog larger-than condition.
	        classes.put("0", "com.quaneren.rp.ds.DecisionCardCondition");
	        classes.put("1", "com.quaneren.rp.ds.DateCondition");
	        classes.put("2", "com.quaneren.rp.ds.ProductDataCondition");
			classes.put("3", "com.quaneren.rp.ds.DecisionCardAnalogLargerCondition");
			classes.put("4", "com.quaneren.rp.ds.DecisionCardAnalogLessCondition");
		}
	}

	protected Condition load(String cp, String o) throws Error, Exception {
		Class[] cs = new Class[1];
		cs[0] = String.class;

		// The class is not checked before the cast, so a non-Condition class fails with
		// ClassCastException, which load(DataInput) catches.
		Class cls = loader.loadClass(cp);
		Constructor cst = cls.getConstructor(cs);

		Object[] pars = new Object[1];
		pars[0] = o;

		return (Condition) cst.newInstance(pars);
	}

	public final Condition load(DataInput dis) throws Exception {
		Condition c = null;
		try {
			// skip the stored length
			dis.readInt();
			int id = dis.readInt();
			String o = dis.readUTF();
			// An unknown id yields a null class name, loading then fails, and the error is printed
			// with null returned.
			String cp = (String) classes.get(String.valueOf(id));
			c = load(cp, o);
			// c is assigned before its own load, so if this step throws, the partly read condition
			// is still returned.
			c.load(dis);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		catch (Error err) {
			err.printStackTrace();
		}
		// This is null when the class could not be resolved or created, so callers must check it.
		return c;
	}

	public final void store(DataOutput dos, Condition c) throws Exception {
		// Delegates entirely; load(DataInput) can read back only records that begin with a length,
		// the identifier and the owner string.
		c.store(dos);
	}

}
