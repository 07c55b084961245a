/*
 * Checks that FilterFile accepts directories and names ending in .pl, and rejects other names,
 * including one where .pl is not the last extension.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class FilterFileTest
{
	@Test
	public void acceptsPlFilesAndDirectoriesOnly()
	{
		FilterFile filter = new FilterFile();
		assertTrue(filter.accept(new File("table.2025.pl")));
		assertTrue(filter.accept(new File(System.getProperty("java.io.tmpdir"))));
		assertFalse(filter.accept(new File("table.txt")));
		assertFalse(filter.accept(new File("table.pl.txt")));
	}
}
