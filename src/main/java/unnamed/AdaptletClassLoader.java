/*
 * Loads classes from .class files under a base directory. The static loadClass builds a new loader
 * for each call, and the inherited loadClass asks the parent loader first. Only when the parent
 * fails does it fall back to findClass, which reads the file's bytes and defines the class.
 */
package unnamed;

public class AdaptletClassLoader extends java.lang.ClassLoader
{
	private java.io.File basePath;
	
	public AdaptletClassLoader(java.io.File bp)
	{
		super();
		basePath = bp;
	}
	
	public Class findClass(String name) throws ClassNotFoundException
	{
		byte raw[] = null;
		// Dotted names become a relative path, e.g. "a.b.C" is read from basePath/a/b/C.class.
		name = name.replace('.','/');
		java.io.File f = new java.io.File(basePath,name + ".class");
		try
		{
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			java.io.FileInputStream fis = new java.io.FileInputStream(f);
			int count;
			raw = new byte[512];
			while((count = fis.read(raw)) > 0)
			{
				baos.write(raw,0,count);
			}
			baos.flush();
			raw = baos.toByteArray();
			baos.close();
			fis.close();
		}
		catch(Exception ex)
		{
			throw new ClassNotFoundException(name,ex);
		}
		// With a null name, defineClass takes the class name from the bytes themselves.
		return defineClass(null,raw,0,raw.length);
	}

	public static Class loadClass(java.io.File bp,String className) throws ClassNotFoundException
	{
		AdaptletClassLoader acl = new AdaptletClassLoader(bp);
		Class cls = acl.loadClass(className);
		return cls;
	}
}
