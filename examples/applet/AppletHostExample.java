/*
 * Example host for JPEGImageLoadingApplet: a Frame holding the applet, with an AppletStub that
 * gives the parameters url (the first argument) and delay (the second, in ms).
 */
import com.quaneren.rp.ui.JPEGImageLoadingApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

public class AppletHostExample
{
	public static void main(final String[] args) throws Exception
	{
		JPEGImageLoadingApplet applet = new JPEGImageLoadingApplet();
		applet.setStub(new AppletStub()
		{
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return getCodeBase(); }
			public URL getCodeBase()
			{
				try { return new URL(args[0]); } catch(Exception e) { return null; }
			}
			public String getParameter(String name)
			{
				return name.equals("url") ? args[0] : name.equals("delay") ? (args.length > 1 ? args[1] : "1000") : null;
			}
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int w, int h) {}
		});
		Frame f = new Frame("Camera");
		f.add(applet);
		f.setSize(340, 280);
		f.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		f.setVisible(true);
		applet.init();
		applet.start();
	}
}
