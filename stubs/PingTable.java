// A small stand-in for SLAC's pingtable.pl server, for runs on this machine: it answers
// /cgi-wrap/pingtable.pl from the data in stubs/pingtable.tsv. Start it from the project
// root with "java stubs/PingTable.java PORT" and start the program with
// -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT, so that TextScanner's URL reaches it.
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PingTable
{
	// Rows of the data file: monitor, metric, remote node, site, region, then one value a month
	static List<String[]> rows = new ArrayList<String[]>();

	public static void main(String[] args) throws Exception
	{
		BufferedReader reader = new BufferedReader(new FileReader("stubs/pingtable.tsv"));
		String line;
		while ((line = reader.readLine()) != null)
		{
			rows.add(line.split("\t"));
		}
		reader.close();

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/cgi-wrap/pingtable.pl", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				answer(exchange);
			}
		});
		server.start();
		System.out.println("pingtable.pl stand-in on port " + args[0]);
	}

	// Answer the table of one monitor, metric and region (WORLD is every region)
	static void answer(HttpExchange exchange) throws java.io.IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		// header row: four leading fields, the months, six trailing fields
		String[] head = rows.get(0);
		StringBuilder out = new StringBuilder("Monitor\tRemote_Node\tSite\tRegion");
		for (int i = 5; i < head.length; i++)
		{
			out.append('\t').append(head[i]);
		}
		out.append("\tCount\tMin\tMax\tMean\tFirst\tLast\n");

		String region = query.get("to");
		for (String[] row : rows.subList(1, rows.size()))
		{
			if (!row[0].equals(query.get("from")) || !row[1].equals(query.get("file"))
					|| !("WORLD".equals(region) || row[4].equals(region)))
			{
				continue;
			}
			out.append(row[0]).append('\t').append(row[2]).append('\t').append(row[3]).append('\t').append(row[4]);

			// the monthly values, then a summary of the known ones
			int count = 0;
			double min = 0, max = 0, sum = 0;
			String first = ".", last = ".";
			for (int i = 5; i < head.length; i++)
			{
				String value = row[i];
				out.append('\t').append(value);
				if (!value.equals(".") && !value.equals("?"))
				{
					double v = Double.parseDouble(value);
					min = count == 0 ? v : Math.min(min, v);
					max = count == 0 ? v : Math.max(max, v);
					sum += v;
					count++;
					first = count == 1 ? value : first;
					last = value;
				}
			}
			out.append('\t').append(count);
			if (count == 0)
			{
				out.append("\t.\t.\t.");
			}
			else
			{
				out.append('\t').append(min).append('\t').append(max).append('\t').append(String.format("%.2f", sum / count));
			}
			out.append('\t').append(first).append('\t').append(last).append('\n');
		}

		byte[] body = out.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/tab-separated-values");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
