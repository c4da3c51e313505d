/*
 * Builds the main window when run is called and handles its input. It sets up a menu bar whose
 * items load, save, scramble, undo, reset and solve the puzzle through State and Cube. Mouse and
 * key listeners set State's spin velocity, zoom velocity, brake flag and face turns. A 500-pixel
 * canvas shows an off-screen image; render and drawBackground paint into that image through
 * buffer, and buffer's origin sits at the canvas centre. run creates image, buffer and
 * backgroundImage, so it must finish before those two are called; at its end it notifies the Rubik
 * object's monitor. Text from menu actions and from MessageEvent listeners appears in a label
 * below the canvas.
 */
package rubik;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rubik.geometry.ThreeDPoint;
import rubik.geometry.TwoDPoint;

/**
 * GUI
 * 
 * This class does just about everything related to the GUI outside of the Cube
 * itself; in addition to setting up the GUI, it handles keypresses, mouse
 * drags, and printing messages.
 */
public class GUI extends JFrame implements Runnable {
	
	/**
	 * Source of the move indices picked by Scramble.
	 */
	Random random = new Random();

	Rubik rubik;
	State state;
	/**
	 * Holds this frame so the anonymous listeners can pass it as a dialog parent, since inside
	 * them this means the listener.
	 */
	GUI gui;
	
	final int WINDOW_SIZE = 500;
	/**
	 * Half the window size, 250: the centre of the canvas, used both as buffer's drawing origin
	 * and to re-centre mouse coordinates.
	 */
	final int ORIGIN = WINDOW_SIZE/2;
	
	// The boundaries of the hidden "buffer" into which the Cube is drawn.
	// The Cube is translated from the standard screen origin to the center
	// of this buffer, so we can use a standard Cartesian coordinate system
	// while drawing.

	boolean fill = true;		// Draw filled, shaded squares (toggled by right click)
	/**
	 * Off-screen image that render draws into and the canvas copies; it stays null until run
	 * creates it after the frame is shown.
	 */
	Image image;
	/**
	 * Starts as a blank image and is replaced by the clouds or stars picture when that resource
	 * can be read.
	 */
	Image backgroundImage;
	Graphics2D buffer;			// The buffer onto which we draw the Cube
	/**
	 * Set on a left press, or on the first drag event if no press was seen; the drag handler
	 * measures the spin from this point.
	 */
	TwoDPoint dragOrigin = null;// Where we started dragging the mouse

	/**
	 * Panel whose paint only copies the finished off-screen image, so the picture is composed in
	 * buffer and shown in one step.
	 */
	final JPanel canvas = new JPanel() {
		@Override
		public void paint(Graphics g) {
			// Copies the image while holding its monitor, so code that draws into it under the
			// same monitor cannot change it partway through the copy.
			synchronized (image) {
				g.drawImage(image, 0, 0, canvas);
			}
		}
	};
	final JLabel messageArea = new JLabel();
	
	/**
	 * Only stores the collaborators; every component, listener and image is built later in run.
	 */
	GUI(final Rubik rubik, final State state) {
		super("Rubik's Cube");
		this.rubik = rubik;
		this.state = state;
		gui = this;
	}
	
	@Override
	public void run() {
		
		// ==============================================================================
		// File menu

		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("File");
		
		final JFileChooser fileChooser = new JFileChooser();
		JMenuItem menuItem = new JMenuItem("Open...");
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			
			// Open and Save share this chooser, so each dialog starts in the folder that was used
			// last.
			int ok = fileChooser.showOpenDialog(canvas);
			if (ok != JFileChooser.APPROVE_OPTION) return;
			File file = fileChooser.getSelectedFile();
			Scanner sc = null;
			try {
				sc = new Scanner(file);
			} catch (FileNotFoundException fnf) {
				JOptionPane.showMessageDialog(canvas, "File not found");
				return;
			}
			// Any exception thrown while decoding counts as an unreadable file; the scanner is
			// closed in every case once it has been opened.
			try {
				Cube.decode(sc);
				message("File successfully read");
			} catch (Exception exc) {
				JOptionPane.showMessageDialog(canvas, "Could not read input file");
			} finally {
				sc.close();
			}
			
		}});
		menu.add(menuItem);

		menuItem = new JMenuItem("Save...");
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {

			PrintStream out = null;
	        int ok = fileChooser.showSaveDialog(canvas);
	        if (ok != JFileChooser.APPROVE_OPTION) { return; }
	        File file = fileChooser.getSelectedFile();
	        // An existing file is overwritten only after the user answers Yes; any other answer,
	        // including closing the dialog, cancels the save.
	        if (file.exists()) {
				String msg = "File " + file.getAbsolutePath() + " exists; overwrite?";
				ok = JOptionPane.showConfirmDialog(canvas, msg, "", JOptionPane.YES_NO_OPTION);
				if (ok != JOptionPane.YES_OPTION) return;
	        }
	        
			try {				
				// FileOutputStream truncates the file, and the encoded cube is written as a single
				// line; out stays null if opening fails, so the finally block closes only a stream
				// that was created.
				out = new PrintStream(new FileOutputStream(file));
				out.println(Cube.encode());
				message("File successfully written");
			} catch (Exception exc) {
				JOptionPane.showMessageDialog(canvas, "Cannot write file " + file.getAbsolutePath());
				return;
			} finally {
				if (out != null) out.close();
			}
			
		}});
		menu.add(menuItem);

		menu.addSeparator();
		menuItem = new JMenuItem("Quit");
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { System.exit(0); }});
		menu.add(menuItem);
		
		menuBar.add(menu);
		
		// ==============================================================================
		// Action menu

		menu = new JMenu("Action");
		menuItem = new JMenuItem("Undo");
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			try {
				// State.undo signals an empty history with EmptyStackException, which becomes a
				// message here instead of an error.
				state.undo();
				clearMessage();
			} catch (EmptyStackException ese) {
				message("Nothing to undo");
			}
		}});
		menu.add(menuItem);
		
		menuItem = new JMenuItem("Scramble...");
		// The spinner offers 1 to 99 moves, starting at 3; it is created once, so it keeps the
		// last count chosen.
		final SpinnerNumberModel spinnerModel = new SpinnerNumberModel(3, 1, 99, 1);
		final JSpinner spinner = new JSpinner(spinnerModel);
		spinner.setPreferredSize(new Dimension(10,27));
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			// Shows the spinner as the dialog's content; only Cancel or closing the window stops
			// the scramble.
			int result = JOptionPane.showOptionDialog(gui, spinner, "Select number of moves", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
			if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) return;
			int n = spinnerModel.getNumber().intValue();
			int next = 0;
			int last = 0;
			for (int i = 0; i < n; /**/) {
				while (next == last) next = random.nextInt(State.Move.values().length);
				last = next;
				State.Move move = State.Move.values()[next];
				// Watch out for populating the history while solving!
				synchronized(state) {
					state.move(move);
					// Each random move pushes its inverse onto the history, so Undo steps back
					// through the scramble one move at a time.
					state.history.add(move.inverse());
					++i;
				}
			}
			message(n + " random moves performed");
		}});
		menu.add(menuItem);
		
		menuItem = new JMenuItem("Reset");
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			state.reset();
			clearMessage();
		}});
		menu.add(menuItem);

		menuBar.add(menu);
		
		menuItem = new JMenuItem("Solve");
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			// The menu shows whatever count State.solve returns, followed by the word moves.
			message(state.solve() + " moves");
		}});
		menu.add(menuItem);
		menuBar.add(menu);
		
		menuItem = new JMenuItem("Solve Immediately");
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			message(state.solveImmediately() + " moves");
		}});
		menu.add(menuItem);
		menuBar.add(menu);
		
		menuItem = new JMenuItem("Debug");
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			message(state.debug());
		}});
		menu.add(menuItem);
		menuBar.add(menu);
		
		// ==============================================================================
		// Options menu
		
		menu = new JMenu("Options");
		menuItem = new JMenuItem("Color...");
	
		// Create color dialog box
		final ButtonGroup buttons = new ButtonGroup();

		// Strip of colour swatches that replaces the chooser's standard preview.
		class PreviewPanel extends JPanel {
			public PreviewPanel() {
				setPreferredSize(new Dimension(400, 50));
				setSize(getPreferredSize());
				setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));
			}
		}
		PreviewPanel previewPanel = new PreviewPanel();
		
		// One selectable swatch per entry of Cube.colors. It keeps its own editable colour, which
		// reaches Cube.colors only when OK is pressed.
		class ColorPanel extends JRadioButton {
			Color color;
			public ColorPanel(int index, final ButtonGroup group) {
				setPreferredSize(new Dimension(40, 40));
				color = Cube.colors[index];
				group.add(this);
				addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Selects this swatch in the group so the chooser's changes go to it.
						group.setSelected(getModel(), true);
					}
				});
			}
			@Override
			public void paint(Graphics g) {
				// A selected swatch is painted black with its colour inset 3 pixels on each side,
				// which shows as a black frame; other swatches are painted in their colour only.
				g.setColor(isSelected() ? Color.BLACK : color);
				g.fillRect(0, 0, getWidth(), getHeight());
				if (isSelected()) {
					g.setColor(color);
					g.fillRect(3, 3, getWidth() - 6, getHeight() - 6);
				}
			}
		}
			
		// Maps the group's selected button model back to its swatch, because
		// ButtonGroup.getSelection returns only the model.
		Map<ButtonModel, ColorPanel> buttonMap = new HashMap<ButtonModel, ColorPanel>();

		for (int i = 0; i < Cube.colors.length; ++i ) {
			ColorPanel cp = new ColorPanel(i, buttons);
			previewPanel.add(cp);
			buttonMap.put(cp.getModel(), cp);
		}
		
		final JColorChooser colorChooser = new JColorChooser();
		colorChooser.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				ButtonModel buttonModel = buttons.getSelection();
				// If no swatch is selected yet, a colour picked in the chooser is ignored.
				if (buttonModel == null) return;
				ColorPanel cp = buttonMap.get(buttonModel);
				cp.color = colorChooser.getColor();
			}
		});
		colorChooser.setPreviewPanel(previewPanel);
		// The OK handler copies swatch i into Cube.colors[i] and then calls Cube.setAllColors.
		// This relies on the swatches having been added to the preview panel in index order.
		// Cancel has no handler, so swatch edits are kept only in the swatches.
		final JDialog colorDialog = JColorChooser.createDialog(canvas, "Choose colors", false, colorChooser, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < Cube.colors.length; ++i) {
					ColorPanel cp = (ColorPanel) previewPanel.getComponent(i);
					Cube.colors[i] = cp.color;
				}
				Cube.setAllColors();
			}
		}, null);
		
		try {
			// Finds the dialog's Reset button by its position among the chooser parent's
			// components and swaps its first listener for one that reloads every swatch from
			// Cube.colors. If any lookup or cast fails, the exception is swallowed and the
			// standard Reset stays.
			Container c = (Container) colorChooser.getParent().getComponent(1);
			JButton b = (JButton) c.getComponent(2);
			assert(b.getText().equals("Reset"));
			b.removeActionListener(b.getActionListeners()[0]);
			b.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < Cube.colors.length; ++i) {
					ColorPanel cp = (ColorPanel) previewPanel.getComponent(i);
					cp.color = Cube.colors[i];
					previewPanel.repaint();
				}
			}});
		} catch (Exception e) {}

		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			colorDialog.setVisible(true);
		}});
		menu.add(menuItem);

		menuItem = new JMenuItem("Speed...");
		// One slider is shared by every speed dialog, so it keeps its value between openings, and
		// each move sends that value straight to State.setSpeed.
		final JSlider slider = new JSlider(JSlider.HORIZONTAL, State.MIN_SPEED, State.MAX_SPEED, State.INIT_SPEED);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				state.setSpeed(slider.getValue());
			}
		});
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { 
			// A new dialog is built on each click and takes the shared slider; a Swing component
			// has a single parent, so adding the slider here removes it from any earlier dialog.
			final JDialog speedDialog = new JDialog(gui, "Set speed of rotation", false);
			speedDialog.setResizable(false);
			speedDialog.setLayout(new FlowLayout(FlowLayout.CENTER));
			speedDialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent event) { 
					speedDialog.dispose();
				} 
			});
			
			JLabel label = new JLabel("Slow");
			speedDialog.add(label);
			speedDialog.add(slider);
			label = new JLabel("Fast");
			speedDialog.add(label);
			speedDialog.setLocationRelativeTo(gui);
			speedDialog.pack();
			speedDialog.setVisible(true);
		}});
		menu.add(menuItem);
		
		final JCheckBoxMenuItem mute = new JCheckBoxMenuItem("Mute");
		mute.addItemListener(new ItemListener() { public void itemStateChanged(ItemEvent e) { 
			// Mute disables both sounds, and clearing it enables them again.
			state.click.setEnabled(!mute.isSelected());
			state.tada.setEnabled(!mute.isSelected());
		}});
		menu.add(mute);
		
		menuBar.add(menu);
		
		// ==============================================================================
		// Help menu
		
		menu = new JMenu("Help");
		menuItem = new JMenuItem("Get Help...", KeyEvent.VK_H);
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			String[] helpMsg = {
			    "Drag with the mouse to rotate the cube.",
				"Shift to brake.",
				"Keys turn the faces:",
				"s - front (closest to viewer)",
				"e - back",
				"w - top",
		        "a - left",
		        "d - right",
		        "x - bottom",
		        "Faces turn counterclockwise.",
		        "Shift to turn clockwise.",
		        "Arrow keys zoom in and out.",
			    "Menu items are self-explanatory."
			};
			JOptionPane.showMessageDialog(gui, helpMsg, "Rubik's Cube Help", JOptionPane.INFORMATION_MESSAGE);
		}});
		menu.add(menuItem);

		menu.addSeparator();
		
		menuItem = new JMenuItem("About...", KeyEvent.VK_A);
		menuItem.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
			String[] aboutMsg = {
			    "Rubik's Cube",
				"CS2110 Fall 2011 Assignment 4",
				"Version 1.3",
				"Java program \u00a9 2011 Cornell University\n\n",
				"Rubik\u00ae and Rubik's Cube\u00ae are registered trademarks",
				"of Seven Towns Limited, which is the exclusive worldwide",
		        "licensee of copyright for images of the Rubik's Cube",
		        "puzzle and the puzzle itself.\n\n",
		        "The use of Rubik's Cube in this context is deemed to be",
		        "fair use under the Copyright Act of 1976, 17 U.S.C. \u00a7107."
			};
			JOptionPane.showMessageDialog(gui, aboutMsg, "About CS2110 Rubik", JOptionPane.INFORMATION_MESSAGE);
		}});
		menu.add(menuItem);
		
		menuBar.add(menu);
		
		// ==============================================================================
		
		setJMenuBar(menuBar);
		
		// Right click toggles filling; left press stops the spin and starts a drag
		
		addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// BUTTON3 is usually the right button; each click flips between shaded fill and
				// outlines for the next render.
				if (e.getButton() == MouseEvent.BUTTON3)
					fill = !fill;
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				// A left press stops any spin and records where the drag starts.
				if (e.getButton() == MouseEvent.BUTTON1) {
					state.velocity = TwoDPoint.ZERO;
					dragOrigin = mousePosition(e);
				}
			}
			
		});

		// Dragging the mouse spins the Cube
		addMouseMotionListener(new MouseMotionAdapter() {
			
			@Override
			public void mouseDragged(MouseEvent e) {
				// Negative, so the spin vector points opposite to the drag; a drag of 100 pixels
				// to the right gives an x velocity of -0.2.
				final double scaleFactor = -0.002; // Larger => faster
				// While Shift is held the brake is on and drags are ignored.
				if (state.brake) return;
				if (dragOrigin == null) {
					dragOrigin = mousePosition(e);
				} else {
					TwoDPoint pos = mousePosition(e);
					double dist = pos.distance(dragOrigin);
					// Movements closer than 10 pixels to the drag origin leave the velocity
					// unchanged, so small jitters do not start a spin.
					if (dist < 10.0) return;
					// The velocity is recomputed from the fixed origin on each event, not added
					// to, so it depends only on where the pointer is now.
					state.velocity = pos.minus(dragOrigin).scalarMult(scaleFactor);	
				}
			}
			
		});
		
		addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Each face key starts one of a pair of moves: the Shift state picks the R move
				// and no Shift picks the L move.
				switch (e.getKeyCode()) {
				
				case KeyEvent.VK_SHIFT: // Shift stops all rotation until it's released
					state.brake = true;
					state.velocity = TwoDPoint.ZERO;
					break;
					
				case KeyEvent.VK_UP:              // Up => zoom in                    
					// Zoom goes on while the arrow key is held; keyReleased sets it back to zero.
					state.distanceVelocity = -0.1; // Smaller => faster
					break;
					
				case KeyEvent.VK_DOWN:              // Down => zoom out              
					state.distanceVelocity = 0.1;  // Larger => faster
					break;

				case KeyEvent.VK_S: // Front face counterclockwise
					state.startRotation(e.isShiftDown() ? State.Move.FR : State.Move.FL, false);
					break;
					
				case KeyEvent.VK_W: // Top face counterclockwise
					state.startRotation(e.isShiftDown() ? State.Move.UR : State.Move.UL, false);
					break;
					
				case KeyEvent.VK_A: // Left face counterclockwise
					state.startRotation(e.isShiftDown() ? State.Move.LR : State.Move.LL, false);
					break;
					
				case KeyEvent.VK_D: // Right face counterclockwise
					state.startRotation(e.isShiftDown() ? State.Move.RR : State.Move.RL, false);
					break;
					
				case KeyEvent.VK_X: // Bottom face counterclockwise
					state.startRotation(e.isShiftDown() ? State.Move.DR : State.Move.DL, false);
					break;
					
				case KeyEvent.VK_E: // Back face clockwise
					state.startRotation(e.isShiftDown() ? State.Move.BR : State.Move.BL, false);
					break;
					
				case KeyEvent.VK_H:
					// Writes the same encoding that Save uses to standard output.
					System.out.println(Cube.encode());
					break;
				}
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				switch (e.getKeyCode()) {
				
				case KeyEvent.VK_SHIFT:
					state.brake = false;
					break;
					
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
					state.distanceVelocity = 0;
					break;
					
				}
			}
			
		});
		
		// Event handling
		MessageEvent.addMessageEventListener(new MessageEventListener() {
			public void eventOccurred(MessageEvent event) {
				message(event.msg);
			}
		});

		// Closing the window ends the program, like File > Quit.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setResizable(false);
		setLocationRelativeTo(null);
		// setLocationRelativeTo(null) centres the frame's corner on the screen, so moving it back
		// by 250 pixels on each axis roughly centres the whole window.
		setLocation(getLocation().x - ORIGIN, getLocation().y - ORIGIN);
		
		canvas.setPreferredSize(new Dimension(WINDOW_SIZE, WINDOW_SIZE));
		add(canvas, BorderLayout.CENTER);
		messageArea.setPreferredSize(new Dimension(WINDOW_SIZE, 20));
		add(messageArea, BorderLayout.SOUTH);
		pack();
		setVisible(true);
		
		// The image can only be created once the frame is showing, because createImage returns
		// null for a component that is not yet displayable.
		image = createImage(WINDOW_SIZE, WINDOW_SIZE);
		buffer = (Graphics2D) image.getGraphics();
		
		// Antialiasing makes the lines much nicer.
		// We also translate the drawing origin to the center of the display,
		// so we can use a standard Cartesian coordinate system rather than
		// the computer science display coordinate system.
		buffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		buffer.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		buffer.translate(ORIGIN, ORIGIN);
		
		
		backgroundImage = createImage(WINDOW_SIZE, WINDOW_SIZE);
		Graphics g = backgroundImage.getGraphics();
		// Shifting the hour by 6 before the test makes hours 6 to 17 daytime: hour 6 gives 12,
		// which passes, while hour 18 gives 0 and hour 5 gives 11, which fail.
		boolean daytime = ((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 6) % 24) >= 12;
		String fileName = daytime ? "resources/images/clouds.jpg" : "resources/images/stars.jpg";
		try {
			// If the resource is missing or can't be read, the blank image created above is used.
			Image read = ImageIO.read(getClass().getClassLoader().getResourceAsStream(fileName));
			// ImageIO.read returns null when no reader accepts the data, and that also keeps the
			// blank image.
			if (read != null) backgroundImage = read;
		} catch (IOException | IllegalArgumentException e) {}
		g.translate(ORIGIN, ORIGIN);

		// Object.notify must be called while holding the object's monitor; calling it outside the
		// synchronized block would throw IllegalMonitorStateException.
		synchronized (rubik) {
			// Notify whoever is creating us that we have finished building the window
			rubik.notify();
		}
	
	}
	
	void message(String msg) {
		// The leading space keeps the text off the left edge of the label.
		messageArea.setText(" " + msg);
	}
	
	void clearMessage() {
		message("");
	}
	
	private TwoDPoint mousePosition(MouseEvent e) {
		// Moves the mouse position so the canvas centre becomes (0, 0); y is not flipped, so a
		// press at (300, 100) gives (50, -150).
		return new TwoDPoint(e.getX() - ORIGIN, e.getY() - ORIGIN);
	}

	// Render a square, shading its color by the angle between its normal and
	// the light source. When filling, a black back polygon is drawn beneath
	// the colored front polygon; otherwise only an outline is drawn.
	void render(Square s) {
		Polygon pBack = s.project(state, false);
		Polygon pFront = s.project(state, true);
		// A polygon with two or fewer points has no area, so the square is skipped rather than
		// drawn partly.
		if (pBack.npoints <= 2 || pFront.npoints <= 2) return; // Skip if one is completely out of view
		// When the square's cube is in the turning layer, the oriented light is multiplied by the
		// transpose of rMatrix; otherwise only the orientation is applied.
		ThreeDPoint lightSource = state.rotating(s.cube) ?
				state.rMatrix.transpose().mult(state.orientation.mult(State.BASE_LIGHT_SOURCE))
				: state.orientation.mult(State.BASE_LIGHT_SOURCE);
		// The colour is taken from the square that the cube's position maps s onto, not from s
		// itself.
		Color color = s.cube.position.apply(s).color;
		// Maps the cosine between light and normal from -1..1 to 0..1: facing the light gives 1,
		// edge-on gives 0.5 and facing away gives 0. Outline mode always uses full intensity.
		float intensity = fill ? (float)((lightSource.cos(s.normal) + 1) / 2) : 1;
		// Dividing by 256 instead of 255 keeps each component below 1.0, as Color's float
		// constructor requires; with red 200 at intensity 0.5, r is about 0.39.
		float r = intensity * color.getRed() / 256;
		float g = intensity * color.getGreen() / 256;
		float b = intensity * color.getBlue() / 256;
		if (fill) {
			buffer.setColor(Color.BLACK);
			// The black back polygon is filled first and the shaded front polygon is painted over
			// it, so any part of the back that the front does not cover shows as black.
			buffer.fillPolygon(pBack);
			buffer.setColor(new Color(r, g, b));
			buffer.fillPolygon(pFront);
		} else {
			buffer.setColor(new Color(r, g, b));
			buffer.drawPolygon(pBack);
		}
	}

	void drawBackground() {
		// Buffer's origin is at the centre, so drawing at (-250, -250) lines the picture up with
		// the canvas's top-left corner.
		buffer.drawImage(backgroundImage, -ORIGIN, -ORIGIN, canvas);
	}
	
}
