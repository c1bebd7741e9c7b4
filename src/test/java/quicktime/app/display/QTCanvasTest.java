package quicktime.app.display;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;

import org.junit.Test;

/** How a canvas sizes and places itself for its resize flag; no QuickTime call is made. */
public class QTCanvasTest {

	@Test(timeout = 5000)
	public void resizesWhenTheClientOrTheLayoutHasNoSize() {
		// With a 0 by 0 client, a performance resize keeps the canvas 0 by 0 whatever bounds it
		// gets.
		QTCanvas performance = new QTCanvas(QTCanvas.kPerformanceResize, 0, 0);
		performance.clientChanged(0, 0);	// a client with nothing to show
		performance.setBounds(0, 0, 100, 100);
		assertEquals(new Dimension(0, 0), performance.getSize());

		QTCanvas integral = new QTCanvas(QTCanvas.kIntegralResize, 0, 0);
		integral.setMinimumSize(0, 0);
		// An integral resize into a 0 by 0 layout gives 0 by 0.
		integral.setBounds(0, 0, 0, 0);
		assertEquals(new Dimension(0, 0), integral.getSize());
	}

	@Test
	public void setSizeKeepsTheAlignedLocation() {
		QTCanvas canvas = new QTCanvas(QTCanvas.kInitialSize, 1, 1);
		canvas.clientChanged(20, 10);
		canvas.setBounds(5, 5, 100, 100);
		// Alignment 1, 1 puts the 20 by 10 client at the far corner: x = 5 + 100 - 20 = 85, y = 5
		// + 100 - 10 = 95.
		assertEquals(new Point(85, 95), canvas.getLocation());
		// Changing the size alone doesn't move the canvas.
		canvas.setSize(100, 100);
		assertEquals(new Point(85, 95), canvas.getLocation());
	}
}
