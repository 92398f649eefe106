import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal-capable dialog showing one centred line of text and an OK button, laid out with absolute
 * coordinates.
 */
public class MessageBox extends Dialog
{
  /**
   * Set once the insets have been applied, so a later addNotify does not shift the components a
   * second time.
   */
  boolean     fComponentsAdjusted = false;
  Label 	  messageBody;
  Button 	  btnOk;

  public MessageBox(Frame parent, boolean modal)
  {
    super(parent, modal);
    // With no layout manager, every setBounds below is absolute and measured before the insets are
    // added in addNotify.
    setLayout(null);
    setVisible(false);
    setSize(398, 111);
    messageBody = new Label("text",Label.CENTER);
    messageBody.setBounds(12,12,372,42);
    add(messageBody);
    btnOk = new Button();
    btnOk.setLabel("OK");
    btnOk.setBounds(324,72,60,26);
	btnOk.setBackground(Color.lightGray);
    add(btnOk);
    setTitle("Message Box");

    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    SymAction lSymAction = new SymAction();
    btnOk.addActionListener(lSymAction);
  }

  /**
   * The insets are only known once the peer exists, so the size is read before super.addNotify and
   * grown afterwards. For example, 398x111 with insets left 4, right 4, top 23, bottom 4 becomes
   * 406x138, and every component moves by (4,23).
   */
  public void addNotify()
  {
    // Record the size of the dialog prior to calling parents addNotify.
    Dimension size = getSize();

    super.addNotify();

    // Without this guard, a second addNotify would enlarge the dialog and move the components
    // again.
    if (fComponentsAdjusted)
	return;
	// Adjust components according to the insets
	setSize(insets().left + insets().right + size.width,
               insets().top + insets().bottom + size.height);
	Component components[] = getComponents();
	for (int i=0; i < components.length; i++)
    {
	  Point p = components[i].getLocation();
	  p.translate(insets().left, insets().top);
	  components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
  }

  public MessageBox(Frame parent, String title, boolean modal)
  {
    this(parent, modal);
    setTitle(title);
  }

  /**
   * Shows or hides the component depending on the boolean flag.
   * When shown, the dialog is centered over its parent.
   *
   * @param b         if <code>true</code>,
   *                     shows this component;
   *                 otherwise, hide this component
   * @see             java.awt.Component#isVisible
   */
  public void setVisible(boolean b)
  {
    // This centres the dialog on its parent. For example, a parent at 0,0 sized 800x600 and a
    // dialog of 406x138 give a location of 197,231. A dialog larger than its parent gets a
    // negative offset.
    if (b)
    {
		Rectangle bounds = getParent().getBounds();
		Rectangle abounds  = getBounds();

		setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
		bounds.y + (bounds.height - abounds.height)/2);
    }
    super.setVisible(b);
  }

    void Dialog1_WindowClosing(WindowEvent event)
    {
	setVisible(false);         // hide the Dialog
    }

    /**
     * OK goes through the windowClosing path, so the button and the close box hide the dialog in
     * the same way.
     */
    void btnOk_ActionPerformed(ActionEvent event)
    {
	// forward a window closing event to this window
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Static adapter that keeps its own reference to the dialog and ignores closing events from
     * any other window.
     */
    static class SymWindow extends WindowAdapter
    {
	private MessageBox owner;
	public void windowClosing(WindowEvent event)
	{
	    Object object = event.getSource();
	    if (object == owner)
		owner.Dialog1_WindowClosing(event);
	}

	SymWindow(MessageBox adaptee)
	{
	    owner = adaptee;
	}
    }

    /**
     * Inner class, so it compares the event source against this dialog's own btnOk.
     */
    class SymAction implements ActionListener
    {
	public void actionPerformed(ActionEvent event)
	{
	    Object object = event.getSource();
	    if (object == btnOk)
		btnOk_ActionPerformed(event);
	}
    }
}
