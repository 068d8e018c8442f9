/*
 * Simulates a decision card in memory, holding one value per port and bit with no hardware behind
 * it; the analog calls throw.
 */
package unnamed;

public class VirtualCard implements DecisionCard
{
	/**
	 * Four ports by 16 bits; indexes outside that range throw ArrayIndexOutOfBoundsException, and
	 * values are stored exactly as given, not reduced to 0 or 1.
	 */
	private int state[][] = new int[4][16];
	
	public VirtualCard() throws java.io.IOException
	{

	}
	
	public void setDigitalBit(int port,int bit,int value)
	{
		state[port][bit] = value;
	}

	public int getDigitalBit(int port,int bit)
	{
		return state[port][bit];
	}

	public float getAnalogValue(int channel)
	{
		throw new RuntimeException("program exception");
	}

	public void setAnalogValue(int channel,float state)
	{
		throw new RuntimeException("program exception");
	}	
}
