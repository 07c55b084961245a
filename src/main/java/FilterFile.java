import java.io.File;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

public class FilterFile extends FileFilter 
{	
	public FilterFile() 
	{
		
	}
	
	// accept only directories and files ending with pl
	public boolean accept(File f) 
	{
		if (f.isDirectory()) 
		{
            return true;
        }
		
		// Only the text after the last dot counts, matched case-sensitively, so "x.PL" fails while
		// a bare name "pl" passes.
		StringTokenizer st = new StringTokenizer(f.getName(),".");
		
		String filetype = "";
		String comparedto = "pl";
		
		while(st.hasMoreTokens())
		{
			filetype = st.nextToken();
		}
		
		if(filetype.compareTo(comparedto) == 0)
		{
			return true;
		}
		
		return false;
	}

	// return the file types to the window
	public String getDescription() 
	{
		return "Just pl Files";
	}
}
