package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable;
import com.ibm.jac.CollectorV2.CollectorTable.Column;
import com.ibm.jac.Message;
import com.ibm.jacx.AbstractCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Inventory collector that determines the list of services that is running.
 */
public class InetdV1 extends AbstractCollector
{

    // @formatter:off
    
    ///////////////////////////////////////////////////////////////////////
    // Stuff that is strictly for generating fdp documentation
    ///////////////////////////////////////////////////////////////////////

    /**
     * @fdpTableDesc The UNIX_INETD_V1 table contains information that is collected from the /etc/inetd.conf file.
     */

    // this class attribute keeps track of the current release of this
    // collector. it is incremented whenever changes are made to the
    // format of the data collected by this collector.
    // 
    private static final int RELEASE = 2;

    // these class attributes define the table/column structure of the
    // inventory returned by this collector.
    // 
    private static final String[] TABLENAME =  {
        "UNIX_INETD_V1"
    }; 

    /**
     * Column order must match the record indexes 0 to 6 used in executeV2, because values are
     * placed by position.
     */
    private static final Column[][] TABLE_DEFINITION =  {
        {
            /**
             * @fdpColumnDesc The name of a service that is defined in the /etc/services file. Example: echo  
             */
            new Column("SERVICE", Types.VARCHAR, 30),
            /**
             * @fdpColumnDesc The protocol used by the socket. Example: stream
             */
            new Column("SOCKETTYPE", Types.VARCHAR, 20),
            /**
             * @fdpColumnDesc Full protocol as found in the services file. Example: tcp
             */
            new Column("PROTOCOL", Types.VARCHAR, 30),
            /**
             * @fdpColumnDesc Waiting status of the server( wait or nowait).
             */
            new Column("WAIT", Types.VARCHAR, 20),
            /**
             * @fdpColumnDesc The user name to run the server as. Example: root
             */
            new Column("USERNAME",  Types.VARCHAR, 100),
            /**
             * @fdpColumnDesc Full path of the server (for built-in services, enter internal).
             */
            new Column("SERVERPATH", Types.VARCHAR, 256),
            /**
             * @fdpColumnDesc Arguments that the server is to be started with.
             */
            new Column("SERVERARGS",  Types.VARCHAR,  256)
        }
    };

   // the name of the inet file
   // 
   public static final String INETD_CONF_FILE = "/etc/inetd.conf";

   // the line continuation character
   //
   public static final String CONTINUATION_CHAR = "\\";

   // the comment character
   //
   public static final String COMMENT_CHAR = "#";
 

    
   /**
    * Identifies the compatible platform/OS combinations that the collector
    * supports.
    *
    * @return An array strings, in the format PLATFORM:OS. Either PLATFORM or OS may be
    *         the asterisk character (*), indicating a wildcard. Two colons with
    *         nothing between them are the same as specifying *.
    */
   public String[] getCompatibleOS()
   {
       return COMPATIBLE_OS;
   }
    
   /**
    * Ask the collector what release it is.
    * 
    * @return The release number of this collector.
    */
   public int getReleaseNumber()
   {
        return RELEASE;
    }

   /**
    * Get the description for this collector.
    * 
    * @return The description for this collector.
    */
    public String getDescription()
   {
         return DESCRIPTION;
   }

   /**
    * Get the parameters that are accepted by this collector.
    * 
    * @return A vector of parameters accepted by this collector.
    */
   public Vector getParameters()
   {
         // This collector accepts no parameters, so the vector is always empty.
         return new Vector();
    }

    /**
     * Get the table definitions for this collector.
     * 
     * @return An array of table definitions for the tables returned by this collector.
     */
    public CollectorTable[] getTables()
    {
        // TABLE_DEFINITION must have one row for each TABLENAME entry at the same index.
        CollectorTable[] tables = new CollectorTable[TABLENAME.length];			
		for (int i = 0; i < TABLENAME.length; i++)
		{
		    tables[i] = new CollectorTable(TABLENAME[i]);
		    for (int j = 0; j < TABLE_DEFINITION[i].length; j++)
		    {
		        tables[i].addColumn(TABLE_DEFINITION[i][j]);
		    }
		}
		
        return tables;
    }
    
    /**
     * Run this collector and collect the inventory.
     * 
     * @return The collected inventory.
     */
    public Message[] executeV2()
    {
	    if (isNotInitialized)
	        initLog4j();

	    //define some local variables
        //
		BufferedReader infile = null;
		
		// enter this method
		//
		entry(this, "executeV2"); 

		// define the header information for the table being built
		//
		CollectorTable[] tables = getTables();
		
		// table columns
		//
		Vector[] columns = new Vector[TABLENAME.length];
		
		// the return valud
		//
		Message[] stats = new Message[TABLENAME.length];
		
		// get the columns in the UNIX_INETD_V1 table
		// 
		for (int i = 0; i < TABLENAME.length; i++)
		{
			stats[i] = new Message(TABLENAME[i]);
			columns[i] = tables[i].getColumns();
			String[] headers = new String[columns[i].size()];
			
			for (int j=0; j<columns[i].size(); j++)
			{
				headers[j] = ((Column)columns[i].elementAt(j)).getName();
			}
			
			// The header row is always the first element of the data vector, and records are
			// appended after it.
			stats[i].getDataVector().addElement(headers);
		}
		
		try
		{
			// make sure the INETD file exists
			//
			File inetd = new File(INETD_CONF_FILE);
			if (!inetd.exists())
			{
			    // The file does not exist so simply return
				exit(this, "executeV2");
			    logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages", "File {0} does not exist.", new Object[]{INETD_CONF_FILE});
			    // A missing file is not an error. The caller gets the tables with only their
			    // header rows, plus a warning.
			    return stats;
			}
			
			// /etc/inetd.conf
			//
			infile = new BufferedReader(new FileReader(inetd));
			String one_line = "";
			String prevLine = "";
			
			// read each line from the inetd file
            //
			while((one_line = infile.readLine()) != null)
			{
				// The line is trimmed first so that trailing blanks after a backslash still count
				// as a continuation.
				one_line = one_line.trim();

				// if the previous line was a continuation line then append
				//  this line to the end of the previous line
                //
				if (prevLine.length() >0)
				{
					// The continued text is joined without an added space. Any blank before the
					// backslash is kept, so "a \" then "b" gives "a b", while "a\" then "b" gives
					// "ab". A blank line after a continuation still yields the held text, and it
					// is then parsed as a record.
					one_line = prevLine + one_line;
					prevLine = "";
				}
				
				// skip lines that start with a comment or blank lines
				//
                if ((one_line.startsWith(COMMENT_CHAR)) || (one_line.length() == 0)) 
                {
                    // Comments are tested before continuations, so a comment line that ends with a
                    // backslash is dropped and does not join the next line.
                    continue;
                }
                
                // if this is a continuation line set the prevLine field,
                //  then continue with the read.
                //
                if (one_line.endsWith(CONTINUATION_CHAR))
                {
                    // The line is known to end with the backslash, so lastIndexOf removes only
                    // that last character. If a joined line also ends with a backslash, it is held
                    // again, so any number of lines chain together.
                    prevLine = one_line.substring(0, one_line.lastIndexOf(CONTINUATION_CHAR));
                    continue;
                }
                    
                // set up the collector data vector
                //
				Object[] record = new Object[columns[0].size()];
				
				// Split the line and map to the inetd.conf document file
                //
				StringTokenizer tokens = new StringTokenizer(one_line);
				
				// skip entries with fewer than six fields
           	 	 if (tokens.countTokens() < 6) 
            	{
                    // Six fields are the minimum because the server arguments may be absent. Such
                    // short entries are logged and skipped, not stored.
                    logMessage("HCVUA0270W", "unix.any.InetdV1Messages", "An entry in the /etc/inetd.conf file is not valid. The entry was: {0}.", new Object[]{ one_line });
              		continue;
            	}
				
				// @fdpColumn SERVICE Set the first value of the return
				//
	            record[0] = tokens.nextToken();
				
				// @fdpColumn SOCKETTYPE Set the 2nd value of the return
	            record[1] = tokens.nextToken();
				
				// @fdpColumn PROTOCOL Set the 3rd value of the return
	            record[2] = tokens.nextToken();
				
				// @fdpColumn wait Set the 4th value of the return
	            record[3] = tokens.nextToken();
				
				// @fdpColumn USERNAME Set the 5th value of the return
	            record[4] = tokens.nextToken();
				
				// @fdpColumn SERVERPATH Set the 6th value of the return
	            record[5] = tokens.nextToken();
	            
				// @fdpColumn SERVERARGS Set the 7th value of the return
	            // Now keep collecting all the atoken to form SERVERARGS
	            //
	            StringBuffer buf = new StringBuffer("");
	            
	            // see if there are any more tokens
	            //
	            while (tokens.hasMoreTokens())
	            {
	            	// Argument tokens are rejoined with single spaces, so runs of blanks or tabs
	            	// collapse. For example, "-a    -b" is stored as "-a -b".
	            	buf.append(  tokens.nextToken() + " ");
	            }
	            
	            // SERVERARGS is an empty string when the entry has no arguments.
	            record[6] = buf.toString().trim();
	            
	            // add this record to the table
	            //
				stats[0].getDataVector().addElement(record);
			}
		}
		catch (FileNotFoundException fnfe)
		{
		    stackTrace(fnfe, this, "executeV2");
		    exit(this, "executeV2()");
		    // On any failure, the whole result is replaced by a single error message, and rows
		    // collected so far are discarded.
		    return new Message[]{errorMessage("HCVHC0001E", "com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.", new Object[]{INETD_CONF_FILE})};
		}
		catch (IOException e)
		{
			stackTrace(e, this, "excecuteV2");
            exit(this, "executeV2()");
			return new Message[] {
					errorMessage("HCVHC0002E", "com.ibm.jac.msg.CollectorMessages",
								 "An error occurred reading the file {0}.", new Object[] { INETD_CONF_FILE } ) };
		}
		catch (Exception e)
		{
		    stackTrace(e, this, "excecuteV2");
		    exit(this, "executeV2()");
		    return new Message[]{errorMessage("HCVHC0000E", "com.ibm.jac.msg.CollectorMessages", "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}.", new Object[]{
          			"unix.any.InetdV1", "executeV2", e.getClass().getName() 
          			})};
		}
		finally
		{
		    // make sure all the open streams are closed
			//
			
			//close the readers
			//
			try
			{
			    // infile is null when the file was missing or could not be opened. The finally
			    // block also runs on the early return above.
			    if (infile != null)  
			        infile.close();
			}
			catch (Exception e) {}
		}
		
		// exit this method successfully
		//
		exit(this, "executeV2()");
		return stats;
	}

	private static Logger log = Logger.getLogger(InetdV1.class);
	private static final String[] COMPATIBLE_OS =  {"AIX",  "HP-UX", "SUNOS", "LINUX"};

	// @formatter:on

    private static final String DESCRIPTION = "Description: Collects information about "
            + "services that are running. "
            + "Reads data from the /etc/inetd.conf file, which determines how "
            + "the inetd daemon handles Internet service requests.";
}
