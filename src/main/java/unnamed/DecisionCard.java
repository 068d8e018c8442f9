/*
 * Defines the digital-bit and analog-channel operations that each card class here implements. The
 * constants 0 to 5 name the card kinds, one per implementing class.
 */
package unnamed;

public interface DecisionCard
{
	public final static int INDUSTRIAL = 0;
	public final static int PCI4IN4OUT = 1;
	public final static int PCI8IN8OUT = 2;
	public final static int PCI16IN16OUT = 3;
	public final static int VIRTUAL = 4;
	public final static int PCI12ADDA = 5;

	public void setDigitalBit(int outport,int outbit,int state);
	public int getDigitalBit(int inport,int inbit);
	public float getAnalogValue(int inchannel);
	public void setAnalogValue(int outchannel,float outstate);
}
