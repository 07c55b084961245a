import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextScanner 
{	
	/**
	 * rows counts every line read, the header included.
	 */
	public int rows;		//# of rows returned in the ping table
	public int columns;	//# of columns returned in the ping table
	
	public Vector data;		//Vector of type String[]. Will be a vector of arrays of Strings
	
	public String monitorsite;
	public String remote_site;
	public String metric_value;
	
	// Constructor, will decide whether to use file or pingtable
	public TextScanner( final boolean fromfile, final String filepath,
        final String monitorsite, final String remote_site, 
        final String metric_value) throws Exception
	{
		rows = 0;		// initialize to 0
		columns = 0;	// initialize to 0
		data = new Vector();
		
		this.monitorsite = monitorsite;
		this.remote_site = remote_site;
		this.metric_value = metric_value;
		
		BufferedReader reader;

		// If true, get info from local file
		if(fromfile)
		{
		    reader = new BufferedReader(new FileReader(filepath));

		    String buffer = "";

		    // loop through file collecting data
		    while ( ( buffer = reader.readLine() ) != null)
		    {
				// Reset per line, so after reading, columns holds the last line's token count,
				// which Plotter applies to every row.
				columns = 0;
			
				// split the ping data into rows
                final StringTokenizer st = new StringTokenizer(buffer,"\t");
		    
				// preallocate String[] to tokenize onto
                final String[] currentline = new String[st.countTokens()];
		
				// split rows into columns
                while( st.hasMoreTokens() )
				{
					// StringTokenizer merges adjacent tabs, so an empty cell disappears and later
					// cells shift left; a blank line still adds an empty array and a row.
					currentline[columns] = st.nextToken();
					columns += 1;
				}
			
				// Add current line to the Vector data
				data.add(currentline);
			
				// increase the rows by one 
            	rows += 1;
            }	
			reader.close();
        }
        
        // get the info from pingtable
        else
        {
            // construct the url for pingtable
            URLConnection connection = (new URL(
            		"http://www-iepm.slac.stanford.edu/cgi-wrap/pingtable.pl?format=tsv&file="+
            		metric_value+"&by=by-site&size=100&tick=allmonthly&from="+
            		monitorsite+"&to="+remote_site+
            		"&ex=none&dataset=hep&percentage=any")).openConnection();
            // Parameters are appended unencoded; a '+' in a name such as "East+Asia" reaches the
            // server as a query-string space.
            connection.setDoInput(true);
            // Caches off so each plot fetches fresh data.
            connection.setUseCaches(false);
            
            // set reader to read from pingtable url
            final DataInputStream stream = new DataInputStream(connection.getInputStream());
    		String buffer = "";
        
    		// loop through data and put rows and columns in
    		while ( ( buffer = stream.readLine() ) != null)
    		{
    			columns = 0;
    	    	final StringTokenizer st = new StringTokenizer(buffer,"\t");
            	final String[] currentline = new String[st.countTokens()];
            
            	// split into columns
                while( st.hasMoreTokens() )
    	    	{
        			currentline[columns] = st.nextToken();
        			columns += 1;
    	    	}
                
                // Add current line to the Vector data
                data.add(currentline);
    			rows += 1;
    		}
    		stream.close();
        }
	}
}
