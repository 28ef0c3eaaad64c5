// Stand-in for the collector host's framework, which no registry serves: written from what
// the collectors call, it holds only those members.
package com.ibm.jac;

import java.util.Vector;

/**
 * What a collector hands back to the host: a named table of rows, the header row first, or a
 * message named by its id.
 */
public class Message
{
    private final String name;
    private final Vector dataVector = new Vector();

    public Message(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public Vector getDataVector()
    {
        return dataVector;
    }
}
