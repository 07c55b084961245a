/*
 * Builds small pingtable.pl-style tables in temporary files and checks how Plotter sorts their
 * values into five bands per month. The tests also cover switching between counts and percentages
 * and between colours and patterns. Values of '.' or '?' are never counted. Each Plotter is
 * disposed after use so its window does not outlive the test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.TexturePaint;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.junit.Test;

public class PlotterTest
{
	// Write a pingtable.pl table of the given months, one remote site a row of monthly values
	static File table(String months, String... sites) throws IOException
	{
		File f = File.createTempFile("table", ".pl");
		f.deleteOnExit();
		PrintWriter out = new PrintWriter(f);
		// Spaces become tabs, so each space-separated month or value becomes its own column
		// between the four leading fields and the six summary fields.
		out.println(("Monitor Remote Site Region " + months + " Count Min Max Mean First Last").replace(' ', '\t'));
		for (String s : sites)
		{
			out.println(("M N S R " + s + " 1 2 3 4 5 6").replace(' ', '\t'));
		}
		out.close();
		return f;
	}
	
	static Plotter plot(String metric, File f) throws Exception
	{
		// The monitor 'M' and region 'R' match the fixed leading fields every row gets from table.
		return new Plotter(new TextScanner(true, f.getPath(), "M", "R", metric));
	}
	
	// One value on each side of each band boundary, unknowns not counted
	@Test
	public void bandsSplitAtTheirBoundaries() throws Exception
	{
		// Each list straddles the four boundaries in pairs, and a boundary value falls in the
		// later band. For throughput, 1000.01 lands in band 0 and 1000 in band 1.
		String[][] cases = {
			{"packet_loss", "0.99 1 2.49 2.5 4.99 5 11.99 12"},
			{"throughput", "1000.01 1000 500.01 500 100.01 100 50.01 50"},
			{"minimum_rtt", "62.49 62.5 124.99 125 249.99 250 499.99 500"},
			{"average_rtt", "62.49 62.5 124.99 125 249.99 250 499.99 500"},
			{"unreachability", "0.99 1 2.99 3 4.99 5 9.99 10"},
			{"ipdv", "9.99 10 69.99 70 149.99 150 499.99 500"},
			{"iqr", "9.99 10 69.99 70 149.99 150 499.99 500"}
		};
		for (String[] c : cases)
		{
			// Adding '.' and '?' makes ten rows, of which eight are counted, giving {1, 2, 2, 2,
			// 1}.
			String[] sites = (c[1] + " . ?").split(" ");
			Plotter p = plot(c[0], table("Jan2025", sites));
			assertArrayEquals(c[0], new int[] {1, 2, 2, 2, 1}, p.values[0]);
			p.dispose();
		}
		
		// a metric outside the list leaves the dataset empty
		Plotter p = plot("jitter", table("Jan2025", "0.5", "20"));
		assertEquals(0, p.dataset.getSeriesCount());
		p.dispose();
	}
	
	@Test
	public void togglePercentagesAndActuals() throws Exception
	{
		Plotter p = plot("packet_loss", table("Jan2025 Feb2025", "0.5 3", "2 ?", "20 0.5", "0.7 ."));
		
		p.show_percents.doClick();
		// Month 0 counts {2, 1, 0, 0, 1} out of four known values. Month 1 counts {1, 0, 1, 0, 0}
		// out of two known values, since '?' and '.' are skipped.
		double[][] percents = {{50, 25, 0, 0, 25}, {50, 0, 50, 0, 0}};
		for (int month = 0; month < 2; month++)
		{
			for (int band = 0; band < 5; band++)
			{
				// The dataset's series is the band and its item is the month.
				assertEquals(percents[month][band], p.dataset.getYValue(band, month), 1e-9);
			}
		}
		
		p.show_percents.doClick();
		// A second click restores the raw counts.
		assertEquals(2, p.dataset.getYValue(0, 0), 0);
		assertEquals(1, p.dataset.getYValue(4, 0), 0);
		assertEquals(1, p.dataset.getYValue(2, 1), 0);
		p.dispose();
	}
	
	@Test
	public void toggleColorsAndPatterns() throws Exception
	{
		Plotter p = plot("throughput", table("Jan2025", "2000", "20"));
		
		p.patterns.doClick();
		XYItemRenderer r = p.chart.getXYPlot().getRenderer();
		for (int band = 0; band < 4; band++)
		{
			assertTrue(r.getSeriesPaint(band) instanceof TexturePaint);
		}
		assertEquals(Color.black, r.getSeriesPaint(4));
		
		p.patterns.doClick();
		// The renderer is read again after the toggle rather than reused from before.
		r = p.chart.getXYPlot().getRenderer();
		assertEquals(Color.blue, r.getSeriesPaint(0));
		assertEquals(Color.red, r.getSeriesPaint(4));
		
		// a pattern image that can't be loaded is named in the error
		try
		{
			// The Plotter serves as the component the image loader needs for waiting.
			ImageUtilities.getBufferedImage(new File("gone.gif").toURI().toURL(), p);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("gone.gif"));
		}
		p.dispose();
	}
}
