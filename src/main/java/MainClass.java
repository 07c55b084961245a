import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jfree.ui.RefineryUtilities;

public class MainClass extends JFrame
{
	static public MainClass app;
	
	JButton openfile;
	JButton plotfromweb;
	String filepath;
	
	Plotter plot;	// Plotter object used to create graph
	
	//Empty objects to fill with the choices in the window
	JComboBox monitor;
	JComboBox remote;
	JComboBox metric;
	
	JTextField monitortext;
	JTextField remotetext;
	JTextField metrictext;
	
	// Choices for the lists of boxes
	String [] monitorlist = {"EDU.SLAC.STANFORD.N3","CH.CERN.N2"};
	String [] remotelist = {"WORLD","Africa","Balkans","Central+Asia", "East+Asia", 
	        "East+Europe", "Europe", "Latin+America", "Middle+East", 
	        "North+America","Oceania", "Russia", "S.E.+Asia", "South+Asia",
	        "United+Kingdom"
	       };
	
	String [] metriclist = {"packet_loss", "throughput","minimum_rtt", "average_rtt", "unreachability", "ipdv", "iqr"};
	
	// The constructor creates the JFrame with choice boxes and sets the existing choices
	public MainClass()
	{
		super("Loss Quality Graphing Application");
		
		Container contentPane = getContentPane();
		
		openfile = new JButton("Plot from disk");
		plotfromweb = new JButton("Plot from pingtable.pl");
		
		// With rows set, GridLayout derives the columns: 18 components over 7 rows gives 3. Cells
		// fill row by row in add order, so moving one add shifts every later cell.
		contentPane.setLayout(new GridLayout(7,3));
		
		// Set the data in the choice boxes
		monitor = new JComboBox(monitorlist);
		remote = new JComboBox(remotelist);
		metric = new JComboBox(metriclist);
		
		monitortext = new JTextField();
		remotetext = new JTextField();
		metrictext = new JTextField();
		
		//Make new action listeners for the plot from file button
		openfile.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
			    final JFileChooser chooser = new JFileChooser();
				chooser.setCurrentDirectory(new File("."));
				chooser.setFileFilter(new FilterFile());
				int returnVal = chooser.showOpenDialog(MainClass.this);
				
				if(returnVal == JFileChooser.APPROVE_OPTION) 
				{
					System.out.println("You chose to open this file: " + 
							chooser.getSelectedFile().getAbsolutePath());
					// filepath must be set before createPlotter, since TextScanner reads this
					// field rather than an argument.
					filepath = chooser.getSelectedFile().getAbsolutePath();
					
					if(filepath != "")
					{
						// For a file, the typed metric text chooses the bands and legend in
						// Plotter; text matching no known metric gives an empty chart.
						try
                        {
                            // Create a graph from a local file
                            createPlotter(true,monitortext.getText(),remotetext.getText(),metrictext.getText());
                        }
                        catch (Exception e)
                        {
                            
                        }
					}
				}
			}
		});
		
		// Action listener for plot from pingtable
		plotfromweb.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent ae)
		    {
		        // The combo boxes were built from these same arrays, so a selected index maps
		        // straight back to its string.
		        try{
                    // Create a graph from pingtable.pl
			        createPlotter(false,monitorlist[monitor.getSelectedIndex()],
		                remotelist[remote.getSelectedIndex()],
		                metriclist[metric.getSelectedIndex()]);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
		    }
		});
		
		// Create the JFrame with the correct layout
		contentPane.add(new JLabel("From"));
		contentPane.add(new JLabel("To"));
		contentPane.add(new JLabel("Metric"));
		contentPane.add(monitor);
		contentPane.add(remote);
		contentPane.add(metric);
		contentPane.add(plotfromweb);
		contentPane.add(new JLabel(""));
		contentPane.add(new JLabel(""));
		contentPane.add(new JLabel(""));
		contentPane.add(new JLabel(""));
		contentPane.add(new JLabel("From"));
		contentPane.add(new JLabel("To"));
		contentPane.add(new JLabel("Metric"));
		contentPane.add(monitortext);
		contentPane.add(remotetext);
		contentPane.add(metrictext);
		contentPane.add(openfile);

		setSize(470,250);
		show();
	
	}
	
	// createPlotter is the method which actually creates the plotter object and sends the choices to it
	public void createPlotter(boolean fromfile,String local,String remote,String metric)
	{
		// filepath is whatever the chooser last set; TextScanner uses it only when fromfile is
		// true.
		try
		{
			// Create TextScanner to parse the info from the local or remote file
            TextScanner parsed = new TextScanner(fromfile,filepath,local,remote,metric);
		
			// Create the plot object out of the parsed text passed
			plot = new Plotter(parsed);
			
            System.out.println(parsed.rows);
		}
		catch (Exception e)
		{
			// no new plot to show: leave any earlier one as it is
			e.printStackTrace();
			return;
		}
		// pack sizes the frame from the chart panel's preferred size, which centering then relies
		// on.
		plot.pack();
		RefineryUtilities.centerFrameOnScreen(plot);
		
		// Display the plot
        plot.setVisible(true);
	}
	
	// Main simply creates a new MainClass object
	public static void main(final String[] args)
	{
		app = new MainClass();
	}
}
