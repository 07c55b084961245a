/*
 * Drives MainClass through its Swing controls. One test checks the starting window, one plots a
 * table file picked in the file chooser, and one plots a table fetched over HTTP from a loopback
 * server. The file-chooser test runs the button click on the event thread, finds the modal dialog
 * by polling the open windows, and completes the choice on the event thread. The band counts it
 * checks come from PlotterTest.table files.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class MainClassTest
{
	@After
	public void close()
	{
		// Every window is disposed after each test, so frames and dialogs from one test are not
		// counted or found by the next.
		for (Window w : Window.getWindows())
		{
			w.dispose();
		}
	}
	
	@Test
	public void startShowsTheChoices()
	{
		MainClass.main(new String[0]);
		assertEquals("Loss Quality Graphing Application", MainClass.app.getTitle());
		assertTrue(MainClass.app.isShowing());
		assertEquals(2, MainClass.app.monitor.getItemCount());
		assertEquals(15, MainClass.app.remote.getItemCount());
		assertEquals(7, MainClass.app.metric.getItemCount());
	}
	
	// Plot from disk: type From, To and Metric, press the button and pick the file in the chooser
	@Test
	public void plotFromDisk() throws Exception
	{
		final MainClass app = new MainClass();
		// Month 0 holds 0.5, 2, 20 and '.', which fall in bands 0, 1 and 4, with '.' not counted.
		// Month 1 holds 3, '?', 0.5 and 13, which fall in bands 2, 0 and 4.
		final File f = PlotterTest.table("Jan2025 Feb2025", "0.5 3", "2 ?", "20 0.5", ". 13");
		app.monitortext.setText("CH.CERN.N2");
		app.remotetext.setText("WORLD");
		app.metrictext.setText("packet_loss");
		
		// a first plot whose file can't be read shows no chart and throws nothing
		app.filepath = f.getPath() + ".gone";
		app.createPlotter(true, "CH.CERN.N2", "WORLD", "packet_loss");
		assertNull(app.plot);
		
		// The click runs later on the event thread because the chooser is modal and would block
		// the caller until a file is picked.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				app.openfile.doClick();
			}
		});
		JFileChooser chooser = null;
		// Polls every 100 ms until a showing JDialog appears, then takes its first content
		// component as the chooser.
		while (chooser == null)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing())
				{
					chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
		}
		final JFileChooser shown = chooser;
		// Approving closes the modal dialog, so the click's action resumes on the event thread.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				shown.setSelectedFile(f);
				shown.approveSelection();
			}
		});
		// wait until the button's action has finished
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
		
		assertEquals("packet_loss seen from CH.CERN.N2 to WORLD", app.plot.chart.getTitle().getText());
		assertArrayEquals(new int[] {1, 1, 0, 0, 1}, app.plot.values[0]);
		assertArrayEquals(new int[] {1, 0, 1, 0, 1}, app.plot.values[1]);
	}
	
	// Plot from pingtable.pl, reached through the JVM's proxy settings
	@Test
	public void plotFromPingtable() throws Exception
	{
		final byte[] answer = Files.readAllBytes(PlotterTest.table("Jan2025", "30", "130", "600", "?").toPath());
		final String[] asked = new String[1];
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				// Through a proxy the request line carries the full URL, so the query the program
				// built can be checked here.
				asked[0] = exchange.getRequestURI().toString();
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream os = exchange.getResponseBody();
				os.write(answer);
				os.close();
			}
		});
		server.start();
		// The proxy settings route the program's plain HTTP request to this server, whatever host
		// its URL names.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try
		{
			MainClass app = new MainClass();
			app.monitor.setSelectedItem("CH.CERN.N2");
			app.remote.setSelectedItem("Central+Asia");
			app.metric.setSelectedItem("average_rtt");
			app.plotfromweb.doClick();
			
			assertTrue(asked[0], asked[0].contains("file=average_rtt&"));
			assertTrue(asked[0], asked[0].contains("from=CH.CERN.N2&to=Central+Asia&"));
			// The values 30, 130 and 600 fall in bands 0, 2 and 4 of average_rtt, and '?' is not
			// counted.
			assertArrayEquals(new int[] {1, 0, 1, 0, 1}, app.plot.values[0]);
		}
		finally
		{
			// The properties are cleared and the server stopped even on failure, so later tests do
			// not go through the proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
