/*
 * Example of WebServer: serves the files below the working directory on the port given as the
 * first argument (8080 by default).
 */
import com.quaneren.rp.srv.WebServer;

public class WebServerExample
{
	public static void main(String[] args) throws Exception
	{
		new WebServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}
}
