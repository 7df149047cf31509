/*
 * Keeps a process-wide map from names to socket addresses, read from a text file of name=host,port
 * lines whose path comes from the mtcp4j.addrbook system property or defaults to moduaddr.txt.
 * load parses into a fresh map, swaps it in only after the whole file is read, and records the
 * file's modification time. loadAndWatch performs a first load and then, if a load has succeeded,
 * starts a single daemon thread that reloads whenever that time increases. getAddr and getName
 * look up the current map, and shutdown stops the watcher and clears the recorded time.
 */
package cn.norrira.hyt.mtcp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class ModuAddr
{	private static Logger log = Logger.getLogger(ModuAddr.class);

	/**
	 * Replaced as a whole by each successful load, so entries added through the public addAddr
	 * last only until the next load.
	 */
	private static HashMap<String, InetSocketAddress> addrBook = new HashMap<String, InetSocketAddress>();

	private static File addrFile = new File("moduaddr.txt");
	/**
	 * -1 means no successful load since startup or the last shutdown.
	 */
	private static long addrFileTimeStamp = -1;

	private static volatile boolean shutdown = false;
	private static Thread watchdog;

	private static final String SYSPROP_ADDRBOOK = "mtcp4j.addrbook";

	public static synchronized void loadAndWatch()
	{	try
   	{	load(); // First load, do not care if exception raised.
   	}
   	catch (Throwable ex)
   	{	ex.printStackTrace();
   	}

		// With no successful load there is no baseline time, so no watcher is started.
		if (addrFileTimeStamp == -1)
			return;

		if (watchdog != null) // already watching
			return;

		shutdown = false;

		// Create and start a watchdog daemon thread.
		watchdog = new Thread(
			new Runnable()
			{	public void run()
				{	while (!shutdown)
					{	try{Thread.sleep(1000);}catch(InterruptedException e){}

						// File.lastModified returns 0 for a missing file, so deleting the file
						// keeps the current book; a failed reload leaves the timestamp unchanged,
						// so it is retried every second until the file parses.
						if (addrFile.lastModified() > addrFileTimeStamp)
						{	try
					      {	load();
					      }
					      catch (Throwable ex)
					      {	ex.printStackTrace();
					      }
						}
					}
				}
			}
			, "addrbook watchdog"
			);
		watchdog.setDaemon(true);
		watchdog.start();
	}

	public static void shutdown()
	{	shutdown = true;

		if (watchdog != null)
		{	try{watchdog.join();}catch(InterruptedException e){}

			watchdog = null;
		}

		addrFileTimeStamp = -1;
	}

	public static synchronized void load() throws FileNotFoundException, IOException
	{	// Each load reads into a new book, which replaces the live one only when the whole file is read.
		HashMap<String, InetSocketAddress> addrBookTemp = new HashMap<String, InetSocketAddress>();

		String addrbook = System.getProperty(SYSPROP_ADDRBOOK);
		if (addrbook != null)
		{	if (log.isDebugEnabled())
				log.debug("Use system property '" + SYSPROP_ADDRBOOK + "' as moduaddr.txt (" + addrbook +")");

			// The property overrides the default path; each successful load writes the canonical
			// path back into it, so later loads keep reading the same file.
			addrFile = new File(addrbook);
		}

		addrbook = addrFile.getCanonicalPath();

		log.info("Loading moduaddr.txt at '" + addrbook  +"'");
		BufferedReader in = null;
		try
		{	in = new BufferedReader(new InputStreamReader(new FileInputStream(addrFile)));

			for (String line; (line = in.readLine()) != null; )
			{	line = line.trim();

				if (line.length() == 0)
					continue;

				// Lines starting with #, ; or // are comments.
				if (line.startsWith("#") || line.startsWith(";") || line.startsWith("//"))
				{	// skip comment.
					log.debug("Ignore a comment line in moduaddr.txt");

					continue;
				}

				// Only the first two '='-separated tokens are used; anything after a second '=' is
				// ignored.
				StringTokenizer tok = new StringTokenizer(line, "=");
				if (tok.countTokens() < 2)
				{	log.debug("Ignore an invalid line in moduaddr.txt");
					continue;
				}

				String name = tok.nextToken().trim();
				String addr = tok.nextToken().trim();

				addAddr(addrBookTemp, name, addr);
			}
		}
		finally
		{	if (in != null)
				in.close();
		}


		// Reach here means candidate is OK.
		addrFileTimeStamp = addrFile.lastModified();
		System.setProperty(SYSPROP_ADDRBOOK, addrbook); // update the global property.
		addrBook = addrBookTemp;

	}

	/**
	 * Splits host,port; fewer than two tokens skips the line, but a non-numeric port throws
	 * NumberFormatException and aborts the whole load, leaving the old book in place. A repeated
	 * name keeps the later entry and logs a warning.
	 */
	private static void addAddr(HashMap<String, InetSocketAddress> book, String name, String addr)
	{	StringTokenizer tok = new StringTokenizer(addr, ",");
		if (tok.countTokens() < 2)
		{	log.debug("Ignore an invalid line in moduaddr.txt");
			return;
		}

		String host = tok.nextToken().trim();
		int port = Integer.parseInt(tok.nextToken().trim());

		log.info("add moduaddr:name:"+name+",host:"+host + ",port:"+port);
		InetSocketAddress sockAddr = new InetSocketAddress(host, port);

		InetSocketAddress prev = book.put(name, sockAddr);
		if (prev != null)
			log.warn(name + " " + prev + " is replaced by " + sockAddr);
	}

	public static synchronized void addAddr(String name, String host, int port)
	{
		log.info("add moduaddr:name:"+name+",host:"+host + ",port:"+port);
		InetSocketAddress sockAddr = new InetSocketAddress(host, port);
		InetSocketAddress prev = addrBook.put(name, sockAddr);
		if (prev != null)
			log.warn(name + " " + prev + " is replaced by " + sockAddr);
	}


	/**
	 * Prints the book sorted by key, with keys padded to 20 characters and values to 50.
	 */
	public static void dump()
	{	System.out.println(MiscUtil.mapToStr(addrBook, 20, 50));
	}

	public static synchronized InetSocketAddress getAddr(String name)
	{	return addrBook.get(name);
	}

	/**
	 * Linear scan using InetSocketAddress.equals that returns the first matching name, or null;
	 * HashMap order is unspecified, so when two names share an address either may be returned.
	 */
	public static synchronized String getName(SocketAddress addr)
	{	for (Iterator<Map.Entry<String, InetSocketAddress>> it = addrBook.entrySet().iterator(); it.hasNext(); )
		{	Map.Entry<String, InetSocketAddress> entry = it.next();

			if (addr.equals(entry.getValue()))
				return entry.getKey();
		}

		return null;
	}
}
