package unnamed;

import com.quaneren.rp.user.Adaptlet;

/**
 * Hosts the user adaptlets. A POST, as Main sends once Tomcat is up, stops the adaptlets it holds
 * and loads afresh each one named in conf/adaptlets.lst (name=class) from ./adaptlets. A GET with
 * adaptlet=name and request=request answers that adaptlet's requestImage.
 */
public class AdaptletServlet extends javax.servlet.http.HttpServlet
{
	protected static final java.io.File ADAPTLET_LIST = new java.io.File("./conf/adaptlets.lst");
	protected static final java.io.File ADAPTLET_FOLDER = new java.io.File("./adaptlets");

	private java.util.Hashtable adaptlets = new java.util.Hashtable();

	protected synchronized void doPost(javax.servlet.http.HttpServletRequest req,javax.servlet.http.HttpServletResponse res) throws java.io.IOException
	{
		for(java.util.Enumeration en = adaptlets.elements();en.hasMoreElements();)
		{
			Adaptlet a = (Adaptlet)en.nextElement();
			a.stop();
			a.dispose();
		}
		adaptlets.clear();
		java.util.Properties pr = new java.util.Properties();
		java.io.FileInputStream fis = new java.io.FileInputStream(ADAPTLET_LIST);
		pr.load(fis);
		fis.close();
		res.setContentType("text/plain");
		java.io.PrintWriter out = res.getWriter();
		for(java.util.Enumeration en = pr.propertyNames();en.hasMoreElements();)
		{
			String n = (String)en.nextElement();
			try
			{
				Class cls = AdaptletClassLoader.loadClass(ADAPTLET_FOLDER,pr.getProperty(n).trim());
				Adaptlet a = (Adaptlet)cls.getConstructor(new Class[0]).newInstance(new Object[0]);
				a.start();
				adaptlets.put(n,a);
				out.println(n + " is active.");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				out.println(n + " cannot be active : " + ex);
			}
		}
		out.flush();
	}

	protected void doGet(javax.servlet.http.HttpServletRequest req,javax.servlet.http.HttpServletResponse res) throws java.io.IOException
	{
		Adaptlet a = null;
		String n = req.getParameter("adaptlet");
		if(n != null)
		{
			a = (Adaptlet)adaptlets.get(n);
		}
		java.util.Properties pr = new java.util.Properties();
		for(java.util.Enumeration en = req.getParameterNames();en.hasMoreElements();)
		{
			String k = (String)en.nextElement();
			pr.setProperty(k,req.getParameter(k));
		}
		byte buf[] = (a != null) ? a.requestImage(req.getParameter("request"),pr) : null;
		if(buf == null)
		{
			res.sendError(javax.servlet.http.HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// PNG data starts with 0x89 'P', JPEG data with 0xFF 0xD8.
		res.setContentType((buf.length > 1 && buf[0] == (byte)0x89 && buf[1] == 'P') ? "image/png" : "image/jpeg");
		res.setContentLength(buf.length);
		res.getOutputStream().write(buf);
	}
}
