/*
 * Boots the server process. main tees stdout and stderr into an in-memory logger, then the
 * constructor starts the message server, opens the process server on port 10002 and registers each
 * procedure class in the shared SystemResource. After that a Catalina container is started on
 * another thread, and after a fixed wait one servlet is called over HTTP. The print helpers wrap
 * text in ANSI colour codes.
 */
package unnamed;

public class Main
{
	/**
	 * Created in main before the constructor runs, and registered as one target of the replaced
	 * System.out and System.err.
	 */
	public static com.quaneren.rp.io.CachedOutputStream logger;
	private com.quaneren.rp.ds.SystemResource resource = new com.quaneren.rp.ds.SystemResource();
	
	public Main() throws Exception
	{
		com.quaneren.rp.ps.MessageServer ms = new com.quaneren.rp.ps.MessageServer();
		com.quaneren.rp.ps.MessagePoster mp = new com.quaneren.rp.ps.MessagePoster();
		// The message server and poster are stored in resource before any procedure is built, so
		// they are already set when each procedure's constructor receives resource.
		resource.messageServer = ms;
		resource.messageServer.start();
		resource.messagePoster = mp;
		new com.quaneren.rp.srv.ProcessServer(resource,10002);
		System.out.println("===============================================================================");
		ClassLoader cl = this.getClass().getClassLoader();
		loadProcedure(cl,"com.quaneren.rp.ps.TimerProcedure");
		loadProcedure(cl,"com.quaneren.rp.ps.LoginProcedure");
		loadProcedure(cl,"com.quaneren.rp.ps.ConfigurationProcedure");
		loadProcedure(cl,"com.quaneren.rp.ps.ShortMessageProcedure");
		loadProcedure(cl,"com.quaneren.rp.ps.DeviceAdapterProcedure");
		loadProcedure(cl,"com.quaneren.rp.ps.CaptureAdapterProcedure");
		loadProcedure(cl,"com.quaneren.rp.ps.SerialPortProcedure");
		loadProcedure(cl,"com.quaneren.rp.ps.LogicalControlProcedure");
		loadProcedure(cl,"com.quaneren.rp.ps.GridChartProcedure");
		loadProcedure(cl,"com.quaneren.rp.ps.UserDesktopProcedure");		
	}
	
	public final static void print(String str,int c)
	{
		// ESC [3cm sets the foreground colour to c (1 red, 2 green, 4 blue) and ESC [0m resets it;
		// e.g. print("x",1) emits ESC[31mxESC[0m.
		System.out.print((char)0x1b);
		System.out.print("[3" + c + "m");
		System.out.print(str);
		System.out.print((char)0x1b);
		System.out.print("[0m"); 
	}

	public final static void print(String str)
	{
		print(str,2);
	}

	public final static void error(String str)
	{
		print(str,1);
	}

	public final static void info(String str)
	{
		print(str,4);
	}

	protected void loadProcedure(ClassLoader cl,String cp)
	{
		try
		{
			Class cs[] = new Class[1];
			// Each procedure class needs a public constructor taking one SystemResource; otherwise
			// getConstructor throws NoSuchMethodException, which the Exception handler reports.
			cs[0] = cl.loadClass("com.quaneren.rp.ds.SystemResource");
			Class cls = cl.loadClass(cp);
			java.lang.reflect.Constructor cst = cls.getConstructor(cs);
			Object pars[] = new Object[1];
			pars[0] = resource;
			com.quaneren.rp.jo.Procedure ps = (com.quaneren.rp.jo.Procedure)cst.newInstance(pars);
			int id = ps.getIdentification();
			// The procedure is stored under the id it reports for itself.
			resource.procedures.insert(id,ps);
			// The simple name is everything after the last dot, e.g. "a.b.TimerProcedure" gives
			// "TimerProcedure"; a name with no dot is kept whole.
			print(cp.substring(cp.lastIndexOf(".") + 1) + " is active.");
		}
		catch(java.lang.reflect.InvocationTargetException ite)
		{
			// Unwraps the exception thrown inside the procedure's constructor, so its own message
			// is reported instead of the reflection wrapper's.
			error(cp.substring(cp.lastIndexOf(".") + 1) + " cannot be active : " + ite.getTargetException().getMessage());
			ite.getTargetException().printStackTrace();
		}
		catch(Exception ex)
		{
			error(cp.substring(cp.lastIndexOf(".") + 1) + " cannot be active : " + ex.getMessage());
			ex.printStackTrace();
		}
		catch(Error err)
		{
			// Catching Error as well keeps one failing procedure from stopping the others from
			// loading.
			error(cp.substring(cp.lastIndexOf(".") + 1) + " cannot be active : " + err.getMessage());
			err.printStackTrace();
		}
		System.out.println();
	}

	protected static void initServletContainer()
	{
		System.out.println("===============================================================================");
		new Thread(
			new Runnable()
			{
				public void run()
				{
					// The properties are set on the container's thread just before Bootstrap.main
					// starts it with "start"; relative paths resolve against the working
					// directory.
					String args[] = { "start" };
					System.setProperty("java.endorsed.dirs","./bin:./common/lib");
					System.setProperty("catalina.base","./");
					System.setProperty("catalina.home","./");
					System.setProperty("java.io.tmpdir","./temp");
					org.apache.catalina.startup.Bootstrap.main(args);
				}
			}).start();
	}
	
	protected static void invokeServlet(String sn) throws Exception
	{
		// The URL gives no port, so the default HTTP port 80 is used.
		java.net.URL url = new java.net.URL("http://127.0.0.1/servlet/" + sn);
		java.net.URLConnection uc = url.openConnection();
		// setDoOutput makes the connection send a POST, here with an empty body; the response is
		// then read to the end and its content is not used.
		uc.setDoOutput(true);
		uc.getOutputStream();
		java.io.PrintWriter out = new java.io.PrintWriter(uc.getOutputStream());
		out.print("");
		out.close();
		java.io.InputStream is = uc.getInputStream();
		while(is.read() != -1)
		{			
		}
		is.close();
	}

	public static void main(String args[])
	{
		try
		{
			logger = new com.quaneren.rp.io.CachedOutputStream(65536,512);			
			com.quaneren.rp.io.MultiableOutputStream mos = new com.quaneren.rp.io.MultiableOutputStream();
			// System.out is added before setOut replaces it, so the tee writes to the original
			// console stream rather than to itself.
			mos.add(System.out);
			mos.add(logger);
			java.io.PrintStream ps = new java.io.PrintStream(mos);
			System.setOut(ps);
			System.setErr(ps);
			new Main();
			initServletContainer();
			// A fixed 10000 ms pause gives the container time to start before the servlet is
			// called.
			Thread.sleep(10000);
			invokeServlet("AdaptletServlet");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		catch(Error err)
		{
			err.printStackTrace();
		}
	}
}
