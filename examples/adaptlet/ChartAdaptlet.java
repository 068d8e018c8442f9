/*
 * Example adaptlet: records the line changes it observes and answers "chart" with a grid chart of
 * them and "camera" with the current image of view 0. conf/adaptlets.lst lists it as "chart".
 */
import com.quaneren.rp.jo.GridChart;
import com.quaneren.rp.user.Adaptlet;

import java.util.Properties;
import java.util.Vector;

public class ChartAdaptlet extends Adaptlet
{
	private Vector changes = new Vector();

	public void valueChanged(int card, int port, int line, int state)
	{
		changes.addElement(new long[] {System.currentTimeMillis(), state});
	}

	public void valueChanged(int id, int index, float value)
	{
	}

	public byte[] requestImage(String request, Properties params)
	{
		if("chart".equals(request))
		{
			GridChart gc = createGridChart("Line changes", "state", 320, 240);
			for(int i = 0; i < changes.size(); i++)
			{
				long[] c = (long[])changes.elementAt(i);
				gc.insert(c[0], c[1]);
			}
			return gc.encodeAsPNG(2, -1);
		}
		if("camera".equals(request))
		{
			return getJPEGImage(0, 80);
		}
		return null;
	}

	public void start()
	{
	}

	public void stop()
	{
	}
}
