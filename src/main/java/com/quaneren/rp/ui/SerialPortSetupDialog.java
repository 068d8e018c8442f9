/*
 * Collects serial-port settings in a dialog centred on the screen and reports the user's choice
 * back to the caller. The constructor builds the layout and fills each Choice with its fixed
 * options. A caller typically preselects current values with select, shows the dialog, and after
 * it is hidden reads the getters and isConfirmed. The OK and Cancel buttons reach the dialog
 * through two small listener adapters that forward to its package-private handlers. Both handlers
 * hide the dialog, but only OK sets the confirmation flag.
 */
package com.quaneren.rp.ui;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SerialPortSetupDialog extends Dialog 
{

  Panel panel1 = new Panel();
  Label label1 = new Label();
  GridLayout gridLayout1 = new GridLayout();
  Choice portChoice = new Choice();
  GridLayout gridLayout2 = new GridLayout();
  Panel panel2 = new Panel();
  Choice baudRateChoice = new Choice();
  Label label2 = new Label();
  GridLayout gridLayout4 = new GridLayout();
  Panel panel4 = new Panel();
  Choice dataBitsChoice = new Choice();
  Label label4 = new Label();
  GridLayout gridLayout5 = new GridLayout();
  Panel panel5 = new Panel();
  Choice stopBitChoice = new Choice();
  Label label5 = new Label();
  GridLayout gridLayout6 = new GridLayout();
  Panel panel6 = new Panel();
  Choice flowControlChoice = new Choice();
  Label label6 = new Label();
  GridLayout gridLayout7 = new GridLayout();
  Panel panel7 = new Panel();
  Choice parityCheckChoice = new Choice();
  Label label7 = new Label();
  Panel panel8 = new Panel();
  AnimationButton okButton = new AnimationButton();
  AnimationButton cancelButton = new AnimationButton();
  GridLayout gridLayout8 = new GridLayout();
  Panel panel9 = new Panel();
  GridLayout gridLayout9 = new GridLayout();
  Panel panel10 = new Panel();
  Panel panel11 = new Panel();
  Panel panel12 = new Panel();
  Panel panel13 = new Panel();
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Set only by the OK handler and never cleared here, so once OK is pressed isConfirmed stays
   * true for this instance, even if it is shown again and cancelled.
   */
  private boolean confirm = false;
  
  
  /**
   * The dialog is not shown here. With m true, a later setVisible(true) blocks the caller until OK
   * or Cancel hides it.
   */
  public SerialPortSetupDialog(Frame f, String t, boolean m) 
  {
    super(f, t, m);
    try  
    {
      jbInit();
      Dimension screenSize = 
                        Toolkit.getDefaultToolkit().getScreenSize();
      // jbInit has just set the size to 320x245, and it is clamped to the screen so the centred
      // origin is never negative. For example, on a 1024x768 screen the location is ((1024-320)/2,
      // (768-245)/2) = (352, 261).
      Dimension dialogSize = getSize();
      if(dialogSize.height > screenSize.height)
      {
        dialogSize.height = screenSize.height;
      }
      if(dialogSize.width > screenSize.width)
      {
        dialogSize.width = screenSize.width;
      }
      setLocation((screenSize.width - dialogSize.width) / 2,
                  (screenSize.height - dialogSize.height) / 2);
      
      // An AWT Choice selects its first added item, so until select is called the getters report
      // /dev/ttyS0, 75 baud, 4 data bits and indices 0.
      portChoice.addItem("/dev/ttyS0");
      portChoice.addItem("/dev/ttyS1");
      portChoice.addItem("/dev/ttyS2");
      portChoice.addItem("/dev/ttyS3");
      
      baudRateChoice.addItem("75");
      baudRateChoice.addItem("110");
      baudRateChoice.addItem("134");
      baudRateChoice.addItem("150");
      baudRateChoice.addItem("300");
      baudRateChoice.addItem("600");
      baudRateChoice.addItem("1200");
      baudRateChoice.addItem("1800");
      baudRateChoice.addItem("2400");
      baudRateChoice.addItem("4800");
      baudRateChoice.addItem("7200");
      baudRateChoice.addItem("9600");
      baudRateChoice.addItem("14400");
      baudRateChoice.addItem("19200");
      baudRateChoice.addItem("38400");
      baudRateChoice.addItem("57600");
      baudRateChoice.addItem("115200");
      baudRateChoice.addItem("128000");
      
      // The order of the items in the next three lists defines the index codes that select takes
      // and getStopBit, getParityCheck and getFlowControl return: stop bits 0=1 and 1=2, parity
      // 0=EVEN, 1=ODD, 2=SPACE, 3=NONE, flow control 0=HARDWARE, 1=SOFTWARE, 2=NONE.
      dataBitsChoice.addItem("4");
      dataBitsChoice.addItem("5");
      dataBitsChoice.addItem("6");
      dataBitsChoice.addItem("7");
      dataBitsChoice.addItem("8");
      
      stopBitChoice.addItem("1");
      stopBitChoice.addItem("2");
      
      parityCheckChoice.addItem("EVEN");
      parityCheckChoice.addItem("ODD");
      parityCheckChoice.addItem("SPACE");
      parityCheckChoice.addItem("NONE");
      
      flowControlChoice.addItem("HARDWARE");
      flowControlChoice.addItem("SOFTWARE");
      flowControlChoice.addItem("NONE");
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception 
  {
    this.setSize(320,245);
    this.setLayout(borderLayout1);
    panel1.setLayout(gridLayout1);
    label1.setText("Port :");
    panel2.setLayout(gridLayout2);
    label2.setText("Baud Rate :");
    panel4.setLayout(gridLayout4);
    label4.setText("Data Bits :");
    panel5.setLayout(gridLayout5);
    label5.setText("Stop Bit :");
    panel6.setLayout(gridLayout6);
    label6.setText("Flow Control :");
    panel7.setLayout(gridLayout7);
    label7.setText("Parity Check :");
    panel8.setLayout(gridLayout8);
    okButton.setLabel("OK");
    okButton.addActionListener(new SerialPortSetupDialog_okButton_actionAdapter(this));
    cancelButton.setLabel("Cancel");
    cancelButton.addActionListener( new SerialPortSetupDialog_cancelButton_actionAdapter(this));
    gridLayout8.setHgap(10);
    panel9.setLayout(gridLayout9);
    // Gives a single column of seven rows, in the order in which panels are added to panel9 below.
    // Parity (panel7) is added before flow control (panel6), so it appears above it, and the
    // button row comes last.
    gridLayout9.setColumns(1);
    gridLayout9.setRows(7);
    gridLayout9.setVgap(5);
    borderLayout1.setHgap(10);
    borderLayout1.setVgap(10);
    panel8.add(okButton, null);
    panel8.add(cancelButton, null);
    // These four empty panels, together with the 10-pixel border gaps, pad the central grid away
    // from the dialog edges.
    this.add(panel10, BorderLayout.NORTH);
    this.add(panel11, BorderLayout.EAST);
    this.add(panel12, BorderLayout.SOUTH);
    this.add(panel13, BorderLayout.WEST);
    panel6.add(label6, null);
    panel6.add(flowControlChoice, null);
    panel5.add(label5, null);
    panel5.add(stopBitChoice, null);
    panel7.add(label7, null);
    panel7.add(parityCheckChoice, null);
    panel4.add(label4, null);
    panel4.add(dataBitsChoice, null);
    panel9.add(panel1, null);
    panel9.add(panel2, null);
    panel9.add(panel4, null);
    panel9.add(panel5, null);
    panel9.add(panel7, null);
    panel9.add(panel6, null);
    panel9.add(panel8, null);
    panel2.add(label2, null);
    panel2.add(baudRateChoice, null);
    panel1.add(label1, null);
    panel1.add(portChoice, null);
    this.add(panel9, BorderLayout.CENTER);
  }
  
  /**
   * Port, baud rate and data bits are matched by their item text, so a value that is not listed,
   * such as 4000 baud, leaves that selection unchanged. Stop bit, parity and flow control are list
   * indices, and an index outside the list makes Choice throw IllegalArgumentException.
   */
  public void select(String pt, int br, int db, int sb, int pc, int fc)
  {
    portChoice.select(pt);
    baudRateChoice.select(String.valueOf(br));
    dataBitsChoice.select(String.valueOf(db));
    stopBitChoice.select(sb);
    parityCheckChoice.select(pc);
    flowControlChoice.select(fc);
  }
  
  public String getPort()
  {
    return portChoice.getSelectedItem();
  }
  
  public int getBaudRate()
  {
    // Parses the selected item text, so the result is the number shown to the user, for example
    // "9600" gives 9600. getDataBits works the same way.
    return Integer.parseInt(baudRateChoice.getSelectedItem());
  }
  
  public int getDataBits()
  {
    return Integer.parseInt(dataBitsChoice.getSelectedItem());
  }
  
  public int getStopBit()
  {
    // Returns an index rather than the number shown, so "1" stop bit gives 0 and "2" gives 1.
    return stopBitChoice.getSelectedIndex();
  }
  
  public int getParityCheck()
  {
    return parityCheckChoice.getSelectedIndex();
  }
  
  public int getFlowControl()
  {
    return flowControlChoice.getSelectedIndex();
  }
  
  final void okButton_actionPerformed(ActionEvent e)
  {
    confirm = true;
    this.setVisible(false);
  }
  
  final void cancelButton_actionPerformed(ActionEvent e)
  {
    this.setVisible(false);
  }
  
  public boolean isConfirmed()
  {
    return confirm;
  }
}


class SerialPortSetupDialog_cancelButton_actionAdapter implements ActionListener
{
  
  private SerialPortSetupDialog adaptee;
  SerialPortSetupDialog_cancelButton_actionAdapter(SerialPortSetupDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) 
  {
    adaptee.cancelButton_actionPerformed(e);
  }
}

class SerialPortSetupDialog_okButton_actionAdapter implements ActionListener
{
  
  private SerialPortSetupDialog adaptee;
  SerialPortSetupDialog_okButton_actionAdapter(SerialPortSetupDialog adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) 
  {
    adaptee.okButton_actionPerformed(e);
  }
}
