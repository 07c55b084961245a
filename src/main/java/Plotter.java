/*
 * Turns a TextScanner's tab-split table into a stacked area chart showing, for each month, how
 * many sites fall into five quality bands, and shows it in its own frame. The constructor calls
 * createDataset, which reads month names from the header row, counts every numeric cell into a
 * band by the metric's thresholds and fills dataset, and then createChart, which builds the chart
 * over that dataset. Two popup menu items later rewrite the shared chart and dataset. One toggles
 * between colour and texture fills; the other switches between counts and percentages taken from
 * the stored values, months and legend arrays.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StackedXYAreaRenderer2;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeTableXYDataset;
import org.jfree.ui.ApplicationFrame;

// The Plotter Application is of the type ApplicationFrame
public class Plotter extends ApplicationFrame 
{
    /**
     * Source table: data row 0 is the header with month names, later rows hold one site each, and
     * month cells start at index 4.
     */
    public TextScanner parsed;
    /**
     * Series are keyed by the legend text, and each series takes its index from the order it was
     * first added. Because legend[0] is added first, series 0 to 4 run from Good to Dreadful, and
     * the setSeriesPaint calls rely on that order.
     */
    public TimeTableXYDataset dataset;
    /**
     * Set by createChart and read by both popup listeners, so it must exist before either menu
     * item is used.
     */
    public JFreeChart chart;
    
    // Legends for each of the metrics
    
    public String[] packet_loss_legend = {"Good < 1%","Acceptable >1% & <2.5%", "Poor >2.5% & <5%",
            "V.Poor >5% & <12%", "Dreadful >12%"};

    
    /**
     * For throughput higher is better, so the bands run from high to low rates, unlike the other
     * legends.
     */
    public String[] throughput_legend = {"Good >1000kbps", "Acceptable >500kbps & <1000kbps",
            "Poor >100kbps & <500kbps", "V.Poor >50kbps & <100kbps", "Dreadful <50kbps"};
    
    /**
     * Also used for average_rtt, which shares these thresholds.
     */
    public String[] min_rtt_legend = {"Good <62.5ms", "Acceptable >62.5ms & <125ms", "Poor >125ms & <250ms",
            "V.Poor >250ms & <500ms", "Dreadful >500ms"};
    
    public String[] unreachability_legend = {"Good < 1%", "Acceptable >1% & <3%", "Poor >3% & <5%",
            "V.Poor >5% & <10%", "Dreadful >10%"};
    
    /**
     * Also used for iqr, which shares these thresholds.
     */
    public String[] ipdv_legend = {"Good < 10", "Acceptable >10 & <70", "Poor >70 & <150",
            "V.Poor >150 & <500", "Dreadful >500"};
    
    /**
     * values[i][b] is the number of sites whose month cell i (table column i+4) fell into band b,
     * where 0 is Good and 4 is Dreadful.
     */
    public int[][] values;
    /**
     * months[i] is the period for table column i+4, parsed from the header row.
     */
    public Month[] months;
    /**
     * Chosen by metric in createDataset; its five strings are the series keys the listeners reuse
     * when they rewrite the dataset.
     */
    public String[] legend;
    
    // These are menu options on right click
    public JMenuItem patterns;
    /**
     * The two booleans below record the current display mode. Both start false, which matches what
     * createChart sets up: plain colours and raw counts.
     */
    public JMenuItem show_percents;
    
    public boolean pattern_test = false;
    public boolean percentage_test = false;
    
    // Plotter creation method
    public Plotter( final TextScanner parsed ) 
    {
        super( "Plot" );
        
        // Create dataset out of the TextScanner parsed
        this.parsed = parsed;
        // Must run before createChart, which is handed the dataset field this fills.
        createDataset();
        
        // Create the chart out of the dataset
        createChart(dataset);
        
         // Create popup menu items for patterns and percentages
        patterns = new JMenuItem("Toggle Colors/Patterns");
        show_percents = new JMenuItem("Toggle Percentages/Actuals");
        
        // Put the chart on a new panel
        final ChartPanel panel = new ChartPanel(chart,false);
        
        // Get the patterns for the different paintings
        ClassLoader cl = this.getClass().getClassLoader();
        // Images are looked up on the classpath through the class loader and loaded once; the
        // patterns listener captures them to build its texture fills.
        final BufferedImage cross = ImageUtilities.getBufferedImage(cl.getResource("cross.GIF"),
                this);
        final BufferedImage vertline = ImageUtilities.getBufferedImage(cl.getResource("vertline.gif"),
                this);
        final BufferedImage dot = ImageUtilities.getBufferedImage(cl.getResource("dot.gif"),
                this);
        final BufferedImage horizline = ImageUtilities.getBufferedImage(cl.getResource("horizline.GIF"),
                this);
        
        // Add action listener for patterns menu option
        patterns.addActionListener( new ActionListener()
        {
            // Each click builds a fresh DateAxis and renderer, so no setting from the earlier
            // renderer carries over.
            public void actionPerformed(ActionEvent ae)
            {
                // If pattern_test is false change to pattern
                if (!pattern_test)
                {
                    // Set the XY axes
                    final XYPlot xyPlot = chart.getXYPlot();
                    // Only the colour branch below sets a tooltip generator, so in pattern mode
                    // the new renderer has none.
                    xyPlot.setDomainAxis(new DateAxis());
                    final StackedXYAreaRenderer2 renderer = new StackedXYAreaRenderer2();
                    xyPlot.setRenderer(renderer);
                 
                    // Sets the paints for the graph
                    final TexturePaint p0 = new TexturePaint(cross,new Rectangle(0,0,9,9));
                    // The rectangle sets the tile size: TexturePaint scales the image to it and
                    // repeats it, so the cross repeats every 9 pixels and the dot every 2.
                    final TexturePaint p1 = new TexturePaint(vertline,new Rectangle(0,0,4,4));
                    final TexturePaint p2 = new TexturePaint(dot,new Rectangle(0,0,2,2));
                    final TexturePaint p3 = new TexturePaint(horizline,new Rectangle(0,0,5,5));
                  
                    renderer.setSeriesPaint(0, p0);
                    renderer.setSeriesPaint(1, p1);
                    renderer.setSeriesPaint(2, p2);
                    renderer.setSeriesPaint(3, p3);
                    // The Dreadful band gets a solid black fill rather than a texture.
                    renderer.setSeriesPaint(4, Color.black);
                    pattern_test = true;
                }
                else
                {
                    // Rebuilds the same axis, renderer, tooltip and colours as createChart, so the
                    // two places must be kept in step.
                    final XYPlot xyPlot = chart.getXYPlot();
                    xyPlot.setDomainAxis(new DateAxis());
                    StackedXYAreaRenderer2 renderer = new StackedXYAreaRenderer2();
                    xyPlot.setRenderer(renderer);
                    renderer.setToolTipGenerator(new StandardXYToolTipGenerator(
                            "{0}  ({1},{2})", new SimpleDateFormat(), new DecimalFormat()));
                
                    // Sets the different colors for the different regions
                    renderer.setSeriesPaint(0, Color.blue);
                    renderer.setSeriesPaint(1, Color.green);
                    renderer.setSeriesPaint(2, Color.orange);
                    renderer.setSeriesPaint(3, new Color(255,105,180));
                    renderer.setSeriesPaint(4, Color.red);
                    pattern_test = false;
                }
            }
        });

        // Action listener for the show_percents menu option
        show_percents.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // If percentage_test false change to percentages
                if (!percentage_test)
                {
                    // Only the axis label and the dataset values change; the stored counts in
                    // values stay untouched, so toggling back can restore them.
                    chart.getXYPlot().setRangeAxis(new NumberAxis("Percent of sites with specified quality"));
                    percentage_test = true;
                    int total;
                    double perfect;
                    double accept;
                    double poor;
                    double verypoor;
                    double worst;
                    
                    // loop through each of the months previously entered into the table
                    for (int i=parsed.columns-11;i>=0;i--)
                    {
                        // figure out the percentage of occurences for each range
                        total = 0;
                        // Adds up the five band counts for month i.
                        for (int j=0;j<=4;j++)
                        {
                            total = total + values[i][j];
                        }
                        // Example: counts 6, 2, 1, 1, 0 give a total of 10 and percentages 60, 20,
                        // 10, 10, 0. With a total of 0, each division is 0.0 divided by 0 and
                        // gives NaN.
                        perfect = (double) values[i][0] / total * 100.0D;
                        accept = (double) values[i][1] / total * 100.0D;
                        poor = (double) values[i][2] / total * 100.0D;
                        verypoor = (double) values[i][3] / total * 100.0D;
                        worst = (double) values[i][4] / total * 100.0D;
                        
                        // Add the percentages to the timetablexydataset
                        dataset.add(months[i],perfect,legend[0]);
                        // Adding a value for a month and series key that already exist replaces
                        // the old value in TimeTableXYDataset, so the percentages overwrite the
                        // counts in place instead of adding new points.
                        dataset.add(months[i],accept,legend[1]);
                        dataset.add(months[i],poor,legend[2]);
                        dataset.add(months[i],verypoor,legend[3]);
                        dataset.add(months[i],worst,legend[4]);
                    }
                }
                else
                {
                    // Change back to actual values
                    percentage_test = false;
                    // Restores the raw counts from values over the percentages, using the same
                    // month and series keys.
                    chart.getXYPlot().setRangeAxis(new NumberAxis("Number of sites with specified quality"));
                    
                    // loops through each of the months and adds the actual values to the dataset
                    for (int i=parsed.columns-11;i>=0;i--)
                    {
                        dataset.add(months[i],values[i][0],legend[0]);
                        dataset.add(months[i],values[i][1],legend[1]);
                        dataset.add(months[i],values[i][2],legend[2]);
                        dataset.add(months[i],values[i][3],legend[3]);
                        dataset.add(months[i],values[i][4],legend[4]);
                    }
               }
            }
        });
        
        // Add the menu items to the chart
        final JPopupMenu popup = panel.getPopupMenu();
        popup.add(patterns);
        popup.add(show_percents);
        
        // Add panel to enclosing JFrame
        panel.setPreferredSize(new Dimension(750, 650));
        setContentPane(panel);

    }
    
    // Method to create the TimeTableXYDataset based on a TextScanner
    private void createDataset() 
    {  
        // Create a new dataset
        this.dataset = new TimeTableXYDataset();
        String[] temp;
        // Header row. Its first four entries are label columns, and the next columns-10 entries
        // are month names.
        String[] months_str = (String[]) parsed.data.get(0);
        
        // Create a Month array to place data in for each month parsed
        months = new Month[parsed.columns-10];
        // columns holds the token count of the last line TextScanner read. Every row is therefore
        // assumed to be as wide as that line; a shorter row throws when temp[i+4] is read.
        values = new int[parsed.columns-10][5];
        
        // Set defaults for each of the values to 0
        for (int i=0;i<parsed.columns-10;i++)
        {
            for (int j=0;j<5;j++)
            {
                values[i][j] = 0;
            }
        }
        
        // Convert the months from the TextScanner into ones we can put in tables
        for (int i=0;i<parsed.columns-10;i++)
        {
            // Expects a three-letter English month name followed by a four-digit year. The first
            // three characters choose the month number and the next four are parsed as the year.
            String monthstr = months_str[i+4].substring(0,3);
            int year = Integer.parseInt(months_str[i+4].substring(3,7));
        
            // A name that matches none of the twelve branches leaves months[i] null.
            if (monthstr.equals("Jan"))
            {
                months[i] = new Month(1,year);
            }
            else if (monthstr.equals("Feb"))
            {
                months[i] = new Month(2,year);
            }           
            else if (monthstr.equals("Mar"))
            {
                months[i] = new Month(3,year);
            }           
            else if (monthstr.equals("Apr"))
            {
                months[i] = new Month(4,year);
            }           
            else if (monthstr.equals("May"))
            {
                months[i] = new Month(5,year);
            }           
            else if (monthstr.equals("Jun"))
            {
                months[i] = new Month(6,year);
            }           
            else if (monthstr.equals("Jul"))
            {
                months[i] = new Month(7,year);
            }           
            else if (monthstr.equals("Aug"))
            {
                months[i] = new Month(8,year);
            }           
            else if (monthstr.equals("Sep"))
            {
                months[i] = new Month(9,year);
            }           
            else if (monthstr.equals("Oct"))
            {
                months[i] = new Month(10,year);
            }           
            else if (monthstr.equals("Nov"))
            {
                months[i] = new Month(11,year);
            }           
            else if (monthstr.equals("Dec"))
            {
                months[i] = new Month(12,year);
            }           
        }
       
        // Loops through the rest of the parsed data
        for (int j=0;j<parsed.rows-1;j++)
        {
            // Put each line into a string
            temp = (String[]) parsed.data.get(j+1);
            // Loops through all the individual elements in a given row
            for (int i=0;i<parsed.columns-10;i++)
            {
                // Removes unknowns and places numbers in tables otherwise
                if (temp[i+4].compareTo(".") != 0 && temp[i+4].compareTo("?") != 0)
                {
                    // Converts Strings to double
                    double parsed_val = Double.parseDouble(temp[i+4]);
    
                    // Based on which metric chosen values will be placed under values for their rows
                    if ("packet_loss".equals(parsed.metric_value))
                    {
                        // packet_loss bands use strict upper bounds. For example, 3.0 fails the
                        // 1.0 and 2.5 checks and passes the 5.0 check, so it is counted as Poor in
                        // band 2.
                        if (parsed_val < 1.0D)      // Good
                        {
                            values[i][0] += 1;
                        }
                        else if (parsed_val < 2.5D) // Acceptable
                        {
                            values[i][1] += 1;
                        }
                        else if (parsed_val < 5.0D) // Poor
                        {
                            values[i][2] += 1;
                        }
                        else if (parsed_val < 12.0D)    // Very Poor
                        {
                            values[i][3] += 1;
                        }
                        // Dreadful >= 12, places unhittable values in highest category
                        else
                        {
                            values[i][4] += 1;
                        }           
                    }
                    // throughput options
                    else if ("throughput".equals(parsed.metric_value))
                    {
                        // Throughput uses strict lower bounds, so exactly 1000 counts as
                        // Acceptable and exactly 50 as Dreadful.
                        if (parsed_val > 1000)  // Good
                        {
                            values[i][0] += 1;
                        }
                        else if (parsed_val > 500)  // Acceptable
                        {
                            values[i][1] += 1;
                        }
                        else if (parsed_val > 100)  // Poor
                        {
                            values[i][2] += 1;
                        }
                        else if (parsed_val > 50)   // Very Poor
                        {
                            values[i][3] += 1;
                        }
                        // Dreadful < 50
                        else
                        {
                            values[i][4] += 1;
                        }
                    }
                    // Rtt sections share same options
                    else if ("minimum_rtt".equals(parsed.metric_value) || "average_rtt".equals(parsed.metric_value))
                    {
                        // Upper bounds are strict: 125.0 is not below 125.0, so it falls through
                        // to Poor.
                        if (parsed_val < 62.5D) // Good
                        {
                            values[i][0] += 1;
                        }
                        else if (parsed_val < 125.0D)   // Acceptable
                        {
                            values[i][1] += 1;
                        }
                        else if (parsed_val < 250.0D)   // Poor
                        {
                            values[i][2] += 1;
                        }
                        else if (parsed_val < 500.0D)   // Very poor
                        {
                            values[i][3] += 1;
                        }
                        // Dreadful >= 500
                        else
                        {
                            values[i][4] += 1;
                        }
                    }
                    else if ("unreachability".equals(parsed.metric_value))
                    {
                        // Same pattern with bounds 1, 3, 5 and 10; 10 or more is Dreadful.
                        if (parsed_val < 1.0D)
                        {
                            values[i][0] += 1;
                        }
                        else if (parsed_val < 3.0D)
                        {
                            values[i][1] += 1;
                        }
                        else if (parsed_val < 5.0D)
                        {
                            values[i][2] += 1;
                        }
                        else if (parsed_val < 10.0D)
                        {
                            values[i][3] += 1;
                        }
                        // value >= 10, still put at max category for hittability
                        else
                        {
                            values[i][4] += 1;
                        }
                    }
                    else if ("ipdv".equals(parsed.metric_value) || "iqr".equals(parsed.metric_value))
                    {
                        // Bounds 10, 70, 150 and 500 apply to both ipdv and iqr.
                        if (parsed_val < 10.0D)
                        {
                            values[i][0] += 1;
                        }
                        else if (parsed_val < 70.0D)
                        {
                            values[i][1] += 1;
                        }
                        else if (parsed_val < 150.0D)
                        {
                            values[i][2] += 1;
                        }
                        else if (parsed_val < 500.0D)
                        {
                            values[i][3] += 1;
                        }
                        // Value >= 500 but still place at max
                        else
                        {
                            values[i][4] += 1;
                        }
                    }
                }
            }
        }

        // Prints the first month's five counts. This needs at least one month column; otherwise an
        // exception leaves the constructor, and MainClass.createPlotter catches it and shows no
        // plot.
        System.out.println(""+values[0][0] +" "+ values[0][1] +
                " "+ values[0][2] +" "+ values[0][3] +" "+ values[0][4]);

        // Based on which metric was chosen, the legend will be set
        legend = null;
        
        // Each branch here matches a counting branch above, so the legend always matches the bands
        // that were filled.
        if ("packet_loss".equals(parsed.metric_value))
        {
            legend = packet_loss_legend;
        }
        
        else if ("throughput".equals(parsed.metric_value))
        {
            legend = throughput_legend;
        }

        else if ("minimum_rtt".equals(parsed.metric_value) || "average_rtt".equals(parsed.metric_value))
        {
            legend = min_rtt_legend;
        }

        else if ("unreachability".equals(parsed.metric_value))
        {
            legend = unreachability_legend;
        }

        else if ("ipdv".equals(parsed.metric_value) || "iqr".equals(parsed.metric_value))
        {
            legend = ipdv_legend;
        }
        else
        {
            // For any other metric nothing was counted and no series is added, so the chart is
            // built over an empty dataset and the percentage toggle would fail on the null legend.
            return;
        }
        
        // Loops through the parsed months and adds the data and the legend to the timetablexydataset
        for (int i=parsed.columns-11;i>=0;i--)
        {
            // Months are walked from the last index down to 0. Within each month legend[0] is
            // added first, which fixes the series indices used for paints.
            dataset.add(months[i],values[i][0],legend[0]);
            dataset.add(months[i],values[i][1],legend[1]);
            dataset.add(months[i],values[i][2],legend[2]);
            dataset.add(months[i],values[i][3],legend[3]);
            dataset.add(months[i],values[i][4],legend[4]);
        }
        
    }
    
    // This method creates a new JFreeChart and sets the renderer colors and such
    public void createChart(final TimeTableXYDataset dataset) 
    {
        // The title is built from the user's choices, for example "packet_loss seen from
        // CH.CERN.N2 to Europe".
        this.chart = ChartFactory.createStackedXYAreaChart(
            parsed.metric_value+" seen from "+parsed.monitorsite+" to "+parsed.remote_site,  // title of the chart
            "Label1",  //x-axis label
            "Number of Sites with specified quality",   //y-axis label
            dataset,
            PlotOrientation.VERTICAL,
            true,  // legend?
            true,  // tooltips?
            false  // URls?
        );

        XYPlot xyPlot = chart.getXYPlot();
        // A DateAxis is used so the month periods are shown as dates rather than raw millisecond
        // values.
        xyPlot.setDomainAxis(new DateAxis());
        StackedXYAreaRenderer2 renderer = new StackedXYAreaRenderer2();
        xyPlot.setRenderer(renderer);
        // In the tooltip, {0} is the series name, {1} is the x value formatted by SimpleDateFormat
        // and {2} is the y value formatted by DecimalFormat.
        renderer.setToolTipGenerator(new StandardXYToolTipGenerator(
                "{0}  ({1},{2})", new SimpleDateFormat(), new DecimalFormat()));
                
        // Paints are assigned by series index, which follows the legend order; the colour branch
        // of the patterns listener repeats these same five colours.
        renderer.setSeriesPaint(0,Color.blue);
        renderer.setSeriesPaint(1, Color.green);
        renderer.setSeriesPaint(2, Color.orange);
        renderer.setSeriesPaint(3, new Color(255,105,180));
        renderer.setSeriesPaint(4, Color.red);
    }
}
