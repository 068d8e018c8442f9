/*
 * Example client of the controller: logs in and prints every callback that arrives for a few
 * requests. Arguments: [host] [user] [password], by default 127.0.0.1 admin admin.
 */
import com.quaneren.rp.ui.MonitoringControlActionListener;
import com.quaneren.rp.ui.MonitoringController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Logs in to a MonitoringController on port 10002 and sends a few requests, with a dynamic Proxy
 * standing in for the whole MonitoringControlActionListener interface: its one InvocationHandler
 * prints each callback's method name and its arguments through Arrays.deepToString, which also
 * expands nested arrays, and returns null, which is all a void method needs. main then sleeps
 * three seconds so callbacks can be printed before close and System.exit end the program.
 */
public class MonitorExample
{
	public static void main(String[] args) throws Exception
	{
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		String user = args.length > 1 ? args[1] : "admin";
		String password = args.length > 2 ? args[2] : "admin";
		InvocationHandler printer = new InvocationHandler()
		{
			public Object invoke(Object proxy, Method m, Object[] a)
			{
				System.out.println(m.getName() + (a == null ? "" : " " + Arrays.deepToString(a)));
				return null;
			}
		};
		MonitoringControlActionListener l = (MonitoringControlActionListener)Proxy.newProxyInstance(
			MonitorExample.class.getClassLoader(), new Class[] {MonitoringControlActionListener.class}, printer);
		MonitoringController mc = new MonitoringController(host, 10002, l);
		mc.requestLogin(user, password);
		mc.requestGetSlot();
		mc.requestSetDigitalBit(4, 0, 0, 1);
		mc.requestGetDigitalBit(4, 0, 0);
		mc.requestGetImage();
		mc.requestPublishMessage("hello from " + user);
		Thread.sleep(3000);
		mc.close();
		System.exit(0);
	}
}
