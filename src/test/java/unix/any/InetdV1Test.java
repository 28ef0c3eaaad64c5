/*
 * Tests the inetd collector against real files at the path it reads. Each test writes the file,
 * runs the collector loaded by class name as the host would, and checks the single message it
 * returns, whose rows are arrays with the header row first. setUp keeps any earlier file and
 * clears the path, and tearDown removes what the test left and writes the kept bytes back, so
 * every test runs between the two.
 */
package unix.any;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable;
import com.ibm.jac.CollectorV2.CollectorTable.Column;
import com.ibm.jac.Message;

import host.CollectorHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * InetdV1 reads the fixed path /etc/inetd.conf, so each test writes that file and the file that
 * was there before is put back.
 */
public class InetdV1Test
{
    /**
     * Taken from the collector's own constant, so the tests write exactly where it reads.
     */
    private static final Path INETD = Paths.get(InetdV1.INETD_CONF_FILE);
    /**
     * Expected column names in record order; both the header row of each result and the table
     * definition must match it.
     */
    private static final String[] HEADER =
        {"SERVICE", "SOCKETTYPE", "PROTOCOL", "WAIT", "USERNAME", "SERVERPATH", "SERVERARGS"};

    /**
     * Null when no regular file was there, in which case tearDown writes nothing back.
     */
    private byte[] saved;
    private CollectorV2 collector;

    @Before
    public void setUp() throws Exception
    {
        saved = Files.isRegularFile(INETD) ? Files.readAllBytes(INETD) : null;
        // Cleared so that a test writing nothing finds no file, and so that createDirectory in the
        // error test does not fail.
        Files.deleteIfExists(INETD);
        collector = CollectorHost.load("unix.any.InetdV1");
    }

    @After
    public void tearDown() throws Exception
    {
        // Removes the test's file or, after the error test, the empty directory left at the path.
        Files.deleteIfExists(INETD);
        if (saved != null)
            Files.write(INETD, saved);
    }

    /**
     * Writes the text as the file, runs the collector once, checks for one UNIX_INETD_V1 message
     * headed by HEADER, and returns all rows with the header at index 0.
     */
    private Vector collect(String inetdConf) throws Exception
    {
        Files.write(INETD, inetdConf.getBytes("UTF-8"));
        Message[] messages = collector.executeV2();
        assertEquals(1, messages.length);
        assertEquals("UNIX_INETD_V1", messages[0].getName());
        assertArrayEquals(HEADER, (Object[]) messages[0].getDataVector().elementAt(0));
        return messages[0].getDataVector();
    }

    @Test
    public void collectsOneRowPerEntry() throws Exception
    {
        // Comments and blank lines give no rows, the ftp entry's trailing backslash joins the next
        // line, and leading or repeated spaces and tabs collapse, so three entries give four rows.
        Vector rows = collect("# Internet services\n"
            + "\n"
            + "echo stream tcp nowait root internal\n"
            + "ftp stream tcp nowait root /usr/sbin/in.ftpd in.ftpd \\\n"
            + "   -l\n"
            + "  telnet stream tcp6 nowait root /usr/sbin/in.telnetd in.telnetd  -a\t\t -b  \n");

        assertEquals(4, rows.size());
        // An entry with no arguments still has seven cells, the last one empty.
        assertArrayEquals(new Object[]{"echo", "stream", "tcp", "nowait", "root", "internal", ""},
            (Object[]) rows.elementAt(1));
        assertArrayEquals(new Object[]{"ftp", "stream", "tcp", "nowait", "root", "/usr/sbin/in.ftpd", "in.ftpd -l"},
            (Object[]) rows.elementAt(2));
        assertArrayEquals(new Object[]{"telnet", "stream", "tcp6", "nowait", "root", "/usr/sbin/in.telnetd", "in.telnetd -a -b"},
            (Object[]) rows.elementAt(3));
    }

    @Test
    public void describesTheTableInRecordOrder()
    {
        CollectorTable[] tables = collector.getTables();

        assertEquals(1, tables.length);
        assertEquals("UNIX_INETD_V1", tables[0].getName());
        Vector columns = tables[0].getColumns();
        String[] names = new String[columns.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((Column) columns.elementAt(i)).getName();
        assertArrayEquals(HEADER, names);
    }

    @Test
    public void skipsShortEntriesAndCommentsEndingInABackslash() throws Exception
    {
        // The comment's backslash does not pull the echo line into it, and bogus has five fields,
        // lacking a server path, so only echo and time remain.
        Vector rows = collect("# not continued \\\n"
            + "echo stream tcp nowait root internal\n"
            + "bogus stream tcp nowait root\n"
            + "time dgram udp wait root internal\n");

        assertEquals(3, rows.size());
        assertEquals("echo", ((Object[]) rows.elementAt(1))[0]);
        assertEquals("time", ((Object[]) rows.elementAt(2))[0]);
    }

    @Test
    public void noFileGivesTheHeaderRowAlone() throws Exception
    {
        Message[] messages = collector.executeV2();

        assertEquals(1, messages.length);
        assertEquals("UNIX_INETD_V1", messages[0].getName());
        assertEquals(1, messages[0].getDataVector().size());
    }

    @Test
    public void aFileThatCannotBeOpenedGivesOnlyAnError() throws Exception
    {
        // A directory exists at the path but cannot be opened as a file, so the collector returns
        // an error message in place of the table.
        Files.createDirectory(INETD);

        Message[] messages = collector.executeV2();

        assertEquals(1, messages.length);
        assertEquals("HCVHC0001E", messages[0].getName());
        assertArrayEquals(new Object[]{"An error occurred opening the file /etc/inetd.conf."},
            (Object[]) messages[0].getDataVector().elementAt(0));
    }
}
