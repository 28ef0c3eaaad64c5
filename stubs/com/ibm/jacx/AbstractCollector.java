// Stand-in for the collector host's framework, which no registry serves: written from what
// the collectors call, it holds only those members.
package com.ibm.jacx;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Base class of the collectors: logging set-up, trace, and the texts of their messages.
 */
public abstract class AbstractCollector implements CollectorV2
{
    private static final Logger LOG = Logger.getLogger(AbstractCollector.class);

    // log4j is set up once for all collectors in this process
    //
    protected static boolean isNotInitialized = true;

    /**
     * Sets log4j up to log to the console.
     */
    protected static void initLog4j()
    {
        BasicConfigurator.configure();
        isNotInitialized = false;
    }

    protected void entry(Object caller, String method)
    {
        LOG.debug("Entering " + caller.getClass().getName() + "." + method);
    }

    protected void exit(Object caller, String method)
    {
        LOG.debug("Exiting " + caller.getClass().getName() + "." + method);
    }

    protected void stackTrace(Throwable thrown, Object caller, String method)
    {
        LOG.error("Exception in " + caller.getClass().getName() + "." + method, thrown);
    }

    /**
     * Logs the warning id with its text, filled from args.
     */
    protected void logMessage(String id, String bundle, String text, Object[] args)
    {
        LOG.warn(id + " " + format(id, bundle, text, args));
    }

    /**
     * @return A message named by the id, whose one row is its text filled from args.
     */
    protected Message errorMessage(String id, String bundle, String text, Object[] args)
    {
        Message message = new Message(id);
        message.getDataVector().addElement(new Object[]{format(id, bundle, text, args)});
        return message;
    }

    // The named bundle's text for id where the bundle is on the classpath and has it, else the
    // given text.
    //
    private static String format(String id, String bundle, String text, Object[] args)
    {
        try
        {
            text = ResourceBundle.getBundle(bundle).getString(id);
        }
        catch (MissingResourceException e)
        {
            // keep the given text
        }
        return MessageFormat.format(text, args);
    }
}
