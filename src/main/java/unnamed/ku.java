package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/** Name lookup for a connection target; SYSTEM asks the platform resolver. */
public interface ku {
    ku SYSTEM = hostname -> Arrays.asList(InetAddress.getAllByName(hostname));

    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
