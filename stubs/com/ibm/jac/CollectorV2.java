// Stand-in for the collector host's framework, which no registry serves: written from what
// the collectors call, it holds only those members.
package com.ibm.jac;

import java.util.Vector;

/**
 * The contract through which the host asks a collector what it is and runs it.
 */
public interface CollectorV2
{
    String[] getCompatibleOS();

    int getReleaseNumber();

    String getDescription();

    Vector getParameters();

    CollectorTable[] getTables();

    Message[] executeV2();

    /**
     * The definition of one table that a collector returns: its name and its columns in order.
     */
    static class CollectorTable
    {
        private final String name;
        private final Vector columns = new Vector();

        public CollectorTable(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public void addColumn(Column column)
        {
            columns.addElement(column);
        }

        public Vector getColumns()
        {
            return columns;
        }

        /**
         * One column of a table. Only its name is read here; its java.sql.Types type and length
         * are for the host's database, which this stand-in has not.
         */
        public static class Column
        {
            private final String name;

            public Column(String name, int sqlType, int length)
            {
                this.name = name;
            }

            public String getName()
            {
                return name;
            }
        }
    }
}
