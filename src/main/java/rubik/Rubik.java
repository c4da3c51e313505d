package rubik;

import javax.swing.SwingUtilities;

import rubik.geometry.ThreeDPoint;

/**
 * Rubik
 * 
 * The program's start: builds the cube, opens the GUI and then runs the frame loop that moves and
 * draws the cube.
 */
public class Rubik {
	
	/**
	 * Milliseconds between frames.
	 */
	static final int FRAME_DELAY = 20;
	
	public static void main(String[] args) throws InterruptedException {
		new Rubik().run();
	}
	
	void run() throws InterruptedException {
		// Cube's position field reads CubeGroup.elements, so the group must exist first.
		CubeGroup.create();
		Cube.create();
		final State state = new State();
		final GUI gui = new GUI(this, state);
		
		// The monitor is held while the GUI is scheduled, so its notify can't come before the wait.
		synchronized (this) {
			SwingUtilities.invokeLater(gui);
			// The loop also covers a wakeup that comes before the GUI has set image.
			while (gui.image == null)
				wait();
		}
		
		BSPVisitor<Void> visitor = new BSPVisitor<Void>() {
			/**
			 * The viewer's position in the square's own frame; a square in the turning layer is
			 * turned by rMatrix, so the viewer is turned back by its transpose.
			 */
			public ThreeDPoint viewpoint(Square s) {
				ThreeDPoint viewer = state.orientation.mult(state.viewerPosition);
				return state.rotating(s.cube) ? state.rMatrix.transpose().mult(viewer) : viewer;
			}
			public Void visit(Square s, Void accum) {
				gui.render(s);
				return accum;
			}
		};
		
		while (true) {
			synchronized (state) {
				state.update();
			}
			// The whole frame is drawn under the image's monitor, so other code that locks it
			// never sees half a frame.
			synchronized (gui.image) {
				gui.drawBackground();
				BSPTreeNode.roots.get(state.rMove.getPlane()).enumerate(visitor, null);
			}
			gui.canvas.repaint();
			// 20 ms gives at most 50 frames per second, less the time spent drawing.
			Thread.sleep(FRAME_DELAY);
		}
	}
}
