/*
 * Presents a fixed-size AWT frame that walks the user through a card wizard to change a mail
 * account's password and forwarding address, then carries out the change through a POP3Client
 * session. The constructor stacks five cards in a CardLayout panel and opens on the login card;
 * Prev and Next step through the cards, and Finish reads every field and runs the session.
 * Listener classes send each AWT event to a handler method by comparing the event source with a
 * field, so those fields must be set before the listeners are registered at the end of the
 * constructor. Show and hide events on the password and forwarding cards enable or check their
 * fields, and the forwarding text and the don't-forward checkbox keep each other in step. Quit and
 * a successful Finish both close the window, which ends the process.
 */
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import synedex.MailInterface.POP3Client;

public class MsgUserKit extends Frame 
{
  /**
   * Set once addNotify has grown the frame by its insets and moved the children, so a later
   * addNotify call does not shift them again.
   */
  boolean fComponentsAdjusted = false;
  Panel panelDirection;
  Button Prev;
  Button Next;
  Button Done;
  Button btnQuit;
  Panel panelWizard;
  Panel panelChoice;
  Checkbox ck_Password;
  Checkbox ck_Forwarding;
  Panel panelChangePassword;
  Label label4;
  TextField tf_password;
  Label label5;
  TextField tf_confirm;
  Panel panelChangeForward;
  Label label6;
  TextField tf_forwarding;
  Checkbox ch_dont_forward;
  Panel panelEnd;
  Label label7;
  Panel panelUserInfo;
  Label label1;
  TextField tf_pop3host;
  Label label2;
  TextField tf_pop3name;
  Label label3;
  TextField tf_pop3pass;

  public MsgUserKit()
  {
    setLayout(null);
    setVisible(false);
    setSize(488,300);
    setBackground(Color.lightGray);
    panelDirection = new Panel();
    panelDirection.setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    panelDirection.setBounds(12,252,456,33);
    add(panelDirection);
    Prev = new Button();
    Prev.setLabel("Prev");
    Prev.setBounds(140,5,38,23);
	Prev.setBackground(Color.lightGray);
    panelDirection.add(Prev);
    Next = new Button();
    Next.setLabel("Next");
    Next.setBounds(183,5,38,23);
	Next.setBackground(Color.lightGray);
    panelDirection.add(Next);
    Done = new Button();
    Done.setLabel("Finish");
    Done.setBounds(226,5,48,23);
	Done.setBackground(Color.lightGray);
    panelDirection.add(Done);
    btnQuit = new Button();
    btnQuit.setLabel("Quit");
    btnQuit.setBounds(279,5,36,23);
	btnQuit.setBackground(Color.lightGray);
    panelDirection.add(btnQuit);
    panelWizard = new Panel();
    // Cards are shown in the order they are added: panelChoice, panelChangePassword,
    // panelChangeForward, panelEnd, panelUserInfo; CardLayout's next and previous wrap around at
    // either end.
    panelWizard.setLayout(new CardLayout(0,0));
    panelWizard.setBounds(0,0,480,250);
    panelWizard.setFont(new Font("DialogInput", Font.PLAIN, 10));
    add(panelWizard);
    panelChoice = new Panel();
    panelChoice.setLayout(null);
    panelChoice.setVisible(false);
    panelChoice.setBounds(0,0,480,250);
    panelWizard.add("card5",panelChoice);
    ck_Password = new Checkbox("I want to change password.");
    ck_Password.setBounds(96,60,228,23);
    panelChoice.add(ck_Password);
    ck_Forwarding = new Checkbox("I want to change forwarding email address.");
    ck_Forwarding.setBounds(96,96,316,34);
    panelChoice.add(ck_Forwarding);
    panelChangePassword = new Panel();
    panelChangePassword.setLayout(null);
    panelChangePassword.setVisible(false);
    panelChangePassword.setBounds(0,0,480,250);
    panelChangePassword.setForeground(Color.black);
    panelWizard.add("panelChangePassword",panelChangePassword);
    label4 = new Label("Please type the new password");
    label4.setBounds(12,7,235,25);
    label4.setFont(new Font("Dialog", Font.BOLD|Font.ITALIC, 12));
    panelChangePassword.add(label4);
    tf_password = new TextField();
    tf_password.setEchoChar('#');
    tf_password.setBounds(36,43,398,26);
    panelChangePassword.add(tf_password);
    label5 = new Label("Please type the new password to confirm again");
    label5.setBounds(12,79,324,27);
    label5.setFont(new Font("Dialog", Font.BOLD|Font.ITALIC, 12));
    panelChangePassword.add(label5);
    tf_confirm = new TextField();
    tf_confirm.setEchoChar('*');
    tf_confirm.setBounds(36,115,397,25);
    panelChangePassword.add(tf_confirm);
    panelChangeForward = new Panel();
    panelChangeForward.setLayout(null);
    panelChangeForward.setVisible(false);
    panelChangeForward.setBounds(0,0,480,250);
    panelWizard.add("panelChangeForward",panelChangeForward);
    label6 = new Label("I wish to forward all my messages to:");
    label6.setBounds(12,36,229,24);
    label6.setFont(new Font("Dialog", Font.BOLD|Font.ITALIC, 12));
    panelChangeForward.add(label6);
    tf_forwarding = new TextField();
    tf_forwarding.setBounds(36,72,408,27);
    panelChangeForward.add(tf_forwarding);
    ch_dont_forward = new Checkbox("I don't want to forward my message to another place");
    ch_dont_forward.setBounds(12,120,340,28);
    ch_dont_forward.setFont(new Font("Dialog", Font.BOLD|Font.ITALIC, 12));
    panelChangeForward.add(ch_dont_forward);
    panelEnd = new Panel();
    panelEnd.setLayout(new CardLayout(0,0));
    panelEnd.setBounds(0,0,480,250);
    // panelEnd is itself a CardLayout panel holding a single label, so the label fills the whole
    // card.
    panelWizard.add("card1",panelEnd);
    label7 = new Label("Press \"Finish\" to submit your command!",Label.CENTER);
    label7.setBounds(0,0,480,250);
    label7.setFont(new Font("Serif", Font.BOLD|Font.ITALIC, 24));
    panelEnd.add("card1",label7);
    panelUserInfo = new Panel();
    panelUserInfo.setLayout(null);
    panelUserInfo.setBounds(0,0,480,250);
    panelWizard.add("panelUserInfo",panelUserInfo);
    label1 = new Label("POP3 Host Address");
    label1.setBounds(12,12,120,22);
    label1.setFont(new Font("SansSerif", Font.BOLD|Font.ITALIC, 12));
    panelUserInfo.add(label1);
    tf_pop3host = new TextField();
    tf_pop3host.setBounds(36,36,408,24);
    tf_pop3host.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
    panelUserInfo.add(tf_pop3host);
    label2 = new Label("Your login name");
    label2.setBounds(12,72,120,24);
    label2.setFont(new Font("SansSerif", Font.BOLD|Font.ITALIC, 12));
    panelUserInfo.add(label2);
    tf_pop3name = new TextField();
    tf_pop3name.setBounds(36,96,408,24);
    tf_pop3name.setFont(new Font("MonoSpaced", Font.PLAIN, 12));
    panelUserInfo.add(tf_pop3name);
    label3 = new Label("Your Password");
    label3.setBounds(12,132,93,20);
    label3.setFont(new Font("Dialog", Font.BOLD|Font.ITALIC, 12));
    panelUserInfo.add(label3);
    tf_pop3pass = new TextField();
    tf_pop3pass.setEchoChar('*');
    tf_pop3pass.setBounds(36,156,168,24);
    panelUserInfo.add(tf_pop3pass);
    ((CardLayout)panelWizard.getLayout()).show(panelWizard, "panelUserInfo");
    setTitle("SMTP/ZetaMail User's kit");
    setResizable(false);

    SymWindow aSymWindow = new SymWindow(this);
    this.addWindowListener(aSymWindow);
    // One SymAction serves all four buttons and picks the handler from the event source.
    SymAction lSymAction = new SymAction();
    Next.addActionListener(lSymAction);
    Prev.addActionListener(lSymAction);
    Done.addActionListener(lSymAction);
    // Only these three cards get component listeners; their shown and hidden events fire as
    // CardLayout hides one card and shows the next.
    SymComponent aSymComponent = new SymComponent(this);
    panelChoice.addComponentListener(aSymComponent);
    panelChangePassword.addComponentListener(aSymComponent);
    panelChangeForward.addComponentListener(aSymComponent);
    SymMouse aSymMouse = new SymMouse(this);
    ch_dont_forward.addMouseListener(aSymMouse);
    SymText aSymText = new SymText();
    tf_forwarding.addTextListener(aSymText);
    btnQuit.addActionListener(lSymAction);
  }

  public MsgUserKit(String title)
  {
    this();
    setTitle(title);
  }

  /**
   * Shows or hides the component depending on the boolean flag
   *
   * @param b         if <code>true</code>,
   *                     shows this component;
   *                 otherwise, hide this component
   * @see             java.awt.Component#isVisible
   */
  public void setVisible(boolean b)
  {
    if (b)
    {
		// Every showing puts the frame at the fixed screen point 50,50 rather than centring it.
		setLocation(50, 50);
    }
    super.setVisible(b);
  }

  static public void main(String args[])
  {
    (new MsgUserKit()).setVisible(true);
  }

  public void addNotify()
  {
    // Record the size of the window prior to calling parents addNotify.
    Dimension size = getSize();

    // The size is read before super.addNotify because the insets are only known once the native
    // peer exists.
    super.addNotify();

    if (fComponentsAdjusted)
	return;

	// Adjust components according to the insets
	setSize(insets().left + insets().right + size.width,
                insets().top + insets().bottom + size.height);
	// Each child moves right and down by the left and top insets, so the layout keeps its designed
	// place inside the border. Example: with insets left 4, top 23, right 4, bottom 4, the 488 by
	// 300 frame becomes 496 by 327 and panelDirection moves from 12,252 to 16,275.
	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++)
    	{
	  Point p = components[i].getLocation();
	  p.translate(insets().left, insets().top);
	  components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
  }

  void Frame1_WindowClosing(WindowEvent event)
  {
    setVisible(false);       // hide the Frame
    dispose();      // free the system resources
    // Ends the whole JVM, so Quit and a successful Finish both terminate the program.
    System.exit(0); // close the application
  }

  void Next_ActionPerformed(ActionEvent event)
  {
	 try
	 {
     	((CardLayout)(panelWizard.getLayout())).next(panelWizard);
	 }
	 catch (ClassCastException e)
	 {
		 // Reached only if panelWizard's layout has been replaced by something other than the
		 // CardLayout set in the constructor; the shown card then stays as it is.
		 System.out.println("Layout of this container is not set to CardLayout");
     }
  }

  void Prev_ActionPerformed(ActionEvent event)
  {
	 try
	 {
		((CardLayout)(panelWizard.getLayout())).previous(panelWizard);
	 }
	 catch (ClassCastException e)
	 {
		System.out.println("Layout of this container is not set to CardLayout");
	 }
  }
  
  void Done_ActionPerformed(ActionEvent event)
  {
	// The dialog is modal, so each msg.setVisible(true) below blocks until the user presses OK or
	// closes it.
	MessageBox msg = new MessageBox(this, "Warning", true);
    String host,name,pass,password,forward;
    host = tf_pop3host.getText();
    name = tf_pop3name.getText();
    pass = tf_pop3pass.getText();
    password = tf_password.getText();
    // The forwarding text is read only when the forwarding option is ticked; a ticked "don't
    // forward" box sends it empty, as leaving the forwarding card does.
    forward = null;
    if (ck_Forwarding.getState() == true) {
	forward = ch_dont_forward.getState() ? "" : tf_forwarding.getText();
    
    }
    // These defaults give an empty host, name and login password, but a single space for password
    // and forward; forward is still null here whenever ck_Forwarding is unticked.
    if (host==null) host = "";
    if (name==null) name = "";
    if (pass == null) pass = "";
    if (password == null) password = " ";
    if (forward == null) forward = " ";
    // The checks run in this order, so with nothing ticked the user sees the choice warning even
    // if host and name are also empty.
    if ((ck_Password.getState() == false) && (ck_Forwarding.getState() == false))
    {
	msg.messageBody.setText("You didn't make any choice");
	msg.setVisible(true);
	return;
    }
    if (host.length() == 0)
    {
	msg.messageBody.setText("Please enter the address of mail server");
	msg.setVisible(true);

	return;	
    }

    if (name.length() == 0)
    {
	msg.messageBody.setText("Please enter your login name on the mailserver");
	msg.setVisible(true);
	return;
    }
    // step records how far the session got before a failure
    int step = 0;
      String s = null;
      POP3Client client = new POP3Client();
      try
      {
      	// A result of 0 or less is a failure and ends the session at that step, as an exception does.
      	if (client.Init(host) <= 0) throw new Exception();
      	step = 1;
      	if (client.Login(name,pass) <= 0) throw new Exception();
      	step = 2;
        // When the password option is unticked, the && short-circuits, changePassword is not
        // called and step still moves on to 3; the forwarding step works the same way.
        if (ck_Password.getState() && client.changePassword(password) <= 0)
            throw new Exception();
        step = 3;
        if (ck_Forwarding.getState() && client.changeForward(forward) <= 0)
            throw new Exception();
      	step = 4;
      	if (client.Logout() <= 0) throw new Exception();
      	step = 5;
      	client.Close();
      	step = 6;
      }
      catch (Exception e)
      {
      	// Runs on any failure, including one thrown by Close itself at step 5.
      	client.Close();
      }
      // Maps the last step reached to a message. Example: Init returns 1 and Login returns 0, so
      // step stays 1 and the user sees "Cannot login to the mail server". Case 5 falls through to
      // case 6's break with s already set.
      switch(step)
      {
      	case 0:
       	    s = "Cannot initialize network connection";
      	    break;
      	case 1:
      	    s = "Cannot login to the mail server";
      	    break;
      	case 2:
      	    s = "Cannot change password";
      	    break;
      	case 3:
      	    s = "Cannot change forwarding address";
      	    break;
      	case 4:
      	    s = "Cannot logout";
      	    break;
      	case 5:
      	    s = "Networking error";
      	case 6:
      	    break;
      }
      // s is null only when step reached 6, the single success path.
      if (s != null)
      {
      	msg.messageBody.setText(s);
      	msg.setVisible(true);
      	return;
      }
      msg.messageBody.setText("Done!");
      msg.setVisible(true);
      // Runs only after the modal "Done!" dialog is dismissed, and goes through SymWindow to
      // Frame1_WindowClosing, which exits.
      dispatchEvent(new WindowEvent(this,WindowEvent.WINDOW_CLOSING));
    }

    /**
     * These show and hide handlers for panelChoice are empty, so nothing here enables or disables
     * its checkboxes.
     */
    void panelChoice_ComponentShown(ComponentEvent event)
    {
    }

    void panelChoice_ComponentHidden(ComponentEvent event)
    {
    }

    void panelChangePassword_ComponentShown(ComponentEvent event)
    {
		// Each time the password card appears, its labels and fields are enabled only if the
		// password option is ticked, so a change on panelChoice takes effect on the next visit.
		Component components[] = panelChangePassword.getComponents();
	  	for (int i = 0; i < components.length; i++)  
	  	 components[i].setEnabled(ck_Password.getState()); 
    }

    void panelChangePassword_ComponentHidden(ComponentEvent event)
    {
	// Runs whenever the card is left, by Prev or Next; equal fields, including both empty, pass
	// silently. Example: "abc" against "abd" shows the warning and empties both fields, so the
	// user must type them again.
	if (!tf_password.getText().equals(tf_confirm.getText()))
	{
	  	 MessageBox msg = new MessageBox(this, "Warning", true);
	  	 msg.messageBody.setText("You didn't enter correct password."+
	  	  	  							"\nPlease try again.");
	  	 msg.setVisible(true);
	  	 tf_password.setText("");
	  	 tf_confirm.setText("");
	}
    }

    void panelChangeForward_ComponentShown(ComponentEvent event)
    {
    // Enables the forwarding card's contents only if the forwarding option is ticked, read afresh
    // on each visit.
    Component components[] = panelChangeForward.getComponents();
  	for (int i = 0; i < components.length; i++)  
  	   components[i].setEnabled(ck_Forwarding.getState()); 
    }

    void panelChangeForward_ComponentHidden(ComponentEvent event)
    {
	 // A ticked don't-forward box empties the address; the box is then set from the text, so on
	 // leaving the card it is ticked exactly when the address is empty.
	 if (ch_dont_forward.getState())
	    tf_forwarding.setText("");
	 ch_dont_forward.setState(tf_forwarding.getText().length() == 0);
    }

    void chDontForward_MouseEntered(MouseEvent event)
    {
	 // When the pointer enters the box while it is ticked, the address is cleared so the two
	 // agree.
	 if (ch_dont_forward.getState())
	    tf_forwarding.setText("");
    }

    void tfForwarding_TextValueChanged(TextEvent event)
    {
	 // Any change to the address sets the box: empty text ticks it, any character unticks it.
	 ch_dont_forward.setState(tf_forwarding.getText().length() == 0);
    }

    void btnQuit_ActionPerformed(ActionEvent event)
    {
        // Takes the same window-closing path as the title-bar close, so Quit exits the program.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Static, so it keeps the frame in owner; closing events from any other window are ignored.
     */
    static class SymWindow extends WindowAdapter
    {
	private MsgUserKit owner;
	public void windowClosing(WindowEvent event)
	{
	    Object object = event.getSource();
	    if (object == owner)
		owner.Frame1_WindowClosing(event);
	}

	SymWindow(MsgUserKit adaptee)
	{
	    owner = adaptee;
	}
    }

    /**
     * An inner class, so it compares the source against the enclosing frame's button fields
     * directly.
     */
    class SymAction implements ActionListener
    {
	public void actionPerformed(ActionEvent event)
	{
	    Object object = event.getSource();
	    if (object == Next)
		Next_ActionPerformed(event);
	    else if (object == Prev)
		Prev_ActionPerformed(event);
	    else if (object == Done)
		Done_ActionPerformed(event);
	    else if (object == btnQuit)
		btnQuit_ActionPerformed(event);
	}
    }

    /**
     * Dispatches hidden and shown events by comparing the source with the owner's three card
     * panels; events from other components do nothing.
     */
    static class SymComponent extends ComponentAdapter
    {
	private MsgUserKit owner;
	public void componentHidden(ComponentEvent event)
	{
	    Object object = event.getSource();
	    if (object == owner.panelChoice)
		owner.panelChoice_ComponentHidden(event);
	    else if (object == owner.panelChangePassword)
		owner.panelChangePassword_ComponentHidden(event);
	    else if (object == owner.panelChangeForward)
		owner.panelChangeForward_ComponentHidden(event);
	}

	public void componentShown(ComponentEvent event)
	{
	    Object object = event.getSource();
	    if (object == owner.panelChoice)
		owner.panelChoice_ComponentShown(event);
	    else if (object == owner.panelChangePassword)
		owner.panelChangePassword_ComponentShown(event);
	    else if (object == owner.panelChangeForward)
		owner.panelChangeForward_ComponentShown(event);
	}

	SymComponent(MsgUserKit adaptee)
	{
	    owner = adaptee;
	}
    }

    /**
     * Handles only the pointer entering ch_dont_forward; every other mouse event falls to
     * MouseAdapter's empty methods.
     */
    static class SymMouse extends MouseAdapter
    {
	private MsgUserKit owner;
	public void mouseEntered(MouseEvent event)
	{
	    Object object = event.getSource();
	    if (object == owner.ch_dont_forward)
		owner.chDontForward_MouseEntered(event);
	}

	SymMouse(MsgUserKit adaptee)
	{
	    owner = adaptee;
	}
    }

    /**
     * Registered only on tf_forwarding, and acts only when that field is the source.
     */
    class SymText implements TextListener
    {
	public void textValueChanged(TextEvent event)
	{
	    Object object = event.getSource();
	    if (object == tf_forwarding)
		tfForwarding_TextValueChanged(event);
	}
    }
}
