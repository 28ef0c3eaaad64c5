// Stand-in for the collector host, which is not to be had: it does the host's part and no more.
// It loads the collector named by its argument, prints what the collector says of itself, runs
// it and prints each message it returns, the header row first.
package host;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Arrays;

public final class CollectorHost
{
    public static void main(String[] args) throws Exception
    {
        CollectorV2 collector = load(args[0]);
        System.out.println(collector.getDescription());
        System.out.println("Release: " + collector.getReleaseNumber());
        System.out.println("Compatible systems: " + String.join(", ", collector.getCompatibleOS()));
        System.out.println("Parameters: " + collector.getParameters());
        for (Message message : collector.executeV2())
        {
            System.out.println(message.getName());
            for (Object row : message.getDataVector())
            {
                System.out.println(Arrays.toString((Object[]) row));
            }
        }
    }

    /**
     * Creates the collector by its class name, as the host does.
     */
    public static CollectorV2 load(String className) throws Exception
    {
        return (CollectorV2) Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
